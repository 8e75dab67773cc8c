package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.LocalPermissionActivity;
import com.dorlevan.pcontrol.activity.LoginKidActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J26: on the kid's phone the consent leads to the kid login, by the parent's credentials or pairing QR code. */
@RunWith(RobolectricTestRunner.class)
public class J26KidLoginTest {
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
    public void consentThenLoginWithTheParentsPassword() throws Exception {
        J4ParentLoginTest.parentOnOtherPhone("cat@example.com");
        String s = host.run("tap skip", "tap child_mode_ll", "tap acceptAgreebtn");
        assertTrue(s, host.top() instanceof LoginKidActivity);
        s = host.run("type et_login_email cat@example.com", "type et_login_pwd secret1", "tap bt_signin");
        assertTrue(s, host.top() instanceof LocalPermissionActivity);
    }

    @Test
    public void loginWithThePairingQrCode() throws Exception {
        JsonObject parent = J4ParentLoginTest.parentOnOtherPhone("dan@example.com");
        String qr = KidPhone.call("GET", "api/account/qrcode", parent.getAsJsonObject("token").get("accessToken").getAsString(), null)
                .getAsJsonObject().get("value").getAsString();
        String s = host.run("tap skip", "tap child_mode_ll", "tap acceptAgreebtn", "tap tv_qr_scan", "allow CAMERA", "scan NOT-A-CODE");
        assertTrue(s, host.top() instanceof LoginKidActivity && s.contains("Invalid QR code"));
        s = host.run("tap tv_qr_scan", "scan " + qr);
        assertTrue(s, host.top() instanceof LocalPermissionActivity);
    }
}
