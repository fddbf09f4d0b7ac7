/*
 * Forwards debug log calls to TALogger.d, passing tag and message unchanged.
 */
package com.vellaren.utils;

import com.vellaren.ta.util.TALogger;

public class LogUtil {

    public static void d(String tag, String msg) {
        TALogger.d(tag, msg);
    }
}
