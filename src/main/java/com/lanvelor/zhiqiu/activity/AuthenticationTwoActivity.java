/*
 * Handles the savings-card step in the same way as the identity-card step: tapping the card image
 * launches an OCR scan of type "2", onActivityResult fills the card number, bank name and preview
 * and caches both values, and the next button validates and uploads the photo. compressImage
 * scales and saves the scan on the first submit after it and passes the path to
 * UploadFileAAsyncTask, which posts the file and, on a non-empty response, caches it and opens
 * AuthenticationHeShiActivity. mUriForFile, btnCount and path carry state across these calls.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.lanvelor.zhiqiu.model.OCRTWOMODLE;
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
 * 储蓄卡认证
 */
public class AuthenticationTwoActivity extends BaseActivity implements View.OnClickListener {

    private String Tag = AuthenticationTwoActivity.class.getSimpleName();

    private ImageView ivImage;
    private EditText edBankName,edBankNumber;
    /**
     * Scan preview; the submit button checks it for null to know whether a card has been scanned.
     */
    private Bitmap mOriginalBitmap;
    private Button btNext;
    private ACache mCache;
    /**
     * Scanner-reported image path, read by compressImage and deleted by saveImage once the scaled
     * copy is made.
     */
    private String mUriForFile;//照片路劲

    private String bank_Name;
    private String bank_No;
    private String bankCode;

    /**
     * Submits since the last scan: launching the scanner resets it to 1, each valid submit adds 1,
     * and only the value 2 makes compressImage scale and save a fresh image; higher values reuse
     * the saved path.
     */
    private int btnCount = 1;

    Bitmap bitmap = null;//压缩
    /**
     * Kept across submits so a retry after a failed upload can send the previously saved file.
     */
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authentication_two);
        initView();
    }

    private void initView() {
        mCache = ACache.get(this);
        ((TextView) findViewById(R.id.tv_title_des)).setText("储蓄卡认证");
        findViewById(R.id.ll_back).setOnClickListener(this);
        edBankNumber = (EditText) findViewById(R.id.card_bank_number);
        edBankName = (EditText)findViewById(R.id.ed_bank_name);
        ivImage = (ImageView) findViewById(R.id.iv_card_image);
        btNext = (Button) findViewById(R.id.btn_bankchuxu_next);
        ivImage.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    /**
     * 接收扫描回调的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result code 0 is the scanner's success. The path and preview bitmap are assigned
            // before the JSON is parsed, so if "data" is empty or malformed the exception is
            // caught below with mOriginalBitmap already set but the fields untouched.
            if (resultCode == 0) {
                //获取json字符串内容
                 String cardJson = data.getStringExtra("data");
                 String imagePath = data.getStringExtra("path");
                   mUriForFile = data.getStringExtra("path");
                mOriginalBitmap = BitmapFactory.decodeFile(imagePath);

                Gson gson = new Gson();
                OCRTWOMODLE ocrtwomodly = gson.fromJson(cardJson.toString(), OCRTWOMODLE.class);
                ivImage.setImageBitmap(mOriginalBitmap);
                edBankNumber.setText(ocrtwomodly.getNumber());
                edBankName.setText(ocrtwomodly.getBank());

                // Scanned values are cached at once; the submit button later overwrites them with
                // whatever the fields then hold.
                mCache.put("card_Number",ocrtwomodly.getNumber());
                mCache.put("tv_bankName",ocrtwomodly.getBank());
            } else if (1 == resultCode) {
                Toast.makeText(AuthenticationTwoActivity.this, data.getStringExtra("err"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_card_image:
                btnCount = 1;
                Intent intent = new Intent(this, OcrActivity.class);
                intent.putExtra("account", "YOUR_ACCOUNT");
                intent.putExtra("secret", "YOUR_SECRET");
                // Type "2" selects the card scan; request code 1 is not checked on return.
                intent.putExtra("type", "2");
                intent.putExtra("packageId", "YOUR_PACKAGE_ID");
                startActivityForResult(intent, 1);
                break;

            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;


            case R.id.btn_bankchuxu_next:
                bank_Name = edBankName.getText().toString();
                bank_No = edBankNumber.getText().toString();
                // Checks run in order scan, then card number; the bank name is not checked, so an
                // empty name is cached as is.
                if(mOriginalBitmap == null){
                    Toast.makeText(AuthenticationTwoActivity.this, "请扫描银行卡信息",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (bank_No == null || "".equals(bank_No)) {
                    Toast.makeText(AuthenticationTwoActivity.this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (bank_No.length() < 9 || bank_No.length() > 20) {
                    Toast.makeText(AuthenticationTwoActivity.this, "银行卡号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                btnCount++;
                // Shown only once validation passes, and dismissed in onPostExecute.
                loadingDialog.show();
                mCache.put("card_Number",bank_No);
                mCache.put("tv_bankName",bank_Name);

                compressImage();
                break;
        }
    }

    /**
     * 压缩图片
     */
    private void compressImage() {
        // Decodes the scan via the content resolver from the parsed path; an IOException is
        // printed and bitmap keeps its previous value.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(mUriForFile))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // First submit after a scan: scale with argument 2000, save, then upload the new path; any
        // later submit uploads the path saved then.
        if (btnCount == 2) {
            bitmap = ImageUtils.getZoomBitmap(mUriForFile.toString(), 2000);
            path = saveImage(bitmap);
            new UploadFileAAsyncTask().execute(path, "10E");
        } else {
            new UploadFileAAsyncTask().execute(path, "10E");
        }
        LogUtil.syso("aaaaabitmap:" + bitmap);

    }

    /**
     * @param bitmap 存储银行卡图片
     * @return 返回图片地址
     */
    private String saveImage(Bitmap bitmap) {
        // Cards are saved under a bankNumber subfolder of the package-named folder on external
        // storage; a mkdirs failure is only logged.
        String dateDir = Environment.getExternalStorageDirectory().getPath() + '/' + getPackageName() + "/bankNumber/";
        File file = new File(dateDir);
        if (!file.exists()) {
            boolean isSuccess = file.mkdirs();
            LogUtil.d(Tag, "isSuccess=" + isSuccess);
        }

        // Removes the scanner's original file before writing; the bitmap to save is already in
        // memory.
        File source = new File(mUriForFile);
        if (source.exists()) {
            source.delete();
        }

        // Writes a file named ".jpg" in that folder at JPEG quality 100, so each save replaces the
        // last.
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
     * 异步对图片进行上传
     */
    class UploadFileAAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Background upload: params[0] is the saved path, params[1] is only logged. It sends the
         * same form fields as the identity step, including type "idImg", and returns the response
         * string.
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
                ViewUtils.makeToast(AuthenticationTwoActivity.this, getString(R.string.upload_sucess), 1000);
                mCache.put("AuthenticationTwo", result);
                Intent intent = new Intent(AuthenticationTwoActivity.this, AuthenticationHeShiActivity.class);
                startActivity(intent);
            } else {
                ViewUtils.makeToast(AuthenticationTwoActivity.this, getString(R.string.server_error), 1000);
            }

        }
    }
}
