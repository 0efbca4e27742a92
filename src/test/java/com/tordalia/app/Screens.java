/*
 * Finds the activity the current screen started, builds it through Robolectric and hands it back
 * ready, and reads a screen's visible text in view order for assertions and printing. next and
 * start both rely on Waits to let posted work and network answers run.
 */
package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Walks the app's screens the way a user meets them: the next started activity, and what it shows. */
public final class Screens {
    private Screens() {
    }

    /** The texts that the screen shows, one line each. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Starts from the decor view, so text in the window's title bar is included with the
        // content.
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts add nothing; others are trimmed, so a button reading " OK " adds the
            // line "OK".
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Starts the activity that the given one started last, waiting up to a while for it. */
    public static Activity next(final Activity from) {
        // A one-element array, so the lambda can hand the found intent out.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is returned
        // only once.
        Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    public static Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Points the intent at the class inside this app's package before the class is loaded by
        // name.
        intent.setClassName(app, intent.getComponent().getClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the whole start-up, create through resume, before returning.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // The condition is already true, so this only runs whatever the start-up posted to the
            // main looper.
            Waits.until(() -> true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
