/*
 * Keeps an in-memory copy of user-related entries from a SharedPreferences file (profile, company,
 * location, binding and login settings) and exposes them as public fields. The constructor
 * registers this object as a change listener and then loads all fields; every later change to any
 * entry in that file triggers a full reload through onSharedPreferenceChanged. getToken and
 * getUserId skip the cached fields and read the file each time, while clear empties the default
 * file that getSharedPreferences returns. Entry names come from PrefenrenceKeys.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.oxygen.utils.Logs;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Final and kept for the object's lifetime, so reloads always read the file passed to the
	 * constructor, not the one a callback reports.
	 */
	private final SharedPreferences prefs;

	public String TAG = getClass().getSimpleName();

	/**
	 * Defaults to true in loadPrefs, so an absent entry counts as a first open.
	 */
	public boolean firstOpen;

	public String passWd;

	/**
	 * Read with getInt, with a default of 1 when the entry is absent.
	 */
	public int dataType;
	public boolean autoLogin;
	public boolean remberPasswd;

	public String userId;
	public String userName;
	// 记录保存最近一次登陆的userId
	public String lastUserId;
	public String realName;
	public String nickName;
	public String userType;
	public String age;
	public String sex;
	public String birthday;
	public String email;
	public String address;

	public String mobile;

	/**
	 * Separate from operatorCorpId and operatorDeptId below: the two pairs come from different
	 * entries and need not hold the same values.
	 */
	public String end_platform;
	public String login_ipaddress;
	public String operator_corp_id;
	public String operator_dept_id;

	public String corpId;
	public String corpName;
	public String appType;
	public String appTypeName;
	public String appName;
	public String appLogo;
	public String corpDomain;
	public String appTopTitle;// 动态标题

	public String deptId;
	public String deptName;
	public String roleId;
	public String roleName;
	public String latitude;
	public String longitude;
	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String regionName;
	public String operatorCorpId;
	public String operatorCorpName;
	public String operatorDeptId;
	public String operatorDeptName;
	public String aaaToken;

	public String defaultPrivObjId;
	public String privLpno;
	public String privIdName;

	public String vspId;
	public String vspName;
	public String authId;
	public String authName;
	/**
	 * Held as a string, not a boolean, like the open*Set flags below; an absent entry gives an
	 * empty string.
	 */
	public String isBind;
	public String demo;

	public String defaultShareObjId;// 被分享车辆
	public String shareLpno;
	public String shareIdName;

	public String openRentSet;
	public String openSecondhandSaleSet;
	public String openResuceSet;
	public String openBehalfDriveSet;
	public String openAccessorySet;
	public String openSendDangerSet;
	public String lightFirePush;

	public String bindObjId;
	public String bindLpno;
	public String bindIdName;
	public String bindTime;

	public String qqTokenExpireTime;
	public String sinaTokenExpireTime;
	/**
	 * Loaded from the LOGIN_TOKEN entry; getToken reads the same entry directly.
	 */
	public String login_token;
	public String logoPic;

	/**
	 * The caller chooses the file; getSharedPreferences below supplies the app's default one.
	 * Registration comes before the first load, and because Android holds listeners only weakly,
	 * the caller must keep this object reachable for the fields to keep updating.
	 */
	public UserPrefenrence(SharedPreferences prefs) {
		this.prefs = prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);

		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * Removes every entry in the default file, including entries this class never loads, and
	 * commits synchronously. Older Android releases deliver no change callback for a clear, and
	 * newer targets deliver one with a null key, so a live instance may keep its old field values
	 * after this.
	 */
	public static void clear(Context ctx) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Reads the entry afresh on each call, so the result is current even if the listener has not
	 * yet reloaded login_token.
	 */
	public String getToken() {
        return prefs.getString(PrefenrenceKeys.LOGIN_TOKEN, "");
    }

    public String getUserId() {
        return prefs.getString(PrefenrenceKeys.userId, "");
    }

    @Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);

		// The changed key is not used; all fields are reread from this.prefs rather than from the
		// preferences argument.
		loadPrefs(this.prefs);
	}

	@Override
	protected void finalize() {
		// Runs only when the garbage collector finalises the object, at no predictable time.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Rereads every field except prefs and TAG. Absent entries give empty strings, except dataType
	 * (1), firstOpen (true), and remberPasswd and autoLogin (false). The parameter shadows the
	 * field, though both callers pass the same object.
	 */
	private void loadPrefs(SharedPreferences prefs) {

		// getInt and getBoolean throw ClassCastException if the entry was stored with another
		// type, so writers must use putInt for dataType and putBoolean for the three flags.
		dataType = prefs.getInt(PrefenrenceKeys.dataType, 1);
		firstOpen = prefs.getBoolean(PrefenrenceKeys.firstOpen, true);
		remberPasswd = prefs.getBoolean(PrefenrenceKeys.remberPasswd, false);
		autoLogin = prefs.getBoolean(PrefenrenceKeys.autoLogin, false);
		passWd = prefs.getString(PrefenrenceKeys.Passwd, "");

		userId = prefs.getString(PrefenrenceKeys.userId, "");
		userName = prefs.getString(PrefenrenceKeys.userName, "");

		realName = prefs.getString(PrefenrenceKeys.realName, "");
		nickName = prefs.getString(PrefenrenceKeys.nickName, "");
		userType = prefs.getString(PrefenrenceKeys.userType, "");
		age = prefs.getString(PrefenrenceKeys.age, "");
		sex = prefs.getString(PrefenrenceKeys.sex, "");
		birthday = prefs.getString(PrefenrenceKeys.birthday, "");
		email = prefs.getString(PrefenrenceKeys.email, "");
		address = prefs.getString(PrefenrenceKeys.address, "");

		end_platform = prefs.getString(PrefenrenceKeys.end_platform, "");
		login_ipaddress = prefs.getString(PrefenrenceKeys.login_ipaddress, "");

		corpId = prefs.getString(PrefenrenceKeys.corpId, "");
		corpName = prefs.getString(PrefenrenceKeys.corpName, "");
		appType = prefs.getString(PrefenrenceKeys.appType, "");
		appTypeName = prefs.getString(PrefenrenceKeys.appTypeName, "");
		appLogo = prefs.getString(PrefenrenceKeys.appLogo, "");

		deptId = prefs.getString(PrefenrenceKeys.deptId, "");
		deptName = prefs.getString(PrefenrenceKeys.deptName, "");
		roleId = prefs.getString(PrefenrenceKeys.roleId, "");
		roleName = prefs.getString(PrefenrenceKeys.roleName, "");

		provinceId = prefs.getString(PrefenrenceKeys.provinceId, "");
		provinceName = prefs.getString(PrefenrenceKeys.provinceName, "");
		cityId = prefs.getString(PrefenrenceKeys.cityId, "");
		cityName = prefs.getString(PrefenrenceKeys.cityName, "");
		regionName = prefs.getString(PrefenrenceKeys.regionName, "");
		corpDomain = prefs.getString(PrefenrenceKeys.corpDomain, "");
		latitude = prefs.getString(PrefenrenceKeys.latitude, "");
		longitude = prefs.getString(PrefenrenceKeys.longitude, "");

		operatorCorpId = prefs.getString(PrefenrenceKeys.operatorCorpId, "");
		operatorCorpName = prefs.getString(PrefenrenceKeys.operatorCorpName, "");
		operatorDeptId = prefs.getString(PrefenrenceKeys.operatorDeptId, "");
		operatorDeptName = prefs.getString(PrefenrenceKeys.operatorDeptName, "");
		appName = prefs.getString(PrefenrenceKeys.appName, "");
		aaaToken = prefs.getString(PrefenrenceKeys.aaaToken, "");
		mobile = prefs.getString(PrefenrenceKeys.mobile, "");

		operator_corp_id = prefs.getString(PrefenrenceKeys.operator_corp_id, "");
		operator_dept_id = prefs.getString(PrefenrenceKeys.operator_dept_id, "");

		lightFirePush = prefs.getString(PrefenrenceKeys.lightFirePush, "");
		demo = prefs.getString(PrefenrenceKeys.demo, "");

		defaultPrivObjId = prefs.getString(PrefenrenceKeys.defaultPrivObjId, "");
		privLpno = prefs.getString(PrefenrenceKeys.privLpno, "");
		privIdName = prefs.getString(PrefenrenceKeys.privIdName, "");

		vspId = prefs.getString(PrefenrenceKeys.vspId, "");
		vspName = prefs.getString(PrefenrenceKeys.vspName, "");
		authId = prefs.getString(PrefenrenceKeys.authId, "");
		authName = prefs.getString(PrefenrenceKeys.authName, "");

		isBind = prefs.getString(PrefenrenceKeys.isBind, "");

		defaultShareObjId = prefs.getString(PrefenrenceKeys.defaultShareObjId, "");
		shareLpno = prefs.getString(PrefenrenceKeys.shareLpno, "");
		shareIdName = prefs.getString(PrefenrenceKeys.shareIdName, "");

		openRentSet = prefs.getString(PrefenrenceKeys.openRentSet, "");
		openSecondhandSaleSet = prefs.getString(PrefenrenceKeys.openSecondhandSaleSet, "");
		openResuceSet = prefs.getString(PrefenrenceKeys.openResuceSet, "");
		openBehalfDriveSet = prefs.getString(PrefenrenceKeys.openBehalfDriveSet, "");
		openAccessorySet = prefs.getString(PrefenrenceKeys.openAccessorySet, "");
		openSendDangerSet = prefs.getString(PrefenrenceKeys.openSendDangerSet, "");

		bindObjId = prefs.getString(PrefenrenceKeys.bindObjId, "");
		bindLpno = prefs.getString(PrefenrenceKeys.bindLpno, "");
		bindIdName = prefs.getString(PrefenrenceKeys.bindIdName, "");
		bindTime = prefs.getString(PrefenrenceKeys.bindTime, "");

		qqTokenExpireTime = prefs.getString(PrefenrenceKeys.qqTokenExpireTime, "");
		sinaTokenExpireTime = prefs.getString(PrefenrenceKeys.sinaTokenExpireTime, "");

		lastUserId = prefs.getString(PrefenrenceKeys.lastUserId, "");

		appTopTitle = prefs.getString(PrefenrenceKeys.appTopTitle, "");
		login_token = prefs.getString(PrefenrenceKeys.LOGIN_TOKEN, "");

        logoPic = prefs.getString(PrefenrenceKeys.LOGO_PIC, ""); // 图标路径

    }
}
