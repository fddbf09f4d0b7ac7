/*
 * A title-less dialog with a spinner and a message. It is made only through create, which sets the
 * message, whether it can be cancelled and what runs on cancel.
 */
package com.vellaren.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress box: a spinner and a message.
 */
public class CustomProgress extends Dialog {

    private final TextView message;

    private CustomProgress(Context context) {
        super(context);
        // Must come before setContentView, which the window requires of feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // Paddings are raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(30, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public static CustomProgress create(Context context, CharSequence message, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.message.setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Changes the text of a dialog already made, e.g. while it is showing.
     */
    public void setMessage(String msg) {
        message.setText(msg);
    }
}
