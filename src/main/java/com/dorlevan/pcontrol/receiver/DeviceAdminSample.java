package com.dorlevan.pcontrol.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevan.pcontrol.R;

/**
 * The app's device administrator on the kid's phone: while it is active the app cannot be
 * uninstalled, and the system shows this warning before the kid can turn it off.
 */
public class DeviceAdminSample extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getString(R.string.acknowledge_screen_msg1);
    }
}
