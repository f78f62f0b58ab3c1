/*
 * Drives the first identity-card step: tapping the card image launches an OCR scan activity,
 * onActivityResult fills the name and number fields and the preview from its JSON and image path,
 * and the next button validates the fields, caches them in ACache and uploads the card photo.
 * Uploading goes through compressImage, which on the first submit after a scan scales the scanned
 * image, saves it with saveImage and hands the path to UploadFileAAsyncTask; later submits reuse
 * that saved path. On a non-empty response the task caches it and opens
 * AuthenticationVersoTwoActivity. The scanned path in mUriForFile and the counter btnCount are the
 * shared state that ties these steps together.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrator.ocrsdk.OcrIDActivity;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.OCRONEMODLE;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.ImageUtils;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StringUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 身份證認證第一步
 */
public class AuthenticationOneActivity extends BaseActivity implements View.OnClickListener {

    private String Tag = AuthenticationOneActivity.class.getSimpleName();
    private EditText tvName, tvNumber;
    private ImageView ivFacade, imgNames, ivRightIcon, imgSmsfzJdt;
    private Button btnCardnext;
    private ACache mCache;
    /**
     * Name and number parsed from the last scan result; they only seed the edit fields, and
     * submission reads the fields, so anything the user typed over them is what gets cached.
     */
    private String id;
    private String name;

    /**
     * Path reported by the scanner; compressImage reads from it, and saveImage deletes that file
     * once a scaled copy is about to be written.
     */
    private String mUriForFile;//照片路劲
    /**
     * Decoded preview of the scan; being non-null is what the submit button takes as proof that a
     * scan has succeeded.
     */
    private Bitmap mCameraApertureFrontBitmap;//个人
    private String scanCardName;
    private String scanCardNum;
    /**
     * Counts submits since the last scan: tapping the card image resets it to 1 and each valid
     * submit adds 1, so it equals 2 only on the first submit after a scan. E.g. scan, submit (2:
     * scale, save, upload), upload fails, submit again (3: upload the path saved before).
     */
    private int btnCount = 1;

