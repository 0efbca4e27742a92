package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tordalia.app.view.Combox;

import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command (see README): launches the manifest's launcher activity against the
 * stand-in server in this JVM, prints each screen it reaches, and signs in when -Duser and
 * -Dpassword are given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Screens.start(launcher);
        print(screen);
        screen = Screens.next(screen);
        print(screen);
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            ((Combox) screen.findViewById(R.id.et_account)).setText(user);
            ((EditText) screen.findViewById(R.id.et_account_pass)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_button).performClick();
            print(Screens.next(screen));
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(Screens.texts(screen));
    }
}
