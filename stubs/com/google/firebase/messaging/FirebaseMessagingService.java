// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging), not
// on Maven Central. A plain Service: the app's subclass, declared in the manifest for the action
// MESSAGING_EVENT, gets each push message through onMessageReceived. The host (the launcher's Host)
// plays the push service: it hands the messages that the backend stand-in holds for this phone.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
