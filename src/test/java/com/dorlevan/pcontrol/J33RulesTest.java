package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.activity.KidDashboardActivity;
import com.dorlevan.pcontrol.activity.LogoutDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J33: the parent's rules on the kid's phone: a blocked app brought to the front is closed, a blocked number's call is ended; a change or the kid's removal arrives at once. */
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
        kid.pair("rita@example.com", "com.game", "com.chat");
        kid.feature(1).setting("app-block", "{\"blockedAppIds\":[" + kid.appId("com.game") + "]}")
                .feature(4).setting("features/4", "{\"blockedIncomingCallContactIds\":[\"+1 (555) 123-4567\"]}");
        kid.start();
        kid.host.run("front com.chat");
        assertTrue(kid.host.top() instanceof KidDashboardActivity);
        String s = kid.host.run("front com.game");
        assertTrue(s, kid.host.top().getClass().getSimpleName().equals("KidAppBlockedRequestActivity"));

        kid.host.run("allow ANSWER_PHONE_CALLS");
        s = kid.host.run("ring 555-123-4567");
        assertTrue(s, s.contains("call ended"));
        s = kid.host.run("ring 555-999-0000");
        assertFalse(s, s.contains("call ended"));

        // the parent blocks com.chat too: the kid's phone hears of it and syncs at once
        assertTrue(kid.host.run("back").contains("KidDashboardActivity"));
        kid.setting("app-block", "{\"blockedAppIds\":[" + kid.appId("com.game") + "," + kid.appId("com.chat") + "]}").changed();
        s = kid.host.run("screen", "front com.chat");
        assertTrue(s, s.contains("pkgName: chat"));

        // the parent deletes the kid: the kid's phone is told and shows the notice
        KidPhone.call("DELETE", "api/kids/" + kid.kidId, kid.parentToken, null);
        s = kid.host.run("screen");
        assertTrue(s, kid.host.top() instanceof LogoutDialogActivity && s.contains("Kid Removed"));
    }
}
