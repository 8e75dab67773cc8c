package com.dorlevan.pcontrol;

import android.appwidget.AppWidgetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(BGPCAppWidget.class, R.layout.bgpcapp_widget);
        widgets.getViewFor(id).findViewById(R.id.appwidget_text).performClick();
        kid.host.settle();
        assertEquals(1, kid.alerts().size());
    }
}
