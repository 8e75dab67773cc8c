/*
 * Shows a child's time-schedule settings screen, where a parent turns the schedule feature on or
 * off and opens its time screens. onCreate reads the child id, name, feature id and current status
 * from the launching intent, builds the access-item list from AccessItemType, and enables or greys
 * out the controls to match that status. The toggle button, or the enable button of the prompt
 * shown when a list item is tapped while off, sends the opposite of the switch state to the
 * server. Only a NoContent reply changes the switch, the local database row and the kid
 * notification.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppAccessAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;

import retrofit2.Call;

public class ParentTimeScheduleActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, AppAccessAdapter.ViewHolderClick, RefreshTokenResume {
    private Context context;
    private ImageView ivBedTimeNext, ivAppTimeNext, ivBedIcon, ivAppIcon;
    private TextView tvBedTime, tvAppTime, toolbarTitle, tvEnable;
    private SwitchCompat scKidTimeSetting;
    private LinearLayout llBedTime, llAppTime;
    private View incPb;
    private Button btDB, btToggle;
    private RelativeLayout rlMain, backButton;
    private Util util;
    /**
     * isEnableToggle holds the state requested from the server while a call is pending; isEnable
     * is the status received in the intent.
     */
    private boolean isEnableToggle = false, isEnable;
    /**
     * apiSelection starts at -1 and is set to FEATURE_ENABLE_CALL just before a request, so
     * onTaskComplete knows which reply it is handling.
     */
    private int featureId, apiSelection = -1;
    private final int FEATURE_ENABLE_CALL = 71;
    private String kidName;
    private int kidServerId;
    private RecyclerView scheduleList;
    private ScreenDimensions screenDimensions;
    HashMap<Integer, String> appAcessItemMappings = new HashMap<>();
    private C2CNotification c2CNotification;
    /**
     * Mirrors the switch's confirmed state; the list-item click handler reads it to choose between
     * opening the time screen and prompting to enable.
     */
    private boolean isSettingEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_time_schedule);
        context = this;

        // Order matters: views must be found before the intent values are applied to them, the
        // notifier needs kidServerId from the intent, and the adapter in setupViews needs the
        // mappings filled by fillData.
        initObj();
        findId();
        getFromIntent();
        c2CNotification = new C2CNotification(this, kidServerId, parentServerId);
        fillData();
        checkKidTime();
        clickListeners();
        dbVisibility();
        setupViews();
        Util.sendGoogleScreenTracking(this, "PARENT_TIME_SCHEDULE_SCREEN");
    }

    private void dbVisibility() {
        // The database viewer button appears only when Constant.IS_DB_VISIBLE is set.
        if (Constant.IS_DB_VISIBLE) {
            btDB.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
        }
    }

    private void initObj() {
        util = new Util(this);
        screenDimensions = new ScreenDimensions(context);
    }

    private void findId() {
        ivBedTimeNext = (ImageView) findViewById(R.id.bedTimeNext);
        ivAppTimeNext = (ImageView) findViewById(R.id.appTimeNext);
        ivBedIcon = (ImageView) findViewById(R.id.iv_bed_icon);
        ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        tvBedTime = (TextView) findViewById(R.id.tv_bed_time);
        tvAppTime = (TextView) findViewById(R.id.tv_app_time);
        toolbarTitle = (TextView) findViewById(R.id.title_center_tv);
        scKidTimeSetting = (SwitchCompat) findViewById(R.id.kid_time_setting_sc);
        toolbarTitle.setText(getStr(R.string.time_title));
        btToggle = (Button) findViewById(R.id.bt_toggle);
        incPb = findViewById(R.id.inc_pb);
        llBedTime = (LinearLayout) findViewById(R.id.ll_bed_time);
        llAppTime = (LinearLayout) findViewById(R.id.ll_app_time);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        tvEnable = (TextView) findViewById(R.id.tv_enable);
        btDB = (Button) findViewById(R.id.bt_db);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        scheduleList = (RecyclerView) findViewById(R.id.schedule_list);
        scheduleList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        scheduleList.setLayoutManager(mLayoutManager);
    }

    private void fillData() {
        appAcessItemMappings = AccessItemType.getAccessType(this);
    }

    private void setupViews() {
        // The activity is the adapter's click callback, so item taps arrive in onClick(int).
        AppAccessAdapter accessItemAdapter = new AppAccessAdapter(context, appAcessItemMappings, this);
        scheduleList.setAdapter(accessItemAdapter);
    }

    private void clickListeners() {
        toolbarTitle.setOnClickListener(this);
        ivBedTimeNext.setOnClickListener(this);
        ivAppTimeNext.setOnClickListener(this);
        llBedTime.setOnClickListener(this);
        llAppTime.setOnClickListener(this);
        btToggle.setOnClickListener(this);
        btDB.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void getFromIntent() {
        // Missing extras fall back to 0 or false, so an intent without a status opens the screen
        // in its disabled look.
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
    }

    private void checkKidTime() {
        // Sets the switch and isSettingEnable together from the intent status so both start in
        // agreement.
        scKidTimeSetting.setChecked(isSettingEnable = isEnable);
        llTimeSettingVisibility(isEnable);
        if (scKidTimeSetting.isChecked()) {
            // The label shows the action available next: when enabled it offers to disable, and
            // the other way round.
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            scheduleList.setAlpha(1.0f);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            scheduleList.setAlpha(0.5f);
        }
    }

    @Override
    protected void onResume() {
        hideSofttKeyPad();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bed_time:
                // Both bed-time views open SetTimeActivity with access type 0; list items pass
                // their own value instead.
                bedTimeScreen(0);
                break;
            case R.id.bedTimeNext:
                bedTimeScreen(0);
                break;
            case R.id.ll_app_time:
                appTimeScreen();
                break;
            case R.id.appTimeNext:
                appTimeScreen();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bt_toggle:
                // Connectivity is checked here and again in apiCall; apiCall's check also restores
                // the list alpha.
                if (util.isConnectingToInternet()) {
                    scFeatureStatusAction();
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.bt_db:
                Intent intent = new Intent(ParentTimeScheduleActivity.this, AndroidDatabaseManager.class);
                startActivity(intent);
                break;
        }
    }

    private void bedTimeScreen(int accessType) {
        // Does nothing while the switch is off, so no time can be set for a disabled schedule.
        if (!scKidTimeSetting.isChecked()) {
            return;
        }
        Intent bedTimeIntent = new Intent(context, SetTimeActivity.class);
        bedTimeIntent.putExtra("extra_access_type", accessType);
        bedTimeIntent.putExtra("extra_feature_id", featureId);
        bedTimeIntent.putExtra("extra_kid_id", kidServerId);
        bedTimeIntent.putExtra("extra_kid_name", kidName);
        startActivity(bedTimeIntent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void appTimeScreen() {
        // The time-limit status comes from the local database rather than this screen's switch,
        // and the device extras are passed through from this activity's own intent, with defaults
        // false and 0.
        Intent appTimeIntent = new Intent(context, ParentAppTimeLimitActivity.class).
                putExtra("extra_feature_id", FeatureId.TimeLimit.getValue()).
                putExtra("extra_feature_status", dbHandler.getKidFeatureStatus(kidServerId, parentServerId, FeatureId.TimeLimit.getValue())).
                putExtra("extra_kid_id", kidServerId).
                putExtra("extra_kid_name", kidName).
                putExtra("extra_kid_is_device_assigned", this.getIntent().getBooleanExtra("extra_kid_is_device_assigned", false)).
                putExtra("extra_kid_device_id", this.getIntent().getIntExtra("extra_kid_device_id", 0));
        startActivity(appTimeIntent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    private void scFeatureStatusAction() {
        // The request is always the opposite of the switch's current state; for example, a checked
        // switch sends false. The switch itself is not changed until the server confirms.
        isEnableToggle = !scKidTimeSetting.isChecked();
        if (scKidTimeSetting.isChecked()) {
            // The label keeps matching the current state here and changes only on success in
            // onTaskComplete. The analytics event names the action requested: a checked switch
            // logs a disable.
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(ParentTimeScheduleActivity.this, "PARENT_TIME_SCHEDULE_SCREEN", "TIME_SCHEDULE_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(ParentTimeScheduleActivity.this, "PARENT_TIME_SCHEDULE_SCREEN", "TIME_SCHEDULE_ENABLE");
        }
        // The list alpha is flipped here before the server answers; a failed call puts back the
        // alpha of the switch's unchanged state.
        if (scKidTimeSetting.isChecked()) {
            scheduleList.setAlpha(0.5f);
        } else {
            scheduleList.setAlpha(1.0f);
        }
        apiCall(isEnableToggle);
    }

    private void apiCall(boolean scChecked) {
        if (util.isConnectingToInternet()) {
            // Recorded before the call so the reply is routed to the FEATURE_ENABLE_CALL case.
            apiSelection = FEATURE_ENABLE_CALL;
            incPb.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse> responseCall = apiInterface.getFeatureEnableResponse(kidServerId, featureId, new FeatureEnableRequest(scChecked));
            // This activity is handed in as the AsyncCompleteListener whose onTaskComplete handles
            // the reply and hides the progress view shown above.
            new UsersTask(responseCall, this, this).call(ApiCallType.FEATURE_ENABLE, ParentTimeScheduleActivity.this);
        } else {
            // Without a connection, the alpha flipped in scFeatureStatusAction is put back to
            // match the unchanged switch.
            scheduleList.setAlpha(scKidTimeSetting.isChecked() ? 1.0f : 0.5f);
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    @Override
    public void onTaskComplete(Object callingResponse) {
        incPb.setVisibility(View.GONE);
        // Runs before the null check, so an empty or failed reply still leaves the list matching
        // the unchanged switch.
        scheduleList.setAlpha(scKidTimeSetting.isChecked() ? 1.0f : 0.5f);
        if (callingResponse == null) {
            return;
        }
        switch (apiSelection) {
            case FEATURE_ENABLE_CALL:
                if (callingResponse instanceof NoContent) {
                    // Only a NoContent reply counts as success. The switch, isSettingEnable, list
                    // alpha and row controls then all move to the requested state together.
                    scKidTimeSetting.setChecked(isSettingEnable = isEnableToggle);
                    scheduleList.setAlpha(isEnableToggle ? 1.0f : 0.5f);
                    llTimeSettingVisibility(isEnableToggle);

                    // Keeps the local feature row in step with the server: it updates an existing
                    // row or inserts a new one, storing 1 for enabled and 0 for disabled.
                    if (dbHandler.existKidFeature(kidServerId, featureId, parentServerId)) {
                        dbHandler.updateKidFeature(kidServerId, (isEnableToggle) ? 1 : 0, parentServerId, featureId);
                    } else {
                        dbHandler.insertKidFeature(kidServerId, (isEnableToggle) ? 1 : 0, parentServerId, featureId, 0L);
                    }
                    if (isEnableToggle) {
                        tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
                        util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
                    } else {
                        tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
                        util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
                    }
                    //kid notify
                    c2CNotification.c2CNotifyToKid();

                } else {
                    // Any other non-null reply leaves every state unchanged and only asks the user
                    // to retry.
                    util.showSnack(rlMain, getStr(R.string.try_again), 0);
                }
                break;
        }
    }

    /**
     * The parameter means enabled: true gives full colour, full alpha and clickable rows; false
     * gives the disabled colour, half alpha and non-clickable rows.
     */
    private void llTimeSettingVisibility(boolean bedTime) {
        if (bedTime) {
            tvBedTime.setTextColor(getResources().getColor(R.color.txt_enable_black));
            tvAppTime.setTextColor(getResources().getColor(R.color.txt_enable_black));
            ivBedTimeNext.setAlpha(1.0f);
            ivAppTimeNext.setAlpha(1.0f);
            ivBedIcon.setAlpha(1.0f);
            ivAppIcon.setAlpha(1.0f);
            llBedTime.setClickable(true);
            llAppTime.setClickable(true);
            ivBedTimeNext.setClickable(true);
            ivAppTimeNext.setClickable(true);
        } else {
            tvBedTime.setTextColor(getResources().getColor(R.color.txt_disable));
            tvAppTime.setTextColor(getResources().getColor(R.color.txt_disable));
            ivBedTimeNext.setAlpha(0.5f);
            ivAppTimeNext.setAlpha(0.5f);
            ivBedIcon.setAlpha(0.5f);
            ivAppIcon.setAlpha(0.5f);
            llBedTime.setClickable(false);
            llAppTime.setClickable(false);
            ivBedTimeNext.setClickable(false);
            ivAppTimeNext.setClickable(false);
        }
    }

    /**
     * Time of the last accepted list tap, on the elapsedRealtime clock, which is not affected by
     * changes to the wall clock.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(int accessItemVal) {
        if (isSettingEnable) {
            // ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
                return;
            }
            // Only accepted taps move the window. With a tap accepted at 10000 ms, a tap at 11500
            // is dropped because 1500 < 2000, while a tap at 12000 opens the screen.
            mLastClickTime = SystemClock.elapsedRealtime();
            bedTimeScreen(accessItemVal);
        } else {
            // While off, a tap shows a prompt whose enable button runs scFeatureStatusAction,
            // which requests enabling because the switch is unchecked.
            dlgPrimary(getStr(R.string.alert), getStr(R.string.enable_feature), getStr(R.string.enable));
        }
    }

    private void featureStatusBySetting() {
        // The same prompt as dlgPrimary, built as an AlertDialog. Enable runs the toggle, cancel
        // only closes it, and a back press or an outside tap cannot dismiss it.
        new AlertDialog.Builder(this)
                .setTitle(getStr(R.string.alert))
                .setMessage(getStr(R.string.enable_feature))
                .setPositiveButton(getStr(R.string.enable), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scFeatureStatusAction();
                    }
                })
                .setNegativeButton(getStr(android.R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

    private void dlgPrimary(String title, String message, String positiveButtonText) {
        final Dialog dialog = new Dialog(context);
        // A transparent window background means only the layout's own drawn background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout radiusMainLayout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        // The cast needs the parent of radius_main_layout in dialog_primary to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radiusMainLayout.getLayoutParams();
        // Screens at least 800 wide and at most 1280 tall get 85% width, all others 90%. For
        // example, 800x1280 gives 680 px, while 720x1280 fails both tests and gives 648 px.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            params.width = screenDimensions.getWidth() * 85 / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = screenDimensions.getWidth() * 90 / 100;
        } else {
            params.width = screenDimensions.getWidth() * 90 / 100;
        }
        radiusMainLayout.setLayoutParams(params);

        TextView mTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView cancelImg = (ImageView) dialog.findViewById(R.id.close_img);
        TextView mMessage = (TextView) dialog.findViewById(R.id.tv_msg);
        Button positiveButton = (Button) dialog.findViewById(R.id.btn_yes);
        positiveButton.setText(positiveButtonText);

        // Concatenating with "" turns a null title or message into the text "null" instead of
        // passing null to setText.
        mTitle.setText("" + title);
        mMessage.setText("" + message);
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismisses first, then sends the toggle request; with the switch unchecked,
                    // this asks the server to enable.
                    scFeatureStatusAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not cancelable, so only the close image or the enable button dismisses the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        // When resumed for FEATURE_ENABLE, the request is rebuilt from the current switch state.
        // That state has not changed since the first attempt, so the same value is sent again.
        switch (apiCallType) {
            case FEATURE_ENABLE:
                scFeatureStatusAction();
                break;
        }
    }
}
