/*
 * Shows the screen reached after the parent password is accepted: a countdown runs while uninstall
 * is allowed, and the screen returns to the dashboard when time runs out. The permission lives in
 * PrefManager. KidSideLoginActivity sets it true before opening this screen, and two delayed
 * callbacks scheduled here set it false again. Broadcasts carrying a "countdown" value in
 * milliseconds are turned into mm:ss text by the receiver registered in onResume. onResume also
 * leaves for the dashboard whenever the flag is already false.
 */
package com.dorlevan.pcontrol.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.services.BroadcastService;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class KidPinLockSuccess extends BaseActivity implements View.OnClickListener {

    private PrefManager prefManager;
    private static final String TAG = KidPinLockSuccess.class.getSimpleName();
    private TextView tvTimer;
    private Button btnOk;
    private RelativeLayout rlTimer;
    /**
     * Read from the "extra_uninstall_allow" intent extra. When it is true, onCreate neither starts
     * the service nor schedules the two resets.
     */
    private boolean isUninstallAllowAtMenuClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_pin_lock_success);
        getFromIntent();
        initObjs();
        findViewByIds();

        Log.i(TAG, "onCreate");

        // checking from UI itself regardless of receiving broadcast message
        if (rlTimer != null && rlTimer.getVisibility() == View.VISIBLE) {
            String timerString = tvTimer.getText().toString();
            if (timerString != null && !timerString.isEmpty() && (timerString.equalsIgnoreCase("00:00") || timerString.equalsIgnoreCase("00:01"))) {
                Log.i(TAG, "finish from onCreate");
                finish();
                startActivity(Util.returnIntent(this, KidSideLoginActivity.class));
                return;
            }
        }

        // The service and both resets start only when the intent flag is false and no
        // BroadcastService instance is running. Reopening the screen during a countdown therefore
        // does not schedule them a second time.
        if (!isUninstallAllowAtMenuClick) {
            if (!isServiceRunning(BroadcastService.class)) {
                // start the service from here
                startService(new Intent(this, BroadcastService.class));
                Log.i(TAG, "Started service");

                byHandler();
                byTimerTask();
            } else {
                Log.i(TAG, "already running");
            }
        } else {
            Log.i(TAG, "uninstall allowed already");
        }


    }

    private void getFromIntent() {
        isUninstallAllowAtMenuClick = getIntent().getBooleanExtra("extra_uninstall_allow", false);
    }

    /**
     * Compares the fully qualified class name with each entry returned by
     * ActivityManager.getRunningServices. Returns true on the first match and false if none
     * matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void findViewByIds() {
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        // width is inherited from BaseActivity. The OK button is sized to two thirds of it; for
        // example, 1080 gives 720.
        ViewGroup.LayoutParams params = btnOk.getLayoutParams();
        double w = width / 1.5;
        params.width = (int) w;

        rlTimer = (RelativeLayout) findViewById(R.id.rl_timer);
    }

    private void initObjs() {
        prefManager = new PrefManager(this);
    }

    /**
     * Clears the uninstall permission 120000 ms (2 minutes) after the call. The callback runs on
     * the main thread, because the Handler is created in onCreate.
     */
    private void byHandler() {
        final int DELAY = 120000; // 60000: 1 min; 120000: 2 min
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prefManager.setUninstallAllow(false);
            }
        }, DELAY);
    }

    /**
     * Second reset of the same flag, at 122000 ms. Timer runs the task on its own background
     * thread, so the preference write is posted to the UI thread.
     */
    private void byTimerTask() {
        final int SECS = 122000; // 61000: 1 min 1 sec; 122000: 2 mins 2 secs
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // runOnUiThread makes changes on UI Thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prefManager.setUninstallAllow(false);
                            }
                        });

                    }
                },
                SECS
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so countdown updates only reach the screen
        // while it is in the foreground.
        registerReceiver(br, new IntentFilter("your_package_name.countdown_br"));
        Log.i(TAG, "Registered broacast receiver");
        Log.i(TAG, "onResume: isUninstallAllow: " + prefManager.isUninstallAllow());
        // Once either delayed reset has cleared the flag, returning to this screen goes straight
        // to the dashboard.
        if (!prefManager.isUninstallAllow()) {
            finish();
            startActivity(Util.returnIntent(this, KidDashboardActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(br);
        Log.i(TAG, "Unregistered broacast receiver");
    }

    @Override
    public void onStop() {
        try {
            unregisterReceiver(br);
        } catch (Exception e) {
            // Receiver was probably already stopped in onPause()
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Broadcast br intent: " + intent);
            updateGUI(intent);
        }
    };

    /**
     * Applies the same 00:00/00:01 check as onCreate, but this one ends on the dashboard rather
     * than the login screen.
     */
    private void updateGUI(Intent intent) {
        Log.i(TAG, "updateGUI");
        // checking from UI itself regardless of receiving broadcast message
        if (rlTimer != null && rlTimer.getVisibility() == View.VISIBLE) {
            String timerString = tvTimer.getText().toString();
            if (timerString != null && !timerString.isEmpty() && (timerString.equalsIgnoreCase("00:00") || timerString.equalsIgnoreCase("00:01"))) {
                Log.i(TAG, "finish from updateGUI by timer textview string value");
                finish();
                startActivity(Util.returnIntent(this, KidDashboardActivity.class));
                return;
            }
        }

        if (intent.getExtras() != null) {
            // countdown is in milliseconds and defaults to 0. For example, 61500 becomes 61
            // seconds and is shown as 01:01; the first update makes the timer row visible.
            long millisUntilFinished = intent.getLongExtra("countdown", 0);
            long secondsFinished = millisUntilFinished / 1000;
            Log.i(TAG, "Countdown seconds remaining: " + secondsFinished);
            Log.i(TAG, "secondsFinished: " + secondsFinished);

            String value = formatSeconds((int) (secondsFinished));
            if (value != null && !value.isEmpty()) {
                if (rlTimer.getVisibility() == View.GONE) {
                    rlTimer.setVisibility(View.VISIBLE);
                }
                tvTimer.setText(value);
            } else {
                if (rlTimer.getVisibility() == View.VISIBLE) {
                    rlTimer.setVisibility(View.GONE);
                }
            }
            // At two seconds or fewer remaining, the screen closes and the dashboard opens.
            if (secondsFinished <= 2) {
                Log.i(TAG, "finish from updateGUI by timer less than equal 2");
                finish();
                startActivity(Util.returnIntent(this, KidDashboardActivity.class));
            }
        }
    }

    /**
     * Splits the seconds into minutes and remainder and pads each with a leading zero when below
     * 10. For example, 125 gives 2 and 5, so "02:05". Minutes above 99 keep all digits, so 6000
     * gives "100:00".
     */
    public static String formatSeconds(int timeInSeconds) {
        int minutes = timeInSeconds / 60;
        int seconds = timeInSeconds - minutes * 60;

        String formattedTime = "";

        if (minutes < 10)
            formattedTime += "0";
        formattedTime += minutes + ":";

        if (seconds < 10)
            formattedTime += "0";
        formattedTime += seconds;

        return formattedTime;
    }

    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Ignores taps within 2000 ms of the last accepted one, so the dashboard is not
                // launched twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
                break;
        }
    }

    /**
     * Does not call super, so Back opens the dashboard without finishing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(Util.returnIntent(this, KidDashboardActivity.class));
    }
}
