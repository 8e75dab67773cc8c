package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.BlockList;
import com.dorlevan.pcontrol.activity.CallSMSActivity;
import com.dorlevan.pcontrol.activity.ContactsKidActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J22: unknown callers and a picked contact are blocked for the kid; the lists reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class J22CallSmsTest {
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

    static String enc(String plain) {
        return AppController.getCryptoInstance().getEncryptVal(plain);
    }

    @Test
    public void callersAreBlocked() throws Exception {
        String kid = J17AppBlockerTest.parentWithLinkedKid(host, "calls@example.com");
        // leaving with a switch changed but not applied asks first
        String s = host.run("tap Calls", "tap bt_toggle", "tap in_un_block_switch", "back");
        assertTrue(s, host.top() instanceof CallSMSActivity && s.contains("You have unsaved changes"));
        host.run("tap btn_no", "tap bt_apply");
        String settings = KidPhone.call("GET", "api/kid/settings/features/4", kid, null) + "";
        assertTrue(settings, settings.contains("\"blockUnknownIncomingCalls\":true"));
        // before Tom's phone sends contacts the lists are empty
        s = host.run("tap in_block_contacts");
        assertTrue(s, s.contains("No contacts blocked yet") && !s.contains("Please try again"));
        s = host.run("tap bt_add_contacts");
        assertTrue(s, s.contains("No contacts found"));
        host.run("back", "back");

        // Tom's phone posts its contacts, encrypted with the data protection password both phones share
        KidPhone.call("POST", "api/kid/contacts", kid, "[{\"contactId\":\"1\",\"name\":\"" + enc("Alice") + "\",\"numbers\":[\""
                + enc("+15550001") + "\"]},{\"contactId\":\"2\",\"name\":\"" + enc("Bob") + "\",\"numbers\":[\"" + enc("+15550002") + "\"]}]");
        s = host.run("tap kid_contacts_txt");
        assertTrue(s, host.top() instanceof ContactsKidActivity && s.contains("contact_name: Alice") && s.contains("contact_name: Bob"));
        host.run("back");

        s = host.run("tap in_block_contacts", "tap bt_add_contacts", "tap Alice", "tap block_btn", "tap btn_yes");
        assertTrue(s, host.top() instanceof BlockList && s.contains("contact_name: Alice") && !s.contains("Bob"));
        String blocked = KidPhone.call("GET", "api/kid/settings/blocked-incoming", kid, null) + "";
        assertTrue(blocked, blocked.equals("{\"value\":[\"+15550001\"]}"));

        s = host.run("back", "back", "tap Calls");
        assertTrue(s, s.contains("in_un_block_switch: Block calls from numbers not in contacts [on]"));
        s = host.run("tap in_block_contacts", "tap bt_unblock");
        blocked = KidPhone.call("GET", "api/kid/settings/blocked-incoming", kid, null) + "";
        assertTrue(s + blocked, s.contains("No contacts blocked yet") && blocked.equals("{\"value\":[]}"));
    }
}
