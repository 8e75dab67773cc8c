package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.activity.PauseStateActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J30: at bed time any app brings up the paused screen; its SOS reaches the backend and the parent's phone. */
@RunWith(RobolectricTestRunner.class)
public class J30PauseSosTest {
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void bedTimePausesThePhoneAndSosIsSent() throws Exception {
        kid.pair("pat@example.com", "com.game");
        kid.feature(13).feature(5).setting("time-schedule", "{\"items\":{\"bedTime\":[{\"day\":127,\"from\":0,\"to\":1440,\"enabled\":true}]}}");
        kid.start();
        String s = kid.host.run("front com.game");
        assertTrue(s, kid.host.top() instanceof PauseStateActivity);

        kid.host.run("tap bed_panic_sos");
        JsonArray alerts = kid.alerts();
        assertEquals(1, alerts.size());
        JsonArray waiting = KidPhone.call("GET", "api/notifications", kid.parentToken, null).getAsJsonArray();
        assertTrue(waiting.toString(), waiting.toString().contains(alerts.get(0).getAsJsonObject().get("id").getAsString()));
    }
}
