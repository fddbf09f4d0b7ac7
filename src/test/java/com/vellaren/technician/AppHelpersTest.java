/*
 * Robolectric tests for helpers around the main screen: the messages tab and chat screen, the
 * image viewer, the date-time picker dialog, restart through killSelfService, logout, the signed
 * user agent, folder creation and the WeChat entry. Each test runs after TestEnv.useServer() and
 * drives activities built by Robolectric. The main looper is advanced by hand, so posted work and
 * delayed tasks run only when a test idles it. Several tests assign InitClass static fields such
 * as UID, USERNAME, SESSION and SECRET directly, so the values they check come from those
 * assignments rather than from a login.
 */
package com.vellaren.technician;

import static com.vellaren.technician.TestEnv.find;
import static com.vellaren.technician.TestEnv.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vellaren.chat.ui.ChatActivity;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.technician.activity.ViewPagerActivity;
import com.vellaren.technician.wxapi.WXEntryActivity;
import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;
import com.vellaren.utils.killSelfService;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /**
     * The Robolectric application serves as the context for the restart, preferences, the package
     * check and the folder path.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
    }

    @Test
    public void messagesTabOpensChatThatSendsText() {
        // These lines set the logged-in user by hand. With NICKNAME empty, the chat intent's
        // fromNickname is expected to fall back to USERNAME.
        InitClass.UID = 1;
        InitClass.USERNAME = "13800000000";
        InitClass.NICKNAME = "";
        // A fresh peer id has no EaseUser entry, so its nickname in the chat intent should be the
        // id itself.
        String peer = "t_" + TestEnv.newPhone();
        EMClient.getInstance().receiveTextMessage(peer, "你好");
        EMClient.getInstance().receiveTextMessage("t_known", "hi");
        // Only t_known gets a registered nickname and avatar, and the first click must carry both
        // into the chat intent.
        EaseUserUtils.users.put("t_known", new EaseUser("张师傅", "http://127.0.0.1/a.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the conversation list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) TestEnv.fragment(main, EaseConversationListFragment.class).getView();
        // Rows read as "id: last text". Positions are searched for rather than assumed, and a row
        // that never shows keeps -1.
        int known = -1, unknown = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals("t_known: hi")) known = i;
            if (list.getAdapter().getItem(i).equals(peer + ": 你好")) unknown = i;
        }
        shadowOf(list).performItemClick(known);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("张师傅", intent.getStringExtra("toNickname"));
        assertEquals("http://127.0.0.1/a.png", intent.getStringExtra("toAvatar"));
        shadowOf(list).performItemClick(unknown);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(peer, intent.getStringExtra("userId"));
        assertEquals(peer, intent.getStringExtra("toNickname"));
        assertEquals("13800000000", intent.getStringExtra("fromNickname"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        android.view.View screen = chat.getWindow().getDecorView();
        // The chat screen's text starts with the peer id as its title, followed by the received
        // message row.
        assertTrue(texts(screen).startsWith(peer + " " + peer + ": 你好 "));
        // Sending while the input is still empty must add nothing, so the conversation keeps only
        // the one received message.
        find(screen, Button.class, "发送").performClick();
        assertEquals(1, EMClient.getInstance().getConversation(peer).getAllMessages().size());
        find(screen, EditText.class, null).setText("在的");
        find(screen, Button.class, "发送").performClick();
        // Idling lets the sent message reach the screen before its row is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(screen).contains("13800000000: 在的"));
    }

    @Test
    public void messageDeliveredWhileMessagesTabIsOpenShowsInList() throws Exception {
        InitClass.UID = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test switches to the 消息 tab before the message arrives, so it covers a list that is
        // already on screen.
        find(main.getWindow().getDecorView(), TextView.class, "消息").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) TestEnv.fragment(main, EaseConversationListFragment.class).getView();
        final String peer = "t_" + TestEnv.newPhone();
        EMClient.getInstance().receiveTextMessage(peer, "到店了");
        // Delivery can reach the list later, so this polls until the last row is the new
        // conversation.
        TestEnv.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0
                        && list.getAdapter().getItem(list.getAdapter().getCount() - 1).equals(peer + ": 到店了");
            }
        });
    }

    @Test
    public void imagesOpenAtTheSelectedPage() throws Exception {
        String logo = InitClass.API_URL + "/logo/vw.png";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This throws away whatever MainActivity started on launch, so the next read returns the
        // intent that ImagesViewPage starts.
        shadowOf(main).getNextStartedActivity();
        // A JSON array of three URLs with index "2" should open the pager on its third page.
        InitClass.ImagesViewPage(main, "[\"" + logo + "\",\"" + logo + "\",\"" + logo + "\"]", "2");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class, null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // A single non-array string goes through as the image extra with index "0".
        InitClass.ImagesViewPage(main, logo);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(logo, intent.getStringExtra("image"));
        assertEquals("0", intent.getStringExtra("index"));
        InitClass.ImagesViewPage(main, "/sdcard/a.png");
        assertEquals("file:///sdcard/a.png", shadowOf(main).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void datePickerHandsThePickedDate() {
        // A one-element array lets the anonymous listener store the date it receives.
        final Date[] picked = new Date[1];
        new InitClass(Robolectric.buildActivity(MainActivity.class).setup().get())
                .showDatePickDialog(DateType.TYPE_ALL, new OnSureLisener() {
                    public void onSure(Date date) {
                        picked[0] = date;
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View screen = dialog.getWindow().getDecorView();
        assertTrue(texts(screen).contains("选择时间"));
        find(screen, DatePicker.class, null).updateDate(2026, Calendar.MARCH, 5);
        find(screen, TimePicker.class, null).setCurrentHour(9);
        find(screen, TimePicker.class, null).setCurrentMinute(30);
        // The dialog shows the current pick as yyyy-MM-dd HH:mm.
        assertTrue(texts(screen).contains("2026-03-05 09:30"));
        find(screen, Button.class, "确定").performClick();
        Calendar c = Calendar.getInstance();
        c.setTime(picked[0]);
        // Calendar.MONTH counts from zero, so 5 March 2026 at 09:30 reads back as "2026-2-5 9:30".
        assertEquals("2026-2-5 9:30", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-"
                + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void restartRelaunchesTheAppAfterTheDelay() {
        // restartAPP starts a service, and its intent is replayed into a real killSelfService
        // below.
        InitClass.restartAPP(app, 3000);
        Intent intent = shadowOf(app).getNextStartedService();
        killSelfService service = Robolectric.buildService(killSelfService.class, intent).create().startCommand(0, 1).get();
        // After 2900 ms the 3000 ms post has not fired, so nothing has started. Another 200 ms,
        // 3100 ms in total, passes the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The launch intent for the app's package resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void logoutMakesTheNextStartAskForLogin() {
        // A stored uid and session followed by app.onCreate() acts as a cold start with a saved
        // login, after which MainActivity starts no other activity.
        TAPreferenceConfig config = TAPreferenceConfig.getPreferenceConfig(app);
        config.setInt("uid", 9);
        config.setString("session", "s9");
        app.onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        InitClass.Logout();
        // Logout stores an empty session rather than removing the key, otherwise the default "x"
        // would come back.
        assertEquals("", config.getString("session", "x"));
        // A second cold start loads UID 0, and MainActivity then opens the login screen.
        app.onCreate();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, InitClass.UID);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivtiy"));
    }

    @Test
    public void userAgentCarriesTheSignature() throws Exception {
        InitClass.UID = 7;
        InitClass.SESSION = "abc";
        InitClass.SECRET = "key";
        String ua = InitClass.getUserAgent();
        // SECRET is reset at once, so later tests sharing these statics do not sign with this key.
        InitClass.SECRET = "";
        // T is captured up to the next slash and C as word characters. D and CL must be null here,
        // while P and V may be any text.
        Matcher m = Pattern.compile(" AutoTech/1\\.0/U:7/S:abc/T:([^/]+)/C:(\\w+)/D:null/P:.+/V:.+/CL:null").matcher(ua);
        assertTrue(ua, m.matches());
        // C must be the MD5 of "1.0" (as in the AutoTech/1.0 prefix), uid 7, session abc, T and
        // secret key joined, that is "1.07abc" + T + "key".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("1.07abc" + m.group(1) + "key").getBytes("UTF-8"));
        // %032x pads the digest back to 32 hex digits, because BigInteger drops leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(2));
    }

    @Test
    public void getPathMakesTheFolder() {
        // getPath appends the name to APP_FILE_PATH and must leave that folder on disk.
        String path = new InitClass(app).getPath("img");
        assertEquals(InitClass.APP_FILE_PATH + "img", path);
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void weChatCallbackClosesAndInstallIsDetected() {
        // The WeChat callback activity is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // checkInstallWX turns true only once a package named com.tencent.mm is installed in the
        // shadow package manager.
        assertFalse(InitClass.checkInstallWX(app));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertTrue(InitClass.checkInstallWX(app));
    }
}
