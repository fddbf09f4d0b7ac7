/*
 * Wraps a BaseWebView in the pull-to-refresh library as its vertical refreshable view.
 */
package com.vellaren.models.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * A BaseWebView that is pulled down to refresh; the screen's OnRefreshListener does the reload.
 */
public class PullToRefreshBaseWebView extends PullToRefreshBase<BaseWebView> {

    public PullToRefreshBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected BaseWebView createRefreshableView(Context context, AttributeSet attrs) {
        BaseWebView webView = new BaseWebView(context, attrs);
        // Gives the inner view the library's webview id.
        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull starts only when the page is scrolled to its very top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Always false, so pulling up from the bottom never begins a refresh.
        return false;
    }
}
