/*
 * Covers app start and sign-in: the splash screen's routing and its update offers, and the login
 * screen's remembered accounts, password eye and auto-login box. It also covers the terms and
 * privacy links, the hidden environment chooser behind the logo, forgotten-password reset and the
 * free-experience sign-up. State flows through the login preferences read by HomeUi.prefs() and
 * the shared data in HomeUi.data(). Several tests change records in HomeUi.data() and put them
 * back in finally blocks, so later tests see the original values. Time-based behaviour is driven
 * by advancing the main looper's clock rather than by real waiting.
 */
package com.tordalia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.AddressSetActivity;
import com.tordalia.app.activity.FreeExperienceActivity;
import com.tordalia.app.activity.HomeActivity;
import com.tordalia.app.activity.LoginActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.dialog.ListDialog;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.Combox;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splash, login and the screens around them. */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

    @Test
    public void splashOpensLoginTheFirstTimeThenAfterTwoSeconds() {
        // On the first launch the splash goes straight to login, turns firstOpen off and loads the
        // init preferences that carry the purchase URL.
        Activity splash = AppFlow.launch();
        assertTrue(Screens.texts(splash).contains("v 1.1.3"));
        assertTrue(Screens.next(splash) instanceof LoginActivity);
        assertFalse(HomeUi.prefs().getBoolean("firstOpen", true));
        assertTrue(MyApplication.getInitPref().purchaseUrl.endsWith("/pages/purchase"));

        Activity again = AppFlow.launch();
        // On later launches the splash waits before leaving. The uptime clock must advance at
        // least 2000 ms while Screens.next waits for the next screen.
        long start = SystemClock.uptimeMillis();
        assertTrue(Screens.next(again) instanceof LoginActivity);
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
    }

    @Test
    public void splashSignsInWithTheSavedAccountAndForgetsOneTheServerRefuses() {
        // These preferences mimic an earlier login with auto-login on: the password is saved as
        // its MD5 hash.
        HomeUi.prefs().edit().putBoolean("firstOpen", false).putBoolean("autoLogin", true)
                .putString("userName", AppFlow.DRIVER).putString("Passwd", Utils.md5(AppFlow.DRIVER_PASSWORD)).commit();
        Activity home = Screens.next(AppFlow.launch());
        assertTrue(home instanceof HomeActivity);
        // The splash signs the driver in by itself, and the session carries the driver's id.
        assertEquals("200002", MyApplication.getPref().userId);

        // A saved Passwd that does not hash the real password is refused. The splash then turns
        // autoLogin off and blanks Passwd, so it will not try again.
        HomeUi.prefs().edit().putString("Passwd", "an-old-password").commit();
        assertTrue(Screens.next(AppFlow.launch()) instanceof LoginActivity);
        assertFalse(HomeUi.prefs().getBoolean("autoLogin", true));
        assertEquals("", HomeUi.prefs().getString("Passwd", null));
    }

    @Test
    public void splashOffersAnUpdateThatCanBeSkippedOrOneThatMustBeTaken() {
        // appUpdate is shared data, so version and isForce are reset in the finally block.
        JsonObject update = HomeUi.data().getAsJsonObject("appUpdate");
        try {
            // A version above the app's 1.1.3 makes the splash offer an update. Cancelling carries
            // on to login.
            update.addProperty("version", "1.2.0");
            Activity splash = AppFlow.launch();
            OFAlertDialog offer = HomeUi.alert();
            assertEquals(splash.getString(R.string.update_new_version), ((TextView) offer.findViewById(R.id.of_dialog_message)).getText().toString());
            HomeUi.press(offer, R.id.of_dialog_cancel);
            assertTrue(Screens.next(splash) instanceof LoginActivity);

            // With isForce at 1 the cancel button is hidden. Pressing OK disables OK, keeps the
            // dialog up and starts no screen, so the app cannot be entered.
            update.addProperty("isForce", 1);
            Activity forced = AppFlow.launch();
            OFAlertDialog must = HomeUi.alert();
            assertEquals(forced.getString(R.string.update_force_version), ((TextView) must.findViewById(R.id.of_dialog_message)).getText().toString());
            assertEquals(View.GONE, must.findViewById(R.id.of_dialog_cancel).getVisibility());
            HomeUi.press(must, R.id.of_dialog_ok);
            assertFalse(must.getOkButton().isEnabled());
            assertTrue(must.isShowing());
            assertNull(shadowOf(forced).getNextStartedActivity());
        } finally {
            update.addProperty("version", "1.1.3");
            update.addProperty("isForce", 0);
        }
    }

    @Test
    public void loginOffersRememberedUsersShowsThePasswordAndKeepsAutoLogin() {
        // Signing the driver in once records the account among the remembered users.
        AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
        Activity login = AppFlow.loginScreen();
        ((Combox) login.findViewById(R.id.et_account)).getEditText().setText("dr");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView users = (ListView) popup.getContentView().findViewById(R.id.comlist);
        assertEquals(AppFlow.DRIVER, users.getAdapter().getItem(0));
        users.performItemClick(null, 0, 0);
        assertEquals(AppFlow.DRIVER, ((Combox) login.findViewById(R.id.et_account)).getText());

        EditText password = (EditText) login.findViewById(R.id.et_account_pass);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) login.findViewById(R.id.img_eye)).setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ((CheckBox) login.findViewById(R.id.login_check_auto_login)).setChecked(true);
        // Checking auto-login also turns remberPasswd on, since auto-login needs the saved
        // password.
        assertTrue(HomeUi.prefs().getBoolean("autoLogin", false) && HomeUi.prefs().getBoolean("remberPasswd", false));
        password.setText(AppFlow.DRIVER_PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.next(login) instanceof HomeActivity);
        assertTrue(HomeUi.prefs().getBoolean("autoLogin", false));
        // After the login, Passwd holds the MD5 of the typed password.
        assertEquals(Utils.md5(AppFlow.DRIVER_PASSWORD), HomeUi.prefs().getString("Passwd", null));
    }

    @Test
    public void forgotPasswordResetsItWhenTheMobileMatches() {
        JsonObject driver = HomeUi.user(AppFlow.DRIVER);
        // The reset changes the driver's stored password, so the old hash is restored in the
        // finally block.
        String saved = driver.get("password").getAsString();
        try {
            BaseActivity forgot = (BaseActivity) AppFlow.tap(AppFlow.loginScreen(), R.id.login_forget_passwd);
            ((EditText) forgot.findViewById(R.id.reset_user_name)).setText(AppFlow.DRIVER);
            ((EditText) forgot.findViewById(R.id.reset_user_phone)).setText("9123 9999");
            forgot.getvMenuText().performClick();
            // The menu asks for confirmation first. The mismatch is only reported after OK.
            HomeUi.press(HomeUi.alert(), R.id.of_dialog_ok);
            Waits.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("The mobile number does not match this account", ShadowToast.getTextOfLatestToast());

            ((EditText) forgot.findViewById(R.id.reset_user_phone)).setText("+65 9123 0002");
            forgot.getvMenuText().performClick();
            final OFAlertDialog confirm = HomeUi.alert();
            HomeUi.press(confirm, R.id.of_dialog_ok);
            // The result arrives as a second alert. The wait compares identity, so it ends only
            // when a different dialog replaces the confirm.
            Waits.until(() -> HomeUi.alert() != confirm);
            String message = ((TextView) HomeUi.alert().findViewById(R.id.of_dialog_message)).getText().toString();
            // The new password is the run of digits after "New password: ". The server stores its
            // MD5, which is checked below.
            Matcher fresh = Pattern.compile("New password: (\\d+)").matcher(message);
            assertTrue(message, fresh.find());
            assertEquals(Utils.md5(fresh.group(1)), HomeUi.user(AppFlow.DRIVER).get("password").getAsString());
            HomeUi.press(HomeUi.alert(), R.id.of_dialog_ok);
            // Dismissing the result finishes the reset screen.
            assertTrue(forgot.isFinishing());
        } finally {
            driver.addProperty("password", saved);
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        Activity login = AppFlow.loginScreen();
        TextView text = (TextView) login.findViewById(R.id.privacy_text);
        // The spans come back in text order: the first opens the terms page, the second the
        // privacy page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Activity terms = Screens.next(login);
        assertTrue(Screens.texts(terms).contains(terms.getString(R.string.service_rule2)));
        assertTrue(HomeUi.loadedUrl(terms).endsWith("/pages/terms"));
        links[1].onClick(text);
        assertTrue(HomeUi.loadedUrl(Screens.next(login)).endsWith("/pages/privacy"));
    }

    @Test
    public void tenQuickTapsOnTheLogoOpenTheEnvironmentChooser() {
        Activity login = AppFlow.loginScreen();
        View logo = login.findViewById(R.id.image);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Five idle seconds before each series let any earlier taps lapse, so each series is
        // counted from zero.
        looper.idleFor(Duration.ofSeconds(5));
        // Ten taps spaced 400 ms apart do not open the chooser. Nine taps spaced 100 ms apart do
        // not either, but a tenth quick one does.
        for (int i = 0; i < 10; i++) {
            logo.performClick();
            looper.idleFor(Duration.ofMillis(400));
        }
        looper.idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 9; i++) {
            logo.performClick();
            looper.idleFor(Duration.ofMillis(100));
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        logo.performClick();
        Activity chooser = Screens.next(login);
        assertTrue(chooser instanceof AddressSetActivity);

        chooser.findViewById(R.id.push).performClick();
        // The chooser's push button posts a test notification straight away.
        assertEquals("test 8.0 push", shadowOf(chooser.getSystemService(NotificationManager.class)).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ListView rows = (ListView) chooser.findViewById(R.id.listview);
        View dev = rows.getAdapter().getView(0, null, rows);
        // The first row is marked as the current environment. Choosing it and confirming sets
        // APP_URL to its address, restarts login and finishes the chooser.
        assertTrue(((CheckBox) dev.findViewById(R.id.currentuser)).isChecked());
        rows.performItemClick(dev, 0, 0);
        HomeUi.shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(chooser) instanceof LoginActivity);
        assertTrue(chooser.isFinishing());
        assertEquals("http://127.0.0.1:18089/saasapi", MyApplication.APP_URL);
    }

    @Test
    public void freeExperienceChecksTheFormThenSignsInAsTheDemo() {
        // The free-experience screen is started directly, not from the login screen.
        Activity free = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FreeExperienceActivity.class));
        View send = free.findViewById(R.id.free_experience);
        send.performClick();
        // With the whole form empty, the first check to fail is on the fleet name.
        assertEquals("请输入车队名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) free.findViewById(R.id.fleet_name)).setText("Lagoon Movers");
        // Rows are picked by 0-based position, but the stored codes are one higher. Row 1 of the
        // vehicle quantity is saved as fleetSize "2", and row 0 of the industry as industryType
        // "1".
        pick(free, R.id.vehicle_quantity, 1);
        pick(free, R.id.industry_type, 0);
        assertTrue(Screens.texts(free).contains("11-50 vehicles") && Screens.texts(free).contains("Logistics"));
        ((EditText) free.findViewById(R.id.userName)).setText("Mei Ling");
        ((EditText) free.findViewById(R.id.phone)).setText("65-12ab");
        send.performClick();
        assertEquals("请输入正确的电话！", ShadowToast.getTextOfLatestToast());
        ((EditText) free.findViewById(R.id.phone)).setText("+65 8123 4567");
        send.performClick();
        assertTrue(Screens.next(free) instanceof HomeActivity);
        // A valid form signs in as MyApplication.CUSTOMER_NAME, not as the fleet entered.
        assertEquals(MyApplication.CUSTOMER_NAME, MyApplication.getPref().userName);
        boolean stored = false;
        // The submitted form must appear in freeExperiences with the codes worked out above.
        for (com.google.gson.JsonElement e : HomeUi.data().getAsJsonArray("freeExperiences")) {
            JsonObject r = e.getAsJsonObject();
            stored |= r.get("fleetName").getAsString().equals("Lagoon Movers") && r.get("fleetSize").getAsString().equals("2")
                    && r.get("industryType").getAsString().equals("1");
        }
        assertTrue(stored);
    }

    /**
     * Opens the field's ListDialog and waits until its list has rows, since the choices load after
     * the dialog shows, then clicks the given row.
     */
    private static void pick(Activity free, int field, int row) {
        free.findViewById(field).performClick();
        ListDialog list = HomeUi.shown(ListDialog.class);
        Waits.until(() -> list.getListView().getAdapter().getCount() > 0);
        list.getListView().performItemClick(null, row, row);
    }
}
