package com.dorlevan.pcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevan.pcontrol.util.PrefManager;

/**
 * A shutdown ends any uninstall window the parent's password opened, so it does not outlive a
 * restart.
 */
public class ShutdownIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SHUTDOWN.equals(action) || "android.intent.action.QUICKBOOT_POWEROFF".equals(action)) {
            new PrefManager(context).setUninstallAllow(false);
        }
    }
}
