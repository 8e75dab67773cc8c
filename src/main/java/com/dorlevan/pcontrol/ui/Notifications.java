/*
 * Turns app events into system notifications. Each send method builds a tap PendingIntent, fills a
 * NotificationCompat builder from the details varargs (index 0 title, index 1 HTML body), ensures
 * its channel exists and posts under the given ID. Methods that take a Class route the tap through
 * createIntent, which reads the logged parent's payment state from the database and may send the
 * user to the payment screen instead. sendReqNotification and the pick-me path read deviceId and
 * kidServerId, so the setters must run before them. sendNotification, sendNotificationPickMe,
 * sendReqNotification and sendPanicNotification also play a sound unless isDNDMode reports Do Not
 * Disturb; the panic one starts a looping SoundHandler kept in a static field.
 */
package com.dorlevan.pcontrol.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.SoundHandler;
import com.dorlevan.pcontrol.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds and posts the app's notifications. Every sender posts on channel "FCM" (the topic sender
 * on "topic") and creates that channel on API 26 and up; creating an existing channel again leaves
 * it unchanged. The *_NOTIFICATION_ID constants are the IDs callers pass as notifyId, and reusing
 * an ID replaces the earlier notification.
 */
public class Notifications {
    private static final String TAG = "Notifications";
    public static final int NORMAL_NOTIFICATION_ID = 745;
    public static final int TIME_REQ_NOTIFICATION_ID = 479;
    public static final int APPS_REQ_NOTIFICATION_ID = 748;
    public static final int ALERT_GEOFENCE_NOTIFICATION_ID = 475;
    public static final int ALERT_SPEED_NOTIFICATION_ID = 575;
    public static final int TOPIC_NOTIFICATION_ID = 675;
    private NotificationManager notificationManager;
    /**
     * Shared by createIntent and sendReqNotification. The values persist on the instance between
     * sends, so a later notification reuses them unless the setters are called again.
     */
    private int deviceId;
    private int kidServerId;
    private int alertType;
    private Context context;
    /**
     * Used to wake the screen for panic alerts.
     */
    private Util util;

    /**
     * sendNotification checks for this ID to add the pick-me large icon.
     */
    public static final int PICK_ME_NOTIFICATION_ID = 471;
    public static final int PANIC_NOTIFICATION_ID = 393;
    public static final int PERMISSION_UPDATED_NOTIFICATION_ID = 775;

    public Notifications(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        util = new Util(context);
    }

