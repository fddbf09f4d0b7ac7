/*
 * Shows the page at InitClass.InquriyUrl in a pull-to-refresh web view under the R.string.bottom_1
 * title. A pull gesture, a resume while the shared static InitClass.isWebLoadBoolean flag is set,
 * and any "Refresh" WebViewEvent each reload it. The fragment listens on the default EventBus from
 * onCreate to onDestroy.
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
 * Tab1 inquiry & quote
 * 
 */
public class TabFragment1 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<WebView> {

	static final String TAG = "TabFragment1";

	private PullToRefreshBaseWebView mPullRefreshWebView;
	public InitClass initclass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because registration happens in onCreate, events can arrive before onCreateView; the
		// null checks in webViewReload turn those into no-ops.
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
		title.setText(R.string.bottom_1);

		mPullRefreshWebView = rootView
				.findViewById(R.id.pull_refresh_webview);
		initclass = new InitClass(objContent);
		initclass.IS_AUTO_GET_WEB_TITLE = false;
		initclass.initWebView(mPullRefreshWebView,
				InitClass.InquriyUrl, "");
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
		// The cast requires the pull view to wrap a BaseWebView; any other WebView throws
		// ClassCastException.
		BaseWebView bwbv = (BaseWebView) refreshView.getRefreshableView();
		Log.i(TAG, bwbv.getUrl());
		// The agent is the static BaseWebClient.webView's agent plus InitClass.getUserAgent(), so
		// base "A" and suffix "B" give "AB"; BaseWebClient.webView must already exist.
		bwbv.getSettings().setUserAgentString(
				BaseWebClient.webView.getSettings().getUserAgentString()
						+ InitClass.getUserAgent());
		bwbv.reload();
	}

	@Override
	public void onResume() {
		Log.d("TabFragment1", "onResume");
		// The flag is static and shared across screens; the first one to resume with it set
		// reloads and clears it, so later screens skip the reload.
		if (InitClass.isWebLoadBoolean && initclass != null
				&& initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			Log.d("TabFragment1", initclass.baseWebView.getUrl());
			initclass.baseWebView.reload();
			InitClass.isWebLoadBoolean = false;
		}
		super.onResume();
	}

	@Subscribe
	public void onEventMainThread(WebViewEvent event) {
		Log.d("TabFragment1", "onEventMainThread:" + event.GetType()
				+ event.GetData());
		// Both branches do the same thing, so any "Refresh" event reloads this tab whatever page
		// it names; other types are ignored.
		if (event.GetPageNmae().equals("TabFragment1")) {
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
	 * Unlike onRefresh, this reloads through initclass rather than through the view handed over by
	 * the pull library.
	 */
	public void webViewReload() {
		Log.d("TabFragment1", "webViewReload");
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
