/*
 * Turns a picked Uri into a local file path. File Uris and Uris without a scheme give their path
 * directly, content Uris are asked for their DATA column, and when that yields nothing the content
 * is copied into a cache file whose path is returned.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriToPathUtil {

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Errors from the query are only logged, leaving path null so that the copy below is
        // tried.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        if (path == null) {
            // 没有文件路径时把内容复制到缓存文件
            File file = new File(context.getCacheDir(), "pick_" + Math.abs(uri.toString().hashCode()) + ".jpg");
            // The cache name comes from the Uri's hash, so picking the same Uri again overwrites
            // the same file; any failure while copying leaves path null, and the method then
            // returns null.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                path = file.getPath();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
        return path;
    }
}
