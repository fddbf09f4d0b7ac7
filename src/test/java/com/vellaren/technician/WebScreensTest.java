package com.vellaren.technician;

import static com.vellaren.technician.TestEnv.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaren.models.views.BaseWebView;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.technician.activity.WebViewActivtiy;
import com.vellaren.technician.activity.WebViewSearchActivtiy;
import com.vellaren.technician.activity.WebViewZoneActivtiy;
import com.vellaren.technician.datas.PageEvent;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.technician.fragment.TabFragment1;
import com.vellaren.technician.fragment.TabFragment2;
import com.vellaren.technician.fragment.TabFragment4;
import com.vellaren.technician.fragment.TabFragment5;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.JsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
        InitClass.UID = 1;
    }

    private static WebViewActivtiy page(String url) {
        Intent intent = new Intent().putExtra("URL", url).putExtra("TITLE", "标题");
        return Robolectric.buildActivity(WebViewActivtiy.class, intent).setup().get();
    }

    private static ShadowWebView web(InitClass initclass) {
        return shadowOf(initclass.baseWebView);
    }

    @Test
    public void bridgeActsOnItsOwnPage() {
        WebViewActivtiy page = page("/h5/page");
        ShadowWebView web = web(page.initclass);
        assertEquals(InitClass.SITE_URL + "/h5/page", web.getLastLoadedUrl());
        JsInterface bridge = (JsInterface) web.getJavascriptInterface("JsInterface");

        bridge.showDialog(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        bridge.showDialog(2);
        assertEquals("加载中…… ", texts(progress.getWindow().getDecorView()));
        bridge.showDialog(3);
        assertFalse(progress.isShowing());
        page.initclass.ProgressBoxShow();
        assertTrue(progress.isShowing());
        page.initclass.ProgressBoxHide();
        assertFalse(progress.isShowing());

        bridge.tools(7);
        assertEquals(1, web.getReloadInvocations());
        bridge.tools(3);
        assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled());
        CookieManager.getInstance().setCookie(InitClass.SITE_URL, "a=1");
        bridge.tools(4);
        assertFalse(CookieManager.getInstance().hasCookies());
        bridge.tools(6, "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chromeClientShowsAlertConfirmAndTitle() {
        WebViewActivtiy page = page("http://127.0.0.1/x");
        WebView view = page.initclass.baseWebView;
        final boolean[] answer = new boolean[2];
        JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult result) {
                answer[0] = true;
                answer[1] = result.getResult();
            }
        };
        web(page.initclass).getWebChromeClient().onJsAlert(view, "", "提醒", new JsResult(receiver));
        assertEquals("提醒", ShadowToast.getTextOfLatestToast());
        web(page.initclass).getWebChromeClient().onJsConfirm(view, "", "确定吗", new JsResult(receiver));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定吗", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[1]);
        web(page.initclass).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", page.title.getText().toString());
    }

    @Test
    public void webViewPageFollowsEventsAndBack() {
        WebViewActivtiy page = page("http://127.0.0.1/x");
        EventBus.getDefault().post(new WebViewEvent("WebRefresh"));
        assertEquals(1, web(page.initclass).getReloadInvocations());
        EventBus.getDefault().post(new WebViewEvent("Script", "it's"));
        assertEquals("javascript:ScriptCallBack('it\\u0027s');", web(page.initclass).getLastLoadedUrl());
        EventBus.getDefault().post(new WebViewEvent("ClosePage"));
        assertTrue(page.isFinishing());
        WebViewActivtiy other = page("http://127.0.0.1/y");
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void searchLoadsKeywordsFromButtonAndEnter() throws Exception {
        Intent intent = new Intent().putExtra("URL", "search/index");
        WebViewSearchActivtiy search = Robolectric.buildActivity(WebViewSearchActivtiy.class, intent).setup().get();
        search.findViewById(R.id.search_butten).performClick();
        assertEquals("请输入输入师傅名、修理厂、汽车品牌等", ShadowToast.getTextOfLatestToast());
        assertEquals(null, web(search.initclass).getLastLoadedUrl());
        search.search_title.setText("大众 帕萨特");
        search.findViewById(R.id.search_butten).performClick();
        String expected = InitClass.API_URL + "/search/index?searchname=" + URLEncoder.encode("大众 帕萨特", "UTF-8");
        assertEquals(expected, web(search.initclass).getLastLoadedUrl());
        search.search_title.setText("丰田");
        search.search_title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(web(search.initclass).getLastLoadedUrl().endsWith("?searchname=" + URLEncoder.encode("丰田", "UTF-8")));
    }

    @Test
    public void zonePageOpensUrlAndClosesOnPageEvent() {
        Intent intent = new Intent().putExtra("URL", "/zone").putExtra("TITLE", "专区");
        WebViewZoneActivtiy zone = Robolectric.buildActivity(WebViewZoneActivtiy.class, intent).setup().get();
        assertEquals("专区", zone.title.getText().toString());
        assertEquals(InitClass.SITE_URL + "/zone", web(zone.initclass).getLastLoadedUrl());
        EventBus.getDefault().post(new PageEvent("ClosePage"));
        assertTrue(zone.isFinishing());
    }

    @Test
    public void tabsLoadTheirPagesSignedAndReloadOnRefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InitClass[] tabs = {TestEnv.fragment(main, TabFragment1.class).initclass, TestEnv.fragment(main, TabFragment2.class).initclass,
                TestEnv.fragment(main, TabFragment4.class).initclass, TestEnv.fragment(main, TabFragment5.class).initclass};
        String[] urls = {InitClass.InquriyUrl, InitClass.TradeUrl, InitClass.MyUrl, InitClass.ZPZGUrl};
        for (int i = 0; i < 4; i++) {
            assertEquals(urls[i], web(tabs[i]).getLastLoadedUrl());
            assertTrue(tabs[i].baseWebView.getSettings().getUserAgentString().contains("AutoTech/1.0/U:1/"));
        }
        tabs[3].baseWebView.loadUrl(InitClass.SITE_URL + "/h5/other");
        EventBus.getDefault().post(new WebViewEvent("Refresh"));
        for (int i = 0; i < 3; i++) {
            assertEquals(1, web(tabs[i]).getReloadInvocations());
        }
        assertEquals(InitClass.ZPZGUrl, web(tabs[3]).getLastLoadedUrl());
    }

    /** A finger pulling the view down from its top, the page under it taking the first touch. */
    private static void drag(PullToRefreshBaseWebView pull) {
        long t = SystemClock.uptimeMillis();
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60, 0));
        for (int y = 80; y < 1000; y += 40) {
            pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    @Test
    public void pullingReloadsThroughTheScreensOwnRefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewActivtiy page = page("http://127.0.0.1/x");
        Intent intent = new Intent().putExtra("URL", "/zone");
        WebViewZoneActivtiy zone = Robolectric.buildActivity(WebViewZoneActivtiy.class, intent).setup().get();
        WebViewSearchActivtiy search = Robolectric.buildActivity(WebViewSearchActivtiy.class, intent).setup().get();
        TabFragment1 tab = TestEnv.fragment(main, TabFragment1.class);
        PullToRefreshBaseWebView[] pulls = {
                page.findViewById(R.id.pull_refresh_webview),
                zone.findViewById(R.id.pull_refresh_webview),
                search.findViewById(R.id.pull_refresh_webview),
                tab.getView().findViewById(R.id.pull_refresh_webview)};
        for (PullToRefreshBaseWebView pull : pulls) {
            BaseWebView view = pull.getRefreshableView();
            view.getSettings().setUserAgentString("");
            drag(pull);
            assertEquals(1, shadowOf(view).getReloadInvocations());
            assertTrue(view.getSettings().getUserAgentString().contains("AutoTech/"));
            assertTrue(texts(pull).contains("更新于：") || pull == pulls[3]);
        }
    }

    @Test
    public void initClassOpensPagesAndStampsLabel() {
        WebViewActivtiy page = page("http://127.0.0.1/x");
        page.initclass.newPage(InitClass.SITE_URL + "/h5/a", "页");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivtiy.class.getName(), next.getComponent().getClassName());
        assertEquals("页", next.getStringExtra("TITLE"));
        page.initclass.newInter(page, "{\"rightUrl\":\"/h5/b\"}");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivtiy.class.getName(), next.getComponent().getClassName());
        assertEquals(InitClass.SITE_URL + "/h5/b", next.getStringExtra("URL"));
        page.initclass.setLastUpdateTime();
        assertTrue(texts(page.findViewById(R.id.pull_refresh_webview)).matches(".*\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));
    }
}
