/*
 * Builds the main screen: the five tab fragments are added to one container and hidden in a single
 * transaction, and each gets a text label in the bottom bar. showTab then shows one fragment and
 * colours its label. While the activity exists it relays each chat message delivery as a refresh
 * event. After a successful login it posts a "Refresh" event on the EventBus.
 */
package com.vellaren.technician.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaren.base.BaseA;
import com.vellaren.technician.R;
import com.vellaren.technician.datas.WebViewEvent;
import com.vellaren.technician.fragment.TabFragment1;
import com.vellaren.technician.fragment.TabFragment2;
import com.vellaren.technician.fragment.TabFragment3;
import com.vellaren.technician.fragment.TabFragment4;
import com.vellaren.technician.fragment.TabFragment5;
import com.vellaren.utils.InitClass;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The start: five tabs under a bottom bar, one shown at a time. Asks for login when nobody is
 * logged in.
 */
public class MainActivity extends BaseA {

    private static final int REQUEST_LOGIN = 1;
    /**
     * Order matters: index i is tab i in the bar and titles[i], and index 0 is shown first.
     */
    private final Fragment[] tabs = {new TabFragment5(), new TabFragment1(), new TabFragment2(),
            new TabFragment3(), new TabFragment4()};
    private LinearLayout bar;
    // A message delivered by the chat service refreshes the 消息 tab.
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            EventBus.getDefault().post(new WebViewEvent("CatMsgRefresh"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew below, so no saved fragment is restored beside them.
        super.onCreate(null);
        setContentView(R.layout.mainactivity);
        bar = findViewById(R.id.tabs);
        // Parallel to tabs; both arrays must keep the same length and order.
        String[] titles = {"正品直购", getString(R.string.bottom_1), getString(R.string.bottom_2), "消息", "我的"};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Every fragment is added hidden, so showTab only has to toggle visibility rather than
            // add or replace fragments.
            transaction.add(R.id.container, tabs[i]).hide(tabs[i]);
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // A final copy of i for the click listener to capture.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        transaction.commit();
        showTab(0);
        // Paired with the removal in onDestroy, so the chat client stops calling into this
        // activity once it is gone.
        EMClient.getInstance().addMessageListener(messageListener);
        // UID 0 is the default BaseApplication loads when no uid was saved.
        if (InitClass.UID == 0) {
            startActivityForResult(new Intent(this, LoginActivtiy.class), REQUEST_LOGIN);
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Relies on the bar's i-th child being the label added for tabs[i]; the selected label
            // is orange, the rest dark grey.
            if (i == index) transaction.show(tabs[i]); else transaction.hide(tabs[i]);
            ((TextView) bar.getChildAt(i)).setTextColor(i == index ? Color.rgb(230, 81, 0) : Color.DKGRAY);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logged in: the web tabs reload with the new session.
        if (requestCode == REQUEST_LOGIN && resultCode == 4) {
            EventBus.getDefault().post(new WebViewEvent("Refresh"));
        }
    }
}
