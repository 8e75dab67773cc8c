package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.activity.KidAppInstallBlockedActivity;
import com.dorlevan.pcontrol.activity.KidDashboardActivity;
import com.dorlevan.pcontrol.activity.LogoutDialogActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J33: the parent's rules on the kid's phone: a blocked app, the Play Store while installs are blocked and an app past its time limit are closed, a blocked contact's call is ended; a change or the kid's removal arrives at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PhoneCalls.class)
public class J33RulesTest {
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void aBlockedAppAndABlockedNumberAreStopped() throws Exception {
        kid.pair("rita@example.com", "com.game", "com.chat", "com.notes");
        kid.host.run("contact +15551234567 Alice Smith", "contact +15550002 Bob");
        kid.feature(1).setting("app-block", "{\"blockedAppIds\":[" + kid.appId("com.game") + "]}").feature(4).feature(2);
        kid.start();
        // the kid's phone posted its contacts; the parent's phone reads them (encrypted), blocks Alice and unknown callers
        JsonObject alice = KidPhone.call("GET", "api/kids/" + kid.kidId + "/contacts", kid.parentToken, null).getAsJsonObject()
                .getAsJsonArray(String.valueOf(kid.deviceId)).get(0).getAsJsonObject();
        assertTrue(alice + "", AppController.getCryptoInstance().getDecryptVal(alice.get("name").getAsString()).equals("Alice Smith"));
        String number = AppController.getCryptoInstance().getDecryptVal(alice.getAsJsonArray("numbers").get(0).getAsString());
        kid.setting("features/4", "{\"blockUnknownIncomingCalls\":true,\"blockedIncomingCallContactIds\":[\"" + number + "\"]}");
        kid.host.run("tap kid_refresh");
        kid.host.run("front com.chat");
        assertTrue(kid.host.top() instanceof KidDashboardActivity);
        String s = kid.host.run("front com.game");
        assertTrue(s, kid.host.top().getClass().getSimpleName().equals("KidAppBlockedRequestActivity"));
        kid.host.run("back", "front com.android.vending");
        assertTrue(kid.host.top() instanceof KidAppInstallBlockedActivity);

        kid.host.run("allow ANSWER_PHONE_CALLS");
        s = kid.host.run("ring 555-123-4567");
        assertTrue(s, s.contains("call ended"));
        s = kid.host.run("ring +15550002");
        assertFalse(s, s.contains("call ended"));
        s = kid.host.run("ring 555-999-0000");
        assertTrue(s, s.contains("call ended"));

        // a time-limit group of one minute a day on com.chat: once the minute is used up, it is closed
        assertTrue(kid.host.run("back").contains("KidDashboardActivity"));
        int group = KidPhone.call("POST", "api/kids/" + kid.kidId + "/settings/app-time-limit", kid.parentToken,
                "{\"name\":\"Chat\",\"apps\":[" + kid.appId("com.chat") + "],\"days\":[1,1,1,1,1,1,1],\"enabled\":true}").getAsJsonObject().get("id").getAsInt();
        kid.feature(7).changed();
        kid.host.run("allow usage", "front com.chat");
        assertTrue(kid.host.top() instanceof KidDashboardActivity);
        s = kid.host.run("wait 61");
        assertTrue(s, kid.host.top().getClass().getSimpleName().equals("KidAppTimeLimitActivity"));
        assertTrue(kid.host.run("back").contains("KidDashboardActivity"));

        // the parent deletes the group: the kid's phone drops it and com.chat stays open
        KidPhone.call("DELETE", "api/kids/" + kid.kidId + "/settings/app-time-limit/" + group, kid.parentToken, null);
        kid.changed();
        s = kid.host.run("screen", "front com.chat");
        assertTrue(s, kid.host.top() instanceof KidDashboardActivity);

        // the parent blocks com.chat too: the kid's phone hears of it and syncs at once
        kid.setting("app-block", "{\"blockedAppIds\":[" + kid.appId("com.game") + "," + kid.appId("com.chat") + "]}").changed();
        s = kid.host.run("screen", "front com.chat");
        assertTrue(s, s.contains("pkgName: chat"));

        kid.host.run("back");

        // the parent deletes the kid: the kid's phone is told and shows the notice
        KidPhone.call("DELETE", "api/kids/" + kid.kidId, kid.parentToken, null);
        s = kid.host.run("screen");
        assertTrue(s, kid.host.top() instanceof LogoutDialogActivity && s.contains("Kid Removed"));
        // OK closes the app's whole task; its icon then starts it as on a phone with no login
        s = kid.host.run("tap btn_ok");
        assertTrue(s, s.startsWith("> tap btn_ok\nscreen: none"));
        s = kid.host.run("launch", "tap skip");
        assertTrue(s, s.contains("SelectModeNewActivity") && s.contains("tv_child_mode: Child"));
    }
}
