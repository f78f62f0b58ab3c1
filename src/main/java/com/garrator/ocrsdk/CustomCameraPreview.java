/*
 * A SurfaceView that holds the camera for as long as its surface exists: surfaceCreated opens it,
 * start_Preview configures and starts it, and surfaceDestroyed releases it. Each autofocus
 * completion sets IS_FOCUS_SUCCESS and posts a "takephoto" CameraEvent on the default EventBus;
 * OcrActivity answers that by calling takePhotos. Autofocus starts when the preview starts and on
 * each ShakeDetector onShake. OcrActivity forwards its onStart and onStop here to start and stop
 * that detector.
 */
package com.garrator.ocrsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.greenrobot.event.EventBus;
import com.garrator.ocrsdk.util.CameraUtils;
import com.garrator.ocrsdk.util.ShakeDetector;

public class CustomCameraPreview extends SurfaceView implements SurfaceHolder.Callback{
    private static String TAG = "com.garrator.ocrsdk.CustomCameraPreview";
    private static float BEEP_VOLUME = 0.10f;
    private Camera mCamera;
    private ShakeDetector mSensorControler;
    /**
     * Public flag that OcrActivity.takePhoto checks before shooting. Every autofocus callback sets
     * it, and OcrActivity clears it after a failed recognition.
     */
    public boolean IS_FOCUS_SUCCESS = false;
    public CustomCameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The detector comes from a static getInstance, and its
     * listener refocuses on each shake.
     */
    private void init(Context context) {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSensorControler = ShakeDetector.getInstance(context);
        mSensorControler.setListener(new ShakeDetector.ShakeListener() {
            public void onShake() {
                focus();
            }
        });
    }

    /**
     * Reached only from surfaceDestroyed. It nulls the camera so that focus, takePhotos and
     * surfaceChanged return early. It also drops the detector reference, which onStart fetches
     * again.
     */
    private void release(){
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mSensorControler = null;
        }
    }
    /**
     * 开始预览相机内容
     */
    private void start_Preview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);                                          // 通过surfaceview显示取景画面
            Camera.Parameters parameters = mCamera.getParameters();                     // 获取相机的参数
            // Output is fixed to portrait: the preview turns 90 degrees on screen, and JPEGs get
            // rotation 90. Preview and picture sizes are both requested as 1920x1080; if the
            // device rejects them, setParameters throws and the fallback below runs.
            mCamera.setDisplayOrientation(90);
            parameters.setRotation(90);
            if (CameraUtils.getBestPreviewSize(parameters.getSupportedPreviewSizes()) != null) {
                parameters.setPreviewSize(1920,1080);
            } else {
                parameters.setPreviewSize(1920,1080);
            }
            parameters.setPictureSize(1920,1080);                                       //设置预览图片
            mCamera.enableShutterSound(false);
            mCamera.setParameters(parameters);                                          // 设置相机的参数
            mCamera.startPreview();                                                     // 开始预览
            // The first autofocus callback posts the event that triggers the first automatic
            // capture.
            focus();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "异常了========"+ e.toString());
            // Fallback: re-reads the parameters and sets only the orientation, 90 in portrait and
            // 0 otherwise, leaving the sizes alone.
            try{
                Camera.Parameters parameters = mCamera.getParameters();                     // 获取相机的参数
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    mCamera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    mCamera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                mCamera.setParameters(parameters);                                          // 设置相机的参数
                mCamera.startPreview();
                focus();
            } catch (Exception e2){
                // 拍照异常
                e.printStackTrace();
                // If the fallback also fails, the camera is freed and nulled. The view then shows
                // no preview until the surface is created again.
                mCamera.release();
                mCamera = null;
            }
        }
    }

    public void focus() {
        try {
            if(mCamera == null){
                return;
            }
            // The callback ignores success, so even a failed focus sets the flag and requests a
            // capture.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    IS_FOCUS_SUCCESS = true;
                    EventBus.getDefault().post(new CameraEvent("takephoto"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "focus 异常 ： " + e.toString());
        }
    }

    public void onStart() {
        if (mSensorControler == null) {
            mSensorControler = ShakeDetector.getInstance(getContext());
        }
        if (mSensorControler != null) {
            mSensorControler.start();
        }
    }

    public void onStop() {
        if (mSensorControler != null) {
            mSensorControler.stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        // Restarts the preview on the same holder after a size or format change. There is nothing
        // to restart when opening or configuring failed.
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        start_Preview(holder);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A null from CameraUtils.openCamera leaves the view without a camera, so every other
        // method returns early.
        mCamera = CameraUtils.openCamera();             //打开相机
        if(mCamera!= null){
            start_Preview(holder);          //开启预览
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**
     * 照相
     *
     */
    public void takePhotos(final Camera.PictureCallback pictureCallback){
        // Only the JPEG callback is passed, with no shutter or raw callback. Any exception from
        // takePicture is printed and swallowed.
        try {
            if(mCamera!=null){
                mCamera.takePicture(null, null, pictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
