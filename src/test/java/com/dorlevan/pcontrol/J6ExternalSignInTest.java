package com.dorlevan.pcontrol;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ExternalSignUpActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.facebook.login.widget.LoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J6: Google sign-in of an unknown account completes the external sign-up; the next sign-in logs straight in. */
@RunWith(RobolectricTestRunner.class)
public class J6ExternalSignInTest {
    Host host;

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() throws Exception {
        J3SignUpTest.close(host);
    }

    /** Plays Google's account picker: the user picks ivy@example.com. */
    private String pickGoogleAccount() throws Exception {
        Activity picker = host.top();
        assertTrue(String.valueOf(picker), picker instanceof Host.SystemScreen);
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra("email", "ivy@example.com")
                .putExtra("id", "g-42").putExtra("given_name", "Ivy"));
        picker.finish();
        return host.run("screen");
    }

    @Test
    public void googleSignInSignsUpThenLogsIn() throws Exception {
        host.run("tap skip", "tap parent_mode_ll", "tap gmail_login_img");
        String s = pickGoogleAccount();
        assertTrue(s, host.top() instanceof ExternalSignUpActivity);
        s = host.run("type et_signup_mobile +12015550123", "tap checkAgree", "tap bt_signup");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);

        host.run("back", "tap btn_yes", "tap gmail_login_img");
        s = pickGoogleAccount();
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }

    @Test
    public void facebookLoginSignsUp() throws Exception {
        host.run("tap skip", "tap parent_mode_ll", "tap facebook_login_img");
        Activity fb = host.top();
        assertTrue(String.valueOf(fb), fb instanceof Host.SystemScreen && LoginButton.LOGIN_ACTION.equals(fb.getIntent().getAction()));
        fb.setResult(Activity.RESULT_OK, new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-token")
                .putExtra(LoginButton.EXTRA_PROFILE, "{\"id\":\"fb-7\",\"email\":\"kim@example.com\",\"first_name\":\"Kim\"}"));
        fb.finish();
        String s = host.run("screen");
        assertTrue(s, host.top() instanceof ExternalSignUpActivity);
        s = host.run("type et_signup_mobile +12015550124", "tap checkAgree", "tap bt_signup");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }
}
