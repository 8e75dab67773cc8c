/*
 * Shows a parent the app time limit groups stored locally for one kid device, and lets them turn
 * the feature on or off through the server, open a group to edit or create it, and delete a group.
 * onCreate reads the kid, feature and device from the intent, then refreshAssign reloads the
 * groups from DBHandler and sets which sections show and how dimmed they are from isDeviceAssigned
 * and the switch state. Server calls run through UsersTask: the feature toggle reports back to
 * this activity's onTaskComplete, keyed by apiSelection, while the app fetch and group delete use
 * their own listeners. After the server confirms a change, the local database is updated, the kid
 * device is notified through C2CNotification and the screen is redrawn. A broadcast receiver,
 * registered in initObj and unregistered in onDestroy, redraws the screen when the device
 * assignment changes.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppTimeLimitGroupsAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Acts as listener for view clicks, for completion of the feature call, for a token refresh that
 * resumes a call, and for row taps and long presses passed up by the groups adapter.
 */
public class ParentAppTimeLimitActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume, AppTimeLimitGroupsAdapter.ViewHolderClick {
    private static final String TAG = ParentAppTimeLimitActivity.class.getSimpleName();
    private Context context;
    private Button btToggle, btDB;
    private TextView toolbarTitle, tvEnable, tvGroupNotAdded, tvHowLink;
    private String kidName;
    private DBHandler dbHandler;
    private Dialog dialog;
    private Util util;
    private View incPb;
    private RecyclerView rvAppTimeGroups;
    private AppTimeLimitGroupsAdapter appTimeLimitGroupsAdapter;
    private RelativeLayout rlMain, backButton, rlAddAppTimeLimitGroup;
    private boolean isDBVisible;
    /**
     * apiSelection starts at -1, so onTaskComplete ignores results until apiCall sets it to
     * FEATURE_ENABLE_CALL; REQUEST_ADD_GROUP is the request code that onActivityResult matches.
     */
    private int kidServerId, deviceId, featureId, apiSelection = -1, REQUEST_ADD_GROUP = 2053;
    private final int FEATURE_ENABLE_CALL = 71;
    /**
     * Shared debounce for the link text and for group row taps: a tap less than 2000 ms after the
     * last accepted one is dropped, whichever of the two it lands on.
     */
    private long mLastClickTime = 0;
    /**
     * isEnable is the status passed in the intent; isSettingEnable is the last status the server
     * confirmed and gates row taps; isDeviceAssigned decides which sections are shown.
     */
    private boolean isEnable, isDeviceAssigned, isSettingEnable;
    private SwitchCompat scKidAppTimeSetting;
    /**
     * Each element is a map with a single group id to group name entry, read by rvItemClick; list
     * positions match adapter rows.
     */
    private ArrayList<HashMap<Integer, String>> alAppTimeLimitSetting;
    private C2CNotification c2CNotification;
    private RelativeLayout llAppTimeLimitSetting;
    private LinearLayout llGroupNotAdded, llLinkingNotDone, llSetting, llAppTimeLimitDisable;
    /**
     * Holds the status requested by the latest toggle, so the success handler and the token resume
     * both use the same value.
     */
    private boolean isEnableToggle = false;
    private ScreenDimensions screenDimensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_app_time);
        context = this;
        // initObj runs after context is set because ScreenDimensions is built from it; it also
        // registers the refresh receiver.
        initObj();
        findId();
        // The title needs toolbarTitle, which findId has just looked up.
        displayText();
        getFromIntent();
        // Built after getFromIntent so kidServerId holds the intent value rather than 0.
        c2CNotification = new C2CNotification(this, kidServerId, parentServerId);
        // The switch is set from the intent status before refreshAssign reads isChecked to choose
        // labels, messages and dimming.
        checkKidAppTime();
        clickListeners();
        dbVisibility();
        Util.sendGoogleScreenTracking(this, "PARENT_APP_TIME_SCREEN");
        refreshAssign();
        // Apps are fetched only for an assigned device with no apps stored for this kid, parent
        // and device; otherwise the stored rows are used as they are.
        if (isDeviceAssigned && !dbHandler.existApps(kidServerId, parentServerId, deviceId)) {
            fetchKidApps();
        }
    }

    /** Stores the kid's apps when no other screen has fetched them yet, so that a group can list them. */
    private void fetchKidApps() {
        // The response maps a device id to its app list; only the entry for this deviceId is
        // stored.
        Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> call = ApiClient.getClient(prefManager.getAccessToken())
                .create(ApiInterface.class).getAppsKid(kidServerId);
        new UsersTask(call, this, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object o) {
                // A result that is not a HashMap, or has no entry for this device, stores nothing
                // and leaves the screen as it was.
                List<AppEntryResponse> apps = o instanceof HashMap ? ((HashMap<Integer, List<AppEntryResponse>>) o).get(deviceId) : null;
                if (apps == null) return;
                for (AppEntryResponse app : apps) {
                    // A null icon is saved as an empty string; each row is tagged with kid, parent
                    // and device ids plus the category.
                    dbHandler.insertApps(app.getName(), app.getPackageId(), app.getIcon() == null ? "" : app.getIcon(), app.getId(),
                            kidServerId, parentServerId, deviceId, app.getCategory());
                }
                // Redraws so checkMoreGroupsCanMake counts the newly stored apps, which can bring
                // the add group button back.
                refreshAssign();
            }
        }).call();
    }

    /**
     * Driven only by the switch: when on, the disabled banner hides and the settings area and add
     * button are fully opaque; when off, the banner shows and both drop to half opacity.
     */
    private void uiForEnableDisable() {
        if (scKidAppTimeSetting.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            llAppTimeLimitDisable.setVisibility(View.GONE);
            llAppTimeLimitSetting.setAlpha(1);
            rlAddAppTimeLimitGroup.setAlpha(1);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            llAppTimeLimitDisable.setVisibility(View.VISIBLE);
            llAppTimeLimitSetting.setAlpha((float) 0.5);
            rlAddAppTimeLimitGroup.setAlpha((float) 0.5);
        }
    }

    /**
     * Order matters: showHideLinking makes the add button visible for an assigned device, then
     * showHideGroupList may hide it again through checkMoreGroupsCanMake; swapping them would
     * leave the button shown even when every app is already grouped.
     */
    private void refreshAssign() {
        rvSetup();
        getAppTimeLimitGroups();
        showHideLinking();
        showHideGroupList();
        uiForEnableDisable();
    }

    /**
     * Acts only for an assigned device; the unassigned layout is left to showHideLinking. With no
     * groups, the message asks to create one when the switch is on, or to enable the feature first
     * when it is off.
     */
    private void showHideGroupList() {
        if (isDeviceAssigned) {
            if (alAppTimeLimitSetting != null && alAppTimeLimitSetting.size() > 0) {
                rvAppTimeGroups.setVisibility(View.VISIBLE);
                llGroupNotAdded.setVisibility(View.GONE);
                checkMoreGroupsCanMake();
            } else {
                rvAppTimeGroups.setVisibility(View.GONE);
                llGroupNotAdded.setVisibility(View.VISIBLE);
                if (scKidAppTimeSetting.isChecked())
                    tvGroupNotAdded.setText(getString(R.string.no_group_created));
                else
                    tvGroupNotAdded.setText(getString(R.string.enable_feature_first));
            }
        }
    }

    /**
     * Hides the add button once the grouped app count reaches the device's app count: 12 apps with
     * 12 grouped hides it, 12 with 11 grouped shows it. The grouped count is read per kid and
     * parent, without the device id.
     */
    private void checkMoreGroupsCanMake() {
        int apps = dbHandler.getAppsCount(kidServerId, parentServerId, deviceId);
        int appsInGroups = dbHandler.getBlockAppsCountInGroups(kidServerId, parentServerId);
        if (appsInGroups >= apps) {
            rlAddAppTimeLimitGroup.setVisibility(View.GONE);
        } else {
            rlAddAppTimeLimitGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An unassigned device shows the linking prompt and hides the group list, settings and add
     * button.
     */
    private void showHideLinking() {
        if (isDeviceAssigned) {
            llLinkingNotDone.setVisibility(View.GONE);
            rvAppTimeGroups.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
            rlAddAppTimeLimitGroup.setVisibility(View.VISIBLE);
        } else {
            llLinkingNotDone.setVisibility(View.VISIBLE);
            rvAppTimeGroups.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            rlAddAppTimeLimitGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a fresh vertical, non-reversed layout manager on each refresh, replacing the one set in
     * findId.
     */
    private void rvSetup() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvAppTimeGroups.setLayoutManager(linearLayoutManager);
    }

    /**
     * The old list is cleared before the field is pointed at a new list from the database; the
     * previous adapter held that old list, and a new adapter is built right after.
     */
    private void getAppTimeLimitGroups() {
        if (alAppTimeLimitSetting != null) {
            alAppTimeLimitSetting.clear();
        }
        alAppTimeLimitSetting = dbHandler.getAppTimeLimitGroup(kidServerId, parentServerId);
        Log.i(TAG, "getAppTimeLimitGroups");
        setAdapter();
        showHideGroupList();
    }

    /**
     * Passes this activity as the row click handler, so taps come back to onClick(int) and long
     * presses to onLongClick.
     */
    void setAdapter() {
        appTimeLimitGroupsAdapter = new AppTimeLimitGroupsAdapter(this, kidServerId, parentServerId, alAppTimeLimitSetting, this);
        rvAppTimeGroups.setAdapter(appTimeLimitGroupsAdapter);
    }

    private void displayText() {
        displayTitle();
    }

    private void displayTitle() {
        toolbarTitle.setText(getStr(R.string.app_time_limit));
    }

    private void clickListeners() {
        btToggle.setOnClickListener(this);
        btDB.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rlAddAppTimeLimitGroup.setOnClickListener(this);
        tvHowLink.setOnClickListener(this);
    }

    private void dbVisibility() {
        // The database button shows only when both the global constant flag and this screen's
        // isDBVisible are true.
        if (Constant.IS_DB_VISIBLE && isDBVisible) {
            btDB.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
        }
    }

    private void initObj() {
        isDBVisible = false;
        dbHandler = AppController.getDBHandler();
        util = new Util(this);
        screenDimensions = new ScreenDimensions(context);
        // Listens for the refresh action handled by refreshReceiver; onDestroy unregisters it.
        registerReceiver(refreshReceiver, new IntentFilter("com.package.REFRESH_PARENT_APPS_LIST"));
    }

    private void findId() {
        toolbarTitle = findViewById(R.id.title_center_tv);
        scKidAppTimeSetting = findViewById(R.id.kid_app_time_setting_sc);
        btToggle = findViewById(R.id.bt_toggle);
        incPb = findViewById(R.id.inc_pb);
        rlMain = findViewById(R.id.rl_main);
        tvEnable = findViewById(R.id.tv_enable);
        btDB = findViewById(R.id.bt_db);
        backButton = findViewById(R.id.back_button);
        rvAppTimeGroups = findViewById(R.id.rv_app_time_groups);
        rvAppTimeGroups.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvAppTimeGroups.setLayoutManager(linearLayoutManager);
        rlAddAppTimeLimitGroup = findViewById(R.id.rl_add_app_time_limit_group);
        llLinkingNotDone = findViewById(R.id.ll_linking_not_done);
        llGroupNotAdded = findViewById(R.id.ll_group_not_added);
        tvGroupNotAdded = findViewById(R.id.tv_group_not_added);
        llSetting = findViewById(R.id.ll_setting);
        llAppTimeLimitSetting = findViewById(R.id.ll_app_time_limit_setting);
        llAppTimeLimitDisable = findViewById(R.id.ll_app_time_limit_disable);
        tvHowLink = findViewById(R.id.tv_how_link);
        // The link text is rendered from HTML in the string resource, read through getStr, so a
        // pipe may be appended.
        tvHowLink.setText(Html.fromHtml(getStr(R.string.how_link)));
    }

    private void getFromIntent() {
        // Missing extras fall back to 0 for the ids and false for the two flags.
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
    }

    /**
     * Copies the intent status into isSettingEnable and the switch, and dims the group list to
     * half opacity when the feature is off.
     */
    private void checkKidAppTime() {
        isSettingEnable = isEnable;
        scKidAppTimeSetting.setChecked(isEnable);
        if (scKidAppTimeSetting.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            rvAppTimeGroups.setAlpha(1);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            rvAppTimeGroups.setAlpha((float) 0.5);
        }
    }

    @Override
    public String getStr(int id) {
        // When Constant.isPipeEnable is set, a "|" is appended to the resource text, so "Alert"
        // becomes "Alert|"; otherwise the text is returned unchanged.
        if (Constant.isPipeEnable)
            return String.format("%s|", getString(id));
        else
            return String.format("%s", getString(id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // The toggle button drives the feature state; the switch itself gets no listener here
            // and only changes once the server confirms.
            case R.id.bt_toggle:
                if (util.isConnectingToInternet()) {
                    scFeatureStatusAction();
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.bt_db:
                startActivity(new Intent(this, AndroidDatabaseManager.class));
                break;
            case R.id.rl_add_app_time_limit_group:
                // Group id 0 and a null name open the group screen to create a new group.
                goToParentAppTimeLimitGroup(0, null);
                break;
            case R.id.tv_how_link:
                // Taps within 2000 ms of the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    startActivity(new Intent(this, AgreementActivity.class).putExtra("url_check", 7));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
        }
    }

    private void goToParentAppTimeLimitGroup(int groupId, String groupName) {
        Intent intent = new Intent(context, ParentAppTimeLimitGroupActivity.class);
        intent.putExtra("extra_kid_server_id", kidServerId);
        intent.putExtra("extra_feature_id", featureId);
        intent.putExtra("extra_kid_name", kidName);
        intent.putExtra("extra_kid_device_id", deviceId);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_group_name", groupName);
        // The result comes back to onActivityResult under REQUEST_ADD_GROUP.
        startActivityForResult(intent, REQUEST_ADD_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_GROUP) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int navigateFrom = data.getIntExtra("nav_from", 0);
                    // The list is reloaded only when the returned nav_from extra equals 11253; any
                    // other result, a cancel or a null intent leaves it as it is.
                    if (navigateFrom == 11253) {
                        getAppTimeLimitGroups();
                        Log.i(TAG, "group added");
                    }
                }
            }
        }
    }

    private void scFeatureStatusAction() {
        // Requests the opposite of the current switch state; the switch is not flipped here but in
        // onTaskComplete once the server answers.
        isEnableToggle = !scKidAppTimeSetting.isChecked();
        if (scKidAppTimeSetting.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_TIME_SCREEN", "APP_TIME_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_TIME_SCREEN", "APP_TIME_ENABLE");
        }
        // Previews the requested state while the call runs: an enabled feature being disabled dims
        // the list to 0.5, a disabled one being enabled brings it to full opacity.
        if (scKidAppTimeSetting.isChecked()) {
            rvAppTimeGroups.setAlpha((float) 0.5);
        } else {
            rvAppTimeGroups.setAlpha(1);
        }
        apiCall(isEnableToggle);
    }

    private void apiCall(boolean isEnabled) {
        if (util.isConnectingToInternet()) {
            apiSelection = FEATURE_ENABLE_CALL;
            incPb.setVisibility(View.VISIBLE);
            // The request body carries the requested status, true to enable and false to disable.
            Call<ApiResponse> callk = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).getFeatureEnableResponse(kidServerId, featureId, new FeatureEnableRequest(isEnabled));
            UsersTask usersTask = new UsersTask(callk, this, this);
            // Passing FEATURE_ENABLE and this activity as the resume handler means an expired
            // token leads to onTokenResume, which repeats this call.
            usersTask.call(ApiCallType.FEATURE_ENABLE, this);
        } else {
            // With no network, the list opacity goes back to match the unchanged switch, undoing
            // the preview.
            rvAppTimeGroups.setAlpha(scKidAppTimeSetting.isChecked() ? 1 : (float) 0.5);
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK whenever this screen is left with back.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    @Override
    public void onTokenResume(ApiCallType callType) {
        // The call that met the expired token is sent again.
        if (callType == ApiCallType.FEATURE_ENABLE) {
            // The stored isEnableToggle is used because the original argument is not passed back
            // on resume.
            apiCall(isEnableToggle);
        } else if (callType == ApiCallType.DELETE_APP_TIME_LIMIT_GROUP) {
            // deletingGroupId was saved by apiCallDeleteGroup for this repeat.
            apiCallDeleteGroup(deletingGroupId);
        }
    }

    @Override
    public void onTaskComplete(Object o) {
        // Progress hides and the opacity matches the switch on every completion, including a null
        // result, which leaves the switch unchanged.
        incPb.setVisibility(View.GONE);
        rvAppTimeGroups.setAlpha(scKidAppTimeSetting.isChecked() ? 1 : (float) 0.5);
        if (o == null) {
            return;
        }
        if (apiSelection == FEATURE_ENABLE_CALL) {
            // NoContent is the success result; any other object shows a try again message and
            // keeps the old state.
            if (o instanceof NoContent) {
                isSettingEnable = isEnableToggle;
                scKidAppTimeSetting.setChecked(isEnableToggle);
                rvAppTimeGroups.setAlpha(isEnableToggle ? 1 : (float) 0.5);
                // The local feature row is updated if it exists, otherwise inserted with 1 or 0
                // for the new state.
                if (dbHandler.existKidFeature(kidServerId, featureId, parentServerId))
                    dbHandler.updateKidFeature(kidServerId, isEnableToggle ? 1 : 0, parentServerId, featureId);
                else
                    dbHandler.insertKidFeature(kidServerId, isEnableToggle ? 1 : 0, parentServerId, featureId, 0);
                if (isEnableToggle) {
                    tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
                    util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
                } else {
                    tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
                    util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
                }
                // The kid device is notified, then refreshAssign redraws using the switch just
                // set.
                c2CNotification.c2CNotifyToKid();
                refreshAssign();
            } else {
                util.showSnack(rlMain, getStr(R.string.try_again), 0);
            }
        }
    }

    /**
     * from 1 opens the group editor, 2 asks to delete it, and any other value does nothing. An
     * empty map leaves id 0 and a null name, which would open the new group screen.
     */
    private void rvItemClick(HashMap<Integer, String> hmMap, int from) {
        int groupId = 0;
        String groupName = null;
        // each map holds a single entry: group id -> group name
        for (Map.Entry<Integer, String> item : hmMap.entrySet()) {
            groupId = (int) item.getKey();
            groupName = (String) item.getValue();
        }
        if (from == 1) {
            goToParentAppTimeLimitGroup(groupId, groupName);
        } else if (from == 2) {
            deleteDialog(groupId, groupName);
        }
    }

    @Override
    public void onClick(int position) {
        // Rows open only while the feature is confirmed enabled; otherwise a dialog offers to
        // enable it.
        if (isSettingEnable) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HashMap<Integer, String> hmMap = alAppTimeLimitSetting.get(position);
            rvItemClick(hmMap, 1);
        } else {
            dlgPrimary(getStr(R.string.alert), getStr(R.string.enable_feature), getStr(R.string.enable));
        }
    }

    @Override
    public void onLongClick(int position) {
        // Long press is not gated by isSettingEnable or the debounce.
        HashMap<Integer, String> hmMap = alAppTimeLimitSetting.get(position);
        rvItemClick(hmMap, 2);
    }

    /**
     * Uses a local dialog, not the field. Width is 85 percent of the screen when it is at least
     * 800 wide and at most 1280 high, otherwise 90 percent: 800 by 1280 gives 680, 720 by 1280
     * gives 648.
     */
    private void dlgPrimary(String title, String content, String btText) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout mainLayout = dialog.findViewById(R.id.radius_main_layout);
        LayoutParams params = (LayoutParams) mainLayout.getLayoutParams();
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            params.width = (screenDimensions.getWidth() * 85) / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = (screenDimensions.getWidth() * 90) / 100;
        } else {
            params.width = (screenDimensions.getWidth() * 90) / 100;
        }
        mainLayout.setLayoutParams(params);
        TextView tvTitle = dialog.findViewById(R.id.title);
        ImageView closeImg = dialog.findViewById(R.id.close_img);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setText(btText);
        tvTitle.setText(String.format("%s", title));
        tvMsg.setText(String.format("%s", content));
        closeImg.setOnClickListener(new View.OnClickListener() {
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
                    // The dialog opens only while the feature is off, so the toggle it starts
                    // requests enabling.
                    scFeatureStatusAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not cancelable by back or outside taps; only the close icon or the button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteDialog(int groupId, String groupName) {
        // Stored in the field so the listeners below dismiss this dialog.
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_app_time_limit_group_dialog);

        try {
            LinearLayout linearLayout = dialog.findViewById(R.id.delete_dialog);
            LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
            // Both branches give 90 percent, so a 1080 wide screen gets a 972 wide dialog.
            if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
                params.width = (screenDimensions.getWidth() * 90) / 100;
            } else {
                params.width = (screenDimensions.getWidth() * 90) / 100;
            }
            linearLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvHeader = dialog.findViewById(R.id.delete_header);
        TextView tvDelete = dialog.findViewById(R.id.tv_delete);
        TextView tvName = dialog.findViewById(R.id.delete_name);
        TextView tvTxt = dialog.findViewById(R.id.delete_exit);
        Button btnDelete = dialog.findViewById(R.id.delete_btn);
        ImageView closeImg = dialog.findViewById(R.id.close_img);
        tvDelete.setVisibility(View.GONE);
        tvName.setText(groupName + " " + context.getString(R.string.group_delete));
        tvHeader.setText(context.getString(R.string.delete_txt) + " " + groupName);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local group is removed only after the server answers with NoContent, not
                // when the dialog closes.
                apiCallDeleteGroup(groupId);
                dialog.dismiss();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(false);
        // Shown only when not already showing and the activity is not finishing; an exception from
        // show is caught and dropped.
        if (!dialog.isShowing()) {
            try {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Kept so onTokenResume can repeat a delete that met an expired token.
     */
    private int deletingGroupId;

    private void apiCallDeleteGroup(int groupId) {
        deletingGroupId = groupId;
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            Call<ApiResponse<NoContent>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).deleteAppTimeLimitGroup(kidServerId, groupId);
            UsersTask usersTask = new UsersTask(call, this, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object o) {
                    incPb.setVisibility(View.GONE);
                    if (o == null) {
                        return;
                    }
                    // Any result other than NoContent keeps the group in the local database.
                    if (o instanceof NoContent)
                        deleteGroupFromLocalDb(groupId);
                }
            });
            usersTask.call(ApiCallType.DELETE_APP_TIME_LIMIT_GROUP, this);
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void deleteGroupFromLocalDb(int groupId) {
        // Apps and days of the group are deleted before the group row itself, then the screen is
        // redrawn and the kid device is notified.
        dbHandler.deleteAppTimeLimitGroupApps(kidServerId, parentServerId, groupId);
        dbHandler.deleteAppTimeLimitGroupDays(kidServerId, parentServerId, groupId);
        dbHandler.deleteAppTimeLimitGroup(kidServerId, parentServerId, groupId);
        refreshAssign();
        c2CNotification.c2CNotifyToKid();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.package.REFRESH_PARENT_APPS_LIST")) {
                // A missing extra counts as unassigned; the redraw uses stored apps and does not
                // start fetchKidApps.
                isDeviceAssigned = intent.getBooleanExtra("extra_kid_is_device_assigned", false);
                refreshAssign();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initObj.
        unregisterReceiver(refreshReceiver);
    }

}
