package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.PanicDialog;
import com.dorlevan.pcontrol.activity.PanicDialogActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PickMeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class J25PanicAlertTest {

    @Test
    public void kidsPanicShowsOnTheParentsPhoneAndIsResolved() throws Exception {
        BillingStandIn.reset();
        Host host = new Host().start(null);
        try {
            J12DashboardTest.dashboard(host, "mom@example.com");
            AlertsKidPhone kid = new AlertsKidPhone("mom@example.com", "secret1");
            int alertId = kid.panic(52.52, 13.405);

            String s = host.run("screen");
            assertTrue(s, host.top() instanceof PanicDialogActivity && s.contains("Tom pressed the panic button") && s.contains("at 52.52, 13.405")
                    && s.contains("notification: Panic Alert: Tom pressed the panic button"));
            assertTrue(host.run("back").contains("kid_panic_img"));
            assertTrue(host.run("tap refresh_kid", "screen").contains("kid_panic_img"));
            String dialog = host.run("tap kid_panic_img");
            assertTrue(host.top() instanceof PanicDialog);
            assertTrue(dialog, dialog.contains("Tom pressed the panic button"));
            assertTrue(dialog, dialog.contains("at 52.52, 13.405"));

            String dashboard = host.run("tap bt_panic_resolve", "screen");
            assertTrue(host.top() instanceof ParentDashboardActivity);
            assertFalse(dashboard, dashboard.contains("kid_panic_img"));
            assertTrue(kid.api.getAlert(alertId).execute().body().getResult().getResolved());

            kid.pickMe(48.85, 2.35);
            s = host.run("screen");
            assertTrue(s, host.top() instanceof PickMeDialog && s.contains("Tom wants to be picked up from here.") && s.contains("at 48.85, 2.35")
                    && s.contains("notification: Pick Me: Tom wants to be picked up"));
        } finally {
            host.stop();
        }
    }
}
