package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

/**
 * Shown on the kid's phone when the kid opens a premium feature (call/SMS settings, time
 * schedule) while the parent has no active plan. OK and back close it.
 */
public class KidInAppAlert extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_in_app_alert);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.kid_inapp_title));
        findViewById(R.id.btn_ok).setOnClickListener((View v) -> onBackPressed());
        findViewById(R.id.back_button).setOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
