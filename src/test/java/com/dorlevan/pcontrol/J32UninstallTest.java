package com.dorlevan.pcontrol;

import android.app.Application;

import com.dorlevan.pcontrol.activity.Acknwledgment;
import com.dorlevan.pcontrol.activity.KidPinLockSuccess;
import com.dorlevan.pcontrol.activity.KidSideLoginActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J32: uninstalling is stopped with the restriction notice; from the kid's dashboard menu the parent's password (not a wrong one) opens a counted-down window. */
@RunWith(RobolectricTestRunner.class)
public class J32UninstallTest {
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void uninstallNeedsTheParentsPassword() throws Exception {
        kid.pair("una@example.com");
        kid.start();
        String s = kid.host.run("front com.google.android.packageinstaller Do you want to uninstall PControl?");
        assertTrue(s, s.contains("window:\n"));
        s = kid.host.run("tap btnOk", "back");
        assertTrue(s, !s.contains("window:") && !Acknwledgment.isRestrictionShown);

        Application app = RuntimeEnvironment.getApplication();
        s = kid.host.run("tap Allow uninstall", "type et_login_pwd wrong12", "tap bt_signin");
        assertTrue(s, kid.host.top() instanceof KidSideLoginActivity && s.contains("tv_attempt_remaining"));
        assertFalse(new PrefManager(app).isUninstallAllow());

        s = kid.host.run("type et_login_pwd secret1", "tap bt_signin");
        assertTrue(s, kid.host.top() instanceof KidPinLockSuccess && s.contains("tv_timer: 01:5"));
        assertTrue(new PrefManager(app).isUninstallAllow());
    }
}
