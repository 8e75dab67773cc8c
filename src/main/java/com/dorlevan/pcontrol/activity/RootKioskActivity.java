/*
 * Kiosk screen that ignores the back button and, when destroyed, disables its own component
 * through the package manager while leaving the app process running.
 */
package com.dorlevan.pcontrol.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public class RootKioskActivity extends KioskActivity {
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        ComponentName myDevice = new ComponentName(this.getPackageName(), this.getClass().getName());
        getPackageManager().setComponentEnabledSetting(myDevice,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        super.onDestroy();
    }
}
