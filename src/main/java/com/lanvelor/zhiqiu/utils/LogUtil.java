/*
 * Thin logging helpers over android.util.Log and System.out: i and d take the caller's tag, e
 * always logs under TAG, and String.valueOf turns a null message into "null".
 */
package com.lanvelor.zhiqiu.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "zhiqiu";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void syso(String msg) {
        System.out.println(msg);
    }
}
