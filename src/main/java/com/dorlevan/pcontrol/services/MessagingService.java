package com.dorlevan.pcontrol.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.AlertActivity;
import com.dorlevan.pcontrol.activity.LocationWarningDialog;
import com.dorlevan.pcontrol.activity.LogoutDialogActivity;
import com.dorlevan.pcontrol.activity.PanicDialogActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PickMeDialog;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.AlertNotificationNew;
import com.dorlevan.pcontrol.model.AppsNotification;
import com.dorlevan.pcontrol.model.Notification;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.RequestNotification;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.Constant;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * Receives the push messages: those the other phone sends (C2CNotification, NotifyDevice) and those
 * the server sends itself (a kid's request, a kid or a device removed, the account deleted). Each
 * goes by its NotificationType (key "type") to the app's own notifications, screens and sync.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String json = new Gson().toJson(remoteMessage.getData());
        // on the main thread: the panic sound (Notifications.sosNotifySound) makes its Handler there
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handle(json);
            }
        });
    }

    private void handle(String json) {
        Gson gson = new Gson();
        Notification notification = gson.fromJson(json, Notification.class);
        if (!NotificationType.isNotificationTypeExist(notification.getType())) {
            return;
        }
        NotificationType type = NotificationType.forValue(notification.getType());
        DBHandler dbHandler = AppController.getDBHandler();
        Notifications notifications = new Notifications(this);
        int kidServerId = notification.getFrom();
        String kidName = dbHandler.getKidName(kidServerId);
        switch (type) {
            case PickMe: {
                AlertNotificationNew pickMe = gson.fromJson(json, AlertNotificationNew.class);
                notifications.setKidServerId(kidServerId);
                notifications.sendNotificationPickMe(this, Notifications.PICK_ME_NOTIFICATION_ID, ParentDashboardActivity.class,
                        getString(R.string.pick_me), getString(R.string.kid_pickme_share, kidName));
                openForPaidParent(new Intent(this, PickMeDialog.class)
                        .putExtra("kid_server_id", kidServerId)
                        .putExtra("extra_lat", coordinate(pickMe.getLatitude())).putExtra("extra_long", coordinate(pickMe.getLongitude())));
                break;
            }
            case AlertC2C: {
                // a panic: kept with the kid's place, as the dashboard keeps one read from the server
                AlertNotificationNew alert = gson.fromJson(json, AlertNotificationNew.class);
                int featureIdPanic = getResources().getIntArray(R.array.features_id)[0];
                int alertTypeIdPanic = dbHandler.getAlertTypeId(getResources().getStringArray(R.array.alert_types_master)[0]);
                dbHandler.insertAlert(kidServerId, dbHandler.getLoggedParent(), featureIdPanic, alertTypeIdPanic, 1, alert.getAlertId(),
                        coordinate(alert.getLatitude()), coordinate(alert.getLongitude()));
                sendBroadcast(new Intent("com.package.REFRESH_PARENT_DASH_LIST").setPackage(getPackageName()));
                notifications.sendPanicNotification(this, Notifications.PANIC_NOTIFICATION_ID, ParentDashboardActivity.class, R.raw.sos_notify, 3, 0,
                        getString(R.string.panic_alert_title), getString(R.string.kid_panic_message, kidName));
                openForPaidParent(new Intent(this, PanicDialogActivity.class)
                        .putExtra("extra_kid_id", kidServerId));
                break;
            }
            case RequestFeatureChange: {
                RequestNotification request = gson.fromJson(json, RequestNotification.class);
                notifications.setKidServerId(kidServerId);
                notifications.setDeviceId(dbHandler.getDeviceIdFromKid(kidServerId));
                notifications.sendReqNotification(this, request.getFeatureId() == FeatureId.AccessControl.getValue()
                                ? Notifications.TIME_REQ_NOTIFICATION_ID : Notifications.APPS_REQ_NOTIFICATION_ID, AlertActivity.class,
                        getString(R.string.request), getString(R.string.kid_request_notify, kidName));
                break;
            }
            case LocationWarning:
                openForPaidParent(new Intent(this, LocationWarningDialog.class)
                        .putExtra("msg", kidName + ": " + getString(R.string.location_unavailable)));
                break;
            case AddApps:
            case DeleteApps: {
                // an app added to or gone from the kid's phone: the app screens read its list from the server again
                AppsNotification apps = gson.fromJson(json, AppsNotification.class);
                dbHandler.deleteApps(kidServerId, dbHandler.getLoggedParent(), apps.getDeviceId());
                break;
            }
            case C2CFeatureChange:
                // the kid's phone: the parent changed a rule
                startService(new Intent(this, SyncService.class).putExtra("update_api", true));
                ContextCompat.startForegroundService(this, new Intent(this, ITLForegroundService.class));
                break;
            case DeleteKid:
            case RemoveKidDevice:
            case DeleteParent:
            case RemoveParentDevice:
                startActivity(new Intent(this, LogoutDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("is_delete", type == NotificationType.DeleteKid || type == NotificationType.DeleteParent)
                        .putExtra("is_parent_delete", type == NotificationType.DeleteParent || type == NotificationType.RemoveParentDevice));
                break;
            default:
                break;
        }
    }

    /** Opens a screen over the phone only past the paywall, as Notifications.createIntent lets a tap through. */
    private void openForPaidParent(Intent intent) {
        DBHandler dbHandler = AppController.getDBHandler();
        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
        if (Constant.IS_BYPASS_INAPP_AFTER_REGISTER || (paymentDetail != null && paymentDetail.isActive())) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A coordinate as the kid's phone sends it, encrypted with the data-protection password; 0 when there is none. */
    private double coordinate(String encrypted) {
        String plain = AppController.getCryptoInstance().getDecryptVal(encrypted);
        return plain == null ? 0 : Double.parseDouble(plain);
    }
}
