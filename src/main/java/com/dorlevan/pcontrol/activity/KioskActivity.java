package com.dorlevan.pcontrol.activity;

import android.app.Activity;

/**
 * Base of the kiosk home screens (RootKioskActivity, KidKioskModeActivity). It adds nothing to the
 * plain Activity lifecycle; the subclasses block back and disable themselves when destroyed.
 */
public class KioskActivity extends Activity {
}
