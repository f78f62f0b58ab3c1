/*
 * A camera screen that captures a card or licence photo automatically, crops it to the on-screen
 * frame, uploads it for OCR and returns the result. The launching intent's type, account, secret
 * and packageId extras choose the endpoint and sign the request. Control runs from preview
 * autofocus to CameraEvent, onEventMainThread, captureHandler, takePhoto, then pictureCallback,
 * whose worker thread crops, saves and calls uploadImage. The HTTP callbacks then either finish
 * the activity or go through handleError and reopen capture. canCapture, retryCount and the
 * preview's IS_FOCUS_SUCCESS gate this loop. The caller gets result code 0 with data and path, 1
 * with err, or 999 on back.
 */
package com.garrator.ocrsdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.garrator.ocrsdk.util.ImageSaver;
import com.garrator.ocrsdk.util.OcrCallback;
import com.garrator.ocrsdk.util.OcrHttpClient;
import com.garrator.ocrsdk.util.SignUtil;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrActivity extends AppCompatActivity {

    private CustomCameraPreview cameraPreview;
    private CropRelativeLayout cropLayout;
    private LinearLayout containerLayout;
    private TextView messageView;
    private TextView closeView;
    private TextView titleView;
    private ProgressBar progressBar;
    private String type;
    private String account;
    private String secret;
    private String packageId;
    private Button takePictureButton;
    private String simpleName = OcrActivity.class.getSimpleName();
    private Boolean timedOut = false;
    private String baseUrl = "http://api.ocrhost.example:8080/";
    private String bankCardUrl = baseUrl + "ocr/bankcard";
    private String idCardUrl = baseUrl + "ocr/idcard";
    private String bizLicenseUrl = baseUrl + "ocr/bizlicense";
    /**
     * Counts capture requests and rises on every handler message, even when takePhoto skips the
     * shot. handleError ends the session when it equals maxRetries.
     */
    private int retryCount = 0;
    private int maxRetries = 3;
    /**
     * Cleared when a capture starts and set again only when recognition fails. Focus events that
     * arrive during decoding and upload therefore start no new capture.
     */
    private boolean canCapture = true;
    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the main
     * looper. canCapture is cleared before shooting so that events posted meanwhile are dropped.
     */
    Handler captureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OcrActivity.this.canCapture = false;
            OcrActivity.this.takePhoto();
            retryCount++;
        }
    };
    boolean running = true;

    /**
     * Type "3" widens the crop frame to ratio 1.3, and type "0" also shows the iv_head view. Any
     * other type, including null, shows a toast and finishes the activity.
     */
    private void updateTitleForType() {
        if ("3".equals(this.type)) {
            this.cropLayout.setRate(1.3f);
            this.messageView.setText("请将营业执照放入框内");
            this.titleView.setText("执照扫描");
        } else if ("2".equals(this.type)) {
            this.messageView.setText("请将银行卡照放入框内");
            this.titleView.setText("银行卡扫描");
        } else if ("0".equals(this.type)) {
            this.messageView.setText("请将身份证正面放入框内");
            this.titleView.setText("证件扫描");
            this.findViewById(R.id.iv_head).setVisibility(View.VISIBLE);
        } else if ("1".equals(this.type)) {
            this.messageView.setText("请将身份证反面放入框内");
            this.titleView.setText("证件扫描");
        } else {
            Toast.makeText(this, "Type 不匹配", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * 拍照回调
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // takePicture stops the preview, so it is restarted at once. Decoding, cropping,
            // saving and upload run on a new thread to keep the main thread free.
            camera.startPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap pictureBitmap = null;
                    if (data != null) {
                        pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图
                        // A landscape decode is turned upright so that its axes match the portrait
                        // preview used for the crop fractions.
                        if (pictureBitmap.getWidth() > pictureBitmap.getHeight()) {
                            pictureBitmap = rotateBitmap(pictureBitmap, 90);
                        }
                    }
                    if (pictureBitmap != null) {
                        // Crop edges become fractions of the preview size, with top and bottom
                        // shifted by containerLayout's top. Example: a 1080x1920 preview, crop
                        // left 60, right 1020, top 0, bottom 600 and container top 400 give 0.056,
                        // 0.208, 0.944 and 0.521. On a 1080x1920 bitmap that is a region of about
                        // 960 by 600 pixels at x 60, y 400.
                        float left = 1.0f * OcrActivity.this.cropLayout.getLeft() / OcrActivity.this.cameraPreview.getWidth();
                        float top = 1.0f * (OcrActivity.this.cropLayout.getTop() + OcrActivity.this.containerLayout.getTop()) / OcrActivity.this.cameraPreview.getHeight();
                        float right = 1.0f * OcrActivity.this.cropLayout.getRight() / OcrActivity.this.cameraPreview.getWidth();
                        float bottom = 1.0f * (OcrActivity.this.cropLayout.getBottom() + OcrActivity.this.containerLayout.getTop()) / OcrActivity.this.cameraPreview.getHeight();
                        Bitmap cropped = Bitmap.createBitmap(pictureBitmap, (int) (pictureBitmap.getWidth() * left), (int) (pictureBitmap.getHeight() * top), (int) ((right - left) * pictureBitmap.getWidth()), (int) ((bottom - top) * pictureBitmap.getHeight()));
                        // Upload, deletion and the result intent later read this file back through
                        // ImageSaver.getSavedPath. Both bitmaps are recycled before upload because
                        // only the file is needed from here on.
                        ImageSaver.saveBitmap(cropped, OcrActivity.this, OcrActivity.this.type);
                        if (!pictureBitmap.isRecycled()) {
                            pictureBitmap.recycle();
                        }

                        if (!cropped.isRecycled()) {
                            cropped.recycle();
                        }
                        OcrActivity.this.uploadImage(ImageSaver.getSavedPath());
                    }
                }
            }).start();
        }
    };

    /**
     * Runs on the picture worker thread. The TreeMap sorts its keys, so SignUtil.sign receives
     * account, cardType (types "0" and "1" only), packageId and timestamp in key order. sign is
     * added afterwards and is not part of its own input.
     */
    private void uploadImage(String imgPath) {
        showProgress();
        TreeMap<String, String> params = new TreeMap<>();
        String url = "";
        params.put("account", account);

        switch (type) {
            case "0":
            case "1":
                params.put("cardType", type);
                url = idCardUrl;
                break;
            case "2":
                url = bankCardUrl;
                break;
            case "3":
                url = bizLicenseUrl;
                break;
        }
        params.put("packageId", packageId);
        params.put("timestamp", "" + new Date().getTime());
        params.put("sign", SignUtil.sign(params, secret));
        new OcrHttpClient(new OcrCallback() {
            @Override
            public void onHttpError(int id, OcrCallback.ResultCode resultCode, String errMsg) {
                // A transport failure reopens capture, so the next focus event can try again.
                OcrActivity.this.canCapture = true;
                OcrActivity.this.hideProgress();
                OcrActivity.this.handleError(errMsg);
            }

            @Override
            public void onHttpResponse(int id, Object jsonResponse) {
                OcrActivity.this.hideProgress();
                JSONObject responseJ = null;
                try {
                    // A body that is not JSON becomes an empty object. Its missing code sends it
                    // down the error path with an empty message.
                    responseJ = new JSONObject(jsonResponse.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseJ = new JSONObject();
                }
                // "0000" is the only success code. Any other code, or none, clears the focus flag
                // and reopens capture.
                if ("0000".equals(responseJ.optString("code"))) {
                    // Skipped once the activity is already finishing, so a late response does not
                    // set a second result.
                    if (!OcrActivity.this.isFinishing()) {
                        Vibrator vibrator = (Vibrator) OcrActivity.this.getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(300);
                        JSONObject dataJ = responseJ.optJSONObject("data");
                        // The result reuses the launching intent, so the caller's own extras come
                        // back with data (the response's data object as JSON text) and path (the
                        // saved crop).
                        Intent resultData = OcrActivity.this.getIntent();
                        resultData.putExtra("data", dataJ.toString());
                        resultData.putExtra("path", ImageSaver.getSavedPath());
                        OcrActivity.this.setResult(0, resultData);
                        OcrActivity.this.finish();
                    }
                } else {
                    OcrActivity.this.canCapture = true;
                    OcrActivity.this.cameraPreview.IS_FOCUS_SUCCESS = false;
                    String errMsg = responseJ.optString("msg");
                    OcrActivity.this.handleError(errMsg);
                }
            }
        }).upload(0, url, params, imgPath);
    }

    private void takePhoto() {
        // The flag is set by the autofocus callback before it posts the event that leads here;
        // when the flag is false, the request is dropped.
        if (this.cameraPreview.IS_FOCUS_SUCCESS) {
            this.cameraPreview.takePhotos(pictureCallback);
            cameraPreview.setEnabled(true);
        }
    }

    /**
     * Always deletes the saved crop first. If running is false, it only shows a timeout toast and
     * sets timedOut. If retryCount equals maxRetries, it finishes with result 1. Otherwise it asks
     * the user to move the phone and refocus. Toasts go through runOnUiThread because this is
     * reached from HTTP callbacks. Example: a failure with retryCount 1 shows the toast, while one
     * with retryCount 3 finishes.
     */
    private void handleError(String errMsg) {
        deleteTempImage();
        if (!running) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "OCR识别超时", Toast.LENGTH_SHORT).show();
                }
            });
            timedOut = true;
        } else if (retryCount == maxRetries) {
            if (!isFinishing()) {
                finishWithError("OCR识别超时");
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "请移动手机位置，对银行卡重新对焦", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void deleteTempImage() {
        File f = new File(ImageSaver.getSavedPath());
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Result code 1 puts the message in the err extra of the launching intent, which carries the
     * caller's extras back too.
     */
    private void finishWithError(String err) {
        Intent errData = this.getIntent();
        errData.putExtra("err", err);
        this.setResult(1, errData);
        this.finish();
    }

    /**
     * Both progress helpers post to the UI thread because uploadImage and the HTTP callbacks call
     * them.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OcrActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OcrActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws origin rotated about its centre onto a new bitmap with width and height swapped. The
     * matrix's translation is read back and shifted so that it ends at exactly (translateX,
     * translateY). For 90 degrees that is (height, 0): the source corner (0,0) lands at (h,0) and
     * (w,h) at (0,w), filling the canvas. Example: a 1920x1080 input gives a 1080x1920 output. The
     * only caller passes 90.
     */
    Bitmap rotateBitmap(Bitmap origin, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees,
                origin.getWidth()/2F,
                origin.getHeight()/2F);
        float translateX = 0;
        float translateY = 0;

        if (degrees == 90) {
            translateX = origin.getHeight();
        } else {
            translateX = origin.getHeight();
            translateY = origin.getWidth();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];
        matrix.postTranslate(translateX - x1, translateY - y1);
        Bitmap canvasBitmap = Bitmap.createBitmap(origin.getHeight(), origin.getWidth(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(origin, matrix, paint);
        return canvasBitmap;
    }

    @Override
    public void onBackPressed() {
        // Result 999 is returned when the user leaves with back or with the close view, which
        // calls this method.
        OcrActivity.this.setResult(999);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait lock matches the fixed 90-degree preview and picture rotation in
        // CustomCameraPreview.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_camera);
        //白色状态栏，深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Content is also laid out behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        // Registered here and unregistered in onDestroy, so CameraEvents reach onEventMainThread
        // while the activity exists.
        EventBus.getDefault().register(this);
        this.cameraPreview = findViewById(R.id.camera_surface);
        this.containerLayout = findViewById(R.id.ll_container);
        this.cropLayout = findViewById(R.id.rl_crop);
        this.messageView = findViewById(R.id.tv_message);
        this.closeView = findViewById(R.id.tv_close);
        this.titleView = findViewById(R.id.tv_titile);
        this.progressBar = findViewById(R.id.progress);
        this.takePictureButton = findViewById(R.id.btn_take_picture);
        this.type = this.getIntent().getStringExtra("type");
        this.account = this.getIntent().getStringExtra("account");
        this.secret = this.getIntent().getStringExtra("secret");
        this.packageId = this.getIntent().getStringExtra("packageId");
        // Each empty value calls finishWithError, but onCreate goes on. When several are empty,
        // the err extra holds the last message set.
        if (TextUtils.isEmpty(account)) {
            this.finishWithError("account can not be empty!");
        }
        if (TextUtils.isEmpty(secret)) {
            this.finishWithError("secret can not be empty!");
        }
        if (TextUtils.isEmpty(packageId)) {
            this.finishWithError("packageId can not be empty!");
        }
        // Must run after the views are bound, because it writes their text and resizes the crop
        // frame.
        this.updateTitleForType();
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only disables the view here; surfaceDestroyed releases the camera.
        cameraPreview.setEnabled(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each CameraEvent here on the main thread. While capture is open, the
     * handler takes the shot, and the manual button is hidden once automatic capture begins.
     */
    public void onEventMainThread(CameraEvent event) {
        if (this.running && canCapture) {
            this.captureHandler.sendEmptyMessage(0);
            this.takePictureButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the preview's detector while the activity is visible, and onStop stops it.
        if (cameraPreview != null) {
            cameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraPreview !=null) {
            cameraPreview.onStop();
        }
    }
}
