/*
 * Static only; String.valueOf turns a null message into the text "null" before it reaches Log.e.
 */
package evvirel.commons.util;

import android.util.Log;

/**
 * Error logging tagged with the caller's class name.
 */
public class LogManager {

	private LogManager() {
	}

	public static void logE(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(Class<?> cls, String msg, Throwable tr) {
		Log.e(cls.getSimpleName(), String.valueOf(msg), tr);
	}
}
