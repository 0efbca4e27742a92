/*
 * Static helpers that show short toasts from text or from a string resource.
 */
package evvirel.commons.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A null context (a screen already gone) shows nothing.
 */
public class ToastManager {

	private ToastManager() {
	}

	public static void showShort(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		if (context == null) {
			return;
		}
		// Same null-context guard; a resId that does not exist makes Toast throw
		// Resources.NotFoundException.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
