package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentAppTimeLimitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J20: an app time-limit group is added (a day is required), edited, switched off and deleted. */
@RunWith(RobolectricTestRunner.class)
public class J20AppTimeLimitTest {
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
    public void aGroupIsAddedEditedSwitchedOffAndDeleted() throws Exception {
        String kid = J17AppBlockerTest.parentWithLinkedKid(host, "limits@example.com");
        host.run("tap App Time Limit", "tap bt_toggle", "tap rl_add_app_time_limit_group", "type et_group_name Games",
                "tap item_lock in Game", "tap rl_set_time", "pick 01:30");
        String s = host.run("tap OK", "tap bt_apply");
        assertTrue(s, s.contains("snackbar: Please select at least one day"));
        s = host.run("tap tv_monday", "tap bt_apply");
        assertTrue(s, host.top() instanceof ParentAppTimeLimitActivity && s.contains("tv_group_name: Games"));
        String groups = KidPhone.call("GET", "api/kid/settings/app-time-limit", kid, null) + "";
        assertTrue(groups, groups.contains("\"name\":\"Games\"") && groups.contains("90") && groups.contains("\"enabled\":true"));

        // a second visit shows the group; it is edited (Tuesday too) and switched off
        host.run("back", "tap App Time Limit", "tap Games", "tap tv_tuesday", "tap bt_apply", "tap Games", "tap bt_toggle", "back");
        groups = KidPhone.call("GET", "api/kid/settings/app-time-limit", kid, null) + "";
        assertTrue(groups, groups.matches(".*\"days\":\\[[^\\]]*90[^\\]]*90.*") && groups.contains("\"enabled\":false"));

        s = host.run("hold Games", "tap delete_btn");
        groups = KidPhone.call("GET", "api/kid/settings/app-time-limit", kid, null) + "";
        assertTrue(s + groups, !s.contains("tv_group_name: Games") && groups.equals("[]"));

        // Time Schedule's App Time Limit row opens this feature (7) as it is
        s = host.run("back", "tap Time Schedule", "tap tv_app_time");
        assertTrue(s, host.top() instanceof ParentAppTimeLimitActivity && s.contains("kid_app_time_setting_sc:  [on]"));
        host.run("tap bt_toggle");
        String features = KidPhone.call("GET", "api/kid/features", kid, null) + "";
        assertTrue(features, features.contains("{\"id\":7,\"enabled\":false}") && !features.contains("\"id\":5"));
    }
}
