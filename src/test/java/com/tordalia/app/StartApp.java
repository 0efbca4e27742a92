/*
 * Run as a single test: launches the app as the launcher does, prints the first screen and the one
 * it opens with their texts, and if the user property is set signs in and prints the screen that
 * follows.
 */
package com.tordalia.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (see README): launches the manifest's launcher activity against the
 * stand-in server in this JVM, prints each screen it reaches, and signs in when -Duser and
 * -Dpassword are given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = AppFlow.launch();
        print(screen);
        screen = Screens.next(screen);
        print(screen);
        String user = System.getProperty("user");
        // An unset or empty user property stops after the login screen; the password defaults to
        // empty.
        if (user != null && !user.isEmpty()) {
            AppFlow.typeAndSignIn(screen, user, System.getProperty("password", ""));
            print(Screens.next(screen));
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(Screens.texts(screen));
    }
}
