package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.Conflict;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.rest.AfterLogin;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.rest.LoginViaExternal;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent sign-up with e-mail, password and its confirmation. The new account is registered on the
 * server, which answers as a login does; the login is then stored and the app goes on as after an
 * e-mail login (a new account has no plan yet, so that is the paywall).
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {
    private EditText etEmail, etPwd, etConfirmPwd;
    private View layoutMain, incPb;

    /** Rejects null or empty input before the platform e-mail pattern check. */
    public static boolean checkEmail(String email) {
        return email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.signup_title));
        layoutMain = findViewById(R.id.layout_main);
        incPb = findViewById(R.id.inc_pb);
        etEmail = findViewById(R.id.et_signup_email);
        etPwd = findViewById(R.id.et_signup_pwd);
        etConfirmPwd = findViewById(R.id.et_signup_cpwd);
        findViewById(R.id.bt_signup).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        Util.sendGoogleScreenTracking(this, "SIGNUP_SCREEN");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signup:
                attemptSignUp();
                break;
            case R.id.tv_login:
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /** The checks stop at the first failure; the password rules are those of the login screen. */
    private void attemptSignUp() {
        hideSofttKeyPad();
        String email = etEmail.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        String error = null;
        if (!util.isConnectingToInternet()) {
            error = getStr(R.string.internet_con_toast_msg);
        } else if (TextUtils.isEmpty(email)) {
            error = getStr(R.string.email_address);
        } else if (!checkEmail(email)) {
            error = getStr(R.string.IDS_enter_valid_email_address);
        } else if (pwd.length() == 0) {
            error = getStr(R.string.IDS_signup_pass);
        } else if (pwd.length() < 6) {
            error = getStr(R.string.pass_letter_valid);
        } else if (pwd.startsWith(" ")) {
            error = getStr(R.string.first_space);
        } else if (etConfirmPwd.getText().length() == 0) {
            error = getStr(R.string.IDS_signup_cpass);
        } else if (!pwd.equals(etConfirmPwd.getText().toString())) {
            error = getStr(R.string.IDS_signup_confirm_pass);
        }
        if (error != null) {
            util.showSnackBottomError(layoutMain, error, 0);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", pwd);
        body.put("deviceUniqueId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        body.put("manufacturer", Build.MANUFACTURER);
        body.put("model", Build.MODEL);
        body.put("pushToken", prefManager.getTokenForLogin());
        body.put("appVersion", Util.getAppVersionCode(this));
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(ApiClient.getClient("").create(ApiInterface.class).signUp(body), this, this).call();
    }

    /** A LoginResponse for the new account, a Conflict when the e-mail is taken, or null. */
    @Override
    public void onTaskComplete(Object result) {
        if (result instanceof LoginResponse && ((LoginResponse) result).getSuccess()
                && ((LoginResponse) result).getResult() != null) {
            LoginViaExternal.store(prefManager, ((LoginResponse) result).getResult(), etEmail.getText().toString().trim());
            new AfterLogin(this, 1, r -> next()).execute();
            return;
        }
        incPb.setVisibility(View.GONE);
        util.showSnackBottomError(layoutMain, getStr(result instanceof Conflict
                ? R.string.sign_already : R.string.something_wrong), 0);
    }

    /** As after an e-mail login: the advance password screen with an active plan, else the paywall. */
    private void next() {
        incPb.setVisibility(View.GONE);
        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
        Intent i;
        if ((paymentDetail != null && paymentDetail.isActive()) || Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
            i = new Intent(this, AdvancePassActivity.class).putExtra(Constant.ADVANCE_RESET_PROFILE, 0);
        } else {
            i = new Intent(this, PaymentAfterRegisterActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finishAffinity();
        startActivity(i);
    }

    /** The login screen finished itself when it opened this one, so back opens it again. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginParentActivity.class));
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }
}
