/*
 * Handles a panic click from the home-screen widget: it marks and refreshes the widget, asks
 * CurrentLoc for the last location, and posts a panic alert through ApiInterface.postAlerts. The
 * alert goes out with whatever arrives first: a location, no permission, or a 20-second timeout.
 * On a non-zero server id, it stores the alert, notifies through C2CNotification and refreshes the
 * widget again. The callbacks share isLocationFetchDone, guarded by claimPanic, and the lat and
 * lng fields. The panicDone latch keeps onHandleIntent from returning for up to 60 seconds.
 */
package com.dorlevan.pcontrol.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.location.LocationAvailability;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.BGPCAppWidget;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.LocationCallback;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.AlertNew;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.receiver.CurrentLoc;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class WidgetViewClickService extends IntentService implements LocationCallback, AsyncCompleteListener {
    /**
     * Only intents carrying this action trigger a panic; any other intent just refreshes the
     * widget.
     */
    public static final String ACTION_CLICK = "com.dorlevan.pcontrol.widgets.click";
    private RemoteViews remoteViews;
    /**
     * Saved by sendPanic so onTaskComplete stores and forwards the same coordinates that were
     * posted.
     */
    double lat = 0.0;
    double lng = 0.0;
    /**
     * True once a panic has been claimed for the current click; read and written only inside
     * claimPanic after handleClick resets it.
     */
    private boolean isLocationFetchDone;
    private static final String TAG = WidgetViewClickService.class.getSimpleName();
    private DBHandler dbHandler;
    private PrefManager prefManager;
    // onHandleIntent waits on this until the panic is sent, as the service ends when it returns
    private volatile CountDownLatch panicDone = new CountDownLatch(1);

    public WidgetViewClickService() {
        super("WidgetViewClickService");
    }

    public WidgetViewClickService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "WidgetViewClickService onHandleIntent");
        // Set true for every handled intent and cleared only in onTaskComplete after a non-zero
        // result.
        BGPCAppWidget.isPanicJustClicked = true;
        widgetUpdate(true);
        // A null intent gets the widget refresh above but never sends a panic.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CLICK.equals(action)) {
                handleClick();
            }
        }
    }

    private void handleClick() {
        Log.i(TAG, "WidgetViewClickService handleClick");
        // Both the flag and the latch are reset per click, before the location request starts, so
        // callbacks for this click claim and count down fresh state.
        isLocationFetchDone = false;
        panicDone = new CountDownLatch(1);
        // The service is passed as the LocationCallback, so results come back through
        // onReceivedLocation, onLocationAvailabilityByUs or onPermissionNotSet.
        CurrentLoc currentLoc = new CurrentLoc(WidgetViewClickService.this);
        currentLoc.getLastLocation();
        try {
            // Returns as soon as onTaskComplete counts down, or after 60 seconds; the timeout
            // result is not checked.
            panicDone.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedLocation(Object address, double latitude, double longitude) {
        Log.i(TAG, "in widget address: " + address + ", lat: " + latitude + ", lng: " + longitude);
        // Only the first caller per click wins, so a location arriving after the 20-second
        // fallback has already sent is dropped.
        if(claimPanic()){
            sendPanic(address, latitude, longitude);
        }
    }

    /**
     * Synchronized so the check and set are atomic between the location callback and the timeout
     * thread.
     */
    private synchronized boolean claimPanic() {
        if (isLocationFetchDone) {
            return false;
        }
        isLocationFetchDone = true;
        return true;
    }

    @Override
    public void onLocationAvailabilityByUs(LocationAvailability mLocationAvailability) {
        Log.i(TAG, "onLocationAvailabilityByUs");
        // Starts the 20-second fallback; a location reported before then claims the panic first.
        waitForReceivedLocation();
    }

    /**
     * Fallback: if no location arrives within 20 seconds, the panic is sent with null address and
     * 0,0 coordinates. The flag is checked and set under a lock, so only one of a late
     * location and the timeout sends the panic.
     */
    private void waitForReceivedLocation() { //wait for location fetch
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(20000); // Sleep for 20 secs
                    Log.i(TAG, "wait over");
                    if(claimPanic()) { // location not recd, send panic without location
                        Log.i(TAG, "panic via widget without location");
                        sendPanic(null, 0, 0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    public void onPermissionNotSet() {
        Log.i(TAG, "onPermissionNotSet");
        // With no permission, the panic is claimed and sent at once with a null address and 0,0.
        onReceivedLocation(null, 0, 0);
    }

    private void sendPanic(Object address, double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
        // The address stays empty when it is null or has only one character.
        String ad = "";
        if(address!=null){
            ad = address.toString();
            if(ad.length()>1){
                char s = ad.charAt(0);
                char p = ad.charAt(ad.length()-1);
                boolean sFlag = String.valueOf(s).equalsIgnoreCase("[");
                boolean pFlag = String.valueOf(p).equalsIgnoreCase("]");
                // Example: an address whose text is "[a, b]" becomes "a, b" and is then encrypted;
                // text without both brackets is sent exactly as toString gave it.
                if(sFlag && pFlag) {
                    String addressR = (String) ad.substring(1, ad.length() - 1);
                    ad = AppController.getCryptoInstance().getEncryptVal(addressR);
                }
            }
        }
        // Speed is always sent as 0, and the alert type is always Panic.
        Alert alert = new Alert().setAlertType(Integer.valueOf(AlertType.Panic.getValue())).setLatitude(Double.valueOf(latitude)).setLongitude(Double.valueOf(longitude)).setSpeed(Double.valueOf(0)).setAddress(ad);
        AlertNew alertNew = Alert.Map(alert);
        prefManager = new PrefManager(WidgetViewClickService.this);
        // The client is built with the access token stored in PrefManager; prefManager is also
        // assigned here for onTaskComplete to use.
        Call<ApiResponse<SingleValue<Integer>>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).postAlerts(alertNew);
        // This service is the completion listener, so the response lands in onTaskComplete.
        UsersTask task = new UsersTask(call, this, WidgetViewClickService.this);
        task.call();
    }

    @Override
    public void onTaskComplete(Object result) {
        // Counted down before any checks, so onHandleIntent is released even for a null or zero
        // result.
        panicDone.countDown();
        dbHandler = AppController.getDBHandler();
        int parentId = dbHandler.getLoggedParent();
        int panicFeatureId = FeatureId.Panic.getValue();
        int panicAlertTypeId = AlertType.Panic.getValue();
        // On a null result, isPanicJustClicked stays true and the widget is not refreshed again.
        if (result == null) {
            Log.i(TAG, "response nulll");
            return;
        } else if (result instanceof SingleValue) {
            SingleValue<Integer> res = (SingleValue<Integer>) result;
            // A value of 0 is treated as no alert id, so nothing is stored or notified.
            if (res.value == 0) {
                return;
            }
            // Stored locally under the server's id res.value, with the coordinates saved by
            // sendPanic.
            dbHandler.insertAlert(prefManager.getSelectedKidIdFromParentDashboard(), parentId, panicFeatureId, panicAlertTypeId, 1, res.value, lat, lng);
            C2CNotification c2CNotification = new C2CNotification(WidgetViewClickService.this, prefManager.getSelectedKidIdFromParentDashboard(), parentId);
            int alertTypeId = AlertType.Panic.getValue();

            // The device time is saved first because the notification call reads it back from
            // PrefManager.
            prefManager.setLastAlertPanicKidDeviceTime(String.valueOf(System.currentTimeMillis()));
            c2CNotification.c2CNotifyToParentForAlert(C2CType.AlertK2P.getValue(), res.value, prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getLastAlertPanicKidDeviceTime(), lat, lng, alertTypeId);
            BGPCAppWidget.isPanicJustClicked = false;
            widgetUpdate(true);
        }
    }

    private void widgetUpdate(boolean isPanicJustClicked) {
        // Every call here passes true; false would skip the refresh.
        if (isPanicJustClicked) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(WidgetViewClickService.this);
            ComponentName widgetComponent = new ComponentName(WidgetViewClickService.this, BGPCAppWidget.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            // Each placed instance of the widget is redrawn.
            for (int widgetId : widgetIds) {
                BGPCAppWidget.updateAppWidget(getApplicationContext(), widgetManager, widgetId);
            }
        }
    }
}
