package com.dorlevan.pcontrol;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentAppBlockerActivity;
import com.dorlevan.pcontrol.util.Util;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * J35: the kid's phone reports its installed apps, and later a new one, and stores their icons with
 * the S3 stand-in; then, on the same backend, the parent's app blocker lists them. Two phones: two
 * runs, in this order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J35KidAppsTest {
    static final String[] APPS = {"com.example.chat", "com.example.game"};

    @Test
    public void a_theKidsPhoneReportsItsApps() throws Exception {
        File s3 = Files.createTempDirectory("s3").toFile();
        System.setProperty("s3.standin.dir", s3.getPath());
        KidPhone kid = new KidPhone().pair("apps@example.com", APPS);
        System.setProperty("j35.backend", kid.backendDir.getPath());
        // the icons go to the S3 stand-in, then the categories (the Play Store is out of reach: OTHERS) to the backend
        File chatIcon = new File(s3, "example-bucket/parentalcontrol/apps/" + Util.advancePassMD5(APPS[0]));
        String apps = "";
        for (int i = 0; i < 200 && !apps.contains("OTHERS"); i++) {
            Thread.sleep(50);
            kid.host.settle();
            apps = KidPhone.call("GET", "api/kids/" + kid.kidId + "/apps", kid.parentToken, null).toString();
        }
        assertTrue("icon stored", chatIcon.length() > 0);
        assertTrue(apps, apps.contains("\"category\":\"OTHERS\"") && apps.contains(Util.advancePassMD5(APPS[1])));
        // an app installed later is reported too
        kid.host.run("install org.sample.late");
        for (int i = 0; i < 200 && !apps.contains("org.sample.late"); i++) {
            Thread.sleep(50);
            kid.host.settle();
            apps = KidPhone.call("GET", "api/kids/" + kid.kidId + "/apps", kid.parentToken, null).toString();
        }
        assertTrue(apps, apps.contains("org.sample.late"));
        kid.host.stop();
    }

    @Test
    public void b_theParentsAppBlockerListsThem() throws Exception {
        BillingStandIn.reset();
        BillingStandIn.recordPurchase("pcontrol_year", BillingClient.SkuType.SUBS);
        Host host = new Host().start(new File(System.getProperty("j35.backend")));
        try {
            host.run("tap skip", "tap parent_mode_ll", "type et_login_email apps@example.com", "type et_login_pwd secret1",
                    "tap bt_signin", "type edit_already_pass dpp123", "tap btn_already_pass");
            String s = host.run("tap App Blocker");
            assertTrue(s, host.top() instanceof ParentAppBlockerActivity && s.contains("tv_app_name: chat") && s.contains("tv_app_name: late"));
        } finally {
            host.stop();
        }
    }
}
