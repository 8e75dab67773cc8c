package com.dorlevan.pcontrol;

import android.app.NotificationManager;
import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J34: the reminder job, scheduled by the app, reminds a new parent with no kid to add one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = J34ReminderTest.FreshProcess.class)
public class J34ReminderTest {

    /** The app in a fresh process: android-job's singleton does not outlive an earlier test's app. */
    public static class FreshProcess extends AppController {
        @Override
        public void onCreate() {
            try {
                Field instance = JobManager.class.getDeclaredField("instance");
                instance.setAccessible(true);
                if (instance.get(null) != null) {
                    Method destroy = JobManager.class.getDeclaredMethod("destroy");
                    destroy.setAccessible(true);
                    destroy.invoke(instance.get(null));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void aParentWithNoKidIsRemindedToAddOne() throws Exception {
        BillingStandIn.reset();
        Host host = new Host().start(null);
        try {
            J3SignUpTest.signUp(host, "rem@example.com");
            String s = host.run("wait 200");
            assertTrue(s, s.contains("notification: Add your kid"));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(nm.getNotificationChannel(nm.getActiveNotifications()[0].getNotification().getChannelId()));
            // an unpaid parent who taps it is sent to the paywall first
            s = host.run("notification Add your kid");
            assertTrue(s, host.top() instanceof PaymentAfterRegisterActivity);
            assertEquals(202, host.top().getIntent().getIntExtra("payment_after_register_nav_from", 0));
        } finally {
            host.stop();
        }
    }
}
