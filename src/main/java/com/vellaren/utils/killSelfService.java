/*
 * Relaunches an app after a delay, with onStartCommand reading the package name and delay from the
 * start intent and posting one task on a Handler that later opens that package's launch activity
 * and stops the service.
 */
package com.vellaren.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Started by InitClass.restartAPP: after Delayed ms it starts PackageName's launch activity and
 * stops itself.
 */
public class killSelfService extends Service {

    /**
     * The no-argument constructor binds the Handler to the looper of the thread that builds the
     * service, which is the main thread for a started service.
     */
    private final Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent.getStringExtra("PackageName");
        // A missing Delayed extra reads as 0, so the relaunch runs as soon as the looper is free.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                // A service is not an activity context, so the launch needs FLAG_ACTIVITY_NEW_TASK
                // to start an activity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
                stopSelf();
            }
        }, intent.getLongExtra("Delayed", 0));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
