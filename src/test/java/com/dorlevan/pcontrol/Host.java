package com.dorlevan.pcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.services.AppDetectService;
import com.dorlevan.pcontrol.util.PrefManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric (not a test): starts the backend stand-in and the app's LAUNCHER
 * activity, then acts on the top window line by line, as a phone and its user would. See README.
 */
public class Host {
    public static final int PORT = 8765;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<String> snackbars = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private int toastsSeen;
    private int callsEndedSeen = PhoneCalls.ended;
    private int widgetId;
    private AppDetectService appDetect;
    private FirebaseMessagingService push;
    private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private Dialog lastDialog;
    public String shotFile;

    /** Starts the backend stand-in (data kept in backendDir, or in memory when null) and the LAUNCHER activity. */
    public Host start(File backendDir) throws Exception {
        try {
            backend.Backend.start(PORT, backendDir);
        } catch (java.net.BindException e) {
            // another phone's launcher runs the backend stand-in on this port: this phone uses it
        }
        Application app = RuntimeEnvironment.getApplication();
        // the phone's clock shows the time of day; `wait` moves it on (the app's services read it)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // each run is one phone
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new java.util.Random().nextLong()));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, -1, null);
        settle();
        return this;
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (!a.isDestroyed()) {
                if (!a.isFinishing()) {
                    a.finish();
                }
                stack.get(i).controller.pause().stop().destroy();
            }
        }
        stack.clear();
        for (Service s : services) {
            s.onDestroy();
        }
        services.clear();
        backend.Backend.stop();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The phone's call service (Launch and the tests that ring set it): counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class PhoneCalls extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // a current phone ends a call only for an app that holds ANSWER_PHONE_CALLS
            if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("ANSWER_PHONE_CALLS not granted");
            }
            ended++;
            return true;
        }
    }

    /** The phone's task (robolectric.properties sets it for every run): a screen's finishAffinity() closes it and, in the host, the screens below it. */
    @Implements(Activity.class)
    public static class Tasks extends ShadowActivity {
        static final java.util.Set<Activity> affinityFinished = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
        @RealObject
        Activity activity;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished.add(activity);
        }
    }

    /** Runs each line (see README) and returns what the screen shows after the last. */
    public String run(String... lines) throws Exception {
        String shown = "";
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            act(line);
            settle();
            while (deliverPush()) {
                settle();
            }
            shown = "> " + line + "\n" + screen();
        }
        return shown;
    }

    private void act(String line) throws Exception {
        // a person takes a moment between two actions
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                tap(find(arg));
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                ((TextView) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                if (lastDialog != null && lastDialog.isShowing()) {
                    lastDialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            case "screen":
                break;
            case "hold": {
                // a long press: the nearest view that takes one
                View v = find(arg);
                while (!v.isLongClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performLongClick();
                break;
            }
            case "pick": {
                // turns the open time (HH:MM) or date (YYYY-MM-DD) picker's wheels
                String[] a = arg.split("[:-]");
                if (lastDialog instanceof TimePickerDialog) {
                    ((TimePickerDialog) lastDialog).updateTime(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
                } else if (lastDialog instanceof DatePickerDialog) {
                    ((DatePickerDialog) lastDialog).updateDate(Integer.parseInt(a[0]), Integer.parseInt(a[1]) - 1, Integer.parseInt(a[2]));
                } else {
                    throw new IllegalArgumentException("no time or date picker is open");
                }
                break;
            }
            case "account":
                account(arg.split("\\s+"));
                break;
            case "open":
                // a link tapped in a mail: the system opens whatever handles it
                app().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "notification": {
                StatusBarNotification tapped = null;
                for (StatusBarNotification n : notificationManager().getActiveNotifications()) {
                    if (notificationText(n).toLowerCase().contains(arg.toLowerCase())) {
                        tapped = n;
                    }
                }
                if (tapped == null) {
                    throw new IllegalArgumentException("no notification '" + arg + "'");
                }
                if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(tapped.getTag(), tapped.getId());
                }
                tapped.getNotification().contentIntent.send();
                break;
            }
            case "wait":
                pass(Long.parseLong(arg) * 1000);
                break;
            case "scan": {
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", arg);
                data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
                answerSystemScreen(Activity.RESULT_OK, data);
                break;
            }
            case "allow":
                allow(arg);
                break;
            case "location": {
                String[] a = arg.split("\\s+");
                LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    shadowOf(lm).setProviderEnabled(provider, true);
                    Location l = new Location(provider);
                    l.setLatitude(Double.parseDouble(a[0]));
                    l.setLongitude(Double.parseDouble(a[1]));
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    l.setAccuracy(5);
                    shadowOf(lm).simulateLocation(l);
                }
                break;
            }
            case "install":
                install(arg);
                break;
            case "front": {
                // the system tells the accessibility service (on once allowed) which app is in front
                if (appDetect == null) {
                    throw new IllegalArgumentException("the accessibility service is off");
                }
                String[] a = arg.split("\\s+", 2);
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                event.setPackageName(a[0]);
                if (a.length > 1) {
                    event.getText().add(a[1]);
                }
                appDetect.onAccessibilityEvent(event);
                break;
            }
            case "ring": {
                // a current phone tells the caller's number only to an app that holds READ_CALL_LOG
                boolean callLog = app().checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
                app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app().getPackageName())
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, callLog ? arg : null));
                break;
            }
            case "launch": {
                // a tap on the app's icon: the app's start, or its open task comes to the front over other apps' screens
                int appScreen = stack.size() - 1;
                while (appScreen >= 0 && stack.get(appScreen).controller.get() instanceof SystemScreen) {
                    appScreen--;
                }
                if (appScreen < 0) {
                    app().startActivity(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    for (Screen other : stack.subList(appScreen + 1, stack.size())) {
                        if ((other.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                            other.controller.get().finish();
                        }
                    }
                }
                break;
            }
            case "home":
                // the Home key: the system opens the phone's home app (the preferred one)
                app().startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "contact": {
                String[] a = arg.split("\\s+", 2);
                PhoneContacts.add(a[1], a[0]);
                break;
            }
            case "widget": {
                // the app's home-screen widget, placed on the first tap
                ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
                if (widgetId == 0) {
                    widgetId = widgets.createWidget(BGPCAppWidget.class, R.layout.bgpcapp_widget);
                }
                widgets.getViewFor(widgetId).findViewById(R.id.appwidget_text).performClick();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** Plays the push service: hands each message the backend holds for this phone, once, to the app's messaging service. */
    private boolean deliverPush() throws Exception {
        String token = new PrefManager(app()).getAccessToken();
        ResolveInfo receiver = app().getPackageManager().resolveService(
                new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(app().getPackageName()), 0);
        if (token.isEmpty() || receiver == null) {
            return false;
        }
        JsonElement held;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(app().getString(R.string.api_base_url) + "api/notifications")
                .header("Authorization", token).build()).execute()) {
            held = JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
        }
        if (held == null || !held.isJsonArray() || held.getAsJsonArray().size() == 0) {
            return false;
        }
        if (push == null) {
            @SuppressWarnings("unchecked")
            Class<? extends FirebaseMessagingService> cls = (Class<? extends FirebaseMessagingService>) Class.forName(receiver.serviceInfo.name);
            push = Robolectric.buildService(cls).create().get();
            services.add(push);
        }
        for (JsonElement message : held.getAsJsonArray()) {
            Bundle data = new Bundle();
            for (Map.Entry<String, JsonElement> e : message.getAsJsonObject().entrySet()) {
                data.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            push.onMessageReceived(new RemoteMessage(data));
        }
        return true;
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The system's account screen (Google's sign-in, Facebook's login) hands back the account the user picks: email, first and last name. */
    private void account(String[] a) {
        Activity screen = top();
        String action = screen instanceof SystemScreen ? screen.getIntent().getAction() : null;
        // the account's id stays the same for the same e-mail, as the provider's does
        String id = Integer.toHexString(a[0].toLowerCase().hashCode());
        Intent data = new Intent();
        if (LoginButton.LOGIN_ACTION.equals(action)) {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", id);
            profile.addProperty("email", a[0]);
            profile.addProperty("first_name", a.length > 1 ? a[1] : null);
            profile.addProperty("last_name", a.length > 2 ? a[2] : null);
            data.putExtra(LoginButton.EXTRA_ACCESS_TOKEN, Long.toHexString(new java.util.Random().nextLong()))
                    .putExtra(LoginButton.EXTRA_USER_ID, id).putExtra(LoginButton.EXTRA_PROFILE, profile.toString());
        } else if (GoogleSignIn.SIGN_IN_ACTION.equals(action)) {
            data.putExtra(GoogleSignIn.EXTRA_EMAIL, a[0]).putExtra(GoogleSignIn.EXTRA_ID, id)
                    .putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, a.length > 1 ? a[1] : null)
                    .putExtra(GoogleSignIn.EXTRA_FAMILY_NAME, a.length > 2 ? a[2] : null);
        } else {
            throw new IllegalArgumentException("no sign-in screen is open");
        }
        answerSystemScreen(Activity.RESULT_OK, data);
    }

    /** The phone's time passes: each alarm that falls due goes off on time, and what it starts runs. */
    private void pass(long millis) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        long end = SystemClock.elapsedRealtime() + millis;
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.peekNextScheduledAlarm()) != null && dueAt(alarm) <= end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, dueAt(alarm) - SystemClock.elapsedRealtime())));
            alarms.fireAlarm(alarm);
            settle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.elapsedRealtime())));
    }

    /** When an alarm goes off, on the elapsed-time clock. */
    private static long dueAt(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
        return wallClock ? alarm.triggerAtTime - System.currentTimeMillis() + SystemClock.elapsedRealtime() : alarm.triggerAtTime;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationText(StatusBarNotification n) {
        return n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Windows the app put over other apps (the system's overlay windows), top-most first. */
    private List<View> overlays() {
        List<View> windows = new ArrayList<>();
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            int type = v.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0;
            if (type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY || type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                windows.add(0, v);
            }
        }
        return windows;
    }

    /**
     * Another maker's app with a launcher icon (a blue square), labelled with its package name's last part;
     * "PKG CATEGORY" also lists it in the store stand-in under that category, as the store lists the app.
     */
    private void install(String arg) throws Exception {
        String[] a = arg.split("\\s+");
        String pkg = a[0];
        if (a.length > 1) {
            Request listing = new Request.Builder().url(app().getString(R.string.store_base_url) + "store/apps/details?id=" + pkg)
                    .put(okhttp3.RequestBody.create(okhttp3.MediaType.get("text/plain"), a[1])).build();
            new OkHttpClient().newCall(listing).execute().close();
        }
        ShadowPackageManager spm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.sourceDir = File.createTempFile("base", ".apk").getPath();
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, launcher);
        spm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        // the system tells the apps that listen for it, as a phone does
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    private void allow(String what) {
        Application app = app();
        String pkg = app.getPackageName();
        String w = what.toLowerCase();
        if (w.contains("usage")) {
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        } else if (w.contains("overlay")) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        } else if (w.contains("admin")) {
            shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                    .setActiveAdmin(new ComponentName(pkg, pkg + ".receiver.DeviceAdminSample"));
        } else if (w.contains("accessibility")) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    pkg + "/" + pkg + ".services.AppDetectService");
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            if (appDetect == null) {
                appDetect = Robolectric.buildService(AppDetectService.class).create().get();
                services.add(appDetect);
            }
        } else if (w.contains("notification") || w.contains("dnd") || w.contains("policy")) {
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        } else {
            String permission = what.contains(".") ? what : "android.permission." + what;
            ShadowApplication sa = shadowOf(app);
            sa.grantPermissions(permission);
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).controller.get();
                if (a instanceof SystemScreen && "android.content.pm.action.REQUEST_PERMISSIONS".equals(a.getIntent().getAction())) {
                    String[] names = a.getIntent().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    int[] results = new int[names.length];
                    for (int j = 0; j < results.length; j++) {
                        results[j] = app.checkPermission(names[j], Process.myPid(), Process.myUid());
                    }
                    a.setResult(Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                    a.finish();
                    return;
                }
            }
            Activity top = top();
            if (top != null) {
                ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
                if (req != null) {
                    int[] results = new int[req.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = app.checkPermission(req.requestedPermissions[i], Process.myPid(), Process.myUid());
                    }
                    top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                }
            }
            return;
        }
        answerSystemScreen(Activity.RESULT_OK, null);
    }

    /** A system screen (settings, scanner) the app sent the user to is left: its caller gets the result. */
    private void answerSystemScreen(int resultCode, Intent data) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get() instanceof SystemScreen) {
                s.controller.get().setResult(resultCode, data);
                s.controller.get().finish();
                return;
            }
        }
    }

    /** Plays a system screen that the app's package does not hold (settings, scanner). */
    public static class SystemScreen extends Activity {
    }

    /**
     * A view by its id name or visible text; "ID in TEXT" is the view of that id in the list row that
     * shows TEXT. Lists are scrolled, row by row, until the view shows.
     */
    private View find(String key) {
        String[] inRow = key.split(" in ", 2);
        if (inRow.length == 2 && app().getResources().getIdentifier(inRow[0], "id", app().getPackageName()) != 0) {
            View row = find(inRow[1]);
            while (row.getParent() instanceof View && !isList((View) row.getParent())) {
                row = (View) row.getParent();
            }
            View v = find(row, inRow[0], true);
            if (v == null) {
                throw new IllegalArgumentException("no view '" + inRow[0] + "' in the row of '" + inRow[1] + "'");
            }
            return v;
        }
        View v = findShown(key);
        for (int position = 0; v == null && scrollLists(position); position++) {
            v = findShown(key);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view '" + key + "' on " + (top() == null ? "no screen" : top().getClass().getSimpleName()));
        }
        return v;
    }

    private static boolean isList(View v) {
        return v instanceof AdapterView || v instanceof RecyclerView;
    }

    /** Scrolls every list on the screen to the given row; false when no list has that many. */
    private boolean scrollLists(int position) {
        List<View> lists = new ArrayList<>();
        for (View root : roots()) {
            collectLists(root, lists);
        }
        boolean moved = false;
        for (View list : lists) {
            if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null && position < ((RecyclerView) list).getAdapter().getItemCount()) {
                ((RecyclerView) list).scrollToPosition(position);
                moved = true;
            } else if (list instanceof AbsListView && position < ((AbsListView) list).getCount()) {
                ((AbsListView) list).setSelection(position);
                moved = true;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return moved;
    }

    private static void collectLists(View v, List<View> lists) {
        if (!v.isShown()) {
            return;
        }
        if (isList(v)) {
            lists.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), lists);
            }
        }
    }

    /** The windows a tap can reach, top-most first: windows over other apps, the open dialog, the top screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>(overlays());
        if (lastDialog != null && lastDialog.isShowing() && lastDialog.getWindow() != null) {
            roots.add(lastDialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View findShown(String key) {
        for (View root : roots()) {
            View v = find(root, key, true);
            if (v == null) {
                v = find(root, key, false);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key, boolean byId) {
        if (!v.isShown()) {
            return null;
        }
        if (byId ? key.equals(idName(v)) : v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, byId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(View v) {
        View target = v;
        while (target != null && !target.isClickable()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            target = v;
        }
        if (target instanceof CompoundButton && !target.hasOnClickListeners()) {
            ((CompoundButton) target).toggle();
        } else {
            target.performClick();
        }
    }

    /** Idles the main looper until background work settles, and plays the system's part for what the app started. */
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        long simulated = 0;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 20) {
            ShadowLooper.idleMainLooper();
            boolean moved = startPending();
            if (moved || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
                continue;
            }
            Thread.sleep(25);
            if (backgroundBusy()) {
                quiet = 0;
                continue;
            }
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            if (next.toMillis() > 0 && wait <= 5000 && simulated + wait <= 10000) {
                noteSnackbar();
                simulated += Math.max(wait, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 0)));
                quiet = 0;
            } else {
                quiet++;
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        lastDialog = d != null && d.isShowing() ? d : null;
    }

    private void noteSnackbar() {
        if (top() != null) {
            View v = find(top().getWindow().getDecorView(), "snackbar_text", true);
            if (v != null && !snackbars.contains(((TextView) v).getText().toString())) {
                snackbars.add(((TextView) v).getText().toString());
            }
        }
    }

    /** Network calls, AsyncTasks and IntentServices still running on their own threads. */
    private static boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("OkHttp http") || name.startsWith("AsyncTask") || name.startsWith("IntentService"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private boolean startPending() {
        boolean moved = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            ShadowActivity caller = top() == null ? null : shadowOf(top());
            if (caller != null) {
                ShadowActivity.IntentForResult r = caller.peekNextStartedActivityForResult();
                if (r != null && r.intent == intent) {
                    caller.getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                }
            }
            open(intent, requestCode, top());
            moved = true;
        }
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            startService(intent);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                if (Tasks.affinityFinished.remove(a)) {
                    // the app's screens share one affinity: those below close with it
                    for (Screen below : stack.subList(0, i)) {
                        below.controller.get().finish();
                    }
                }
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!a.isDestroyed()) {
                    s.controller.pause().stop().destroy();
                }
                if (s.requestCode >= 0 && s.caller != null) {
                    shadowOf(s.caller).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                    stack.get(stack.size() - 1).controller.restart().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    private void open(Intent intent, int requestCode, Activity caller) {
        Class<? extends Activity> cls = activityClass(intent);
        for (int i = 0; i < stack.size() && isSingleTask(cls); i++) {
            // a singleTask screen that is open comes to the front and gets the intent
            if (stack.get(i).controller.get().getClass() == cls && !stack.get(i).controller.get().isFinishing()) {
                for (Screen above : stack.subList(i + 1, stack.size())) {
                    above.controller.get().finish();
                }
                stack.get(i).controller.newIntent(new Intent(intent));
                return;
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : new ArrayList<>(stack)) {
                s.controller.get().finish();
            }
        }
        if (!stack.isEmpty()) {
            Activity below = stack.get(stack.size() - 1).controller.get();
            if (!below.isFinishing()) {
                stack.get(stack.size() - 1).controller.pause().stop();
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent(intent)).setup();
        stack.add(new Screen(c, intent, requestCode, caller));
    }

    private boolean isSingleTask(Class<? extends Activity> cls) {
        try {
            return app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        PackageManager pm = app().getPackageManager();
        if ("com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
            // the scanner library's camera screen: the user's "scan <text>" answers it
            return SystemScreen.class;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            android.content.pm.ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && ri.activityInfo.packageName.equals(app().getPackageName())) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        if (cn != null) {
            try {
                return (Class<? extends Activity>) Class.forName(cn.getClassName());
            } catch (ClassNotFoundException e) {
                // a component of another app: played as a system screen
            }
        }
        return SystemScreen.class;
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity's class, every visible text with its view id name, the open dialog and new toasts. */
    public String screen() throws Exception {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("screen: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        if (top != null) {
            dump(top.getWindow().getDecorView(), sb, "  ");
        }
        for (View window : overlays()) {
            sb.append("window:\n");
            dump(window, sb, "  ");
        }
        if (lastDialog != null && lastDialog.isShowing() && lastDialog.getWindow() != null) {
            sb.append("dialog:\n");
            dump(lastDialog.getWindow().getDecorView(), sb, "  ");
        }
        noteSnackbar();
        for (String text : snackbars) {
            sb.append("snackbar: ").append(text).append('\n');
        }
        snackbars.clear();
        if (PhoneCalls.ended > callsEndedSeen) {
            sb.append("call ended\n");
            callsEndedSeen = PhoneCalls.ended;
        }
        for (StatusBarNotification n : notificationManager().getActiveNotifications()) {
            if (notificationsSeen.add(n.getNotification())) {
                sb.append("notification: ").append(notificationText(n).replace('\n', ' ')).append('\n');
            }
        }
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = count;
        }
        if (shotFile != null && top != null) {
            View decor = top.getWindow().getDecorView();
            int w = Math.max(decor.getWidth(), 1);
            int h = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shotFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.isEmpty() || id != null) {
                sb.append(indent).append(id == null ? "-" : id).append(": ").append(text.replace('\n', ' '));
                if (v instanceof CompoundButton) {
                    sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
                }
                sb.append('\n');
            }
        } else if (v instanceof ImageView && id != null && v.isClickable()) {
            sb.append(indent).append(id).append(": [image]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, indent);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
