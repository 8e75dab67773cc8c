package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.KidPanicSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J23: the panic feature and its e-mail contacts: at most five, edited and deleted on the backend. */
@RunWith(RobolectricTestRunner.class)
public class J23PanicContactsTest {
    Host host;

    @Before
    public void start() throws Exception {
        BillingStandIn.reset();
        host = new Host().start(null);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void fiveContactsAtMost() throws Exception {
        String kid = J17AppBlockerTest.parentWithLinkedKid(host, "panic@example.com");
        String s = host.run("tap Panic", "tap bt_toggle");
        assertTrue(s, host.top() instanceof KidPanicSettingActivity && s.contains("sc_panic:  [on]") && s.contains("No contacts found"));
        for (String name : new String[]{"Ann", "Ben", "Cal", "Dan", "Eve"}) {
            s = host.run("tap add_panic_contact", "type panic_name_et " + name,
                    "type panic_email_et " + name.toLowerCase() + "@example.com", "tap panic_save_btn");
        }
        assertTrue(s, s.contains("panic_contact_email: eve@example.com"));
        s = host.run("tap add_panic_contact");
        assertTrue(s, s.contains("toast: You can add up to 5 contacts"));
        String contacts = KidPhone.call("GET", "api/kid/panic-contacts", kid, null) + "";
        assertTrue(contacts, contacts.split("contactId").length == 6);

        // a second visit shows them; Ann's e-mail is changed, then Ann is deleted
        s = host.run("back", "tap Panic", "tap Ann", "type panic_email_et ann@mail.example.com", "tap panic_save_btn");
        contacts = KidPhone.call("GET", "api/kid/panic-contacts", kid, null) + "";
        assertTrue(contacts, contacts.contains("ann@mail.example.com") && !contacts.contains("ann@example.com"));
        s = host.run("tap panic_contact_delete", "tap panic_delete_btn");
        contacts = KidPhone.call("GET", "api/kid/panic-contacts", kid, null) + "";
        assertTrue(s + contacts, !contacts.contains("Ann") && contacts.split("contactId").length == 5
                && !s.contains("panic_contact_name: Ann") && s.contains("panic_contact_name: Eve"));
    }
}
