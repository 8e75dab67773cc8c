package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.ParentProfileActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J13: the parent's settings show the pairing QR code (refreshed on request) and the edited profile. */
@RunWith(RobolectricTestRunner.class)
public class J13ProfileTest {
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
    public void editTheProfileAndRefreshTheQrCode() throws Exception {
        J12DashboardTest.dashboard(host, "lu@example.com");
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        host.run("tap dash_menu", "tap Settings");
        String qr = prefs.getQRCode();
        assertNotNull(qr);
        host.run("tap btn_qr_refresh");
        assertFalse(qr.equals(prefs.getQRCode()));

        host.run("tap parent_profile_edit", "type parent_fname_et L", "type parent_mobile_et 2015550123", "tap parent_update_btn");
        assertTrue(host.top() instanceof ParentProfileActivity);
        String s = host.run("type parent_fname_et Lucy", "type parent_lname_et Lee", "tap parent_update_btn", "back");
        assertTrue(s, host.top() instanceof ParentDashboardActivity && s.contains("parent_name_txt: Lucy")
                && s.contains("parent_mobile_txt: +12015550123"));
        // reopened, the profile shows the last name, and the next update keeps it
        s = host.run("tap parent_profile_edit");
        assertTrue(s, s.contains("parent_lname_et: Lee"));
        host.run("type parent_fname_et Lu", "tap parent_update_btn");
        String token = prefs.getAccessToken().replaceFirst("^Bearer ", "");
        assertTrue(KidPhone.call("GET", "api/account/profile", token, null).getAsJsonObject().get("lastName").getAsString().equals("Lee"));
    }
}
