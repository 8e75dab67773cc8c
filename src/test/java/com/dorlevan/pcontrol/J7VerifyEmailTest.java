package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.BillingClient;
import com.dorlevan.pcontrol.activity.AdvancePassActivity;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.VerifyEmailActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7: after buying a plan the parent resends the e-mail code, enters it and goes on. */
@RunWith(RobolectricTestRunner.class)
public class J7VerifyEmailTest {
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

    /** A new parent who bought the year plan; the e-mail verification screen is then on top. */
    static void paidParent(Host host, String email) throws Exception {
        BillingStandIn.recordPurchase("pcontrol_year", BillingClient.SkuType.SUBS);
        J3SignUpTest.signUp(host, email);
        host.run("tap btn_buy_now");
    }

    @Test
    public void theMailedCodeVerifies() throws Exception {
        paidParent(host, "fay@example.com");
        String s = host.run("type et_verify_code 00000", "tap bt_verify_now");
        assertTrue(s, host.top() instanceof VerifyEmailActivity);
        host.run("tap tv_resend_code");
        List<String> mails = backend.Backend.outbox();
        String mail = mails.get(mails.size() - 1);
        s = host.run("type et_verify_code " + mail.substring(mail.lastIndexOf(' ') + 1), "tap bt_verify_now");
        assertTrue(s, host.top() instanceof AdvancePassActivity);
    }

    @Test
    public void backLogsOut() throws Exception {
        paidParent(host, "gus@example.com");
        String s = host.run("back", "tap btn_yes");
        assertTrue(s, host.top() instanceof LoginParentActivity);
        assertFalse(new PrefManager(host.top()).isLoggedIn());
    }
}
