/*
 * Runs one HTTP download on an AsyncTask background thread. doInBackground streams the body into a
 * cache file and returns its path, or null on failure. onPostExecute, on the main thread, passes
 * only a real path to the listener. Failures are logged and never reported to the listener.
 */
package com.tordalia.oxygen.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, fileName) downloads url into the app's cache folder under fileName, then hands the
 * file's path to the listener on the main thread. The listener may be set after execute.
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "OFDownloadTask";
    private final File mDir;
    private OFDownloadListener mListener;

    public OFDownloadTask(Activity activity) {
        // The cache folder is read once here, so the task keeps no reference to the Activity.
        mDir = activity.getCacheDir();
    }

    public void setDownloadListener(OFDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the URL and params[1] the file name; an existing file of that name is
        // overwritten.
        File file = new File(mDir, params[1]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Timeouts of 10 s to connect and 30 s between reads bound how long a stalled server
            // can hold the task.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null before any file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + params[0] + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // The finally closes both streams even when a read or write fails; the exception then
            // reaches the catch below, which returns null.
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "download " + params[0] + " failed", e);
            return null;
        } finally {
            // The connection is released on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // A null path means failure, and the listener is not called; a listener set any time
        // before this runs is used.
        if (path != null && mListener != null) {
            mListener.onDownSucess(path);
        }
    }
}
