/*
 * Walks each way into the app as a user would and checks where it lands: the login screen after
 * the splash, the manager or driver home by role, a refused sign-in that stays put, and the demo
 * account button. Each test signs in afresh through AppFlow.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tordalia.app.activity.HomeActivity;
import com.tordalia.app.activity.LoginActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.fragment.HomeDriverFragment;
import com.tordalia.app.fragment.HomeManagerFragment;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, login and the home screen of each role. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The home activity adds its fragment after it starts, so this waits for it and returns the
     * first one.
     */
    private static Fragment homeFragment(Activity home) {
        assertTrue(home instanceof HomeActivity);
        Waits.until(() -> !((FragmentActivity) home).getSupportFragmentManager().getFragments().isEmpty());
        return ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void splashSendsInitAndOpensLogin() {
        assertTrue(AppFlow.loginScreen() instanceof LoginActivity);
    }

    @Test
    public void managerSignsInToTheManagerHome() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        assertTrue(homeFragment(home) instanceof HomeManagerFragment);
        // The location service text appears only on the manager home as shown.
        assertTrue(Screens.texts(home).contains(home.getString(R.string.home_location_service)));
        // a release build writes no request, so not the signed-in form, to the system log
        assertTrue(ShadowLog.getLogsForTag("OKhttp").isEmpty());
    }

    @Test
    public void driverSignsInToTheDriverHome() {
        Activity home = AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
        assertTrue(homeFragment(home) instanceof HomeDriverFragment);
        // The role from the sign-in answer is kept in a static field of MyApplication.
        assertEquals("EntDriver", MyApplication.roleId);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersNote() {
        Activity login = AppFlow.loginScreen();
        AppFlow.typeAndSignIn(login, AppFlow.MANAGER, "not-the-password");
        // The refusal arrives as a toast once the answer comes back, so the test waits for one.
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // No activity started and the login screen not finishing: the user stays to try again.
        assertTrue(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity() == null);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void demoButtonSignsInAsTheDemoAccount() {
        // The demo button signs in on its own; no account is typed.
        Activity home = AppFlow.tap(AppFlow.loginScreen(), R.id.login_customer_login_button);
        assertTrue(homeFragment(home) instanceof HomeManagerFragment);
        // The stored preferences hold the demo account name after that sign-in.
        assertEquals(MyApplication.CUSTOMER_NAME, MyApplication.getPref().userName);
    }
}
