package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.util.Log;

/**
 * Custom analytics events. Analytics is not part of this build, so events are only logged.
 */
public class FirebaseCusomEvent {
    private static final String TAG = "FirebaseCusomEvent";
    private final Context context;

    public FirebaseCusomEvent(Context context) {
        this.context = context;
    }

    public void logCustomEvent(String eventName, String id, String name, String contentType) {
        Log.i(TAG, eventName + " id=" + id + " name=" + name + " type=" + contentType);
    }
}
