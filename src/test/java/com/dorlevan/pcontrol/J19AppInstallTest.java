package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentAppInstallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J19: blocking app installs needs the kid's phone linked; then the rule reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class J19AppInstallTest {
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
    public void installBlockingWaitsForALinkedPhone() throws Exception {
        J12DashboardTest.dashboard(host, "install@example.com");
        // before Tom's phone is linked the screen only says so
        String s = host.run("tap App Install");
        assertTrue(s, host.top() instanceof ParentAppInstallActivity && s.contains("No device is linked") && !s.contains("bt_toggle"));
        host.run("back");
        String kid = J17AppBlockerTest.linkKidPhone(host, "install@example.com");
        s = host.run("tap App Install", "tap bt_toggle");
        assertTrue(s, s.contains("sc_app_install:  [on]"));
        String features = KidPhone.call("GET", "api/kid/features", kid, null) + "";
        assertTrue(features, features.contains("{\"id\":2,\"enabled\":true}"));
        s = host.run("back", "tap App Install");
        assertTrue(s, s.contains("sc_app_install:  [on]") && s.contains("playTxt"));
    }
}
