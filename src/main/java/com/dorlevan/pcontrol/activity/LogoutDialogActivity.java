/*
 * Shows a non-cancelable notice when a kid is removed or the device is found linked to another
 * user, wiping local data before the user can act. onCreate reads the intent flags and the
 * selected kid's name, builds the title and body, and stops the tracking services that apply to
 * that case. It then calls displayLogoutAlert, which clears the database and preferences and shows
 * the dialog through removeDialog. The only way out is the OK button, which calls logOut to close
 * the task and open SelectModeNewActivity.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.services.BroadcastService;
import com.dorlevan.pcontrol.services.ITLForegroundService;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

public class LogoutDialogActivity extends Activity {
    private static final String TAG = LogoutDialogActivity.class.getSimpleName();
    private PrefManager prefManager;
    private DBHandler dbHandler;
    private Dialog dialog;
    private ScreenDimensions screenDimensions;
    /**
     * Both flags come from intent extras: isDelete picks the removal message and service shutdown,
     * and isParentDelete picks the full wipe over the partial one.
     */
    private boolean isDelete = false, isParentDelete = false;
    private String msg = "";
    /**
     * Time of the last accepted OK tap, from SystemClock.elapsedRealtime, used to ignore repeat
     * taps.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the dialog title, while msg holds the body text.
     */
    private String msg1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        dbHandler = AppController.getDBHandler();
        isDelete = getIntent().getBooleanExtra("is_delete", false);
        isParentDelete = getIntent().getBooleanExtra("is_parent_delete", false);
        // The kid id and name must be read here, before displayLogoutAlert clears the preferences
        // and tables; after the wipe the lookup would run on empty data.
        int selectedKidIdFromParentDashboard = prefManager.getSelectedKidIdFromParentDashboard();

        String kidName = dbHandler.getKidName(selectedKidIdFromParentDashboard);
        if (isDelete) {
            msg1 = msg1 + getString(R.string.remove_kid);
            msg = getString(R.string.kid_remove_msg, kidName);

            // Sends the stop action to ITLForegroundService as a start command, so the service
            // receives the action through onStartCommand.
            Intent serviceIntent = new Intent(this, ITLForegroundService.class);
            serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            startService(serviceIntent);
            Log.i(TAG, "kid removed");
            //Check BroadcastService running or not
            if (isServiceRunning(BroadcastService.class)) {
                Log.i(TAG, "BroadcastService running already");
                Intent i = new Intent(this, BroadcastService.class);
                stopService(i);
            }else {
                Log.i(TAG, "BroadcastService not running already");
            }
            // On Android O and later the same service is also stopped directly with stopService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent service = new Intent(this, ITLForegroundService.class);
                stopService(service.setAction("ACTION_STOP_FOREGROUND_SERVICE"));

            }
            } else {
            msg1 = msg1 + getString(R.string.title_device_exist);
            msg = String.format(getString(R.string.user_linked_device), kidName);
            // The stop command is sent only when the service is running, because startService
            // would otherwise create an idle service just to deliver it.
            if (isServiceRunning(ITLForegroundService.class)) {
                Log.i(TAG, "ITLForegroundService running already");
                stopForegroundService();
            } else {
                Log.i(TAG, "ITLForegroundService not running already");
            }
        }

        dialog = new Dialog(this);
        screenDimensions = new ScreenDimensions(this);
        displayLogoutAlert();
    }

    private void stopForegroundService() {
        //stop ITLForegroundService
        Intent serviceIntent = new Intent(this, ITLForegroundService.class);
        serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        startService(serviceIntent);
    }


    //Checks whether the given service is running
    private boolean isServiceRunning(Class<?> serviceClass) {
        // Scans every running service (Integer.MAX_VALUE puts no cap on the list) and matches on
        // the fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Display Logout Alert...
     */
    private final void displayLogoutAlert() {

        // isParentDelete wipes every table, the jobs and the logged-in state; otherwise the tables
        // are cleared except the splash data.
        if (isParentDelete) {
            clearCompleteData();
        } else {
            clearAllData();
        }

        // Passes the title first and the body second, which is the order removeDialog expects.
        removeDialog(msg1, msg);
    }

    private void removeWidget() {
        try {
            Util.disableWidget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear Complete System Data...(i.e.Including Parent)
     */
    private void clearCompleteData() {
            // Clears the tables first, then the logged-in flag, scheduled jobs and notifications,
            // and finally commits an empty preference set.
            dbHandler.clearAllTables();
            prefManager.setLoggedIn(false);
            Util.cancelAllJobs(this);
            Notifications.cancelAllNotification(this);
            prefManager.mEditor.clear().commit();

    }

    /**
     * Logout function..
     */
    private void logOut(String msg) {
        try {
            // finishAffinity closes every activity in this task before the mode-selection screen
            // is started with the EXIT extra.
            finishAffinity();
            Intent intent = new Intent(getApplicationContext(), SelectModeNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_from_leftt,R.anim.slide_to_rightt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear all data (Without Parent)
     */
    private void clearAllData() {
        // Keeps the splash tables and, unlike clearCompleteData, leaves scheduled jobs and the
        // logged-in call alone.
        AppController.getDBHandler().clearTablesExceptSplash();
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        Notifications.cancelAllNotification(this);
        // clear().commit() removes every preference key and writes the change synchronously.
        prefManager.mEditor.clear().commit();
    }


    /**
     * Kid Leave Dialog.
     */
    public void removeDialog(String msg, String msg1) {

        Button okBtn;
        TextView txtRem, msgtxt;
        //Set Dialog.
        if (dialog == null)
            dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_kid_remove);
        // Back and outside taps are ignored, so the OK button is the only way to leave the dialog.
        dialog.setCancelable(false);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_layout);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Sets the card width as a percentage of the screen: 800x1280 matches the first branch and
        // gives 640 px, while 1080x1920 falls through to the last branch and gives 972 px.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {// 10 inch tablet
            layoutparams.width = screenDimensions.getWidth() * 80 / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {// 7 inch tablet
            layoutparams.width = screenDimensions.getWidth() * 90 / 100;
        } else {
            layoutparams.width = screenDimensions.getWidth() * 90 / 100;
        }
        LinearLayout.LayoutParams okParms = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 3.1), (int) (screenDimensions.getHeight() / 18));
        layout.setLayoutParams(layoutparams);
        txtRem = (TextView) dialog.findViewById(R.id.txt_remove);
        msgtxt = (TextView) dialog.findViewById(R.id.txt_msg);
        okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        ViewGroup.LayoutParams layoutParams = okBtn.getLayoutParams();
        // The OK button spans two thirds of the screen width, for example 720 px on a 1080 px
        // screen.
        layoutParams.width = (int) (screenDimensions.getWidth() / 1.5);
        txtRem.setText(msg);
        msgtxt.setText(Html.fromHtml(msg1));
        //Button click.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 2000 ms is ignored; for example, a tap 1500 ms after the
                // first one does nothing.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                logOut(getString(R.string.logged_out_success));
                dialog.dismiss();
            }
        });

        try {
            // The dialog is shown only if it is not already showing, and any exception from show
            // is caught and logged.
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
