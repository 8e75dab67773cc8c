/*
 * Lets a parent pick which apps on a kid's linked device are blocked, and switch the app-blocking
 * feature on or off. onCreate reads the kid and device extras, then loads the app list from the
 * local database or, if none is stored, from the server. Every server reply comes back through
 * onTaskComplete, which tells requests apart by the reply's type: a HashMap carries the app list,
 * and NoContent answers feature toggles and block-list applies. The shared flags isSettingCall and
 * MODE decide which branch a NoContent reply takes, so each must be set before its request is
 * issued. A broadcast receiver, registered in init and unregistered in onDestroy, refreshes the
 * screen when device assignment changes.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppLockAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.callbacks.OnNumberListener;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ParentAppBlockerActivity extends BaseActivity implements View.OnClickListener,
        AsyncCompleteListener, OnNumberListener, NavigationAction, OnItemClickListener {

    /**
     * Feature id passed to apiCall and the feature-status queries when the kiosk feature must be
     * switched off before app blocking is enabled.
     */
    public static final int KIOSK_FEATURE_ID = 3;
    private static final String APP_BLOCK_TAG = "app_block";
    private static final String KIOSK_TAG = "kiosk";
    private final String TAG = ParentAppBlockerActivity.class.getSimpleName();
    private String kidName;
    private int kidId = 0, parentId, deviceId;
    private RadioButton appBlockRadio, kioskRadio;
    private ImageView ivRefresh;
    private TextView title, tvHowLink, tvEnable;
    private View incPb;
    private TextView tvKidsAppKiosk;
    private SwitchCompat scKidAppKiosk;
    private RecyclerView rvInstallAppKiosk;
    private Util util;
    private ApiInterface apiService;
    private Context context;
    private RelativeLayout rlMain;
    private AppLockAdapter appLockAdapter;
    /**
     * isEnable is the feature status received in the intent. isEnableToggle holds the state
     * requested by the pending toggle and is read back from the switch after each NoContent reply.
     */
    private boolean isEnable = false, isEnableToggle = false;
    private Button btToggle, btApply;
    /**
     * isSettingEnable is passed to the adapter as its feature-enabled state. isSettingCall is true
     * while a block-list apply is outstanding. isDeviceAssigned gates both loading the list and
     * showing it.
     */
    private boolean isSettingEnable, isSettingCall, isDeviceAssigned;
    private String deviceToken;
    private int featureId;
    private LinearLayout llLinkingNotDone, llSetting;
    /**
     * A single timestamp is shared by the apply, refresh and how-link clicks, so a click on any of
     * them blocks all three for the next 2000 ms.
     */
    private long mLastClickTime = 0;
    private ScreenDimensions screenDimensions;
    private NavigationAlert navigationAlert;
    private C2CNotification c2CNotification;
    private final int DEFAULT = -1;
    /**
     * Holds DEFAULT, or FEATURE_OFF_MODE while the outstanding request is the preliminary
     * kiosk-off call that comes before enabling app blocking.
     */
    private int MODE = DEFAULT;
    private final int FEATURE_OFF_MODE = 1;
    /**
     * Entries shown by the adapter. getBlockAppCount and the apply handler both read isChecked
     * from these same objects.
     */
    private List<AppEntryResponse> data = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so the unsaved-changes warning
        // applies to it as well.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar's own title is blanked because findIds writes the visible title into the
     * separate toolbar_title view.
     */
    void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * When the refresh action arrives, the assignment flag is taken from the broadcast (false if
     * the extra is absent) and the list and layout are rebuilt.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.package.REFRESH_PARENT_APPS_LIST")) {
                isDeviceAssigned = intent.getBooleanExtra("extra_kid_is_device_assigned", false);
                refreshAssign();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init, which onCreate runs before anything else.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so visibility always reflects the
        // current isDeviceAssigned.
        refreshAssign();
    }

    /**
     * Reloads from the database only when no entries are held, which keeps check marks the parent
     * has not yet applied. The layout manager and the section visibility are reset on every call.
     */
    private void refreshAssign() {
        if (data == null || data.size() == 0) {
            fetchAppsFromLocal();
        }
        rvSetup();
        showHideList(isDeviceAssigned, 0);
    }

    @Override
    public void onBackPressed() {
        // The apply button is visible only while checked apps differ from what was last sent
        // (onNumberChange shows it, a successful apply hides it). Leaving is therefore confirmed
        // first, and the alert answers through yes() and no().
        if (btApply.getVisibility() == View.VISIBLE) {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.app_blocker_warning_msg));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        } else
            goBack();
    }

    private void goBack() {
        setResult(Activity.RESULT_OK);
        // Calls the superclass directly so the visibility check in the override is skipped;
        // otherwise confirming would reopen the warning.
        super.onBackPressed();
        ParentAppBlockerActivity.this.overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    /**
     * Sends the block set stored in the database, which the apply click has just rewritten from
     * the checked entries. The apply button stays hidden while the request runs and is shown again
     * by onTaskComplete if the reply is not NoContent.
     */
    private void apiCallBlockApps() {
        incPb.setVisibility(View.VISIBLE);
        btApply.setVisibility(View.GONE);
        // Must be set before the call so the NoContent reply takes the "settings applied" branch
        // rather than the feature-toggle branch.
        isSettingCall = true;
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        BlockAppsRequest request = new BlockAppsRequest();
        HashSet<Integer> blockApps =  dbHandler.getBlockApps(kidId, parentServerId);
        HashMap<Integer, HashSet<Integer>> appSettingMap = new HashMap<>();
        appSettingMap.put(deviceId, blockApps);
        request.setBlockedAppIds(blockApps);
        Call<ApiResponse<NoContent>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).appBlockSetting(kidId, request);
        new UsersTask(call, this, this).call();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init registers the receiver and prepares the database handle,
        // getFromIntent supplies the ids, and findIds binds the views that rvSetup, featureStatus
        // and the list loading all touch.
        setContentView(R.layout.activity_kid_kiosk_application);
        init();
        getFromIntent();
        setToolBar();
        findIds();
        c2CNotification = new C2CNotification(this, kidId, parentId);
        rvSetup();
        Util.sendGoogleScreenTracking(this, "PARENT_APP_BLOCK_SCREEN");
        // data is still empty at this point, so the label starts as "Apply (0) " until a check
        // change calls onNumberChange.
        applyButtonSetText(DEFAULT);
        featureStatus();
        // Apps are loaded only for a linked device. A stored copy is used directly. Otherwise the
        // fetched list arrives in onTaskComplete's HashMap branch, which stores it and then calls
        // fetchAppsFromLocal.
        if (isDeviceAssigned) {
            if (!dbHandler.existApps(kidId, parentId, deviceId))
                apiCallApps();
            else
                fetchAppsFromLocal();
        }
        clickListerner();
    }

    /**
     * The label count comes from recounting checked entries, not from the argument. For example, 3
     * checked apps give "Apply (3) " with a trailing space.
     */
    private void applyButtonSetText(int number) {

        int count = getBlockAppCount();
        btApply.setText(getResources().getString(R.string.apply) + " (" + count + ") ");
    }

    private void clickListerner() {
        btApply.setOnClickListener(this);
        appBlockRadio.setOnClickListener(this);
        kioskRadio.setOnClickListener(this);
        tvHowLink.setOnClickListener(this);
        btToggle.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    private void getFromIntent() {
        // Missing extras fall back to 0, false or null. kidId and deviceId both select rows in the
        // local app and block tables.
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        deviceToken = getIntent().getStringExtra("extra_kid_device_token");
    }

    /**
     * The requested state is the opposite of the switch's current state: an unchecked switch
     * requests "on". The request is stored before the adapter check, but nothing is sent while no
     * list has been loaded.
     */
    private void scFeatureStatusAction() {
        isEnableToggle = !scKidAppKiosk.isChecked();

        if (appLockAdapter == null) {
            return;
        }

        if (scKidAppKiosk.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_BLOCK_SCREEN", "APP_BLOCK_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_BLOCK_SCREEN", "APP_BLOCK_ENABLE");
        }

        // Enabling while the kiosk feature is recorded as on opens a confirmation first. Its Yes
        // sets FEATURE_OFF_MODE, so kiosk is switched off on the server before app blocking is
        // requested.
        if (isEnableToggle) {
            if (dbHandler.getKidFeatureStatus(kidId, parentServerId, KIOSK_FEATURE_ID)) {
                dlgPrimary(getStr(R.string.alert), getStr(R.string.app_block_alert));
            }else {
                featureEnabled(isEnableToggle);
            }
        } else {
            // Disabling hides the apply button, so pending check changes no longer trigger the
            // back-navigation warning.
            btApply.setVisibility(View.GONE);
            featureEnabled(isEnableToggle);
        }

    }

    private void dlgPrimary(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        //SIZE
        LinearLayout layout = dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        LinearLayout.LayoutParams params1 = null;
        // Dialog width is a percentage of screen width. An 800x1280 screen takes the first branch
        // (800*85/100 = 680 px), while 480x800 takes the second (480*90/100 = 432 px).
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            int btnWidth = (width / 3);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
            params.width = ((screenDimensions.getWidth() * 85) / 100);
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = ((screenDimensions.getWidth() * 90) / 100);
            int btnWidth = (int) (width / 2.9);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        } else {
            int btnWidth = (int) (width / 3.1);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
            params.width = ((screenDimensions.getWidth() * 90) / 100);
        }
        layout.setLayoutParams(params);

        final TextView titleTextView = (TextView) dialog
                .findViewById(R.id.title);
        final ImageView closeImg = (ImageView) dialog
                .findViewById(R.id.close_img);
        final TextView msg_tv = (TextView) dialog
                .findViewById(R.id.tv_msg);

        final Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);

        final Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

        titleTextView.setText("" + title);
        msg_tv.setText("" + message);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leaves the switch unchecked and sends no request.
                scKidAppKiosk.setChecked(false);
                dialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scKidAppKiosk.setChecked(false);
                dialog.dismiss();

            }
        });

        try {

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // MODE must change before featureEnabled, which checks it first and sends the
                    // kiosk-off call instead of the app-block call.
                    MODE = FEATURE_OFF_MODE;
                    featureEnabled(isEnableToggle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not cancelable, so the dialog closes only through the close icon or the two buttons,
        // each of which sets the switch state.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * In FEATURE_OFF_MODE the argument and device link are ignored and only the kiosk-off call
     * goes out. Without a linked device the switch is forced off and nothing is sent. Otherwise
     * the requested state is sent for this screen's featureId.
     */
    private void featureEnabled(boolean isEnableToggle) {
        if (MODE == FEATURE_OFF_MODE) {
            apiCall(KIOSK_FEATURE_ID, false);
            return;
        }
        if (!isDeviceAssigned) {
            scKidAppKiosk.setChecked(false);
            return;
        }
        // The field is refreshed here because onTaskComplete passes it to featureToggle once the
        // reply arrives.
        this.isEnableToggle = isEnableToggle;// update value here from action

        apiCall(featureId, this.isEnableToggle);
    }


    private void apiCall(int featureId, boolean isOn) {
        // When offline only a snackbar is shown. No request is made and the switch stays as the
        // user left it.
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            Call<ApiResponse> call = ApiClient.getClient(prefManager.getAccessToken())
                    .create(ApiInterface.class)
                    .getFeatureEnableResponse(kidId, featureId, new FeatureEnableRequest(isOn));
            // The reply is delivered to onTaskComplete through this activity, which serves as the
            // listener.
            new UsersTask(call, this, this).call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void rvSetup() {
        // A fresh vertical layout manager is created on every call. It is called from onCreate and
        // from every refreshAssign.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvInstallAppKiosk.setLayoutManager(linearLayoutManager);
    }

    /**
     * Replaces data with the stored apps for this kid, parent and device. Entries whose id appears
     * in the stored block set are marked checked, and the adapter is rebuilt. For example, with
     * block set {12, 40}, app 40 is checked and app 13 is not.
     */
    private void fetchAppsFromLocal() {
        data = dbHandler.getApps(kidId, parentId, deviceId);
        HashSet<Integer> blockedAppIds = dbHandler.getBlockApps(kidId, parentServerId);
        for (AppEntryResponse app : data) {
            for (Integer ids : blockedAppIds) {
                if (ids.intValue() == app.getId()) {
                    app.setChecked(true);
                    break;
                }
            }
        }
        setAdapter(data);
    }

    private void init() {
        // The database handle and parentId are read here, before getFromIntent, and are used by
        // every later query.
        context = this;
        dbHandler = AppController.getDBHandler();
        parentId = dbHandler.getLoggedParent();
        util = new Util(this);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        screenDimensions = new ScreenDimensions(context);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it receives
        // broadcasts for the whole life of the activity.
        registerReceiver(refreshReceiver, new IntentFilter("com.package.REFRESH_PARENT_APPS_LIST"));
    }

    /**
     * The previous adapter is told its rows were removed and is then dropped. The new one starts
     * with the current feature state and reports check changes to onNumberChange and taps to
     * onItemClick.
     */
    void setAdapter(List<AppEntryResponse> data) {
        if (appLockAdapter != null) {
            appLockAdapter.notifyItemRangeRemoved(0, appLockAdapter.getItemCount());
            appLockAdapter = null;
        }
        appLockAdapter = new AppLockAdapter(this, kidId, deviceId, data);
        appLockAdapter.setFeatureEnable(isSettingEnable);
        appLockAdapter.setOnNumberListener(this);
        appLockAdapter.setOnItemClickListener(this);
        rvInstallAppKiosk.setAdapter(appLockAdapter);
    }

    private void findIds() {
        appBlockRadio = findViewById(R.id.app_block_radio);
        kioskRadio = findViewById(R.id.kiosk_radio);
        tvKidsAppKiosk = findViewById(R.id.kids_appkiosk_txt);
        scKidAppKiosk = findViewById(R.id.kid_appkiosk_setting_sc);
        rvInstallAppKiosk = findViewById(R.id.installappkiosk_recycler);
        // The list starts hidden; showHideList reveals it once the device link is known.
        rvInstallAppKiosk.setVisibility(View.GONE);
        llLinkingNotDone = findViewById(R.id.ll_linking_not_done);
        title = findViewById(R.id.toolbar_title);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivRefresh.setVisibility(View.VISIBLE);
        tvHowLink = findViewById(R.id.tv_how_link);
        title.setText(getStr(R.string.app_blocker_title));
        incPb = findViewById(R.id.inc_pb);
        rlMain = findViewById(R.id.rl_main);
        llSetting = findViewById(R.id.ll_setting);
        btApply = findViewById(R.id.bt_apply);
        tvEnable = findViewById(R.id.tv_enable);
        // The link text is rendered from HTML so its markup shows as formatted text.
        tvHowLink.setText(Html.fromHtml(getStr(R.string.how_link)));
        btToggle = findViewById(R.id.bt_toggle);
        tvKidsAppKiosk.setText(getText(R.string.app_blocker_sub_title));
    }

    /**
     * Seeds the switch, isSettingEnable and the label from the intent's feature status.
     * scFeatureStatusAction later reads the switch to work out the opposite state to request.
     */
    private void featureStatus() {
        isSettingEnable = isEnable;
        scKidAppKiosk.setChecked(isSettingEnable);
        showHideList(isEnable, DEFAULT);
        if (scKidAppKiosk.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
        }

    }

    private void fetchBlockedApps() {


    }

    /**
     * Visibility depends only on the isDeviceAssigned field. A linked device shows the list and
     * settings and hides the "linking not done" panel; an unlinked one does the reverse.
     */
    private void showHideList(boolean isEnable, int actionMode) {
        if (isDeviceAssigned) {
            llLinkingNotDone.setVisibility(View.GONE);
            rvInstallAppKiosk.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
            return;
        }
        llLinkingNotDone.setVisibility(View.VISIBLE);
        rvInstallAppKiosk.setVisibility(View.GONE);
        llSetting.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_block_radio:
                loadFragment(APP_BLOCK_TAG);
                break;
            case R.id.bt_apply:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {

                    // Applies only for a linked device with the feature switched on. Otherwise the
                    // click records its timestamp and does nothing else.
                    if (isDeviceAssigned && scKidAppKiosk.isChecked()) {
                        // The local block table is rewritten from the checked entries first,
                        // because apiCallBlockApps reads the set it sends back from this table.
                        dbHandler.deleteAllBlockApp(kidId, parentServerId);
                        for (AppEntryResponse response : data) {
                            if (response.isChecked()) {
                                dbHandler.insertBlockApp(response.getId(), kidId, parentServerId, deviceId, 1);
                            }
                        }
                        apiCallBlockApps();
                    }
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.bt_toggle:
                if (util.isConnectingToInternet()) {
                    scFeatureStatusAction();
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.iv_refresh:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!util.isConnectingToInternet()) {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                    return;
                }

                // After a 1-second delay the activity restarts itself with the same extras,
                // passing the switch's current state as the feature status, so the new instance
                // reloads its list and flags.
                incPb.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        incPb.setVisibility(View.GONE);
                        Intent intent = new Intent(ParentAppBlockerActivity.this, ParentAppBlockerActivity.class);
                        intent.putExtra("extra_kid_server_id", kidId);
                        intent.putExtra("extra_feature_status", scKidAppKiosk.isChecked());
                        intent.putExtra("extra_feature_id", featureId);
                        intent.putExtra("extra_kid_id", kidId);
                        intent.putExtra("extra_kid_name", kidName);
                        intent.putExtra("extra_kid_is_device_assigned", isDeviceAssigned);
                        intent.putExtra("extra_kid_device_id", deviceId);
                        intent.putExtra("extra_kid_device_token", deviceToken);
                        finish();
                        // Zero transitions on both finish and start make the restart look like an
                        // in-place reload.
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                    }
                }, 1000);
                break;
            case R.id.kiosk_radio:
                loadFragment(KIOSK_TAG);
                break;
            case R.id.tv_how_link:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    startActivity(new Intent(this, AgreementActivity.class)
                            .putExtra("url_check", 7));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskComplete(Object response) {
        incPb.setVisibility(View.GONE);
        if (!(response instanceof NoContent) && isSettingCall) {
            // A failed apply must not turn the next toggle reply into "settings applied".
            isSettingCall = false;
            btApply.setVisibility(View.VISIBLE);
        }
        // MODE survives only NoContent and HashMap replies, so a failed kiosk-off call does not
        // make a later NoContent take the kiosk-off branch.
        if (!(response instanceof NoContent) && !(response instanceof HashMap))
            MODE = DEFAULT;
        if (response != null) {
            if (response instanceof SingleValue) {
                util.showSnack(rlMain, getStr(R.string.req_sent), 0);
            } else if (response instanceof NoContent) {
                NoContent noContent = (NoContent) response;
                // Second step of the kiosk-off chain: kiosk is recorded locally as off (0), then
                // featureEnabled(true) sends the app-block enable with MODE already reset. The
                // return skips the flag syncing below, which that second reply will perform.
                if (MODE == FEATURE_OFF_MODE) {
                    MODE = DEFAULT;
                    dbHandler.updateKidFeature(kidId, 0, parentServerId, KIOSK_FEATURE_ID);
                    featureEnabled(true);
                    c2CNotification.c2CNotifyToKid();
                    return;
                }

                // This is the reply to apiCallBlockApps. The feature is stored as on (1) together
                // with the server's update timestamp, and the kid's device is notified.
                if (isSettingCall) {
                    isSettingCall = false;
                    incPb.setVisibility(View.GONE);
                    btApply.setVisibility(View.GONE);
                    util.showSnackOnBottomSuccess(rlMain, getStr(R.string.settings_applied), 0);
                    long timeStamp = noContent.getUpdateTimestamp();
                    dbHandler.updateKidFeature(kidId, 1, parentId, featureId, timeStamp);

                    c2CNotification.c2CNotifyToKid();

                } else {
                    // Any other NoContent reply answers a feature toggle, so the stored requested
                    // state is applied to the switch, adapter, label and local record.
                    featureToggle(isEnableToggle);
                    c2CNotification.c2CNotifyToKid();
                }
                // Both flags are read back from the switch, which featureToggle has just set, so
                // they agree with what the server accepted.
                isEnableToggle = scKidAppKiosk.isChecked();
                isSettingEnable = isEnableToggle;
                Log.i(TAG, "isSettingEnable: " + isSettingEnable);

            } else if (response instanceof HashMap) {
                // The map is keyed by device id and only this device's list is used. If the key is
                // absent, nothing is stored or reloaded.
                HashMap<Integer, List<AppEntryResponse>> appsMap = (HashMap) response;
                List<AppEntryResponse> listApps = appsMap.get(deviceId);
                Log.i(TAG, "listApps: " + listApps);
                if (listApps == null) return;
                // iconAt is set for each app. An app whose icon is null is stored with "".
                String iconAt = "";
                for (AppEntryResponse appEntryResponse : listApps) {
                    String name = appEntryResponse.getName();
                    iconAt = appEntryResponse.getIcon() != null ? appEntryResponse.getIcon() : "";
                    String packageId = appEntryResponse.getPackageId();
                    // The id is narrowed to int before being stored, matching the int ids in the
                    // block set that fetchAppsFromLocal compares against.
                    int appId = (int) appEntryResponse.getId();
                    dbHandler.insertApps(name, packageId, iconAt, appId, kidId, parentId, deviceId, appEntryResponse.getCategory());
                }
                // Reloading from the database rebuilds the adapter and marks blocked apps from the
                // stored block set.
                fetchAppsFromLocal();
            } else {
                util.showSnack(rlMain, getStr(R.string.try_again), 0);
            }

        }
    }

    /**
     * Updates the switch, adapter, label and snackbar to the given state, then upserts the local
     * feature row as 1 or 0, inserting with 0 in its last column if no row exists yet.
     */
    private void featureToggle(boolean isEnableToggle) {
        showHideList(isEnableToggle, 0);
        scKidAppKiosk.setChecked(isEnableToggle);
        if (appLockAdapter != null)
            appLockAdapter.setFeatureEnable(isEnableToggle);

        if (isEnableToggle) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
        }


        if (dbHandler.existKidFeature(kidId, featureId, parentServerId)) {
            dbHandler.updateKidFeature(kidId, isEnableToggle ? 1 : 0, parentServerId, featureId);

        } else {
            dbHandler.insertKidFeature(kidId, isEnableToggle ? 1 : 0, parentServerId, featureId, 0);
        }
    }

    /**
     * Returns the body's "success" value. Malformed JSON or a missing key yields false, and
     * because "statusCode" is read first, a body without it is false even when "success" is true.
     */
    private boolean isSuccess(String json) {
        boolean isSuccessful = false;
        try {
            JSONObject jsonObject = new JSONObject(json);

            int statusCode = jsonObject.getInt("statusCode");
            isSuccessful = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccessful;
    }

    /**
     * The reply is a map from device id to app list and is handled in onTaskComplete's HashMap
     * branch.
     */
    private void apiCallApps() {
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> resp = apiService.getAppsKid(kidId);
            new UsersTask(resp, this, this).call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void loadFragment(String screen) {
    }

    /**
     * Called by the adapter when a check changes. The label is recounted, and the now-visible
     * apply button also arms the back-navigation warning.
     */
    @Override
    public void onNumberChange(int value) {
        applyButtonSetText(value);
        btApply.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the checked entries in data. For example, 5 entries with 2 checked give 2; an empty
     * list gives 0.
     */
    private int getBlockAppCount() {
        int count = 0;
        for (AppEntryResponse response : data) {
            if (response.isChecked())
                count++;
        }
        return count;
    }

    /**
     * Confirming in the navigation alert leaves the screen, and any checked apps that were not
     * applied are not sent.
     */
    @Override
    public void yes() {
        navigationAlert.dismissDialog();
        goBack();

    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }

    @Override
    public void onItemClick(Object obj) {
        // When the feature is off, tapping an app offers to enable it. The dialog's Yes runs the
        // same path as the toggle button, and apiCall still checks connectivity before sending.
        if (!isSettingEnable) {
            dlgPrimarySettings(getStr(R.string.alert), getStr(R.string.enable_feature), getStr(R.string.enable));
        }
    }

    /**
     * Same sizing as dlgPrimary, but the close icon and No only dismiss and leave the switch as it
     * is. The Yes label is supplied by the caller.
     */
    private void dlgPrimarySettings(String title, String message, String yes) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        //SIZE
        LinearLayout layout = dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        LinearLayout.LayoutParams params1 = null;
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            int btnWidth = (width / 3);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
            params.width = ((screenDimensions.getWidth() * 85) / 100);
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = ((screenDimensions.getWidth() * 90) / 100);
            int btnWidth = (int) (width / 2.9);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        } else {
            int btnWidth = (int) (width / 3.1);
            int btnHeight = (height / 18);
            params1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
            params.width = ((screenDimensions.getWidth() * 90) / 100);
        }
        layout.setLayoutParams(params);

        final TextView titleTextView = dialog
                .findViewById(R.id.title);
        final ImageView closeImg = dialog
                .findViewById(R.id.close_img);
        final TextView msg_tv = dialog
                .findViewById(R.id.tv_msg);
        final Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setText(yes);
        final Button btnNo = dialog.findViewById(R.id.btn_no);

        titleTextView.setText("" + title);
        msg_tv.setText("" + message);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    scFeatureStatusAction();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not cancelable, so the prompt closes only through its buttons or the close icon.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * AlertDialog form of the same enable prompt. Enable runs scFeatureStatusAction, while Cancel
     * only closes the dialog.
     */
    private void featureStatusBySetting() {
        new AlertDialog.Builder(this)
                .setTitle(getStr(R.string.alert))
                .setMessage(getStr(R.string.enable_feature))
                .setPositiveButton(getStr(R.string.enable), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        scFeatureStatusAction();
                    }
                })
                .setNegativeButton(getStr(android.R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

}
