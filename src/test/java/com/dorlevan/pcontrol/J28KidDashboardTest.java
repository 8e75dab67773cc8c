package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.activity.KidAppBlockedRequestActivity;
import com.dorlevan.pcontrol.activity.KidDashboardActivity;
import com.dorlevan.pcontrol.activity.KidCallSmsSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J28: on Tom's dashboard the kid asks to unblock a blocked app; a feature the (paid) parent turns on opens after a refresh; Pick Me sends the phone's place. */
@RunWith(RobolectricTestRunner.class)
public class J28KidDashboardTest {
    KidPhone phone;

    @After
    public void stop() throws Exception {
        J3SignUpTest.close(phone.host);
    }

    @Test
    public void theKidAsksToUnblockAnApp() throws Exception {
        phone = new KidPhone().pair("kay@example.com", "com.game.fun");
        int app = phone.appId("com.game.fun");
        phone.feature(1).setting("app-block", "{\"blockedAppIds\":[" + app + "]}");
        Host host = phone.start();
        assertTrue(host.top() instanceof KidDashboardActivity);

        String s = host.run("tap App Blocker");
        assertTrue(s, host.top() instanceof KidAppBlockedRequestActivity && s.contains("pkgName: fun"));
        s = host.run("tap appRequestBtn");
        assertTrue(s, s.contains("appRequestedBtn: Request sent"));
        JsonArray requests = KidPhone.call("GET", "api/kids/" + phone.kidId + "/requests", phone.parentToken, null).getAsJsonArray();
        assertEquals(1, requests.size());
        JsonObject request = requests.get(0).getAsJsonObject();
        assertEquals(1, request.get("featureId").getAsInt());
        assertEquals(app, request.getAsJsonObject("data").getAsJsonArray("blockedAppIds").get(0).getAsInt());

        phone.feature(4);
        s = host.run("back", "tap kid_refresh", "tap Calls");
        assertTrue(s, host.top() instanceof KidCallSmsSettings);

        // the parent's phones hear of the request and of a Pick Me, which carries the phone's place, encrypted
        host.run("back", "tap Pick Me");
        JsonArray held = KidPhone.call("GET", "api/notifications", phone.parentToken, null).getAsJsonArray();
        assertEquals(request.get("id"), held.get(0).getAsJsonObject().get("requestId"));
        JsonObject pickMe = held.get(1).getAsJsonObject();
        assertEquals("32.08", AppController.getCryptoInstance().getDecryptVal(pickMe.get("latitude").getAsString()));
        assertEquals("34.78", AppController.getCryptoInstance().getDecryptVal(pickMe.get("longitude").getAsString()));
        // a second Pick Me from the same place does not repeat the first one's ciphertext
        host.run("tap Pick Me");
        held = KidPhone.call("GET", "api/notifications", phone.parentToken, null).getAsJsonArray();
        JsonObject again = held.get(held.size() - 1).getAsJsonObject();
        assertEquals("32.08", AppController.getCryptoInstance().getDecryptVal(again.get("latitude").getAsString()));
        assertNotEquals(pickMe.get("latitude"), again.get("latitude"));
    }
}
