/*
 * Test helpers that read and change the JSON data of the FleetServer started on port 18089, look
 * up records by field, and add alarm messages. Other helpers find the dialogs that are showing and
 * the intents that screens have started. Every wait goes through Waits.until, with the found value
 * captured inside the condition. Changes to data() are seen by the app's next request, so tests
 * must restore whatever they edit.
 */
package com.tordalia.app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.Waits;
import com.tordalia.oxygen.widget.OFAlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import fleetserver.FleetServer;

/** Looks into the app and the stand-in server for this area's tests. */
final class HomeUi {
    private HomeUi() {
    }

    /** The stand-in server's live data. */
    static JsonObject data() {
        return FleetServer.startOnce(18089).data();
    }

    static JsonObject user(String userName) {
        return find("users", "userName", userName);
    }

    /**
     * Returns the first element of the named array whose field, read as a string, equals the
     * value. If none matches, it throws AssertionError carrying that value.
     */
    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : data().getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        throw new AssertionError(value);
    }

    /** A new unread alarm message of the type about the vehicle, as the server's alarm feed adds one. */
    static void addMessage(String msgType, String objId) {
        JsonObject m = new JsonObject();
        // The counter and nanoTime together keep recUid distinct between calls, even across
        // separate test runs against the same data.
        m.addProperty("recUid", "t" + (++added) + "-" + System.nanoTime());
        m.addProperty("msgType", msgType);
        m.addProperty("objId", objId);
        m.addProperty("msg", "Test alarm " + added + " of type " + msgType);
        m.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        // This holds the server object's monitor while appending, so it only excludes code that
        // locks on that same object.
        synchronized (FleetServer.startOnce(18089)) {
            data().getAsJsonArray("messages").add(m);
        }
    }

    /**
     * The counter is static and never reset, so message numbers keep rising across every test in
     * the JVM.
     */
    private static int added;

    /** The app's default preferences (UserPrefenrence). */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The alert (OFAlertDialog) on screen, waiting for it. */
    static OFAlertDialog alert() {
        final OFAlertDialog[] found = new OFAlertDialog[1];
        // A one-slot array holds the match, because a lambda cannot assign a local variable. The
        // dialog that ends the wait is the one returned.
        Waits.until(() -> (found[0] = shown(OFAlertDialog.class)) != null);
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is searched from the end, so the most recently shown dialog of the type wins.
        // Dismissed dialogs are skipped, and null means none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing())
                return (T) dialogs.get(i);
        return null;
    }

    /** Taps a button of a dialog and lets the app answer. */
    static void press(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        Waits.until(() -> true);
    }

    /** The intent of the screen the activity starts next, waiting for it. */
    static Intent started(Activity from) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a second call waits for a new
        // start and cannot return the same intent twice.
        Waits.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The page the screen's web view (BaseWebActivity) was told to load. */
    static String loadedUrl(Activity web) {
        // The value is null until the web view is told to load a page, which is why callers wait
        // on it.
        return shadowOf((WebView) web.findViewById(com.tordalia.ushare.R.id.webView)).getLastLoadedUrl();
    }

    static String className(Intent intent) {
        // An implicit intent such as ACTION_PICK has no component, so callers only pass intents
        // aimed at a class.
        return intent.getComponent().getClassName();
    }
}
