/*
 * Screen that photographs an ID card side, a bank card or a business licence, crops the shot to
 * the on-screen frame, uploads it for recognition and hands the result back to the launching
 * screen. The launch extras type, account, secret and packageId choose the document and sign the
 * request, and an empty credential ends the screen with result code 1 and an "err" extra. A
 * CameraEvent on the main thread triggers a shot through the Handler. The picture callback then
 * decodes, rotates and crops on a worker thread, saves through ImageSaver and calls uploadImage.
 * Success returns code 0 with "data" and "path" extras, while failures re-arm capture until
 * attemptCount reaches maxAttempts. The canCapture flag is shared between the main thread and the
 * HTTP callbacks and blocks new shots while one is in flight.
 */
package com.garrator.ocrsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrator.ocrsdk.util.ImageSaver;
import com.garrator.ocrsdk.util.OcrCallback;
import com.garrator.ocrsdk.util.OcrConfig;
import com.garrator.ocrsdk.util.OcrHttpClient;
import com.garrator.ocrsdk.util.SignUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取证件信息
 * <p/>
 * 此页面接收4个参数,
 * type 有四种类型 OcrConfig.TYPE_ID_CARD_FRONT 身份证正面
 * OcrConfig.TYPE_ID_CARD_BACK 身份证反面
 * OcrConfig.TYPE_BANK_CARD 银行卡
 * OcrConfig.TYPE_BIZLICENSE 营业执照
 * account, secret, packageId
 */
public class OcrIDActivity extends Activity {

    private String TAG = OcrIDActivity.class.getSimpleName();
    private CustomCameraPreview cameraPreview;
    private LinearLayout container;
    private CropRelativeLayout cropLayout;
    private TextView messageView, closeView, titleView;
    private ProgressBar progressBar;
    private Button takePhotoButton;
    private Boolean timedOut = false;//标记是否超时
    private String baseUrl = "http://api.ocr-service.example:8080/";
    /**
     * These three endpoints are built once from baseUrl when the instance is created, so
     * reassigning baseUrl afterwards would not change them.
     */
    private String bankCardUrl = baseUrl + "ocr/bankcard";
    private String idCardUrl = baseUrl + "ocr/idcard";
    private String bizLicenseUrl = baseUrl + "ocr/bizlicense";
    // 接收界面传过来的参数
    private String type, account, packageId, secret;
    // 已拍照识别的次数及上限
    private int attemptCount = 0, maxAttempts = 3;

    /**
     * Cleared when a shot is requested and set again only when an upload fails or is rejected, so
     * CameraEvents arriving in between are ignored.
     */
    private boolean canCapture = true;

    /**
     * The Handler is created during construction on the main thread, so handleMessage runs on the
     * UI thread; each message blocks capture, requests a photo and counts one attempt before any
     * upload result is known.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canCapture = false;
            takePhoto();
            attemptCount++;
        }
    };

    /**
     * When true, a failure shows a refocus toast or, at the attempt limit, finishes with an error;
     * when false, it only shows a timeout toast and sets timedOut.
     */
    boolean retryEnabled = true;

