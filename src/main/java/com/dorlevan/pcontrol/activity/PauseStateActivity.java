/*
 * Runs a screen with a single SOS control that raises a panic alert and keeps a local copy of the
 * kid's settings in step with the server. A tap on any of the three SOS images asks CurrentLoc for
 * the last location, posts a panic alert, stores the returned ticket locally, notifies the parent
 * and starts a pulsing animation. The refresh icon first asks the server whether the stored panic
 * ticket is resolved, then reloads feature flags, and that reply starts a background task that
 * rewrites app, GPS, call/SMS, schedule and payment tables. All replies arrive in onTaskComplete,
 * which tells them apart by result type and the shared apiSelection code. The fields lat, lng and
 * alertTicketId carry values from the request step to the reply step.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationAvailability;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.LocationCallback;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.AlertNew;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.Items;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.RequestGPS;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.receiver.CurrentLoc;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <h1>kid dashboard .</h1> <p> kid dashboard which contain 1 button.
 * 1.sos button- used for alerting kid's emergency </p>
 *
 */
public class PauseStateActivity extends Activity implements View.OnClickListener, LocationCallback, AsyncCompleteListener {


    /**
     * The three SOS images act as one button: any of them starts a panic. findId scales their
     * heights to the screen, and panicCheck and panicAnimation switch their clickability together.
     */
    private ImageView bedPanicbgImg, bedPanicCircle, bedPanicSos;
    private Context context;

    /**
     * Action of the local broadcast that closes this screen. finishReceiver listens for it only
     * between onResume and onPause, so it closes the screen only while it is in the foreground.
     */
    public static final String FINISH_ACTIVITY = "finish_activity";

    public PrefManager prefManager;
    public DBHandler dbHandler;

    /**
     * Read once in onCreate from the logged-in parent in the database. Together with the kid id,
     * it is the key for almost every database read and write below.
     */
    public int parentServerId;

    private RelativeLayout rlMain, rlPanic;
    public Util util;
    private C2CNotification c2CNotification;

    private CurrentLoc currentLoc;
    /**
     * Request codes stored in apiSelection so onTaskComplete can tell a ticket status reply from a
     * feature list reply. They must differ from each other and from -1, which means nothing is
     * pending.
     */
    private final int GET_ALERT_PANIC = 137, FEATURES_CALL = 138;
    /**
     * Ticket of the stored panic alert, filled by panicCheck and apiCallKidAlert from the
     * database. 0 means no stored ticket. The GET_ALERT_PANIC reply uses this same value to delete
     * or re-insert the local row.
     */
    private long alertTicketId;

    private int kidServerId;
    private ApiInterface apiService;

    /**
     * featureIdPanic comes from index 0 of the features_id array, and alertTypeIdPanic is looked
     * up by the name at index 0 of alert_types_master. isEnablePanicFeature set to 1 shows the
     * panic layout; any other value hides it.
     */
    private int featureIdPanic, alertTypeIdPanic, isEnablePanicFeature;
    private String[] arrAlertTypes;
    private int[] arrFeatureId;

