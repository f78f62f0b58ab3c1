/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands each outcome back on
 * the main thread. Every URL first passes through resolve, which swaps any of the listed hosts for
 * serverUrl, so init must run before the first request for the resource value to replace the
 * built-in default. A request may show a loading dialog, calls loading() at once on the caller's
 * thread, and then the OkHttp callback routes both success and failure through post, which closes
 * the dialog and calls successful or errored on the main thread.
 */
package com.lanvelor.zhiqiu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.zhiqiu.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求
 */
public class NetUtils {

    /** 服务器地址, 由 R.string.server_url 设置, 代替代码中写定的主机 */
    private static String serverUrl = "http://127.0.0.1:8080";

    /**
     * Bound to the main looper when the class loads, so post delivers results on the UI thread
     * whatever thread OkHttp calls back on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final OkHttpClient client = new OkHttpClient();

    static {
        // Set once here and shared by every request on this client: 15 s to connect, 30 s per
        // read.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    /**
     * 把写定的后台主机及OCR服务主机换成设置的服务器地址; a doubled slash after the host ("//acq/...")
     * becomes one, as an HTTP server reads "//x" as a host name
     */
    public static String resolve(String url) {
        return url.replaceFirst("^https?://(203\\.0\\.113\\.(10|1)|api\\.ocrhost\\.example|api\\.ocr-service\\.example)(:8080)?(/(?=/))?", serverUrl);
    }

    public static void sendStringRequest_Post(Context context, String url, HashMap<String, String> params,
                                              String tag, boolean showLoading, final RequestCallBack callBack) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than left out.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(resolve(url)).tag(tag).post(builder.build()).build();
        // The dialog is made only for a live Activity, because a dialog needs an Activity window;
        // otherwise dialog stays null and post skips it.
        final Dialog dialog = showLoading && context instanceof Activity && !((Activity) context).isFinishing()
                ? ViewUtils.createLoadingDialog(context, context.getString(R.string.loading_wait), true) : null;
        if (dialog != null) {
            dialog.show();
        }
        callBack.loading();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e(request.urlString() + " " + e);
                post(dialog, callBack, null, "网络异常,请检查网络后重试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the status; a non-2xx reply such as 500 drops it and
                // reports "服务器异常(500)" instead.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    post(dialog, callBack, body, null);
                } else {
                    post(dialog, callBack, null, "服务器异常(" + response.code() + ")");
                }
            }
        });
    }

    private static void post(final Dialog dialog, final RequestCallBack callBack, final String body, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Errors from dismiss are swallowed, so a dialog whose window has gone cannot stop
                // the callback below from running.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                // error is null only on the success path, so exactly one of successful or errored
                // runs for each request.
                if (error == null) {
                    callBack.successful(body);
                } else {
                    callBack.errored(error);
                }
            }
        });
    }

    public interface RequestCallBack {
        void loading();

        void successful(String body);

        void errored(String msg);
    }
}
