/*
 * Lets a parent turn a per-kid feature on or off with a button, and shows the kid's Play Store
 * entry only while that feature is on. On each resume the switch is set from the local database. A
 * button press works out the opposite state, sends it to the server through UsersTask, and only
 * when onTaskComplete gets a NoContent reply is that state applied to the views, saved locally and
 * pushed to the kid's device. The pending state waits in isEnableToggle between request and reply.
 * When no device is assigned, the settings and Play rows are swapped for a not-linked panel.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ParentAppInstallActivity extends BaseActivity implements AsyncCompleteListener,
        View.OnClickListener {
    private final String TAG = ParentAppInstallActivity.class.getSimpleName();

    /**
     * Fixed id used to read the stored status in featureStatus, and the id sent when MODE equals
     * FEATURE_OFF_MODE.
     */
    public static final int APP_INSTALL_FEATURE_ID = 2;
    private int parentId;
    private String kidName;
    /**
     * kidId stays 0 when the intent has no kid id extra. featureId is sent on normal toggles and
     * keys the local row written after a successful reply.
     */
    private int kidId = 0, featureId;
    private boolean isDeviceAssigned;

    private Util util;

    private TextView tvKidsAppKiosk, title, tvEnable, tvTimeNote, playTxt, playTxtMsg, tvHowLink;
    private RelativeLayout rlMain;
    private LinearLayout llSetting, playLL, llLinkingNotDone;
    private ImageView playImg;

    /**
     * isEnableToggle holds the state requested from the server until onTaskComplete applies it, so
     * changing it while a request is pending would apply the wrong state.
     */
    private boolean isEnable = false, isEnableToggle = false;
    private SwitchCompat scAppInstall;

    private final int DEFAULT = -1;
    /**
     * Compared with FEATURE_OFF_MODE in featureEnabled; at DEFAULT (-1) the normal toggle path
     * runs.
     */
    private int MODE = -1;
    private final int FEATURE_OFF_MODE = 1;

    private Button btToggle;

    private View incPb;
    private C2CNotification c2CNotification;

    private int deviceId;
    private PackageManager packageManager;
    private ApplicationInfo info = null;

    // time of the last accepted click on the "how to link" text, used to debounce it
    private long lastClickTime = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so it gets the same result code and slide
        // animation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK; the transition call afterwards replaces the exit animation.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_app_install);
        // init must run first for parentId and getFromIntent for kidId, since the C2CNotification
        // constructor takes both; findIds must run before clickListeners, which attaches listeners
        // to the views it finds.
        init();
        getFromIntent();
        c2CNotification = new C2CNotification(this, kidId, parentId);
        setToolBar();
        findIds();
        if (isDeviceAssigned) {

        }
        Util.sendGoogleScreenTracking(this, "PARENT_APP_INSTALL_SCREEN");
        clickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored status on every resume, so the switch matches the local database
        // after returning from another screen.
        featureStatus();
    }

    private void clickListeners() {
        btToggle.setOnClickListener(this);
        tvHowLink.setOnClickListener(this);
    }

    private void getFromIntent() {
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
    }

    private void scFeatureStatusAction() {
        // The requested state is the opposite of the current switch, but the switch itself is not
        // flipped here; it changes only once the server confirms. For example, a checked switch
        // gives isEnableToggle false and a disable request.
        isEnableToggle = !scAppInstall.isChecked();
        if (scAppInstall.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(ParentAppInstallActivity.this, "PARENT_APP_BLOCK_SCREEN", "APP_INSTALL_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(ParentAppInstallActivity.this, "PARENT_APP_BLOCK_SCREEN", "APP_INSTALL_ENABLE");
        }
        featureEnabled(isEnableToggle);
    }

    private void featureEnabled(boolean isChecked) {
        // In off mode the disabled state is sent for APP_INSTALL_FEATURE_ID whatever state was
        // requested and whether or not a device is assigned.
        if (MODE == FEATURE_OFF_MODE) {
            apiCall(APP_INSTALL_FEATURE_ID, false);
            return;
        }

        if (isDeviceAssigned) {
            isEnableToggle = isChecked;
            apiCall(featureId, isEnableToggle);
        } else {
            // Without an assigned device no request is sent and the switch is forced unchecked.
            scAppInstall.setChecked(false);
        }
    }

    private void apiCall(int featureId, boolean isEnableToggle) {
        if (util.isConnectingToInternet()) {
            // The progress view shown here is hidden again at the start of onTaskComplete,
            // whatever the reply.
            incPb.setVisibility(View.VISIBLE);
            Call<ApiResponse> call = ApiClient.getClient(prefManager.getAccessToken()).
                    create(ApiInterface.class).
                    getFeatureEnableResponse(kidId, featureId, new FeatureEnableRequest(isEnableToggle));
            // Passing this as the listener routes the reply to onTaskComplete.
            new UsersTask(call, this, this).call();
        } else {
            // When offline, no request is made and the progress view is never shown.
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void init() {
        dbHandler = AppController.getDBHandler();
        parentId = dbHandler.getLoggedParent();

        util = new Util(this);
    }

    private void findIds() {
        tvKidsAppKiosk = (TextView) findViewById(R.id.kids_appkiosk_txt);
        scAppInstall = (SwitchCompat) findViewById(R.id.sc_app_install);
        llLinkingNotDone = (LinearLayout) findViewById(R.id.ll_linking_not_done);
        title = (TextView) findViewById(R.id.toolbar_title);
        tvHowLink = (TextView) findViewById(R.id.tv_how_link);

        title.setText(getStr(R.string.app_install_title));
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        playLL = (LinearLayout) findViewById(R.id.playLL);
        playImg = (ImageView) findViewById(R.id.playImg);
        playTxt = (TextView) findViewById(R.id.playTxt);
        playTxtMsg = (TextView) findViewById(R.id.play_txt_msg);
        btToggle = (Button) findViewById(R.id.bt_toggle);

        incPb = (View) findViewById(R.id.inc_pb);
        tvEnable = (TextView) findViewById(R.id.tv_enable);
        tvTimeNote = (TextView) findViewById(R.id.tv_time_note);
        tvTimeNote.setText(Html.fromHtml(getStr(R.string.app_install_msg_note)));
        packageManager = getPackageManager();
        tvHowLink.setText(Html.fromHtml(getStr(R.string.how_link)));
        try {
            // Loads the Play Store icon; if that package is absent the exception is caught and
            // playImg keeps whatever the layout gives it.
            info = packageManager.getApplicationInfo("com.android.vending", PackageManager.GET_META_DATA);
            Drawable appDrawable = info.loadIcon(packageManager);
            playImg.setImageDrawable(appDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void featureStatus() {
        int status = dbHandler.getKidFeature(kidId, APP_INSTALL_FEATURE_ID, parentId);
        // Only a stored value of 1 counts as enabled; 0 or any other value shows the feature as
        // off.
        scAppInstall.setChecked(status == 1);
        showHideList(status == 1);
        if (scAppInstall.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
        }
    }

    private void showHideList(boolean isChecked) {
        if (isDeviceAssigned) {
            llLinkingNotDone.setVisibility(View.GONE);
            llSetting.setVisibility(View.VISIBLE);
            playLL.setVisibility(View.VISIBLE);
            if (isChecked) {
                playImg.setAlpha(1.0f);
                playTxt.setAlpha(1.0f);
                playTxtMsg.setAlpha(1.0f);
                playImg.setVisibility(View.VISIBLE);
                playTxt.setVisibility(View.VISIBLE);
                playTxtMsg.setVisibility(View.VISIBLE);
            } else {
                // Dimmed and INVISIBLE rather than GONE, so the Play row keeps its space in the
                // layout.
                playImg.setAlpha(0.09f);
                playTxt.setAlpha(0.09f);
                playTxtMsg.setAlpha(0.09f);
                playImg.setVisibility(View.INVISIBLE);
                playTxt.setVisibility(View.INVISIBLE);
                playTxtMsg.setVisibility(View.INVISIBLE);
            }
        } else {
            // No device linked: the not-linked panel replaces both the settings block and the Play
            // row.
            llLinkingNotDone.setVisibility(View.VISIBLE);
            playLL.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskComplete(Object object) {
        incPb.setVisibility(View.GONE);
        // On a null reply only the progress view changes; the switch and the stored status stay as
        // they were.
        if (object == null) {
            return;
        }

        // A NoContent reply is taken as acceptance of the toggle request, so the pending
        // isEnableToggle is applied and the kid's device is told.
        if (object instanceof NoContent) {          //for set feature status
            featureToggle(isEnableToggle);
            c2CNotification.c2CNotifyToKid();
        }
    }

    private void featureToggle(boolean isChecked) {
        showHideList(isChecked);
        scAppInstall.setChecked(isChecked);
        if (isChecked) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
        }
        // Updates the row when one exists for this kid, feature and parent, and inserts one
        // otherwise, so repeated toggles do not add duplicate rows.
        if (dbHandler.existKidFeature(kidId, featureId, parentServerId)) {
            dbHandler.updateKidFeature(kidId, isChecked ? 1 : 0, parentServerId, featureId);
        } else {
            dbHandler.insertKidFeature(kidId, isChecked ? 1 : 0, parentServerId, featureId, 0);
        }
    }

    /**
     * Returns false for malformed JSON or when either key is missing, since getInt and getBoolean
     * throw JSONException; the result depends only on the success field.
     */
    private boolean isSuccess(String response) {
        boolean isSuccess = false;
        try {
            JSONObject reader = new JSONObject(response);
            int statusCode = reader.getInt("statusCode");
            isSuccess = reader.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private void apiCallApps() {
        // Requests the kid's apps as a map from integer keys to lists of entries, delivered to
        // onTaskComplete like the toggle reply.
        Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> callApps = ApiClient.getClient(prefManager.getAccessToken()).
                create(ApiInterface.class).
                getAppsKid(kidId);
        new UsersTask(callApps, this, this).call();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_toggle:
                // Connectivity is checked here before any label change, and apiCall checks it
                // again before sending.
                if (util.isConnectingToInternet()) {
                    scFeatureStatusAction();
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.tv_how_link:
                // Ignores taps within 2000 ms of the last accepted one. For example, an accepted
                // tap at 10000 ms makes a tap at 11500 ms return early without updating
                // lastClickTime, so a tap at 12100 ms (2100 ms later) is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    Intent intent = new Intent(ParentAppInstallActivity.this, AgreementActivity.class);
                    // Passes a url_check value of 7 to AgreementActivity.
                    intent.putExtra("url_check", 7);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
        }
    }
}
