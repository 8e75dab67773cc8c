/*
 * Shows a fixed notice about the app time limit, with an HTML-formatted body, and lets the user
 * close it. The button just finishes the screen, while the back icon goes through onBackPressed
 * and adds a slide transition.
 */
package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class KidUpdateAppTimeLimitActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView toolbarTitle, tvUpdate;
    private Button btnUnderstood;
    private ImageView ivToolbarBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_update_app_time_limit);

        findId();
        clickListeners();
    }

    private void clickListeners() {
        btnUnderstood.setOnClickListener(this);
        ivToolbarBack.setOnClickListener(this);
    }

    private void findId() {
        btnUnderstood = (Button) findViewById(R.id.bt_understood);
        toolbarTitle = (TextView) findViewById(R.id.title_center_tv);
        toolbarTitle.setText(getString(R.string.app_time_limit));
        ivToolbarBack = (ImageView) findViewById(R.id.iv_back);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        // Parsed with Html.fromHtml so that markup inside the string resource shows as styling
        // rather than as literal tags.
        tvUpdate.setText(Html.fromHtml(getString(R.string.kid_update_app_time_limit)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_understood:
                finish();
                break;

            case R.id.iv_back:
                onBackPressed();
                // Called after onBackPressed so that the custom slide applies to the exit which
                // that call starts.
                overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
                break;
        }
    }
}
