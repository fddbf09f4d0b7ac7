/*
 * Holds the app's shared configuration and a per-screen helper for hosting web pages. Static
 * fields keep the server URLs, session and user identity that many methods read, and InitConstant
 * rebuilds every derived URL from the stored environment choice. An instance is bound to one
 * Context. Its initWebView wires a pull-to-refresh WebView to a JavaScript bridge, a custom user
 * agent, a disk cache and a progress dialog, and jsUpdateCallback lets page scripts drive that
 * dialog, clear data, reload or close the screen. The remaining static helpers start other
 * activities, show toasts, sign the user agent with an MD5 digest and clear login state.
 */
package com.vellaren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.vellaren.base.BaseFragment;
import com.vellaren.models.views.BaseWebView;
import com.vellaren.models.views.PullToRefreshBaseWebView;
import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.technician.R;
import com.vellaren.technician.activity.ViewPagerActivity;
import com.vellaren.technician.activity.WebViewActivtiy;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化
 */
public class InitClass {

    /**
     * Overwritten by every getInstance call, so it refers to the most recently created helper.
     */
    private static InitClass instance;

    private static final String TAG = "InitClass";

    /**
     * Set by each constructor, so static helpers such as showMsg, JpushReg and Logout use the
     * Context of the latest InitClass.
     */
    public static Context ctxStaticContext;
    /**************************开关配置参数**************************************/
    public static String APP_FILE_PATH = Environment.getExternalStorageDirectory() + "/autotech-sf/"; // 文件存放地址
    /**
     * Production and test values below are copied into SITE_URL and API_URL by InitConstant; the
     * page URLs further down depend on SITE_URL.
     */
    public static String SITE_URL="http://203.0.113.10";
    public static String SITE_URL_PRO="http://203.0.113.10";
    public static String SITE_URL_TEST="http://test.autotech.example";
    public static String API_URL="http://203.0.113.10:88";
    public static String API_URL_PRO="http://203.0.113.10:88";
    public static String API_URL_TEST="http://api.test.autotech.example";

    /**
     * The random 0 to 9999 query suffix is chosen once, when the class loads, so it varies between
     * runs but stays fixed within a run.
     */
    public static String UPDATE_DOWNURL =       "http://7.img.autotech.example/autotech-sf.apk?"+(new Random()).nextInt(10000);
    public static String UPDATE_DOWNURL_BAK =   "http://autotech.example:91/update/autotech-sf.apk?"+(new Random()).nextInt(10000);
    public static String UPDATE_CHECKURL =      "http://7.img.autotech.example/autotech-sf.txt?"+(new Random()).nextInt(10000);
    public static String UPDATE_CHECKURL_BAK =  "http://autotech.example:91/update/autotech-sf.txt?"+(new Random()).nextInt(10000);

    /**
     * Contains a %s placeholder, to be filled by String.format with an identifier.
     */
    public static String PAY_RESULT_URL = SITE_URL + "?paycenter-%s-result.html";
    public static String APPURL = "file:///android_asset/";
    public static Boolean isSendPostdata = false;
    public static String QINIU_URL = "http://files.autotech.example/";
    public static String APP_VERSION = "";
    public static int    APP_VERSION_CODE = 0;
    public static Boolean isWebLoadBoolean = false;
    public static long LoadingLastTime=0;

    /**
     * UID and SESSION go into both the signed key and the visible fields of the user agent built
     * by getUserAgent.
     */
    public static int UID  = 0;
    public static String  BrandUrl=SITE_URL+"/h5technician/technician/brand";
    public static String  TechnicianUrl=SITE_URL+"/h5technician/technician";
    public static String  MyUrl=SITE_URL+"/h5technician/my";
    public static String  TradeUrl=SITE_URL+"/h5technician/trade";
    public static String  ZPZGUrl=SITE_URL+"/h5/xunjia";
    public static String  TradeFinishUrl=SITE_URL+"/h5technician/trade/payFinish/trade_id/";
    public static String  InquriyUrl=SITE_URL+"/h5technician/inquiry";
    public static String  InquiryFinishUrl=SITE_URL+"/h5technician/inquiry/finished";

    public static String TechnicianDetailUrl = SITE_URL+"/h5technician/technician/detail/id/";

