package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.ParentPinLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J15: the parent creates a PIN; a confirmation that differs is asked again. */
@RunWith(RobolectricTestRunner.class)
public class J15PinTest {
    Host host;

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void createAPin() throws Exception {
        J12DashboardTest.dashboard(host, "ned@example.com");
        String s = host.run("tap dash_menu", "tap Settings", "tap create_pin_ll", "type et_pass_pin 1234", "type et_cnf_pin 1235");
        assertTrue(s, host.top() instanceof ParentPinLockActivity && s.contains("Confirm PIN"));
        host.run("type et_cnf_pin 1234");
        assertTrue(host.top() instanceof ParentDashboardActivity);
    }
}
