package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ExternalSignUpActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;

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

    @Test
    public void googleSignInSignsUpThenLogsIn() throws Exception {
        String s = host.run("tap skip", "tap parent_mode_ll", "tap gmail_login_img", "account ivy@example.com Ivy Lee");
        assertTrue(s, host.top() instanceof ExternalSignUpActivity);
        s = host.run("type et_signup_mobile +12015550123", "tap checkAgree", "tap bt_signup");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);

        s = host.run("back", "tap btn_yes", "tap gmail_login_img", "account ivy@example.com Ivy Lee");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }

    @Test
    public void facebookLoginSignsUp() throws Exception {
        String s = host.run("tap skip", "tap parent_mode_ll", "tap facebook_login_img", "account kim@example.com Kim");
        assertTrue(s, host.top() instanceof ExternalSignUpActivity);
        s = host.run("type et_signup_mobile +12015550124", "tap checkAgree", "tap bt_signup");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }
}
