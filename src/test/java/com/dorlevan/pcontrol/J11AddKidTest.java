package com.dorlevan.pcontrol;

import android.widget.EditText;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.KidsAddActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.Kid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J11: from the dashboard the parent adds a second kid (name and gender are checked) and edits the first, whose card is below it. */
@RunWith(RobolectricTestRunner.class)
public class J11AddKidTest {
    Host host;
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() {
        TimeZone.setDefault(zone);
        host.stop();
    }

    @Test
    public void addAndEditAKid() throws Exception {
        J12DashboardTest.dashboard(host, "kim@example.com");
        // a phone far east of UTC (+14): the picked day is kept at UTC midnight, whatever the time of day
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        host.run("tap dash_menu", "tap Add Kid", "type kid_name_txt A", "tap kid_dob_txt", "tap OK", "tap kid_add_btn");
        assertTrue(host.top() instanceof KidsAddActivity);
        assertNotNull(((EditText) host.top().findViewById(R.id.kid_name_txt)).getError());

        host.run("type kid_name_txt Ann", "tap kid_add_btn");
        assertTrue("no gender chosen", host.top() instanceof KidsAddActivity);
        String s = host.run("tap kid_female_rb", "tap kid_add_btn");
        assertTrue(s, host.top() instanceof ParentDashboardActivity && s.contains("Kids: 2") && s.contains("kid_name_txt: Ann"));

        s = host.run("tap kid_edit_txt in Tom", "type kid_mobile_txt 2015550123", "tap kid_add_btn");
        assertTrue(s, host.top() instanceof ParentDashboardActivity);
        DBHandler db = AppController.getDBHandler();
        for (Kid kid : db.getKids(db.getLoggedParent())) {
            if ("Tom".equals(kid.getProfile().getFirstName())) {
                assertEquals("+12015550123", kid.getProfile().getPhoneNumber());
            } else {
                assertEquals(2, (int) kid.getProfile().getGender());
                assertEquals(0, kid.getProfile().getBirthDate() % (24 * 3600 * 1000L));
            }
        }
    }
}
