/*
 * Helpers for money formatting, double-click filtering and reading the app version.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonUtils {

    private static long lastClickTime;

    /**
     * 金额显示: 千分位, 两位小数
     */
    public static String format(String number) {
        if (StringUtil.isEmpty(number) || number.equals(".")) {
            return "0.00";
        }
        // A trailing dot gets a 0: "1234." becomes "1234.0" and shows as "1,234.00".
        if (number.endsWith(".")) {
            number = number + "0";
        }
        // DecimalFormat rounds half-even, so "2.345" shows "2.34"; non-numeric text makes
        // BigDecimal throw.
        return new DecimalFormat("#,##0.00").format(new BigDecimal(number));
    }

    /**
     * 删除后的金额显示, 空时为0.00
     */
    public static String format00(String number) {
        return format(number);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        // Updated even on a fast click, so taps 400 ms apart keep returning true.
        lastClickTime = time;
        return fast;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
