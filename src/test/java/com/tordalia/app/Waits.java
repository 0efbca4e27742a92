/*
 * Polls from the test thread; every wait in the tests goes through here.
 */
package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper until the app's network callbacks, posted from OkHttp's threads, arrive. */
public final class Waits {
    private Waits() {
    }

    /**
     * Checks the condition; while false, moves the main looper on 100ms and sleeps 20ms of real
     * time, giving up after 15s of wall time.
     */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Moves the main looper's clock on too, so delayed posts (the splash's wait) run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // One more idle runs whatever the last step posted.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Exceptions from the condition or from the sleep become AssertionErrors, which a test
            // method need not declare.
            throw new AssertionError(e);
        }
    }
}
