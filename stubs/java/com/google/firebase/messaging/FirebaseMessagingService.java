// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service whose onMessageReceived
// is called by whoever delivers a RemoteMessage (no push service runs here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
