package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AgreementActivity;
import com.dorlevan.pcontrol.activity.LoginParentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J10: the help pages (FAQ from the login screen, privacy and terms from the paywall) show their local content. */
@RunWith(RobolectricTestRunner.class)
public class J10HelpPagesTest {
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
    public void helpPagesOpenAndClose() throws Exception {
        String s = host.run("tap skip", "tap parent_mode_ll", "tap iv_faq");
        assertTrue(s, host.top() instanceof AgreementActivity && s.contains("How do I link my kid's phone?"));
        host.run("back");
        assertTrue(host.top() instanceof LoginParentActivity);
        host.run("tap tv_sign_up", "type et_signup_email hal@example.com", "type et_signup_pwd secret1",
                "type et_signup_cpwd secret1", "tap bt_signup");
        s = host.run("tap tv_privacy_policy");
        assertTrue(s, s.contains("Privacy Policy") && s.contains("encrypted"));
        s = host.run("back", "tap tv_terms_of_use");
        assertTrue(s, s.contains("Terms of Use") && s.contains("renew automatically"));
    }
}
