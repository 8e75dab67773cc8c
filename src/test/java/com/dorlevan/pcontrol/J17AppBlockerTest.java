package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentAppBlockerActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J17: the parent blocks an app of the kid's phone; the rule reaches the backend and shows again. */
@RunWith(RobolectricTestRunner.class)
public class J17AppBlockerTest {
    Host host;

    /**
     * A paid parent with kid Tom (the app's own screens), whose phone then links itself and posts its
     * apps (Chat, Game) with the calls the kid's code makes; the dashboard is refreshed. Returns the
     * kid phone's token, with which a test reads what the kid's phone would get.
     */
    static String parentWithLinkedKid(Host host, String email) throws Exception {
        J12DashboardTest.dashboard(host, email);
        return linkKidPhone(host, email);
    }

    /** Tom's phone logs in with the parent's account, links itself to Tom and posts its apps. */
    static String linkKidPhone(Host host, String email) throws Exception {
        String kidToken = KidPhone.call("POST", "api/account/login", null, "{\"email\":\"" + email
                + "\",\"password\":\"secret1\",\"deviceUniqueId\":\"kid-phone\"}").getAsJsonObject()
                .getAsJsonObject("token").get("accessToken").getAsString();
        int kidId = 0;
        for (JsonElement kid : KidPhone.call("GET", "api/kids", kidToken, null).getAsJsonArray()) {
            kidId = kid.getAsJsonObject().get("id").getAsInt();
        }
        KidPhone.call("PUT", "api/kids/" + kidId + "/device", kidToken, "{}");
        KidPhone.call("POST", "api/kid/apps", kidToken, "{\"apps\":[{\"packageId\":\"com.example.chat\",\"name\":\"Chat\"},"
                + "{\"packageId\":\"com.example.game\",\"name\":\"Game\"}]}");
        host.run("tap refresh_kid");
        return kidToken;
    }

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
    public void aBlockedAppReachesTheBackend() throws Exception {
        String kid = parentWithLinkedKid(host, "blocker@example.com");
        String s = host.run("tap App Blocker");
        assertTrue(s, host.top() instanceof ParentAppBlockerActivity && s.contains("tv_app_name: Chat"));
        // a lock tapped while blocking is off only offers to turn it on; the second row's lock blocks Game
        s = host.run("tap tv_app_name", "tap btn_yes", "tap item_lock in Game", "tap bt_apply");
        assertTrue(s, s.contains("kid_appkiosk_setting_sc") && s.contains("[on]"));
        String blocked = KidPhone.call("GET", "api/kid/settings/app-block", kid, null) + "";
        assertTrue(blocked, blocked.matches(".*blockedAppIds\\\":\\[\\d+\\].*"));
        s = host.run("back", "tap App Blocker");
        assertTrue(s, s.contains("tv_app_name: Game\n  item_lock:  [on]\n  tv_app_name: Chat\n  item_lock:  [off]"));
    }
}
