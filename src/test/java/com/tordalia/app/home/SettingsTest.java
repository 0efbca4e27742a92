/*
 * Drives the settings screen, reached from the manager's home screen. It checks where each row
 * leads, and that the notification switches load from the server and save on each tap. It also
 * checks the password and mobile checks on the profile screen, the feedback form's checks and what
 * it sends, and that changing user signs out. Each test starts its own sign-in through settings().
 * The toastAfter helper is what each check of an input rests on: it clears old toasts, clicks,
 * then waits for a new toast. Tests that change the shared user record put the old values back in
 * a finally block.
 */
package com.tordalia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.LoginActivity;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.util.Utils;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and each of its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call signs in afresh and taps the home settings tile, so tests do not share screens.
     */
    private static Activity settings() {
        return AppFlow.tap(AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD), R.id.home_linear_setting);
    }

    /**
     * Without the reset, a toast left over from an earlier click would end the wait at once and be
     * returned in place of this click's toast.
     */
    private static String toastAfter(View button) {
        // Clearing here is what makes the returned text belong to this click alone.
        ShadowToast.reset();
        button.performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = settings();
        // rows and screens are paired by index, so the two arrays must stay in the same order.
        int[] rows = {R.id.set_notify_message, R.id.set_manage_user, R.id.set_complaint_proposals};
        String[] screens = {"SetNotifyMessageActivity", "ModifUserInfoActivity", "FeedBackActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals("com.tordalia.app.activity." + screens[i], HomeUi.className(HomeUi.started(settings)));
        }
        settings.findViewById(R.id.set_share_push).performClick();
        Intent share = HomeUi.started(settings);
        // The share row wraps the real send intent in a chooser. The text is read from the inner
        // intent and must equal the company's shareText in HomeUi.data().
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(HomeUi.data().getAsJsonObject("company").get("shareText").getAsString(),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(HomeUi.loadedUrl(AppFlow.tap(settings, R.id.set_buy_device)).endsWith("/pages/purchase"));
        assertTrue(HomeUi.loadedUrl(AppFlow.tap(settings, R.id.set_service_rule)).endsWith("/pages/terms"));
        Activity help = AppFlow.tap(settings, R.id.set_help);
        assertTrue(((TextView) help.findViewById(R.id.shelp_txt)).getText().toString().startsWith("Help for fleet managers"));
        // The about screen shows the same version text the splash screen shows.
        assertTrue(Screens.texts(AppFlow.tap(settings, R.id.set_about)).contains("v 1.1.3"));
    }

    @Test
    public void notificationSwitchesShowTheServersSettingsAndSaveEachTap() {
        Activity switches = AppFlow.tap(settings(), R.id.set_notify_message);
        // The switch screen fetches its settings behind a progress dialog. Rows are only read once
        // that dialog is gone, or they would still show their defaults.
        Waits.until(() -> HomeUi.shown(ProgressDialog.class) == null);
        ListView rows = (ListView) switches.findViewById(R.id.listview);
        int ignition = 0, outOfBounds = 0;
        // Both positions are found by scanning MessageType's list for types 17 and 13. A type
        // missing from the list leaves its position at 0.
        for (int i = 0; i < MessageType.getMessageType().size(); i++) {
            ignition = MessageType.getMessageType().get(i).msgType.equals("17") ? i : ignition;
            outOfBounds = MessageType.getMessageType().get(i).msgType.equals("13") ? i : outOfBounds;
        }
        // The server's stored settings have type 13 off and type 17 on, and the toggles must
        // reflect them.
        assertFalse(toggle(rows, outOfBounds).isChecked());
        assertTrue(toggle(rows, ignition).isChecked());
        // cfg is read once before the taps. The assertions below rely on it being the record the
        // server updates on each save.
        JsonObject cfg = HomeUi.user(AppFlow.MANAGER).getAsJsonObject("remindCfg");
        // Type 17 starts on, so the first tap saves 0 (off) and the second saves 1 (on). The row
        // is rebuilt on each pass so the click goes to a current view.
        for (int expected : new int[] {0, 1}) {
            View row = rows.getAdapter().getView(ignition, null, rows);
            assertEquals(switches.getString(R.string.savesuccess), toastAfter(row.findViewById(R.id.my_toogle_ll)));
            assertEquals(expected, cfg.get("17").getAsInt());
            assertEquals(expected == 1, toggle(rows, ignition).isChecked());
        }
    }

    /**
     * Builds a fresh view for the row and checks that its toggle is visible before returning it,
     * so a hidden toggle fails here and not later.
     */
    private static ToggleButton toggle(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_toogle).getVisibility());
        return (ToggleButton) row.findViewById(R.id.my_toogle);
    }

    @Test
    public void profileChecksThePasswordsThenChangesThemAndTheMobile() {
        JsonObject manager = HomeUi.user(AppFlow.MANAGER);
        // The test changes the shared manager record, so both values are saved first and restored
        // in the finally block.
        String password = manager.get("password").getAsString(), mobile = manager.get("mobile").getAsString();
        try {
            Activity profile = AppFlow.tap(settings(), R.id.set_manage_user);
            assertTrue(Screens.texts(profile).contains("ID:" + AppFlow.MANAGER));
            EditText old = (EditText) profile.findViewById(R.id.set_oldpw);
            EditText fresh = (EditText) profile.findViewById(R.id.set_newpw);
            EditText again = (EditText) profile.findViewById(R.id.set_newpwagain);
            View change = profile.findViewById(R.id.set_modifypw);
            // With every field empty, the first check to fail is the one behind modify_tip1.
            assertEquals(profile.getString(R.string.modify_tip1), toastAfter(change));
            old.setText("not-it");
            fresh.setText("harbour25");
            // The new password becomes "harbour25 " with a trailing space, while the repeat is
            // "harbour26", so the first check to fail is the mismatch.
            fresh.append(" ");
            again.setText("harbour26");
            assertEquals(profile.getString(R.string.twicenoequal), toastAfter(change));
            // The repeat now differs from the new field only by the trailing space. That the next
            // toast is about the old password shows the comparison ignores the space.
            again.setText("harbour25");
            assertEquals("The old password is wrong", toastAfter(change));
            old.setText(AppFlow.MANAGER_PASSWORD);
            assertEquals(profile.getString(R.string.success_modifpassword), toastAfter(change));
            // The stored hash is of "harbour25" without the space, so the new password is saved
            // trimmed. It is saved both in the server record and in the Passwd preference.
            assertEquals(Utils.md5("harbour25"), manager.get("password").getAsString());
            assertEquals(Utils.md5("harbour25"), HomeUi.prefs().getString("Passwd", null));

            EditText number = (EditText) profile.findViewById(R.id.set_mobleNo);
            number.setText("91-23");
            // "91-23" is refused, and the toast is the set_mobleNo string itself.
            assertEquals(profile.getString(R.string.set_mobleNo), toastAfter(profile.findViewById(R.id.set_modifyNum)));
            number.setText("+6591230099");
            assertEquals(profile.getString(R.string.success_modifphone), toastAfter(profile.findViewById(R.id.set_modifyNum)));
            // A number with a leading plus and digits only is accepted and saved as typed.
            assertEquals("+6591230099", manager.get("mobile").getAsString());
        } finally {
            manager.addProperty("password", password);
            manager.addProperty("mobile", mobile);
        }
    }

    @Test
    public void feedbackChecksItsLengthAndSendsItsType() {
        Activity feedback = AppFlow.tap(settings(), R.id.set_complaint_proposals);
        EditText text = (EditText) feedback.findViewById(R.id.contentEdit);
        View send = feedback.findViewById(R.id.commitButton);
        // Input made only of spaces counts as empty.
        text.setText("   ");
        assertEquals(feedback.getString(R.string.notNullSuggest), toastAfter(send));
        // Builds 121 'x' characters by replacing the NULs of a fresh char array. This is one over
        // the 120 that lessThan120 names.
        text.setText(new String(new char[121]).replace('\0', 'x'));
        assertEquals(feedback.getString(R.string.lessThan120), toastAfter(send));
        // nanoTime makes the text unique to this run, so HomeUi.find can pick out this run's
        // feedback among earlier ones.
        String content = "The map froze after " + System.nanoTime();
        text.setText(content);
        ((RadioButton) feedback.findViewById(R.id.rb_bug)).setChecked(true);
        // Success also finishes the feedback screen.
        assertEquals(feedback.getString(R.string.addfeddback_success), toastAfter(send));
        assertTrue(feedback.isFinishing());
        JsonObject sent = HomeUi.find("feedbacks", "content", content);
        // Choosing rb_bug sends type "1", and userName is the signed-in account.
        assertEquals("1", sent.get("type").getAsString());
        assertEquals(AppFlow.MANAGER, sent.get("userName").getAsString());
    }

    @Test
    public void changeUserSignsOutBackToTheLoginScreen() {
        Activity settings = settings();
        // autoLogin is set true first, so the final check shows that changing user turns it off.
        HomeUi.prefs().edit().putBoolean("autoLogin", true).commit();
        settings.findViewById(R.id.set_change_user).performClick();
        HomeUi.press(HomeUi.alert(), R.id.of_dialog_ok);
        // Confirming starts the login screen and finishes settings.
        assertTrue(Screens.start(HomeUi.started(settings)) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        assertFalse(HomeUi.prefs().getBoolean("autoLogin", true));
    }
}
