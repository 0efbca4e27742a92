/*
 * Saves objects as JSON text in a SharedPreferences entry and turns that text back into objects
 * with JSONBeanUtil. The Hex pair fixes the file to HEXAGON_PRENAME and prefixes the key with the
 * current user id, so values saved for one user are not read back for another.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.app.application.MyApplication;
import com.tordalia.oxygen.utils.JSONBeanUtil;

public class PrefenrenceUtils {
	public static String getKeyBindUser(String key) {
		if (MyApplication.getPref() != null) {
			return MyApplication.getPref().userId + key;
		} else {
			return key;
		}
	}

	public static void saveHexBeanToJson(Context ctx, String key, Object bean) {
		saveBeanToJson(ctx, PrefenrenceKeys.HEXAGON_PRENAME, getKeyBindUser(key), bean);
	}

	public static <T> T getHexBeanFromPreKey(Context ctx, String key, Class<T> clazz) {
		return getBeanFromPreKey(ctx, PrefenrenceKeys.HEXAGON_PRENAME, getKeyBindUser(key), clazz);
	}

	public static void saveBeanToJson(Context ctx, String NAME, String key, Object bean) {
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, JSONBeanUtil.getJsonFromObject(bean));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static <T> T getBeanFromPreKey(Context ctx, String NAME, String key, Class<T> clazz) {
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String json = pref.getString(key, "");
		// A missing or empty entry yields null instead of an object, so callers must check for
		// null.
		if (!TextUtils.isEmpty(json)) {
			return JSONBeanUtil.getObjectFromJson(json, clazz);
		}
		return null;
	}

}
