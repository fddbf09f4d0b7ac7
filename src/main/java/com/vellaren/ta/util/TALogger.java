/*
 * Debug log helper; a null message is logged as the text "null".
 */
package com.vellaren.ta.util;

import android.util.Log;

public class TALogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
