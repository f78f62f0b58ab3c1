/*
 * Holds app constants and a helper that turns request parameters into a query string for logging.
 */
package com.lanvelor.zhiqiu.utils;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    public static final String WX_APP_KEY = "";

    /**
     * 把请求参数拼成GET形式,便于日志查看
     */
    public static String getUrl2(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first entry gets "?" and later ones "&". {a=1, b=2} gives "?a=1&b=2" in HashMap
            // order, with values unencoded; an empty map gives "".
            sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        LogUtil.i("Constant", sb.toString());
        return sb.toString();
    }
}
