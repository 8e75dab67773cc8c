package com.dorlevan.pcontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Counts down the two minutes in which uninstall is allowed (KidPinLockSuccess) and broadcasts the
 * time left every second.
 */
public class BroadcastService extends Service {
    public static final String COUNTDOWN_BR = "your_package_name.countdown_br";
    private static final long UNINSTALL_WINDOW = 120000;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        countDownTimer = new CountDownTimer(UNINSTALL_WINDOW, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendBroadcast(new Intent(COUNTDOWN_BR).setPackage(getPackageName()).putExtra("countdown", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                sendBroadcast(new Intent(COUNTDOWN_BR).setPackage(getPackageName()).putExtra("countdown", 0L));
                stopSelf();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
