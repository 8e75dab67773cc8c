package com.dorlevan.pcontrol;

import android.content.Intent;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AlertActivity;
import com.dorlevan.pcontrol.activity.ParentAppBlockerActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J12: the parent's dashboard lists the kids from the server and opens a kid's feature screens. */
@RunWith(RobolectricTestRunner.class)
public class J12DashboardTest {
    Host host;

    /** A paid parent (password secret1, data-protection password dpp123) who added kid Tom: the dashboard is on top. */
    static String dashboard(Host host, String email) throws Exception {
        J7VerifyEmailTest.paidParent(host, email);
        host.run("tap tv_cancel", "type edit_txt_pass dpp123", "type edit_txt_cnfpass dpp123",
                "type edit_hint my pet", "tap btn_pass", "tap iv_close");
        return host.run("type kid_name_txt Tom", "tap kid_male_rb", "tap kid_dob_txt", "tap OK", "tap kid_add_btn");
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
    public void theKidListComesFromTheServer() throws Exception {
        String s = dashboard(host, "jo@example.com");
        assertTrue(s, host.top() instanceof ParentDashboardActivity && s.contains("kid_name_txt: Tom")
                && s.contains("Kids: 1") && s.contains("tv_verify_email"));

        s = host.run("tap dash_menu", "tap Logout", "tap Logout", "tap parent_mode_ll", "type et_login_email jo@example.com",
                "type et_login_pwd secret1", "tap bt_signin", "type edit_already_pass dpp123", "tap btn_already_pass");
        assertTrue(s, host.top() instanceof ParentDashboardActivity && s.contains("kid_name_txt: Tom"));

        host.run("tap App Blocker");
        Intent opened = host.top().getIntent();
        assertTrue(host.top() instanceof ParentAppBlockerActivity && "Tom".equals(opened.getStringExtra("extra_kid_name"))
                && opened.getIntExtra("extra_kid_id", 0) > 0 && !opened.getBooleanExtra("extra_kid_is_device_assigned", true));
        host.run("back", "tap dash_bell");
        assertTrue(host.top() instanceof AlertActivity);
    }

    @Test
    public void aNewLoginReadsTheKidsRulesFromTheServer() throws Exception {
        J17AppBlockerTest.parentWithLinkedKid(host, "re@example.com");
        host.run("tap App Blocker", "tap bt_toggle", "tap item_lock in Game", "tap bt_apply", "back", "tap App Time Limit",
                "tap bt_toggle", "tap rl_add_app_time_limit_group", "type et_group_name Games", "tap item_lock in Game",
                "tap rl_set_time", "pick 01:30", "tap OK", "tap tv_monday", "tap bt_apply", "back");
        // a logout empties this phone's tables, as a new phone has them
        String s = host.run("tap dash_menu", "tap Logout", "tap Logout", "tap parent_mode_ll", "type et_login_email re@example.com",
                "type et_login_pwd secret1", "tap bt_signin", "type edit_already_pass dpp123", "tap btn_already_pass");
        assertTrue(s, s.contains("App Blocker\n  kid_feature_on_txt: ON") && s.contains("App Time Limit\n  kid_feature_on_txt: ON"));
        s = host.run("tap App Blocker");
        assertTrue(s, s.contains("kid_appkiosk_setting_sc:  [on]") && s.contains("tv_app_name: Game\n  item_lock:  [on]"));
        s = host.run("back", "tap App Time Limit");
        assertTrue(s, s.contains("kid_app_time_setting_sc:  [on]") && s.contains("tv_group_name: Games"));
    }
}
