/*
 * Captures the back of an ID card through the OCR SDK, lets the user correct the issuing authority
 * and validity date, and uploads the card image. Tapping the image starts OcrActivity, and
 * onActivityResult decodes the returned image file, parses the JSON result and fills both fields.
 * The next button validates the input and caches both fields in ACache. compressImage then saves a
 * scaled JPEG on the first submit after a scan and hands its path to UploadFileAAsyncTask. A
 * non-empty upload reply is cached and opens AuthenticationTwoActivity. The scan path, the saved
 * path and btnCount carry state between these steps.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrator.ocrsdk.OcrActivity;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.OCRFANTWOMODLE;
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
 * 身份证反面
 */
public class AuthenticationVersoTwoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Decoded scan image. It stays null until a scan succeeds, so the next button uses it to tell
     * whether a scan has happened.
     */
    private Bitmap mOriginalBitmapVerso;

    /**
     * Path of the JPEG written by saveImage. Later submits without a new scan upload this same
     * file again.
     */
    String path;

    private Button bt_fmnext;
    private EditText ed_qianfa;
    private EditText tvYxq;
    private ImageView iv_fmimage;

    private String Tag = AuthenticationVersoTwoActivity.class.getSimpleName();
    /**
     * The account, secret and package id are sent as extras to OcrActivity on every scan.
     */
    private String account = "YOUR_OCR_ACCOUNT";// 客户应用ID
    private String secret = "YOUR_OCR_SECRET";

    private String packageId = "YOUR_OCR_PACKAGE_ID";
    private ACache mCache;
    /**
     * File path returned by the OCR screen. compressImage reads it, and saveImage deletes that
     * file before writing the scaled copy.
     */
    private String mUriForFile;
    private String bankCode;
    private String authority;
    private String validDate;
    Button btnBankNext;
    /**
     * Counts submits since the last scan: a scan resets it to 1 and each validated submit adds
     * one, so 2 means the first submit. Example: scan (1), submit (2, image saved and uploaded),
     * upload fails, submit again (3, saved path reused).
     */
    private int btnCount = 1 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.act_authentication_verso_two);
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mCache = ACache.get(this);


        ((TextView) findViewById(R.id.tv_title_des)).setText("身份证反面");
        findViewById(R.id.ll_back).setOnClickListener(this);
        bt_fmnext = (Button) findViewById(R.id.btn_fm_next);
        ed_qianfa = (EditText) findViewById(R.id.card_qianfa);
        tvYxq = (EditText) findViewById(R.id.tv_youxiaoqi);
        iv_fmimage = (ImageView) findViewById(R.id.card_fmimage);
        iv_fmimage.setOnClickListener(this);
        bt_fmnext.setOnClickListener(this);

    }

    /**
     * 身份证扫描返回结果
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        try {
            // The OCR screen reports success with result code 0, giving the recognised fields as
            // JSON in data and the image file in path. Code 1 carries an error text in err. The
            // request code is not checked.
            if (resultCode == 0) {
                String datas = data.getStringExtra("data");
                String path = data.getStringExtra("path");
                Log.e("身份证反面", datas.toString());
                mUriForFile = data.getStringExtra("path");

                // The preview bitmap comes straight from the file path, and this non-null bitmap
                // is what later allows submitting.
                mOriginalBitmapVerso = BitmapFactory.decodeFile(path);

                OCRFANTWOMODLE fmwModle = new Gson().fromJson(datas.toString(), OCRFANTWOMODLE.class);

                iv_fmimage.setImageBitmap(mOriginalBitmapVerso);
                ed_qianfa.setText(fmwModle.getAuthority());
                tvYxq.setText(fmwModle.getValidDate());

            } else if (1 == resultCode) {

                String errCode = data.getStringExtra("err");
                Toast.makeText(this, errCode, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_back:

                ViewUtils.overridePendingTransitionBack(AuthenticationVersoTwoActivity.this);
                break;

            case R.id.card_fmimage:
                // A new scan resets the counter so that the next validated submit saves a fresh
                // JPEG from the new scan.
                btnCount = 1;
                Intent intent = new Intent(AuthenticationVersoTwoActivity.this, OcrActivity.class);
                intent.putExtra("account", account); // 账号
                intent.putExtra("secret", secret); // 密钥
                intent.putExtra("type", "1"); //设置代表识别身份证正反面
                intent.putExtra("packageId", packageId); //用于文件标识
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_fm_next:
                authority = ed_qianfa.getText().toString();
                validDate = tvYxq.getText().toString();

                // The checks run in this order: scan, validity date, issuing authority. The first
                // failure shows a toast and stops the submit.
                if(mOriginalBitmapVerso==null){
                    Toast.makeText(AuthenticationVersoTwoActivity.this,"请扫描身份证信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(validDate==null || "".equals(validDate)){
                    Toast.makeText(AuthenticationVersoTwoActivity.this,"有效期不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(authority==null || "".equals(authority)){
                    Toast.makeText(AuthenticationVersoTwoActivity.this,"签发机关不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // 仅在通过校验后计数，首次提交时压缩并保存图片
                btnCount++;
                // The loading dialog stays up until the upload task's onPostExecute dismisses it.
                loadingDialog.show();
                // Both fields are cached before the upload starts, so they are stored even if the
                // upload fails.
                mCache.put("Authority",authority);
                mCache.put("ValidDate",validDate);

                compressImage();


                break;

            default:
                break;
        }

    }
    Bitmap bitmap = null;

    private void compressImage() {


            // Opens the scan path as a content URI. An IOException is printed and bitmap keeps its
            // previous value.
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(mUriForFile))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (btnCount == 2) {

                // Rebuilds the bitmap from the scan path through ImageUtils.getZoomBitmap with
                // 2000f, saves it, and keeps the returned path for later submits.
                bitmap = ImageUtils.getZoomBitmap(mUriForFile.toString(), 2000f);
                path = saveImage(bitmap);
                new UploadFileAAsyncTask().execute(path, "10E");
            } else {
                // Later submits do not save again, because saveImage has already deleted the scan
                // file; they resend the saved JPEG instead.
                new UploadFileAAsyncTask().execute(path, "10E");
            }


        LogUtil.syso("aaaaabitmap:"+bitmap);
    }

    private String saveImage(Bitmap rotatedBitmap) {
        // Writes under a folder named after the package on external storage. The file is savePath
        // plus ".jpg", so each save replaces the previous one.
        String savePath = Environment.getExternalStorageDirectory()
                .getPath() + "/"+getPackageName()+"/bankFm/";
        File filePic;
        File uritempFile;

        File dirPath = new File(savePath);
        // mkdirs also creates missing parent folders, and its result is only logged.
        if (!dirPath.exists()) {
            boolean isSuccess = dirPath.mkdirs();
            LogUtil.d(Tag, "isSuccess=" + isSuccess);
        }
        uritempFile = new File(mUriForFile);
        // The original scan file is removed before writing, so mUriForFile no longer points to an
        // existing file afterwards.
        if (uritempFile.exists()) {
            uritempFile.delete();
        }
        filePic = new File(savePath + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
            // Re-encodes at full JPEG quality. A write error is printed, and the path is still
            // returned.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePic.getPath();
    }

    /*******
     * Hint: 图片上传功能
     *********/
    class UploadFileAAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String imagePath = params[0];
            LogUtil.d(Tag, "imagePath-str"+ imagePath);
            String typeFile = params[1];
            LogUtil.d(Tag, "imagePath-imageType" + typeFile);
            File file = new File(imagePath);

            String url = "http://203.0.113.10:8080/file/upload";

            // Form fields sent with the file are name, the stored userId and type idImg.
            // ImageUtils.uploadFile_params returns the server reply as a string.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name","file");
            map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
            map.put("type", "idImg");
            return ImageUtils.uploadFile_params(file,url,map);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            loadingDialog.dismiss();
            LogUtil.syso("图片上传返回："+result);
            // Runs on the main thread after the upload. Any non-empty reply counts as success: it
            // is cached under AuthenticationVersoTwo and the flow moves on to
            // AuthenticationTwoActivity. An empty reply shows the server error text and leaves the
            // user here to submit again.
            if (!StringUtil.isEmpty(result)) {

                ViewUtils.makeToast(AuthenticationVersoTwoActivity.this,
                        getString(R.string.upload_sucess),
                        1000);
                mCache.put("AuthenticationVersoTwo",result);
                Intent intent = new Intent(AuthenticationVersoTwoActivity.this,AuthenticationTwoActivity.class);

                startActivity(intent);

            } else {
                ViewUtils.makeToast(AuthenticationVersoTwoActivity.this,
                        getString(R.string.server_error),
                        1000);
            }
        }
    }


}
