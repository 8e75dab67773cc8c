package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AlertActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.enums.AccessItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class J24AnswerRequestTest {

    @Test
    public void kidsScheduleRequestIsAllowedOnTheParentsPhone() throws Exception {
        BillingStandIn.reset();
        Host host = new Host().start(null);
        try {
            J12DashboardTest.dashboard(host, "mom@example.com");
            AlertsKidPhone kid = new AlertsKidPhone("mom@example.com", "secret1");
            kid.scheduleRequest(AccessItemType.Games.getValue(), 3, 20 * 60, 21 * 60);

            assertTrue(host.run("screen").contains("notification: Requests: Tom sent a request"));
            assertTrue(host.run("tap refresh_kid", "screen").contains("kid_req_count_txt: 1"));
            String requests = host.run("tap kid_req_count_txt");
            assertTrue(host.top() instanceof AlertActivity);
            assertTrue(requests, requests.contains("Tom asked to change game time"));
            assertTrue(requests, requests.contains("tv_from_to: 20:00 - 21:00"));

            String dashboard = host.run("tap allow", "screen");
            assertTrue(host.top() instanceof ParentDashboardActivity);
            assertFalse(dashboard, dashboard.contains("kid_req_count_txt"));
            String schedule = kid.scheduleSeenByKid();
            assertTrue(schedule, schedule.contains("\"from\":1200") && schedule.contains("\"to\":1260"));
        } finally {
            host.stop();
        }
    }
}
