/*
 * Shows the parent's kids from the local database in a list, with kids that have an active panic
 * alert sorted to the top, and keeps that database in step with the server's kid list. A refresh
 * (swipe, either refresh button, a token resume, or request code 559 returning OK) snapshots the
 * stored kids and starts a GET_KIDS call. onTaskComplete then deletes kids the server no longer
 * returns, updates or inserts the rest, rebuilds their alerts, fetches features for kids not yet
 * synced, and redraws through getKids. The same onTaskComplete also carries a kid-deletion flow: a
 * Kid response triggers kidDeleted, and the following ApiResponse or NoContent removes that kid
 * locally. It also decides whether to show a seasonal purchase banner, backed by a preloaded
 * WebView. Fields filled in onAttach and onCreate (context, activity, prefManager, dbHandler,
 * parentServerId, feature and alert-type ids) must exist before any view or callback code runs.
 */
package com.dorlevan.pcontrol.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.PanicDialog;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.SeasonalView;
import com.dorlevan.pcontrol.activity.VerifyEmailActivity;
import com.dorlevan.pcontrol.adapter.ParentDashboardAdapter;
import com.dorlevan.pcontrol.asynctask.AppTimeLimitAysncTask;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.PurchaseCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.InAppSettings;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.KidsAppsViewModel;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.SeasonalProduct;
import com.dorlevan.pcontrol.model.UnresolvedAlert;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ParentHomeFragment extends Fragment implements View.OnClickListener, AsyncCompleteListener, RefreshListener, ParentDashboardAdapter.OnAlertClickListener, PurchaseCompleteListener, RefreshTokenResume {

    /**
     * Static, so every instance shares it; each onCreateView overwrites it with the newest
     * inflated list, and getKids always sets a new adapter on it.
     */
    public static RecyclerView rvParentDashboard;
    public static final String TAG = ParentHomeFragment.class.getName();
    private int kidServerId;
    private int parentServerId;
    private Context context;
    private Activity activity;
    private Util util;
    private DBHandler dbHandler;
    private LinearLayout llRvMain;
    private LinearLayout llNoKid;
    private Button btDB, btnRefreshKid;
    /**
     * Set true only by pullToRefresh and passed to getKids as isToRefresh once a non-empty kid
     * list arrives, which makes getKids ask each linked kid for its location; reset to false after
     * that redraw or on a null response.
     */
    private boolean isPullToRefresh;
    private ParentDashboardAdapter parentDashboardAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Loaded from the features_id resource in init; index 0 is used as the panic feature id in
     * sortByPanic, alertUpdate and alertInsert, and index 4 for the speed and geofence alerts in
     * unresolvedAlerts.
     */
    private int[] arrFeatureId;
    /**
     * Stored kids as they were before the latest network refresh, handed to the adapter next to
     * the current list; it stays null until pullToRefresh first runs.
     */
    ArrayList<Kid> alBeforeRefresh;
    /**
     * Alert type names from alert_types_master, looked up by position: 0 panic, 1 speed over, 2
     * speed under, 3 geofence exit, 4 geofence enter, as unresolvedAlerts reads them.
     */
    private String[] arrAlertTypes;
    /**
     * Resolved once in init from the alert type names; sortByPanic and deleteAlert rely on these
     * cached ids, while unresolvedAlerts looks the ids up again on each call.
     */
    private int alertTypeIdPanic;
    private int alertTypeIdSpeedOver;
    private int alertTypeIdGeoExit;
    private C2CNotification c2CNotification;
    private ApiInterface apiService;
    private ObjectAnimator objectAnimator;
    private PrefManager prefManager;
    WebView webview;
    private LoadingDialog loadingDialog;
    private SeasonalProduct seasonalProduct;
    private TextView tvVerifyEmail;
    private ImageView refreshKidBtn, purchaseBanner;
    TextView addKidTv, tvAddKidZero;
    /**
     * Request code that onActivityResult treats like Constant.FREE_ACTIVITY, re-evaluating the
     * seasonal banner when that screen returns.
     */
    public static final int SEASONAL_CODE = 785;


    /**
     * Registered in onCreate and unregistered in onDestroy; on its action it redraws the list from
     * the local database only, with no network call.
     */
    private BroadcastReceiver refreshListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.package.REFRESH_PARENT_DASH_LIST")) {
                getKids(false, false);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Notifications.cancelNotification(activity,393);
        Notifications.cancelNotification(activity,748);
        // Notifications are cancelled through the host activity, which onAttach stored before
        // onResume can run.
        Notifications.cancelNotification(activity, NotificationType.NoKidAdd.getValue());
        Notifications.cancelNotification(activity, NotificationType.NoDeviceAssign.getValue());
        Log.i(TAG, "onResume");
        // Reads local data only, so the list is as fresh as the last successful sync.
        getKids(false, false);
        timeSyncedNotDiloge();
    }

    @Override
    public void onDestroy() {
        // Must pair with the registerReceiver call in onCreate on the same activity; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        super.onDestroy();
        activity.unregisterReceiver(refreshListReceiver);
        Log.i(TAG, "onDestroy");
    }

    /**
     * Starts a network refresh of the kid list; the result is delivered to onTaskComplete, which
     * reads isPullToRefresh and passes it on to getKids.
     */
    private void pullToRefresh() {
        isPullToRefresh = true;
        // The snapshot is taken before the call, so the adapter can later compare the old stored
        // kids with the synced ones.
        alBeforeRefresh = dbHandler.getKids(parentServerId);
        // Builds a new client with the access token read at call time, instead of the apiService
        // built in onActivityCreated.
        Call<ApiResponse<List<Kid>>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).getKidsResponse();
        // This fragment is passed both as completion listener and in call(...); onTokenResume
        // reissues pullToRefresh when GET_KIDS is resumed that way.
        new UsersTask(call, activity, this).call(ApiCallType.GET_KIDS, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        prefManager.setLoginAs(1);
        util = new Util(context);


        // Registered once per fragment instance here and removed only in onDestroy, so list
        // refresh broadcasts arrive even while the view is stopped.
        activity.registerReceiver(refreshListReceiver, new IntentFilter("com.package.REFRESH_PARENT_DASH_LIST"));
        Log.i(TAG, "onCreate");
    }


    /**
     * Binds every view before setListeners, dbVisibility and verifyEmailVisibility touch them;
     * loadWebView builds the WebView that showDialog later hands to SeasonalView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_parent_dashboard, container, false);
        rvParentDashboard = rootView.findViewById(R.id.rv_parent_dashboard);
        addKidTv = rootView.findViewById(R.id.tv_add_kid);

        purchaseBanner = rootView.findViewById(R.id.purchase_banner);
        refreshKidBtn = rootView.findViewById(R.id.refresh_kid);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        btDB = (Button) rootView.findViewById(R.id.bt_db);
        llRvMain = (LinearLayout) rootView.findViewById(R.id.ll_rv_main);
        llNoKid = (LinearLayout) rootView.findViewById(R.id.ll_no_kid);
        tvAddKidZero = (TextView) rootView.findViewById(R.id.tv_add_kid_zero);
        btnRefreshKid = (Button) rootView.findViewById(R.id.btn_refresh_kid);
        tvVerifyEmail = (TextView) rootView.findViewById(R.id.tv_verify_email);
        setListeners();

        dbVisibility();

        // LoadingDialog is tied to the host activity returned by getActivity at view creation.
        loadingDialog = new LoadingDialog(getActivity());
        Log.i(TAG, "onCreateView");

        loadWebView();


        verifyEmailVisibility();


        return rootView;
    }

    /**
     * The verify-email link stays visible until prefs record a verified email; it is re-checked
     * when VerifyEmailActivity returns with request code 130.
     */
    private void verifyEmailVisibility() {
        if (!prefManager.isEmailVerified()) {
            tvVerifyEmail.setVisibility(View.VISIBLE);
        } else {
            tvVerifyEmail.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment handles all five clicks itself in onClick, switching on the view id.
     */
    private void setListeners() {
        btDB.setOnClickListener(this);
        refreshKidBtn.setOnClickListener(this);
        btnRefreshKid.setOnClickListener(this);
        purchaseBanner.setOnClickListener(this);
        tvVerifyEmail.setOnClickListener(this);
    }

    /**
     * The database viewer button appears only when Constant.IS_DB_VISIBLE is true; its click opens
     * AndroidDatabaseManager.
     */
    private void dbVisibility() {
        if (Constant.IS_DB_VISIBLE) {
            btDB.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        listeners();
        getKids(false, false);
        // The first-access flag is cleared only after a KidsAppsViewModel arrives, so a failed or
        // null response leaves it set and the apps load is tried again next time.
        if (prefManager.getAccessFirstTime()) {
            getKidsApps();
        }
    }


    @Override
    public void onAttach(Context context) {
        // activity holds the result of getActivity; later code casts it to
        // ParentDashboardActivity, so any other host activity would throw ClassCastException.
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) getActivity();
        Log.i(TAG, "onAttach");
    }

    /**
     * Fetches a map kid id → device id → app ids plus an app catalogue, and stores one app row per
     * match. Example: kids {5: {12: [1, 3]}} with catalogue apps 1, 2, 3 gives rows for apps 1 and
     * 3, each with kid 5 and device 12.
     */
    private void getKidsApps() {
        ((ParentDashboardActivity) activity).incPb.setVisibility(View.VISIBLE);
        Call<ApiResponse<KidsAppsViewModel>> call = apiService.getKidsApps();
        new UsersTask(call, context, new AsyncCompleteListener() {

            @Override
            public void onTaskComplete(Object response) {
                ((ParentDashboardActivity) activity).incPb.setVisibility(View.GONE);
                // The progress bar is hidden before this null check, so it also clears when the
                // call fails.
                if (response == null) return;

                if (response instanceof KidsAppsViewModel) {
                    prefManager.setAccessFirstTime(false);
                    KidsAppsViewModel kidsAppsViewModel = (KidsAppsViewModel) response;
                    // Apps are inserted only when none exist yet for this parent, so a rerun does
                    // not add duplicate rows.
                    if (!dbHandler.existApps(parentServerId)) {
                        for (Map.Entry<Integer, HashMap<Integer, ArrayList<Integer>>> entry : kidsAppsViewModel.getKids().entrySet()) {
                            int kidId = entry.getKey();
                            for (Map.Entry<Integer, ArrayList<Integer>> entry1 : entry.getValue().entrySet()) {
                                int deviceId = entry1.getKey();
                                ArrayList<Integer> alAppId = entry1.getValue();
                                // Walks the full catalogue for each kid and device, checking
                                // membership in that device's id list.
                                for (int i = 0; i < kidsAppsViewModel.getApps().size(); i++) {
                                    int appId = kidsAppsViewModel.getApps().get(i).getId();
                                    if (alAppId.contains(appId)) {
                                        dbHandler.insertApps(kidsAppsViewModel.getApps().get(i).getName(), kidsAppsViewModel.getApps().get(i).getPackageId(), kidsAppsViewModel.getApps().get(i).getIcon(), appId, kidId, parentServerId, deviceId, kidsAppsViewModel.getApps().get(i).getCategory());
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }).call();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode: " + requestCode);
        if (requestCode == 559) {

            if (resultCode == Activity.RESULT_OK) {
                pullToRefresh();
            }
        } else if (requestCode == 30) {

            getKids(false, false);
        } else if (requestCode == 130) {
            verifyEmailVisibility();
        }  else if (requestCode == SEASONAL_CODE || requestCode == Constant.FREE_ACTIVITY) {
            updateSeasonalUI();
        }
    }

    /**
     * Wires the swipe gesture to a network refresh.
     */
    void listeners() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(util.isConnectingToInternet()) {
                    pullToRefresh();
                }else {
                    util.showSnackBottomError(llRvMain, ""+activity.getString(R.string.internet_con_toast_msg), 0);
                    // Without a connection pullToRefresh never runs, so onTaskComplete will not
                    // stop the spinner; it is stopped here instead.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }

    void init() {
        // Uses context from onAttach; called from onCreate, before any view exists.
        this.prefManager = new PrefManager(context);
        this.dbHandler = AppController.getDBHandler();

        // Read once; every database query and alert lookup in this fragment is scoped by this
        // parent id.
        parentServerId = dbHandler.getLoggedParent();
        arrFeatureId = context.getResources().getIntArray(R.array.features_id);

        // Alert type ids are resolved by name through the database, so these names must match the
        // alert type rows stored there.
        arrAlertTypes = context.getResources().getStringArray(R.array.alert_types_master);
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        alertTypeIdSpeedOver = dbHandler.getAlertTypeId(arrAlertTypes[1].toString());
        alertTypeIdGeoExit = dbHandler.getAlertTypeId(arrAlertTypes[3].toString());
        c2CNotification = new C2CNotification(context, parentServerId);
    }


    /**
     * The banner and the add-kid text are mutually exclusive: when the banner shows, Glide loads
     * its image from the URL stored in the database.
     */
    public void updateSeasonalUI() {
        if (displaySeasonalBanner()) {
            purchaseBanner.setVisibility(View.VISIBLE);
            Glide.with(this).load(dbHandler.getBannerUrl()).into(purchaseBanner);
            addKidTv.setVisibility(View.GONE);
        } else {
            purchaseBanner.setVisibility(View.GONE);
            addKidTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws from the local database. Every call in this class passes false for isCallFromSwipe,
     * so llNoKid is shown whenever the list is empty; isToRefresh adds location requests to linked
     * kids.
     */
    private void getKids(boolean isCallFromSwipe, boolean isToRefresh) {
        ArrayList<Kid> alKid = dbHandler.getKids(parentServerId);
        if (alKid != null && alKid.size() > 0) {


            if (isToRefresh) {
                getLocationOfLinkedKids(alKid);
            }
            updateSeasonalUI();
            llNoKid.setVisibility(View.GONE);
            tvAddKidZero.setVisibility(View.GONE);
            llRvMain.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are built on every call instead of updating the
            // existing adapter.
            LinearLayoutManager llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            // Sorting must run before the adapter is created so panic kids appear first.
            sortByPanic(alKid);
            ((ParentDashboardActivity) context).setKidCount();
            // The adapter gets both the current list and the pre-refresh snapshot, plus
            // isToRefresh.
            parentDashboardAdapter = new ParentDashboardAdapter(context, alKid, alBeforeRefresh, this, this, isToRefresh);
            parentDashboardAdapter.setOnAlertClickListener(this);
            rvParentDashboard.setAdapter(parentDashboardAdapter);
            rvParentDashboard.setLayoutManager(llManager);
            parentDashboardAdapter.notifyDataSetChanged();

        } else {
            // Empty-list branch: the add-kid prompt replaces the list, and the kid count on the
            // host is updated even when no kid remains.
            tvAddKidZero.setVisibility(View.VISIBLE);
            llRvMain.setVisibility(View.GONE);
            if (!isCallFromSwipe)
                llNoKid.setVisibility(View.VISIBLE);
            // Only when an adapter from an earlier redraw exists is it notified; on a first load
            // with no kids there is nothing to clear.
            if (parentDashboardAdapter != null) {
                if (alKid != null)
                    alKid.clear();
                ((ParentDashboardActivity) context).setKidCount();
                parentDashboardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a location-related C2C notification to each kid with at least one device token; kids
     * with a null or empty token list are skipped.
     */
    private void getLocationOfLinkedKids(ArrayList<Kid> alKid) {
        for (Kid kid : alKid) {

            boolean isDevice = (kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0) ? true : false;
            if (isDevice) {
                int kidId = kid.getId();
                c2CNotification.c2CNotifyToKid(C2CType.LocationRelated.getValue(), kidId);
            }
        }
    }


    /**
     * Marks a kid as panicking when the database holds a non-zero ticket id for its panic alert
     * and getAlert returns 1 for that ticket. The flag is only ever set to true here.
     */
    private void sortByPanic(ArrayList<Kid> alKid) {
        int panicFeatureId = arrFeatureId[0];
        for (Kid kid : alKid) {

            boolean isAlertExist = false;
            long alertId = dbHandler.getAlertTicketId(kid.getId(), parentServerId, panicFeatureId, alertTypeIdPanic);
            if (alertId != 0) {
                int isAlert = dbHandler.getAlert(alertId);
                if (isAlert == 1) {
                    isAlertExist = true;
                }
            }
            if (isAlertExist) {
                kid.setPanic(true);
            }
        }
        // kids with a panic alert come first
        Collections.sort(alKid, new Comparator<Kid>() {
            @Override
            public int compare(Kid obj1, Kid obj2) {

                // Equal flags return 0, and Collections.sort is stable, so kids keep their
                // database order within each group.
                if (obj1.isPanic() == obj2.isPanic()) {
                    return 0;
                }
                // Example: for A (no panic) vs B (panic) this returns 1 - 0 = 1, placing A after
                // B; [A, B, C] with only B panicking sorts to [B, A, C].
                return ((obj2.isPanic() ? 1 : 0) - (obj1.isPanic() ? 1 : 0));
            }
        });
    }

    public static ParentHomeFragment newInstance(String param1, String param2) {
        ParentHomeFragment fragment = new ParentHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_db:
                startActivity(new Intent(activity, AndroidDatabaseManager.class));
                break;
            case R.id.btn_refresh_kid:
                if(util.isConnectingToInternet()){
                    ((ParentDashboardActivity) activity).incPb.setVisibility(View.VISIBLE);
                    pullToRefresh();
                }else {
                    util.showSnackBottomError(llRvMain, ""+activity.getString(R.string.internet_con_toast_msg), 0);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            case R.id.refresh_kid:
                if (util.isConnectingToInternet()) {
                    ((ParentDashboardActivity) activity).incPb.setVisibility(View.VISIBLE);
                    pullToRefresh();
                } else {
                    util.showSnackBottomError(llRvMain, "" + activity.getString(R.string.internet_con_toast_msg), 0);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            case R.id.purchase_banner:
                showDialog();
                break;
            case R.id.tv_verify_email:
                // The result comes back with request code 130, which makes onActivityResult
                // re-check whether the verify-email link should still show.
                startActivityForResult(new Intent(activity, VerifyEmailActivity.class).
                        putExtra("VERIFY_EMAIL_FROM", 192), 130);
                break;
        }
    }

    @Override
    public void onTokenResume(final ApiCallType callType) {
        switch (callType) {
            case GET_KIDS:
                pullToRefresh();
                break;
        }
    }

    private void timeSyncedNotDiloge() {
        // The stored difference is in milliseconds and integer division truncates to whole
        // minutes. Example: 59,999 becomes 0 and no dialog appears; 120,000 becomes 2 and -90,000
        // becomes -1, and both show it.
        long diff = prefManager.getDiffTime() / 1000 / 60;
        Log.e("------difference frag", "----->>>>>  " + diff);
        if (diff != 0) {
            Log.e("-------difference > 0", ":  true");
            // Type 2 makes the dialog's button open the system date settings.
            dlgPrimary(getString(R.string.alert), getString(R.string.time_setting_not_sync), getString(R.string.ok), 2);
        }
    }

    /**
     * Runs on every onCreateView, building a new WebView with JavaScript and DOM storage on and
     * loading the seasonal offer URL from in-app settings. The page can call Android.BuyNow(),
     * which reaches WebAppInterface.
     */
    private void loadWebView() {
        InAppSettings inappSettings =dbHandler.getInappSettings();
        webview = new WebView(getActivity());
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
        webview.loadUrl(inappSettings.getSeasonalOfferUrl());
    }

    SeasonalView demoDialog;

    /**
     * Logs an analytics event, then opens a new full-screen, transparent, sliding SeasonalView
     * around the preloaded WebView.
     */
    public void showDialog() {
        Util.sendGoogleEventTracking(activity, "ParentHomeFragment", "Season_Banner_Clicked");
        // Stored in a field because WebAppInterface.BuyNow calls demoDialog.onClick, so BuyNow
        // expects this method to have run first.
        demoDialog = new SeasonalView(getActivity());
        demoDialog.setWebView(webview);
        Window window = demoDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getAttributes().windowAnimations = R.style.DialogSlideAnim;
        window.setGravity(Gravity.CENTER);
        demoDialog.show();
    }

    @Override
    public void onTaskComplete(Object response) {
        ((ParentDashboardActivity) activity).incPb.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (response == null) {
            // A failed refresh drops the location request flag and shows a dialog whose button
            // only dismisses it (type 1).
            isPullToRefresh = false;
            dlgPrimary(getString(R.string.alert), getString(R.string.kid_reload_txt), getString(R.string.ok), 1);
            return;
        }
        if (response instanceof ArrayList) {
            ArrayList<Kid> alKids = (ArrayList<Kid>) response;
            HashMap<Integer, Boolean> hm = new HashMap<Integer, Boolean>();
            // An empty list leaves the database, the screen and isPullToRefresh unchanged.
            if (alKids != null && alKids.size() > 0) {
                for (Kid kid : alKids) {
                    boolean isKidApi = dbHandler.isKidFeatureApiDone(kid.getId(), parentServerId);
                    hm.put(kid.getId(), isKidApi);
                }
            }
            Log.i(TAG, "hm: " + hm);
            if (alKids != null && alKids.size() > 0) {
                // get kids from db
                ArrayList<Kid> alKid = dbHandler.getKids(parentServerId);
                if (alKid != null && alKid.size() > 0) {
                    for (Kid kid : alKid) {
                        boolean existDbKidInDiff = false;
                        for (Kid parseKid : alKids) {
                            if (parseKid.getId() == kid.getId()) {
                                existDbKidInDiff = true;
                            }
                        }
                        // local db have non existing kid, so delete it
                        if (!existDbKidInDiff) {
                            deleteKid(kid);
                        }
                    }
                }
                // Each server kid is updated when its id was stored before this sync and inserted
                // otherwise; the check runs against the list read before the deletions above.
                for (Kid kid : alKids) {

                    boolean existKidInDiff = false;
                    for (Kid dbKid : alKid) {
                        if (kid.getId() == dbKid.getId()) {
                            existKidInDiff = true;
                        }
                    }
                    if (existKidInDiff) {
                        updateKid(kid);
                    } else {
                        insertKid(kid);
                    }
                    // Server features are fetched only for kids not yet marked done. For a newly
                    // inserted kid, insertKid has just written default features, which the server
                    // values then overwrite. The device id comes from the first token, or 0
                    // without one.
                    if (!dbHandler.isKidFeatureApiDone(kid.getId(), parentServerId)) {
                        kidFeaturesFromServer(kid.getId(), kid.getDeviceTokens().size() > 0 ? kid.getDeviceTokens().get(0).getDeviceId() : 0);
                    }
                }
                // The redraw runs after every insert and update; passing isPullToRefresh means
                // location requests go out only after a user-started refresh.
                getKids(false, isPullToRefresh);
                isPullToRefresh = false;
            }
        }
        if (response instanceof Kid) {
            // The id is kept in a field because the completion of kidDeleted arrives in this same
            // method without it.
            kidServerId = ((Kid) response).getId();
            // KIDS API CALLS TO NOTIFY KID
            ((ParentDashboardActivity) activity).incPb.setVisibility(View.VISIBLE);
            Call<ApiResponse<NoContent>> call = apiService.kidDeleted(kidServerId);
            new UsersTask(call, context, this).call();
            return;
        }
        if (response instanceof ApiResponse || response instanceof NoContent) {
            // Runs after kidDeleted completes: removes the kid whose id was stored above, redraws,
            // refreshes the host bell icon and cancels the notification whose id equals the kid
            // id.
            deleteKidFromLocalDb(kidServerId);
            getKids(false, false);
            ((ParentDashboardActivity) context).refreshBellIcon(true);
            Notifications.cancelNotification(activity,kidServerId);
        }
    }

    /**
     * The kid's features as the server has them (set maybe on another phone): their on/off state,
     * the blocked apps and the app time-limit groups; the kids table then marks the fetch done.
     */
    private void kidFeaturesFromServer(final int kidId, final int deviceId) {
        // The block-apps and feature calls run independently; only the feature callback marks the
        // kid as synced, so that happens even if the block-apps call fails.
        new UsersTask(apiService.getAppBlockSettingParent(kidId), context, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object response) {
                // A wrong response type or a null id list keeps the stored blocked apps as they
                // are.
                if (!(response instanceof BlockAppsRequest) || ((BlockAppsRequest) response).getBlockedAppIds() == null) return;
                // Replaces the kid's blocked apps as a whole: delete them all, then insert each
                // returned id with the given device id and flag 1.
                dbHandler.deleteAllBlockApp(kidId, parentServerId);
                for (Integer appId : ((BlockAppsRequest) response).getBlockedAppIds()) {
                    dbHandler.insertBlockApp(appId, kidId, parentServerId, deviceId, 1);
                }
            }
        }).call();
        new UsersTask(apiService.getKidFeatures(kidId), context, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object response) {
                if (!(response instanceof List)) return;
                for (ResultFeature feature : (List<ResultFeature>) response) {
                    // Each server feature is written as 1 or 0, inserting the row if the kid does
                    // not have it yet.
                    dbHandler.updateOrInsertKidFeature(kidId, feature.getEnabled() ? 1 : 0, parentServerId, feature.getId());
                }
                // After the features, app time limits are loaded; only when that task completes is
                // the kid marked done, so onTaskComplete will not fetch its features again, and
                // the list redraws.
                new AppTimeLimitAysncTask(context, kidId, parentServerId, new AppTimeLimitAysncTask.AppTimeLimitAsyncCompleteLister() {
                    @Override
                    public void onCompleteListener() {
                        dbHandler.updateKid(1, kidId, parentServerId);
                        getKids(false, false);
                    }
                }).execute();
            }
        }).call();
    }

    /**
     * Writes the default on/off state of every default feature for a newly inserted kid, before
     * any server values arrive.
     */
    private void kidFeature(int kidServerId) {
        ArrayList<FeatureModel> alDefaultFeatures = dbHandler.getAllDefaultFeatures();
        // insert default feature value for the kid

        for (FeatureModel defaultFeature : alDefaultFeatures) {
            boolean active = defaultFeature.getIsEnabled();
            int isActive = active ? 1 : 0;
            dbHandler.insertKidFeature(kidServerId, isActive, parentServerId, defaultFeature.getFeatureId(), 0);
        }

    }

    private void deleteKidFromLocalDb(int kidServerId) {
        dbHandler.deleteKid(kidServerId, parentServerId);
    }


    @Override
    public void onRefresh() {
        Log.i(TAG, "rerfresh from adapter");
        getKids(false, false);

        ((ParentDashboardActivity) activity).incPb.setVisibility(View.GONE);
    }

    @Override
    public void beforeRefresh() {
        Log.i(TAG, "before rerfresh");
        ((ParentDashboardActivity) activity).incPb.setVisibility(View.VISIBLE);
    }


    private void deleteKid(Kid kid) {
        dbHandler.deleteKid(kid.getId(), parentServerId);
    }

    /**
     * Overwrites a stored kid with server data. Encrypted latitude and longitude are decrypted and
     * parsed; an empty decryption parses as "0", and a failure leaves 0.0. Location and alerts are
     * then rewritten.
     */
    private void updateKid(Kid kid) {
        String fName = kid.getProfile().getFirstName();
        String lName = kid.getProfile().getLastName();
        long birthDate = kid.getProfile().getBirthDate();
        String phoneNumber = kid.getProfile().getPhoneNumber();
        int kidServerId = kid.getId();
        String picture = kid.getProfile().getPicture();
        // Kept at 0.0 unless decryption and parsing succeed, so a bad value stores 0.0 instead of
        // failing the whole sync.
        Double lat = 0.0;
        Double lang = 0.0;
        if (kid.getProfile().getLat() != null) {
            try {
                String latString = kid.getProfile().getLat();
                String enLat = AppController.getCryptoInstance().getDecryptVal(latString);
                lat = Double.parseDouble((enLat != null && !enLat.isEmpty()) ? enLat : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (kid.getProfile().getLang() != null) {
            try {
                String langString = kid.getProfile().getLang();
                String enLang = AppController.getCryptoInstance().getDecryptVal(langString);
                lang = Double.parseDouble((enLang != null && !enLang.isEmpty()) ? enLang : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String encryptedAdd = kid.getProfile().getAddress();
        String address = AppController.getCryptoInstance().getDecryptVal(encryptedAdd);

        long locationTimeStamp = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            Long locationTimeStampLong = kid.getProfile().getLocationTimestamp();
            try {
                if (locationTimeStampLong != null) {
                    locationTimeStamp = locationTimeStampLong;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "loc time1: " + locationTimeStamp);
        }


        // Only the first device token is used: it supplies device id, token string and app
        // version; with no token they stay 0, empty and 0.
        int deviceId = 0;
        String totalPendingRequest = "";
        int ver = 0;
        if (kid.getDeviceTokens().size() > 0) {
            deviceId = kid.getDeviceTokens().get(0).getDeviceId();
            totalPendingRequest = kid.getDeviceTokens().get(0).getToken();

            ver = kid.getDeviceTokens().get(0).getAppVersion();
        }

        int gender = 0;
        String email = "";
        if (kid.getProfile() != null) {
            gender = (kid.getProfile().getGender() != null) ? kid.getProfile().getGender() : 0;
            email = (kid.getProfile().getEmail() != null) ? kid.getProfile().getEmail() : "";
        }
        dbHandler.updateKid(fName, lName, birthDate, phoneNumber, kidServerId, parentServerId, picture, deviceId, totalPendingRequest, gender, email, ver);
        // Location is written only when prefs allow reading it from the kid list.
        if (prefManager.isReadLocationFromGetKids()) {
            dbHandler.updateLocation(kidServerId, parentServerId, address, lat, lang);
        }

        // All of the kid's alerts are deleted first, then rebuilt from the server's unresolved
        // list in update mode (424).
        deleteAllAlert(kidServerId);
        unresolvedAlerts(kid, 424);

        // insert location time with kid
        if (prefManager.isReadLocationFromGetKids() && kid.getProfile().getLocationTimestamp() != null) {

            if (!dbHandler.existLocationTime(parentServerId, kidServerId)) {
                dbHandler.insertLocationTime(kidServerId, parentServerId, lat, lang, locationTimeStamp);
            } else {
                dbHandler.updateLocationTime(kidServerId, parentServerId, lat, lang, locationTimeStamp);
            }
        }

        int pendingRequestsCount = kid.getPendingRequestsCount();
        dbHandler.updateReqCount(kidServerId, parentServerId, pendingRequestsCount);
    }

    private void deleteAllAlert(int kidServerId) {
        // delete all the alerts of kid
        dbHandler.deleteAlert(kidServerId, parentServerId);

    }


    /**
     * Stores a kid the server returned but the database lacked. Blank coordinate and address
     * strings skip decryption; a failed parse leaves 0.0 and a blank address is stored as
     * received.
     */
    private void insertKid(Kid kid) {
        String fName = kid.getProfile().getFirstName();
        String lName = kid.getProfile().getLastName();
        long birthDate = kid.getProfile().getBirthDate();
        String phoneNumber = kid.getProfile().getPhoneNumber();
        int kidServerId = kid.getId();
        String picture = kid.getProfile().getPicture();
        Double lat = 0.0;
        Double lang = 0.0;
        if (kid.getProfile().getLat() != null) {
            String latString = kid.getProfile().getLat();
            if (latString != null && !latString.isEmpty()) {
                String enLat = AppController.getCryptoInstance().getDecryptVal(latString);
                try {
                    lat = Double.parseDouble((enLat != null && !enLat.isEmpty()) ? enLat : "0");
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (kid.getProfile().getLang() != null) {
            String langString = kid.getProfile().getLang();
            if (langString != null && !langString.isEmpty()) {
                String enLang = AppController.getCryptoInstance().getDecryptVal(langString);
                try {
                    lang = Double.parseDouble((enLang != null && !enLang.isEmpty()) ? enLang : "0");
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        String encryptedAdd = kid.getProfile().getAddress();
        String address = encryptedAdd;
        if (encryptedAdd != null && !encryptedAdd.isEmpty()) {
            address = AppController.getCryptoInstance().getDecryptVal(encryptedAdd);
        }


        long locationTimeStamp = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            Long locationTimeStampLong = kid.getProfile().getLocationTimestamp();
            try {
                if (locationTimeStampLong != null) {
                    locationTimeStamp = locationTimeStampLong;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        int deviceId = 0;
        String totalPendingRequest = "";
        int ver = 0;


        if (kid.getDeviceTokens().size() > 0) {
            deviceId = kid.getDeviceTokens().get(0).getDeviceId();
            totalPendingRequest = kid.getDeviceTokens().get(0).getToken();

            ver = kid.getDeviceTokens().get(0).getAppVersion();
        }

        int gender = 0;
        String email = "";
        if (kid.getProfile() != null) {
            gender = (kid.getProfile().getGender() != null) ? kid.getProfile().getGender() : 0;
            email = (kid.getProfile().getEmail() != null) ? kid.getProfile().getEmail() : "";
        }
        // usage is 1 when the database already reports features fetched for this kid id, otherwise
        // 0.
        int usage = 0;
        boolean isCallApi = dbHandler.isKidFeatureApiDone(kid.getId(), parentServerId);
        usage = isCallApi ? 1 : 0;

        dbHandler.insertKid(fName, lName, birthDate, phoneNumber, kidServerId, parentServerId, picture, deviceId, totalPendingRequest, gender, email, usage, ver);
        if (prefManager.isReadLocationFromGetKids()) {
            dbHandler.updateLocation(kidServerId, parentServerId, address, lat, lang);
        }
        // Alerts are added in insert mode (423); the kid's old alerts are not deleted first,
        // unlike in updateKid.
        unresolvedAlerts(kid, 423);

        // insert location time with kid
        if (prefManager.isReadLocationFromGetKids()) {

            if (!dbHandler.existLocationTime(parentServerId, kidServerId)) {
                dbHandler.insertLocationTime(kidServerId, parentServerId, lat, lang, locationTimeStamp);
            } else {
                dbHandler.updateLocationTime(kidServerId, parentServerId, lat, lang, locationTimeStamp);
            }
        }
        int pendingRequestsCount = kid.getPendingRequestsCount();
        dbHandler.updateReqCount(kidServerId, parentServerId, pendingRequestsCount);
        //KID FEATURE
        kidFeature(kidServerId);
    }

    /**
     * Stores the kid's unresolved alerts. alertAction matters only for panic alerts: 423 inserts,
     * 424 updates or else inserts. Speed over, speed under and geofence exit or enter alerts are
     * always inserted with a message built from the kid's first name, acknowledged flag 1 and the
     * creation time as a string.
     */
    private void unresolvedAlerts(Kid kid, int alertAction) {
        int alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        int alertTypeIdGeofenceEnter = dbHandler.getAlertTypeId(arrAlertTypes[4].toString());
        int alertTypeIdGeofenceExit = dbHandler.getAlertTypeId(arrAlertTypes[3].toString());
        int alertTypeIdSpeedOver = dbHandler.getAlertTypeId(arrAlertTypes[1].toString());
        int alertTypeIdSpeedUnder = dbHandler.getAlertTypeId(arrAlertTypes[2].toString());

        int speedFeatureId = arrFeatureId[4];
        int geofenceFeatureId = arrFeatureId[4];

        List<UnresolvedAlert> alAlerts = kid.getUnresolvedAlerts();
        // A missing or empty list clears the kid's panic, over-speed and geofence-exit alerts.
        if (alAlerts == null || alAlerts.size() == 0) {
            deleteAlert(kid.getId());
        }
        if (alAlerts != null && alAlerts.size() > 0) {
            // Each alert is compared with every type in separate ifs; an alert whose type matches
            // none of the five is ignored.
            for (UnresolvedAlert objAlert : alAlerts) {
                if(objAlert.getAlertType() == alertTypeIdPanic){
                    int alertTicketId = objAlert.getId();
                    int kidServerId = objAlert.getUserId();
                    String lat = objAlert.getLatitude();
                    String lng = objAlert.getLongitude();

                    String enLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String enLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double parsedLat=0d;
                    double parsedLng=0d;
                    // Both values parse in one try, so if the latitude parses and the longitude
                    // throws, the latitude is kept and the longitude stays 0.
                    try {
                        parsedLat = (enLat != null && !enLat.isEmpty()) ? Double.parseDouble(enLat) : 0d;
                        parsedLng = (enLng != null && !enLng.isEmpty()) ? Double.parseDouble(enLng) : 0d;

                    } catch (final NumberFormatException nfe) {
                        nfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any other alertAction value stores nothing for a panic alert.
                    if (alertAction == 423) {
                        alertInsert(alertTicketId, kidServerId, parsedLat, parsedLng);
                    } else if (alertAction == 424) {
                        alertUpdate(alertTicketId, kidServerId, parsedLat, parsedLng);
                    }
                }

                // overspeed alert
                if (objAlert.getAlertType() == alertTypeIdSpeedOver) {
                    // The message is the kid's first name, a space, then the localized over-speed
                    // text.
                    String message = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_over);
                    int alertTicketId = objAlert.getId();
                    int kidServerId = objAlert.getUserId();
                    String lat = objAlert.getLatitude();
                    String lng = objAlert.getLongitude();

                    String enLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String enLng = AppController.getCryptoInstance().getDecryptVal(lng);

                    double parsedLat=0d;
                    double parsedLng=0d;

                    try {
                        parsedLat = (enLat != null && !enLat.isEmpty()) ? Double.parseDouble(enLat) : 0d;
                        parsedLng = (enLng != null && !enLng.isEmpty()) ? Double.parseDouble(enLng) : 0d;

                    } catch (final NumberFormatException nfe) {
                        nfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parent id comes from the database's logged-in parent here, not the
                    // cached field.
                    dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), speedFeatureId, alertTypeIdSpeedOver , 1,
                            alertTicketId, parsedLat, parsedLng, message, String.valueOf(objAlert.getCreateTimestamp()));
                }

                if (objAlert.getAlertType() == alertTypeIdSpeedUnder) {
                    String message = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_under);
                    int alertTicketId = objAlert.getId();
                    int kidServerId = objAlert.getUserId();
                    String lat = objAlert.getLatitude();
                    String lng = objAlert.getLongitude();

                    String enLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String enLng = AppController.getCryptoInstance().getDecryptVal(lng);

                    double parsedLat=0d;
                    double parsedLng=0d;

                    try {
                        parsedLat = (enLat != null && !enLat.isEmpty()) ? Double.parseDouble(enLat) : 0d;
                        parsedLng = (enLng != null && !enLng.isEmpty()) ? Double.parseDouble(enLng) : 0d;

                    } catch (final NumberFormatException nfe) {
                        nfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), speedFeatureId, alertTypeIdSpeedUnder , 1,
                            alertTicketId, parsedLat, parsedLng, message, String.valueOf(objAlert.getCreateTimestamp()));
                }
                // Geofence exits are stored like speed alerts, under the feature id read above.
                if (objAlert.getAlertType() == alertTypeIdGeofenceExit) {
                    String message = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_exit);
                    int alertTicketId = objAlert.getId();
                    int kidServerId = objAlert.getUserId();
                    String lat = objAlert.getLatitude();
                    String lng = objAlert.getLongitude();

                    String enLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String enLng = AppController.getCryptoInstance().getDecryptVal(lng);

                    double parsedLat=0d;
                    double parsedLng=0d;

                    try {
                        parsedLat = (enLat != null && !enLat.isEmpty()) ? Double.parseDouble(enLat) : 0d;
                        parsedLng = (enLng != null && !enLng.isEmpty()) ? Double.parseDouble(enLng) : 0d;

                    } catch (final NumberFormatException nfe) {
                        nfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), geofenceFeatureId, alertTypeIdGeofenceExit , 1,
                            alertTicketId, parsedLat, parsedLng, message, String.valueOf(objAlert.getCreateTimestamp()));
                }
                if (objAlert.getAlertType() == alertTypeIdGeofenceEnter) {
                    String message = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_enter);
                    int alertTicketId = objAlert.getId();
                    int kidServerId = objAlert.getUserId();
                    String lat = objAlert.getLatitude();
                    String lng = objAlert.getLongitude();

                    String enLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String enLng = AppController.getCryptoInstance().getDecryptVal(lng);

                    double parsedLat=0d;
                    double parsedLng=0d;

                    try {
                        parsedLat = (enLat != null && !enLat.isEmpty()) ? Double.parseDouble(enLat) : 0d;
                        parsedLng = (enLng != null && !enLng.isEmpty()) ? Double.parseDouble(enLng) : 0d;

                    } catch (final NumberFormatException nfe) {
                        nfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbHandler.insertAppsAlert(kidServerId, dbHandler.getLoggedParent(), geofenceFeatureId, alertTypeIdGeofenceEnter , 1,
                            alertTicketId, parsedLat, parsedLng, message, String.valueOf(objAlert.getCreateTimestamp()));
                }
            }
        }
    }


    private void deleteAlert(int kidServerId) {
        // delete the panic, overspeed and geofence exit alerts of kid
        dbHandler.deleteAlertByType(kidServerId, parentServerId, alertTypeIdPanic);
        dbHandler.deleteAlertByType(kidServerId, parentServerId, alertTypeIdSpeedOver);
        dbHandler.deleteAlertByType(kidServerId, parentServerId, alertTypeIdGeoExit);
    }

    /**
     * Refreshes an existing panic alert row for this ticket, with acknowledged flag 1, or inserts
     * one when the database has none.
     */
    private void alertUpdate(int alertTicketId, int kidServerId, double lat, double lang) {
        int panicFeatureId = arrFeatureId[0];
        int panicId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        if (dbHandler.existAlert(kidServerId, parentServerId, panicFeatureId, panicId, alertTicketId)) {
            dbHandler.updateAlert(kidServerId, parentServerId, panicFeatureId, panicId, 1, alertTicketId, lat, lang);
        } else {
            alertInsert(alertTicketId, kidServerId, lat, lang);
        }
    }

    private void alertInsert(int alertTicketId, int kidServerId, double lat, double lang) {
        // A ticket id of 0 means no ticket, as in sortByPanic, so nothing is stored.
        if (alertTicketId == 0)
            return;
        int panicFeatureId = arrFeatureId[0];
        int panicId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        int panicAck = 1;
        dbHandler.insertAlert(kidServerId, parentServerId, panicFeatureId, panicId, panicAck, alertTicketId, lat, lang);

    }

    @Override
    public void onAlertClick(final Kid kid, long alertTicketId, int kidServerId) {
        startActivityForResult(new Intent(context, PanicDialog.class).putExtra("kid_name", kid.getProfile().getFirstName()).
                putExtra("alert_id", alertTicketId).putExtra("kid_server_id", kidServerId),
                30);


    }

    /**
     * Disables and dims both views to 30% while the first view spins; they are restored when the
     * animation ends or is cancelled.
     */
    private void refreshAnimation(final View view, final View view1) {
        view.setEnabled(false);
        view.setClickable(false);
        view.setAlpha(0.3f);
        view1.setEnabled(false);
        view1.setClickable(false);
        view1.setAlpha(0.3f);
        // The animator is built once and reused: 1000 ms per turn with 5 repeats gives 6 turns,
        // about 6 seconds in all.
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION.getName(), 360f);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(5);
            objectAnimator.setDuration(1000);
        }
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setEnabled(true);
                view.setClickable(true);
                view.setAlpha(1.0f);
                view1.setEnabled(true);
                view1.setClickable(true);
                view1.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setEnabled(true);
                view.setClickable(true);
                view.setAlpha(1.0f);
                view1.setEnabled(true);
                view1.setClickable(true);
                view1.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Checks run in this order: inactive settings hide the banner; no payment record shows it; an
     * active purchase whose product id contains "oneyear" hides it. The plan is then looked up in
     * three tables, and if none is found the banner shows.
     */
    public boolean displaySeasonalBanner() {
        InAppSettings inAppSettings = dbHandler.getInappSettings();

        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());

        boolean status = false;

        if (!inAppSettings.isActive()) {
            return false;
        }

        if (paymentDetail == null) {
            return true;
        }

        if (dbHandler.isPurchaseActive(dbHandler.getLoggedParent()) && paymentDetail.getProductId().contains("oneyear")) {
            return false;
        }

        String purchaseId = paymentDetail.getProductId();
        String subsPlan = dbHandler.getSubscriptionPlan(purchaseId);

        // An empty result from the first lookup also moves on to the second; only null moves on to
        // the third.
        if(subsPlan == null || subsPlan.isEmpty()){
            subsPlan = dbHandler.getSubscriptionPlanSeasonal(purchaseId);
        }
        if(subsPlan == null){
            subsPlan = dbHandler.getSeasonalSubsPlan(purchaseId);
        }

        if (subsPlan == null)
            return true;

        // Compared as ISO 8601 period strings: an expired purchase or a "P15D" plan shows the
        // banner. The seasonal offer product itself on "P1M" or "P1Y" hides it. Example: active
        // seasonal offer with "P1M" returns false.
        if (!dbHandler.isPurchaseActive(dbHandler.getLoggedParent())) {
            return true;

        } else if (subsPlan.equalsIgnoreCase("P15D")) {
            return true;
        } else if ((purchaseId.equalsIgnoreCase(inAppSettings.getSeasonalOfferProductId()) && subsPlan.equalsIgnoreCase("P1M")) || (purchaseId.equalsIgnoreCase(inAppSettings.getSeasonalOfferProductId()) && subsPlan.equalsIgnoreCase("P1Y"))) {
            return status;
        } else {
            // Otherwise the banner shows only if the purchased product matches an active seasonal
            // product, ignoring case.
            List<SeasonalProduct> seasonalProducts = dbHandler.getSeasonalProducts();
            for (int i = 0; i < seasonalProducts.size(); i++) {
                if (seasonalProducts.get(i).getActive() && seasonalProducts.get(i).getProductId().equalsIgnoreCase(purchaseId)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }


    @Override
    public void onPurchaseCompleted() {
        if (!displaySeasonalBanner()) {
            purchaseBanner.setVisibility(View.GONE);
            addKidTv.setVisibility(View.VISIBLE);
        }
    }


    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void BuyNow() {
            demoDialog.onClick();
        }
    }

    /**
     * Non-cancelable dialog that closes only through its close icon or button. Type 1 just
     * dismisses; any other type also opens the system date settings with request code 1100.
     */
    private void dlgPrimary(String title, String msg, String btnTitle, final int type) {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_primary);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((LinearLayout) dialog.
                findViewById(R.id.radius_main_layout)).getLayoutParams();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // Width is a share of screen pixels, multiplied before dividing to keep integer precision.
        // Example: 800×1280 gives 85 * 800 / 100 = 680; 1080×1920 falls through to 90% and gives
        // 972.
        if (width >= 800 && height <= 1280) {
            params.width = 85 * width / 100;

        } else if (width >= 480 && height <= 800) {
            params.width = 90 * width / 100;

        } else {
            params.width = 90 * width / 100;
        }
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        linearLayout.setLayoutParams(params);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);


        //UIControls here
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        btnYes.setText(btnTitle);


        //SetText Here
        tvTitle.setText("" + title);
        tvDesc.setText("" + msg);

        //Listeners here
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        try {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 1100);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back press and outside taps do not close it.
        dialog.setCancelable(false);

        dialog.show();

    }
}
