/*
 * Reads and writes string values in the private "app_info" SharedPreferences file; getInfo returns
 * "" for a missing key, and putInfo's apply updates memory at once but writes to disk in the
 * background.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储
 */
public class StorageAppInfoUtil {

    private static final String NAME = "app_info";

    public static String getInfo(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putInfo(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
