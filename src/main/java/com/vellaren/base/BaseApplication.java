/*
 * Runs once when the process starts. It publishes itself through getInstance and copies the saved
 * login and car model from the settings into InitClass's static fields. It also tracks each
 * activity from creation to destruction so finishAll can close them.
 */
package com.vellaren.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vellaren.ta.util.config.TAPreferenceConfig;
import com.vellaren.utils.InitClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities and, at start, restores the saved login into InitClass.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this application to anything the rest of onCreate
        // starts.
        instance = this;
        TAPreferenceConfig config = TAPreferenceConfig.getPreferenceConfig(this);
        InitClass.InitConstant();
        try {
            // A missing package info only logs, and APP_VERSION is left unchanged.
            InitClass.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 when no uid was saved; MainActivity treats UID 0 as nobody logged in and opens the
        // login screen.
        InitClass.UID = config.getInt("uid", 0);
        // The string fields fall back to empty strings.
        InitClass.SESSION = config.getString("session", "");
        InitClass.USERNAME = config.getString("username", "");
        InitClass.NICKNAME = config.getString("nickname", "");
        InitClass.AVATAR = config.getString("avatar", "");
        InitClass.CAR_MODELS_ID = config.getString("car_models_id", "");
        InitClass.CAR_MODELS_NAME = config.getString("car_models_name", "");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    /** Finishes every open activity, which closes the app. */
    public void finishAll() {
        // Loops over a copy, so onActivityDestroyed removing entries from the list cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
