/*
 * Sets up the environment before any test code runs: the class load starts the server in this JVM,
 * onCreate selects the DEV environment before MyApplication starts, and afterTest cancels requests
 * still open.
 */
package com.tordalia.app.application;

import android.content.Context;

import com.tordalia.oxygen.net.OkHttpNetWork;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import fleetserver.FleetServer;

/**
 * The app under test: the stand-in server runs in this JVM, and the environment setting that
 * the hidden chooser writes (debug_envrionment = DEV) points the app at it before it starts.
 */
public class DevApplication extends MyApplication implements TestLifecycleApplication {
    static {
        // Runs once per class load, so the server is up before the application class is first
        // used.
        FleetServer.startOnce(18089);
    }

    @Override
    public void onCreate() {
        // commit writes at once, so MyApplication.onCreate, which runs next, already reads DEV.
        getSharedPreferences("debug_envrionment", Context.MODE_PRIVATE).edit()
                .putInt("debug_envrionment", Constants.DEV).commit();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** A request still under way when a test ends would answer into the next test's screens. */
    @Override
    public void afterTest(Method method) {
        // Cancels every response still pending on the shared OkHttpNetWork instance.
        OkHttpNetWork.getInstance().cancleAllResponse();
    }
}
