/*
 * Application subclass that sets up shared services at process start and keeps app-wide state in
 * static fields. onCreate runs in order: analytics, APP_CONTEXT, the image loader, an optional
 * stored environment override, OkHttpNetWork's base URL, preferences, the default HTTPS socket
 * factory, the input method manager and the database helper. The override must run before BaseUrl
 * is copied so the network layer sees the chosen server. Static helpers hold the user's role,
 * unread message counts, server URLs and a read-once transfer map. The lazy preference getters
 * need APP_CONTEXT, which is set only in onCreate.
 */
package com.tordalia.app.application;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.app.bean.MessageType;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.OkHttpNetWork;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.tordalia.vfleet.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends MultiDexApplication {
    public static Context APP_CONTEXT;
    public static int screenWidth;
    public static int screenHeight;
    private static UserPrefenrence mPref;
    private static InitPrefenrence mInitPref;
    public static String imei;
    public static String mac;
    public static String imsi;
    public static String roleId;

    /**
     * Exact, case-sensitive role match; a null roleId gives false here and in isAdmin.
     */
    public static boolean isDriver() {
        return "EntDriver".equals(MyApplication.roleId);
    }

    public static boolean isAdmin() {
        return "EntAdmin".equals(MyApplication.roleId) || "EntDptAdmin".equals(MyApplication.roleId);
    }

    /**
     * Picks the server environment through Constants.getConfig and can be replaced by
     * initDubugEnvrionment.
     */
    public static int CONFIG = Constants.RELEASE;
    public static String version = "1.1.3";
    /**
     * Unread counts keyed by single message type; a type with no entry counts as zero.
     */
    public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();
    public static String CUSTOMER_NAME = "demo@sme";
    public static String CUSTOMER_PASSWD = "<CUSTOMER_PASSWD>";
    /**
     * These URLs are computed once at class load from CONFIG. Only base_url and APP_URL are
     * recomputed when a debug environment is stored.
     */
    public static String base_url = Constants.getConfig(MyApplication.CONFIG, 0);
    public static String APP_URL = base_url + "/saasapi";
    public static String ump_url = base_url + "/umpapi";

    private static Tracker sTracker;
    private static GoogleAnalytics sAnalytics;

    public static final String help_service_url = base_url + "/serviceitem.html";

    public static final String deviceName = android.os.Build.MODEL;

    public static final String sdk = android.os.Build.VERSION.SDK;

    public static final int messageVersion = 100;

    private static int messageAll = 0;

    public static String lineseparator = System.getProperty("line.separator");

    /**
     * Each MessageType carries a comma-separated list of types, and every type's count is added
     * up. E.g. lists "a,b" and "c" with counts a=2 and c=3 give 5, with b skipped as absent. A
     * type listed under two MessageTypes is counted twice.
     */
    public static int getMessageAllCount() {
        List<MessageType> msgTypes = MessageType.getMessageType();
        int count = 0;
        for (int i = 0; i < msgTypes.size(); i++) {
            String msgTypeTemp = msgTypes.get(i).msgType;
            String[] msgTypeArr = msgTypeTemp.split(",");
            for (String msgtype : msgTypeArr) {
                if (MyApplication.messageCounts.get(msgtype) != null)
                    count += MyApplication.messageCounts.get(msgtype);
            }
        }
        MyApplication.messageAll = count;
        return MyApplication.messageAll;
    }

    /**
     * Zeroes every type in the comma list. Only a MessageType whose whole list equals msgType,
     * ignoring case, also gets unreadmsg cleared, and only the first such match.
     */
    public static void setMsgRead(String msgType) {
        String[] msgTypeArr = msgType.split(",");
        for (String string : msgTypeArr) {
            MyApplication.messageCounts.put(string, 0);
        }
        List<MessageType> msgTypes = MessageType.getMessageType();
        for (MessageType msgTypeTemp : msgTypes) {
            if (msgType.equalsIgnoreCase(msgTypeTemp.msgType)) {
                msgTypeTemp.unreadmsg = 0;
                break;
            }
        }
    }

    public static int messageCount = 0;

    /**
     * Fires MessageService now and then every 120000 ms (1000*60*2), waking the device. Request
     * code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling again replaces the
     * alarm rather than adding a second.
     */
    public void startMsgService() {
        mAlarmSender = PendingIntent.getService(MyApplication.this, 0, new Intent(MyApplication.this, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000 * 60 * 2, mAlarmSender);
    }

    PendingIntent mAlarmSender;

    /**
     * getFromTransfer removes what it returns, so each value can be read once and a second read
     * gives null.
     */
    private static Map<String, Object> tempTransfer = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("test", "Myapplication onCreate");
        sAnalytics = GoogleAnalytics.getInstance(this);
        APP_CONTEXT = getApplicationContext();

        ImageLoaderFactory.initImageLoader(getApplicationContext());

        initDubugEnvrionment();
        OkHttpNetWork.BaseUrl = MyApplication.base_url;
        mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));
        mInitPref = new InitPrefenrence(getApplicationContext());
        OkHttpNetWork.setContext(APP_CONTEXT);
        // Installs the socket factory as the default for every later HttpsURLConnection in the
        // process.
        initHttps();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        DataBaseOpenHelper.createInstance(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static MyApplication getApp(Context mContext) {
        return (MyApplication) mContext.getApplicationContext();
    }

    public static void putToTransfer(String key, Object value) {
        tempTransfer.put(key, value);
    }

    public static Object getFromTransfer(String key) {
        return tempTransfer.remove(key);
    }

    public static String IMAGE_BASE_URL = "";

    public static void setImageBaseUrl(String IMAGE_BASE_URL) {
        MyApplication.IMAGE_BASE_URL = IMAGE_BASE_URL;
    }

    public static String getApplicationImageBaseUrl() {
        return IMAGE_BASE_URL;
    }

    public static String getSMS_MESSAGE() {
        return SMS_MESSAGE;
    }

    public static void setSMS_MESSAGE(String sMS_MESSAGE) {
        SMS_MESSAGE = sMS_MESSAGE;
    }

    private static String SMS_MESSAGE;

    public static int notificationNum = 0;
    public static InputMethodManager imm;

    /**
     * Rebuilds from APP_CONTEXT if needed, so it works only after onCreate has set it.
     */
    public static UserPrefenrence getPref() {
        if (mPref == null) {
            mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(APP_CONTEXT));
        }
        return mPref;
    }

    public static InitPrefenrence getInitPref() {
        if (mInitPref == null) {
            mInitPref = new InitPrefenrence(APP_CONTEXT);
        }
        return mInitPref;
    }

    public static String tempTitle, tempDeptId, tempObjId;

    /**
     * Synchronized so concurrent first calls create one tracker. The release config uses
     * global_tracker and any other config uses the beta tracker. sAnalytics must already be set by
     * onCreate.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (sTracker == null) {
            if (CONFIG == Constants.RELEASE) {
                sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            } else {
                sTracker = sAnalytics.newTracker(R.xml.global_beta_tracker);
            }
        }
        return sTracker;
    }

    /**
     * Dropping the cached tracker makes the next build pick the tracker file for the current
     * CONFIG.
     */
    public static void resetTracker() {
        sTracker = null;
        getDefaultTracker();
    }

    /**
     * Points the roadlens module at this context before init, then starts PhotoDownloadService and
     * rewrites file states off the main thread.
     */
    private void initPhotoDownload() {
        com.tordalia.roadlens.MyApplication.APP_CONTEXT = this.getApplicationContext();
        com.tordalia.roadlens.MyApplication.init();
        new Thread() {
            public void run() {
                Intent intent = new Intent(MyApplication.this.getApplicationContext(), PhotoDownloadService.class);
                MyApplication.this.getApplicationContext().startService(intent);
                // Reset the stored download states of the current device's files
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(0, 2, 0, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(1, 2, 0, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(6, 8, 1, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(7, 8, 1, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));

            }
        }.start();
    }

    /**
     * The three identifiers are read only when READ_PHONE_STATE is granted and stay null
     * otherwise.
     */
    private void initImeiData() {
        if (Utils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            imei = AndroidUtils.getIMEI(getApplicationContext());
            mac = AndroidUtils.getLocalMacAddress(getApplicationContext());
            imsi = AndroidUtils.getIMSI(getApplicationContext());
        }
    }

    /**
     * A stored value of -1, the default when no key exists, means no override, and CONFIG keeps
     * its compiled value.
     */
    private void initDubugEnvrionment() {
        SharedPreferences preferences = getSharedPreferences("debug_envrionment", Context.MODE_PRIVATE);
        int index = preferences.getInt("debug_envrionment", -1);
        if (index != -1) {
            CONFIG = index;
            base_url = Constants.getConfig(MyApplication.CONFIG, 0);
            APP_URL = base_url + "/saasapi";
        }
    }

    /**
     * Server checks go to the platform's default X509 trust manager, and any failure becomes one
     * CertificateException.
     */
    public class PlatformTrustManager implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        }

        // Checks the chain's validity and its trust against the platform's default trust store
        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            try {
                // Checks the leaf certificate's dates first. An empty chain throws an index
                // exception, which the catch also turns into CertificateException.
                cert[0].checkValidity();
                defaultTrustManager().checkServerTrusted(cert, authType);
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * Initialising with a null KeyStore loads the system trust store. A new factory is built
         * on each call, and the first X509TrustManager it offers is used.
         */
        private X509TrustManager defaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new KeyStoreException("No default X509TrustManager");
        }
    }

    private void initHttps() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented, and a null SecureRandom
            // leaves the default source of randomness in place.
            context.init(null, new TrustManager[]{new PlatformTrustManager()}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        } catch (Exception e) {

        }
    }
}
