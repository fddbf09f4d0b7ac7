/*
 * Robolectric tests for LoginActivtiy: a successful login from app start, the field checks and a
 * server refusal, the register and reset buttons, pressing back twice to exit, and the SMS code
 * button with its countdown. setUp calls TestEnv.useServer and builds a fresh login screen, and
 * tests that need MainActivity's request build their own. Server replies come back asynchronously,
 * so tests wait on them with TestEnv.await and awaitToast.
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

import android.view.KeyEvent;
import android.widget.Button;

import com.vellaren.technician.activity.FindpassActivtiy;
import com.vellaren.technician.activity.LoginActivtiy;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.technician.activity.RegActivtiy;
import com.vellaren.technician.fragment.TabFragment1;
import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivtiy login;

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
        login = Robolectric.buildActivity(LoginActivtiy.class).setup().get();
    }

    @Test
    public void loginFromStartSavesUserAndReloadsTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a stored login, MainActivity asks for login for a result. That intent is reused
        // so the login result can be handed back to it.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        login = Robolectric.buildActivity(LoginActivtiy.class, asked.intent).setup().get();
        final String phone = TestEnv.newPhone();
        // The account is created through TestEnv first, so the login request has a user to match.
        TestEnv.register(phone, "secret");
        type(login, R.id.phone, phone);
        type(login, R.id.password, "secret");
        login.findViewById(R.id.login).performClick();
        await(finishing(login));
        // A successful login ends with result code 4 and fills InitClass and the stored
        // preferences with the user's data.
        assertEquals(4, shadowOf(login).getResultCode());
        assertEquals(phone, InitClass.USERNAME);
        assertTrue(InitClass.UID > 0);
        TAPreferenceConfig config = TAPreferenceConfig.getPreferenceConfig(login);
        assertEquals(InitClass.UID, config.getInt("uid", 0));
        assertEquals(InitClass.SESSION, config.getString("session", ""));
        // The chat login uses "t_" + phone as its user id.
        assertEquals("t_" + phone, EMClient.getInstance().getCurrentUser());
        assertTrue(ShadowLog.getLogsForTag("InitClass").toString().contains("setAlias：code 0 " + phone));

        TabFragment1 tab = TestEnv.fragment(main, TabFragment1.class);
        // Handing the login result to MainActivity must reload the first tab's web view exactly
        // once, now with the new session in its user agent.
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(1, shadowOf(tab.initclass.baseWebView).getReloadInvocations());
        assertTrue(tab.initclass.baseWebView.getSettings().getUserAgentString().contains("/S:" + InitClass.SESSION + "/"));
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusal() throws Exception {
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, TestEnv.newPhone());
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither failed field check puts anything into DataParams.
        assertTrue(login.DataParams.isEmpty());
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password is refused by the server, the refusal shows as a toast, and the screen
        // stays open.
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void buttonsOpenRegistrationAndResetAndBackTwiceExits() {
        login.findViewById(R.id.reg).performClick();
        assertEquals(RegActivtiy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.findpass).performClick();
        assertEquals(FindpassActivtiy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A live MainActivity lets the test see that the second back press finishes it too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sendSmsMakesCodeAndCountsDown() throws Exception {
        final String phone = TestEnv.newPhone();
        Button button = login.findViewById(R.id.sendSms);
        button.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        type(login, R.id.phone, phone);
        button.performClick();
        awaitToast("短信发送成功");
        // The backend recorded a six-character code for this phone.
        assertEquals(6, TestEnv.server.sentCode(phone).length());
        assertFalse(button.isEnabled());
        // The button stays disabled during the countdown. After 61 seconds of looper time it is
        // enabled again with its original label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
