package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.BillingClient;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.PaymentActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.activity.VerifyEmailActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.util.PrefManager;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J9: the paywall after sign-up: a try stays unpaid, a plan bought in Play is stored and leaves it, the mailed payment link opens the plans, Back logs out. */
@RunWith(RobolectricTestRunner.class)
public class J9PaywallTest {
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
    public void aBoughtPlanLeavesThePaywall() throws Exception {
        J3SignUpTest.signUp(host, "dana@example.com");
        DBHandler db = AppController.getDBHandler();
        host.run("tap btn_buy_now");
        assertTrue(host.top() instanceof PaymentAfterRegisterActivity);
        assertNull(db.getPaymentDetail(db.getLoggedParent()));

        BillingStandIn.recordPurchase("pcontrol_year", BillingClient.SkuType.SUBS);
        String s = host.run("tap btn_buy_now");
        assertTrue(s, host.top() instanceof VerifyEmailActivity);
        PaymentDetail paid = db.getPaymentDetail(db.getLoggedParent());
        assertTrue(paid.isActive() && paid.getProductId().equals("pcontrol_year"));
    }

    @Test
    public void backFromThePaywallLogsOut() throws Exception {
        J3SignUpTest.signUp(host, "eve@example.com");
        // the payment link of a mail opens the plans for the unpaid parent
        String s = host.run("open https://www.payment-link.example/payment");
        assertTrue(s, host.top() instanceof PaymentActivity);
        s = host.run("back", "back");
        assertTrue(s, s.contains("Do you want to log out?"));
        s = host.run("tap btn_yes");
        assertTrue(s, host.top() instanceof LoginParentActivity);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
