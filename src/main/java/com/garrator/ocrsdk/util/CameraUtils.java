/*
 * Camera helpers: pick the widest 16:9 preview size, and open the default camera, returning null
 * instead of throwing on failure.
 */
package com.garrator.ocrsdk.util;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
    /**
     * 选择比例为16:9且宽度最大的尺寸, 没有则返回null
     */
    public static Camera.Size getBestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size result = null;

        for (Camera.Size size : sizes) {
            float r = (float) size.width / size.height;
            // Exact comparison works because any size that is exactly 16:9, e.g. 1920x1080,
            // divides to the same rounded float as 16f/9f.
            if (r == 16f / 9f) {
                if (null == result || size.width > result.width)
                    result = size;
            }
        }

        return result;
    }

    public static Camera openCamera(){
        Camera cam = null;
        try{
            cam = Camera.open();
        }catch(Exception e){
            e.printStackTrace();
        }
        return cam;
    }
}
