/*
 * Shows the page at InitClass.ZPZGUrl in a pull-to-refresh web view under a fixed title. A pull
 * gesture reloads the current page. A resume while the shared static InitClass.isWebLoadBoolean
 * flag is set, or any "Refresh" WebViewEvent, loads the start address again. The fragment listens
 * on the default EventBus from onCreate to onDestroy.
 */
package com.vellaren.technician.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellaren.base.BaseFragment;
import com.vellaren.models.views.BaseWebClient;
import com.vellaren.models.views.BaseWebView;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.utils.InitClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Tab0 direct purchase
 * 
 */
public class TabFragment5 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<WebView> {

	static final String TAG = "TabFragment5";

	private PullToRefreshBaseWebView mPullRefreshWebView;
	public InitClass initclass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Events can arrive before onCreateView; the null checks in webViewReload then skip the
		// load.
		EventBus.getDefault().register(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the tabfragment4 layout, which must contain R.id.apptitle and
		// R.id.pull_refresh_webview.
		View rootView = inflater.inflate(R.layout.tabfragment4, container,
				false);

		TextView title = rootView
				.findViewById(R.id.apptitle);
		title.setVisibility(View.VISIBLE);
		title.setText("正品直购");

		mPullRefreshWebView = rootView
				.findViewById(R.id.pull_refresh_webview);
		initclass = new InitClass(objContent);
		initclass.IS_AUTO_GET_WEB_TITLE = false;
		initclass.initWebView(mPullRefreshWebView,
				InitClass.ZPZGUrl, "");
		mPullRefreshWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);

		return rootView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The cast requires a BaseWebView in the pull view; any other WebView throws
		// ClassCastException.
		BaseWebView bwbv = (BaseWebView) refreshView.getRefreshableView();
		// The agent is the static BaseWebClient.webView's agent plus InitClass.getUserAgent(), so
		// "A" and "B" give "AB".
		bwbv.getSettings().setUserAgentString(
				BaseWebClient.webView.getSettings().getUserAgentString()
						+ InitClass.getUserAgent());
		// Unlike the event and resume paths, a pull gesture reloads whatever page is currently
		// shown.
		bwbv.reload();
		
	}

	@Override
	public void onResume() {
		Log.d("TabFragment5", "onResume");
		// The static flag is shared; the first screen to resume with it set acts on it and clears
		// it.
		if (InitClass.isWebLoadBoolean && initclass != null
				&& initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			Log.d("TabFragment5", initclass.baseWebView.getUrl());
			// Loads ZPZGUrl again instead of reloading, so the tab returns to its start page from
			// wherever it had navigated.
			initclass.baseWebView.loadUrl(InitClass.ZPZGUrl);
			InitClass.isWebLoadBoolean = false;
		}
		super.onResume();
	}

	@Subscribe
	public void onEventMainThread(WebViewEvent event) {
		Log.d("TabFragment5", "onEventMainThread:" + event.GetType()
				+ event.GetData());
		// Both branches match, so any "Refresh" event acts here whatever page it names; other
		// types are ignored.
		if (event.GetPageNmae().equals("TabFragment5")) {
			if (event.GetType().equals("Refresh")) {
				webViewReload();
			}
		} else {
			if (event.GetType().equals("Refresh")) {
				webViewReload();
			}
		}
	}

	public void webViewReload() {
		Log.d("TabFragment5", "webViewReload");
		if (initclass != null && initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			// Loads the start address rather than reloading, so pages the user navigated to inside
			// the tab are left.
			initclass.baseWebView.loadUrl(InitClass.ZPZGUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}
}
