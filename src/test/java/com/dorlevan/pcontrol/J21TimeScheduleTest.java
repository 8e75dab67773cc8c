package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.SetTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J21: a bed-time and a game-time window are set (a day is required) and reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class J21TimeScheduleTest {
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
    public void windowsAreSavedAndShownAgain() throws Exception {
        String kid = J17AppBlockerTest.parentWithLinkedKid(host, "schedule@example.com");
        // a category tapped while the feature is off offers to turn it on
        String s = host.run("tap Time Schedule", "tap Game Time", "tap btn_yes", "tap tv_bed_time",
                "type et_from 21:00", "type et_to 07:00", "tap bt_save");
        assertTrue(s, host.top() instanceof SetTimeActivity && s.contains("snackbar: Please select at least one day"));
        s = host.run("tap cb_monday", "tap cb_tuesday", "tap bt_save", "back", "tap Game Time",
                "type et_from 16:00", "type et_to 17:30", "tap cb_saturday", "tap bt_save");
        assertTrue(s, s.contains("snackbar: Settings applied"));
        String set = KidPhone.call("GET", "api/kid/settings/time-schedule", kid, null) + "";
        assertTrue(set, set.contains("\"bedTime\":[{\"id\":0,\"day\":3,\"from\":1260,\"to\":420,\"enabled\":true")
                && set.contains("\"games\":[{\"id\":2,\"day\":32,\"from\":960,\"to\":1050"));
        s = host.run("back", "back", "tap Time Schedule", "tap tv_bed_time");
        assertTrue(s, s.contains("et_from: 21:00") && s.contains("cb_tuesday: Tue [on]") && s.contains("cb_friday: Fri [off]"));
    }
}