    /**
     * Starts at -1 and is set just before a tracked request. It is reset to -1 only after the
     * feature list reply.
     */
    private int apiSelection = -1;
    private ImageView ivRefresh;
    private View incPb;
    /**
     * Must exist before findId runs, because findId sizes the SOS images from it.
     */
    private ScreenDimensions screenDimensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause_state);
        // Sends uncaught exceptions on this thread to the application-wide handler.
        Thread.setDefaultUncaughtExceptionHandler(AppController.getInstance().uncaughtExceptionHandler);
        context = this;
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        screenDimensions = new ScreenDimensions(context);
        util = new Util(context);
        // Loaded before init and panicFeatureStatus because both key their lookups by it.
        // C2CNotification is built with it in init.
        parentServerId = dbHandler.getLoggedParent();

        // findId must run before panicFeatureStatus, which toggles rlPanic, and init must too,
        // because it sets kidServerId and featureIdPanic.
        findId();
        init();

        // Registered on the activity context, not the local manager, and removed only in
        // onDestroy. Parent-side refreshes therefore reach this screen even while it is paused.
        registerReceiver(panicReceiver, new IntentFilter("com.package.REFRESH_KID_DASH"));
        panicFeatureStatus();

        setListeners();
    }

    private void setListeners() {
        ivRefresh.setOnClickListener(this);
    }


    private void panicFeatureStatus() {
        // Reads the stored flag for this kid, parent and the panic feature. Only the value 1 makes
        // the panic area visible.
        isEnablePanicFeature = dbHandler.getKidFeature(kidServerId, featureIdPanic, parentServerId);

        if (isEnablePanicFeature == 1)
            rlPanic.setVisibility(View.VISIBLE);
        else
            rlPanic.setVisibility(View.GONE);
    }

    /*
     *initialization
     * */
    void init() {

        // Same preference that later calls read directly through prefManager, so both stay the
        // same kid.
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        arrFeatureId = getResources().getIntArray(R.array.features_id);
        featureIdPanic = arrFeatureId[0];
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());

        currentLoc = new CurrentLoc(this);

        // A new client is built with the stored access token here and again before each request,
        // so every call sends the token saved at that moment.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        c2CNotification = new C2CNotification(PauseStateActivity.this, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId);
    }

    /*
     *find view by id
     * */
    private void findId() {
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        rlPanic = (RelativeLayout) findViewById(R.id.panic_rl);

        incPb = findViewById(R.id.inc_pb);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh_alert);
        bedPanicbgImg = (ImageView) findViewById(R.id.bed_panicbg_img);
        bedPanicCircle = (ImageView) findViewById(R.id.bed_panic_circle);
        bedPanicSos = (ImageView) findViewById(R.id.bed_panic_sos);

        bedPanicbgImg.setOnClickListener(this);
        bedPanicCircle.setOnClickListener(this);
        bedPanicSos.setOnClickListener(this);

        ViewGroup.LayoutParams sosContainerParams = bedPanicbgImg.getLayoutParams();
        // Sizes in pixels from screen height. For a height of 1920: background 1920/3.8 = 505,
        // circle 1920/6 = 320, SOS label 1920/20 = 96.
        sosContainerParams.height = (int) ((double) screenDimensions.getHeight() / 3.8);

        ViewGroup.LayoutParams sosBtnParams = bedPanicCircle.getLayoutParams();
        sosBtnParams.height = screenDimensions.getHeight() / 6;

        ViewGroup.LayoutParams sosBtnTextParams = bedPanicSos.getLayoutParams();
        sosBtnTextParams.height = screenDimensions.getHeight() / 20;

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTIVITY));
        // Redraws the SOS state from the database each time the screen returns, so an active panic
        // keeps pulsing and a resolved one is enabled again.
        panicCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * handle click event
     *
     * @param view which handle click event
     */
    @Override
    public void onClick(View view) {
        // All three SOS ids lead to the same panicClicked call.
        switch (view.getId()) {

            case R.id.bed_panicbg_img:
                panicClicked();
                break;
            case R.id.bed_panic_circle:
                panicClicked();
                break;
            case R.id.bed_panic_sos:
                panicClicked();
                break;
            case R.id.iv_refresh_alert:
                apiCallKidAlert();
                break;

        }
    }

    private void apiCallKidAlert() {
        // When offline, it shows a snackbar and stops without touching the database or the
        // buttons.
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }

        alertTicketId = dbHandler.getAlertTicketId(prefManager.getSelectedKidIdFromParentDashboard()
                , parentServerId, featureIdPanic, alertTypeIdPanic);
        // With a stored ticket, it fetches that alert from the server. The AlertNew reply is
        // handled under GET_ALERT_PANIC and then chains apiCallKidFeatures. With no ticket, it
        // resets the buttons and goes straight to the feature reload.
        if (alertTicketId != 0) {

            incPb.setVisibility(View.VISIBLE);
            apiSelection = GET_ALERT_PANIC;
            Util.sendGoogleEventTracking(PauseStateActivity.this, "BED_TIME_SCREEN", "REFRESH_CLICK");
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            Call<ApiResponse<AlertNew>> call = apiService.getAlert(alertTicketId);
            new UsersTask(call, this, this).call();

        } else {
            panicCheck();
            apiCallKidFeatures();
        }

    }

    private void panicClicked() {
        panicEnable();
    }

    /**
     * Coordinates of the panic being sent, kept so onTaskComplete can store them with the ticket
     * once the post succeeds.
     */
    double lat = 0.0;
    double lng = 0.0;

    /**
     * Shows progress and blocks further taps so one press sends only one alert. The location
     * result comes back through onReceivedLocation, onLocationAvailabilityByUs or
     * onPermissionNotSet, and each of them clears the progress or restores the buttons.
     */
    public void panicEnable() {

        incPb.setVisibility(View.VISIBLE);
        bedPanicSos.setClickable(false);
        bedPanicbgImg.setClickable(false);
        bedPanicCircle.setClickable(false);
        currentLoc.getLastLocation();
    }

    @Override
    public void onReceivedLocation(Object locationObj, double lat, double lng) {
        sendPanic(locationObj, lat, lng);
    }

    private void sendPanic(Object locationObj, double currLatitude, double currLongitude) {

        lat = currLatitude;
        lng = currLongitude;

        // A null location object gives an empty address. If the text is wrapped in square
        // brackets, for example "[A, B]", the brackets are removed to give "A, B", and that is
        // encrypted. Any other text is sent as it is.
        String address = "";
        if (locationObj != null) {
            address = locationObj.toString();
            if (address.length() > 1) {
                char fChar = address.charAt(0);
                char lChar = address.charAt(address.length() - 1);
                if (String.valueOf(fChar).equalsIgnoreCase("[") && String.valueOf(lChar).equalsIgnoreCase("]")) {
                    address = address.substring(1, address.length() - 1);
                    address = AppController.getCryptoInstance().getEncryptVal(address);
                }

            }
        }

        try {
            dbHandler.isServerSmsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The alert is built with the panic type, the given coordinates, speed 0 and the address,
        // then converted with Alert.Map to the AlertNew shape that postAlerts takes.
        Alert alertObj = new Alert().setAlertType(AlertType.Panic.getValue())
                .setLatitude(Double.valueOf(lat))
                .setLongitude(Double.valueOf(lng))
                .setSpeed(Double.valueOf(0)).setAddress(address);

        AlertNew alert = Alert.Map(alertObj);
        // The post replies with a SingleValue. onTaskComplete checks for that type before it looks
        // at apiSelection, so no request code is set here. When offline, panicCheck restores the
        // buttons unless a panic ticket is already active.
        if (util.isConnectingToInternet()) {
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<SingleValue<Integer>>> call = apiService.postAlerts(alert);
            new UsersTask(call, PauseStateActivity.this, PauseStateActivity.this).call();
        } else {
            incPb.setVisibility(View.GONE);
            panicCheck();
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }


    }

    @Override
    public void onLocationAvailabilityByUs(LocationAvailability locationAvailability) {
        // Acts only while the progress view is visible, which panicEnable set, so a stray
        // availability event does not send an alert. The alert is still sent, with coordinates 0,0
        // and an empty address.
        if (!locationAvailability.isLocationAvailable()) {
            if (incPb.getVisibility() == View.VISIBLE) {
                incPb.setVisibility(View.GONE);
                sendPanic(null, 0.0, 0.0);
            }
        }
    }

    @Override
    public void onPermissionNotSet() {
        // With no location permission nothing is sent, and the buttons are restored.
        incPb.setVisibility(View.GONE);
        panicCheck();
    }


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action returns early so the equals call below cannot fail.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(FINISH_ACTIVITY)) {
                finish();
            }
        }
    };

    @Override
    public void onTaskComplete(Object result) {
        // A null result means the request gave no usable data. It hides progress and lets
        // panicCheck decide whether to re-enable the SOS images.
        if (result == null) {
            incPb.setVisibility(View.GONE);
            panicCheck();
            return;
        }
        incPb.setVisibility(View.GONE);
        if (result instanceof SingleValue) {
            SingleValue idsResult = (SingleValue) result;
            // A returned id of 0 is treated as no alert created. Otherwise that id becomes the
            // local ticket, stored with status 1 and the saved lat and lng. panicCheck then finds
            // that ticket and status, which keeps the animation after the screen resumes.
            if ((int) idsResult.value == 0) {
                panicCheck();
                return;
            }

            dbHandler.insertAlert(prefManager.getSelectedKidIdFromParentDashboard()
                    , parentServerId, arrFeatureId[0]
                    , alertTypeIdPanic
                    , 1, (int) idsResult.value, lat, lng);
            int alertType = AlertType.Panic.getValue();
            // The current time is saved as a string and read straight back, so the parent
            // notification carries the same timestamp that was stored.
            prefManager.setLastAlertPanicKidDeviceTime(String.valueOf(System.currentTimeMillis()));
            c2CNotification.c2CNotifyToParentForAlert(C2CType.AlertK2P.getValue(), (int) idsResult.value
                    , prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getLastAlertPanicKidDeviceTime(), lat, lng, alertType);

            panicAnimation();
            return;
        }

        // A resolved alert is deleted locally, so panicCheck enables the SOS images again. An open
        // one is re-inserted with status 1 and zero coordinates. Both paths then reload the
        // feature flags.
        if (apiSelection == GET_ALERT_PANIC && result instanceof AlertNew) {
            AlertNew alertOut = (AlertNew) result;
            Alert alert = Alert.Map(alertOut);
            if (alert.getResolved()) {
                dbHandler.deleteAlert(prefManager.getSelectedKidIdFromParentDashboard()
                        , parentServerId, 0, alertTicketId);
            } else {
                dbHandler.insertAlert(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId
                        , featureIdPanic, alertTypeIdPanic, 1, alertTicketId, 0.0, 0.0);
            }
            panicCheck();
            apiCallKidFeatures();
            return;
        }

        // Each returned feature is upserted, then panic visibility is refreshed. The finally block
        // clears apiSelection and starts Featurestask even when the cast or the loop throws.
        if (apiSelection == FEATURES_CALL && result instanceof ArrayList) {
            try {
                ArrayList<ResultFeature> features = (ArrayList<ResultFeature>) result;
                for (ResultFeature feature :
                        features) {
                    featureToggle(feature.getEnabled(), feature.getId());
                }

                panicFeatureStatus();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                apiSelection = -1;
                new Featurestask().execute();
            }
        }
    }

    /**
     * Animates only when a ticket exists and its stored status is 1. Every other case stops the
     * animation and makes all three images clickable and enabled.
     */
    private void panicCheck() {
        alertTicketId = dbHandler.getAlertTicketId(prefManager.getSelectedKidIdFromParentDashboard()
                , parentServerId, arrFeatureId[0], alertTypeIdPanic);
        if (alertTicketId != 0 && dbHandler.getAlert(alertTicketId) == 1) {
            panicAnimation();
        } else {
            try {
                bedPanicSos.clearAnimation();
                bedPanicSos.setClickable(true);
                bedPanicSos.setEnabled(true);

                bedPanicbgImg.setClickable(true);
                bedPanicbgImg.setEnabled(true);

                bedPanicCircle.setClickable(true);
                bedPanicCircle.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * When Constant.isPipeEnable is set, a pipe is appended: for example "Cancel" becomes
     * "Cancel|". Otherwise it returns the plain resource string.
     */
    public String getStr(int resID) {
        if (Constant.isPipeEnable)
            return getString(resID) + "|";
        return getString(resID);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(panicReceiver);

    }

    /**
     * The images stay enabled but not clickable, so they keep their normal look while taps are
     * ignored. Only the SOS label gets the zoom animation.
     */
    private void panicAnimation() {
        Animation zoomAnimation = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.zoom);
        bedPanicSos.startAnimation(zoomAnimation);
        bedPanicSos.setClickable(false);
        bedPanicSos.setEnabled(true);

        bedPanicbgImg.setClickable(false);
        bedPanicbgImg.setEnabled(true);

        bedPanicCircle.setClickable(false);
        bedPanicCircle.setEnabled(true);
    }

//Reseting and clear buttons data when panic trigger by parent
    private BroadcastReceiver panicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rereads the ticket state and the panic feature flag from the database, with no
            // network call.
            panicCheck();
            panicFeatureStatus();
        }
    };

    private void apiCallKidFeatures() {
        incPb.setVisibility(View.VISIBLE);
        // Set before the request so the ArrayList reply is sent to the feature branch of
        // onTaskComplete.
        apiSelection = FEATURES_CALL;
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<List<ResultFeature>>> call = apiService.getFeaturesKidDashboard();
        new UsersTask(call, this, this).call();
    }

    /**
     * Runs six blocking requests one after another on a background thread. Each has its own try,
     * so a failed request or a null body skips only that section and the later ones still run. The
     * result is always true, and its only effect in onPostExecute is hiding the progress view.
     */
    class Featurestask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            incPb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // 1 API call for kiosk app list

            ApiInterface loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<AllowedAppsRequest>> kioskSettingKid = loginAPIService.getKioskSettingKid();
            try {
                Response<ApiResponse<AllowedAppsRequest>> response = kioskSettingKid.execute();
                ApiResponse<AllowedAppsRequest> baseresponse = response.body();
                AllowedAppsRequest result = baseresponse.getResult();
                // Replace, not merge: a non-null set first deletes every kiosk row for this kid,
                // parent and device, then inserts each id with status 1. A null set keeps the old
                // rows; an empty set clears them.
                if (result != null) {
                    HashSet<Integer> allowedAppIds = result.getAllowedAppIds();
                    if (allowedAppIds != null) {
                        dbHandler.deleteAllKioskApp(prefManager.getSelectedKidIdFromParentDashboard()
                                , parentServerId, prefManager.getDeviceid());
                        for (Integer appId : allowedAppIds) {
                            dbHandler.insertKioskApp(appId, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid(), 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<BlockAppsRequest>> appBlockSettingKid = loginAPIService.getAppBlockSettingKid();
            try {
                Response<ApiResponse<BlockAppsRequest>> response = appBlockSettingKid.execute();
                ApiResponse<BlockAppsRequest> baseresponse = response.body();
                BlockAppsRequest result = baseresponse.getResult();
                if (result != null) {
                    HashSet<Integer> blockedAppIds = result.getBlockedAppIds();
                    // Same replace rule as the kiosk list, applied to blocked apps.
                    if (blockedAppIds != null) {
                        dbHandler.deleteAllBlockApp(prefManager.getSelectedKidIdFromParentDashboard()
                                , parentServerId, prefManager.getDeviceid());
                        for (Integer appId : blockedAppIds) {
                            dbHandler.insertBlockApp(appId, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid(), 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<RequestGPS>> gpsSettingKid = loginAPIService.getGPSSettingKid();
            try {
                Response<ApiResponse<RequestGPS>> response = gpsSettingKid.execute();
                ApiResponse<RequestGPS> baseresponse = response.body();
                RequestGPS result = baseresponse.getResult();
                if (result != null) {
                    // Writes the geofence center, radius and speed limit through fillInDb.
                    fillInDb(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            // The argument 4 is passed to getFeatureSettings as it stands.
            Call<ApiResponse<CallSMSSettings>> featureSettings = loginAPIService.getFeatureSettings(4);
            try {
                Response<ApiResponse<CallSMSSettings>> response = featureSettings.execute();
                ApiResponse<CallSMSSettings> baseresponse = response.body();
                CallSMSSettings result = baseresponse.getResult();
                if (result != null) {
                    // Both call settings tables are cleared before the new row is written, with
                    // each boolean stored as 1 or 0. Blocked incoming contact ids are then saved
                    // with type 2 and outgoing ones with type 3.
                    dbHandler.deleteKidContactsSettings();
                    dbHandler.deleteBlockContactIds();
                    dbHandler.insertKidContactsSettings(result.getBlockAllIncomingCalls() ? 1 : 0
                            , result.getBlockAllOutgoingCalls() ? 1 : 0
                            , result.getBlockUnknownIncomingCalls() ? 1 : 0
                            , result.getBlockUnknownOutgoingCalls() ? 1 : 0
                            , result.getMonitorSms() ? 1 : 0
                            , result.getMonitorCalls() ? 1 : 0
                            , parentServerId
                            , prefManager.getSelectedKidIdFromParentDashboard());
                    HashSet<String> blockedIncomingCallContactIds = result.getBlockedIncomingCallContactIds();
                    if (blockedIncomingCallContactIds != null) {
                        saveContactsSettings(2, blockedIncomingCallContactIds);
                    }
                    HashSet<String> blockedOutgoingCallContactIds = result.getBlockedOutgoingCallContactIds();
                    if (blockedOutgoingCallContactIds != null) {
                        saveContactsSettings(3, blockedOutgoingCallContactIds);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<TimeScheduleSetting>> timeScheduleSettings = loginAPIService.getTimeScheduleSettings();
            try {
                Response<ApiResponse<TimeScheduleSetting>> response = timeScheduleSettings.execute();
                ApiResponse<TimeScheduleSetting> baseresponse = response.body();
                TimeScheduleSetting result = baseresponse.getResult();
                if (result != null) {
                    // A null items object throws inside fillInDbTimeSchedule, and the catch above
                    // only logs it.
                    fillInDbTimeSchedule(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            loginAPIService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<ArrayList<PaymentDetail>>> subscriptionAtKid = loginAPIService.getAllSubscriptionAtKid();
            try {
                Response<ApiResponse<ArrayList<PaymentDetail>>> response = subscriptionAtKid.execute();
                ApiResponse<ArrayList<PaymentDetail>> baseresponse = response.body();
                ArrayList<PaymentDetail> paymentDetails = baseresponse.getResult();
                // Runs only for a non-empty list, so an empty reply leaves the stored payments
                // unchanged.
                if (paymentDetails != null && paymentDetails.size() > 0) {
                    fillInDbPaymentDetail(paymentDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            incPb.setVisibility(View.GONE);
        }
    }

    /**
     * Saves one blocked contact row per entry in the set, tagged with the given type and with this
     * parent, kid and device. A null set writes nothing.
     */
    private void saveContactsSettings(int contactType, HashSet<String> hsBlockedNumber) {
        if (hsBlockedNumber == null)
            return;

        for (String number : hsBlockedNumber) {
            dbHandler.saveBlockContactIDs(this, number, contactType, parentServerId, prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getDeviceid());
        }
    }

    /**
     * Integer division: 135 minutes gives 2. An input below 60, including a negative one, gives 0.
     */
    private int getHour(int timeInMinutes) {
        int res = 0;
        res = timeInMinutes / 60;
        return res;
    }

    /**
     * Remainder after the whole hours: 135 minutes with 2 hours gives 15. With a negative input
     * and 0 hours, the result stays negative.
     */
    private int getMins(int timeInMinutes, int hours) {
        int res = 0;
        res = timeInMinutes - (hours * 60);
        return res;
    }


    /**
     * Only the first entry of each category is stored. A null or empty list is skipped.
     */
    private void fillInDbTimeSchedule(TimeScheduleSetting result) {

        Items items = result.getItems();

        // Each category writes under its own AccessItemType value, so the six categories never
        // overwrite each other.
        if (items.getBedTime() != null && items.getBedTime().size() > 0)
            fillInDB(items.getBedTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.BedTime.getValue());

        if (items.getEducationTime() != null && items.getEducationTime().size() > 0)
            fillInDB(items.getEducationTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Education.getValue());

        if (items.getGameTime() != null && items.getGameTime().size() > 0)
            fillInDB(items.getGameTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Games.getValue());

        if (items.getMediaTime() != null && items.getMediaTime().size() > 0)
            fillInDB(items.getMediaTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Media.getValue());

        if (items.getothersTime() != null && items.getothersTime().size() > 0)
            fillInDB(items.getothersTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Others.getValue());

        if (items.getSocialTime() != null && items.getSocialTime().size() > 0)
            fillInDB(items.getSocialTime().get(0), prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Social.getValue());


    }


    /**
     * Upserts by subscription id: existing ids are updated and new ones inserted. Local rows that
     * are missing from the reply are left in place.
     */
    private void fillInDbPaymentDetail(ArrayList<PaymentDetail> responsePaymentDetailList) {

        for (PaymentDetail pm : responsePaymentDetailList) {

            if (dbHandler.existPaymentDetail(pm.getId())) {
                updateInLocalDb(pm);
            } else {
                insertInLocalDb(pm);
            }
        }

    }

    private void updateInLocalDb(PaymentDetail pm) {

        // The parent id comes from getLoggedParent, not from the parentServerId field. The start
        // time is passed in two argument positions.
        dbHandler.updatePaymentDetailBySubsId(dbHandler.getLoggedParent(), pm.getId(),
                1,
                pm.getOrderId(),
                pm.getProductId(),
                pm.getStartTime(),
                pm.getPurchaseState(),
                pm.getPurchaseToken(),
                pm.isAutoRenewing() ? 1 : 0,
                pm.getStartTime(),
                pm.getEndTime(),
                pm.getKey(),
                pm.isActive() ? 1 : 0,
                pm.getRemainingTime());

    }

    private void insertInLocalDb(PaymentDetail pm) {
        // Same argument order as the update above, so that a row inserted here and one updated
        // later hold the same columns.
        dbHandler.insertPaymentDetail(dbHandler.getLoggedParent(), pm.getId(),
                1,
                pm.getOrderId(),
                pm.getProductId(),
                pm.getStartTime(),
                pm.getPurchaseState(),
                pm.getPurchaseToken(),
                pm.isAutoRenewing() ? 1 : 0,
                pm.getStartTime(),
                pm.getEndTime(),
                pm.getKey(),
                pm.isActive() ? 1 : 0,
                pm.getRemainingTime());
    }

    /**
     * Splits the from and to values into hours and minutes before saving. For example, from = 1290
     * gives hourFrom 21 and minsFrom 30. The row is keyed by parent, kid and item type, with
     * status 1 and enabled stored as 1 or 0.
     */
    private void fillInDB(TimeRequest timeRequest, int kidServerId, int itemTypeId) {
        int day = 0, from = 0, to = 0, hourFrom = 0, minsFrom = 0, hourTo = 0, minsTo = 0;
        int enable = 0;

        day = timeRequest.getDay();
        from = timeRequest.getFrom();
        to = timeRequest.getTo();
        hourFrom = getHour(from);
        minsFrom = getMins(from, hourFrom);
        hourTo = getHour(to);
        minsTo = getMins(to, hourTo);
        enable = timeRequest.getEnabled() ? 1 : 0;


        if (dbHandler.existTimeSchedulerItem(parentServerId, kidServerId, itemTypeId)) {
            dbHandler.updateTimeSchedulerItem(kidServerId, parentServerId, itemTypeId, 1, enable, day, from, to, hourFrom, hourTo, minsFrom, minsTo);
        } else {
            dbHandler.insertTimeSchedulerItem(kidServerId, parentServerId, itemTypeId, 1, enable, day, from, to, hourFrom, hourTo, minsFrom, minsTo);
        }


    }


    /**
     * Wraps the center coordinates in a CenterLocation, then updates or inserts the GPS row for
     * this kid and parent together with the radius and speed limit.
     */
    private void fillInDb(RequestGPS result) {

        CenterLocation parentlocation = new CenterLocation();
        parentlocation.setCenterLat(result.getCenterLatitude());
        parentlocation.setCenterLong(result.getCenterLongitude());

        if (dbHandler.existGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId)) {
            dbHandler.updateGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId
                    , parentlocation, result.getRadius(), result.getSpeedLimit());
        } else {
            dbHandler.insertGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId
                    , parentlocation, result.getRadius(), result.getSpeedLimit());
        }

    }

    /**
     * Updates the flag when a row exists for this kid and feature; otherwise it inserts one with a
     * trailing 0. The enabled flag is stored as 1 or 0.
     */
    private void featureToggle(boolean enabled, int featureId) {
        if (dbHandler.existKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), featureId, parentServerId)) {
            dbHandler.updateKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), enabled ? 1 : 0, parentServerId, featureId);
        } else {
            dbHandler.insertKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), enabled ? 1 : 0, parentServerId, featureId, 0);
        }
    }


    /**
     * Offers to open the system location settings; cancel only closes the dialog. Any exception
     * while building or showing it is logged.
     */
    private void showGPSDisabledAlertToUser() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PauseStateActivity.this);
            alertDialogBuilder.setMessage(" " + getStr(R.string.enable_gps_title))
                    .setCancelable(false)
                    .setPositiveButton("" + getStr(R.string.enable_gps),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent callGPSSettingIntent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);
                                }
                            });
            alertDialogBuilder.setNegativeButton("" + getStr(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom dialog with a title and a message whose confirm button opens location settings. The
     * dialog width and button size depend on the screen dimensions.
     */
    private void dlgPrimary(String title, String message) {
        final Dialog dialog = new Dialog(this);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_primary);

        LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout2.getLayoutParams();
        LinearLayout.LayoutParams btnParams;
        // Example: on 800x1280 the first branch gives buttons 266x71 and a width of 680. On
        // 720x1280 neither of the first two conditions holds, so the last branch gives a width of
        // 648 and buttons 232x71.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {

            btnParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 3, screenDimensions.getHeight() / 18);
            layoutParams.width = (screenDimensions.getWidth() * 85) / 100;

        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {

            layoutParams.width = (screenDimensions.getWidth() * 90) / 100;
            btnParams = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 2.9), screenDimensions.getHeight() / 18);

        } else {
            btnParams = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 3.1), screenDimensions.getHeight() / 18);
            layoutParams.width = (screenDimensions.getWidth() * 90) / 100;
        }

        // The mutated params are set back on the view so the new width applies.
        linearLayout2.setLayoutParams(layoutParams);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_msg);

        Button btnOkay = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_no);

        tvTitle.setText("" + title);
        tvMessage.setText("" + message);

        btnOkay.setText(getStr(R.string.enable_gps));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the settings screen opens. A failure to start that
                // screen is only logged.
                dialog.dismiss();
                try {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Back and outside taps do nothing; only the close icon, cancel and confirm buttons
        // dismiss the dialog.
        dialog.setCancelable(false);

        dialog.show();
    }

}
