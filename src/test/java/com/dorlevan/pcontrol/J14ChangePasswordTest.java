package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AdvancePassActivity;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.ParentNewPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J14: the parent changes the password (not to the old one) and logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class J14ChangePasswordTest {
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
    public void changeThePassword() throws Exception {
        J12DashboardTest.dashboard(host, "max@example.com");
        host.run("tap dash_menu", "tap Settings", "tap change_pass_ll", "type parent_old_pass_et secret1",
                "type parent_new_pass_et secret1", "type parent_confi_pass_et secret1", "tap parent_set_pass_btn");
        assertTrue(host.top() instanceof ParentNewPasswordActivity);
        host.run("type parent_new_pass_et secret2", "type parent_confi_pass_et secret2", "tap parent_set_pass_btn");
        assertTrue(host.top() instanceof LoginParentActivity);
        String s = host.run("type et_login_email max@example.com", "type et_login_pwd secret2", "tap bt_signin");
        assertTrue(s, host.top() instanceof AdvancePassActivity);
    }
}
