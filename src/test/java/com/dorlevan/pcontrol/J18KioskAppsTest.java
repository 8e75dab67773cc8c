package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentKioskAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J18: kiosk mode with one allowed app; turning it on while apps are blocked first turns blocking off. */
@RunWith(RobolectricTestRunner.class)
public class J18KioskAppsTest {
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
    public void kioskReplacesTheBlockerAndKeepsItsAllowedApp() throws Exception {
        String kid = J17AppBlockerTest.parentWithLinkedKid(host, "kiosk@example.com");
        host.run("tap App Blocker", "tap bt_toggle", "back");
        String s = host.run("tap Kiosk Mode", "tap bt_toggle");
        assertTrue(s, host.top() instanceof ParentKioskAppsActivity && s.contains("btn_yes"));
        s = host.run("tap btn_yes", "tap kiosk_btn_done", "tap item_lock", "tap bt_apply");
        String features = KidPhone.call("GET", "api/kid/features", kid, null) + "";
        String allowed = KidPhone.call("GET", "api/kid/settings/kiosk", kid, null) + "";
        assertTrue(features, features.contains("{\"id\":1,\"enabled\":false}") && features.contains("{\"id\":3,\"enabled\":true}"));
        assertTrue(allowed, allowed.matches(".*allowedAppIds\":\\[\\d+\\].*"));
        s = host.run("back", "tap Kiosk Mode");
        assertTrue(s, s.contains("item_lock:  [off]") && s.contains("item_lock:  [on]"));
    }
}
