package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.KidDashboardActivity;
import com.dorlevan.pcontrol.activity.KidTimeScheduleActivity;
import com.dorlevan.pcontrol.activity.SetTimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertTrue;

/**
 * J21: bed-time, game-time and social-time windows are set (a day is required), reach the backend and show
 * again; on Tom's phone an app whose store category falls in a window that is not now is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class J21TimeScheduleTest {
    Host host = new Host();
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        host.stop();
        kid.host.stop();
    }

    @Test
    public void windowsAreSavedAndCloseTheAppsOfTheirCategory() throws Exception {
        BillingStandIn.reset();
        File dir = Files.createTempDirectory("j21").toFile();
        host.start(dir);
        J12DashboardTest.dashboard(host, "schedule@example.com");
        // a category tapped while the feature is off offers to turn it on
        String s = host.run("tap Time Schedule", "tap Game Time", "tap btn_yes", "tap tv_bed_time",
                "type et_from 21:00", "type et_to 07:00", "tap bt_save");
        assertTrue(s, host.top() instanceof SetTimeActivity && s.contains("snackbar: Please select at least one day"));
        // the game and social windows are today, two hours from now, so they do not cover the time now
        Calendar now = Calendar.getInstance();
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 2) % 23;
        String window = String.format("%02d:00", hour), end = String.format("%02d:30", hour);
        String today = "tap cb_" + new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}[now.get(Calendar.DAY_OF_WEEK) - 1];
        s = host.run("tap cb_monday", "tap cb_tuesday", "tap bt_save", "back", "tap Game Time",
                "type et_from " + window, "type et_to " + end, today, "tap bt_save");
        assertTrue(s, s.contains("snackbar: Settings applied"));
        host.run("back", "tap Social Time", "type et_from " + window, "type et_to " + end, today, "tap bt_save");
        s = host.run("back", "back", "tap Time Schedule", "tap tv_bed_time");
        assertTrue(s, s.contains("et_from: 21:00") && s.contains("cb_tuesday: Tue [on]") && s.contains("cb_friday: Fri [off]"));

        // Tom's phone, with apps the store lists as a racing game and a communication app, and one it does not know
        J27KidSetupTest.wipe(host);
        kid.pair(dir, "schedule@example.com", "net.sample.racer GAME_RACING", "com.example.chat COMMUNICATION", "com.notes");
        kid.start();
        s = kid.host.run("front net.sample.racer");
        assertTrue(s, kid.host.top() instanceof KidTimeScheduleActivity);
        s = kid.host.run("back", "front com.notes");
        assertTrue(s, kid.host.top() instanceof KidDashboardActivity);
        s = kid.host.run("front com.example.chat");
        assertTrue(s, kid.host.top() instanceof KidTimeScheduleActivity);
    }
}
