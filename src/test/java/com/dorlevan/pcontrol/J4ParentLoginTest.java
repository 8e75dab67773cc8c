package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J4: a parent whose account was made on another phone logs in here by e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class J4ParentLoginTest {
    Host host;

    /** A parent signs up (password secret1) on another phone, which becomes the primary device; returns the sign-up result. */
    static JsonObject parentOnOtherPhone(String email) throws Exception {
        JsonObject r = KidPhone.call("POST", "api/account/register", null,
                "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"deviceUniqueId\":\"parent-phone\"}").getAsJsonObject();
        String token = r.getAsJsonObject("token").get("accessToken").getAsString();
        KidPhone.call("PUT", "api/account/devices/" + r.get("deviceId").getAsInt() + "/primary", token, "{}");
        return r;
    }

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
    public void loginAsksForThePrimaryDeviceThenShowsThePaywall() throws Exception {
        parentOnOtherPhone("amy@example.com");
        String s = host.run("tap skip", "tap parent_mode_ll", "type et_login_email amy@example.com",
                "type et_login_pwd secret1", "tap bt_signin");
        assertTrue(s, s.contains("Make this phone your primary device?"));
        s = host.run("tap btn_yes");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        parentOnOtherPhone("ben@example.com");
        String s = host.run("tap skip", "tap parent_mode_ll", "type et_login_email ben@example.com",
                "type et_login_pwd secret9", "tap bt_signin");
        assertTrue(s, host.top() instanceof LoginParentActivity && s.contains("Wrong email or password"));
    }
}
