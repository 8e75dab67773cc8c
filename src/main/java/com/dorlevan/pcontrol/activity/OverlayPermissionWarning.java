package com.dorlevan.pcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dorlevan.pcontrol.R;

/**
 * Shown when the restriction notice cannot be drawn over other apps: asks the user to allow it and
 * opens that setting.
 */
public class OverlayPermissionWarning extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_permission_warning);
        findViewById(R.id.btn_allow_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                finish();
            }
        });
    }
}
