package com.dorlevan.pcontrol;

import android.content.Intent;

import com.dorlevan.pcontrol.activity.KidKioskModeActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J29: with kiosk mode on, another app brings up the kiosk home, which shows just the allowed apps and sends an SOS; Home stays in the app. */
@RunWith(RobolectricTestRunner.class)
public class J29KioskTest {
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void kioskShowsTheAllowedAppsAndSendsSos() throws Exception {
        kid.pair("kim@example.com", "com.chat", "com.game");
        kid.feature(13).feature(3).setting("kiosk", "{\"allowedAppIds\":[" + kid.appId("com.chat") + "]}");
        kid.start();
        kid.host.run("front com.game");
        String s = kid.host.run("back");
        assertTrue(s, kid.host.top() instanceof KidKioskModeActivity);
        assertTrue(s, s.contains("selectedApp_name_txt: chat") && !s.contains(": game"));

        kid.host.run("tap openIB", "tap sosIB");
        JsonArray alerts = kid.alerts();
        assertEquals(1, alerts.size());
        assertEquals(1, alerts.get(0).getAsJsonObject().get("alertType").getAsInt());
        assertFalse(alerts.get(0).getAsJsonObject().get("latitude").getAsString().startsWith("32"));

        // while kiosk mode is on, the Home key leads to the kiosk home, not the phone's launcher
        kid.host.run("home");
        assertTrue(kid.host.top() instanceof KidKioskModeActivity);

        // a broadcast of the kiosk-off action from outside the app is not heard; the parent's kiosk off is
        KidKioskModeActivity kiosk = (KidKioskModeActivity) kid.host.top();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.package.KIOSK_DISABLE_ACTION"));
        kid.host.run("screen");
        assertTrue(kid.host.top() == kiosk && !kiosk.isFinishing());
        KidPhone.call("PUT", "api/kids/" + kid.kidId + "/features/3", kid.parentToken, "{\"enabled\":false}");
        kid.changed();
        kid.host.run("screen");
        assertTrue(kiosk.isFinishing() || kiosk.isDestroyed());
    }
}
