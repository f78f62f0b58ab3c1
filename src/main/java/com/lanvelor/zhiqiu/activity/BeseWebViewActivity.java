/*
 * Shows a web page whose layout and WebView come from WebLayout, titled from the "title" extra.
 * The "url" extra is passed through NetUtils.resolve before loading, and back presses step through
 * the page history before leaving the screen.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.NetUtils;

/**
 * 网页界面: extras url, title
 */
public class BeseWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebLayout webLayout = new WebLayout(this, getIntent().getStringExtra("title"));
        setContentView(webLayout.getLayout());
        webView = webLayout.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient makes links open inside this WebView rather than in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NetUtils.resolve(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is set in onCreate, so it is non-null here; destroying it releases the page and
        // its resources along with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
