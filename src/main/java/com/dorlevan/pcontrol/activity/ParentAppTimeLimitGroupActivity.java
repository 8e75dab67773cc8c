/*
 * Builds the parent's screen for creating or editing one app time-limit group for a kid: a label,
 * a daily minute limit, the weekdays it applies to, and the kid's apps it covers. An intent extra
 * picks the mode (group id 0 adds, any other id edits), and onCreate fills the widgets from the
 * local database through DBHandler. Apply validates the input, sends a POST for a new group or a
 * PUT for an existing one through UsersTask, then on success writes the same data to the local
 * database, notifies the kid's device and finishes with RESULT_OK. For an existing group, the
 * toggle button sends a separate enable/disable request and repeats it after a token refresh via
 * onTokenResume. The visibility of the apply button serves as the unsaved-changes flag that
 * onBackPressed checks before leaving.
 */
package com.dorlevan.pcontrol.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppTimeLimitAppsAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.callbacks.OnNumberListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.AppTimeGroupAddResponse;
import com.dorlevan.pcontrol.model.AppTimeLimitSetting;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class ParentAppTimeLimitGroupActivity extends BaseActivity implements View.OnClickListener, OnNumberListener, OnItemClickListener, NavigationAction, RefreshTokenResume {

    private static final String TAG = ParentAppTimeLimitActivity.class.getSimpleName();
    /**
     * labelGroupName holds the trimmed label captured in applyValidations and is reused for the
     * request body and both local database writes; extraGroupName is the label passed in by the
     * caller.
     */
    private String kidName, labelGroupName, extraGroupName;
    /**
     * timeSetTotalMins is the daily limit in minutes, and the hour/minute pair is the same value
     * split for the picker (135 minutes is hour 2, minute 15); featureId comes from the intent and
     * is sent with the enable call and updateKidFeature.
     */
    private int deviceId, kidServerId, timeSetTotalMins, timeSetDefaultHour, timeSetDefaultMinute, featureId;
    /**
     * Whether the editing controls and the adapter rows are active: true for a new group,
     * otherwise the group's stored or last confirmed enabled state.
     */
    private boolean isSettingEnable;
    private Context context;
    private Util util;
    private ArrayList<HashMap<Integer, String>> alAppTimeLimitSetting;

    /**
     * Ui elements
     */
    private DBHandler dbHandler;
    private RelativeLayout backButton, rlMain, rlSetTime, rl_add_app_time_limit_group;
    private TextView toolbarTitle, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;
    private TextView tvTimeSet, tvEnable;
    private EditText etGroupName;

    // Adapter
    private AppTimeLimitAppsAdapter appTimeLimitAppsAdapter;

    // Recycler view
    private RecyclerView rvAppTimeGroupAdd;

    // Lists
    private List<WeekDay> listSelectedDays;
    /**
     * Request payloads rebuilt from scratch on every apply: the ids of the checked apps, and one
     * entry per WeekDay constant holding either the limit in minutes or -1.
     */
    private List<Integer> listAppsForApi, listDaysForApi;

    // Buttons
    private Button btToggle, btApply, btDB;

    // Switch
    private SwitchCompat scKidAppTimeSetting;

    //Views
    private View incPb;

    //Linear Layout
    private LinearLayout llSetting, llAppTimeLimitGroupSetting, llAppTimeLimitGroupDisable;

    private ScreenDimensions screenDimensions;
    private C2CNotification c2CNotification;
    private final int FEATURE_ENABLE_CALL = 71;
    /**
     * Zero means add mode; any other value is the id of the group being edited and is used as the
     * key for every database query and for the request id.
     */
    private int extraGroupId;
    /**
     * Enabled state of the edited group as read from the local database in uiForEnableDisable.
     */
    private boolean isEnable;
    /**
     * Target state of the pending enable/disable request, kept in a field so onTokenResume can
     * resend the same value after a token refresh.
     */
    private boolean isEnableToggle = false;
    private int apiSelection = -1;

    /**
     * Starts empty so that applyButtonSetText, called in onCreate before fetchAppsFromLocal,
     * counts zero checked apps.
     */
    private List<AppEntryResponse> listApps = new ArrayList<>();
    private NavigationAlert navigationAlert;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_app_time_limit_group);
        context = this;

        // The order matters: views must be found and the intent read before any step that tests
        // extraGroupId or touches widgets.
        initObj();
        findId();
        getFromIntent();
        displayText();
        // In edit mode this may show the apply button, but the applyButtonSetText(-1) call below
        // hides it again because no apps are loaded yet, so a freshly opened group starts with no
        // pending changes.
        checkEnableDisable();
        setDefaultTime();
        setDefaultSelectedDays();
        applyButtonSetText(-1);

        // setup c2c notification
        c2CNotification = new C2CNotification(this, kidServerId, parentServerId);

        //ui
        clickListeners();
        // Attached after displayText has filled the label, so the prefilled name does not count as
        // an edit and does not reveal the apply button.
        changeListeners();
        dbVisibility();
        Util.sendGoogleScreenTracking(this, "PARENT_APP_TIME_SCREEN");
        rvSetup();
        // Runs last because it ends in setAdapter, which needs the RecyclerView's layout manager
        // and the enabled state set above.
        fetchAppsFromLocal();
    }

    public boolean isGroupEnabled() {
        return isEnable;
    }

    public int getExtraGroupId() {
        return extraGroupId;
    }

    public SwitchCompat getScKidAppTimeSetting() {
        return scKidAppTimeSetting;
    }

    public void setScKidAppTimeSetting(SwitchCompat scKidAppTimeSetting) {
        this.scKidAppTimeSetting = scKidAppTimeSetting;
    }

    private void checkEnableDisable() {
        // A group that does not exist yet has no server-side enabled state to toggle, so the whole
        // settings block with the switch is hidden.
        if (extraGroupId == 0) {
            llSetting.setVisibility(View.GONE);
        } else {
            uiForEnableDisable();
        }
    }

    /**
     * Re-reads the enabled flag from the database, so after a successful toggle it reflects the
     * status just written by updateAppTimeLimitGroupStatus. It then greys out (alpha 0.5) and
     * disables the time row, the day labels and the label field, or restores them.
     */
    private void uiForEnableDisable() {
        isEnable = dbHandler.isAppTimeLimitGroupEnabled(kidServerId, parentServerId, extraGroupId);
        isSettingEnable = isEnable;
        scKidAppTimeSetting.setChecked(isSettingEnable);
        if (scKidAppTimeSetting.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            llAppTimeLimitGroupDisable.setVisibility(View.GONE);
            rlSetTime.setEnabled(true);
            weekDaysEnableDisableStatus(true);
            etGroupName.setEnabled(true);
            if (btApply.getVisibility() == View.GONE) {
                btApply.setVisibility(View.VISIBLE);
            }
            llAppTimeLimitGroupSetting.setAlpha(1.0f);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            llAppTimeLimitGroupDisable.setVisibility(View.VISIBLE);
            rlSetTime.setEnabled(false);
            weekDaysEnableDisableStatus(false);
            etGroupName.setEnabled(false);
            if (btApply.getVisibility() == View.VISIBLE) {
                btApply.setVisibility(View.GONE);
            }
            llAppTimeLimitGroupSetting.setAlpha(0.5f);
        }
        // Null during onCreate, where setAdapter applies the flag itself; after a toggle it makes
        // the rows re-render with the new enabled state.
        if (appTimeLimitAppsAdapter != null) {
            appTimeLimitAppsAdapter.setFeatureEnable(isSettingEnable);
            appTimeLimitAppsAdapter.notifyDataSetChanged();
        }
    }

    private void weekDaysEnableDisableStatus(boolean isEnable) {
        tvMonday.setEnabled(isEnable);
        tvTuesday.setEnabled(isEnable);
        tvWednesday.setEnabled(isEnable);
        tvThursday.setEnabled(isEnable);
        tvFriday.setEnabled(isEnable);
        tvSaturday.setEnabled(isEnable);
        tvSunday.setEnabled(isEnable);
    }

    private void changeListeners() {
        etGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the label of an existing group counts as an unsaved change; for a
                // new group the apply button is driven only by the checked-app count.
                if (extraGroupId != 0) {
                    btApplyVisibility(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // set already selected day numbers
    private void setDefaultSelectedDays() {
        if (extraGroupId != 0) {
            // Loads the saved days of the edited group and paints each one blue. The null fallback
            // keeps dayClicked and checkDayAlreadySelected from failing when nothing is stored.
            listSelectedDays = dbHandler.getSelectedDays(kidServerId, parentServerId, extraGroupId);
            if (listSelectedDays == null) listSelectedDays = new ArrayList<>();
            if (listSelectedDays != null) {
                for (WeekDay i : listSelectedDays) {
                    Log.i(TAG, "day: " + i);
                    switch (i) {
                        case Monday:
                            tvMonday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Tuesday:
                            tvTuesday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Wednesday:
                            tvWednesday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Thursday:
                            tvThursday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Friday:
                            tvFriday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Saturday:
                            tvSaturday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;

                        case Sunday:
                            tvSunday.setTextColor(getResources().getColor(R.color.blue_color));
                            break;
                    }
                }
            }
        } else {
            // New group: every day starts unselected, shown in the default tab text colour, with
            // listSelectedDays left empty from initObj.
            tvMonday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvTuesday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvWednesday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvThursday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvFriday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvSaturday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            tvSunday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
        }
    }

    // set default time when group is clicked to see further
    private void setDefaultTime() {
        if (extraGroupId != 0) {
            // The stored total is split for the picker and the label, for example 95 minutes
            // becomes hour 1, minute 35.
            timeSetTotalMins = dbHandler.getTimeOfGroup(kidServerId, parentServerId, extraGroupId);
            timeSetDefaultHour = timeSetTotalMins / 60;
            timeSetDefaultMinute = timeSetTotalMins % 60;
            tvTimeSet.setText(Util.convertDate(timeSetDefaultHour) + ":" + Util.convertDate(timeSetDefaultMinute));
        } else {
            // Zero time for a new group means applyValidations rejects it until a time is picked.
            timeSetTotalMins = 0;
            timeSetDefaultHour = 0;
            timeSetDefaultMinute = 0;
        }
    }

    private void rvSetup() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvAppTimeGroupAdd.setLayoutManager(linearLayoutManager);
    }

    /**
     * Builds the app list shown in the adapter, leaving out apps already assigned to another
     * group. In edit mode the apps of this group stay in the list and are pre-checked.
     */
    private void fetchAppsFromLocal() {
        listApps = dbHandler.getApps(kidServerId, parentServerId, deviceId);

        if (extraGroupId == 0) {
            // Add mode: every app that belongs to any group is removed, so a new group can only
            // take unassigned apps.
            List<Integer> blockAppId = dbHandler.getBlockAppsInGroups(kidServerId, parentServerId);
            if (blockAppId != null) {
                // Iterator.remove is used because removing from listApps inside a for-each loop
                // would throw ConcurrentModificationException; the inner break stops after the
                // first matching id.
                Iterator<AppEntryResponse> appEntryResponseIterator = listApps.iterator();
                while (appEntryResponseIterator.hasNext()) {
                    AppEntryResponse appEntryResponse = appEntryResponseIterator.next();
                    for (int i : blockAppId) {
                        if (i == appEntryResponse.getId()) {
                            appEntryResponseIterator.remove();
                            break;
                        }
                    }
                }
            }
        } else {
            // Edit mode: only apps held by other groups are excluded, which keeps this group's own
            // apps selectable.
            List<Integer> blockAppId = dbHandler.getBlockAppsInGroupsExceptParticularGroup(kidServerId, parentServerId, extraGroupId);
            if (blockAppId != null) {
                Iterator<AppEntryResponse> appEntryResponseIterator = listApps.iterator();
                while (appEntryResponseIterator.hasNext()) {
                    AppEntryResponse appEntryResponse = appEntryResponseIterator.next();
                    for (int i : blockAppId) {
                        if (i == appEntryResponse.getId()) {
                            appEntryResponseIterator.remove();
                            break;
                        }
                    }
                }
            }

            // check selected apps
            List<Integer> selectedAppsId = dbHandler.getSelectedAppsInGroup(kidServerId, parentServerId, extraGroupId);
            // Marks each remaining app whose id is in this group as checked; selectedApps later
            // turns these checked flags into the request's app list.
            if (selectedAppsId != null) {
                for (AppEntryResponse appEntryResponse : listApps) {
                    for (int i : selectedAppsId) {
                        if (i == appEntryResponse.getId()) {
                            appEntryResponse.setChecked(true);
                            break;
                        }
                    }
                }
            }
            Log.i(TAG, "listApps: " + listApps);
        }
        setAdapter();
    }

    /**
     * Replaces any earlier adapter with a fresh one over listApps, registering this activity for
     * the count change and item callbacks. The count callback drives the apply button through
     * onNumberChange.
     */
    void setAdapter() {
        if (appTimeLimitAppsAdapter != null) {
            appTimeLimitAppsAdapter.notifyItemRangeRemoved(0, appTimeLimitAppsAdapter.getItemCount());
            appTimeLimitAppsAdapter = null;
        }
        appTimeLimitAppsAdapter = new AppTimeLimitAppsAdapter(this, kidServerId, deviceId, listApps, extraGroupId);
        // A new group is always editable; an existing one is editable only while enabled.
        isSettingEnable = extraGroupId == 0 || isEnable;
        appTimeLimitAppsAdapter.setFeatureEnable(isSettingEnable);
        appTimeLimitAppsAdapter.setOnNumberListener(this);
        appTimeLimitAppsAdapter.setOnItemClickListener(this);
        rvAppTimeGroupAdd.setAdapter(appTimeLimitAppsAdapter);
    }

    private boolean isDbVisibleForThis = false;

    /**
     * check for db visibility
     **/
    private void dbVisibility() {
        // The database button appears only when both the global constant and the per-screen flag
        // are true.
        if (Constant.IS_DB_VISIBLE) {
            if (isDbVisibleForThis) {
                btDB.setVisibility(View.VISIBLE);
            } else {
                btDB.setVisibility(View.GONE);
            }
        } else {
            btDB.setVisibility(View.GONE);
        }
    }

    private void clickListeners() {
        btToggle.setOnClickListener(this);
        btDB.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tvMonday.setOnClickListener(this);
        tvTuesday.setOnClickListener(this);
        tvWednesday.setOnClickListener(this);
        tvThursday.setOnClickListener(this);
        tvFriday.setOnClickListener(this);
        tvSaturday.setOnClickListener(this);
        tvSunday.setOnClickListener(this);
        rlSetTime.setOnClickListener(this);
        btApply.setOnClickListener(this);
    }


    /**
     * Each missing int extra falls back to 0, so an intent without extra_group_id opens the screen
     * in add mode; the name extras may be null.
     */
    private void getFromIntent() {
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        kidServerId = getIntent().getIntExtra("extra_kid_server_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        extraGroupId = getIntent().getIntExtra("extra_group_id", 0);
        extraGroupName = getIntent().getStringExtra("extra_group_name");
    }

    private void initObj() {
        dbHandler = AppController.getDBHandler();
        util = new Util(this);
        screenDimensions = new ScreenDimensions(context);
        listSelectedDays = new ArrayList<>();
        listAppsForApi = new ArrayList<>();
        listDaysForApi = new ArrayList<>();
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
        rvAppTimeGroupAdd = findViewById(R.id.rv_app_time_limit_apps);
        // Fixed size and disabled nested scrolling let the list scroll together with its parent
        // layout; rvSetup later swaps this layout manager for an explicit vertical one.
        rvAppTimeGroupAdd.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvAppTimeGroupAdd.setLayoutManager(linearLayoutManager);
        rvAppTimeGroupAdd.setNestedScrollingEnabled(false);
        rl_add_app_time_limit_group = findViewById(R.id.rl_add_app_time_limit_group);
        tvMonday = findViewById(R.id.tv_monday);
        tvTuesday = findViewById(R.id.tv_tuesday);
        tvWednesday = findViewById(R.id.tv_wednesday);
        tvThursday = findViewById(R.id.tv_thursday);
        tvFriday = findViewById(R.id.tv_friday);
        tvSaturday = findViewById(R.id.tv_saturday);
        tvSunday = findViewById(R.id.tv_sunday);
        rlSetTime = findViewById(R.id.rl_set_time);
        btApply = findViewById(R.id.bt_apply);
        etGroupName = findViewById(R.id.et_group_name);
        tvTimeSet = findViewById(R.id.tv_time_set);
        llSetting = findViewById(R.id.ll_setting);
        llAppTimeLimitGroupSetting = findViewById(R.id.ll_app_time_limit_group_setting);
        llAppTimeLimitGroupDisable = findViewById(R.id.ll_app_time_limit_group_disable);
    }

    private void displayText() {
        displayTitle();
        if (extraGroupId != 0) {
            // The stored label is prefilled only when editing; a new group starts with an empty
            // field, which applyValidations rejects.
            etGroupName.setText(extraGroupName);
        }
    }

    private void displayTitle() {
        // Add mode shows only the schedule string; edit mode prefixes it with the group name.
        if (extraGroupId == 0) {
            toolbarTitle.setText(getStr(R.string.schedule));
        } else {
            toolbarTitle.setText(extraGroupName + " " + getStr(R.string.schedule));
        }
    }

    /**
     * Shared by back, toggle and apply, so a tap on any one of them blocks all three for two
     * seconds.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Ignores taps within 2000 ms of the last guarded tap, measured on the
                // elapsedRealtime clock, which is unaffected by wall-clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
                break;

            case R.id.bt_db:
                Intent dbmanager = new Intent(this, AndroidDatabaseManager.class);
                startActivity(dbmanager);
                break;

            case R.id.bt_toggle:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The connectivity check runs before the request is built; offline, only an error
                // snackbar appears and the switch is left unchanged.
                if (util.isConnectingToInternet()) {
                    scFeatureStatusAction();
                } else {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;

            case R.id.rl_set_time:
                showTimePicker();
                break;

            case R.id.tv_monday:
                dayClicked(WeekDay.Monday);
                break;

            case R.id.tv_tuesday:
                dayClicked(WeekDay.Tuesday);
                break;

            case R.id.tv_wednesday:
                dayClicked(WeekDay.Wednesday);
                break;

            case R.id.tv_thursday:
                dayClicked(WeekDay.Thursday);
                break;

            case R.id.tv_friday:
                dayClicked(WeekDay.Friday);
                break;

            case R.id.tv_saturday:
                dayClicked(WeekDay.Saturday);
                break;

            case R.id.tv_sunday:
                dayClicked(WeekDay.Sunday);
                break;

            case R.id.bt_apply:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                applyValidations();
                break;
        }
    }

    /**
     * Flips one day's selection: it paints the label default or blue and removes or adds the
     * WeekDay, so a day can never be in listSelectedDays twice through taps.
     */
    private void dayClicked(WeekDay day) {
        switch (day) {
            case Monday:
                if (checkDayAlreadySelected(WeekDay.Monday)) {
                    // deselect if already selected
                    tvMonday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Monday);
                } else {
                    // if not selected add
                    tvMonday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Monday);
                }
                break;

            case Tuesday:
                if (checkDayAlreadySelected(WeekDay.Tuesday)) {
                    // deselect if already selected
                    tvTuesday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Tuesday);
                } else {
                    // if not selected add
                    tvTuesday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Tuesday);
                }
                break;

            case Wednesday:
                if (checkDayAlreadySelected(WeekDay.Wednesday)) {
                    tvWednesday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Wednesday);
                } else {
                    tvWednesday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Wednesday);
                }
                break;

            case Thursday:
                if (checkDayAlreadySelected(WeekDay.Thursday)) {
                    // deselect if already selected
                    tvThursday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Thursday);
                } else {
                    // if not selected add
                    tvThursday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Thursday);
                }
                break;
            case Friday:
                if (checkDayAlreadySelected(WeekDay.Friday)) {
                    tvFriday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Friday);
                } else {
                    tvFriday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Friday);
                }
                break;

            case Saturday:
                if (checkDayAlreadySelected(WeekDay.Saturday)) {
                    // deselect if already selected
                    tvSaturday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Saturday);
                } else {
                    // if not selected add
                    tvSaturday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Saturday);
                }
                break;

            case Sunday:
                if (checkDayAlreadySelected(WeekDay.Sunday)) {
                    tvSunday.setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
                    listSelectedDays.remove(WeekDay.Sunday);
                } else {
                    tvSunday.setTextColor(getResources().getColor(R.color.blue_color));
                    listSelectedDays.add(WeekDay.Sunday);
                }
                break;
        }
        // In edit mode any day change counts as an unsaved change and reveals the apply button.
        if (extraGroupId != 0) {
            btApplyVisibility(true);
        }
    }

    /**
     * Linear scan by identity, which is enough for enum constants; an empty list returns false.
     */
    private boolean checkDayAlreadySelected(WeekDay day) {
        boolean isSelected = false;
        for (WeekDay i : listSelectedDays) {
            if (i == day) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    private void applyValidations() {
        // Recomputes the total from the picker fields, for example 2 h 15 m gives 135. The checks
        // run in order: time, then days, then label, so only the first failure is shown.
        timeSetTotalMins = (timeSetDefaultHour * 60) + timeSetDefaultMinute;
        labelGroupName = etGroupName.getText().toString().trim();

        // A picked time of 00:00 gives 0 minutes and is rejected; in 24-hour mode the largest
        // value is 23:59, or 1439 minutes.
        if (timeSetTotalMins == 0) {
            displayValidationWarning(getResources().getString(R.string.time_set_validation));
        } else if (listSelectedDays.size() < 1) {
            displayValidationWarning(getResources().getString(R.string.days_validation));
        } else if (labelGroupName.isEmpty()) {
            displayValidationWarning(getResources().getString(R.string.label_validation));
        } else if (labelGroupName.length() > 0) {
            attemptApply();
        } else {
            displayValidationWarning(getResources().getString(R.string.label_validation));
        }
    }

    private void attemptApply() {
        // Both payload lists are cleared first so that a retry after a failed request does not
        // append duplicates.
        listDaysForApi.clear();
        listAppsForApi.clear();
        selectedApps();
        daysValues();
        Log.i(TAG, "Set Time: " + timeSetTotalMins);
        Log.i(TAG, "Repeat: " + listSelectedDays);
        Log.i(TAG, "selectedApps: " + listApps);
        Log.i(TAG, "Label: " + labelGroupName);

        // The same validated data goes to a POST when adding and to a PUT keyed by extraGroupId
        // when editing.
        if (extraGroupId == 0) { // add
            apiCallForAddGroup();
        } else { // edit
            apiCallForEditGroup();
        }
    }

    private void apiCallForEditGroup() {
        // The request carries extraGroupId as its id because extraGroupId is non-zero on this
        // path.
        AppTimeLimitSetting appTimeLimitSetting = makeRequestForAdd();
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // execute the api call
            // creating the retrofit api service
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            // A NoContent result means the server accepted the update; any other object leaves the
            // local database untouched and only hides the progress view.
            Call<ApiResponse<NoContent>> callAddGroup = apiService.putAppTimeLimitSettingParent(kidServerId, appTimeLimitSetting);
            UsersTask usersTask = new UsersTask(callAddGroup, this, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object object) {
                    incPb.setVisibility(View.GONE);
                    Log.i(TAG, "response: " + object);
                    if (object instanceof NoContent) {
                        Log.i(TAG, "extraGroupId: " + extraGroupId);
                        // The server's update timestamp is stored through updateKidFeature before
                        // the group rows change; it is unboxed directly, so the response is
                        // expected to carry one.
                        Long kidUpdatedDate = ((NoContent) object).getUpdateTimestamp();
                        dbHandler.updateKidFeature(kidServerId, 1, parentServerId, featureId, kidUpdatedDate.longValue());
                        fillInLocalDbForEdit();
                        // The kid's device is notified only after the local database matches what
                        // the server accepted.
                        c2CNotification.c2CNotifyToKid();
                    }
                }
            });
            usersTask.call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private void apiCallForAddGroup() {
        AppTimeLimitSetting appTimeLimitSetting = makeRequestForAdd();
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // execute the api call
            // creating the retrofit api service
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            // A new group gets its id from the server response, and that id becomes the key for
            // every local row inserted afterward.
            Call<ApiResponse<AppTimeGroupAddResponse>> callAddGroup = apiService.postAppTimeLimitSettingParent(kidServerId, appTimeLimitSetting);
            UsersTask usersTask = new UsersTask(callAddGroup, this, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object object) {
                    incPb.setVisibility(View.GONE);
                    Log.i(TAG, "response: " + object);
                    if (object instanceof AppTimeGroupAddResponse) {
                        AppTimeGroupAddResponse appTimeGroupAddResponse = ((AppTimeGroupAddResponse) object);
                        // The server returns the id as a Long, which is narrowed to int for the
                        // local tables; values above Integer.MAX_VALUE would wrap.
                        int groupId = (int) appTimeGroupAddResponse.getId().longValue();
                        Log.i(TAG, "groupId: " + groupId);
                        Long defaultDate = appTimeGroupAddResponse.getUpdateTimestamp();
                        dbHandler.updateKidFeature(kidServerId, 1, parentServerId, featureId, defaultDate.longValue());
                        fillInLocalDbForAdd(groupId);
                        c2CNotification.c2CNotifyToKid();
                    }
                }
            });
            usersTask.call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    // fill in local db when added from server
    private void fillInLocalDbForAdd(int groupId) {
        // Inserts the group row marked enabled (1), matching the enabled flag sent in the request.
        dbHandler.insertAppTimeLimitGroup(kidServerId, parentServerId, groupId, labelGroupName, 1);

        for (Integer app : listAppsForApi) {
            dbHandler.insertAppTimeLimitGroupApps(kidServerId, parentServerId, groupId, app);
        }

        // One day row is written for every WeekDay constant, not just the selected ones: selected
        // days hold the limit in minutes and the others hold -1, mirroring daysValues.
        for (WeekDay day : WeekDay.values()) {
            int dayValue = day.getValue();
            int setTime = -1;
            if (checkDayAlreadySelected(day)) { // selected
                setTime = timeSetTotalMins;
            } else { // not selected
                setTime = -1;
            }
            dbHandler.insertAppTimeLimitGroupDays(kidServerId, parentServerId, groupId, dayValue, setTime);
        }

        if (btApply.getVisibility() == View.VISIBLE) {
            btApplyVisibility(false);
        }
        // RESULT_OK with the nav_from extra tells the calling screen the group changed; finish
        // follows so the activity closes right after the write.
        setResult(RESULT_OK, new Intent().putExtra("nav_from", 11253));
        finish();
    }

    // fill in local db when made any changes
    private void fillInLocalDbForEdit() {
        // Edit mode forces the group back to enabled (1), matching the request body.
        dbHandler.updateAppTimeLimitGroup(kidServerId, parentServerId, extraGroupId, labelGroupName, 1);

        // apps
        dbHandler.deleteAppTimeLimitGroupApps(kidServerId, parentServerId, extraGroupId);
        // The old app links are deleted first and then the current checked set is inserted, so
        // unchecked apps drop out of the group.
        for (Integer app : listAppsForApi) {
            dbHandler.insertAppTimeLimitGroupApps(kidServerId, parentServerId, extraGroupId, app);
        }

        // days
        for (WeekDay day : WeekDay.values()) {
            // Unlike the add path, the existing day rows are updated in place, one per WeekDay
            // constant, with the minutes or -1.
            int dayValue = day.getValue();
            int setTime = -1;
            if (checkDayAlreadySelected(day)) { // selected
                setTime = timeSetTotalMins;
            } else { // not selected
                setTime = -1;
            }
            dbHandler.updateAppTimeLimitGroupDays(kidServerId, parentServerId, extraGroupId, dayValue, setTime);
        }

        if (btApply.getVisibility() == View.VISIBLE) {
            btApplyVisibility(false);
        }
        setResult(RESULT_OK, new Intent().putExtra("nav_from", 11253));
        finish();
    }

    /**
     * Builds the body for both POST and PUT. The id is set only when editing, so a new group is
     * sent without one and the server assigns it.
     */
    private AppTimeLimitSetting makeRequestForAdd() {
        AppTimeLimitSetting appTimeLimitSetting = new AppTimeLimitSetting();
        int apiExtraGroupId = extraGroupId;
        long apiExtraGroupIdLong = apiExtraGroupId;
        if (apiExtraGroupId != 0) {
            appTimeLimitSetting.setId(apiExtraGroupIdLong);
        }
        appTimeLimitSetting.setName(labelGroupName);
        appTimeLimitSetting.setApps(listAppsForApi);
        appTimeLimitSetting.setDays(listDaysForApi);
        // stored as enabled on this phone too (fillInLocalDbForAdd/ForEdit)
        appTimeLimitSetting.setEnabled(true);

        return appTimeLimitSetting;
    }

    /**
     * Appends one value per WeekDay constant in declaration order: timeSetTotalMins for a selected
     * day and -1 otherwise. With a 90-minute limit and two selected days, the list holds two 90s
     * and -1 for every other constant.
     */
    private void daysValues() {
        for (WeekDay i : WeekDay.values()) {
            if (checkDayAlreadySelected(i)) {
                listDaysForApi.add(timeSetTotalMins);
            } else {
                listDaysForApi.add(-1);
            }
        }
    }

    /**
     * Collects ids of the checked apps in list order; the list can be empty, since no validation
     * requires at least one app.
     */
    private void selectedApps() {
        for (AppEntryResponse appEntryResponse : listApps) {
            if (appEntryResponse.isChecked()) {
                listAppsForApi.add(appEntryResponse.getId());
            }
        }
    }

    private void displayValidationWarning(String msg) {
        util.showSnackBottomWarning(rlMain, msg, 0);
    }

    /**
     * Opens a 24-hour picker that starts at the current hour and minute; the total in minutes is
     * not recomputed here but in applyValidations.
     */
    private void showTimePicker() {
        // theme 3 is the holo light dialog theme
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                3,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Only the split fields change here, so cancelling the dialog keeps the
                        // previous values.
                        timeSetDefaultHour = hourOfDay;
                        timeSetDefaultMinute = minute;
                        tvTimeSet.setText(Util.convertDate(timeSetDefaultHour) + ":" + Util.convertDate(timeSetDefaultMinute));
                        // A new time on an existing group counts as an unsaved change.
                        if (extraGroupId != 0) {
                            btApplyVisibility(true);
                        }
                    }
                },
                timeSetDefaultHour, timeSetDefaultMinute, true) {
        };
        timePickerDialog.show();
    }

    private void scFeatureStatusAction() {
        // The target state is the opposite of the current switch; the switch itself is left
        // unchanged until the server confirms the change in apiCallForEnableDisable.
        isEnableToggle = !scKidAppTimeSetting.isChecked();
        if (scKidAppTimeSetting.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_TIME_LIMIT_SCREEN", "APP_TIME_LIMIT_DISABLE");
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(this, "PARENT_APP_TIME_LIMIT_SCREEN", "APP_TIME_LIMIT_ENABLE");
        }
        apiCallForEnableDisable(isEnableToggle);
    }

    /**
     * Sends the enabled flag for this group. Passing this activity and FEATURE_ENABLE to call lets
     * a token refresh resume through onTokenResume.
     */
    private void apiCallForEnableDisable(boolean isEnableDisable) {
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // creating the retrofit api service
            Call<ApiResponse> featureEnableCall = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                    .putAppTimeLimitGroupEnable(kidServerId, featureId, extraGroupId, new FeatureEnableRequest(isEnableDisable));
            UsersTask usersTaskEnable = new UsersTask(featureEnableCall, this, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object object) {
                    incPb.setVisibility(View.GONE);

                    // A null result only hides the progress view, without the retry snackbar that
                    // other unexpected results get.
                    if (object == null) {
                        return;
                    }

                    if (object instanceof NoContent) {
                        // On success the switch, the local status row (1 or 0) and the label all
                        // follow isEnableToggle, and uiForEnableDisable then re-reads the status
                        // from the database.
                        isSettingEnable = isEnableToggle;
                        scKidAppTimeSetting.setChecked(isEnableToggle);
                        dbHandler.updateAppTimeLimitGroupStatus(kidServerId, isEnableToggle ? 1 : 0, parentServerId, extraGroupId);
                        if (isEnableToggle) {
                            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
                            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
                        } else {
                            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
                            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
                        }
                        // send notification to kid
                        c2CNotification.c2CNotifyToKid();
                        uiForEnableDisable();
                    } else {
                        util.showSnack(rlMain, getStr(R.string.try_again), 0);
                    }
                }
            });
            usersTaskEnable.call(ApiCallType.FEATURE_ENABLE, this);
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);

        }
    }

    private void hideSofttKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called by the adapter when its count changes; any value other than -1 reveals the apply
     * button in edit mode.
     */
    @Override
    public void onNumberChange(int num) {
        applyButtonSetText(num);
    }

    @Override
    public void onItemClick(Object o) {

    }

    /**
     * Only the enable/disable call registers for resume, so it is the only request repeated after
     * a token refresh.
     */
    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        if (apiCallType == ApiCallType.FEATURE_ENABLE) {
            apiCallForEnableDisable(isEnableToggle);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible apply button means pending edits, so the user must confirm through the
        // NavigationAlert before yes() leaves; no() just closes the dialog.
        if (btApply.getVisibility() == View.VISIBLE) {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.app_blocker_warning_msg));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        } else {
            goBack();
        }
    }

    /**
     * Sets RESULT_OK before the default back handling finishes the activity, then plays the
     * slide-out animation.
     */
    private void goBack() {
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    @Override
    public void yes() {
        navigationAlert.dismissDialog();
        goBack();
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }

    private void applyButtonSetText(int count) {
        // The button shows whenever at least one app is checked. In edit mode any real count
        // change (not the -1 passed from onCreate) also shows it, even when the count is zero.
        int blockApp = getBlockAppCount();
        if (blockApp > 0) {
            btApplyVisibility(true);
        } else {
            btApplyVisibility(false);
        }
        if (extraGroupId != 0) {
            if (count != -1) {
                btApplyVisibility(true);
            }
        }
        btApply.setText(getResources().getString(R.string.apply) + " (" + blockApp + ") ");
    }

    /**
     * Counts the checked rows in listApps; it returns 0 while the list is still empty during
     * onCreate.
     */
    private int getBlockAppCount() {
        int blockApp = 0;
        for (AppEntryResponse appEntryResponse : listApps) {
            if (appEntryResponse.isChecked()) {
                blockApp++;
            }
        }
        return blockApp;
    }

    /**
     * Refreshes the label count on every call so that the text stays in step with the checked
     * apps, whichever way visibility goes.
     */
    private void btApplyVisibility(boolean isVisible) {
        int blockApp = getBlockAppCount();
        btApply.setText(getResources().getString(R.string.apply) + " (" + blockApp + ") ");
        if (isVisible) {
            btApply.setVisibility(View.VISIBLE);
        } else {
            btApply.setVisibility(View.GONE);
        }
    }

    private void llAppTimeLimitGroupSettingVisibility(boolean isVisible) {
    }
}
