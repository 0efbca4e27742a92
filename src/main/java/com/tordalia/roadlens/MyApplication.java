/*
 * Holds the application context and, in init, hands it to the network manager and creates the
 * database helper singleton.
 */
package com.tordalia.roadlens;

import android.content.Context;

import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.NetManager;

/**
 * The camera module's process-wide setup. Set APP_CONTEXT before init().
 */
public class MyApplication {

    public static Context APP_CONTEXT;

    public static void init() {
        NetManager.init(APP_CONTEXT);
        DataBaseOpenHelper.createInstance(APP_CONTEXT);
    }
}
