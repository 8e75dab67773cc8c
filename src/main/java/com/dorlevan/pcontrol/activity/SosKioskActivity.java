/*
 * Kid-side panic screen that raises one SOS alert and then shows it as active. On create it shows
 * a progress view and looks up an open panic ticket in the local database. An open ticket (status
 * 1) shows the wiggling bell; otherwise the screen requests the last location. The location
 * callback builds a Panic Alert and posts it through ApiInterface and UsersTask, and
 * onTaskComplete stores the returned server id locally with status 1 and starts the animation.
 * While the screen is resumed, a broadcast on com.package.REFRESH_KID_DASH repeats the ticket
 * check.
 */
package com.dorlevan.pcontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.AlertNew;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.receiver.CurrentLoc;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;

import retrofit2.Call;

public class SosKioskActivity extends BaseActivity implements LocationCallback,AsyncCompleteListener {
    private final String TAG = SosKioskActivity.class.getSimpleName();
    private ApiInterface apiService;
    private CurrentLoc currentLoc;
    private TextView kisokMsg;
    private ImageView kioskPanicCircle;

    private RelativeLayout rlMain, panic_rl;
    private ImageView kioskPanicSos,ivKidPanicBg,ivKidPanicBell;


    private ImageView kioskPanicBgImg;
    private RelativeLayout panicRL;
    private String[] arrFeatures;
    private int[] arrFeatureId;
    private String[] arrAlertTypes;
    private Context context;
    private int selectMode;
    /**
     * Id of the kid chosen on the parent dashboard, read once in initObj and used as a key when
     * checking and storing alerts.
     */
    private int kidServerId;
    private ImageView  panicbgImg;
    private LinearLayout llPanic;
    private View incPb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_kiosk);
        context = this;
        Log.i(TAG,"onCreate");
        initObj();
        // idsByName must run before panicClicked because it sets featureIdPanic and
        // alertTypeIdPanic, the lookup keys for the ticket check.
        idsByName();
        // findId must also precede panicClicked, which toggles incPb and llPanic.
        findId();
        panicClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the receiver is live only while the
        // screen is in front; the two calls must stay paired, since unregistering a receiver that
        // is not registered throws.
        registerReceiver(UpdateUIReceiver, new IntentFilter("com.package.REFRESH_KID_DASH"));
        panicCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(UpdateUIReceiver);
    }

    private BroadcastReceiver UpdateUIReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            panicCheck();
        }
    };

    private void panicCheck() {
        // A ticket id of 0 means no stored panic alert; a nonzero id counts as active only when
        // getAlert returns 1, the status onTaskComplete writes.
        alertTicketId = dbHandler.getAlertTicketId(kidServerId, parentServerId,featureIdPanic, alertTypeIdPanic);
        if (alertTicketId!=0&&dbHandler.getAlert(alertTicketId) == 1) {
            panicAnimation();

        } else {
            // With no active alert, the bell stops wiggling and the bell and background become
            // clickable again.
            try {
                ivKidPanicBell.clearAnimation();
                ivKidPanicBell.setClickable(true);
                ivKidPanicBg.setClickable(true);

                ivKidPanicBell.setEnabled(true);
                ivKidPanicBg.setEnabled(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initObj() {
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        currentLoc = new CurrentLoc(this);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
    }

    private void findId() {
        rlMain = findViewById(R.id.rl_main);
        kisokMsg = findViewById(R.id.kisokMsg);

        ivKidPanicBg = (ImageView) findViewById(R.id.kid_panic_img);
        ivKidPanicBell = (ImageView) findViewById(R.id.kid_panic_bell);
        panic_rl = findViewById(R.id.panic_rl);
        panicbgImg = findViewById(R.id.panicbgImg);
        llPanic = findViewById(R.id.ll_panic);
        incPb = findViewById(R.id.inc_pb);
    }

    private void setDesign() {
        selectMode = getIntent().getIntExtra("select_mode", 0);
        if (selectMode == 2) {
            kioskPanicSos.setImageResource(R.drawable.kiosk_pickme_final_icon);
        } else {
            kioskPanicSos.setImageResource(R.drawable.kioske_panic_icn);

        }

    }

    private void callAlert() {
        if (selectMode == 2) {
            new CurrentLoc(context).getLastLocation();
            kisokMsg.setText(getStr(R.string.kiosk_pick_msg));
        } else {
            kisokMsg.setText(getStr(R.string.kiosk_sos_msg));
        }
    }

    private void idsByName() {
        arrFeatures = getResources().getStringArray(R.array.features_master);
        arrFeatureId = getResources().getIntArray(R.array.features_id);
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        // The first entries of the feature id and alert type arrays are taken as the panic feature
        // and panic alert type; the type name is mapped to its database id.
        featureIdPanic = arrFeatureId[0];
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
    }


    private void panicClicked() {
        // The progress view stays up until an active alert is found, the alert is posted or
        // location is reported unavailable.
        panicVisible(false);
        long alertTicketId = dbHandler.getAlertTicketId(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), featureIdPanic, alertTypeIdPanic);
        if (alertTicketId != 0 && dbHandler.getAlert(alertTicketId) == 1) {
            panicAnimation();
        } else {
            panicEnable();
        }
    }

    private void panicEnable() {
        // Arms the one-shot flag so the next location callback posts the alert.
        selection = PANIC_SELECTION;
        currentLoc.getLastLocation();
    }

    private void panicVisible(boolean visible){
        if(visible){
            incPb.setVisibility(View.GONE);
            llPanic.setVisibility(View.VISIBLE);
        }else{
            incPb.setVisibility(View.VISIBLE);
            llPanic.setVisibility(View.GONE);

        }
    }

    private int featureIdPanic, alertTypeIdPanic;
    private long alertTicketId;
    /**
     * DEFAULT means no alert is pending; PANIC_SELECTION means a location request was made for a
     * panic alert.
     */
    private final int DEFAULT = 0, PANIC_SELECTION = 1;
    private int selection = DEFAULT;
    private void panicAnimation() {
        panicVisible(true);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wiggle);
        ivKidPanicBell.startAnimation(animation);
        // While an alert is active, the bell and background are made non-clickable.
        ivKidPanicBell.setClickable(false);
        ivKidPanicBg.setClickable(false);
        ivKidPanicBell.setEnabled(true);
        ivKidPanicBg.setEnabled(true);
    }


    @Override
    public void onReceivedLocation(Object o, double longitude, double latitude) {
        // The flag is reset at once, so only the first location delivered after panicEnable posts
        // an alert and later callbacks are ignored.
        if (PANIC_SELECTION == selection) {
            selection = DEFAULT;
            // The coordinates sent are the stored preference values parsed with Double.valueOf,
            // not the longitude and latitude arguments of this callback.
            lat = Double.valueOf(prefManager.getLatitude(this));
            lng = Double.valueOf(prefManager.getLongitude(this));
            String areaDetails ="";
            if (o != null) {
                String encryStr = o.toString();
                if (encryStr.length() > 1) {
                    char fc = encryStr.charAt(0);
                    char lc = encryStr.charAt(encryStr.length()-1);
                    // a bracketed address is encrypted without its brackets
                    if(String.valueOf(fc).equalsIgnoreCase("[") && String.valueOf(lc).equalsIgnoreCase("]"))
                        encryStr = AppController.getCryptoInstance().getEncryptVal(encryStr.substring(1, encryStr.length() - 1));

                }
                // A value without brackets, or of one character, is sent as is; for "[abc]" only
                // abc is encrypted; a null o leaves the address empty.
                areaDetails = encryStr;
            }


            Alert alert = new Alert()
                    .setAlertType(AlertType.Panic.getValue())
                    .setLatitude(lat)
                    .setLongitude(lng)
                    .setSpeed(0.0)
                    .setAddress(areaDetails);


            // Alert.Map converts the alert into the AlertNew body that postAlerts takes.
            AlertNew alertNew = Alert.Map(alert);

            // The client is rebuilt here with the current access token from prefManager.
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<SingleValue<Integer>>> call = apiService.postAlerts(alertNew);

            // This activity is both the context and the completion listener, so the result comes
            // back in onTaskComplete.
            UsersTask usersTask = new UsersTask(call, this,this);
            usersTask.call();
        }
    }

    private double lat = 0.0, lng = 0.0;
    @Override
    public void onLocationAvailabilityByUs(LocationAvailability locationAvailability) {
        if (!locationAvailability.isLocationAvailable()) {
            // Acts only while the progress view is still showing, that is, while waiting for a
            // location; the panel is then shown again with a snackbar.
            if (incPb.getVisibility() == View.VISIBLE) {
                panicVisible(true);
                util.showSnack(rlMain, getString(R.string.location_unavailable), 0);

            }
        }
    }

    @Override
    public void onPermissionNotSet() {

    }

    @Override
    public void onTaskComplete(Object resultObject) {
        // The panel is shown before the result is checked, so a null response still removes the
        // progress view.
        panicVisible(true);
        if (resultObject == null) {
            return;
        }

        if (resultObject instanceof SingleValue){
            SingleValue sval = (SingleValue)resultObject;
            int alertServerId = (Integer)sval.value;

            // A server id of 0 is treated as no alert created, and nothing is stored.
            if (alertServerId != 0) {
                // The lat and lng fields stored here hold the coordinates that were sent with the
                // alert.
                dbHandler.insertAlert(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic, 1, alertServerId, lat, lng);
                panicAnimation();
                return;
            }
        }

    }
}
