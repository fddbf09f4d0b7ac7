/*
 * Robolectric tests for RegActivtiy and FindpassActivtiy: the form checks both share, registration
 * started from the login screen with its result passed up to MainActivity, a password reset
 * followed by login with the new password, and an HTML error reply from the server.
 * checksFieldsInOrder drives both forms through the same five messages. The error test points
 * InitClass.API_URL at a local HttpServer and collects uncaught exceptions from any thread.
 */
package com.vellaren.technician;

import static com.vellaren.technician.TestEnv.await;
import static com.vellaren.technician.TestEnv.awaitToast;
import static com.vellaren.technician.TestEnv.finishing;
import static com.vellaren.technician.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vellaren.technician.activity.FindpassActivtiy;
import com.vellaren.technician.activity.LoginActivtiy;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.technician.activity.RegActivtiy;
import com.vellaren.technician.fragment.TabFragment1;
import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The form's fields, in the order its checks name them. */
    private static final int[] FIELDS = {R.id.phone, R.id.sms_code, R.id.password, R.id.password2};

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
    }

    /** Fills the form one field at a time and checks the message each missing field gives. */
    private static void checksFieldsInOrder(Activity screen, Runnable submit) {
        // The fifth message, the password mismatch, only appears once all four fields are filled.
        String[] messages = {"请输入手机号", "请输入验证码", "请设置密码", "请再次输入密码", "两次密码输入不正确"};
        for (int i = 0; i < messages.length; i++) {
            submit.run();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Each round fills the field the last toast named. password2 gets "2" against password
            // "1", so the fifth submit hits the mismatch check. At i == 4, past FIELDS, nothing is
            // filled.
            if (i < FIELDS.length) type(screen, FIELDS[i], i == 3 ? "2" : "1");
        }
    }

    @Test
    public void registerFromLoginScreenLogsInAndReloadsTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen is opened for a result, so results can be passed back from registration to
        // login and from login to MainActivity.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        LoginActivtiy login = Robolectric.buildActivity(LoginActivtiy.class, asked.intent).setup().get();
        login.findViewById(R.id.reg).performClick();
        ShadowActivity.IntentForResult toReg = shadowOf(login).getNextStartedActivityForResult();
        final RegActivtiy reg = Robolectric.buildActivity(RegActivtiy.class, toReg.intent).setup().get();
        checksFieldsInOrder(reg, new Runnable() {
            public void run() {
                reg.findViewById(R.id.reg).performClick();
            }
        });
        final String phone = TestEnv.newPhone();
        type(reg, R.id.phone, phone);
        reg.findViewById(R.id.sendSms).performClick();
        awaitToast("短信发送成功");
        // The chosen code always differs from the one sent, so the server must reject it.
        type(reg, R.id.sms_code, "000000".equals(TestEnv.server.sentCode(phone)) ? "111111" : "000000");
        type(reg, R.id.password, "pw1");
        type(reg, R.id.password2, "pw1");
        reg.findViewById(R.id.reg).performClick();
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());

        // The real code sent to this phone is typed this time.
        type(reg, R.id.sms_code, TestEnv.server.sentCode(phone));
        reg.findViewById(R.id.reg).performClick();
        await(finishing(reg));
        assertEquals(4, shadowOf(reg).getResultCode());
        assertEquals(phone, InitClass.USERNAME);
        assertEquals(InitClass.SESSION, TAPreferenceConfig.getPreferenceConfig(reg).getString("session", ""));

        // Returning the registration result closes the login screen. Passing the login's result on
        // to MainActivity then reloads the first tab once.
        shadowOf(login).receiveResult(toReg.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertTrue(login.isFinishing());
        TabFragment1 tab = TestEnv.fragment(main, TabFragment1.class);
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(1, shadowOf(tab.initclass.baseWebView).getReloadInvocations());
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        final String phone = TestEnv.newPhone();
        TestEnv.register(phone, "old");
        // The reset screen is built with no intent, unlike the registration flow.
        final FindpassActivtiy reset = Robolectric.buildActivity(FindpassActivtiy.class).setup().get();
        checksFieldsInOrder(reset, new Runnable() {
            public void run() {
                reset.findViewById(R.id.reg).performClick();
            }
        });
        type(reset, R.id.phone, phone);
        reset.findViewById(R.id.sendSms).performClick();
        awaitToast("短信发送成功");
        type(reset, R.id.sms_code, TestEnv.server.sentCode(phone));
        type(reset, R.id.password, "new");
        type(reset, R.id.password2, "new");
        reset.findViewById(R.id.reg).performClick();
        // The reset screen finishes and its success toast appears.
        await(finishing(reset));
        awaitToast("密码重置成功");

        // Login with the new password succeeds with result code 4.
        LoginActivtiy login = Robolectric.buildActivity(LoginActivtiy.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, "new");
        login.findViewById(R.id.login).performClick();
        await(finishing(login));
        assertEquals(4, shadowOf(login).getResultCode());
    }

    @Test
    public void errorPageReplyFailsTheCallWithoutCrashing() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer errors = HttpServer.create(new InetSocketAddress(0), 0);
        errors.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // A length of 0 sends a body of unknown length, and the body is an HTML page
                // instead of the reply the app parses.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write("<html>502 Bad Gateway</html>".getBytes("UTF-8"));
                ex.close();
            }
        });
        errors.start();
        InitClass.API_URL = "http://127.0.0.1:" + errors.getAddress().getPort();
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        // Exceptions thrown on any thread, including background request threads, are recorded here
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            RegActivtiy reg = Robolectric.buildActivity(RegActivtiy.class).setup().get();
            for (int id : FIELDS) type(reg, id, "1");
            // Both requests go out, and the error toast below is waited for.
            reg.findViewById(R.id.sendSms).performClick();
            reg.findViewById(R.id.reg).performClick();
            awaitToast("接口调用错误");
            // This gives late failures time to reach the handler before it is removed.
            Thread.sleep(300);
        } finally {
            // The finally block always restores the default handler and stops the server, even
            // when the toast never comes.
            Thread.setDefaultUncaughtExceptionHandler(null);
            errors.stop(0);
        }
        assertEquals("[]", crashes.toString());
    }
}
