/*
 * Signs request parameters by joining each entry of the sorted map as key=value& and ending with
 * secret=<secret>. The text is then UTF-8 encoded, hashed with SHA-256 and returned as 64
 * lowercase hex characters.
 */
package com.garrator.ocrsdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: 参数按key排序拼成 key=value&...&secret=密钥, 取SHA-256的十六进制小写
 */
public class SignUtil {

    /**
     * TreeMap iterates in ascending key order, so {b=2, a=1} with secret s always hashes the text
     * a=1&b=2&secret=s, whatever the insertion order; a null value is appended as the text null.
     */
    public static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("secret=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff, and
                // %02x pads 10 to 0a, so every byte gives exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // The checked exceptions from getInstance are rethrown unchecked, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }
}
