/*
 * Same string get and put as the app-info store, but against a separate private "customer_info"
 * preferences file, so equal keys in the two stores never collide; a missing key reads as "".
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户选择存储
 */
public class StorageCustomerInfoUtil {

    private static final String NAME = "customer_info";

    public static String getInfo(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putInfo(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
