package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.Util;

/**
 * Tells the kid that the parent has blocked installing and removing apps on this phone.
 */
public class KidAppInstallBlockedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_app_install_blocked);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.app_install_title));
        ((TextView) findViewById(R.id.tv_install_blocked)).setText(getStr(R.string.kid_install_blocked_msg));
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        Util.sendGoogleScreenTracking(this, "KID_APP_INSTALL_SCREEN");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
