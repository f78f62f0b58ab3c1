/*
 * Keeps open screens on one static stack: screens add themselves when created and remove
 * themselves when destroyed.
 */
package com.lanvelor.zhiqiu.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class ActivityManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈顶的count个界面
     */
    public static void finishActivity(int count) {
        // A count of 0 or less finishes nothing, and a count larger than the stack stops once it
        // is empty. Popping removes each screen before it finishes.
        for (int i = 0; i < count && !activityStack.isEmpty(); i++) {
            activityStack.pop().finish();
        }
    }
}
