/*
 * Static Android helpers for device identity, installing a downloaded apk, sharing text, rendering
 * a view offscreen and converting dp to pixels. They keep no state and are independent, except
 * that installApk and SplashActivity cooperate through REQUEST_INSTALL_PERMISSION to retry an
 * install after the user grants the setting.
 */
package com.tordalia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;

public class AndroidUtils {

	/** Request code SplashActivity answers by calling installApk again. */
	private static final int REQUEST_INSTALL_PERMISSION = 1002;

	/**
	 * null, "" and blanks only are empty.
	 */
	public static boolean isStringEmpty(String s) {
		// trim removes every character up to ' ', so tabs and newlines count as blank too.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Opens the package installer on the downloaded apk. When the app may not yet install
	 * packages (Android 8+), opens that setting instead, for result REQUEST_INSTALL_PERMISSION.
	 */
	public static void installApk(Activity activity, String path) {
		// canRequestPackageInstalls exists only from API 26, so the version test must be evaluated
		// first; the && stops before the call on older systems.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
			Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(settings, REQUEST_INSTALL_PERMISSION);
			// Nothing is installed on this path; the install happens only when installApk is
			// called again after the settings screen returns.
			return;
		}
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			// Gives the installer read access to the content URI; without it the installer cannot
			// open the file.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * The device id, or null when the system refuses it (no READ_PHONE_STATE, or Android 10+).
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without READ_PHONE_STATE, which is turned into
			// null here.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// As with getIMEI, a missing permission gives null.
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * Offers text to the apps that take shared text, under a chooser titled title. subject may be
	 * null.
	 */
	public static void ShareSDK(Activity activity, String title, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Draws a view that is not on screen (e.g. just inflated) into a bitmap of its own size.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		// Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0, so an
		// empty view still yields a 1×1 bitmap.
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		// Layout must run before draw so the view and its children have positions and sizes to
		// draw with.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
