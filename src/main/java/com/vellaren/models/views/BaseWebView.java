/*
 * A web view with JavaScript enabled whose links load in the view itself through BaseWebClient; it
 * holds a reference to its pull-to-refresh wrapper once SetPullBaseWebViewObj is called.
 */
package com.vellaren.models.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: JavaScript on, pages kept in the view by BaseWebClient.
 */
public class BaseWebView extends WebView {

    private PullToRefreshBaseWebView pullBaseWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BaseWebClient(this));
    }

    public void SetPullBaseWebViewObj(PullToRefreshBaseWebView pullBaseWebView) {
        this.pullBaseWebView = pullBaseWebView;
    }
}
