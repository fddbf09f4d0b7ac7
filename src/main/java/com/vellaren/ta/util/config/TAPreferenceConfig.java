/*
 * Reads and writes the app's settings in the private "config" SharedPreferences file through one
 * shared instance, rebuilt only when a different application context is passed in.
 */
package com.vellaren.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class TAPreferenceConfig {

    private static TAPreferenceConfig instance;
    private final Context context;
    private final SharedPreferences preferences;

    private TAPreferenceConfig(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The one instance for the application; a null context returns the instance already made. */
    public static TAPreferenceConfig getPreferenceConfig(Context context) {
        // Holding the application context rather than the caller's keeps an activity from being
        // retained by the static instance.
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new TAPreferenceConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a following
        // getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