    /**
     * Receives the encoded picture bytes and restarts the preview at once; decoding, cropping,
     * saving and uploading then run on a new thread so the UI thread is not blocked.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            camera.startPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bitmap = null;

                    // With null data the bitmap stays null and the branch below is skipped, so
                    // nothing is saved or uploaded.
                    if (null != data) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // 宽大于高时旋转90度
                        if (width > height) {
                            // A landscape frame such as 1920x1080 becomes 1080x1920, matching the
                            // portrait-locked preview that the crop fractions are measured
                            // against.
                            bitmap = rotateBitmap(bitmap, 90);
                        }
                    }
                    if (null != bitmap) {
                        // 按裁剪框在预览界面中的相对位置裁剪图片
                        float left = cropLayout.getLeft() / (float) cameraPreview.getWidth();
                        float top = (cropLayout.getTop() + container.getTop()) / (float) cameraPreview.getHeight();
                        float right = cropLayout.getRight() / (float) cameraPreview.getWidth();
                        float bottom = (cropLayout.getBottom() + container.getTop()) / (float) cameraPreview.getHeight();
                        // The fractions are scaled to the bitmap, so the crop still fits when the
                        // photo resolution differs from the preview; e.g. left 0.25 and right 0.75
                        // on a 1000-wide photo give x=250 and width 500.
                        Bitmap bmImg = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * left), (int) (bitmap.getHeight() * top),
                                (int) ((right - left) * bitmap.getWidth()), (int) ((bottom - top) * bitmap.getHeight()));
                        // Saving records the file path in ImageSaver's static savedPath, which
                        // uploadImage, deleteTempFile and the success result read later.
                        ImageSaver.saveBitmap(bmImg, OcrIDActivity.this, type);
                        // Only the saved file is needed from here on, so both bitmaps are freed.
                        if (!bitmap.isRecycled())
                            bitmap.recycle();
                        if (!bmImg.isRecycled())
                            bmImg.recycle();
                        // 递交掉给服务器处理
                        uploadImage(ImageSaver.getSavedPath());
                    }

                }
            }).start();
        }
    };

    /**
     * Sets the prompt and title for the type. Only the business licence sets the crop frame rate
     * (1.3), and only the ID front shows the iv_head view. Any other or missing type shows a toast
     * and finishes the screen.
     */
    private void updateTitleForType() {
        if (OcrConfig.TYPE_BIZLICENSE.equals(type)) {
            cropLayout.setRate(1.3f);
            messageView.setText("请将营业执照放入框内");
            titleView.setText("执照扫描");
        } else if (OcrConfig.TYPE_BANK_CARD.equals(type)) {
            messageView.setText("请将银行卡照放入框内");
            titleView.setText("银行卡扫描");
        } else if (OcrConfig.TYPE_ID_CARD_FRONT.equals(type)) {
            messageView.setText("请将身份证正面放入框内");
            titleView.setText("证件扫描");
            findViewById(R.id.iv_head).setVisibility(View.VISIBLE);
        } else if (OcrConfig.TYPE_ID_CARD_BACK.equals(type)) {
            messageView.setText("请将身份证反面放入框内");
            titleView.setText("证件扫描");
        } else {
            Toast.makeText(this, "Type 不匹配", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // 上传文件到服务器
    private void uploadImage(String path) {
        showProgress();
        String url = "";
        // TreeMap keeps the keys in sorted order both when they are signed and when they are sent;
        // sign is added after signing, so it is not part of its own input.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("account", account);
        switch (type) {
            case OcrConfig.TYPE_ID_CARD_FRONT:
            case OcrConfig.TYPE_ID_CARD_BACK:
                // Only ID card requests carry cardType, holding "0" for the front or "1" for the
                // back.
                params.put("cardType", type);
                url = idCardUrl;
                break;
            case OcrConfig.TYPE_BANK_CARD:
                url = bankCardUrl;
                break;
            case OcrConfig.TYPE_BIZLICENSE:
                url = bizLicenseUrl;
                break;
        }
        params.put("packageId", packageId);
        // Current time in milliseconds, as a decimal string.
        params.put("timestamp", "" + new Date().getTime());
        // 调用工具生成签名
        params.put("sign", SignUtil.sign(params, secret));
        // OkHttp delivers these callbacks on a background thread, which is why the progress and
        // error helpers post to the UI thread.
        new OcrHttpClient(new OcrCallback() {
            @Override
            public void onHttpError(int id, ResultCode result, String message) {
                // A network failure re-arms capture so that the next CameraEvent can try again.
                canCapture = true;
                hideProgress();
                showUploadError(message);
            }

            @Override
            public void onHttpResponse(int id, Object response) {
                hideProgress();
                JSONObject jsonObject = null;
                // A body that is not JSON becomes an empty object, which then falls into the
                // failure branch with an empty message.
                try {
                    jsonObject = new JSONObject(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                }
                // Code "0000" marks success; any other value, including a missing code, counts as
                // a failed attempt.
                if ("0000".equals(jsonObject.optString("code"))) {
                    // A response that arrives while the screen is already finishing is ignored.
                    if (!isFinishing()) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(300);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // The result reuses the launching intent, so its original extras go back
                        // together with data (the JSON "data" object as text) and path (the saved
                        // crop file).
                        Intent data = getIntent();
                        data.putExtra("data", dataObj.toString());
                        data.putExtra("path", ImageSaver.getSavedPath());
                        setResult(0, data);
                        finish();
                    }
                } else {
                    canCapture = true;
                    // Clearing the focus flag makes takePhoto wait for a fresh successful focus
                    // before the next shot.
                    cameraPreview.IS_FOCUS_SUCCESS=false;
                    String msg = jsonObject.optString("msg");
                    showUploadError(msg);
                }
            }
        }).upload(0, url, params, path);
    }

    /**
     * Shoots only when the preview reports a successful focus; otherwise the call does nothing.
     */
    private void takePhoto() {
        if (cameraPreview.IS_FOCUS_SUCCESS) {
            cameraPreview.takePhotos(pictureCallback);
            cameraPreview.setEnabled(true);
        }
    }

    /**
     * Deletes the saved crop first. With maxAttempts 3, the first two failures show a refocus
     * toast and the third finishes the screen with result 1, because attemptCount counts each shot
     * requested by the Handler.
     */
    private void showUploadError(String error) {
        //删除临时文件
        deleteTempFile();
        if (!retryEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "OCR识别超时", Toast.LENGTH_SHORT).show();

                }
            });
            timedOut = true;
        } else {
            if (attemptCount == maxAttempts) {
                if (!isFinishing())
                    finishWithError("OCR识别超时");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "请移动手机位置，对身份证重新对焦", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Removes the file at the last saved path if it exists.
     */
    private void deleteTempFile() {
        File file = new File(ImageSaver.getSavedPath());
        if (file.exists())
            file.delete();
    }


    /**
     * Returns result code 1 with the message in the "err" extra of the launching intent.
     */
    private void finishWithError(String error){
        Intent intent = getIntent();
        intent.putExtra("err", error);
        setResult(1, intent);
        finish();
    }

    /**
     * Posts to the UI thread so it can be called from the upload worker thread; hideProgress works
     * the same way.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rotates about the centre, then shifts the image into a canvas with width and height swapped.
     * For 90 degrees, a 1920x1080 bitmap rotated about (960,540) maps its origin to (1500,-420);
     * postTranslate moves it to (1080,0), the top-right corner of the 1080x1920 output.
     */
    Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        Matrix m = new Matrix();
        m.setRotate(degress, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        float targetX, targetY;
        if (degress == 90) {
            targetX = bitmap.getHeight();
            targetY = 0;
        } else {
            targetX = bitmap.getHeight();
            targetY = bitmap.getWidth();
        }

        final float[] values = new float[9];
        m.getValues(values);

        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];

        m.postTranslate(targetX - x1, targetY - y1);

        Bitmap rotated = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(rotated);
        canvas.drawBitmap(bitmap, m, paint);

        return rotated;
    }


    /**
     * The back key and the close label both return result code 999.
     */
    @Override
    public void onBackPressed() {
        setResult(999);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_camera);
        // 白色状态栏, 深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Content draws under the status bar and its icons turn dark to suit the white bar;
            // the light-status-bar flag needs API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity.
        EventBus.getDefault().register(this);

        cameraPreview = (CustomCameraPreview) findViewById(R.id.camera_surface);
        container = (LinearLayout) findViewById(R.id.ll_container);
        cropLayout = (CropRelativeLayout) findViewById(R.id.rl_crop);
        messageView = (TextView) findViewById(R.id.tv_message);
        closeView = (TextView) findViewById(R.id.tv_close);
        titleView = (TextView) findViewById(R.id.tv_titile);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        takePhotoButton = (Button) findViewById(R.id.btn_take_picture);

        // 获取传过来的参数
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        secret = getIntent().getStringExtra("secret");
        packageId = getIntent().getStringExtra("packageId");
        // finishWithError does not return from onCreate, so the remaining checks and setup still
        // run; when several values are empty, the last message set wins.
        if (TextUtils.isEmpty(account)) {
            finishWithError("account can not be empty!");
        }

        if (TextUtils.isEmpty(secret)) {
            finishWithError("secret can not be empty!");
        }

        if (TextUtils.isEmpty(packageId)) {
            finishWithError("packageId can not be empty!");
        }

        updateTitleForType();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        cameraPreview.setEnabled(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus calls this on the main thread for each posted CameraEvent; when retry and capture
     * are both allowed, it schedules a shot through the Handler and hides the manual button.
     */
    public void onEventMainThread(CameraEvent event) {
        if (retryEnabled) {
            if (canCapture) {
                hander.sendEmptyMessage(0);
                takePhotoButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(null!=this.cameraPreview)
            this.cameraPreview.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(null!=this.cameraPreview)
            this.cameraPreview.onStop();
    }

}
