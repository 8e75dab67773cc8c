package com.dorlevan.pcontrol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J31: a tap on the home-screen panic widget sends the panic alert to the backend. */
@RunWith(RobolectricTestRunner.class)
public class J31WidgetPanicTest {
    KidPhone kid = new KidPhone();

    @After
    public void stop() {
        kid.host.stop();
    }

    @Test
    public void theWidgetSendsThePanic() throws Exception {
        kid.pair("wes@example.com");
        kid.feature(13);
        kid.start();
        kid.host.run("widget");
        assertEquals(1, kid.alerts().size());
    }
}
