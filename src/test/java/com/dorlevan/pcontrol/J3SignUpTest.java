package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.activity.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J3: a new parent signs up from the login screen and lands, unpaid, on the paywall. */
@RunWith(RobolectricTestRunner.class)
public class J3SignUpTest {
    Host host;

    /** From the first start to a new parent account (password secret1); the paywall is then on top. */
    static String signUp(Host host, String email) throws Exception {
        return host.run("tap skip", "tap parent_mode_ll", "tap tv_sign_up", "type et_signup_email " + email,
                "type et_signup_pwd secret1", "type et_signup_cpwd secret1", "tap bt_signup");
    }

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() throws Exception {
        close(host);
    }

    /** Closes the screens a test left open (their receivers would outlive it), then the backend. */
    static void close(Host host) throws Exception {
        for (int i = 0; i < 20 && host.top() != null; i++) {
            host.top().finish();
            host.settle();
        }
        host.stop();
    }

    @Test
    public void signUpLeadsToThePaywall() throws Exception {
        String s = host.run("tap skip", "tap parent_mode_ll", "tap tv_sign_up", "type et_signup_email ann@example.com",
                "type et_signup_pwd secret1", "type et_signup_cpwd secret2", "tap bt_signup");
        assertTrue(s, host.top() instanceof SignUpActivity);
        s = host.run("type et_signup_cpwd secret1", "tap bt_signup");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity && s.contains("39.99"));
    }

    @Test
    public void anEmailIsRegisteredOnce() throws Exception {
        signUp(host, "bob@example.com");
        String s = host.run("back", "tap btn_yes", "tap tv_sign_up",
                "type et_signup_email bob@example.com", "type et_signup_pwd secret1", "type et_signup_cpwd secret1", "tap bt_signup");
        assertTrue(s, host.top() instanceof SignUpActivity);
    }
}
