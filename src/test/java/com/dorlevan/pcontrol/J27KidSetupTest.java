package com.dorlevan.pcontrol;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.AdvancePassParentActivity;
import com.dorlevan.pcontrol.activity.DontDisturbActivity;
import com.dorlevan.pcontrol.activity.KidDashboardActivity;
import com.dorlevan.pcontrol.activity.KidPermissionsActivity;
import com.dorlevan.pcontrol.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J27: after the parent's run (kid Tom, data-protection password dpp123) a kid's phone is set up for Tom. */
@RunWith(RobolectricTestRunner.class)
public class J27KidSetupTest {

    /** The parent's run leaves kid Tom on the backend kept in the returned folder; this phone is then wiped. */
    static File parentRun(String email) throws Exception {
        BillingStandIn.reset();
        File dir = Files.createTempDirectory("j27").toFile();
        Host parent = new Host().start(dir);
        J12DashboardTest.dashboard(parent, email);
        wipe(parent);
        return dir;
    }

    /** The parent's phone is closed and its data cleared: it is then a new phone on the same backend. */
    static void wipe(Host parent) throws Exception {
        J3SignUpTest.close(parent);
        Application app = RuntimeEnvironment.getApplication();
        PrefManager pm = new PrefManager(app);
        pm.mPreference.edit().clear().commit();
        pm.prefLogin.edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        AppController.getDBHandler().clearTablesExceptSplash();
    }

    /** On a wiped phone: consent, the kid's login with the parent's account, the permission wizard up to its Do Not Disturb prompt. */
    static String toDnd(Host host, String email) throws Exception {
        host.run("tap skip", "tap child_mode_ll", "tap acceptAgreebtn", "type et_login_email " + email,
                "type et_login_pwd secret1", "tap bt_signin", "tap btn_yes", "tap grantPermiBtn", "allow ACCESS_FINE_LOCATION",
                "allow READ_PHONE_STATE", "allow ANSWER_PHONE_CALLS", "allow READ_CALL_LOG", "allow CALL_PHONE", "allow READ_CONTACTS");
        return host.run("tap overlapBtn", "allow overlay", "tap adminBtn", "allow admin",
                "tap accessBtn", "allow accessibility", "tap doneTxt");
    }

    /** The whole permission wizard; the advance password is then asked. */
    static String wizard(Host host, String email) throws Exception {
        toDnd(host, email);
        return host.run("tap btn_dont", "allow notification");
    }

    /** The whole kid setup after wizard(): the parent's advance password, then kid Tom; Tom's dashboard is then on top. */
    static String kidSetup(Host host, String email) throws Exception {
        wizard(host, email);
        return host.run("type edit_kid_pass dpp123", "tap btn_kid_pass", "tap letGo", "tap Tom", "tap btn_kid_assign");
    }

    @Test
    public void aKidPhoneIsSetUpForTom() throws Exception {
        Host host = new Host().start(parentRun("pat@example.com"));
        try {
            String s = toDnd(host, "pat@example.com");
            assertTrue(s, host.top() instanceof DontDisturbActivity);
            s = host.run("tap btn_dont_ask");
            assertTrue(s, host.top() instanceof KidPermissionsActivity);
            s = host.run("tap dndBtn", "allow notification");
            assertTrue(s, host.top() instanceof AdvancePassParentActivity);

            s = host.run("type edit_kid_pass dpp124", "tap btn_kid_pass");
            assertTrue(s, host.top() instanceof AdvancePassParentActivity && s.contains("Incorrect password"));

            s = host.run("tap btn_try_again", "type edit_kid_pass dpp123", "tap btn_kid_pass", "tap letGo",
                    "tap Tom", "tap btn_kid_assign");
            assertTrue(s, host.top() instanceof KidDashboardActivity && s.contains("Tom") && s.contains("Pick Me"));
            String token = new PrefManager(RuntimeEnvironment.getApplication()).getAccessToken().replaceFirst("^Bearer ", "");
            assertEquals("Tom", KidPhone.call("GET", "api/kid/profile", token, null).getAsJsonObject().get("firstName").getAsString());
        } finally {
            J3SignUpTest.close(host);
        }
    }
}
