package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Replacement for AgentWeb's IWebLayout (the library is not served): the layout that holds the
 * page and the WebView that shows it. Here the page is shown in the platform WebView.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
