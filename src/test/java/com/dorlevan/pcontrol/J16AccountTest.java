package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.SelectModeNewActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16: the parent logs out (after first cancelling), logs in again and deletes the account. */
@RunWith(RobolectricTestRunner.class)
public class J16AccountTest {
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
    public void logOutThenDeleteTheAccount() throws Exception {
        J12DashboardTest.dashboard(host, "oz@example.com");
        host.run("tap dash_menu", "tap Logout", "tap Cancel");
        assertTrue(host.top() instanceof ParentDashboardActivity);
        host.run("tap dash_menu", "tap Logout", "tap Logout");
        assertTrue(host.top() instanceof SelectModeNewActivity);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        host.run("tap parent_mode_ll", "type et_login_email oz@example.com", "type et_login_pwd secret1", "tap bt_signin",
                "type edit_already_pass dpp123", "tap btn_already_pass");
        assertTrue(host.top() instanceof ParentDashboardActivity);
        // Back on the dashboard closes the app; its icon opens the dashboard again
        assertTrue(host.run("back").contains("screen: none"));
        host.run("launch");
        assertTrue(host.top() instanceof ParentDashboardActivity);
        host.run("tap dash_menu", "tap Settings", "tap Account", "tap ll_parent_delete", "tap btn_yes");
        assertTrue(host.top() instanceof SelectModeNewActivity);

        host.run("tap parent_mode_ll", "type et_login_email oz@example.com", "type et_login_pwd secret1", "tap bt_signin");
        assertTrue(host.top() instanceof LoginParentActivity);
    }
}