    /**
     * Working bitmap and saved-file path are kept across submits so a later submit can upload path
     * without rebuilding it.
     */
    Bitmap bitmap = null;//压缩
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authentication_one);
        initView();
    }

    private void initView() {
        mCache = ACache.get(this);
        tvName = (EditText) findViewById(R.id.tv_name);
        tvNumber = (EditText) findViewById(R.id.tv_number);
        findViewById(R.id.btn_cardnext).setOnClickListener(this);
        ivFacade = (ImageView) findViewById(R.id.iv_facade);

        ((TextView) findViewById(R.id.tv_title_des)).setText("身份证识别");
        findViewById(R.id.ll_back).setOnClickListener(this);

        ivFacade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facade://身份证正面点击
                btnCount = 1;
                Intent intent = new Intent(this, OcrIDActivity.class);
                intent.putExtra("account", "YOUR_ACCOUNT");
                intent.putExtra("secret", "YOUR_SECRET");
                // Scan type "0" is passed to the ID scanner; request code 1 is not checked in
                // onActivityResult, which handles every result the same way.
                intent.putExtra("type", "0");
                intent.putExtra("packageId", "YOUR_PACKAGE_ID");
                startActivityForResult(intent, 1);
                break;

            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;


            case R.id.btn_cardnext:
                // The dialog is created before validation but shown only after all three checks
                // pass, so a rejected submit leaves it hidden.
                loadingDialog = ViewUtils.createLoadingDialog(this, getString(R.string.loading_wait), false);
                scanCardName = tvName.getText().toString();
                scanCardNum = tvNumber.getText().toString();

                if (TextUtils.isEmpty(scanCardName)) {
                    Toast.makeText(AuthenticationOneActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(scanCardNum)) {
                    Toast.makeText(AuthenticationOneActivity.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCameraApertureFrontBitmap == null) {
                    Toast.makeText(AuthenticationOneActivity.this, "请扫描身份证信息",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                btnCount++;
                loadingDialog.show();

                // Caches the values as they stand in the fields, possibly edited, rather than the
                // raw OCR values.
                mCache.put("name", scanCardName);
                mCache.put("id", scanCardNum);

                compressImage();

                break;
        }
    }

    /**
     * @param bitmap 存储身份证证件图片
     * @return 返回图片地址
     */
    private String saveImage(Bitmap bitmap) {
        // Target directory is the package-named folder with an AvatarPop subfolder on external
        // storage; a mkdirs failure is only logged, and the write below then fails inside its
        // catch.
        String dateDir = Environment.getExternalStorageDirectory().getPath() + '/' + getPackageName() + "/AvatarPop/";
        File file = new File(dateDir);
        if (!file.exists()) {
            boolean isSuccess = file.mkdirs();
            LogUtil.d(Tag, "isSuccess=" + isSuccess);
        }

        // The scanner's original file is deleted before the copy is written; the bitmap is already
        // in memory, so only the saved version remains on disk.
        File source = new File(mUriForFile);
        if (source.exists()) {
            source.delete();
        }

        // The output is a file named ".jpg" inside the directory, so every save overwrites the
        // previous one.
        File f = new File(dateDir + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f.getPath();
    }

    /**
     * 压缩图片
     */
    private void compressImage() {
        // Decodes the scanned file through the content resolver, using Uri.parse on the stored
        // path; an IOException is printed and bitmap keeps its old value.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(mUriForFile))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the first submit after a scan (btnCount == 2) rebuilds the image; later submits
        // upload the path saved then, and both pass "10E" as the type argument.
        if (btnCount == 2) {
            // Replaces the decoded bitmap with one produced by ImageUtils.getZoomBitmap from the
            // same path with the argument 2000.
            bitmap = ImageUtils.getZoomBitmap(mUriForFile.toString(),2000);
            path = saveImage(bitmap);
            new UploadFileAAsyncTask().execute(path, "10E");
        }else {
            new UploadFileAAsyncTask().execute(path, "10E");
        }

    }

    /**
     * 接收扫描回调的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The scanner signals success with result code 0 and failure with 1, carrying its
            // message in the "err" extra; any other code is ignored.
            if (resultCode == 0) {
                // An empty "data" string means no card was read; fields and preview stay as they
                // were.
                if (data.getStringExtra("data").equals("")) {
                    Toast.makeText(AuthenticationOneActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
                } else {
                    //获取json字符串内容
                    String res = data.getStringExtra("data");
                    String imagePath = data.getStringExtra("path");
                    Log.e(Tag, "bitmap:" + data.getStringExtra("data"));
                    mUriForFile = data.getStringExtra("path");
                    Log.e("URl",mUriForFile.toString());
                    mCameraApertureFrontBitmap = BitmapFactory.decodeFile(imagePath);
                    Gson gson = new Gson();
                    // The "data" extra is JSON mapped onto OCRONEMODLE, from which the name and id
                    // are taken.
                    OCRONEMODLE ocridmodle = gson.fromJson(res.toString(), OCRONEMODLE.class);
                    name = ocridmodle.getName();
                    id = ocridmodle.getId();
                    Log.e(Tag, "mame:" + name + ", id:" + id);
                    ivFacade.setImageBitmap(mCameraApertureFrontBitmap);
                    tvName.setText(name);
                    tvNumber.setText(id);
                }
            } else if (1 == resultCode) {
                Toast.makeText(AuthenticationOneActivity.this, data.getStringExtra("err"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步对图片进行上传
     */
    class UploadFileAAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the UI thread: params[0] is the image path and params[1] a type tag that is
         * only logged. The file is posted with the form fields name, userId from stored app info
         * and type "idImg", and the returned string goes to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            String imagePath = params[0];
            LogUtil.d(Tag, "imagePath-str" + imagePath);
            String imageType = params[1];
            LogUtil.d(Tag, "imagePath-imageType" + imageType);

            File file = new File(imagePath);
            HashMap<String, String> formData = new HashMap<String, String>();
            formData.put("name","file");
            formData.put("userId", StorageAppInfoUtil.getInfo("userId", context));
            formData.put("type","idImg");

            return ImageUtils.uploadFile_params(file,
                    "http://203.0.113.10:8080/file/upload", formData);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            LogUtil.syso("图片上传返回：" + result);
            if (!StringUtil.isEmpty(result)) {
                ViewUtils.makeToast(AuthenticationOneActivity.this, getString(R.string.upload_sucess), 1000);
                mCache.put("AuthenticationOne", result);
                Intent intent = new Intent(AuthenticationOneActivity.this, AuthenticationVersoTwoActivity.class);
                startActivity(intent);
            } else {
                ViewUtils.makeToast(AuthenticationOneActivity.this, getString(R.string.server_error), 1000);
            }

        }
    }


}
