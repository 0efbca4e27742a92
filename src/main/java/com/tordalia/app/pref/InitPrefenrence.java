/*
 * Mirrors the entries of one SharedPreferences file into public String fields, so other code can
 * read them without a lookup. The constructor opens the file, registers this object as its change
 * listener and loads every field. After that, any change to any entry in the file reloads all
 * fields. The class only reads; the writes to these entries happen elsewhere, and a missing entry
 * reads as an empty string.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class InitPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Not final, so reassigning it before an instance is created changes which file that instance
	 * reads.
	 */
	public static String NAME = "initpre";

	public String filePath = "";
	public String fileSize = "";
	public String domain;
	public String apiURL;
	public String poiIconPath;
	public String vecIconDomain;
	public String vecIconPath;
	public String insuranceLogoPath;
	public String appLogoPath;
	public String buildTime;
	public String showStore;
	public String examAmount;
	public String backHomeExam;
	public String examTime;
	public String moreExamDetail;
	public String rescuePhone;
	public String bdMoreExamDetail;
	public String pinganNavi;
	public String picShowInterval;
	public String emailMsg = "";
	public String smsMsg = "";
	public String browserPrompt = "";
	public String purchaseUrl = "";

	SharedPreferences pref;
	public String saasApiVersion;

	public InitPrefenrence(Context ctx) {
		// pref must be set first, since both the listener registration and loadPres use it.
		pref = getSharedPreferences(ctx);

		// Android keeps listeners only by weak reference, so reloads stop once nothing else holds
		// this object.
		pref.registerOnSharedPreferenceChangeListener(this);
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void loadPres() {
		filePath = pref.getString(PrefenrenceKeys.filePath, "");
		fileSize = pref.getString(PrefenrenceKeys.fileSize, "");
		domain = pref.getString(PrefenrenceKeys.domain, "");
		apiURL = pref.getString(PrefenrenceKeys.apiURL, "");
		poiIconPath = pref.getString(PrefenrenceKeys.poiIconPath, "");
		vecIconDomain = pref.getString(PrefenrenceKeys.vecIconDomain, "");
		vecIconPath = pref.getString(PrefenrenceKeys.vecIconPath, "");
		insuranceLogoPath = pref.getString(PrefenrenceKeys.insuranceLogoPath, "");
		appLogoPath = pref.getString(PrefenrenceKeys.appLogoPath, "");
		saasApiVersion = pref.getString(PrefenrenceKeys.saasApiVersion, "");
		buildTime = pref.getString(PrefenrenceKeys.buildTime, "");
		showStore = pref.getString(PrefenrenceKeys.showStore, "");
		examAmount = pref.getString(PrefenrenceKeys.examAmount, "");
		backHomeExam = pref.getString(PrefenrenceKeys.backHomeExam, "");
		examTime = pref.getString(PrefenrenceKeys.examTime, "");
		moreExamDetail = pref.getString(PrefenrenceKeys.moreExamDetail, "");
		rescuePhone = pref.getString(PrefenrenceKeys.rescuePhone, "");
		bdMoreExamDetail = pref.getString(PrefenrenceKeys.bdMoreExamDetail, "");
		pinganNavi = pref.getString(PrefenrenceKeys.pinganNavi, "");
		picShowInterval = pref.getString(PrefenrenceKeys.picShowInterval, "");
		emailMsg = pref.getString(PrefenrenceKeys.emailMsg, "");
		smsMsg = pref.getString(PrefenrenceKeys.smsMsg, "");
		browserPrompt = pref.getString(PrefenrenceKeys.browserPrompt, "");
		purchaseUrl = pref.getString(PrefenrenceKeys.purchaseUrl, "");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {

		// The changed key is ignored; every field is reread, so one change repeats all the reads.
		loadPres();
	}

	@Override
	protected void finalize() {
		// Runs only when the garbage collector finalises the object, at no predictable time.
		pref.unregisterOnSharedPreferenceChangeListener(this);
	}

}
