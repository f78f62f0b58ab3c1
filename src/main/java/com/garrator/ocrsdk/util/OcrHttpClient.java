/*
 * Sends an image and the form fields as one multipart POST with OkHttp, and reports the outcome
 * asynchronously through an OcrCallback. Each instance owns its own client with timeouts of 10 s
 * to connect, 60 s to write and 100 s to read.
 */
package com.garrator.ocrsdk.util;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lanvelor.zhiqiu.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class OcrHttpClient {

    private OkHttpClient client;

    private OcrCallback callback;


    public OcrHttpClient(OcrCallback _callback) {
        this.callback = _callback;
        client = new OkHttpClient();
        client.setReadTimeout(100, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(10, TimeUnit.SECONDS);
    }

    public void upload(final int id, String url, TreeMap<String, String> params, String imgPath) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // With an empty path, only the text fields are sent.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        }
        // Fields follow the image part in the TreeMap's key order.
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        final Request request = new Request.Builder()
                .url(NetUtils.resolve(url)).post(builder.build()).build();
        // enqueue returns at once, and both callbacks run on an OkHttp background thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Any transport failure maps to EHttpResFailed with a fixed message.
                callback.onHttpError(id, OcrCallback.ResultCode.EHttpResFailed , "无法连接网络");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Every HTTP status, including 4xx and 5xx, is passed on as a response, with the
                // body read in full to a string.
                callback.onHttpResponse(id, response.body().string());
            }
        });
    }
}
