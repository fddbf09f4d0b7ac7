/*
 * Shows the page at InitClass.TradeUrl in a pull-to-refresh web view under the R.string.bottom_2
 * title. A pull gesture, a resume while the shared static InitClass.isWebLoadBoolean flag is set,
 * and any "Refresh" WebViewEvent each reload it. The fragment listens on the default EventBus
 * between onCreate and onDestroy.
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
import com.vellaren.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Tab2 transaction
 * 
 */
public class TabFragment2 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<WebView> {

	static final String TAG = "TabFragment2";

	private PullToRefreshBaseWebView mPullRefreshWebView;
	public InitClass initclass = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Events may arrive before onCreateView has run; the null checks in webViewReload then
		// skip the reload.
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
		title.setText(R.string.bottom_2);

		mPullRefreshWebView = rootView
				.findViewById(R.id.pull_refresh_webview);
		initclass = new InitClass(objContent);
		initclass.IS_AUTO_GET_WEB_TITLE = false;
		initclass.initWebView(mPullRefreshWebView,
				InitClass.TradeUrl, "");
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
		// The cast requires a BaseWebView inside the pull view; any other WebView throws
		// ClassCastException.
		BaseWebView bwbv = (BaseWebView) refreshView.getRefreshableView();
		Log.i(TAG, bwbv.getUrl());
		// The agent is rebuilt from the static BaseWebClient.webView's agent with
		// InitClass.getUserAgent() appended, so base "A" and suffix "B" give "AB"; that static
		// view must already be set.
		bwbv.getSettings().setUserAgentString(
				BaseWebClient.webView.getSettings().getUserAgentString()
						+ InitClass.getUserAgent());
		bwbv.reload();
	}

	@Override
	public void onResume() {
		Log.d("TabFragment2", "onResume");
		// The static flag is shared with the other screens; whichever resumes first with it set
		// reloads and clears it, and the rest skip the reload.
		if (InitClass.isWebLoadBoolean && initclass != null
				&& initclass.baseWebView != null) {
			initclass.setBaseUserAgent();
			Log.d("TabFragment2", initclass.baseWebView.getUrl());
			initclass.baseWebView.reload();
			InitClass.isWebLoadBoolean = false;
		}
		super.onResume();
	}

	@Subscribe
	public void onEventMainThread(WebViewEvent event) {
		LogUtil.d("TabFragment2", "onEventMainThread");
		Log.d("TabFragment2",
				"onEventMainThread:" + event.GetType() + event.GetData());
		// Both branches match, so a "Refresh" event reloads this tab whatever its page name is;
		// other types do nothing.
		if (event.GetPageNmae().equals("TabFragment2")) {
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
	 * Goes through initclass.baseWebView and resets the agent through InitClass, unlike the pull
	 * path, which works on the view it is given.
	 */
	public void webViewReload() {
		Log.d("TabFragment2", "webViewReload");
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