    public static String SESSION = "";
    public static String USERNAME = "";
    public static String NICKNAME = "";
    public static String AVATAR = "";
    public static String AVATAR_DEF = "https://7.img.autotech.example/avatar.png";
    public static String APPKEY = "";
    public static String SECRET = "";
    public static String CAR_MODELS_ID = "";
    public static String CAR_MODELS_NAME = "";


    /**
     * 手机信息记录
     */
    public static HashMap<String,String> PHONE_INFO = new HashMap<String,String>();
    public static Boolean IS_GET_PHONE_INFO = false;
    /**
     * Caches the WebView's stock user agent on first use, so the custom suffix is always added to
     * the original string rather than to an already extended one.
     */
    public static String APP_USER_AGENT_DEFAULT = "";
    public static String CHANNEL_CODE = null;
    public static String Trade_id = null;

    /**
     * "pro" selects the production URLs in InitConstant; any other value selects the test URLs.
     */
    public static String SYSTEM_ENV  = "pro";


    public String  cacheDirPath;

    /**
     * Set by initWebView; setLastUpdateTime and the progress callback need it, so they must not
     * run before initWebView.
     */
    public PullToRefreshBaseWebView mPullBaseWebView;
    public BaseWebView baseWebView = null;
    public PullToRefreshWebView mPullWebView;
    public WebView webView = null;
    /**
     * The Context this instance was built with; newPage, the progress dialog and the JavaScript
     * "close" action all use it.
     */
    public Context ctxContext;
    /**
     * Created lazily by ProgressBoxShow and replaced unconditionally by initWebView.
     */
    public CustomProgress progressDialog;
    public Boolean isPullDownRefresh = true;//是否下拉刷新
    public Boolean isPullLoadRefresh = true;//是否上拉加载
    public Boolean isWebViewReflush = true;//是否可刷新
    public TextView title;
    /**
     * When false, onReceivedTitle leaves the app title bar untouched.
     */
    public Boolean IS_AUTO_GET_WEB_TITLE = true;

