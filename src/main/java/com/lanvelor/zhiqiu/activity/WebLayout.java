/*
 * Supplies AgentWeb with a custom page container: it inflates a layout holding a title bar and a
 * WebView, shows the given title, and makes the back button finish the owning activity. getLayout
 * and getWebView return the views created once in the constructor.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.IWebLayout;
import com.lanvelor.zhiqiu.R;

public class WebLayout implements IWebLayout {

    private Activity mActivity;
    private final LinearLayout mLinearLayout;
    private WebView mWebView = null;
    private TextView tv_titile;

    /**
     * 初始化当前的 WebView的容器的对象
     */
    public WebLayout(Activity mActivity, String title) {
        this.mActivity = mActivity;
        // Inflated with a null parent, so the container is not attached here; AgentWeb receives it
        // through getLayout.
        this.mLinearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        tv_titile = (TextView) mLinearLayout.findViewById(R.id.tv_title_des);
        mLinearLayout.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回按钮
                WebLayout.this.mActivity.finish();
            }
        });

        tv_titile.setText(title);
        // Looked up inside the inflated layout, so getWebView returns the layout's own WebView,
        // not a new one.
        this.mWebView = (WebView) this.mLinearLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this.mLinearLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return this.mWebView;
    }
}
