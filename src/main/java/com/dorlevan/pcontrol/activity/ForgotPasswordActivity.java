package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;

/**
 * Asks the server to send a password-reset e-mail to the typed account e-mail and shows the
 * outcome under the button. Opened from the parent's and the kid's login screens.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {
    private EditText etEmail;
    private TextView tvMsg;
    private View layoutMain, incPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.forgot_title));
        layoutMain = findViewById(R.id.layout_main);
        incPb = findViewById(R.id.inc_pb);
        etEmail = findViewById(R.id.et_forgot_email);
        tvMsg = findViewById(R.id.tv_msg);
        findViewById(R.id.bt_send).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        if (!TextUtils.isEmpty(prefManager.getLoginEmail())) etEmail.setText(prefManager.getLoginEmail());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            onBackPressed();
            return;
        }
        hideSofttKeyPad();
        String email = etEmail.getText().toString().trim();
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(layoutMain, getStr(R.string.internet_con_toast_msg), 0);
        } else if (TextUtils.isEmpty(email)) {
            util.showSnackBottomError(layoutMain, getStr(R.string.email_address), 0);
        } else if (!SignUpActivity.checkEmail(email)) {
            util.showSnackBottomError(layoutMain, getStr(R.string.IDS_enter_valid_email_address), 0);
        } else {
            incPb.setVisibility(View.VISIBLE);
            new UsersTask<>(ApiClient.getClient("").create(ApiInterface.class)
                    .forgotPassword(new SingleValue<String>().setValue(email)), this, this).call();
        }
    }

    /** NoContent: the reset e-mail was sent; null: the server refused (no such account) or failed. */
    @Override
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText(result instanceof NoContent
                ? getString(R.string.forgot_sent, etEmail.getText().toString().trim())
                : getStr(R.string.forgot_unknown));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
