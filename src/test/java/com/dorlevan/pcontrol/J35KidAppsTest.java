package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.dorlevan.pcontrol.activity.ParentAppBlockerActivity;
import com.dorlevan.pcontrol.util.Util;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35: the kid's phone reports its installed apps and stores their icons with the S3 stand-in; then,
 * on the same backend, the parent's app blocker lists them. Two phones: two runs, in this order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J35KidAppsTest {
    static final String[] APPS = {"com.example.chat", "Chat", "com.example.game", "Game"};

    @Test
    public void a_theKidsPhoneReportsItsApps() throws Exception {
        File s3 = Files.createTempDirectory("s3").toFile();
        System.setProperty("s3.standin.dir", s3.getPath());
        KidPhone kid = new KidPhone().pair("apps@example.com");
        System.setProperty("j35.backend", kid.backendDir.getPath());
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 0; i < APPS.length; i += 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = APPS[i];
            info.applicationInfo.nonLocalizedLabel = APPS[i + 1];
            info.applicationInfo.sourceDir = File.createTempFile("base", ".apk").getPath();
            pm.installPackage(info);
            ComponentName main = new ComponentName(APPS[i], APPS[i] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
            pm.setApplicationIcon(APPS[i], new ColorDrawable(Color.BLUE));
        }
        kid.start();
        // the icons go to the S3 stand-in, then the categories (the Play Store is out of reach: OTHERS) to the backend
        File chatIcon = new File(s3, "example-bucket/parentalcontrol/apps/" + Util.advancePassMD5(APPS[0]));
        String apps = "";
        for (int i = 0; i < 200 && !apps.contains("OTHERS"); i++) {
            Thread.sleep(50);
            kid.host.settle();
            apps = KidPhone.call("GET", "api/kids/" + kid.kidId + "/apps", kid.parentToken, null).toString();
        }
        assertTrue("icon stored", chatIcon.length() > 0);
        assertTrue(apps, apps.contains("\"category\":\"OTHERS\"") && apps.contains(Util.advancePassMD5(APPS[2])));
        kid.host.stop();
    }

    @Test
    public void b_theParentsAppBlockerListsThem() throws Exception {
        BillingStandIn.reset();
        BillingStandIn.recordPurchase("pcontrol_year", BillingClient.SkuType.SUBS);
        Host host = new Host().start(new File(System.getProperty("j35.backend")));
        try {
            host.run("tap skip", "tap parent_mode_ll", "type et_login_email apps@example.com", "type et_login_pwd secret1",
                    "tap bt_signin", "tap btn_buy_now", "tap tv_cancel", "type edit_already_pass dpp123", "tap btn_already_pass");
            String s = host.run("tap App Blocker");
            assertTrue(s, host.top() instanceof ParentAppBlockerActivity && s.contains("tv_app_name: Chat") && s.contains("tv_app_name: Game"));
        } finally {
            host.stop();
        }
    }
}
