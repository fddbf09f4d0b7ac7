package com.vellaren.technician;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.ApiServer;

/** Points the app at an in-process ApiServer, as the README's start does. */
public class TestEnv {

    public static ApiServer server;
    private static int phones = 0;

    /** Starts the server once and sets the app's SYSTEM_ENV to "test" on it. */
    public static void useServer() throws Exception {
        if (server == null) server = new ApiServer(0);
        InitClass.SITE_URL_TEST = InitClass.API_URL_TEST = "http://127.0.0.1:" + server.port();
        TAPreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication()).setString("SYSTEM_ENV", "test");
        InitClass.InitConstant();
    }

    /** Runs the main looper until the condition holds, as the app's request threads answer. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    public static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts a view tree shows, in order. */
    public static String texts(View view) {
        if (view.getVisibility() == View.GONE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        if (view instanceof WebView) return "[page " + ((WebView) view).getUrl() + "] ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first view of that type in a view tree, showing that text when one is given. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity's fragment of that type. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return String.format("138%08d", ++phones);
    }

    /** Registers a user on the server directly, as another device would; returns the session. */
    public static String register(String phone, String password) throws Exception {
        call("GET", "/passport/sendsms/" + phone, null);
        String reply = call("POST", "/passport/reg", "username=" + phone + "&password=" + password + "&sms_code=" + server.sentCode(phone));
        return new JSONObject(reply).getJSONObject("data").getString("session");
    }

    private static String call(String method, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(InitClass.API_URL + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.next();
    }
}
