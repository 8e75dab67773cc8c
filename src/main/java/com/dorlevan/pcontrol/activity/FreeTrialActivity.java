package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

/**
 * Offers the free trial of the premium plan to a parent who has not paid (the payment link opens
 * it over PaymentActivity; extra "feature_id", 0 for all features). "Upgrade" goes on to the plans
 * of the paywall, "Not now" and back close it. It grants nothing itself: a trial or plan is only
 * what Google Play and the server record.
 */
public class FreeTrialActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trial);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.free_trial_title));
        findViewById(R.id.btn_upgrade).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // PaymentActivity normally lies underneath; started on its own, the paywall is opened.
        if (view.getId() == R.id.btn_upgrade && isTaskRoot()) {
            startActivity(new Intent(this, PaymentActivity.class));
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
