/*
 * Checks required input and shows a short toast naming the empty field.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 输入校验
 */
public class CheckOutMessage {

    /**
     * 为空时提示"xx不能为空"并返回true
     */
    public static boolean isEmpty(Context context, String name, String value) {
        // The trim check makes a value of only spaces, such as "  ", count as empty too.
        if (StringUtil.isEmpty(value) || value.trim().length() == 0) {
            ViewUtils.makeToast(context, name + "不能为空", Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }
}
