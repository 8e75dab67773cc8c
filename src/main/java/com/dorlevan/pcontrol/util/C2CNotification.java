package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Device-to-device ("C2C") messages between the parent's and the kid's phones. Each one is handed
 * to the server, which keeps it for the target devices (api/notifications) until the push reaches
 * them, where services.MessagingService receives it. The payload uses the
 * keys of model.Notification and its subclasses (type, c2CType, from, alertId, ...).
 */
public class C2CNotification {
    private static final String TAG = C2CNotification.class.getSimpleName();
    private final Context context;
    private final int kidServerId;
    private final int parentServerId;

    public C2CNotification(Context context, int parentServerId) {
        this(context, 0, parentServerId);
    }

    public C2CNotification(Context context, int kidServerId, int parentServerId) {
        this.context = context.getApplicationContext();
        this.kidServerId = kidServerId;
        this.parentServerId = parentServerId;
    }

    /** Tells every kid of the parent that the settings changed, so their phones sync. */
    public void c2CNotifyToEveryKid() {
        send(target("toEveryKid", true), payload(NotificationType.C2CFeatureChange, C2CType.FeaturePayloadP2K.getValue(), parentServerId));
    }

    /** Tells this kid's phones that a setting changed, so they sync. */
    public void c2CNotifyToKid() {
        send(target("toKidId", kidServerId), payload(NotificationType.C2CFeatureChange, C2CType.FeaturePayloadP2K.getValue(), parentServerId));
    }

    /** A location-related message (for example: share your location now) to a kid's phones. */
    public void c2CNotifyToKid(int c2cType, int kidId) {
        send(target("toKidId", kidId), payload(NotificationType.ShareKidLocation, c2cType, parentServerId));
    }

    /** Tells the kid's phones that the parent answered (resolved) an alert. */
    public void c2CNotifyToKidAlertResponse(int c2cType, int kidId, long alertId) {
        Map<String, Object> data = payload(NotificationType.AlertResponseC2C, c2cType, parentServerId);
        data.put("alertId", alertId);
        send(target("toKidId", kidId), data);
    }

    /** An alert (panic, SOS) from the kid's phone to the parent's phones; the location goes encrypted. */
    public void c2CNotifyToParentForAlert(int c2cType, int alertId, int kidId, String kidDeviceTime, double lat, double lng, int alertTypeId) {
        Map<String, Object> data = payload(NotificationType.AlertC2C, c2cType, kidId);
        data.put("alertId", alertId);
        data.put("alertType", alertTypeId);
        data.put("alertTypeId", alertTypeId);
        data.put("latitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lat)));
        data.put("longitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lng)));
        data.put("deviceTime", kidDeviceTime);
        data.put("timestamp", System.currentTimeMillis());
        send(target("toParent", true), data);
    }

    /** A pick-me request from the kid's phone to the parent's phones; the location goes encrypted. */
    public void c2CNotifyToParentForPickMe(int c2cType, String address, String kidDeviceTime, int kidId, double lat, double lng) {
        Map<String, Object> data = payload(NotificationType.PickMe, c2cType, kidId);
        data.put("address", address);
        data.put("latitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lat)));
        data.put("longitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lng)));
        data.put("deviceTime", kidDeviceTime);
        data.put("timestamp", System.currentTimeMillis());
        send(target("toParent", true), data);
    }

    private Map<String, Object> target(String key, Object value) {
        Map<String, Object> target = new HashMap<>();
        target.put(key, value);
        return target;
    }

    private Map<String, Object> payload(NotificationType type, int c2cType, int from) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        data.put("c2CType", c2cType);
        data.put("from", from);
        data.put("currentMisInNotif", System.currentTimeMillis());
        return data;
    }

    private void send(Map<String, Object> target, Map<String, Object> data) {
        send(context, target, data);
    }

    /** Hands one message to the server: target holds toKidId, toEveryKid, toParent, toDeviceId or toToken. */
    public static void send(Context context, Map<String, Object> target, Map<String, Object> data) {
        Map<String, Object> body = new HashMap<>(target);
        body.put("data", data);
        ApiClient.getClient(new PrefManager(context).getAccessToken()).create(ApiInterface.class)
                .sendNotification(body).enqueue(new Callback<ApiResponse<NoContent>>() {
            @Override
            public void onResponse(Call<ApiResponse<NoContent>> call, Response<ApiResponse<NoContent>> response) {
                if (!response.isSuccessful()) Log.e(TAG, "notification refused: " + response.code());
            }

            @Override
            public void onFailure(Call<ApiResponse<NoContent>> call, Throwable t) {
                Log.e(TAG, "notification not sent: " + t);
            }
        });
    }
}
