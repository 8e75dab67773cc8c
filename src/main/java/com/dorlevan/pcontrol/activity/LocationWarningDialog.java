/*
 * Shows a message in a dialog-style activity. The window is made transparent and its title bar
 * removed before setContentView, then the "msg" intent extra is placed in the text view.
 * close(View) leaves through onBackPressed.
 */
package com.dorlevan.pcontrol.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class LocationWarningDialog extends FragmentActivity {

    private TextView msgTxt;
    private ImageView closeImg;
    private Button ok;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_warning_dialog);

        msgTxt = (TextView) findViewById(R.id.msg);
        closeImg = (ImageView) findViewById(R.id.close_img);
        ok = (Button) findViewById(R.id.ok);
        // A missing extra yields null, which the TextView shows as empty text.
        msg = getIntent().getStringExtra("msg");

        msgTxt.setText(msg);
    }

    public void close(View v) {
        onBackPressed();
    }
}
