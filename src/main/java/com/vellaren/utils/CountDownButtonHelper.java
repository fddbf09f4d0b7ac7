/*
 * Wraps one CountDownTimer around a button; max and interval are seconds, and start both disables
 * the button and starts the count.
 */
package com.vellaren.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a button and counts down on it, then restores its text and enables it again.
 */
public class CountDownButtonHelper {

    public interface OnFinishListener {
        void finish();
    }

    private final Button button;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows "60秒".
                button.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                // The listener is read when the count ends, so it may be set after start.
                if (listener != null) {
                    listener.finish();
                }
            }
        };
        this.button = button;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }
}
