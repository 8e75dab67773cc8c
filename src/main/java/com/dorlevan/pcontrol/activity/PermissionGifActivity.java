/*
 * Shows an animated GIF from the app_usages drawable and closes itself when the done text is
 * tapped.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.GifImageView;

public class PermissionGifActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView doneTxt;
    private GifImageView gifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_gif);
        context = this;

        doneTxt = (TextView) findViewById(R.id.doneTxt);
        gifImageView = (GifImageView) findViewById(R.id.GifImageView);
        gifImageView.setGifImageResource(R.drawable.app_usages);

        doneTxt.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * 1 / 1, height * 1 / 4);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Closing is the only action, and no result is set, so a caller waiting for one gets
            // RESULT_CANCELED.
            case R.id.doneTxt:
                finish();
                break;
        }
    }

}
