package com.tordalia.app.application;

import android.content.Context;

import fleetserver.FleetServer;

/**
 * The app under test: the stand-in server runs in this JVM, and the environment setting that
 * the hidden chooser writes (debug_envrionment = DEV) points the app at it before it starts.
 */
public class DevApplication extends MyApplication {
    static {
        FleetServer.startOnce(18089);
    }

    @Override
    public void onCreate() {
        getSharedPreferences("debug_envrionment", Context.MODE_PRIVATE).edit()
                .putInt("debug_envrionment", Constants.DEV).commit();
        super.onCreate();
    }
}
