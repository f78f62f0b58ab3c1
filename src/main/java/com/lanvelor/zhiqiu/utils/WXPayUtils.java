/*
 * Starts a WeChat Pay request through the WeChat open SDK, using order fields the backend returned
 * and collected in WXPayBuilder. toWXPayAndSign copies those fields into a PayReq. When no
 * signature was supplied, it signs the request locally with sign before sending it.
 */
package com.lanvelor.zhiqiu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付: 把后台下单返回的参数交给微信 SDK
 */
public class WXPayUtils {

    /**
     * The builder itself is kept, not a copy, so setters called on it after build still change
     * what is sent.
     */
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * 调起微信支付; 后台没有给出签名时用商户 key 签名
     */
    public void toWXPayAndSign(Context context, String appId, String key) {
        // The app id is registered with the API on each call, before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        // Uses the builder's sign unless it is empty and a key was given: an empty sign with key
        // "k" computes a new one, while a non-empty sign is sent as is even when a key is set.
        req.sign = TextUtils.isEmpty(builder.sign) && !TextUtils.isEmpty(key) ? sign(req, key) : builder.sign;
        api.sendReq(req);
    }

    /** 参数按名称排序拼接, 末尾加 key, MD5 后转大写 */
    private static String sign(PayReq req, String key) {
        // TreeMap keeps keys in ascending order, so the string always runs appid, noncestr,
        // package, partnerid, prepayid, timestamp.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each pair ends with '&', so appending "key=" gives
            // appid=A&noncestr=N&...&timestamp=T&key=K.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Two upper-case hex digits per byte, so the 16-byte digest becomes 32 characters;
                // a byte of -1 becomes "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing MD5 algorithm or UTF-8 charset is rethrown as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    public static class WXPayBuilder {
        private String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Each setter returns the same builder, so calls can be chained before build.
         */
        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
