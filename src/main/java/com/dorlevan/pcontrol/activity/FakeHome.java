/*
 * An empty Activity subclass that only inherits Activity's default behaviour.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Activity;

public class FakeHome  extends Activity {
}
