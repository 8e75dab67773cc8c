package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ForgotPasswordActivity;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J5: a parent who forgot the password asks for a new one by e-mail and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class J5ForgotPasswordTest {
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
    public void theMailedPasswordLogsIn() throws Exception {
        J3SignUpTest.signUp(host, "carl@example.com");
        String s = host.run("back", "tap btn_yes", "tap tv_forgot_pass", "type et_forgot_email carl@example.com", "tap bt_send");
        assertTrue(s, host.top() instanceof ForgotPasswordActivity && s.contains("was sent to carl@example.com"));
        List<String> mails = backend.Backend.outbox();
        String mail = mails.get(mails.size() - 1);
        String password = mail.substring(mail.lastIndexOf(' ') + 1);
        s = host.run("back", "type et_login_email carl@example.com", "type et_login_pwd secret1", "tap bt_signin");
        assertTrue(s, host.top() instanceof LoginParentActivity);
        s = host.run("type et_login_pwd " + password, "tap bt_signin");
        assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
    }
}
