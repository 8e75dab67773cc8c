/*
 * Final setup screen: it plays the tick drawable's animation, applies a bundled font to the texts
 * and button, and sizes the button from the screen dimensions. Tapping the button records setup as
 * done and replaces this screen with KidSelectionActivity.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.ui.CustomTypeface;

public class DoneActivity extends BaseActivity implements View.OnClickListener {

    private Button letGo;
    private TextView letHeaderTxt, letDoneTxt, letMsgTxt;
    private ImageView doneTickImg;
    private CustomTypeface typeface;
    private Context context;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        context = this;
        findId();
    }

    private void findId() {
        letGo = (Button) findViewById(R.id.letGo);
        letHeaderTxt = (TextView) findViewById(R.id.letHeaderTxt);
        letDoneTxt = (TextView) findViewById(R.id.letDoneTxt);
        letMsgTxt = (TextView) findViewById(R.id.letMsgTxt);
        doneTickImg = (ImageView) findViewById(R.id.doneTickImg);
        letGo.setOnClickListener(this);

        customTypeface();
        setUi();
        doneTickImg.setVisibility(View.VISIBLE);
        Drawable d = doneTickImg.getDrawable();
        ((Animatable) d).start();

    }

    private void customTypeface() {
        typeface = new CustomTypeface(context, "fonts/NotoSans-Regular.ttf");
    }

    private void setUi() {
        typeface.applyFonts(letHeaderTxt, letDoneTxt, letMsgTxt, letGo);
        // The button is sized from the screen: on a 1080 x 1920 screen, 1080 / 2.3 is truncated to
        // 469 and 1920 / 16 gives 120.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 2.3), (int) (height / 16));
        letGo.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.letGo) {
            // The flag is saved before navigating, and finish() keeps back navigation from
            // returning to this screen.
            prefManager.setSetupDone(true);
            Intent i = new Intent(context, KidSelectionActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

}
