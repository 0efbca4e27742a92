/*
 * Forwards info-level messages to Android's Log under the given tag.
 */
package com.tordalia.oxygen.utils;

import android.util.Log;

public class Logs {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
