// Stand-in for Firebase Cloud Messaging's service (firebase-messaging, which needs Google's
// servers): the app subclasses it to receive messages; nothing calls it here but the app and its
// tests.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
