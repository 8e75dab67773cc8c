/*
 * Shows the FAQ layout under a header that carries the FAQ title and a back button. The back
 * button, like the system back key, closes the screen with a slide-out animation.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class FaqActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout backRL;
    private TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        context = this;
        findId();
    }

    private void findId() {
        titleTxt = findViewById(R.id.title_center_tv);
        backRL = findViewById(R.id.back_button);
        // The heading text gets a leading space.
        titleTxt.setText(" " + getStr(R.string.faq_heading));
        clickListner();
    }

    private void clickListner() {
        backRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so this is the only view id handled.
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after the base back handling, then the activity is
        // finished.
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }
}
