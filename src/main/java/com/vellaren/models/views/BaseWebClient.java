package com.vellaren.models.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the app's web view.
 */
public class BaseWebClient extends WebViewClient {

    /** The web view this client serves, the last one made. */
    public static WebView webView;

    public BaseWebClient(WebView view) {
        webView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
