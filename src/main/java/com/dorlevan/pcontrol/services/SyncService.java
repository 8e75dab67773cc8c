package com.dorlevan.pcontrol.services;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.asynctask.AppTimeLimitKidAysncTask;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.Items;
import com.dorlevan.pcontrol.model.Parent;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.RequestGPS;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

/**
 * Pulls the kid's settings from the backend into the local tables, as the kiosk and pause screens'
 * refresh does: features, the parent's device, kiosk apps, blocked apps, GPS, calls, time
 * schedules, app time limits and the parent's subscriptions, and posts the phone's contacts. Then
 * tells the open kid screens.
 */
public class SyncService extends IntentService {
    private static final String TAG = SyncService.class.getSimpleName();
    private DBHandler dbHandler;
    private PrefManager prefManager;
    private ApiInterface api;
    private int kidServerId, parentServerId, deviceId;

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("update_api", false)) {
            return;
        }
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        api = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        parentServerId = dbHandler.getLoggedParent();
        deviceId = prefManager.getDeviceid();

        List<ResultFeature> features = result(api.getFeaturesKidDashboard());
        if (features != null) {
            for (ResultFeature feature : features) {
                int enable = feature.getEnabled() ? 1 : 0;
                if (dbHandler.existKidFeature(kidServerId, feature.getId(), parentServerId)) {
                    dbHandler.updateKidFeature(kidServerId, enable, parentServerId, feature.getId());
                } else {
                    dbHandler.insertKidFeature(kidServerId, enable, parentServerId, feature.getId(), 0);
                }
            }
        }
        List<Parent> parents = result(api.getParents());
        if (parents != null && !parents.isEmpty() && parents.get(0).getDeviceTokens().size() > 0) {
            Parent parent = parents.get(0);
            dbHandler.updateKid(kidServerId, 1, parent.getDeviceTokens().get(0).getDeviceId(), parent.getId(), parent.getDeviceTokens().get(0).getToken());
            prefManager.setDeviceToken(parent.getDeviceTokens().get(0).getToken());
            prefManager.setProfileLoginUserId(parent.getId());
            prefManager.setPrimaryDeviceId(parent.getDeviceTokens().get(0).getDeviceId());
        }
        AllowedAppsRequest kiosk = result(api.getKioskSettingKid());
        if (kiosk != null && kiosk.getAllowedAppIds() != null) {
            dbHandler.deleteAllKioskApp(kidServerId, parentServerId, deviceId);
            for (Integer appId : kiosk.getAllowedAppIds()) {
                dbHandler.insertKioskApp(appId, kidServerId, parentServerId, deviceId, 1);
            }
        }
        BlockAppsRequest blocked = result(api.getAppBlockSettingKid());
        if (blocked != null && blocked.getBlockedAppIds() != null) {
            dbHandler.deleteAllBlockApp(kidServerId, parentServerId, deviceId);
            for (Integer appId : blocked.getBlockedAppIds()) {
                dbHandler.insertBlockApp(appId, kidServerId, parentServerId, deviceId, 1);
            }
        }
        RequestGPS gps = result(api.getGPSSettingKid());
        if (gps != null) {
            CenterLocation center = new CenterLocation();
            center.setCenterLat(gps.getCenterLatitude());
            center.setCenterLong(gps.getCenterLongitude());
            if (dbHandler.existGPSSettings(kidServerId, parentServerId)) {
                dbHandler.updateGPSSettings(kidServerId, parentServerId, center, gps.getRadius(), gps.getSpeedLimit());
            } else {
                dbHandler.insertGPSSettings(kidServerId, parentServerId, center, gps.getRadius(), gps.getSpeedLimit());
            }
        }
        CallSMSSettings calls = result(api.getFeatureSettings(FeatureId.CallSms.getValue()));
        if (calls != null) {
            dbHandler.deleteKidContactsSettings();
            dbHandler.deleteBlockContactIds();
            dbHandler.insertKidContactsSettings(calls.getBlockAllIncomingCalls() ? 1 : 0, calls.getBlockAllOutgoingCalls() ? 1 : 0,
                    calls.getBlockUnknownIncomingCalls() ? 1 : 0, calls.getBlockUnknownOutgoingCalls() ? 1 : 0,
                    calls.getMonitorSms() ? 1 : 0, calls.getMonitorCalls() ? 1 : 0, parentServerId, kidServerId);
            saveBlockedNumbers(2, calls.getBlockedIncomingCallContactIds());
            saveBlockedNumbers(3, calls.getBlockedOutgoingCallContactIds());
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            postContacts();
        }
        TimeScheduleSetting schedule = result(api.getTimeScheduleSettings());
        if (schedule != null && schedule.getItems() != null) {
            Items items = schedule.getItems();
            saveSchedule(items.getBedTime(), AccessItemType.BedTime);
            saveSchedule(items.getEducationTime(), AccessItemType.Education);
            saveSchedule(items.getGameTime(), AccessItemType.Games);
            saveSchedule(items.getMediaTime(), AccessItemType.Media);
            saveSchedule(items.getothersTime(), AccessItemType.Others);
            saveSchedule(items.getSocialTime(), AccessItemType.Social);
        }
        ArrayList<PaymentDetail> subscriptions = result(api.getAllSubscriptionAtKid());
        if (subscriptions != null) {
            for (PaymentDetail pd : subscriptions) {
                if (dbHandler.existPaymentDetail(pd.getId())) {
                    dbHandler.updatePaymentDetailBySubsId(parentServerId, pd.getId(), 1, pd.getOrderId(), pd.getProductId(), pd.getStartTime(), pd.getPurchaseState(), pd.getPurchaseToken(), pd.isAutoRenewing() ? 1 : 0, pd.getStartTime(), pd.getEndTime(), pd.getKey(), pd.isActive() ? 1 : 0, pd.getRemainingTime());
                } else {
                    dbHandler.insertPaymentDetail(parentServerId, pd.getId(), 1, pd.getOrderId(), pd.getProductId(), pd.getStartTime(), pd.getPurchaseState(), pd.getPurchaseToken(), pd.isAutoRenewing() ? 1 : 0, pd.getStartTime(), pd.getEndTime(), pd.getKey(), pd.isActive() ? 1 : 0, pd.getRemainingTime());
                }
            }
        }
        new AppTimeLimitKidAysncTask(this, kidServerId, parentServerId, () -> Log.i(TAG, "app time limits synced")).execute();

        boolean kioskOn = dbHandler.getKidFeatureStatus(kidServerId, parentServerId, FeatureId.KioskMode.getValue());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(kioskOn ? "com.package.REFRESH_KID_KIOSK_APPS_LIST" : "com.package.KIOSK_DISABLE_ACTION"));
        sendBroadcast(new Intent("com.package.REFRESH_KID_DASH").setPackage(getPackageName()));
    }

    /** The call's result, or null when it fails or the backend answers with an error. */
    private <T> T result(Call<ApiResponse<T>> call) {
        try {
            ApiResponse<T> body = call.execute().body();
            return body == null ? null : body.getResult();
        } catch (Exception e) {
            Log.e(TAG, "sync call failed", e);
            return null;
        }
    }

    private void saveBlockedNumbers(int group, HashSet<String> numbers) {
        if (numbers == null) return;
        for (String number : numbers) {
            dbHandler.saveBlockContactIDs(this, number, group, parentServerId, kidServerId, deviceId);
        }
    }

    /** The phone's contacts go to the backend, name and numbers encrypted, for the parent's call blocking. */
    private void postContacts() {
        List<ContactModel> contacts = new ArrayList<>();
        try (Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                List<String> numbers = new ArrayList<>();
                try (Cursor phones = ContactModel.getContactsFromId(this, id)) {
                    while (phones != null && phones.moveToNext()) {
                        numbers.add(AppController.getCryptoInstance().getEncryptVal(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))));
                    }
                }
                contacts.add(new ContactModel(id, AppController.getCryptoInstance().getEncryptVal(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))), numbers));
            }
        }
        result(api.postKidContacts(contacts));
    }

    /** Only the first entry of a category is kept, as the screens' refresh does. */
    private void saveSchedule(List<TimeRequest> requests, AccessItemType type) {
        if (requests == null || requests.isEmpty()) return;
        TimeRequest tr = requests.get(0);
        int from = tr.getFrom(), to = tr.getTo(), enable = tr.getEnabled() ? 1 : 0;
        if (dbHandler.existTimeSchedulerItem(parentServerId, kidServerId, type.getValue())) {
            dbHandler.updateTimeSchedulerItem(kidServerId, parentServerId, type.getValue(), 1, enable, tr.getDay(), from, to, from / 60, to / 60, from % 60, to % 60);
        } else {
            dbHandler.insertTimeSchedulerItem(kidServerId, parentServerId, type.getValue(), 1, enable, tr.getDay(), from, to, from / 60, to / 60, from % 60, to % 60);
        }
    }
}
