/*
 * Shows the page at InitClass.MyUrl in a pull-to-refresh web view with the title bar hidden. A
 * pull gesture, a resume while the shared static InitClass.isWebLoadBoolean flag is set, and any
 * "Refresh" WebViewEvent each reload it. The fragment listens on the default EventBus from
 * onCreate until onDestroy.
 */
package com.vellaren.technician.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellaren.base.BaseFragment;
import com.vellaren.models.views.BaseWebClient;
import com.vellaren.models.views.BaseWebView;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Tab4 My
 * 
 */
public class TabFragment4 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<WebView> {
	static final String TAG = "TabFragment4";

	private PullToRefreshBaseWebView mPullRefreshWebView;
	public InitClass initclass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering before the view exists means events can come early; webViewReload's null
		// checks make those no-ops.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the tabfragment4 layout, which must contain R.id.apptitle and
		// R.id.pull_refresh_webview.
		View rootView = inflater.inflate(R.layout.tabfragment4, container,
				false);
		// The title is hidden, so this tab shows only the web content.
		rootView.findViewById(R.id.apptitle).setVisibility(View.GONE);

		mPullRefreshWebView = rootView
				.findViewById(R.id.pull_refresh_webview);
		initclass = new InitClass(objContent);
		initclass.IS_AUTO_GET_WEB_TITLE = false;
		initclass.initWebView(mPullRefreshWebView,
				InitClass.MyUrl, "");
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
		// The cast assumes the pull view wraps a BaseWebView; any other WebView throws
		// ClassCastException.
		BaseWebView bwbv = (BaseWebView) refreshView.getRefreshableView();
		Log.i(TAG, bwbv.getUrl());
		// The agent is the static BaseWebClient.webView's agent plus InitClass.getUserAgent(), so
		// "A" and "B" give "AB"; that static view must already be set.
		bwbv.getSettings().setUserAgentString(
				BaseWebClient.webView.getSettings().getUserAgentString()
						+ InitClass.getUserAgent());
		bwbv.reload();

	}

	@Override
	public void onResume() {
		Log.d("TabFragment4", "onResume");
		// The flag is static and shared; the first screen to resume with it set reloads and clears
		// it, so the others skip the reload.
		if (InitClass.isWebLoadBoolean && initclass != null
				&& initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			Log.d("TabFragment4", initclass.baseWebView.getUrl());
			initclass.baseWebView.reload();
			InitClass.isWebLoadBoolean = false;
		}
		super.onResume();
	}

	@Subscribe
	public void onEventMainThread(WebViewEvent event) {
		LogUtil.d("TabFragment4", "onEventMainThread");
		Log.d("TabFragment4","onEventMainThread:" + event.GetType() + event.GetData());
		// The branches are identical, so any "Refresh" event reloads this tab regardless of its
		// page name; other types are ignored.
		if (event.GetPageNmae().equals("TabFragment4")) {
			if (event.GetType().equals("Refresh")) {
				webViewReload();
			}
		} else {
			if (event.GetType().equals("Refresh")) {
				webViewReload();
			}
		}
	}

	/**
	 * Resets the agent through InitClass and reloads its baseWebView, not the view the pull
	 * library passes to onRefresh.
	 */
	public void webViewReload() {
		Log.d("TabFragment4", "webViewReload");
		if (initclass != null && initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			initclass.baseWebView.reload();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}
}
