package com.dorlevan.pcontrol.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.FakeHome;
import com.dorlevan.pcontrol.services.NotifScheduleService;
import com.evernote.android.job.JobManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: snackbars, connectivity and permission checks, dates, hashes and kiosk/launcher
 * switching. Instance members need the Context given to the constructor.
 */
public class Util {
    private static final String TAG = "Util";
    private static final String WIDGET_CLASS = "com.dorlevan.pcontrol.BGPCAppWidget";
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showSnackBottomError(View view, String msg, int duration) {
        showColoredSnack(view, msg, duration, R.color.snack_error);
    }

    public void showSnackOnBottomSuccess(View view, String msg, int duration) {
        showColoredSnack(view, msg, duration, R.color.snack_success);
    }

    public void showSnackOnBottomSuccessPin(View view, String msg, int duration) {
        showColoredSnack(view, msg, duration, R.color.snack_success);
    }

    public void showSnackBottomWarning(View view, String msg, int duration) {
        showColoredSnack(view, msg, duration, R.color.snack_warning);
    }

    public void showSnack(View view, String msg, int duration) {
        showColoredSnack(view, msg, duration, 0);
    }

    /**
     * A colorRes of 0 keeps the default snackbar look. A view with no suitable parent cannot hold
     * a snackbar; the message is then shown as a toast.
     */
    private void showColoredSnack(View view, String msg, int duration, int colorRes) {
        try {
            Snackbar snackbar = Snackbar.make(view, msg, duration);
            View snackView = snackbar.getView();
            if (colorRes != 0) {
                snackView.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
            }
            TextView textView = (TextView) snackView.findViewById(android.support.design.R.id.snackbar_text);
            if (textView != null) {
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(4);
            }
            snackbar.show();
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverse-geocoded address lines joined by ", ", or "" when nothing is known.
     */
    public String getAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty())
                return "";
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(address.getAddressLine(i));
            }
            return builder.toString();
        } catch (IOException | IllegalArgumentException e) {
            Log.i(TAG, "getAddress: " + e.getMessage());
            return "";
        }
    }

    public boolean isDoubleParse(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public boolean usageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null)
            return false;
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT)
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the support live chat in the browser, tagged with where it was opened from.
     */
    public void openLiveChatUrl(Context context, String source) {
        Uri uri = Uri.parse(context.getString(R.string.live_chat_url)).buildUpon()
                .appendQueryParameter("source", source).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "No browser for live chat");
        }
    }

    /**
     * Shown after a permission was denied for good: explains what it is needed for and offers the
     * app's system settings page, where it can still be granted.
     */
    public void permissionDialog(int permissionType) {
        String msg = context.getString(permissionType == Constant.PERMISSION_PROFILE
                ? R.string.camera_photo_permission_full : R.string.camera_permission_full);
        if (permissionType == Constant.PERMISSION_PROFILE)
            msg = msg + "\n" + context.getString(R.string.storage_permission_full);
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (!(context instanceof Activity))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Map marker for a kid: a round badge with the first letter of the name.
     */
    public Bitmap createUserBitmap(String name) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2 * density, paint);
        String letter = TextUtils.isEmpty(name) ? "?" : name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        canvas.drawText(letter, size / 2f, size / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }

    /**
     * Turns the screen on for the given time.
     */
    @SuppressWarnings("deprecation")
    public void screenWake(long millis) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null)
                return;
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "pcontrol:screenWake");
            wakeLock.acquire(millis);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when any accessibility service of this app is switched on.
     */
    public boolean isAccessibilitySettingsOn(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled))
            return false;
        for (String service : enabled.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(service);
            if (cn != null && cn.getPackageName().equals(context.getPackageName()))
                return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- static helpers

    public static void appendLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Analytics is not part of this build: events are only logged.
     */
    public static void sendGoogleEventTracking(Context context, String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }

    public static void sendGoogleScreenTracking(Context context, String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public static Intent returnIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * Pads to two digits: 5 gives "05".
     */
    public static String convertDate(int input) {
        return input >= 10 ? String.valueOf(input) : "0" + input;
    }

    /**
     * Whole days left in the given time; "0" during the last day.
     */
    public static String millisToDays(long millis, Context context) {
        return String.valueOf(TimeUnit.MILLISECONDS.toDays(Math.max(0, millis)));
    }

    /**
     * "days:hours:minutes" of the given time, for example "2:5:30".
     */
    public static String millisToDayHrMin(long millis) {
        millis = Math.max(0, millis);
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        return days + ":" + hours + ":" + minutes;
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String advancePassMD5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * SHA-256 of the text as 64 lower-case hex digits.
     */
    public static String passwordHash(String text) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Makes sure the reminder job is scheduled; it re-arms itself after each run.
     */
    public static void startJobService() {
        try {
            if (JobManager.instance().getAllJobRequestsForTag(NotifScheduleService.TAG).isEmpty())
                NotifScheduleService.scheduleJob();
        } catch (IllegalStateException e) {
            Log.i(TAG, "JobManager not created: " + e.getMessage());
        }
    }

    public static void cancelAllJobs(Context context) {
        try {
            JobManager.create(context).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDNDPermissionEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.isNotificationPolicyAccessGranted();
    }

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled))
            return false;
        ComponentName expected = new ComponentName(context, service);
        for (String entry : enabled.split(":")) {
            if (expected.equals(ComponentName.unflattenFromString(entry)))
                return true;
        }
        return false;
    }

    public static String getDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The kid's device is assigned once a kid login (login type 2) is stored.
     */
    public static boolean isKidReachedKidDashboard(Context context) {
        PrefManager prefManager = new PrefManager(context);
        return prefManager.isLoggedIn() && prefManager.isLoginAs() == 2;
    }

    /**
     * The vendor's autostart settings screen, or null when this device has none.
     */
    public static Intent isAutoStartIntentAvailable(Context context) {
        String[][] screens = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
                {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
        };
        PackageManager pm = context.getPackageManager();
        for (String[] screen : screens) {
            Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1]));
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                return intent;
        }
        return null;
    }

    /**
     * True when the kid's app is older than the version the server marks as mandatory.
     */
    public static boolean isAppUpdateMandatory(int mandatoryVersion, int kidAppVersion) {
        return kidAppVersion < mandatoryVersion;
    }

    public static boolean isAppUpdateMandatory(String mandatoryVersion, int kidAppVersion) {
        try {
            return isAppUpdateMandatory(Integer.parseInt(mandatoryVersion.trim()), kidAppVersion);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Switches the FakeHome launcher component on or off. Changing the set of home activities
     * makes the system forget the preferred launcher, so the next HOME asks again.
     */
    public static void setPreferedLauncher(Context context, boolean enable) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, FakeHome.class),
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving kiosk mode (kioskOn false) sends HOME so that the phone's own launcher comes up.
     */
    public static void exitKiosk(Context context, boolean kioskOn) {
        if (kioskOn)
            return;
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(home);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the placed panic widgets (a provider that is switched off loses its widgets), then
     * puts the provider back to its manifest state so it can be placed again after a new login.
     */
    public static void disableWidget() {
        Context context = AppController.getInstance();
        PackageManager pm = context.getPackageManager();
        ComponentName widget = new ComponentName(context.getPackageName(), WIDGET_CLASS);
        pm.setComponentEnabledSetting(widget, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(widget, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /**
     * The device clock in milliseconds, as text.
     */
    public static String currentDateTimeOfDevice() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Writes the drawable as a PNG in the cache folder, or returns null when that fails.
     */
    public static File getFileNameFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        File file = new File(context.getCacheDir(), "upload_icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Glide transformation that crops to a circle with a white ring borderDp wide.
     */
    public static class CircleTransform extends BitmapTransformation {
        private final float borderWidth;

        public CircleTransform(Context context, int borderDp) {
            super(context);
            this.borderWidth = borderDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null)
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            float r = size / 2f;
            if (borderWidth > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setColor(Color.WHITE);
                canvas.drawCircle(r, r, r, border);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(r, r, Math.max(0, r - borderWidth), paint);
            if (squared != source)
                squared.recycle();
            return result;
        }

        @Override
        public String getId() {
            return getClass().getName() + borderWidth;
        }
    }
}
