/*
 * Image helpers. getZoomBitmap and scaleImage read a file into a bitmap no larger than a bound.
 * uploadFile_params posts a file with form fields through NetUtils' client and returns the data
 * field of a successful reply.
 */
package com.lanvelor.zhiqiu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 按最长边不超过maxSize读取图片
     */
    public static Bitmap getZoomBitmap(String path, float maxSize) {
        // A file: URI is turned into a plain path, since decodeFile needs a path.
        if (path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits: a 4000x3000 image with maxSize 1000 goes
        // 4000, 2000, 1000, stops at 4 and decodes 1000x750. If the file can't be read, the size
        // is not positive, the loop doesn't run and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片缩放到 width x height 以内
     */
    public static Bitmap scaleImage(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The scale never exceeds 1, so small images aren't enlarged. Fitting 2000x1000 into
        // 500x500 gives min(0.25, 0.5) = 0.25, so the result is 500x250.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        // Each side is at least 1, since createScaledBitmap rejects a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * 上传文件, 返回服务器保存的图片地址, 失败时返回null
     */
    public static String uploadFile_params(File file, String url, HashMap<String, String> params) {
        try {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            Request request = new Request.Builder().url(NetUtils.resolve(url)).post(builder.build()).build();
            Response response = NetUtils.client.newCall(request).execute();
            JSONObject json = new JSONObject(response.body().string());
            // Only a code of "200" counts as success; any other reply, or any exception, returns
            // null.
            if ("200".equals(json.optString("code"))) {
                return json.optString("data");
            }
        } catch (Exception e) {
            LogUtil.e("uploadFile_params " + e);
        }
        return null;
    }
}