    /**
     * Picks the tap target. A null activity gives an empty Intent, and an active payment record
     * for the logged parent opens the requested activity. Otherwise the payment screen opens with
     * nav_from 202, unless Constant.IS_BYPASS_INAPP_AFTER_REGISTER is set. When isFromTimeReq is
     * true, the stored device and kid IDs are added with alert type 1. Every result carries
     * select_mode 1 and the notification marker. FLAG_ACTIVITY_CLEAR_TOP closes activities above a
     * running copy of the target instead of stacking a new one.
     */
    private Intent createIntent(Class activity, boolean isFromTimeReq) {
        Intent intent = null;


        if (activity == null) {
            intent = new Intent();
        } else {

            // Queries the database on the calling thread for each tap intent built.
            DBHandler dbHandler = AppController.getDBHandler();
            PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
            if (paymentDetail != null && paymentDetail.isActive()) {

                intent = new Intent(context, activity);
            } else {
                if (!Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
                    intent = new Intent(context, PaymentAfterRegisterActivity.class);
                    intent.putExtra("payment_after_register_nav_from", 202);

                } else {
                    intent = new Intent(context, activity);
                }
            }
        }

        if (isFromTimeReq) {
            intent.putExtra("extra_kid_device_id", deviceId);
            intent.putExtra("extra_kid_id", kidServerId);
            intent.putExtra("extra_alert_type", 1);
        }

        intent.putExtra("select_mode", 1);
        intent.putExtra("intent_extra_notif", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Pick-me variant. The kid ID and extra_is_pick_me true are always added, and the device ID
     * with alert type 1 only when isPickMe is true. sendNotificationPickMe passes isPickMe false,
     * so its intent carries the kid ID but no device ID.
     */
    private Intent createIntent(Class activity, boolean isFromTimeReq, boolean isPickMe) {
        Intent intent = null;

        if (activity == null) {
            intent = new Intent();
        } else {

            DBHandler dbHandler = AppController.getDBHandler();
            PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
            if (paymentDetail != null && paymentDetail.isActive()) {

                intent = new Intent(context, activity);
            } else {
                if (!Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
                    intent = new Intent(context, PaymentAfterRegisterActivity.class);
                    intent.putExtra("payment_after_register_nav_from", 202);

                } else {
                    intent = new Intent(context, activity);
                }
            }
        }

        if (isPickMe) {
            intent.putExtra("extra_kid_device_id", deviceId);
            intent.putExtra("extra_alert_type", 1);
        }

        intent.putExtra("extra_kid_id", kidServerId);

        intent.putExtra("select_mode", 1);
        intent.putExtra("intent_extra_notif", true);
        intent.putExtra("extra_is_pick_me", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * Removes every notification this app has posted, including ongoing panic ones.
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Removes only the notification posted under notify_id, such as PANIC_NOTIFICATION_ID.
     */
    public static void cancelNotification(Context context, int notify_id) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        mNotificationManager.cancel(notify_id);
    }

    /**
     * Callers must pass at least a title and a body; fewer details throws
     * ArrayIndexOutOfBoundsException. The tap intent names no component.
     */
    public void sendNormalNotification(Context context, int notifyId,
                                       String... details) {

        Intent intent = new Intent();

        // FLAG_ONE_SHOT lets the tap fire the PendingIntent only once. Stating mutability, here
        // FLAG_IMMUTABLE, is required for apps targeting Android 12 and later.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "FCM")
                .setSmallIcon(R.drawable.notification_top)
                .setAutoCancel(true)
                .setSound(null)
                .setContentTitle(details[0])
                .setContentText(Html.fromHtml(details[1]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(details[1]))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifyId, notification.build());
    }


    public void sendTopicNotification(Context context, int notifyId,
                                      String... details) {

        Intent intent = new Intent();

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String title = details[0];
        // Falls back to the app name when the title is null or empty, and to an empty body for a
        // null one, so the topic sender, unlike the others, accepts a missing title or body. It
        // builds on channel "topic" and creates that channel.
        if (title == null || title.isEmpty())
            title = context.getResources().getString(R.string.app_name);
        String body = details[1];
        if (body == null || body.isEmpty())
            body = "";

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "topic")
                .setSmallIcon(R.drawable.notification_top)
                .setAutoCancel(true)
                .setSound(null)
                .setContentTitle(title)
                .setContentText(Html.fromHtml(body))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(body))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("topic", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifyId, notification.build());
        Log.i("tag_topic", "end of sendTopicNotification");
    }

    /**
     * Wraps the caller's Intent as given, so it skips createIntent and the payment check; the
     * caller chooses the target and extras.
     */
    public void sendEndoresmentNotification(Context context, int notifyId, Intent intent,
                                            String... details) {


        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "FCM")
                .setSmallIcon(R.drawable.notification_top)
                .setAutoCancel(true)
                .setSound(null)
                .setContentTitle(details[0])
                .setContentText(Html.fromHtml(details[1]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(details[1]))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifyId, notification.build());
    }

