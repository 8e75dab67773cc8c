package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AdvancePassActivity;
import com.dorlevan.pcontrol.activity.KidsAddActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J8: a paid parent sets the data-protection password and sends it by mail (the phone has no mail
 * app), then enters it again at the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class J8AdvancePassTest {
    Host host;

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() throws Exception {
        J3SignUpTest.close(host);
    }

    @Test
    public void setThenEnterTheAdvancePassword() throws Exception {
        J7VerifyEmailTest.paidParent(host, "gus@example.com");
        String s = host.run("tap tv_cancel", "type edit_txt_pass dpp123", "type edit_txt_cnfpass dpp123",
                "type edit_hint my pet", "tap btn_pass", "tap btn_send");
        assertTrue(s, host.top() instanceof KidsAddActivity);

        s = host.run("back", "tap btn_logout", "tap parent_mode_ll", "type et_login_email gus@example.com",
                "type et_login_pwd secret1", "tap bt_signin");
        assertTrue(s, host.top() instanceof AdvancePassActivity && s.contains("my pet"));
        s = host.run("type edit_already_pass dpp124", "tap btn_already_pass");
        assertTrue(s, host.top() instanceof AdvancePassActivity);
        s = host.run("back", "type edit_already_pass dpp123", "tap btn_already_pass");
        assertTrue(s, host.top() instanceof KidsAddActivity);
        assertEquals("my pet", new PrefManager(RuntimeEnvironment.getApplication()).getEncryptionPasswordHint());
        // the phone keeps the password's hash, not the password
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prental_control", 0).getAll().containsValue("dpp123"));
    }
}
