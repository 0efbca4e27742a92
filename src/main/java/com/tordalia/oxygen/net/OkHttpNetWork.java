/*
 * Sends form-encoded POST and query-string GET requests through one shared OkHttp client and
 * delivers each outcome on the Android main thread. getInstance builds the single instance, whose
 * constructor sets timeouts, logging, a per-host cookie store and TLS that checks certificates
 * against the platform trust store and accepts only host names contained in BaseUrl. Each request
 * callback reads the body and hands it to handSuccess, or classifies the IOException and hands a
 * localized message to handFailure. Both post listener calls through mHandler, so the outcome
 * callback runs before uiFinish. setContext must be called before a failure is translated, since
 * error text comes from resources.
 */
package com.tordalia.oxygen.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixmerio.xfinder4company.BuildConfig;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen2.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpNetWork {
    /**
     * Read by the hostname verifier on every TLS handshake rather than copied at construction, so
     * whatever it holds when a connection opens decides which hosts are accepted; while it stays
     * empty no non-empty host name passes.
     */
    public static String BaseUrl = "";

    protected String TAG = getClass().getSimpleName();
    private static OkHttpNetWork mInstance;
    /**
     * Reassigned to a main-looper Handler at the start of each request; handSuccess and
     * handFailure post every listener call through it, so listener methods run on the UI thread.
     */
    Handler mHandler;
    static OkHttpClient client;
    /**
     * Set only through setContext; getResourceString dereferences it, so parseError throws a
     * NullPointerException until setContext has been called.
     */
    private static Context mContext;

    /**
     * Every line the interceptor emits is logged under the tag "OKhttp"; the level is chosen in
     * the instance initializer below, which runs before the constructor body adds this interceptor
     * to the client.
     */
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            Log.d("OKhttp", s);
        }
    });

    {
        // Debug builds log full headers and bodies of every request and response; release builds
        // log nothing, so no credentials or cookies reach the system log.
        logging.setLevel(BuildConfig.LOG_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    /**
     * Field initializers such as logging and cookieJar run before this body even though cookieJar
     * is declared further down, so both are ready when the builder reads them. The connect timeout
     * is 10 s, and the read and write timeouts are 30 s each.
     */
    private OkHttpNetWork() {
        client = new OkHttpClient.Builder().cookieJar(cookieJar).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).addInterceptor(logging).sslSocketFactory(createSSLSocketFactory(), new PlatformTrustManager())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        if (BaseUrl.contains(hostname)) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                        return false;
                    }
                }).build();
    }

    /**
     * Double-checked lazy creation: the first call builds the instance and with it the shared
     * client; later calls return the same object.
     */
    public static OkHttpNetWork getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpNetWork.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpNetWork();
                }
            }
        }
        return mInstance;
    }

    public void postResponse(String tag, String url, String param, final NetWorkHelpInterf mInterface, final NetMessageInfo message) {
        mHandler = new Handler(Looper.getMainLooper());
        // In form encoding a literal "+" decodes as a space, so it is sent as "%2B": "q=1+2" goes
        // out as "q=1%2B2". Other characters are sent as given, so the caller must have encoded
        // them already. A null param throws here.
        String params = param.replace("+", "%2B");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
        // A null tag is stored as "", so such calls can still be cancelled with
        // cancleResponse("").
        Request request = new Request.Builder().addHeader("Accept-Language", "en").url(url).post(requestBody).tag(tag == null ? "" : tag)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                String result = "OtherIOException";
                // Maps the exception type to a name that parseError knows; each of these names
                // ends up as the same network-error string.
                if (e instanceof ConnectException) {
                    result = "ConnectException";
                } else if (e instanceof ConnectTimeoutException) {
                    result = "ConnectTimeoutException";
                } else if (e instanceof SocketTimeoutException) {
                    result = "SocketTimeoutException";
                } else if (e instanceof UnknownHostException) {
                    result = "UnknownHostException";
                } else if (("Socket Closed".equals(e.getLocalizedMessage()) || "Socket closed".equals(e.getLocalizedMessage()))) {
                    return;
                } else if ("Canceled".equals(e.getLocalizedMessage())) {

                    return;
                } else {
                    result = "OtherIOException";
                }
                Log.d(TAG, "result=" + result + " " + e);
                handFailure(parseError(result), mInterface, message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string whatever the HTTP status, and it always goes
                // to handSuccess. A connection lost while reading it is handled as a failed call.
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handSuccess(result, mInterface, message);
            }
        });
    }

    public void getResponse(String tag, String url, String body, final NetWorkHelpInterf mInterface, final NetMessageInfo message) {
        mHandler = new Handler(Looper.getMainLooper());
        String requestUrl = url;
        if (!TextUtils.isEmpty(body)) {
            requestUrl += "?" + body;
        }
        Request request = new Request.Builder().url(requestUrl).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                String result = "OtherIOException";
                if (e instanceof ConnectException) {
                    result = "ConnectException";
                } else if (e instanceof ConnectTimeoutException) {
                    result = "ConnectTimeoutException";
                } else if (e instanceof SocketTimeoutException) {
                    result = "SocketTimeoutException";
                } else if (e instanceof UnknownHostException) {
                    result = "UnknownHostException";
                } else if (("Socket Closed".equals(e.getLocalizedMessage()) || "Socket closed".equals(e.getLocalizedMessage()))) {
                    return;
                } else if ("Canceled".equals(e.getLocalizedMessage())) {

                    return;
                } else {
                    result = "OtherIOException";
                }
                Log.d(TAG, "result=" + result + " " + e);
                handFailure(parseError(result), mInterface, message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    // As in postResponse, a failed body read goes through this callback's own
                    // onFailure, including its silent return for cancellations.
                    onFailure(call, e);
                    return;
                }
                handSuccess(result, mInterface, message);
            }
        });
    }

    /**
     * 成功
     */
    private void handSuccess(final String results, final NetWorkHelpInterf mInterface, final NetMessageInfo message) {
        // Nothing is posted when mInterface is null; otherwise message must be non-null, because
        // its fields are read and written here on the OkHttp thread before the posted callbacks
        // run.
        if (mInterface != null) {
            // With a beanType the body is mapped to that class, which must extend BaseBean for the
            // cast below; a null from the converter counts as a failure and is reported through
            // uiFailure, not uiError.
            if (message.beanType != null) {
                Object o = JSONBeanUtil.getObjectFromJson(results, message.beanType);
                if (o == null) {
                    Log.e(TAG, "change json to bean error !!!!");
                    message.errors = "change json to bean error";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mInterface.uiFailure(message);
                        }
                    });
                } else {
                    message.responsebean = (BaseBean) o;
                    // A result of 0 marks success; any other value, for example 3, goes to uiError
                    // with the parsed bean still attached to message.
                    if (message.responsebean.result == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mInterface.uiSuccess(message);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mInterface.uiError(message);
                            }
                        });
                    }
                }
            } else {
                // Without a beanType the raw body is kept in results and the unpacked form in
                // rjson, and the same result == 0 rule chooses between uiSuccess and uiError.
                message.rjson = ResultJsonHelp.unpackResult(results);
                message.results = results;
                if (message.rjson.result == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mInterface.uiSuccess(message);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mInterface.uiError(message);
                        }
                    });
                }
            }
        }
        // Posted after the outcome runnable on the same main-thread Handler, whose queue keeps
        // posting order, so uiFinish follows uiSuccess, uiError or uiFailure for this message.
        if (mInterface != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mInterface.uiFinish(message);
                }
            });
        }

    }

    /**
     * 错误
     */
    private void handFailure(final String errors, final NetWorkHelpInterf mInterface, final NetMessageInfo message) {
        // errors is the localized text from parseError; it is stored on message before the post so
        // the listener reads it on the main thread.
        if (mInterface != null) {
            message.errors = errors;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInterface.uiFailure(message);
                }
            });
        }
        if (mInterface != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mInterface.uiFinish(message);
                }
            });
        }

    }

    /**
     * Starts from the of_connect_failed string and swaps in of_net_error for any of the seven
     * listed names. The callbacks in this class pass only names from that list, so their failures
     * show of_net_error, and an unlisted name keeps of_connect_failed. A null result throws.
     */
    public static String parseError(String result) {
        String errorInfo = getResourceString(R.string.of_connect_failed);

        if (result.equals("UnsupportedEncodingException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("ClientProtocolException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("ConnectException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("ConnectTimeoutException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("SocketTimeoutException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("UnknownHostException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        } else if (result.equals("OtherIOException")) {
            errorInfo = getResourceString(R.string.of_net_error);
        }

        return errorInfo;
    }

    public static String getResourceString(int resId) {
        return mContext.getString(resId);
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Matches the request tag with equals across both waiting and in-flight calls, so every call
     * sharing the tag is cancelled; a null argument throws. Cancelled calls reach onFailure, which
     * returns without notifying the listener when the exception message is one of the cancellation
     * messages.
     */
    public void cancleResponse(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * Cancels every queued and running call on the shared client regardless of tag.
     */
    public void cancleAllResponse() {
        client.dispatcher().cancelAll();
    }

    /**
     * save cookie
     */
    CookieJar cookieJar = new CookieJar() {
        // Keyed by host only, so cookies are shared across all paths and ports of one host, and
        // each save replaces the host's whole list instead of merging into it.
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

        // Requests run on several dispatcher threads at once, so the store is used under its lock.
        @Override
        public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            cookieStore.put(httpUrl.host(), list);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            // An unknown host yields an empty list rather than null, so the request goes out
            // without stored cookies.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    };

    /**
     * Compares the calling thread with the thread that owns the main looper; true only on the UI
     * thread.
     */
    public boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper.getThread() == Thread.currentThread();
    }

    /**
     * Builds a TLS context whose only trust manager delegates to the platform store; the
     * constructor pairs the resulting factory with a second PlatformTrustManager instance, which
     * OkHttp uses for its own certificate checks.
     */
    private SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { new PlatformTrustManager() }, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * verify certifications with the platform default trust store
     */
    public class PlatformTrustManager implements X509TrustManager {
        /**
         * All three overrides delegate unchanged to this manager, so a server chain is accepted
         * exactly when the platform's default checks accept it.
         */
        private final X509TrustManager platformTrustManager = createPlatformTrustManager();

        private X509TrustManager createPlatformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore loads the platform's default trusted CA
                // certificates, and the first X509TrustManager the factory returns is the one
                // used.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Reached only when the factory yields no X509TrustManager; this exception surfaces
            // while PlatformTrustManager is being constructed.
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }
}
