/*
 * Base screen that the app's activities extend: it keeps a reference to itself and a map of
 * request parameters, and offers toasts, the shared settings and a class-name label. The toast
 * helpers can be called from a request's handler thread because they reach the main thread through
 * InitClass or AsyncRun.
 */
package com.vellaren.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.AsyncRun;
import com.vellaren.utils.InitClass;

import java.util.HashMap;

/**
 * Base of the app's screens.
 */
public class BaseA extends FragmentActivity {

    public BaseA objContent;
    /** Parameters of the screen's next request. */
    public HashMap<String, String> DataParams = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so it is null until onCreate has run.
        objContent = this;
    }

    /** Shows a toast; safe to call from a request's handler thread. */
    public void showMsg(String msg) {
        InitClass.showMsg(msg, this);
    }

    /**
     * Like showMsg but long and centred; AsyncRun runs it at once on the main thread or posts it
     * there from any other thread.
     */
    public void showMsgCenter(final String msg) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseA.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public TAPreferenceConfig getCurrentConfig() {
        return TAPreferenceConfig.getPreferenceConfig(this);
    }

    public String getModuleName() {
        return getClass().getSimpleName();
    }
}
