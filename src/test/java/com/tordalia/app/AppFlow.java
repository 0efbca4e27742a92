/*
 * Each helper builds on the previous one: launch grants location and starts the launcher activity,
 * loginScreen follows it to the next screen, and signIn types an account there and follows on to
 * the screen that opens. Every returned Activity is built by Screens, which waits for the app to
 * start it, so callers get the screen already created, started and resumed. The account constants
 * are the ones StartTest expects to reach the manager and driver homes.
 */
package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tordalia.app.view.Combox;
import com.tordalia.vfleet.R;

import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

/** The user's way into the app: from the launcher through the login screen to the home screen. */
public final class AppFlow {
    public static final String MANAGER = "manager@harbour";
    public static final String MANAGER_PASSWORD = "fleet2024";
    public static final String DRIVER = "driver@harbour";
    public static final String DRIVER_PASSWORD = "drive2024";

    private AppFlow() {
    }

    /** The launcher activity, started as the launcher starts it, with location allowed. */
    public static Activity launch() {
        // Granted before the activity is built, so it starts already holding both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Resolves the activity the manifest marks as launcher, the same intent a home screen
        // would send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Screens.start(launcher);
    }

    /** The login screen that the splash opens. */
    public static Activity loginScreen() {
        return Screens.next(launch());
    }

    /** Types the account into the login screen and presses sign in. */
    public static void typeAndSignIn(Activity login, String user, String password) {
        ((Combox) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_account_pass)).setText(password);
        // The click only sends the sign-in request; its answer comes later, so callers wait
        // through Screens.next or a toast.
        login.findViewById(R.id.login_button).performClick();
    }

    /** Signs in from the launcher and returns the home screen. */
    public static Activity signIn(String user, String password) {
        Activity login = loginScreen();
        typeAndSignIn(login, user, password);
        // Waits for the login screen to start its next activity, which happens only after a
        // successful answer.
        return Screens.next(login);
    }

    /** Taps a view and returns the screen that the tap opens. */
    public static Activity tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        // If the tap starts nothing, Screens.next times out with an AssertionError.
        return Screens.next(screen);
    }
}
