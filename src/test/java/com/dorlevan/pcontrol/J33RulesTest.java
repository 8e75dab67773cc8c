package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.dorlevan.pcontrol.activity.KidDashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33: the parent's rules on the kid's phone: a blocked app brought to the front is closed, a blocked number's call is ended. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = J33RulesTest.EndCall.class)
public class J33RulesTest {
    /** The phone's call service: counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class EndCall extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void aBlockedAppAndABlockedNumberAreStopped() throws Exception {
        kid.pair("rita@example.com", "com.game", "com.chat");
        kid.feature(1).setting("app-block", "{\"blockedAppIds\":[" + kid.appId("com.game") + "]}")
                .feature(4).setting("features/4", "{\"blockedIncomingCallContactIds\":[\"+1 (555) 123-4567\"]}");
        kid.start();
        kid.inFront("com.chat");
        assertTrue(kid.host.top() instanceof KidDashboardActivity);
        String s = kid.inFront("com.game");
        assertTrue(s, kid.host.top().getClass().getSimpleName().equals("KidAppBlockedRequestActivity"));

        Application app = RuntimeEnvironment.getApplication();
        kid.host.run("allow ANSWER_PHONE_CALLS");
        EndCall.ended = 0;
        app.sendBroadcast(ring("555-123-4567"));
        kid.host.settle();
        assertEquals(1, EndCall.ended);
        app.sendBroadcast(ring("555-999-0000"));
        kid.host.settle();
        assertEquals(1, EndCall.ended);
    }

    private static Intent ring(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }
}
