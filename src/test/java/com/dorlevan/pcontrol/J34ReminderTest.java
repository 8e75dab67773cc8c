package com.dorlevan.pcontrol;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.services.NotifScheduleService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** The system fires the job's alarm (up to three runs), then the host idles until the job is done. */
    static Notification runJobUntil(Host host, int notifyId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int run = 1; run <= 3; run++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull("the job is scheduled", alarm);
            alarms.fireAlarm(alarm);
            for (int i = 0; i < 40 && !jobsDone(run); i++) {
                host.settle();
            }
            host.settle();
            if (shadowOf(nm).getNotification(notifyId) != null) {
                return shadowOf(nm).getNotification(notifyId);
            }
        }
        return null;
    }

    private static boolean jobsDone(int runs) {
        Set<Job> jobs = JobManager.instance().getAllJobsForTag(NotifScheduleService.TAG);
        for (Job job : jobs) {
            if (!job.isFinished()) {
                return false;
            }
        }
        return jobs.size() >= runs;
    }

    @Test
    public void aParentWithNoKidIsRemindedToAddOne() throws Exception {
        BillingStandIn.reset();
        Host host = new Host().start(null);
        try {
            J3SignUpTest.signUp(host, "rem@example.com");
            Notification n = runJobUntil(host, NotificationType.NoKidAdd.getValue());
            assertNotNull("no reminder", n);
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(nm.getNotificationChannel(n.getChannelId()));
            // an unpaid parent who taps it is sent to the paywall first
            n.contentIntent.send();
            host.settle();
            assertTrue(String.valueOf(host.top()), host.top() instanceof PaymentAfterRegisterActivity);
            assertEquals(202, host.top().getIntent().getIntExtra("payment_after_register_nav_from", 0));
        } finally {
            host.stop();
        }
    }
}
