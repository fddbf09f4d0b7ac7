/*
 * Searches by loading a results page into a pull-to-refresh web view. The web view starts empty.
 * search, reached from the button or the Enter key, rejects empty input and passes the text to
 * doSearch, which builds the address from the URL extra plus an encoded searchname query and loads
 * it. Pull-down refresh, and a restart with the static isWebLoadBoolean flag set, reload the
 * current page after resetting the user agent.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellaren.base.BaseA;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.technician.R;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.net.URLEncoder;

/**
 * @category 搜索
 */
public class WebViewSearchActivtiy extends BaseA implements PullToRefreshBase.OnRefreshListener<WebView> {
    protected static final String TAG = "WebViewSearchActivtiy";
    public InitClass initclass = null;
    private RelativeLayout button_back;
    private PullToRefreshBaseWebView pullRefreshWebView;
    private Button search_butten;
    public AutoCompleteTextView search_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewsearchactivity);
        button_back = findViewById(R.id.back);
        search_butten = findViewById(R.id.search_butten);
        search_title = findViewById(R.id.search_title);
        search_title.setOnKeyListener(onKey);
        search_title.requestFocus();
        pullRefreshWebView = findViewById(R.id.pull_refresh_webview);

        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initclass = new InitClass(objContent);
        // The web view is set up with an empty address, so nothing shows until the first search.
        initclass.initWebView(pullRefreshWebView, "", "");
        pullRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
    }

    public void search(View view) {
        String keywords = search_title.getText().toString();
        // Empty keywords are rejected, from the button and from the Enter key alike.
        if (keywords.length() > 0) {
            doSearch(keywords);
        } else {
            showMsg("请输入输入师傅名、修理厂、汽车品牌等");
        }
    }

    public void doSearch(String keywords) {
        Intent intent = getIntent();
        String strurl = intent.getStringExtra("URL");
        if (!strurl.startsWith("http://")) {
            strurl = InitClass.API_URL + "/" + strurl;
        }
        // The URL extra is reread on each search, so a new search replaces the query rather than
        // adding to it; for example, keywords "a b" give "?searchname=a+b".
        strurl = strurl + "?searchname=" + URLEncoder.encode(keywords);
        Log.i(TAG, "loadUrl:" + strurl);
        initclass.baseWebView.loadUrl(strurl);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于："
                + label);
        initclass.setBaseUserAgent();
        initclass.baseWebView.reload();
    }

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // onKey receives both key down and key up; one Enter press searches once, on key down.
            if (keyCode == KeyEvent.KEYCODE_ENTER) // 修改回车键功能
            {
                // 如果点击了"搜索"按钮
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(view);
                }
                // Enter is consumed on both key down and key up, so the field never receives it as
                // input. Any other key returns false and is handled normally, with Home only
                // showing a message first.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                showMsg("搜索");
            }
            return false;
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult Setting requestCode", String.valueOf(requestCode));
        Log.d("onActivityResult Setting resultCode", String.valueOf(resultCode));
    }

    @Override
    protected void onRestart() {
        LogUtil.d(TAG, "onRestart");
        super.onRestart();
        // Unlike the plain web view screen, this one clears the flag only when a web view was
        // there to reload; otherwise the flag stays set for a later restart.
        if (InitClass.isWebLoadBoolean) {
            if (initclass != null) {
                if (initclass.baseWebView != null) {
                    initclass.setBaseUserAgent();
                    initclass.baseWebView.reload();
                    InitClass.isWebLoadBoolean = false;
                }
            }
        }


    }
}
