/*
 * Starts the app under Robolectric and prints what each screen shows: MainActivity first, then the
 * login screen if MainActivity launched one. Output goes to standard out, and the test asserts
 * nothing.
 */
package com.vellaren.technician;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vellaren.technician.activity.LoginActivtiy;
import com.vellaren.technician.activity.MainActivity;
import com.vellaren.utils.InitClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the backend stand-in, then the app under Robolectric, printing its screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestEnv.useServer();
        System.out.println("Backend stand-in: " + InitClass.API_URL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main);
        // A null intent means MainActivity started nothing, for example when a login is already
        // stored, so only one screen prints.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            print(Robolectric.buildActivity(LoginActivtiy.class, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        // Idling first lets posted layout and data work finish before the text is collected.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.getClass().getSimpleName() + " shows: "
                + TestEnv.texts(activity.getWindow().getDecorView()));
    }
}
