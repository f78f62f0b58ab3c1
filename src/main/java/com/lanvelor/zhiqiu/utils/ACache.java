/*
 * Stores strings in the private preferences file named ACache. Each get makes a new wrapper, but
 * all wrappers share that one file.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 字符串缓存
 */
public class ACache {

    private final SharedPreferences sp;

    private ACache(SharedPreferences sp) {
        this.sp = sp;
    }

    public static ACache get(Context context) {
        return new ACache(context.getSharedPreferences("ACache", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk later.
        sp.edit().putString(key, value).apply();
    }

    public String getAsString(String key) {
        // Returns null for a key that was never stored.
        return sp.getString(key, null);
    }
}
