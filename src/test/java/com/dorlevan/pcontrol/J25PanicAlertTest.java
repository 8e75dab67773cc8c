package com.dorlevan.pcontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.PanicDialog;
import com.dorlevan.pcontrol.activity.PanicDialogActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PickMeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
            assertTrue(s, host.top() instanceof PanicDialogActivity && s.contains("Tom pressed the panic button") && s.contains("at 52.52, 13.405"));
            assertTrue(posted("Tom pressed the panic button"));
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
            assertTrue(s, host.top() instanceof PickMeDialog && s.contains("Tom wants to be picked up from here.") && s.contains("at 48.85, 2.35"));
            assertTrue(posted("Tom wants to be picked up"));
        } finally {
            host.stop();
        }
    }

    /** A notification the app posted, by its text. */
    static boolean posted(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) return true;
        }
        return false;
    }
}