    // JS回调：进度框控制与工具操作
    public JsInterface.UpdateCallback jsUpdateCallback = new JsInterface.UpdateCallback() {
        // Status 1 shows the dialog, 2 sets its message, 3 dismisses it if it is showing, and
        // other values do nothing; each step catches exceptions, so a missing dialog is only
        // logged.
        @Override
        public void showDialog(int status) {
            switch (status) {
                case 1:
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        progressDialog.setMessage("加载中……");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // The one- and two-argument forms pass an empty message and status "0" to the
        // three-argument form.
        @Override
        public void tools(int type) {
            tools(type, "", "0");
        }

        @Override
        public void tools(int type, String msg) {
            tools(type, msg, "0");
        }

        // Type 2 clears cookies, 3 the WebView cache and history, 4 both, 6 toasts msg and 7
        // reloads the page; status is not read and other types are ignored.
        @Override
        public void tools(int type, String msg, String status) {
            switch (type) {
                case 2:
                    clearCookie(ctxContext);
                    break;
                case 3:
                    clearCache(ctxContext);
                    break;
                case 4:
                    clearAll(ctxContext);
                    break;
                case 6:
                    InitClass.showMsg(msg);
                    break;
                case 7:
                    webView.reload();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setAppTitle(String str) {
            Log.i("InitClass setAppTitle", str);
        }

        // The cast requires ctxContext to be a WebViewActivtiy. On "close" it returns jsondata to
        // the caller under the "DATA" extra with RESULT_OK, then finishes.
        @Override
        public void tools(String type, String jsondata) {
            WebViewActivtiy activity = (WebViewActivtiy) ctxContext;
            switch (type) {
                case "close":
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("DATA", jsondata));
                    activity.finish();
                    break;
                case "":
                default:
                    break;
            }
        }
    };

    /**
     * Formats the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Also rebinds the static context and re-derives every URL, so creating an instance is enough
     * to apply the current environment setting.
     */
    public InitClass(Context context) {
        this.ctxContext = context;
        ctxStaticContext = context;
        InitConstant();
    }

    /**
     * Builds a new instance on every call rather than reusing the previous one.
     */
    public static InitClass getInstance(Context context) {
        instance = new InitClass(context);
        return instance;
    }

    /**
     * Reads the saved "SYSTEM_ENV" value, keeping the current value as the default, and picks the
     * URL pair. Every SITE_URL-based page URL is reassigned here, because the field initializers
     * only ran once with the initial SITE_URL.
     */
    public static void InitConstant(){
        SYSTEM_ENV = TAPreferenceConfig.getPreferenceConfig(BaseFragment.objContent).getString("SYSTEM_ENV", SYSTEM_ENV);
        if(SYSTEM_ENV.equals("pro")) {
            SITE_URL = SITE_URL_PRO;
            API_URL = API_URL_PRO;
        }else{
            SITE_URL = SITE_URL_TEST;
            API_URL  = API_URL_TEST;
        }
        BrandUrl=SITE_URL+"/h5technician/technician/brand";
        TechnicianUrl=SITE_URL+"/h5technician/technician";
        MyUrl=SITE_URL+"/h5technician/my";
        TradeUrl=SITE_URL+"/h5technician/trade";
        ZPZGUrl=SITE_URL+"/h5/xunjia";
        TradeFinishUrl=SITE_URL+"/h5technician/trade/payFinish/trade_id/";
        InquriyUrl=SITE_URL+"/h5technician/inquiry";
        InquiryFinishUrl=SITE_URL+"/h5technician/inquiry/finished";

        TechnicianDetailUrl = SITE_URL+"/h5technician/technician/detail/id/";
        PAY_RESULT_URL = SITE_URL + "?paycenter-%s-result.html";
    }
    /**
     * Starts an asynchronous EMClient login; the result is only logged, and no caller learns of
     * failure.
     */
    public static void  EasemobLogin(final String username){
        Log.i(TAG,"EasemobLogin "+username);
        EMClient.getInstance().login(username,"<EASEMOB_PASSWORD>",new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.i(TAG,"环信登录成功 "+username);
            }
            @Override
            public void onProgress(int progress, String status) {}
            @Override
            public void onError(int code, String message) {
                Log.i(TAG,"环信登录失败 "+message);
            }
        });
    }

    /**
     * Binds username as the JPush alias for this device; an empty name is skipped, and username
     * must not be null. It needs ctxStaticContext, so an InitClass must exist first.
     */
    public static void JpushReg(String username){
        Log.i(TAG, "JpushReg " + username);
        if(username.length()>0) {
            JPushInterface.setAlias(ctxStaticContext, username, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.i(TAG, "JPushInterface.setAlias：code " + i + " " + s);
                }
            });
        }
    }


    /**
     * Creates the dialog only when none exists and a context is set, then shows it if it is not
     * already visible.
     */
    public  void ProgressBoxShow() {

        Log.i(TAG, "ProgressBoxShow");

        if(progressDialog==null&&ctxContext!=null) {
            progressDialog = CustomProgress.create(ctxContext, "加载中...", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progressDialog.dismiss();
                }
            });
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
            Log.i(TAG, "ProgressBoxShow End");
        }
    }

    /**
     * Does nothing unless the dialog exists, a context is set and the dialog is showing.
     */
    public  void ProgressBoxHide() {
        Log.i(TAG, "ProgressBoxHide");
        if(progressDialog!=null&&ctxContext!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
            Log.i(TAG, "ProgressBoxHide End");
        }
    }

    /**
     * Must run before any method that uses webView, baseWebView or mPullBaseWebView. url and
     * postdata must be non-null; an empty url loads nothing, and a non-empty postdata turns the
     * load into a POST.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface",
            "NewApi"})
    public  void initWebView(PullToRefreshBaseWebView PullWebView,String url,String postdata) {

        this.mPullBaseWebView = PullWebView;
        this.baseWebView = this.mPullBaseWebView.getRefreshableView();
        this.webView = this.baseWebView;
        // Exposes the bridge to page scripts under the name "JsInterface", and it routes their
        // calls into jsUpdateCallback.
        baseWebView.addJavascriptInterface(new JsInterface(jsUpdateCallback), "JsInterface");

        // Sets the signed user agent before the first request so that the request already carries
        // it.
        this.setBaseUserAgent();

        // Created on demand; it is also used as the WebView app cache path, with a limit of 1024 *
        // 1024 * 100 bytes.
        String webcachedir = APP_FILE_PATH+"/webcache/";
        File  cacheDirectory = new File(webcachedir);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }


        // Replaces any dialog made earlier by ProgressBoxShow with one built from the WebView's
        // own context.
        progressDialog = CustomProgress.create(this.baseWebView.getContext(), "加载中...", true, null);

        baseWebView.getSettings().setAppCachePath(webcachedir);
        baseWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 100);// 100M

        baseWebView.SetPullBaseWebViewObj(this.mPullBaseWebView);

        // The chrome client ties page load progress to the dialog and refresh control, and it
        // turns JavaScript alerts, confirms and titles into native UI.
        baseWebView.setWebChromeClient(new WebChromeClient() {

                                                   // Called repeatedly as the page loads, with progress
                                                   // from 0 to 100.
                                                   public void onProgressChanged(WebView view, int progress) {
                                                       Log.i(TAG, "onProgressChanged" + progress);

                                                       // Any progress report while the dialog is hidden
                                                       // reopens it and refreshes the user agent, so its
                                                       // timestamp and signature are renewed during each
                                                       // load.
                                                       if (progressDialog != null && !progressDialog.isShowing() && ctxContext != null) {
                                                           progressDialog.show();
                                                           InitClass.this.setBaseUserAgent();
                                                       }
                                                       // At 100 the dialog is closed; a report that arrives
                                                       // at 100 while the dialog is hidden is first shown
                                                       // by the block above, then dismissed here.
                                                       if (progress == 100 && progressDialog != null && progressDialog.isShowing() && ctxContext != null) {
                                                           progressDialog.dismiss();
                                                       }

                                                       // At completion, blocked network images are allowed
                                                       // again and the pull-to-refresh spinner is stopped.
                                                       if (progress == 100) {
                                                           baseWebView.getSettings().setBlockNetworkImage(false);
                                                           mPullBaseWebView.onRefreshComplete();
                                                       }

                                                   }

                                                   // 处理javascript中的alert
                                                   public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                                                       // Shows the message as a long toast instead of a
                                                       // dialog; result.cancel releases the waiting script,
                                                       // and returning true stops the default alert.
                                                       Log.i(TAG, "alert:" + message);
                                                       Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
                                                       result.cancel();
                                                       return true;
                                                   }

                                                   // Passes prompts to the default handling unchanged.
                                                   @Override
                                                   public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                                                             final JsPromptResult result) {

                                                           return super.onJsPrompt(view, url, message, defaultValue, result);
                                                   }

                                                   // Returning true means the page script waits until
                                                   // one of the two buttons calls confirm or cancel on
                                                   // result.
                                                   public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                                                       AlertDialog.Builder b = new AlertDialog.Builder(view.getContext()).setTitle("温馨提示").setMessage(message)
                                                               .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                                                                   public void onClick(DialogInterface dialog,
                                                                                       int which) {
                                                                       result.confirm();
                                                                   }
                                                               }).setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                                                                   public void onClick(DialogInterface dialog,
                                                                                       int which) {
                                                                       result.cancel();
                                                                   }
                                                               });
                                                       b.show();
                                                       return true;
                                                   }


                                                   /**
                                                    * 设置网页加载的标题
                                                    */
                                                   @Override
                                                   public void onReceivedTitle(WebView view, String title) {
                                                       // Requires the WebView's context to be an Activity.
                                                       // Titles containing "/h5" are not shown.
                                                       super.onReceivedTitle(view, title);
                                                       TextView apptitle = ((Activity) view.getContext()).findViewById(R.id.apptitle);
                                                       if (apptitle != null && IS_AUTO_GET_WEB_TITLE && !title.contains("/h5")) {
                                                           apptitle.setVisibility(View.VISIBLE);
                                                           apptitle.setText(title);
                                                       }
                                                   }

                                                   /**
                                                    * 设置网页加载的图标
                                                    */
                                                   @Override
                                                   public void onReceivedIcon(WebView view, Bitmap icon) {
                                                       super.onReceivedIcon(view, icon);
                                                   }
                                               }

        );

        // An empty url means nothing is loaded; postdata is sent as bytes in the platform default
        // charset.
        if (url.length() > 0) {

            if (postdata.length() > 0) {
                baseWebView.postUrl(url, postdata.getBytes());
                Log.i(TAG, "POST " + url);
            }else if(url.length() > 0) {
                baseWebView.loadUrl(url);
                Log.i(TAG, "GET " + url);
            }

        }
    }

    /**
     * Uses a fixed default title.
     */
    public  void newPage(String url){
        newPage(url,"汽车技师");
    }
    /**
     * Opens url in a new WebViewActivtiy, passing it and the title as the "URL" and "TITLE"
     * extras.
     */
    public  void newPage(String url,String title){
        Log.i(TAG, "newPage"+url);
        Intent intent = new Intent();
        intent.setClass(ctxContext, WebViewActivtiy.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE",title);
        ctxContext.startActivity(intent);
    }




    /**
     * Builds the suffix added to the stock user agent, with fields separated by "/". The C field
     * signs version, UID, session, timestamp and SECRET, so it changes every second and with each
     * login.
     */
    @SuppressLint("SimpleDateFormat")
    public static String  getUserAgent(){
        Log.i(TAG, "setBaseUserAgent");

        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = dateFormat.format(date);

        // For example, APP_VERSION "1.2", UID 7 and SESSION "s" give a key beginning "1.27s",
        // followed by the timestamp and SECRET.
        String key = InitClass.APP_VERSION + InitClass.UID + InitClass.SESSION + dateString + InitClass.SECRET; // 版本号 + UID + 会话 + 时间 + 秘钥串
        String codeString = InitClass.MD5(key); // MD5 key

        // Falls back to the "SerialNumber" entry when PHONE_INFO has no "IMEI"; if both are
        // missing, String.format writes "null" in the D field.
        String IMEI = PHONE_INFO.get("IMEI");
        if (IMEI == null) IMEI = PHONE_INFO.get("SerialNumber");
        String useragent = " "
                + String.format("AutoTech/%s/U:%s/S:%s/T:%s/C:%s/D:%s/P:%s/V:%s/CL:%s",
                InitClass.APP_VERSION, UID, InitClass.SESSION, dateString, codeString,
                IMEI,  // IMEI
                Build.MODEL, // 设备型号
                Build.VERSION.RELEASE, // 系统版本
                InitClass.CHANNEL_CODE // 渠道号
        );
        return useragent;
    }

    /**
     * Same as setBaseUserAgent but acts on webView. initWebView points both fields at the same
     * view.
     */
    public void setUserAgent() {
        // The stock agent is captured only once; later calls rebuild the suffix on that saved
        // base.
        if(APP_USER_AGENT_DEFAULT.isEmpty())
            APP_USER_AGENT_DEFAULT = webView.getSettings().getUserAgentString();
        String useragent = APP_USER_AGENT_DEFAULT+InitClass.getUserAgent();
        Log.i(TAG, "UserAgent:" + APP_USER_AGENT_DEFAULT);
        webView.getSettings().setUserAgentString(useragent);
    }

    /**
     * Replaces the agent string each time rather than appending, so repeated calls from
     * onProgressChanged do not make it grow.
     */
    public void setBaseUserAgent() {
        Log.i(TAG, "setBaseUserAgent");
        if(APP_USER_AGENT_DEFAULT.isEmpty())
            APP_USER_AGENT_DEFAULT = baseWebView.getSettings().getUserAgentString();
        String useragent = APP_USER_AGENT_DEFAULT+InitClass.getUserAgent();
        Log.i(TAG, "UserAgent:"+APP_USER_AGENT_DEFAULT);
        baseWebView.getSettings().setUserAgentString(useragent);
    }

    /**
     * Returns the lowercase hex MD5 of inStr, or an empty string if the MD5 algorithm cannot be
     * obtained.
     */
    public static String MD5(String inStr) {

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }


        // Each char is cast to a byte, which keeps only its low 8 bits, so the digest covers one
        // byte per char.
        char[] charArray = inStr.toCharArray();

        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff maps a signed byte into 0 to 255, so byte -1 becomes 255 and is
            // written "ff".
            int val = md5Bytes[i] & 0xff;

            // Values under 16 get a leading zero, so 10 becomes "0a" and the result is always 32
            // characters long.
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }




    /**
     * Prefixes path with APP_FILE_PATH, creates the directory if it is missing, and returns the
     * combined path.
     */
    public String getPath(String path) {
        path = InitClass.APP_FILE_PATH+path;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }


    /**
     * ctx is not used; this acts on webView, so initWebView must have run.
     */
    public void clearCache(Context ctx) {
        webView.clearCache(true);//清除webview缓存
        webView.clearHistory();//清除历史记录
    }


    /**
     * 清除cookie
     *
     * @param ctx
     */
    public void clearCookie(Context ctx) {
        // The sync manager is created and started before all cookies are removed through
        // CookieManager.
        CookieSyncManager.createInstance(ctx);  //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().startSync(); // sync the first time
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    /**
     * 清除缓存和cookie
     *
     * @param ctx
     */
    public void clearAll(Context ctx) {
        clearCache(ctx);
        clearCookie(ctx);
    }


    /**
     * Needs mPullBaseWebView, so it must not be called before initWebView.
     */
    public void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullBaseWebView.setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 gives an empty label instead of the epoch date.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * JSONDATA must be a JSON object with a "rightUrl" path; missing JSON or a missing key is
     * caught and logged, and no screen is opened.
     */
    public void newInter (Context context,String JSONDATA) {

        try {
            JSONObject json = new JSONObject(JSONDATA);

            Intent intent=new Intent(context, WebViewActivtiy.class);

            // rightUrl is appended to SITE_URL, so it should start with "/".
            intent.putExtra("URL",InitClass.SITE_URL+json.getString("rightUrl"));

            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Scans every installed package and compares names without regard to case; returns false when
     * none match.
     */
    public static boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for(int i = 0; i < pinfo.size(); i++){
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
                return true;
            }
        }
        return false;
    }
    /**
     * Checks for one fixed package name via isAvilible.
     */
    public static boolean checkInstallWX(Context context){

        return isAvilible(context, "com.tencent.mm");

    }
    /**
     * Hands the toast to AsyncRun as a Runnable and uses ctxStaticContext, so an InitClass must
     * have been constructed.
     */
    public static void showMsg(final String msg){

        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctxStaticContext, msg, Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Same as the one-argument form but uses the given ctx.
     */
    public static void showMsg(final String msg , final Context ctx){

        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Same as showMsg but places the toast at the center of the screen.
     */
    public static void showMsgCenter(final String msg){
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctxStaticContext, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Clears the in-memory UID and session, then writes empty or zero values for the stored user
     * info, uid, session, avatar and nickname keys.
     */
    public static void Logout() {

        InitClass.UID = 0;
        InitClass.SESSION = "";

        TAPreferenceConfig.getPreferenceConfig(ctxStaticContext).setString("userinfo", "");
        TAPreferenceConfig.getPreferenceConfig(ctxStaticContext).setInt("uid", 0);
        TAPreferenceConfig.getPreferenceConfig(ctxStaticContext).setString("session", "");
        TAPreferenceConfig.getPreferenceConfig(ctxStaticContext).setString("avatar", "");
        TAPreferenceConfig.getPreferenceConfig(ctxStaticContext).setString("nickname", "");
    }

    /**
     * Allows 100 years of range, shows messages as "yyyy-MM-dd HH:mm", and reports only the
     * confirmed choice through onSureLisener.
     */
    public void showDatePickDialog(DateType type, OnSureLisener onSureLisener) {

        DatePickDialog dialog = new DatePickDialog(ctxContext);
        //设置上下年分限制
        dialog.setYearLimt(100);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(onSureLisener);
        dialog.show();
    }


    /**
     * Defaults the selected index to "0".
     */
    public static void ImagesViewPage(Context context,String imgs){
        ImagesViewPage(context,imgs,"0");
    }
    public static void ImagesViewPage(Context context,String imgs,String selected){
        Log.i(TAG, "ImagesViewPage:"+imgs+" selected: "+selected);
        Intent intent = new Intent(context, ViewPagerActivity.class);
        if(imgs.startsWith("[")) {
            intent.putExtra("images", imgs);
        }else{
            if(imgs.startsWith("/")){
                intent.putExtra("image", "file://"+imgs);
            }else {
                intent.putExtra("image", imgs);
            }
        }
        intent.putExtra("index",selected);
        context.startActivity(intent);
    }

    /**
     * Delayed is passed as a long extra to killSelfService.
     */
    public static void restartAPP(Context context ,long Delayed){
        // 启动负责重启的服务，传入自身包名和延迟时间
        Intent intent1 = new Intent(context, killSelfService.class);
        intent1.putExtra("PackageName", context.getPackageName());
        intent1.putExtra("Delayed", Delayed);
        // The service must be started before the process is killed, because the current process
        // cannot do anything after killProcess.
        context.startService(intent1);
        // 杀死自身进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
