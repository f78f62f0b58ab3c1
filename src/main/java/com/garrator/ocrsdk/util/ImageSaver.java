/*
 * Scales captured bitmaps and writes them to the root of external storage, remembering the last
 * file's path in a static field that callers read through getSavedPath. Since that field is
 * shared, each save replaces the path for every reader.
 */
package com.garrator.ocrsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    private static final File externalDir = Environment.getExternalStorageDirectory();

    private static String lastName = "";

    private static String savedPath;

    /**
     * Uses one factor for both axes to keep the aspect ratio; e.g. 1000x600 scaled to width 800
     * gives a factor of 0.8 and an 800x480 result.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public static String getSavedPath() {
        return savedPath;
    }

    /**
     * 保存图片到外部存储根目录, 文件名为当前时间戳
     *
     * @param bitmap
     */
    public static void saveBitmap(Bitmap bitmap, Context context, String type) {
        long time = System.currentTimeMillis();
        // savedPath is set before writing, so it names the new file even if the write fails.
        savedPath = Environment.getExternalStorageDirectory() + "/" + time + ".jpg";

        try {
            FileOutputStream out = new FileOutputStream(savedPath);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Type "2" (bank card in OcrConfig) is scaled to 800 wide and stored as PNG, which
            // ignores the quality value of 80.
            if ("2".equals(type)) {
                bitmap = scaleBitmap(bitmap, 800);
                format = Bitmap.CompressFormat.PNG;
            }
            bitmap.compress(format, 80, bos);
            bos.flush();
            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
