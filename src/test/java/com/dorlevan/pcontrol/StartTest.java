package com.dorlevan.pcontrol;

import android.content.Intent;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.LoginParentActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.activity.SelectModeNewActivity;
import com.dorlevan.pcontrol.activity.TutorialActivity;
import com.dorlevan.pcontrol.activity.UserConsentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J1 start and J2 mode selection, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        J3SignUpTest.close(host);
    }

    /** The user taps the app's icon again. */
    private void relaunch() throws Exception {
        Intent launch = host.top().getPackageManager().getLaunchIntentForPackage(host.top().getPackageName());
        host.top().startActivity(launch);
        host.settle();
    }

    @Test
    public void j1FirstRunShowsTutorialThenModeSelection() throws Exception {
        host.start(null);
        assertEquals(TutorialActivity.class, host.top().getClass());
        host.run("tap skip");
        assertEquals(SelectModeNewActivity.class, host.top().getClass());
    }

    @Test
    public void j2ParentModeOpensLoginAndKidModeOpensConsent() throws Exception {
        host.start(null);
        host.run("tap skip", "tap child_mode_ll");
        assertEquals(UserConsentActivity.class, host.top().getClass());
        host.run("back", "tap parent_mode_ll");
        assertEquals(LoginParentActivity.class, host.top().getClass());
    }

    @Test
    public void j1ALoggedInParentStartsOnTheDashboard() throws Exception {
        BillingStandIn.reset();
        host.start(null);
        J12DashboardTest.dashboard(host, "lee@example.com");
        relaunch();
        assertEquals(ParentDashboardActivity.class, host.top().getClass());
    }

    @Test
    public void j1AnUnpaidParentStartsOnThePaywall() throws Exception {
        BillingStandIn.reset();
        host.start(null);
        J3SignUpTest.signUp(host, "una@example.com");
        relaunch();
        assertEquals(PaymentAfterRegisterActivity.class, host.top().getClass());
    }
}
