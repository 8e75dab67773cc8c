/*
 * Shows a parent the pending requests sent by one kid or, when alertType is not 1, by all of the
 * logged-in parent's kids, grouped into one section per date, and sends the parent's allow or deny
 * answer to the server. rvSetup reads pending-request alerts from the local database; when there
 * are none it fetches them from the server, and onTaskComplete stores them as alerts and calls
 * rvSetup again to draw them. Each Allow or Deny button saves the chosen alert in fields.
 * onTaskComplete reads those fields when the reply arrives, applies the local effect, deletes the
 * alert and then either redraws or closes the screen.
 */
package com.dorlevan.pcontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AlertAdapter;
import com.dorlevan.pcontrol.asynctask.AppTimeLimitAysncTask;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.ResponseCode;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.Requests;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dorlevan.pcontrol.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dorlevan.pcontrol.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * UsersTask reports each server result through onTaskComplete and reports a token refresh through
 * onTokenResume, so this one activity receives the results of its app fetch, its pending-request
 * fetch and its allow and deny calls.
 */
public class AlertActivity extends BaseActivity implements View.OnClickListener,
        AsyncCompleteListener, RefreshTokenResume {
    private String TAG = AlertActivity.class.getSimpleName();
    private RelativeLayout backRL;
    private TextView titleCenterTV;
    private RelativeLayout rlMain;
    private RecyclerView rvAlert;
    private AlertAdapter alertAdapter;
    private ArrayList<Alert> alAlert;
    private PrefManager prefManager;
    private DBHandler dbHandler;
    private int kidServerId;
    private int parentServerId;
    /**
     * Read from the intent: 1 limits every query to kidServerId, and any other value covers all of
     * the logged-in parent's kids.
     */
    private int alertType;
    private int deviceId;
    /**
     * Date text (dd/MM/yyyy) mapped to the alerts of that day; grouping rebuilds it on every
     * rvSetup run, and each entry becomes one section.
     */
    HashMap<String, ArrayList<Alert>> groupingMap = new HashMap<>();
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Loaded in init from a string array resource; index 5 is the name passed to getAlertTypeId
     * each time this class needs the pending-request alert type id.
     */
    private String[] arrAlertTypes;
    /**
     * isSchedule, accessItemType, selection, alertTicketId and selectedGroupId describe the last
     * Allow or Deny click, and the NoContent branch of onTaskComplete reads them when the reply
     * arrives; a second click before the reply overwrites them.
     */
    private boolean isSchedule = false;
    private int accessItemType = -1;
    private int selection = -1;
    /**
     * Set on the first rvSetup run that either shows alerts or starts the server fetch, so a zero
     * local count starts at most one pending-request fetch for each instance of this screen.
     */
    private boolean isApiCall = false;
    private int selectedGroupId;
    private int alertTicketId;
    private String appIconBaseUrl;
    /**
     * Values stored in selection; -1 means no button has been pressed yet, and then the NoContent
     * branch applies no allow or deny effect.
     */
    private static final int ALLOW = 1;
    private static final int DENY = 2;
    private ApiInterface apiService;
    private TextView tvNoResult;
    private ProgressBar pbAlert;
    /**
     * True when the screen was opened from a notification; every exit path then clears the task
     * and starts ParentDashboardActivity instead of returning a result.
     */
    private boolean fromNotif = false;
    private View incPb;
    public final int DEFAULT = 0;
    public int request = 0;
    public final int APP_INSTALL_REQUEST = 1;
    public final int APP_BLOCKER_REQUEST = 2;

    /**
     * Lets other code ask this screen to reload its list by broadcasting the REFRESH_ALERT_LIST
     * action while the screen is in the foreground.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            // rvSetup reads the database again, so alerts that were added or removed elsewhere
            // show up here.
            if (intent.getAction().equals("com.package.REFRESH_ALERT_LIST")) {
                rvSetup();
            }

        }
    };

    /**
     * Must stay paired with the registration in onResume: unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.REFRESH_ALERT_LIST");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Steps run in a fixed order: findIds must come before init because init sets a click listener
     * on backRL; the intent extras must be read before rvSetup because its queries use alertType
     * and kidServerId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        findIds();
        init();
        getFromIntent();
        rvSetup();
        checkAppTimeLimit();
        // The installed-app list is fetched only when the local cache is empty, for the single kid
        // when alertType is 1 and for the parent otherwise, so later alert rows can look up app
        // names and icons.
        if (alertType == 1){
            if (!dbHandler.existApps(kidServerId, parentServerId)){
                apiCallApps();
            }
        }else {
            if (!dbHandler.existApps(parentServerId)){
                apiCallApps();
            }
        }
        Util.sendGoogleScreenTracking(this, "PARENT_ALERT_MAIN_SCREEN");
    }

    /**
     * Starts the time-limit feature fetch only when no app time limit group is stored yet for this
     * parent and kid.
     */
    private void checkAppTimeLimit() {
        boolean appTimeLimitGroupExist = dbHandler.existAppTimeLimitGroup(parentServerId, kidServerId);
        Log.i(TAG, "appTimeLimitGroupExist: "+appTimeLimitGroupExist);
        if (!appTimeLimitGroupExist){
            getAppTimeLimitFeatures();
        }
    }

    private void getAppTimeLimitFeatures() {
        Log.i(TAG, "going to execute asynctask for app time limit api");
        incPb.setVisibility(View.VISIBLE);
        // The progress overlay stays visible until the task calls back, and the callback only
        // hides it; nothing on this screen is redrawn from that callback.
        AppTimeLimitAysncTask task = new AppTimeLimitAysncTask(AlertActivity.this, kidServerId, parentServerId, new AppTimeLimitAysncTask.AppTimeLimitAsyncCompleteLister() {
            @Override
            public void onCompleteListener() {
                Log.i(TAG, "completed asynctask for app time limit api");
                incPb.setVisibility(View.GONE);
            }
        });
        task.execute();
    }

    /**
     * The reply arrives in onTaskComplete as a HashMap of category id to apps. If the access token
     * has to be refreshed first, onTokenResume sends this call again because it passes GET_APPS.
     */
    private void apiCallApps() {
        incPb.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> res = apiService.getAppsKid(
                kidServerId);
        new UsersTask(res, this,
                this).call(ApiCallType.GET_APPS, this);
    }

    /**
     * A missing extra falls back to 0 for the ids and alert type, which selects the all-kids mode,
     * and to false for fromNotif.
     */
    private void getFromIntent() {
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        alertType = getIntent().getIntExtra("extra_alert_type", 0);
        fromNotif = getIntent().getBooleanExtra("intent_extra_notif",false);
        Log.i(TAG, "fromNotif: "+fromNotif);
    }

    /**
     * Either draws the stored alerts or fetches them from the server. In all-kids mode the alert
     * count is treated as 0 when it differs from the stored pending-request count, so a mismatch
     * leads to a server fetch instead of a possibly stale list.
     */
    private void rvSetup() {
        int alertId = dbHandler.getAlertTypeId(arrAlertTypes[5].toString());
        int count = 0;
        if (alertType == 1) {
            count = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), alertId);
            titleCenterTV.setText(getText(R.string.request));
        }
        else {
            count = dbHandler.getAlertCount(dbHandler.getLoggedParent(),  alertId);
            // Example: 3 stored alerts with a stored pending count of 4 gives count 0, so the
            // server fetch path runs if no fetch has started yet.
            int pending = dbHandler.getPendingRequestCount(dbHandler.getLoggedParent());
            if (pending != count){
                count = 0;
            }
            titleCenterTV.setText(getText(R.string.request));
        }
        // The title text is the same in every branch; only the query used to load alAlert differs
        // between single-kid mode and all-kids mode.
        if (count != 0) {
            isApiCall = true;
            if (alertType == 1) {
                titleCenterTV.setText(getText(R.string.request));
                alAlert = dbHandler.getAlerts(kidServerId,
                        dbHandler.getLoggedParent(), alertId);
            } else {
                titleCenterTV.setText(getText(R.string.request));
                alAlert = dbHandler.getAlerts(dbHandler.getLoggedParent(), alertId);
            }
            grouping();
            setViews();
            // Loaded rows that produce no date group close the screen the same way the back button
            // does.
            if (groupingMap.size() == 0) {
                if (fromNotif){
                    finishAffinity();
                    startActivity(new Intent(this, ParentDashboardActivity.class));
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else {
            // When isApiCall is already true and the count is 0, nothing runs, and the list that
            // was last set on the RecyclerView stays on screen.
            if (!isApiCall) {
                isApiCall = true;
                incPb.setVisibility(View.VISIBLE);
                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                // The reply comes back to onTaskComplete as a List of Requests, which stores each
                // request as an alert and then calls rvSetup again.
                Call<ApiResponse<List<Requests>>> requests = null;
                if (alertType == 1)
                    requests = apiService.getPendingRequests(kidServerId);
                else
                    requests = apiService.getPendingRequestsForAll();
                if (requests != null)
                    new UsersTask(requests, this, this).call();
            }
        }
    }

    /**
     * A new SectionedRecyclerViewAdapter is built on each call, and setViews attaches it to the
     * RecyclerView. HashMap gives its entries in no fixed order, so the order of the date sections
     * is not set by the alert order.
     */
    private void grouping() {
        groupingMap.clear();
        sectionAdapter = new SectionedRecyclerViewAdapter();
        ArrayList<Alert> recordList = new ArrayList<>();
        for (int i = 0; i < alAlert.size(); i++) {
            // The date and time are worked out from the alert's stored dateTime, which must hold a
            // number; Long.parseLong throws NumberFormatException on any other text. A null
            // dateTime gives a null date, and HashMap accepts null as a key, so all such alerts
            // share one group.
            alAlert.get(i).setDate(txtForDateTimeView(i));
            alAlert.get(i).setTime(txtForTimeView(i));

            if (groupingMap.containsKey(alAlert.get(i).getDate())) {
                groupingMap.get(alAlert.get(i).getDate()).add(alAlert.get(i));
            } else {
                // recordList is reused, so it is cleared and then copied into a new list; each
                // date therefore owns a separate list that later alerts of that date are added to.
                recordList.clear();
                // Only the first alert of each date is marked as the header.
                alAlert.get(i).setHeader(true);
                recordList.add(alAlert.get(i));
                groupingMap.put(alAlert.get(i).getDate(), new ArrayList<Alert>(recordList));
            }
        }
        for (Map.Entry<String, ArrayList<Alert>> entry : groupingMap.entrySet()) {
            sectionAdapter.addSection(new ExpandableContactsSection(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Tells the server replies apart by their runtime type: a HashMap is the app list, NoContent
     * is the reply to an allow or deny, and a List holds the pending requests. Apart from the app
     * list and an allow or deny that leaves no request, every path ends in rvSetup.
     */
    @Override
    public void onTaskComplete(Object response) {
        incPb.setVisibility(View.GONE);
        // A null response only hides the progress overlay; rvSetup is not called.
        if (response == null)
            return;
        if (response instanceof HashMap){
            HashMap<Integer, List<AppEntryResponse>> catWiseApps = (HashMap<Integer, List<AppEntryResponse>>) response;
            for (Map.Entry<Integer, List<AppEntryResponse>> catWiseAppsEntry:catWiseApps.entrySet()) {
                int category = catWiseAppsEntry.getKey();
                List<AppEntryResponse> apps = catWiseAppsEntry.getValue();
                for (AppEntryResponse appRes: apps) {
                    String name = appRes.getName();
                    String icon = "";
                    // A missing icon is stored as an empty string rather than null.
                    if (appRes.getIcon() != null)
                        icon = appRes.getIcon();
                    String packageId = appRes.getPackageId();
                    int serverId = appRes.getId();
                    dbHandler.insertApps(name, packageId, icon, serverId, kidServerId, parentServerId, deviceId, appRes.getCategory());
                }
            }
            // Returns without calling rvSetup, because caching the apps does not change the
            // alerts.
            return;
        }else if (response instanceof NoContent) {
            // The local effect of an allow depends on the feature id stored with the alert: 2
            // calls updateKidFeature with 0, 1 removes the blocked app, and the time-limit feature
            // marks its group as allowed.
            if (selection == ALLOW) {
                // For schedule alerts the saved time request for the access item type is written
                // into the stored time scheduler item, and only when such an item already exists.
                if (isSchedule) {
                    TimeRequest timeRequest = dbHandler.getAllowedRequest(accessItemType);
                    if (timeRequest != null){
                        if (dbHandler.existTimeSchedulerItem(parentServerId, kidServerId, accessItemType)) {
                            dbHandler.updateTimeSchedulerItem(kidServerId, parentServerId, accessItemType, 1,
                                    1,
                                    timeRequest.getDay(), timeRequest.getFrom(), timeRequest.getTo(), timeRequest.getFromHr(), timeRequest.getToHr(),
                                    timeRequest.getFromMin(), timeRequest.getToMin());
                        }
                    }
                }
                int appId = dbHandler.getAppServerIdFromAlert(alertTicketId);
                int featureId = dbHandler.getFeatureIdFromAlert(alertTicketId);
                if (featureId == 2) {
                    dbHandler.updateKidFeature(kidServerId, 0, dbHandler.getLoggedParent(), featureId);
                } else if (featureId == 1) {
                    boolean result = false;
                            // In single-kid mode the blocked app is removed for this kid and
                            // device; otherwise only the app id and parent id are passed.
                            if (alertType == 1)
                                result = dbHandler.deleteBlockApp(kidServerId, appId, parentServerId, deviceId);
                            else
                                result = dbHandler.deleteBlockApp(appId, parentServerId);
                    Util.appendLog(TAG, "" + result);
                } else if (featureId == FeatureId.TimeLimit.getValue()){
                    Log.i(TAG, "allowed feature app time limit");
                    requestStatusUpdateForAppTimeLimit(kidServerId, parentServerId, selectedGroupId, Constant.STATUS_REQUEST_ALLOWED_APP_TIME_LIMIT);
                }
            }else if (selection == DENY){
                // A deny changes local data only for time-limit requests, by marking the group as
                // denied; for every feature the alert itself is deleted just below.
                int featureId = dbHandler.getFeatureIdFromAlert(alertTicketId);
                if (featureId == FeatureId.TimeLimit.getValue()){
                    Log.i(TAG, "deny feature app time limit");
                    requestStatusUpdateForAppTimeLimit(kidServerId, parentServerId, selectedGroupId, Constant.STATUS_REQUEST_DENIED_APP_TIME_LIMIT);
                }
            }
            // The answered alert is removed locally once the server has confirmed the reply, and
            // the remaining count is then stored for kidServerId, which a click in all-kids mode
            // has set to the kid of the answered alert.
            if (alertType == 1)
                dbHandler.deleteAlert(kidServerId, parentServerId, 0, alertTicketId);
            else
                dbHandler.deleteAlert(parentServerId, 0, alertTicketId);
            int ALERT_PENDING_REQUEST = dbHandler.getAlertTypeId(arrAlertTypes[5].toString());
            int alertReqCount = 0;
            if (alertType == 1) {
                alertReqCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
            } else {
                alertReqCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
            }
            dbHandler.updateReqCount(kidServerId, dbHandler.getLoggedParent(), alertReqCount);
            // In all-kids mode, whether to close the screen depends on the count across all of the
            // parent's kids, not on the count of the one kid.
            if (alertType != 1)
                alertReqCount = dbHandler.getAlertCount(dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
            // With no pending requests left in this view, the screen closes before rvSetup would
            // run.
            if (alertReqCount <= 0) {
                if (fromNotif){
                    finishAffinity();
                    startActivity(new Intent(this, ParentDashboardActivity.class));
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
                return;
            }
        } else if (response instanceof List){
            // In all-kids mode each request rewrites the kidServerId field with its own user id,
            // so after this loop the field holds the kid of the last request.
            List<Requests> requestList = (List<Requests>) response;
            String kidName = dbHandler.getKidName(kidServerId);
            for (Requests request: requestList) {
                if (alertType != 1) {
                    kidServerId = request.getUserId();
                    kidName = dbHandler.getKidName(kidServerId);
                }
                // App block and app install requests become app alerts. When the request has no
                // app id list, one alert is stored with app server id 0; otherwise one insert runs
                // for each app id.
                if (request.getFeatureId() == FeatureId.AppBlock.getValue() || request.getFeatureId() == FeatureId.AppInstall.getValue()) {
                    int ALERT_PENDING_REQUEST = dbHandler.getAlertTypeId(arrAlertTypes[5].toString());
                    StringBuilder blockAppNames = new StringBuilder();
                    List<Integer> appIdList = request.getData().getBlockedAppIds();
                    if (appIdList == null) {
                        String msg = kidName + " " + getString(R.string.playstore_notify);
                        Util.appendLog(TAG, msg);
                        dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), request.getFeatureId(), ALERT_PENDING_REQUEST, 1,
                                request.getId(), 0.0, 0.0, msg, null);
                        dbHandler.updateAppServerIdAlert(kidServerId, dbHandler.getLoggedParent(), 0,
                                request.getId());
                        int alertCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
                        Util.appendLog(TAG, "Alert count====" + alertCount);
                        dbHandler.updateReqCount(kidServerId, dbHandler.getLoggedParent(), alertCount);
                    } else {
                        // The message grows with each app: for names A then B the first insert
                        // carries "A" and the second "A,B". Every insert uses the same request id,
                        // and after each one the app server id and icon are stored for that
                        // request id.
                        for (Integer item : appIdList) {
                            System.out.println("Value: " + item + " ");
                            if (blockAppNames.length() > 0) {
                                blockAppNames.append(',');
                            }
                            String appName = dbHandler.getAppNameFromId(item,
                                    dbHandler.getLoggedParent(), kidServerId, 0
                            );
                            blockAppNames.append(appName);
                            dbHandler.getAppIconFromId(item);
                            String msg = kidName + " " + getString(R.string.app_unblock_notify) +
                                    " " + blockAppNames.toString();
                            Util.appendLog(TAG, msg);
                            Log.i(TAG, "Msg: " + msg);
                            dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), request.getFeatureId(), ALERT_PENDING_REQUEST, 1,
                                    request.getId(), 0.0, 0.0, msg, null);
                            String icon = dbHandler.getIconNameFromId(item, dbHandler.getLoggedParent(), kidServerId);
                            dbHandler.updateScheduleAlertIcon(kidServerId, dbHandler.getLoggedParent(),
                                    request.getId(), icon);
                            dbHandler.updateAppServerIdAlert(kidServerId, dbHandler.getLoggedParent(), item,
                                    request.getId());
                            int alertCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
                            Util.appendLog(TAG, "Alert count====" + alertCount);
                            dbHandler.updateReqCount(kidServerId, dbHandler.getLoggedParent(), alertCount);
                        }
                    }

                } else if (request.getFeatureId() == FeatureId.TimeLimit.getValue()) {
                    // A group with no stored name is shown by its id, so group 7 appears as "7" in
                    // the message.
                    int groupId = request.getData().getGroupId();
                    String groupName = dbHandler.getAppTimeLimitGroupNameById(groupId);
                    if (groupName == null || groupName.isEmpty())
                        groupName = String.valueOf(groupId);
                    String msg = kidName + " " + String.format(getString(R.string.app_time_limit_request_notify), groupName, String.valueOf(request.getData().getMinutes()));
                    Util.appendLog(TAG, msg);
                    int ALERT_PENDING_REQUEST = dbHandler.getAlertTypeId(arrAlertTypes[5].toString());
                    dbHandler.insertAppTimeLimitAlert(kidServerId, dbHandler.getLoggedParent(), request.getFeatureId(), ALERT_PENDING_REQUEST, 1, request.getId(), msg);
                    dbHandler.updateAppServerIdAlert(kidServerId, dbHandler.getLoggedParent(), 0, request.getId());
                    int alertCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
                    Util.appendLog(TAG, "Alert count" + "====" + alertCount);
                    dbHandler.updateReqCount(kidServerId, dbHandler.getLoggedParent(), alertCount);
                    // Also stores or updates the local time limit group with pending status, -1 as
                    // the name argument and the request's timestamp, so the group reflects the
                    // request before the parent answers it.
                    requestStatusUpdateForAppTimeLimit(kidServerId, parentServerId, request.getData().getGroupId(),
                            request.getData().getDay(), request.getData().getMinutes(), Constant.STATUS_REQUEST_PENDING_APP_TIME_LIMIT, -1,
                            request.getId(), request.getData().getRequestTimestamp());
                } else {
                    // Any other feature is treated as a schedule change. The message text comes
                    // from the access item type; a type not listed below leaves an empty message.
                    String feature = "";
                    if (request.getData().getAccessItemType() == AccessItemType.BedTime.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_bed_time_msg) + " " + getStr(R.string.change_time_bed);
                    } else if (request.getData().getAccessItemType() == AccessItemType.Social.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_social);
                    } else if (request.getData().getAccessItemType() == AccessItemType.Others.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_other);
                    } else if (request.getData().getAccessItemType() == AccessItemType.Media.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_media);
                    } else if (request.getData().getAccessItemType() == AccessItemType.Education.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_edu);
                    } else if (request.getData().getAccessItemType() == AccessItemType.Games.getValue()) {
                        feature = kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_game);
                    }
                    // from and to are minutes and stay 0 when the request has no schedule.
                    // Example: from = 1290 splits into fromHr 21 and fromMin 30.
                    int from = 0, to = 0;
                    if (request.getData().getSchedule() != null) {
                        from = request.getData().getSchedule().getFrom();
                        to = request.getData().getSchedule().getTo();
                    }
                    int ALERT_PENDING_REQUEST = dbHandler.getAlertTypeId(arrAlertTypes[5].toString());
                    int fromHr = getHour(from); /*in hrs*/
                    int fromMin = getMins(from, fromHr); /*in mins*/
                    int toHr = getHour(to);
                    int toMin = getMins(to, toHr);

                    // days is passed on unchanged; the rows decode it as a weekday bitmask.
                    int days = 0;
                    if (request.getData().getSchedule() != null)
                        days = request.getData().getSchedule().getDay();
                    dbHandler.insertScheduleAlert(kidServerId
                            , dbHandler.getLoggedParent()
                            , ALERT_PENDING_REQUEST
                            , request.getId(), feature, null, request.getData().getAccessItemType(),
                            1, days, from, to, fromHr, toHr, fromMin, toMin);
                    dbHandler.updateAppServerIdAlert(kidServerId, dbHandler.getLoggedParent(), 0,
                            request.getId());
                    int alertCount = dbHandler.getAlertCount(kidServerId, dbHandler.getLoggedParent(), ALERT_PENDING_REQUEST);
                    Util.appendLog(TAG, "Alert count====" + alertCount);
                    dbHandler.updateReqCount(kidServerId, dbHandler.getLoggedParent(), alertCount);

                }
            }
        }
        rvSetup();
    }

    /**
     * Changes only the status of an existing group and leaves its day, minutes and timestamp
     * unchanged.
     */
    private void requestStatusUpdateForAppTimeLimit(int kidId, int parentId, int groupId, int status) {
        dbHandler.updateAppTimeLimitGroup(kidId, parentId, groupId, status);
    }

    /**
     * Updates the stored group when one exists for this parent, kid and group id, and inserts it
     * otherwise; the insert takes no name argument.
     */
    private void requestStatusUpdateForAppTimeLimit(int kidId, int parentId, int groupId, int day, int totalMinutes, int status, int name, int id, long updatedAt) {
        if (dbHandler.existAppTimeLimitGroup(parentId, kidId, groupId)){
            dbHandler.updateAppTimeLimitGroup(kidId, parentId, groupId, day, totalMinutes, status, name, id, updatedAt);
        }else {
            dbHandler.insertAppTimeLimitGroup(kidId, parentId, groupId, day, totalMinutes, status, id, updatedAt);
        }
    }

    /**
     * Integer division keeps whole hours: 1290 gives 21, 59 gives 0.
     */
    private int getHour(int mins) {
        return (mins / 60);
    }

    /**
     * Gives what is left after the whole hours: getMins(1290, 21) = 1290 - 1260 = 30.
     */
    private int getMins(int total, int selectedHr) {
        return (total - (selectedHr * 60));
    }

    /**
     * Runs after the access token has been refreshed. Of the calls made here, only GET_APPS is
     * sent again; any value 0 returns at once.
     */
    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        if (apiCallType.getValue() == 0)
            return;
        switch (apiCallType) {
            case GET_APPS:
                apiCallApps();
                break;
        }

    }

    /**
     * Adding to "" turns a null message into the text "null", the same text that the row binding
     * refuses to show.
     */
    private String txtForDetailView(int pos) {
        String msg = "" + alAlert.get(pos).getMsg();
        return msg;
    }

    private void setViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvAlert.setLayoutManager(layoutManager);

        rvAlert.setAdapter(sectionAdapter);
    }

    /**
     * dbHandler must be set first, because the parent id and icon base URL are read from it.
     */
    private void init() {
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        prefManager = new PrefManager(this);
        appIconBaseUrl = dbHandler.getAppIconBaseUrl();
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);

        backRL.setOnClickListener(this);
    }

    private void findIds() {
        incPb = findViewById(R.id.inc_pb);
        titleCenterTV = findViewById(R.id.title_center_tv);
        backRL = findViewById(R.id.back_button);
        rvAlert = findViewById(R.id.rv_alert);
        pbAlert = findViewById(R.id.pb_alert);
        tvNoResult = findViewById(R.id.tv_no_result);
        rlMain = findViewById(R.id.rl_main);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    /**
     * From a notification, the task is cleared and the dashboard started before
     * super.onBackPressed finishes this screen; otherwise RESULT_OK is set for the caller.
     */
    @Override
    public void onBackPressed() {
        if (fromNotif){
            finishAffinity();
            startActivity(new Intent(this, ParentDashboardActivity.class));
        }else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt,
                R.anim.slide_to_rightt);
    }

    /**
     * Both formatters read the same dateTime field, and grouping puts the results into each
     * alert's date and time.
     */
    private String txtForDateTimeView(int pos) {
        return alAlert.get(pos).getDateTime() != null ? Util.getDate(Long.parseLong(alAlert.get(pos).
                getDateTime().trim()), "dd/MM/yyyy") : null;
    }

    private String txtForTimeView(int pos) {
        return alAlert.get(pos).getDateTime() != null ? Util.getDate(Long.parseLong(alAlert.get(pos).
                getDateTime().trim()), "HH:mm:ss") : null;
    }

    /**
     * One section per date. Its header shows the date and its single item holds one child row for
     * each alert of that date.
     */
    private class ExpandableContactsSection extends StatelessSection {
        String title;
        /**
         * Nothing in this file sets it to false, so each section always reports exactly one
         * content item.
         */
        boolean expanded = true;
        List<Alert> list;
        final LayoutInflater li;
        /**
         * Maps an access item type id to its label and is built once for each section.
         */
        private final HashMap<Integer, String> appAcessItemMappings;

        ExpandableContactsSection(String title, List<Alert> list) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.alert_linear)
                    .headerResourceId(R.layout.alert_header)
                    .build());

            this.title = title;
            this.list = list;
            li = LayoutInflater.from(getApplicationContext());
            this.appAcessItemMappings = AccessItemType.getAccessType(AlertActivity.this);
        }

        @Override
        public int getContentItemsTotal() {
            return expanded ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The whole group is rendered as child views inside a single section item
            itemHolder.alertLinear.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                Util.appendLog(TAG, "time: " + list.get(i).getTime());
                View manualLayout = li.inflate(R.layout.alert_child, null);
                // A non-null time request marks a schedule alert: its id is the access item type
                // and its hours and minutes are shown as a range.
                final TimeRequest bedTimeRequest = list.get(i).getTimeRequest();

                final int alertId = list.get(i).getAlertId();
                final String msg = list.get(i).getMsg();
                final String date = list.get(position).getDate();
                final String time = list.get(i).getTime();
                final int kidServerId = list.get(i).getKidServerId();

                final ImageView requestIcon = manualLayout.findViewById(R.id.request_icon);
                final TextView tvAccesType = manualLayout.findViewById(R.id.tv_bed_time);

                LinearLayout llSchedule = manualLayout.findViewById(R.id.schedule_item);
                final TextView tvMonday = manualLayout.findViewById(R.id.set_monday);
                final TextView tvTuesday = manualLayout.findViewById(R.id.set_tuesday);
                final TextView tvWednesday = manualLayout.findViewById(R.id.set_wednesday);
                final TextView tvThursday = manualLayout.findViewById(R.id.set_thursday);
                final TextView tvFriday = manualLayout.findViewById(R.id.set_friday);
                final TextView tvSaturday = manualLayout.findViewById(R.id.set_satuday);
                final TextView tvSunday = manualLayout.findViewById(R.id.set_sunday);
                final TextView tvTime = manualLayout.findViewById(R.id.tv_from_to);

                if (bedTimeRequest != null) {
                    tvAccesType.setText(appAcessItemMappings.get(bedTimeRequest.getId()));
                    // Locale.US keeps Western digits; example: 21, 30, 7, 5 gives "21:30 - 7:05".
                    tvTime.setText(String.format(Locale.US, "%d:%02d - %d:%02d", bedTimeRequest.getFromHr(), bedTimeRequest.getFromMin(), bedTimeRequest.getToHr(), bedTimeRequest.getToMin()));
                    switch (AccessItemType.forValue(bedTimeRequest.getId())) {
                        case BedTime:
                            requestIcon.setImageResource(R.drawable.bedtime);
                            break;
                        case Games:
                            requestIcon.setImageResource(R.drawable.game);
                            break;
                        case Education:
                            requestIcon.setImageResource(R.drawable.education);
                            break;
                        case Media:
                            requestIcon.setImageResource(R.drawable.media_time);
                            break;
                        case Social:
                            requestIcon.setImageResource(R.drawable.social);
                            break;
                        case Others:
                            requestIcon.setImageResource(R.drawable.others);
                    }
                    llSchedule.setVisibility(View.VISIBLE);

                    // Days are a bitmask: Monday = 1 up to Sunday = 64
                    int desiredDays = bedTimeRequest.getDay();
                    // Example: desiredDays 65 is 1 + 64, so only Monday and Sunday get the primary
                    // color and the other days get the disabled color.
                    if (isDayIn(desiredDays, 1)) {
                        tvMonday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvMonday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 2)) {
                        tvTuesday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvTuesday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 4)) {
                        tvWednesday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvWednesday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 8)) {
                        tvThursday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvThursday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 16)) {
                        tvFriday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvFriday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 32)) {
                        tvSaturday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvSaturday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                    if (isDayIn(desiredDays, 64)) {
                        tvSunday.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvSunday.setTextColor(getResources().getColor(R.color.txt_disable));
                    }
                } else {
                    llSchedule.setVisibility(View.GONE);
                    // Alerts whose message mentions the Play Store, and app install alerts, show
                    // the icon of the installed package named below, loaded through the
                    // passthrough loader with no disk caching.
                    if (list.get(i).getMsg().contains("Play Store") || list.get(i).getFeatureId() == FeatureId.AppInstall) {
                        try {
                            Glide.with(AlertActivity.this).using(new PassthroughModelLoader(), ApplicationInfo.class)
                                    .from(ApplicationInfo.class)
                                    .as(Drawable.class)
                                    .decoder(new ApplicationIconDecoder(AlertActivity.this))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(getPackageManager().getApplicationInfo(
                                            "com.android.vending", 0))
                                    .into(requestIcon);
                        } catch (PackageManager.NameNotFoundException e) {
                            // If that package is not installed the exception is printed and the
                            // icon is left unchanged.
                            e.printStackTrace();
                        }
                    } else if (list.get(i).getFeatureId() == FeatureId.TimeLimit){
                        requestIcon.setImageResource(R.drawable.time_limit);
                    } else {
                        // Other app alerts load their icon from the server base URL plus the
                        // stored icon name, and show the app launcher icon while loading or on
                        // error.
                        Glide.with(AlertActivity.this)
                                .load(appIconBaseUrl + list.get(i).getIcon())
                                .asBitmap()
                                .fitCenter()
                                .error(R.mipmap.app_icon)
                                .placeholder(R.mipmap.app_icon)
                                .into(new BitmapImageViewTarget(requestIcon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        requestIcon.setImageBitmap(resource);
                                    }
                                });
                    }
                }

                Button breakUnblock = manualLayout.findViewById(R.id.allow);
                Button dontUnBlork = manualLayout.findViewById(R.id.deny);
                TextView tvDate = manualLayout.findViewById(R.id.tv_time);
                TextView tvTime1 = manualLayout.findViewById(R.id.tv_alert_time);
                TextView tvDetail = manualLayout.findViewById(R.id.tvDetail);

                // The buttons are a quarter of the width and a 24th of the height taken from
                // fields inherited from BaseActivity.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AlertActivity.this.width / 4, AlertActivity.this.height / 24);

                breakUnblock.setLayoutParams(lp);
                dontUnBlork.setLayoutParams(lp);
                // Both a null message and the literal text "null" leave the detail view empty.
                if (msg != null && !msg.equalsIgnoreCase("null"))
                    tvDetail.setText(msg);

                if (date != null)
                    tvDate.setText(date);

                if (time != null)
                    tvTime1.setText(time);

                // Answers the alert with Approve. When the kid's app version needs a mandatory
                // update, the refresh screen opens instead and no answer is sent.
                breakUnblock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int kidAppVersion = dbHandler.getKidAppVersion(kidServerId);
                        int mandatoryVersion = prefManager.getMandatoryAppVersionFromJson();

                        if (Util.isAppUpdateMandatory(mandatoryVersion, kidAppVersion)) {
                            Intent intent = new Intent(AlertActivity.this, KidAppVersionRefreshActivity.class);
                            intent.putExtra("kid_details", dbHandler.getKid(kidServerId));
                            intent.putExtra("extra_kid_server_id", kidServerId);
                            startActivity(intent);
                        } else {
                            if (util.isConnectingToInternet()) {
                                // In all-kids mode the activity's kidServerId is switched to this
                                // alert's kid, so the reply handling and count updates in
                                // onTaskComplete act on that kid.
                                if (alertType != 1)
                                    AlertActivity.this.kidServerId = kidServerId;
                                Log.i(TAG, "kidServerId: " + AlertActivity.this.kidServerId);
                                // These fields must be set before the call is sent, because the
                                // NoContent branch of onTaskComplete reads them when the reply
                                // arrives.
                                if (bedTimeRequest == null) {
                                    isSchedule = false;
                                    accessItemType = -1;
                                } else {
                                    isSchedule = true;
                                    accessItemType = bedTimeRequest.getId();
                                }
                                selection = ALLOW;
                                alertTicketId = alertId;
                                // The time-limit group linked to this alert is looked up now; the
                                // allow branch then marks that group as allowed.
                                selectedGroupId = dbHandler.getGroupIdAppTimeLimitGroup(kidServerId, parentServerId, alertTicketId);
                                Log.i(TAG, "on allow click, selectedGroupId: "+selectedGroupId);
                                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                                Call<ApiResponse<NoContent>> requests = apiService.requestResponse(
                                        alertTicketId, new SingleValue<Integer>().setValue(ResponseCode.Approve.getValue()));
                                new UsersTask(requests, AlertActivity.this, AlertActivity.this).call();
                                incPb.setVisibility(View.VISIBLE);
                            } else {
                                util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                // Keeps this row's kid id for the deny listener, separate from the activity field
                // that a click may overwrite.
                final int kidServerIdFromList = kidServerId;
                dontUnBlork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int kidAppVersion = dbHandler.getKidAppVersion(kidServerIdFromList);
                        int mandatoryVersion = prefManager.getMandatoryAppVersionFromJson();

                        if (Util.isAppUpdateMandatory(mandatoryVersion, kidAppVersion)) {
                            Intent intent = new Intent(AlertActivity.this, KidAppVersionRefreshActivity.class);
                            intent.putExtra("kid_details", dbHandler.getKid(kidServerIdFromList));
                            intent.putExtra("extra_kid_server_id", kidServerIdFromList);
                            startActivity(intent);
                        } else {

                            if (util.isConnectingToInternet()) {
                                if (alertType != 1)
                                    AlertActivity.this.kidServerId = kidServerIdFromList;
                                Log.i(TAG, "kidServerId: " + AlertActivity.this.kidServerId);
                                // Deny does not reset isSchedule or accessItemType, and the deny
                                // branch in onTaskComplete does not read them.
                                selection = DENY;
                                alertTicketId = alertId;
                                selectedGroupId = dbHandler.getGroupIdAppTimeLimitGroup(kidServerIdFromList, parentServerId, alertTicketId);
                                Log.i(TAG, "on deny click, selectedGroupId: "+selectedGroupId);
                                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                                Call<ApiResponse<NoContent>> requests = apiService.requestResponse(
                                        alertTicketId, new SingleValue<Integer>().setValue(ResponseCode.Reject.getValue()));
                                new UsersTask(requests, AlertActivity.this, AlertActivity.this).call();
                                incPb.setVisibility(View.VISIBLE);
                            } else {
                                util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                itemHolder.alertLinear.addView(manualLayout);
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(title);
        }

        /**
         * True only when every bit of key is set; example: 5 & 4 = 4, so 4 is in 5, while 5 & 2 =
         * 0, so 2 is not.
         */
        private boolean isDayIn(int desiredDays, int key) {
            return (desiredDays & key) == key;
        }
    }

    /**
     * Holds the date text view that onBindHeaderViewHolder fills with the section title.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tvTitle;
        private ImageView imgArrow;

        HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds the container that onBindItemViewHolder clears and fills with one child row for each
     * alert.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        LinearLayout alertLinear;

        ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            alertLinear = itemView.findViewById(R.id.alert_linear);
        }
    }

}
