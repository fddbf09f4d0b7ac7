/*
 * Checks MainActivity's tab bar: five titled tabs, one visible fragment at a time, a login request
 * on start when no login is stored, and the fragment count after the activity is recreated.
 */
package com.vellaren.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaren.technician.activity.LoginActivtiy;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.technician.fragment.TabFragment3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.useServer();
    }

    @Test
    public void startShowsFiveTabsAndAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.append(((TextView) bar.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("正品直购 询价 交易 消息 我的 ", titles.toString());
        // Only the first tab's fragment is visible at start.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
        bar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // After tapping the fourth title, at index 3, fragment 3 is the only visible one and it is
        // a TabFragment3.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 3, tabs.get(i).isVisible());
        }
        assertTrue(tabs.get(3) instanceof TabFragment3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivtiy.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recreatedMainHoldsOneSetOfTabsAndOneMessageList() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        // Six fragments are expected, which the test name reads as five tabs plus one message
        // list. Recreating the activity must not add a second set.
        assertEquals(6, main.get().getSupportFragmentManager().getFragments().size());
    }
}
