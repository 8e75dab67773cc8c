/*
 * Full-screen, untitled GPS hint screen that sizes its two images from the width and height values
 * it inherits, and closes only when "got it" is tapped.
 */
package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class TransParentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_location_accuracy;
    private ImageView iv_google_map;
    private TextView tv_got_it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the window is configured
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_gps_hint);
        // Views are looked up before setDimensions and setClickListeners, which both use them.
        findIds();
        setDimensions();
        setClickListeners();

    }

    private void setClickListeners() {
        tv_got_it.setOnClickListener(this);
    }

    private void setDimensions() {
        // The cast needs each image to sit directly in a LinearLayout; each spans the full width
        // and a fifth of the height by integer math, so a height of 1920 gives 1920 * 20 / 100 =
        // 384 px.
        LinearLayout.LayoutParams layoutParamsImage = (LinearLayout.LayoutParams) iv_location_accuracy.getLayoutParams();
        layoutParamsImage.width = width;
        layoutParamsImage.height = height * 20 / 100;
        iv_location_accuracy.setLayoutParams(layoutParamsImage);

        LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) iv_google_map.getLayoutParams();
        layoutParamsMap.width = width;
        layoutParamsMap.height = height * 20 / 100;
        iv_google_map.setLayoutParams(layoutParamsMap);
    }

    private void findIds() {
        iv_location_accuracy = findViewById(R.id.iv_location_accuracy);
        iv_google_map = findViewById(R.id.iv_google_map);
        tv_got_it = findViewById(R.id.tv_got_it);
    }

    // back navigation is disabled; the hint closes only through "got it"
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the got-it view has this listener, so finish is the one action.
        switch (id) {
            case R.id.tv_got_it:
                finish();
                break;
        }
    }
}
