/*
 * Shows the user consent text and, once the user accepts, moves on to the kid login screen.
 * onCreate inflates the layout and binds the views through findId, then joins twenty-six string
 * resources in a fixed order into one HTML string rendered in tvUser. Tapping the accept button
 * opens LoginKidActivity and finishes this screen, so pressing back there does not come back here.
 * A tap within two seconds of the last accepted tap is ignored.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class UserConsentActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout rvbackButton;
    private RelativeLayout agreeLL;
    private Button acceptAgreebtn;
    private TextView tvUser;
    private StringBuilder consentStr;
    private TextView centerTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_consent);
        context = UserConsentActivity.this;
        findId();

        // The parts are appended with no separator, so any spacing or line breaks between sections
        // must come from the HTML inside the resources themselves.
        consentStr = new StringBuilder();
        consentStr.append(getStr(R.string.user_consent_content_first));
        consentStr.append(getStr(R.string.user_consent_content_second));
        consentStr.append(getStr(R.string.user_consent_content_third));
        consentStr.append(getStr(R.string.user_consent_content_four));
        consentStr.append(getStr(R.string.user_consent_content_five));
        consentStr.append(getStr(R.string.user_consent_content_six));
        consentStr.append(getStr(R.string.user_consent_content_seven));
        consentStr.append(getStr(R.string.user_consent_content_eight));
        consentStr.append(getStr(R.string.user_consent_content_nine));
        consentStr.append(getStr(R.string.user_consent_content_ele));
        consentStr.append(getStr(R.string.user_consent_content_twe));
        consentStr.append(getStr(R.string.user_consent_content_thir));
        consentStr.append(getStr(R.string.user_consent_content_fourt));
        consentStr.append(getStr(R.string.user_consent_content_fif));
        consentStr.append(getStr(R.string.user_consent_content_sixt));
        consentStr.append(getStr(R.string.user_consent_content_seventeen));
        consentStr.append(getStr(R.string.user_consent_content_eighteen));
        consentStr.append(getStr(R.string.user_consent_content_ninteen));
        consentStr.append(getStr(R.string.user_consent_content_twenty));
        consentStr.append(getStr(R.string.user_consent_content_twenty_one));
        consentStr.append(getStr(R.string.user_consent_content_twenty_two));
        consentStr.append(getStr(R.string.user_consent_content_twenty_three));
        consentStr.append(getStr(R.string.user_consent_content_twenty_four));
        consentStr.append(getStr(R.string.user_consent_content_twenty_five));
        consentStr.append(getStr(R.string.user_consent_content_twenty_six));
        consentStr.append(getStr(R.string.user_consent_content_twenty_seven));
        // Html.fromHtml turns the tags in the joined text into styled spans, so the resources can
        // carry formatting.
        tvUser.setText(Html.fromHtml(consentStr.toString()));

    }

    /**
     * Must run before the consent text is set, because it assigns tvUser; it also hides the title
     * bar back button and puts the app name in the title.
     */
    private void findId() {
        acceptAgreebtn = (Button) findViewById(R.id.acceptAgreebtn);
        centerTxt = (TextView) findViewById(R.id.title_center_tv);
        agreeLL = (RelativeLayout) findViewById(R.id.agree_ll);
        tvUser = (TextView) findViewById(R.id.tv_user);
        rvbackButton = (RelativeLayout) findViewById(R.id.back_button);
        rvbackButton.setVisibility(View.GONE);
        acceptAgreebtn.setOnClickListener(this);
        centerTxt.setText(getText(R.string.app_name));
    }

    private void setUi() {
        LinearLayout.LayoutParams acceptLP = new LinearLayout.LayoutParams((int) (width / 2.3), height / 16);
    }

    /**
     * Holds the elapsedRealtime of the last accepted accept-tap; starting at 0 lets the first tap
     * through once the device has been up for over two seconds.
     */
    private long mLastClickTime = 0;



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.acceptAgreebtn){
            // ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            // With a tap accepted at 10000 ms, a tap at 11500 gives 1500 < 2000 and returns, while
            // one at 12100 passes and replaces the stored time.
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(UserConsentActivity.this, LoginKidActivity.class));
            // Finishing removes this screen from the back stack; the slide animation is set right
            // after so it applies to this transition.
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide is applied after the default back handling so leaving looks like the
        // opposite of arriving.
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }
}
