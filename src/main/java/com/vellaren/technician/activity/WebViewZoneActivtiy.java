/*
 * Shows one web page in a pull-to-refresh web view, with the address and title taken from the
 * launching intent. A pull gesture, webViewReload, and a restart while the shared static
 * InitClass.isWebLoadBoolean flag is set all reset the agent through InitClass and reload
 * initclass.baseWebView. The activity listens on the default EventBus from onCreate to onDestroy
 * and finishes on a "ClosePage" PageEvent.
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
import com.vellaren.technician.datas.PageEvent;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * ZoneWebView with our web
 */
public class WebViewZoneActivtiy extends BaseA implements
        PullToRefreshBase.OnRefreshListener<WebView> {
	
	protected static final String TAG = "WebViewZoneActivtiy";
	public TextView title;
	private RelativeLayout button_back;
	private PullToRefreshBaseWebView pullRefreshWebView;
	public InitClass initclass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebviewactivity);

		// Delivery is not tied to visibility, so a "ClosePage" event can close this screen even
		// when it is behind another one.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();

		// If the "URL" extra is missing, url is null and the startsWith check below throws, so
		// every caller must supply it.
		String url = intent.getStringExtra("URL");
		String t = intent.getStringExtra("TITLE");

		button_back = findViewById(R.id.back);
		title = findViewById(R.id.apptitle);
		pullRefreshWebView = findViewById(R.id.pull_refresh_webview);

		title.setVisibility(View.VISIBLE);
		title.setText(t);

		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initclass = new InitClass(objContent);
		if (!url.startsWith("http://")) {
			url = InitClass.SITE_URL + url;
		}
		// From here on, reloads go through initclass.baseWebView rather than through
		// pullRefreshWebView.
		initclass.initWebView(pullRefreshWebView, url, "");
		pullRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		String label = DateUtils.formatDateTime(
				getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的Label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于：" + label);
		// 设置userAgent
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
		LogUtil.d("WebViewZoneActivtiy", "onRestart");
		super.onRestart();
		// The flag is static and shared with the tab fragments; the first screen that sees it set
		// reloads and clears it, so one setting reloads only one screen.
		if(InitClass.isWebLoadBoolean){
			webViewReload();
			InitClass.isWebLoadBoolean = false;
		}
	}

	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

	}


	@Subscribe
	public void onEventMainThread(PageEvent event) {
		LogUtil.d("WebViewZoneActivtiy", "onEventMainThread");
		Log.d("WebViewZoneActivtiy", event.toString());
		Log.d("WebViewZoneActivtiy", event.GetType());
		// Any other type is only logged.
		if(event.GetType().equals("ClosePage")){
			finish();
		}
	}

	/**
	 * Does nothing until onCreate has built initclass and baseWebView exists.
	 */
	public void webViewReload() {
		Log.d("WebViewZoneActivtiy", "webViewReload");
		if (initclass != null && initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			initclass.baseWebView.reload();
		}
	}

}
