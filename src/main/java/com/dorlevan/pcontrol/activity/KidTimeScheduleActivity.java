/*
 * Shows the time schedules of the kid picked on the parent dashboard. It builds a list of enabled
 * schedule records from the local database, one per access-item type, and shows them in a
 * RecyclerView or, when there are none, in an empty-state panel. It also reads the bed-time record
 * to show its from-to range and to colour the weekdays packed into its day bitmask. In onCreate,
 * findId must bind the views before fillData, setupViews and checkKidTime use them. The pair
 * fillData then setupViews is the refresh step, run again on a REFRESH_KID_TIME_SCHEDULE broadcast
 * or on an OK result for request 104.
 */
package com.dorlevan.pcontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KidScheduleAdapter;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.rest.TrackAppVersion;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the header views and as the adapter's row-click callback,
 * so both kinds of tap arrive in methods of this class.
 */
public class KidTimeScheduleActivity extends BaseActivity implements View.OnClickListener, KidScheduleAdapter.ScheduleRequestClick {
    public static final String REFRESH_KID_TIME_SCHEDULE = "refresh_kid_time_schedule";
    public static final String EXTRA_ACCESS_ITEM_TYPE_ID = "extra_access_type_id";
    public static final String EXTRA_ENABLE = "extra_enable";
    public static final String EXTRA_GO_BACK = "go_back";
    /**
     * Compared in onActivityResult; an OK result with this code triggers a list refresh.
     */
    private final int REQUEST_CODE = 104;
    /**
     * Filled only by checkKidTime, and only when a bed-time record exists; otherwise all six stay
     * 0.
     */
    int startDefaultHour, startDefaultMinute, endDefaultHour, endDefaultMinute, startTotalMins, endTotalMins;
    /**
     * Replaced, not refilled, on each fillData call, so the clear() there only empties the map
     * about to be discarded.
     */
    private HashMap<Integer, String> appAcessItemMappings = new HashMap<>();
    /**
     * The same list instance is cleared and refilled on each refresh and is handed to each new
     * adapter that setupViews creates.
     */
    private List<TimeRequest> timeScheduleArr = new ArrayList<>();
    private TextView toolbarTitle, tvBedTime, tvAppTime, titleCenterTV, noTimeSetTxt, tvFromTo;
    private TextView tvSetMonday, tvSetTuesday, tvSetWednesday, tvSetThursday, tvSetFriday, tvSetSaturday, tvSetSunday;
    private LinearLayout llBedTime, llAppTime;
    private RelativeLayout backRL, rlMain;
    private ImageView ivAppTimeNext, ivBedIcon, ivAppIcon;
    private Util util;
    private Context context;
    private int kidServerId, featureId;
    private String kidName;
    private Button btDB;
    private TextView tvKidMsg;
    private RelativeLayout rvTimeNo;
    private RecyclerView scheduleList;
    private LinearLayout llTimeSet;
    /**
     * The GO_BACK extra defaults to true, so a broadcast without it refreshes the screen in place;
     * only an explicit false sends the user back to the dashboard.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH_KID_TIME_SCHEDULE)) {
                if (intent.getBooleanExtra(EXTRA_GO_BACK, true)) {
                    fillData();
                    setupViews();
                } else {
                    onBackPressed();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_time_schedule);

        Thread.setDefaultUncaughtExceptionHandler(AppController.getInstance().uncaughtExceptionHandler);

        context = this;

        initObj();
        findId();
        fillData();
        setupViews();
        checkKidTime();
        clickListeners();
        dbVisibility();
        Util.sendGoogleScreenTracking(this, "KID_TIME_SCHEDULE_SCREEN");
        // Registered last, once the views are bound, so a refresh broadcast never reaches unbound
        // views; the matching unregister is in onDestroy.
        registerReceiver(refreshReceiver, new IntentFilter(REFRESH_KID_TIME_SCHEDULE));

    }

    /**
     * Rebuilds timeScheduleArr from the database for the selected kid and logged-in parent. A type
     * with no stored record is skipped, a record whose schedule is already requested is flagged
     * before the enabled check, and disabled records are dropped. The list follows the map's
     * iteration order, which a HashMap does not fix.
     */
    private void fillData() {
        appAcessItemMappings.clear();
        timeScheduleArr.clear();

        appAcessItemMappings = AccessItemType.getAccessType(this);

        for (Iterator<Map.Entry<Integer, String>> it = appAcessItemMappings.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, String> entry = it.next();
            int key = entry.getKey();
            TimeRequest timeRequest = dbHandler.getTimeSchedulerItem(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), key);

            if (timeRequest == null) {
                continue;
            }

            if (dbHandler.isScheduleRequested(key, FeatureId.AccessControl.getValue())) {
                timeRequest.setRequested(true);
            }

            if (timeRequest.getEnabled()) {
                timeScheduleArr.add(timeRequest);
            }
        }
    }

    /**
     * Looks up the RecyclerView and gives it a fresh layout manager on every call, so it is safe
     * to rerun after fillData. A non-empty list shows the list panel with a new adapter; an empty
     * list shows the no-time panel with the heading text instead.
     */
    private void setupViews() {
        scheduleList = (RecyclerView) findViewById(R.id.schedule_list);
        scheduleList.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        scheduleList.setLayoutManager(manager);

        if (timeScheduleArr.size() > 0) {
            tvKidMsg.setText(getStr(R.string.kid_time_set));
            rvTimeNo.setVisibility(View.GONE);
            llTimeSet.setVisibility(View.VISIBLE);
            scheduleList.setAdapter(new KidScheduleAdapter(this, timeScheduleArr, this));
        } else {
            tvKidMsg.setText(getStr(R.string.kid_time_heading));
            rvTimeNo.setVisibility(View.VISIBLE);
            llTimeSet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Enabled restores full colour and repaints the days from the stored bitmask; disabled greys
     * the label, icon, range and all seven days no matter which days are set.
     */
    private void bedTimeEnableDisable(boolean isBedTimeEnabled) {
        if (isBedTimeEnabled) {
            tvBedTime.setTextColor(getResources().getColor(R.color.txt_enable_black));
            ivBedIcon.setAlpha(1f);
            tvFromTo.setTextColor(getResources().getColor(R.color.colorPrimary));
            enableDays();
        } else {
            tvBedTime.setTextColor(getResources().getColor(R.color.txt_disable));
            ivBedIcon.setAlpha(0.5f);
            tvFromTo.setTextColor(getResources().getColor(R.color.txt_disable));
            disableDays();
        }
    }

    /**
     * The Constant.IS_DB_VISIBLE flag alone decides whether the button that opens
     * AndroidDatabaseManager is shown.
     */
    private void dbVisibility() {
        if (Constant.IS_DB_VISIBLE) {
            btDB.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
        }
    }

    private void initObj() {
        util = new Util(this);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        kidName = prefManager.getSelectedKidNameFromParentDashboard();
        featureId = FeatureId.AccessControl.getValue();
    }

    private void findId() {
        ivAppTimeNext = (ImageView) findViewById(R.id.appTimeNext);
        ivBedIcon = (ImageView) findViewById(R.id.iv_bed_icon);
        ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        tvBedTime = (TextView) findViewById(R.id.tv_bed_time);
        tvAppTime = (TextView) findViewById(R.id.tv_app_time);
        backRL = (RelativeLayout) findViewById(R.id.back_button);
        llBedTime = (LinearLayout) findViewById(R.id.ll_bed_time);
        llAppTime = (LinearLayout) findViewById(R.id.ll_app_time);
        titleCenterTV = (TextView) findViewById(R.id.title_center_tv);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        noTimeSetTxt = (TextView) findViewById(R.id.no_time_set_txt);
        btDB = (Button) findViewById(R.id.bt_db);
        tvKidMsg = (TextView) findViewById(R.id.tv_kid_msg);

        titleCenterTV.setText(getStr(R.string.time_title));
        tvSetMonday = (TextView) findViewById(R.id.set_monday);
        tvSetTuesday = (TextView) findViewById(R.id.set_tuesday);
        tvSetWednesday = (TextView) findViewById(R.id.set_wednesday);
        tvSetThursday = (TextView) findViewById(R.id.set_thursday);
        tvSetFriday = (TextView) findViewById(R.id.set_friday);
        tvSetSaturday = (TextView) findViewById(R.id.set_satuday);
        tvSetSunday = (TextView) findViewById(R.id.set_sunday);
        tvFromTo = (TextView) findViewById(R.id.tv_from_to);
         rvTimeNo = (RelativeLayout) findViewById(R.id.rv_time_no);
        llTimeSet = (LinearLayout) findViewById(R.id.ll_time_set);

    }

    /**
     * Only these four views get this class as their listener, so onClick handles only their ids.
     */
    private void clickListeners() {
        ivAppTimeNext.setOnClickListener(this);
        llAppTime.setOnClickListener(this);
        btDB.setOnClickListener(this);
        backRL.setOnClickListener(this);
    }

    /**
     * Shows the header_arrow icon as navigation and blanks the action-bar title, leaving the title
     * to titleCenterTV, which findId sets.
     */
    void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void onResume() {
        hideSofttKeyPad();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appTimeNext:
            case R.id.ll_app_time:
                appTimeScreen();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bt_db:
                startActivity(new Intent(this, AndroidDatabaseManager.class));
                break;
        }
    }

    private void appTimeScreen() {
        startActivity(Util.returnIntent(context, KidAppTimeManageActivity.class));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Only RESULT_OK is acted on: request 200 leaves the screen, and request 104 reloads and
     * redraws the schedule list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                onBackPressed();
            } else if (requestCode == REQUEST_CODE) {
                fillData();
                setupViews();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * super finishes this activity, and then the dashboard is started explicitly. The back button
     * and a GO_BACK=false broadcast both come through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(Util.returnIntent(this, KidDashboardActivity.class));
    }

    /**
     * Reads the bed-time record and shows its range as zero-padded hh:mm text. For example, 21:05
     * to 7:30 gives startTotalMins 1265, endTotalMins 450 and the text "21:05 - 07:30". Nothing
     * changes when no record exists, so the layout's own text stays in place.
     */
    private void checkKidTime() {
        TimeRequest tr = dbHandler.getTimeSchedulerItem(kidServerId, parentServerId, AccessItemType.BedTime.getValue());
        if (tr != null) {
            startDefaultHour = tr.getFromHr();
            startDefaultMinute = tr.getFromMin();
            endDefaultMinute = tr.getToMin();
            endDefaultHour = tr.getToHr();

            startTotalMins = startDefaultHour * 60 + startDefaultMinute;
            endTotalMins = endDefaultHour * 60 + endDefaultMinute;

            String time = convertDate(startDefaultHour) + ":"
                    + convertDate(startDefaultMinute) + " - "
                    + convertDate(endDefaultHour) + ":"
                    + convertDate(endDefaultMinute);
            tvFromTo.setText(time);

            daysCheckboxStatus(tr.getDay());
        }
    }

    /**
     * Reloads the bed-time record rather than using cached fields, so the day colours match what
     * is stored now; with no record the day colours are left unchanged.
     */
    private void enableDays() {
        TimeRequest tr = dbHandler.getTimeSchedulerItem(kidServerId, parentServerId, AccessItemType.BedTime.getValue());
        if (tr != null) {
            daysCheckboxStatus(tr.getDay());
        }
    }

    private void disableDays() {
        tvSetMonday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetTuesday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetWednesday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetThursday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetFriday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetSaturday.setTextColor(getResources().getColor(R.color.txt_disable));
        tvSetSunday.setTextColor(getResources().getColor(R.color.txt_disable));
    }

    /**
     * Each weekday owns one bit, from Monday = 1 up to Sunday = 64. A set bit paints that day in
     * the primary colour, and a clear bit paints it grey. For example, a mask of 65 (1 + 64)
     * highlights Monday and Sunday only.
     */
    private void daysCheckboxStatus(int totalCount) {
        if (isDayIn(totalCount, 1)) {
            tvSetMonday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetMonday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 2)) {
            tvSetTuesday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetTuesday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 4)) {
            tvSetWednesday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetWednesday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 8)) {
            tvSetThursday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetThursday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 16)) {
            tvSetFriday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetFriday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 32)) {
            tvSetSaturday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetSaturday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
        if (isDayIn(totalCount, 64)) {
            tvSetSunday.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvSetSunday.setTextColor(getResources().getColor(R.color.txt_disable));
        }
    }

    /**
     * The adapter's position value is forwarded unchanged as extra_access_type, together with the
     * kid id, kid name and feature id that initObj stored.
     */
    @Override
    public void clickSchedule(int position) {
        Util.appendLog(TrackAppVersion.class.getName(), "Here");
        startActivity(Util.returnIntent(this, KidScheduleRequest.class)
                .putExtra("extra_kid_id", kidServerId)
                .putExtra("extra_kid_name", kidName)
                .putExtra("extra_feature_id", featureId)
                .putExtra("extra_access_type", position)

        );
    }

    /**
     * Pads single digits to two characters, so 5 gives "05" and 12 gives "12". A negative value
     * gets a "0" prefix, so -3 would give "0-3".
     */
    public String convertDate(int data) {
        return data >= 10 ? String.valueOf(data) : "0" + String.valueOf(data);
    }

    /**
     * True only when every bit of dowCount is set in totalCount; for the single-bit day values
     * used above, this is a plain bit test.
     */
    private boolean isDayIn(int totalCount, int dowCount) {
        return (totalCount & dowCount) == dowCount;
    }
}