    /**
     * Expects details[2] to be an image URL and downloads it synchronously before posting. It must
     * run off the main thread, where Android rejects network calls.
     */
    public void sendImageEndoresmentNotification(Context context, int notifyId,
                                                 Intent intent,
                                                 String... details) {


        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String notificationTitle = details[0];
        String notificationText = details[1];
        String imageLink = details[2];
        Bitmap bitmap = getNotifBitmap(imageLink);
        NotificationCompat.Builder notification;

        // After a successful download the second setStyle replaces the BigTextStyle, so the
        // expanded view shows the picture and only the collapsed text. A failed download falls
        // back to the long-text layout.
        if (bitmap != null) {
            notification = new NotificationCompat.Builder(context, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(notificationTitle)
                    .setContentText(Html.fromHtml(notificationText))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(notificationText)))
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)).setSound(null)
                    .setContentIntent(pIntent);
        } else {
            notification = new NotificationCompat.Builder(context, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(notificationTitle)
                    .setContentText(Html.fromHtml(notificationText))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(notificationText))).setSound(null)
                    .setContentIntent(pIntent);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifyId, notification.build());
    }

    /**
     * Fetches and decodes the image in one blocking request. A malformed URL or an I/O error is
     * printed and yields null, and so does data BitmapFactory cannot decode.
     */
    private Bitmap getNotifBitmap(String string) {
        Bitmap mIcon = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(string);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try {
                mIcon = BitmapFactory.decodeStream(inputStream);
            } finally {
                // Closing in finally frees the stream even when decoding throws.
                inputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Guarded because connection stays null when the URL is rejected before a connection
            // opens.
            if (connection != null)
                connection.disconnect();
        }
        return mIcon;
    }

    /**
     * Same layout as the Intent overload, but the tap target goes through createIntent, so an
     * inactive payment record redirects to the payment screen.
     */
    public void sendEndoresmentNotification(Context context, int notifyId,
                                            Class activity, String... details) {


        Intent intent = createIntent(activity, false);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "FCM")
                .setSmallIcon(R.drawable.notification_top)

                .setAutoCancel(true)
                .setSound(null)
                .setContentTitle(details[0])
                .setContentText(Html.fromHtml(details[1]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(details[1]))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifyId, notification.build());
    }

    /**
     * Panic alert. setOngoing keeps it from being swiped away, while auto-cancel still removes it
     * on tap. soundId, loopcounter and loopTime go unchanged to SoundHandler.
     */
    public void sendPanicNotification(Context context, int notifyId,
                                      Class activity, int soundId, int loopcounter, int loopTime, String... details) {


        Intent intent = createIntent(activity, false);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "FCM")
                .setSmallIcon(R.drawable.notification_top)
                .setAutoCancel(true)
                .setOngoing(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.kioske_panic_icn))
                .setContentTitle(details[0])
                .setContentText(Html.fromHtml(details[1]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(details[1]))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        util.screenWake(10000L);
        notificationManager.notify(notifyId, notification.build());

        // Under Do Not Disturb the notification still posts, but the looping alarm is skipped.
        if (isDNDMode())
            return;

        try {
            // isSoSSoundPlaying stops a second loop from starting over one already playing. A
            // SecurityException from starting playback is printed, and the notification stays.
            if (!SoundHandler.isSoSSoundPlaying)
                sosNotifySound(true, soundId, loopcounter, loopTime);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recent SOS player so other code can reach it; each sosNotifySound call
     * overwrites it.
     */
    public static SoundHandler soundHandler;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread, or creating the Handler throws.
     */
    public void sosNotifySound(boolean isDialog, int ringttoneId, int loopcounter, int loopTime) {
        Handler handler1 = new Handler();

        soundHandler = new SoundHandler(context, ringttoneId, loopcounter, loopTime, handler1);
        soundHandler.onStart();
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setKidServerId(int kidServerId) {
        this.kidServerId = kidServerId;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    /**
     * Posts a general notification and adds the pick-me large icon for PICK_ME_NOTIFICATION_ID. It
     * then plays notify_sound once unless Do Not Disturb is detected. createIntent runs without
     * time-request extras, so the stored IDs are not added.
     */
    public void sendNotification(Context context, int notifyId,
                                 Class activity, String... details) {
        PendingIntent pIntent;

        Intent intent = createIntent(activity, false);
        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification;

        if (PICK_ME_NOTIFICATION_ID == notifyId) {
            notification = new NotificationCompat.Builder(context, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setContentTitle(details[0]).setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.kioske_pickme_icn))
                    .setContentText(Html.fromHtml(details[1]))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(details[1]))).setSound(null)
                    .setContentIntent(pIntent);
        } else {
            notification = new NotificationCompat.Builder(context, "FCM")
                    .setSmallIcon(R.drawable.notification_top)
                    .setContentTitle(details[0]).setAutoCancel(true)
                    .setContentText(Html.fromHtml(details[1]))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(details[1]))).setSound(null)
                    .setContentIntent(pIntent);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifyId, notification.build());

        if (isDNDMode())
            return;
        notifySound();

    }

    /**
     * notifyId is the PendingIntent request code, so pick-me alerts with different IDs get
     * separate PendingIntents instead of sharing one. Set kidServerId first, since the pick-me
     * createIntent always adds it.
     */
    public void sendNotificationPickMe(Context context, int notifyId,
                                       Class activity, String... details) {
        PendingIntent pIntent;

        Intent intent = createIntent(activity, true, false);
        pIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "FCM")
                .setSmallIcon(R.drawable.notification_top)
                .setContentTitle(details[0]).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.kioske_pickme_icn))
                .setContentText(Html.fromHtml(details[1]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(details[1]))).setSound(null)
                .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifyId, notification.build());

        if (isDNDMode())
            return;
        notifySound();

    }

    /**
     * Time request. kidServerId is the request code, so taps for different kids keep their own
     * PendingIntent and extras. PendingIntent matching ignores extras, so a still-live one for the
     * same kid and target comes back unchanged. Call setDeviceId and setKidServerId first.
     */
    public void sendReqNotification(Context context, int notifyId,
                                    Class activity, String... details) {
        PendingIntent pIntent;

        Intent intent = createIntent(activity, true);
        pIntent = PendingIntent.getActivity(context, kidServerId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(context, "FCM")
                        .setSmallIcon(R.drawable.notification_top)
                        .setContentTitle(details[0]).setAutoCancel(true)
                        .setContentText(Html.fromHtml(details[1]))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(Html.fromHtml(details[1]))).setSound(null)
                        .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifyId, notification.build());
        // A failure in the Do Not Disturb check is printed and treated as not silent, so the sound
        // still plays.
        try {
            if (isDNDMode())
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifySound();
    }

    /**
     * Like sendNormalNotification, it posts with an empty tap intent and plays no sound.
     */
    public void sendDeveloperNotification(Context context, int notifyId,
                                          Class activity, String... details) {
        PendingIntent pIntent;

        Intent intent = new Intent();
        pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(context, "FCM")
                        .setSmallIcon(R.drawable.notification_top)
                        .setContentTitle(details[0]).setAutoCancel(true)
                        .setContentText(Html.fromHtml(details[1])).setSound(null)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(Html.fromHtml(details[1])))
                        .setContentIntent(pIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notifyId, notification.build());

    }

    /**
     * Builds an android.resource URI to res/raw/notify_sound and plays it once through a Ringtone.
     * Any exception, including a null Ringtone when the URI cannot be resolved, is printed, and
     * the notification stays without sound.
     */
    private void notifySound() {
        try {
            Uri uri = Uri
                    .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://"
                            + context.getPackageName()
                            + "/raw/notify_sound");
            Ringtone ringtone = RingtoneManager.getRingtone(
                    context.getApplicationContext(), uri);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the notification stream to volume index 20 before playing res/raw/sos_notify once. Flag
     * 0 changes the volume without showing the system volume UI.
     */
    private void sosNotifySound() {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 20, 0);
            Uri uri = Uri
                    .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://"
                            + context.getPackageName()
                            + "/raw/sos_notify");
            Ringtone ringtone = RingtoneManager.getRingtone(
                    context.getApplicationContext(), uri);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on API 23 and up, when this app lacks notification policy access and the
     * interruption filter is anything but INTERRUPTION_FILTER_ALL. For example,
     * INTERRUPTION_FILTER_PRIORITY gives true and the sound is skipped. With policy access
     * granted, or below API 23, it reports false and sound plays.
     */
    private boolean isDNDMode() {
        boolean isDNDEnable = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {


                // Logs the current filter value on every check.
                Util.appendLog("=========", "" + notificationManager.getCurrentInterruptionFilter());
                isDNDEnable = notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
            }
        }
        return isDNDEnable;
    }

    /**
     * Plain-text variant: the title is always the app name, and the message is not parsed as HTML.
     * A null targetActivity gives an empty tap intent. Without FLAG_ONE_SHOT the PendingIntent
     * stays usable after the first tap, and PRIORITY_DEFAULT governs importance on releases before
     * channels.
     */
    public void sendDevicePermissionOffNotification(Context context, int notifyId,
                                                    Class targetActivity, String message) {
        String title = context.getString(R.string.app_name);
        Intent i = null;
        if (targetActivity == null)
            i = new Intent();
        else
            i = new Intent(context, targetActivity);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "FCM")
                        .setSmallIcon(R.drawable.notification_top)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOngoing(false);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("FCM", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifyId, builder.build());
    }
}
