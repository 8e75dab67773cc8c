/*
 * Asks the parent about Do Not Disturb access. One button opens the system notification-policy
 * access settings on Android 6.0 and later; the other sets the DND-ask preference to true. Both
 * close the screen.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class DontDisturbActivity extends BaseActivity implements View.OnClickListener {

    private Button btnDont, btnDontAsk;
    private RelativeLayout rvButton;
    private TextView tvTitle;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dont_disturb);
        context = this;
        findId();
    }

    /**
     * Binds the views and makes this activity the listener for the back, open-settings and
     * don't-ask buttons.
     */
    private void findId() {
        rvButton = (RelativeLayout) findViewById(R.id.back_button);
        tvTitle = (TextView) findViewById(R.id.title_center_tv);
        btnDont = (Button) findViewById(R.id.btn_dont);
        btnDontAsk = (Button) findViewById(R.id.btn_dont_ask);
        tvTitle.setText(getStr(R.string.app_name));
        rvButton.setOnClickListener(this);
        btnDont.setOnClickListener(this);
        btnDontAsk.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 1.15), (int) (height / 16));
    }

    @Override
    public void onClick(View v) {
        // The back area goes through onBackPressed like the system back key.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.btn_dont:
                // Below Android 6.0 this button does nothing and the screen stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The screen closes whether or not the settings page could be opened, since a
                    // failed start is caught and finishes too.
                    try {
                        startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
                break;
            case R.id.btn_dont_ask:
                // Sets the preference before closing the screen.
                prefManager.setDNDAsk(true);
                finish();
                break;
        }
    }
}
