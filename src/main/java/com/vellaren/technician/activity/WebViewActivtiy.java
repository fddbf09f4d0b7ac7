/*
 * Shows a page in a pull-to-refresh web view, titled and addressed by the TITLE and URL extras,
 * and lets other code steer it through EventBus. The activity registers for events in onCreate and
 * unregisters in onDestroy. A WebViewEvent can close it, reload it, or pass data into the page's
 * ScriptCallBack function, with toScriptString first turning the data into a quoted script
 * literal. Reloads from pull-down, from an event, or from the static isWebLoadBoolean flag on
 * restart all reset the user agent first.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaren.base.BaseA;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * @category WebView
 */
public class WebViewActivtiy extends BaseA implements PullToRefreshBase.OnRefreshListener<WebView> {
    protected static final String TAG = "WebViewActivtiy";
    /**
     * Holds the baseWebView and progressDialog used below; it is set to null in onDestroy.
     */
    public InitClass initclass = null;
    private RelativeLayout button_back;
    private PullToRefreshBaseWebView pullRefreshWebView;
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.mywebviewactivity);
        Intent intent = getIntent();
        String urlstring = intent.getStringExtra("URL");
        String titlestring = intent.getStringExtra("TITLE");

        button_back = findViewById(R.id.back);
        title = findViewById(R.id.apptitle);
        pullRefreshWebView = findViewById(R.id.pull_refresh_webview);
        title.setVisibility(View.VISIBLE);
        title.setText(titlestring);
        button_back.setVisibility(View.VISIBLE);
        button_back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        initclass = new InitClass(objContent);

        if (!urlstring.startsWith("http://")) {
            urlstring = InitClass.SITE_URL + urlstring;
        }
        initclass.initWebView(pullRefreshWebView, urlstring, "");
        pullRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);

    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于：" + label);
        initclass.setBaseUserAgent();
        initclass.baseWebView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", data.getDataString());
    }

    @Override
    protected void onRestart() {
        LogUtil.d(TAG, "onRestart");
        super.onRestart();
        // The flag is static and shared, so the first web screen to restart after it is set
        // reloads and clears it; screens restarting later do not reload.
        if (InitClass.isWebLoadBoolean) {
            webViewReload();
            InitClass.isWebLoadBoolean = false;
        }

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before initclass is dropped; once initclass is null,
        // webViewReload does nothing.
        initclass.progressDialog.dismiss();
        initclass = null;
        // This pairs with the register call in onCreate, so a destroyed screen receives no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    // ThreadMode is optional here
    public void onEventMainThread(WebViewEvent mWebViewEvent) {
        LogUtil.d(TAG, "onEventMainThread");
        Log.d(TAG, mWebViewEvent.toString());
        if (mWebViewEvent.GetPageNmae().equals(TAG)) {
            switch (mWebViewEvent.GetType()) {
                case "ClosePage":
                    finish();
                    break;
                case "WebRefresh":
                    webViewReload();
                    break;
                case "Script":
                    initclass.baseWebView.loadUrl("javascript:ScriptCallBack("
                            + toScriptString(String.valueOf(mWebViewEvent.GetData())) + ");");
                    break;

            }
        } else {
            switch (mWebViewEvent.GetType()) {
                case "WebRefresh":
                    webViewReload();
                    break;
                case "Script":
                    initclass.baseWebView.loadUrl("javascript:ScriptCallBack("
                            + toScriptString(String.valueOf(mWebViewEvent.GetData())) + ");");
                    break;
                case "ClosePage":
                    finish();
                    break;

            }
        }

    }

    private static String toScriptString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * The null checks make calls after onDestroy, or before the web view exists, do nothing.
     */
    public void webViewReload() {
        Log.d(TAG, "webViewReload");
        if (initclass != null) {
            if (initclass.baseWebView != null) {
                initclass.setBaseUserAgent();
                initclass.baseWebView.reload();
            }
        }
    }
}
