package com.dorlevan.pcontrol.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.Acknwledgment;
import com.dorlevan.pcontrol.activity.KidAppInstallBlockedActivity;
import com.dorlevan.pcontrol.activity.KidKioskModeActivity;
import com.dorlevan.pcontrol.activity.KidTimeScheduleActivity;
import com.dorlevan.pcontrol.activity.PauseStateActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.model.AppTimeLimitStats;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sees the app in front on the kid's phone and applies the parent's rules to it: bed time pauses
 * the phone, kiosk mode allows only its apps, a blocked app, the Play Store while installs are
 * blocked, an app outside its category's schedule or past its group's daily time limit is closed,
 * each with the app's own screen for it. It also keeps the uninstall screens closed until the
 * parent's password allowed uninstall, and counts the time each time-limit group is used. An app
 * installed or removed later is reported again (UploadTask.syncApps).
 */
public class AppDetectService extends AccessibilityService {
    private static final String TAG = AppDetectService.class.getSimpleName();
    private static final String ACTIVITY = "com.dorlevan.pcontrol.activity.";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PrefManager prefManager;
    private DBHandler dbHandler;
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefManager pm = new PrefManager(context);
            if (pm.isLoginAs() == 2 && pm.getSelectedKidIdFromParentDashboard() != 0) {
                UploadTask.syncApps(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        prefManager = new PrefManager(this);
        prefManager.setLastAccessibilityEventTime(System.currentTimeMillis());
        if (prefManager.isLoginAs() != 2 || prefManager.getSelectedKidIdFromParentDashboard() == 0) {
            return;
        }
        dbHandler = AppController.getDBHandler();
        String pkg = event.getPackageName().toString();
        String cls = event.getClassName() == null ? "" : event.getClassName().toString();
        if (isUninstallScreen(pkg, cls, String.valueOf(event.getText()))) {
            if (!prefManager.isUninstallAllow()) {
                performGlobalAction(GLOBAL_ACTION_HOME);
                if (!Acknwledgment.isRestrictionShown) {
                    new Acknwledgment(this);
                }
            }
            return;
        }
        countUsage(System.currentTimeMillis());
        prefManager.setCurrentAppUsagePackage(pkg);
        check(pkg);
    }

    /** Applies the rules to the app in front; true when it was closed. */
    private boolean check(String pkg) {
        if (pkg.equals(getPackageName())) {
            return false;
        }
        int kid = prefManager.getSelectedKidIdFromParentDashboard();
        int parent = dbHandler.getLoggedParent();
        if (isOn(FeatureId.AccessControl, kid, parent)) {
            TimeRequest bedTime = dbHandler.getTimeSchedule(kid, parent, AccessItemType.BedTime.getValue());
            if (bedTime != null && isInside(bedTime, Calendar.getInstance())) {
                return close(new Intent(this, PauseStateActivity.class));
            }
        }
        if (isOn(FeatureId.KioskMode, kid, parent) && !dbHandler.getKioskEnabledPkg(prefManager.getDeviceid()).contains(pkg) && !pkg.equals(launcher())) {
            // the kiosk screen disables its own component when it closes (RootKioskActivity)
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, KidKioskModeActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            return close(new Intent(this, KidKioskModeActivity.class));
        }
        if (isOn(FeatureId.AppBlock, kid, parent) && dbHandler.getAllBlockedAppsPackages(kid, parent, prefManager.getDeviceid()).contains(pkg)) {
            return close(new Intent().setClassName(this, ACTIVITY + "KidAppBlockedRequestActivity"));
        }
        // app installs blocked: the Play Store and the package installer stay closed until the parent allows them
        if (isOn(FeatureId.AppInstall, kid, parent) && (pkg.equals("com.android.vending") || pkg.endsWith("packageinstaller"))) {
            return close(new Intent(this, KidAppInstallBlockedActivity.class));
        }
        if (isOn(FeatureId.AccessControl, kid, parent)) {
            TimeRequest allowed = dbHandler.getCategorySchedule(pkg);
            if (allowed != null && !isInside(allowed, Calendar.getInstance())) {
                return close(new Intent(this, KidTimeScheduleActivity.class));
            }
        }
        if (isOn(FeatureId.TimeLimit, kid, parent)) {
            long left = timeLeft(pkg, kid, parent);
            if (left <= 0) {
                return close(new Intent().setClassName(this, ACTIVITY + "KidAppTimeLimitActivity"));
            }
            if (left < Long.MAX_VALUE) {
                // checks again when the time runs out while the app is still in front
                handler.postDelayed(() -> {
                    if (pkg.equals(prefManager.getcurrentAppUsagePackage())) {
                        countUsage(System.currentTimeMillis());
                        check(pkg);
                    }
                }, left);
            }
        }
        return false;
    }

    /** The phone's home app, which the kiosk screen itself brings up when it opens. */
    private String launcher() {
        ResolveInfo home = getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return home == null || home.activityInfo == null ? "" : home.activityInfo.packageName;
    }

    private boolean isOn(FeatureId feature, int kid, int parent) {
        int id = feature.getValue();
        return dbHandler.getKidFeatureStatus(kid, parent, id) && (!dbHandler.isFeaturePaid(id) || dbHandler.isPurchaseActive(parent));
    }

    private boolean close(Intent screen) {
        Log.i(TAG, "closing the app in front: " + screen.getComponent());
        performGlobalAction(GLOBAL_ACTION_HOME);
        startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** The package installer asking to uninstall this app, or the settings screen that turns its device admin off. */
    private boolean isUninstallScreen(String pkg, String cls, String text) {
        return (pkg.endsWith("packageinstaller") && text.contains(getString(R.string.app_name)))
                || (pkg.equals("com.android.settings") && cls.contains("DeviceAdminAdd"));
    }

    /**
     * Whether the time falls in the schedule: from/to are minutes of the day, day is a bit mask
     * (Monday 1 ... Sunday 64). A window past midnight belongs to the day it starts on.
     */
    private static boolean isInside(TimeRequest tr, Calendar now) {
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        int yesterday = today == 1 ? 64 : today >> 1;
        if (tr.getFrom() <= tr.getTo()) {
            return (tr.getDay() & today) != 0 && minute >= tr.getFrom() && minute < tr.getTo();
        }
        return ((tr.getDay() & today) != 0 && minute >= tr.getFrom()) || ((tr.getDay() & yesterday) != 0 && minute < tr.getTo());
    }

    /** Adds the time since the last event to the time-limit group of the app that was in front. */
    private void countUsage(long now) {
        String last = prefManager.getcurrentAppUsagePackage();
        long since = prefManager.getcurrentAppUsageTime();
        prefManager.setCurrentAppUsageTime(now);
        if (last == null || last.isEmpty() || since == 0 || now <= since) {
            return;
        }
        int kid = prefManager.getSelectedKidIdFromParentDashboard();
        int parent = dbHandler.getLoggedParent();
        int group = groupOf(last, kid, parent);
        if (group == 0) {
            return;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        AppTimeLimitStats stats = todayStats(group, kid, parent, day, now);
        if (stats == null) {
            dbHandler.insertAppTimeLimitStats(kid, parent, group, day, now, since, now - since);
        } else {
            dbHandler.updateAppTimeLimitStats(kid, parent, group, now, since, stats.getTimeDifference() + now - since, day);
        }
    }

    /** Today's stats of the group; last week's stats of the same weekday are dropped. */
    private AppTimeLimitStats todayStats(int group, int kid, int parent, int day, long now) {
        AppTimeLimitStats stats = dbHandler.getAppTimeLimitStats(group, parent, kid, day);
        if (stats != null && now - stats.getCurrentTime() > 24L * 60 * 60 * 1000) {
            dbHandler.deleteExistingTimeLimitStats(kid, parent, day, group);
            return null;
        }
        return stats;
    }

    private int groupOf(String pkg, int kid, int parent) {
        for (Integer appId : dbHandler.getAppIdFromPackageName(kid, parent, pkg)) {
            int group = dbHandler.getGroupIdViaAppId(kid, parent, appId);
            if (group > 0) {
                return group;
            }
        }
        return 0;
    }

    /** Milliseconds the app may still be used today; Long.MAX_VALUE when no enabled limit applies. */
    private long timeLeft(String pkg, int kid, int parent) {
        Calendar now = Calendar.getInstance();
        WeekDay weekDay = WeekDay.forValue(now.get(Calendar.DAY_OF_WEEK));
        for (Integer appId : dbHandler.getAppIdFromPackageName(kid, parent, pkg)) {
            for (Map.Entry<Integer, HashMap<WeekDay, HashMap<Integer, List<Integer>>>> group : dbHandler.getGroupDetails(kid, parent, appId).entrySet()) {
                HashMap<Integer, List<Integer>> minutes = group.getValue().get(weekDay);
                if (minutes == null || minutes.isEmpty() || !dbHandler.isAppTimeLimitGroupEnabled(kid, parent, group.getKey())) {
                    continue;
                }
                AppTimeLimitStats stats = todayStats(group.getKey(), kid, parent, weekDay.getValue(), now.getTimeInMillis());
                long used = stats == null ? 0 : stats.getTimeDifference();
                return minutes.keySet().iterator().next() * 60000L - used;
            }
        }
        return Long.MAX_VALUE;
    }

    @Override
    public void onInterrupt() {
    }
}
