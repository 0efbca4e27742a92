/*
 * An Android Service with no work of its own; onBind returns null, so clients cannot bind to it.
 */
package com.tordalia.roadlens.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service for downloading the dash camera's photos. Nothing in the app starts it
 * (MyApplication.initPhotoDownload is never called), so it holds no work.
 */
public class PhotoDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
