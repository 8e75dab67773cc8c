/*
 * Shows a parent the apps on one kid's device, lets them check apps and apply the checked set to
 * the server as allowed app ids, and switches the feature on or off for that kid. onCreate
 * combines values from the local database and the launching intent. When a device is assigned, the
 * app list comes from the local database or, if none is stored, from a server request. Each server
 * reply arrives in onTaskComplete, which decides what the reply means from its type (HashMap for
 * the app list, NoContent for a successful write) and from shared flags: MODE marks a pending
 * disable-other-feature step, isSettingCall marks a pending apply, and isEnableToggle holds the
 * requested feature state. isSettingEnable holds the last feature state the server confirmed, and
 * it decides whether tapping an app asks the parent to enable the feature first.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KioskAppsAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.callbacks.OnNumberListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.services.AppsLoader;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class ParentKioskAppsActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<AppEntry>>, AsyncCompleteListener, OnNumberListener, NavigationAction, OnItemClickListener, RefreshTokenResume {

    private final String TAG = ParentKioskAppsActivity.class.getSimpleName();
    private TextView tvKidsAppKiosk;
    private KioskAppsAdapter kioskAppsAdapter;
    private SwitchCompat scKidAppKiosk;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvInstallAppKiosk;
    /**
     * Apps shown in the list. Their checked flags are the selection that apply writes, and
     * getBlockAppCount counts them. The list is replaced whenever the adapter is rebuilt.
     */
    private List<AppEntryResponse> data = new ArrayList<>();
    private Context context;
    private int parentId, kidId, featureId;
    private String kidName;
    private LinearLayout llLinkingNotDone;
    private TextView title;
    private ImageView ivRefresh;
    private TextView tvHowLink;
    private View incPb;
    /**
     * isSettingCall is true from the moment an allowed-apps request is sent until its reply, or a
     * failure, is handled. isSettingEnable is the feature state last confirmed by the server, or
     * the intent value at start.
     */
    private boolean isDeviceAssigned, isSettingCall, isSettingEnable;
    private Util util;
    private NavigationAlert navigationAlert;
    private Button btApply, btToggle;
    private LinearLayout llSetting;
    private ScreenDimensions screenDimensions;
    private TextView tvEnable;
    /**
     * isEnable is the feature state passed in the intent. isEnableToggle is the state requested by
     * the latest toggle, the opposite of the switch at the time of the tap.
     */
    private boolean isEnable = false, isEnableToggle = false;
    private int deviceId;
    private String deviceToken;
    private C2CNotification c2CNotification;
    private RelativeLayout rlMain;
    /**
     * Shared by the apply, refresh and help-link taps, so a tap on any of them blocks all three
     * for 2000 ms.
     */
    private long mLastClickTime = 0;
    private final int DEFAULT = -1;
    /**
     * Set to FEATURE_OFF_MODE while a request to disable feature 1 must finish before this
     * screen's own feature can be enabled. Reset to DEFAULT on reply or failure.
     */
    private int MODE = DEFAULT;
    private final int FEATURE_OFF_MODE = 1;
    /**
     * Feature ids used with the local feature table. APPS_BLOCKER_FEATURE_ID is checked before
     * enabling so both features are not left on together.
     */
    public static final int APPS_BLOCKER_FEATURE_ID = 1;
    public static final int APPS_INSTALL_FEATURE_ID = 2;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home arrow takes the same path as the back key, so the unsaved-changes
        // warning applies to it too.
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onBackPressed() {
        // A visible apply button means checked changes have not been sent yet. The choice in the
        // warning comes back through yes() or no().
        if (btApply.getVisibility() == View.VISIBLE) {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.app_blocker_warning_msg));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        } else {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_kiosk_application);
        // init runs before getFromIntent, so kidId and kidName from the intent replace the values
        // read from the database. findIds must run before rvSetup, featureStatus and
        // clickListerner, which all use the views it looks up.
        context = this;
        init();
        getFromIntent();
        setToolBar();
        findIds();
        // Built after getFromIntent so that it targets the kid id from the intent.
        c2CNotification = new C2CNotification(this, kidId, parentId);
        rvSetup();
        Util.sendGoogleScreenTracking(this, "PARENT_KISOK_SCREEN");
        // With no assigned device nothing is loaded, and showHideList shows the not-linked panel
        // instead of the list.
        if (isDeviceAssigned) {
            // A server request is made only when no apps are stored locally for this kid, parent
            // and device. Otherwise the stored list is shown with allowed apps marked.
            if (!dbHandler.existApps(kidId, parentId, deviceId)) {
                apiCallApps();
            } else {
                fetchAllKioskApps();
            }
        }
        applyButtonSetText(DEFAULT);
        featureStatus();
        clickListerner();

    }

    /**
     * The label counts the checked apps in data, not the argument. For example, 3 checked apps
     * give the apply string followed by " (3) ".
     */
    private void applyButtonSetText(int count) {
        int blockAppCount = getBlockAppCount();
        btApply.setText(getResources().getString(R.string.apply) + " (" + blockAppCount + ") ");
    }

    private void clickListerner() {
        btApply.setOnClickListener(this);
        btToggle.setOnClickListener(this);
        tvHowLink.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    private void scFeatureStatusAction() {
        // The request always asks for the opposite of what the switch shows now. The switch itself
        // changes only after the server confirms, in featureToggle.
        isEnableToggle = !scKidAppKiosk.isChecked();
        if (scKidAppKiosk.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(this, "PARENT_KISOK_SCREEN", "KIOSK_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(this, "PARENT_KISOK_SCREEN", "KIOSK_ENABLE");
        }
        if (isEnableToggle) {
            // When enabling while feature 1 is on locally, a confirmation dialog comes first. Its
            // Yes button disables feature 1 before this feature is enabled.
            if (dbHandler.getKidFeatureStatus(kidId, parentServerId, APPS_BLOCKER_FEATURE_ID)) {
                dlgPrimary(getStr(R.string.alert), getStr(R.string.kiosk_alert));
            } else {
                featureEnabled(isEnableToggle);
            }
        } else {
            // When disabling, pending checked changes are dropped from view by hiding the apply
            // button, because the list stops being editable.
            btApply.setVisibility(View.GONE);
            featureEnabled(isEnableToggle);
        }
    }

    private void dlgPrimary(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout mRadiusMainLayout = dialog.findViewById(R.id.radius_main_layout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                mRadiusMainLayout.getLayoutParams();
        // The dialog width comes from the screen size. For example, 800x1280 takes the first
        // branch and gets 680 px (85%). 720x1280 fails both tests and gets 648 px (90%).
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            int w = width / 3;
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
            params.width = screenDimensions.getWidth() * 85 / 100;

        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = screenDimensions.getWidth() * 90 / 100;
            int w = (int) (width / 2.9);
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
        } else {
            int w = (int) (width / 3.1);
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
            params.width = screenDimensions.getWidth() * 90 / 100;
        }
        mRadiusMainLayout.setLayoutParams(params);
        TextView dialogTitle = dialog.findViewById(R.id.title);
        ImageView closeImg = dialog.findViewById(R.id.close_img);
        TextView dialogMessage = dialog.findViewById(R.id.tv_msg);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);

        dialogTitle.setText("" + title);
        dialogMessage.setText("" + message);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining leaves the feature off, so the switch is forced back to unchecked.
                scKidAppKiosk.setChecked(false);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scKidAppKiosk.setChecked(false);
                dialog.dismiss();
            }
        });
        try {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Setting MODE before calling featureEnabled sends the disable request for
                    // feature 1. The reply handler in onTaskComplete then calls
                    // featureEnabled(true) to send the real enable request.
                    MODE = FEATURE_OFF_MODE;
                    featureEnabled(isEnableToggle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setCancelable(false);
        dialog.show();
    }

    private void featureEnabled(boolean isEnableToggle) {
        // In FEATURE_OFF_MODE only the disable request goes out. The UI and isEnableToggle stay as
        // they are until that reply comes back.
        if (MODE == FEATURE_OFF_MODE) {
            apiCall(FEATURE_OFF_MODE, false);
        } else {
            this.isEnableToggle = isEnableToggle;
            showHideList(isEnableToggle);
            if (isDeviceAssigned) {
                apiCall(featureId, this.isEnableToggle);
            } else {
                // Without a device no request is sent, and the switch is shown as off.
                scKidAppKiosk.setChecked(false);
            }
            // The switch still shows the state from before the request. So the setup hint appears
            // when enabling from off, and only if it has never been shown before.
            if (!scKidAppKiosk.isChecked()) {
                boolean isValueExist = prefManager.getKioskHint();
                if (!isValueExist)
                    kioskModeDialog();
            }
        }
    }

    private void apiCall(int featureId, boolean enable) {
        if (util.isConnectingToInternet()) {
            // The progress view stays visible until onTaskComplete hides it. When offline, only a
            // snackbar is shown and the feature state does not change.
            incPb.setVisibility(View.VISIBLE);
            ApiInterface ai = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse> call = ai.getFeatureEnableResponse(kidId, featureId, new FeatureEnableRequest(enable));
            new UsersTask(call, this, this).call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void rvSetup() {
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        linearLayoutManager = new LinearLayoutManager(this, 1, false);
        rvInstallAppKiosk.setLayoutManager(linearLayoutManager);

    }


    private void featureStatus() {
        // The starting state comes from the intent. That makes the intent value the confirmed
        // state until a server reply changes it.
        isSettingEnable = isEnable;
        scKidAppKiosk.setChecked(isEnable);
        showHideList(isEnable);
        if (scKidAppKiosk.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
        }
    }

    private void getFromIntent() {
        // Missing extras default to 0 or false, so a launch without extra_kid_is_device_assigned
        // shows the not-linked panel.
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        deviceToken = getIntent().getStringExtra("extra_kid_device_token");

    }

    private void fetchAllKioskApps() {
        // Each app whose id is in the locally stored allowed set is marked checked in place. The
        // inner loop stops at the first match. With an empty allowed set, no app is checked.
        data = dbHandler.getApps(kidId, parentId, deviceId);
        HashSet<Integer> kioskAppServerIds = dbHandler.getAllowApps(kidId, parentServerId, deviceId);
        for (AppEntryResponse res : data) {
            for (Integer availableServerId : kioskAppServerIds) {
                if (availableServerId.intValue() == res.getId().intValue()) {
                    AppEntryResponse appEntryResponse = res;
                    appEntryResponse.setChecked(true);
                    break;
                }
            }
        }
        setAdapter(data);
    }

    private void init() {
        dbHandler = AppController.getDBHandler();
        parentId = dbHandler.getLoggedParent();
        kidId = dbHandler.getSelectedKidIdParentDashb(parentId);
        kidName = dbHandler.getSelectedKidNameParentDashb(parentId);
        util = new Util(this);
        screenDimensions = new ScreenDimensions(context);
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int i, Bundle bundle) {
        return new AppsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> installedAppsList) {
        // Reads the stored list again and ignores the loader's result. Unlike fetchAllKioskApps,
        // it does not mark allowed apps.
        data = dbHandler.getApps(kidId, parentId, deviceId);
        setAdapter(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AppEntry>> loader) {

    }

    void setAdapter(List<AppEntryResponse> installedAppsList) {
        // A new adapter is built on each call. It receives the feature state and this activity as
        // listener for count changes and item taps.
        kioskAppsAdapter = new KioskAppsAdapter(this, kidId, deviceId, installedAppsList);
        kioskAppsAdapter.setFeatureEnable(isEnable);
        kioskAppsAdapter.setOnNumberListener(this);
        kioskAppsAdapter.setOnItemClickListener(this);
        rvInstallAppKiosk.setAdapter(kioskAppsAdapter);

    }

    private void findIds() {
        tvKidsAppKiosk = findViewById(R.id.kids_appkiosk_txt);
        scKidAppKiosk = findViewById(R.id.kid_appkiosk_setting_sc);
        rvInstallAppKiosk = findViewById(R.id.installappkiosk_recycler);
        // Hidden until showHideList runs, which happens from featureStatus during onCreate.
        rvInstallAppKiosk.setVisibility(View.GONE);
        llLinkingNotDone = findViewById(R.id.ll_linking_not_done);
        title = findViewById(R.id.toolbar_title);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivRefresh.setVisibility(View.VISIBLE);
        tvHowLink = findViewById(R.id.tv_how_link);
        incPb = findViewById(R.id.inc_pb);
        rlMain = findViewById(R.id.rl_main);
        tvKidsAppKiosk.setText(getStr(R.string.parent_kiosk_msg));
        tvHowLink.setText(Html.fromHtml(getStr(R.string.how_link)));
        title.setText(getStr(R.string.kid_kiosk_mode));
        llSetting = findViewById(R.id.ll_setting);
        btApply = findViewById(R.id.bt_apply);
        tvEnable = findViewById(R.id.tv_enable);
        btToggle = findViewById(R.id.bt_toggle);
    }


    private void showHideList(boolean isEnableToggle) {
        // Visibility here depends only on whether a device is assigned. The argument is not read.
        if (isDeviceAssigned) {
            llLinkingNotDone.setVisibility(View.GONE);
            rvInstallAppKiosk.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
        } else {
            llLinkingNotDone.setVisibility(View.VISIBLE);
            rvInstallAppKiosk.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_apply:
                // Taps within 2000 ms of the last apply, refresh or help tap are ignored, which
                // prevents duplicate requests.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    if (isDeviceAssigned) {
                        // Apply does anything only while the switch shows the feature on. The
                        // local allowed set is deleted and rewritten from the checked apps before
                        // the request, because apiCallAllowApps reads it back from the database.
                        if (scKidAppKiosk.isChecked()) {
                            dbHandler.deleteAllKioskApp(kidId, parentServerId);
                            for (AppEntryResponse res : data) {
                                if (res.isChecked()) {
                                    dbHandler.insertKioskApp(res.getId(), kidId, parentServerId, deviceId, 1);
                                }
                            }
                            apiCallAllowApps();
                        }
                    }

                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.bt_toggle:
                if (util.isConnectingToInternet()) {
                    // Toggling has no tap delay, but it does need a connection, because every
                    // toggle ends in a server request.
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
                if (util.isConnectingToInternet()) {
                    incPb.setVisibility(View.VISIBLE);
                    // The restart is delayed by 1000 ms with the progress view showing. It passes
                    // the current switch state and ids, so the restarted screen opens as this one
                    // was. The zero-length transitions hide the restart.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            incPb.setVisibility(View.GONE);
                            Intent intentRefresh = new Intent(ParentKioskAppsActivity.this, ParentKioskAppsActivity.class);
                            intentRefresh.putExtra("extra_kid_server_id", kidId);
                            intentRefresh.putExtra("extra_feature_status", scKidAppKiosk.isChecked());
                            intentRefresh.putExtra("extra_feature_id", featureId);
                            intentRefresh.putExtra("extra_kid_id", kidId);
                            intentRefresh.putExtra("extra_kid_name", kidName);
                            intentRefresh.putExtra("extra_kid_is_device_assigned", isDeviceAssigned);
                            intentRefresh.putExtra("extra_kid_device_id", deviceId);
                            intentRefresh.putExtra("extra_kid_device_token", deviceToken);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intentRefresh);
                            overridePendingTransition(0, 0);
                        }
                    }, 1000);
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;

            case R.id.tv_how_link:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    Intent intent = new Intent(this, AgreementActivity.class);
                    intent.putExtra("url_check", 7);
                    startActivity(intent);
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
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        // A reply that is not NoContent, including null, counts as a failed apply. The apply
        // button comes back so the parent can retry.
        if (!(result instanceof NoContent) && isSettingCall) {
            // A failed apply must not turn the next toggle reply into "settings applied".
            isSettingCall = false;
            btApply.setVisibility(View.VISIBLE);
        }
        // Any failure also cancels a pending disable-feature-1 step, so a later toggle starts
        // fresh.
        if (!(result instanceof NoContent) && !(result instanceof HashMap))
            MODE = DEFAULT;
        // Null returns only after both failure resets above have run.
        if (result == null)
            return;
        if (result instanceof NoContent) {
            if (MODE == FEATURE_OFF_MODE) {
                MODE = DEFAULT;
                // Feature 1 is marked off locally, and the request for this screen's feature is
                // sent. That call also sets isEnableToggle to true, so the next reply is handled
                // by the featureToggle branch.
                dbHandler.updateKidFeature(kidId, 0, parentServerId, FEATURE_OFF_MODE);
                featureEnabled(true);
                c2CNotification.c2CNotifyToKid();
            } else if (isSettingCall) {
                isSettingCall = false;
                incPb.setVisibility(View.GONE);
                btApply.setVisibility(View.GONE);
                util.showSnackOnBottomSuccess(rlMain, getStr(R.string.settings_applied), 0);
                // The server's update timestamp is saved with the feature row, and both state
                // flags are set to what the switch shows, since apply runs only when it is on.
                Long updateTimestamp = ((NoContent) result).getUpdateTimestamp();
                dbHandler.updateKidFeature(kidId, 1, parentId, featureId, updateTimestamp);
                isSettingEnable = isEnableToggle = scKidAppKiosk.isChecked();
                Log.i(TAG, "isSettingEnable ontaskcompleted inside isSettingCall: " + isSettingEnable);

                c2CNotification.c2CNotifyToKid();
            } else {
                // A plain toggle reply: the UI and local feature row move to the requested state.
                featureToggle(isEnableToggle);
                c2CNotification.c2CNotifyToKid();
            }
            // After a toggle, this turns the requested state into the confirmed state that
            // onItemClick checks.
            isSettingEnable = isEnableToggle;
            Log.i(TAG, "isSettingEnable ontaskcompleted outside isSettingCall: " + isSettingEnable);
        } else if (result instanceof HashMap) {
            // The reply maps device ids to app lists. Only this device's list is stored, and a
            // reply without it leaves the screen unchanged.
            HashMap<Integer, List<AppEntryResponse>> allKidsAppList = (HashMap) result;
            List<AppEntryResponse> listApps = allKidsAppList.get(deviceId);
            Log.i(TAG, "listApps: " + listApps);
            if (listApps == null) return;
            String name, appDefaultIcon, packageId;
            int id;
            for (AppEntryResponse app : listApps) {
                name = app.getName();
                // A missing icon is stored as an empty string rather than null.
                appDefaultIcon = "";
                if (app.getIcon() != null)
                    appDefaultIcon = app.getIcon();
                packageId = app.getPackageId();
                id = app.getId();
                dbHandler.insertApps(name, packageId, appDefaultIcon, id, kidId, parentId, deviceId, app.getCategory());
            }
            // The freshly stored apps are read back with allowed apps marked and shown in a new
            // adapter.
            fetchAllKioskApps();
        } else {
            // Any other result type only asks the parent to try again.
            util.showSnack(rlMain, getStr(R.string.try_again), 0);
        }
    }

    /**
     * Applies a confirmed feature state to the switch, label and adapter. It then updates the
     * local feature row, or inserts one with timestamp 0 if none exists.
     */
    private void featureToggle(boolean isEnabled) {
        showHideList(isEnabled);
        scKidAppKiosk.setChecked(isEnabled);
        if (kioskAppsAdapter != null) {
            kioskAppsAdapter.setFeatureEnable(isEnabled);
        }
        if (isEnabled) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
        } else {
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
        }
        if (dbHandler.existKidFeature(kidId, featureId, parentServerId)) {
            dbHandler.updateKidFeature(kidId, isEnabled ? 1 : 0, parentServerId, featureId);
        } else {
            dbHandler.insertKidFeature(kidId, isEnabled ? 1 : 0, parentServerId, featureId, 0L);
        }
    }

    public void goBack() {
        // Calls the superclass back handling directly, which skips the unsaved-changes check in
        // this class's onBackPressed.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);

    }

    private void apiCallApps() {
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            ApiInterface ai = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> call = ai.getAppsKid(kidId);
            // Passing GET_APPS and this activity lets onTokenResume send the same request again.
            new UsersTask(call, this, this).call(ApiCallType.GET_APPS, this);
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void apiCallAllowApps() {
        incPb.setVisibility(View.VISIBLE);
        // The apply button hides until the reply: success keeps it hidden, failure shows it again
        // in onTaskComplete.
        btApply.setVisibility(View.GONE);
        isSettingCall = true;
        ApiInterface ai = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        AllowedAppsRequest allowedAppsRequest = new AllowedAppsRequest();
        // This reads back the set just rewritten in onClick, so the request carries exactly the
        // ids of the checked apps.
        HashSet<Integer> allowAppServerIds = dbHandler.getAllowApps(kidId, parentServerId, deviceId);
        HashMap<Integer, HashSet<Integer>> deviceApps = new HashMap<>();
        deviceApps.put(deviceId, allowAppServerIds);
        allowedAppsRequest.setAllowedAppIds(allowAppServerIds);
        Call<ApiResponse<NoContent>> call = ai.appAllowSetting(kidId, allowedAppsRequest);
        new UsersTask(call, this, this).call();
    }

    @Override
    public void onNumberChange(int count) {
        // Called by the adapter when checks change. It refreshes the count label and shows the
        // apply button, marking the change as unsent.
        applyButtonSetText(count);
        if (getBlockAppCount() == 0)
            btApply.setVisibility(View.VISIBLE);
        else
            btApply.setVisibility(View.VISIBLE);
    }

    private int getBlockAppCount() {
        // Counts checked apps. An empty list gives 0.
        int blockAppCount = 0;
        for (AppEntryResponse app : data) {
            if (app.isChecked()) {
                blockAppCount++;
            }
        }
        return blockAppCount;
    }

    private int getAllowAppCount() {
        int allowAppCount = 0;
        // Counts unchecked apps. Together with getBlockAppCount, the two add up to data.size().
        for (AppEntryResponse app : data) {
            if (!app.isChecked()) {
                allowAppCount++;
            }
        }
        return allowAppCount;
    }

    @Override
    public void yes() {
        // Answer from the back-press warning: the parent leaves and the unsent changes are
        // dropped.
        navigationAlert.dismissDialog();
        goBack();
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }

    private void kioskModeDialog() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.CustomDialogActivityTheme);
        final Dialog dialogKisok = new Dialog(wrapper);
        dialogKisok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogKisok.setContentView(R.layout.kiosk_setup_dialog);
        TextView stepOne = dialogKisok.findViewById(R.id.step_one);
        TextView stepTwo = dialogKisok.findViewById(R.id.step_two);
        Button done = dialogKisok.findViewById(R.id.kiosk_btn_done);
        stepOne.setText(Html.fromHtml(getStr(R.string.step_one)));
        stepTwo.setText(Html.fromHtml(getStr(R.string.step_two)));
        // The Done button gets a size taken from the inherited screen width and height values.
        int w = (int) (width / 2.3);
        int h = height / 16;
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
        done.setLayoutParams(Params);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogKisok.dismiss();
            }
        });
        // The hint flag is saved before the dialog is shown. So the hint appears at most once,
        // even if showing the dialog throws.
        prefManager.setKioskHint(true);
        try {
            dialogKisok.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(Object ob) {
        // While the feature is not confirmed on, tapping an app offers to enable it instead of
        // changing anything.
        if (!isSettingEnable) {
            dlgPrimarySettings(getStr(R.string.alert), getStr(R.string.enable_feature), getStr(R.string.enable));
        }
    }

    private void featureStatusBySetting() {

        // Gives the same enable prompt as dlgPrimarySettings, using a stock AlertDialog. Cancel
        // only closes it.
        new AlertDialog.Builder(this)
                .setTitle(getStr(R.string.alert))
                .setMessage(getStr(R.string.enable_feature))
                .setPositiveButton(getStr(R.string.enable), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        scFeatureStatusAction();
                    }
                })
                .setNegativeButton(getStr(android.R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

    private void dlgPrimarySettings(String title, String message, String activePosButton) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout mRadiusMainLayout = dialog.findViewById(R.id.radius_main_layout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                mRadiusMainLayout.getLayoutParams();
        // Uses the same width rules as dlgPrimary. Here, though, closing or choosing No leaves the
        // switch as it is, and Yes runs the normal toggle path.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            int w = width / 3;
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
            params.width = screenDimensions.getWidth() * 85 / 100;

        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = screenDimensions.getWidth() * 90 / 100;
            int w = (int) (width / 2.9);
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
        } else {
            int w = (int) (width / 3.1);
            int h = height / 18;
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(w, h);
            params.width = screenDimensions.getWidth() * 90 / 100;
        }
        mRadiusMainLayout.setLayoutParams(params);
        TextView dialogTitle = dialog.findViewById(R.id.title);
        ImageView closeImg = dialog.findViewById(R.id.close_img);
        TextView dialogMessage = dialog.findViewById(R.id.tv_msg);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setText(activePosButton);
        Button btnNo = dialog.findViewById(R.id.btn_no);

        dialogTitle.setText("" + title);
        dialogMessage.setText("" + message);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onTokenResume(ApiCallType type) {
        // Only the app-list request is sent again here. Other call types are ignored.
        switch (type) {
            case GET_APPS:
                apiCallApps();
                break;
        }
    }
}
