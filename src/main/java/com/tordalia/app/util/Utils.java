/*
 * Static app helpers: permission checks, MD5 hashing, phone number checks, device id with a
 * fallback, image loading and conversion, number formatting, role checks that read MyApplication's
 * saved preferences, and text for vehicle status. The role checks depend on MyApplication having
 * stored roleId and bindObjId from earlier server answers. The rest are independent and keep no
 * state.
 */
package com.tordalia.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.view.CustomProgressBar;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class Utils {

	/** Role id of the signed-in corporation administrator (saved from the signin answer as roleId). */
	private static final String ROLE_CORP_ADMIN = "EntAdmin";

	/**
	 * "+123456" and "123456789012345" match; "12345" (five digits) and "123 456" do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");
	/**
	 * The first and last characters must be digits and the middle 4 to 18 characters are digits,
	 * spaces or dashes, so "12-34 56" matches while "12-" and "-123456" do not.
	 */
	private static final Pattern NEW_PHONE = Pattern.compile("^\\+?[0-9][0-9 -]{4,18}[0-9]$");

	public static boolean hasPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			// One missing permission is enough to return false; an empty list returns true.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff gives 0 to 255, so each byte prints as exactly two hex digits,
				// e.g. -1 gives "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must exist on every Java platform, so both catches only rethrow
			// unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The user's own mobile number: digits only, 6 to 15 of them, an optional leading +.
	 */
	public static boolean checkPhone(String phone) {
		// The text is trimmed first, so " 123456 " passes.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * A contact number: as checkPhone, but spaces and dashes may group the digits.
	 */
	public static boolean checkNewPhone(String phone) {
		return phone != null && NEW_PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * The device id, or the Android id when the system gives no device id.
	 */
	public static String getIMEI(Context context) {
		String imei = AndroidUtils.getIMEI(context);
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the Android id.
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * Loads a vehicle picture from the server's vehicle icon folder (init's VecIconDomain +
	 * VecIconPath).
	 */
	public static void displayCarIcon(String logoPic, ImageView imageView) {
		// The parts are concatenated with no separator added, so vecIconPath must end with its own
		// '/' before logoPic, e.g. path "icons/" and logoPic "car.png" give "icons/car.png".
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vecIconDomain
				+ MyApplication.getInitPref().vecIconPath + logoPic, imageView);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A number with at most two decimals and no grouping, e.g. "1234.5678" gives "1234.57" and
	 * "12.0" gives "12". null or "" gives ""; text that is no number comes back unchanged.
	 */
	public static String formatData(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			// HALF_UP rounds "2.345" to "2.35"; stripTrailingZeros turns "100.00" into 1E+2, and
			// toPlainString writes it back as "100". Leading and trailing spaces are trimmed
			// before parsing.
			return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * A corporation or department administrator, as opposed to a driver.
	 */
	public static boolean getRightIsMananger() {
		return MyApplication.isAdmin();
	}

	/**
	 * The corporation's administrator.
	 */
	public static boolean isAdminV3() {
		// Calling equals on the constant makes a null roleId give false instead of throwing.
		return ROLE_CORP_ADMIN.equals(MyApplication.getPref().roleId);
	}

	/**
	 * The driver has a vehicle bound (binding saves bindObjId, unbinding clears it).
	 */
	public static boolean isBind() {
		return !TextUtils.isEmpty(MyApplication.getPref().bindObjId);
	}

	public static boolean checkLocPremission(Activity activity) {
		// Either fine or coarse location is enough for true.
		return hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				|| hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Text of a vehicle's onlineStatus: -1 unknown, 0 offline, 1 online, other (2) running.
	 */
	public static String getPosStatValue(Context context, int onlineStatus) {
		switch (onlineStatus) {
		case -1:
			return context.getString(R.string.no_know);
		case 0:
			return context.getString(R.string.off_line);
		case 1:
			return context.getString(R.string.on_line);
		default:
			// Any value other than -1, 0 and 1 is shown as running.
			return context.getString(R.string.on_line_running);
		}
	}

	/**
	 * Fills a bar: name on its left, value on its right, percent as its progress (of 100).
	 */
	public static void getProgressSort(CustomProgressBar progressBar, String name, String value, int percent, Context context) {
		progressBar.setLeftProgress(name);
		progressBar.setRightProgress(value);
		progressBar.setProgress(percent);
	}
}
