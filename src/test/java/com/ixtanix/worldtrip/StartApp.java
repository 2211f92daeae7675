package com.ixtanix.worldtrip;

import android.app.Activity;

import com.ixtanix.worldtrip.module.common.activity.LauncherActivity;

import org.junit.Test;

/**
 * The start command's host (README): starts the program as Android does (CustomApplication, then LauncherActivity)
 * against the server replacement, follows the screens it opens and prints each one with its texts.
 * Not a test: `mvn -B test` doesn't pick it up; the start command names it.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        System.out.println("-- first launch");
        run();
        System.out.println("-- the user opens the app again");
        run();
    }

    /** Starts the launcher and follows the screens the app opens by itself. */
    private void run() {
        Activity screen = open(LauncherActivity.class);
        print(screen);
        for (int i = 0; i < 10; i++) {
            advance(600);
            Activity next = next();
            if (next == null) {
                break;
            }
            screen = next;
            print(screen);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }
}
