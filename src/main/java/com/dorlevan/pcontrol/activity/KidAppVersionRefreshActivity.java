package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.Kid;

/**
 * Tells the parent that the kid's app is older than the mandatory version, so the kid's app must
 * be updated before a request can be answered. Extras: kid_details (Kid), extra_kid_server_id.
 */
public class KidAppVersionRefreshActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_app_version_refresh);
        Kid kid = (Kid) getIntent().getSerializableExtra("kid_details");
        int kidServerId = getIntent().getIntExtra("extra_kid_server_id", 0);
        String kidName = kid != null && kid.getProfile() != null ? kid.getProfile().getFirstName() : dbHandler.getKidName(kidServerId);
        TextView tvMsg = findViewById(R.id.tv_kid_app_version);
        tvMsg.setText(String.format(getString(R.string.kid_app_version_msg), kidName,
                dbHandler.getKidAppVersion(kidServerId), prefManager.getMandatoryAppVersionFromJson()));
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
