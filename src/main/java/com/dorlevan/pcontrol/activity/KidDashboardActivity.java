package com.dorlevan.pcontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.LocationCallback;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.fragment.GridFragment;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.FeaturesTask;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.services.SyncService;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.services.UploadTask;
import com.dorlevan.pcontrol.util.Util;
import com.google.android.gms.location.LocationAvailability;

import java.util.List;

/**
 * The kid's home screen: a grid of the features (GridFragment) with the ones the parent enabled
 * lit. On open, and on refresh, it reads the features and the parent's subscriptions from the
 * server, then SyncService reads the rest; its REFRESH_KID_DASH broadcast redraws the grid. Pick Me sends this phone's location to the parent.
 * Without a kid chosen for this phone yet it goes on to the end of setup and the kid choice.
 * The setup screens pass kid_assign; every open syncs, so it needs nothing more.
 */
public class KidDashboardActivity extends BaseActivity implements AsyncCompleteListener, LocationCallback, View.OnClickListener {
    public static final String REFRESH_KID_DASH = "com.package.REFRESH_KID_DASH";
    private int kidServerId;
    private View incPb;
    private TextView tvKidName;
    private boolean readingFeatures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        if (kidServerId <= 0) {
            startActivity(new Intent(this, prefManager.getSetupDone() ? KidSelectionActivity.class : DoneActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_kid_dashboard);
        incPb = findViewById(R.id.inc_pb);
        tvKidName = (TextView) findViewById(R.id.title_center_tv);
        tvKidName.setText(prefManager.getSelectedKidNameFromParentDashboard());
        findViewById(R.id.kid_refresh).setOnClickListener(this);
        showGrid();
        registerReceiver(refreshReceiver, new IntentFilter(REFRESH_KID_DASH));
        refresh();
        // the kid's installed apps go to the backend once, for the parent's app screens
        if (prefManager.isFirstTimeAppsSync()) {
            UploadTask.syncApps(this);
        }
        Util.sendGoogleScreenTracking(this, "KID_DASHBOARD_SCREEN");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kid_refresh) {
            refresh();
        }
    }

    /** The features of FeaturesTask, each lit when the parent enabled it; Pick Me is always on. */
    private void showGrid() {
        FeaturesTask featuresTask = new FeaturesTask(this);
        featuresTask.fillFeaturesInArr(0, 0);
        List<FeatureModel> items = featuresTask.getFeaturesList();
        for (FeatureModel item : items) {
            item.setIsEnabled(item.getFeatureId() == FeaturesTask.PICK_ME
                    || dbHandler.getKidFeatureStatus(kidServerId, parentServerId, item.getFeatureId()));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.grid_container, new GridFragment(items, this)).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kid_dashboard_menu, menu);
        return true;
    }

    /** Allow uninstall: the parent's password, or the countdown of a window already open. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.allow_uninstall) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(prefManager.isUninstallAllow()
                ? new Intent(this, KidPinLockSuccess.class).putExtra("extra_uninstall_allow", true)
                : new Intent(this, KidSideLoginActivity.class));
        return true;
    }

    /** Features, then the parent's subscriptions (features 4 and 5 need one), then the full sync. */
    private void refresh() {
        if (!util.isConnectingToInternet()) {
            Toast.makeText(this, getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        incPb.setVisibility(View.VISIBLE);
        readingFeatures = true;
        new UsersTask<>(api().getFeaturesKidDashboard(), this, this).call();
    }

    private ApiInterface api() {
        return ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Object result) {
        if (readingFeatures) {
            readingFeatures = false;
            if (result instanceof List) {
                for (ResultFeature feature : (List<ResultFeature>) result) {
                    int enabled = feature.getEnabled() ? 1 : 0;
                    if (dbHandler.existKidFeature(kidServerId, feature.getId(), parentServerId)) {
                        dbHandler.updateKidFeature(kidServerId, enabled, parentServerId, feature.getId());
                    } else {
                        dbHandler.insertKidFeature(kidServerId, enabled, parentServerId, feature.getId(), 0);
                    }
                }
            }
            new UsersTask<>(api().getAllSubscriptionAtKid(), this, this).call();
            return;
        }
        if (result instanceof List) {
            for (PaymentDetail pd : (List<PaymentDetail>) result) {
                if (dbHandler.existPaymentDetail(pd.getId())) {
                    dbHandler.updatePaymentDetailBySubsId(parentServerId, pd.getId(), 1, pd.getOrderId(), pd.getProductId(), pd.getStartTime(), pd.getPurchaseState(), pd.getPurchaseToken(), pd.isAutoRenewing() ? 1 : 0, pd.getStartTime(), pd.getEndTime(), pd.getKey(), pd.isActive() ? 1 : 0, pd.getRemainingTime());
                } else {
                    dbHandler.insertPaymentDetail(parentServerId, pd.getId(), 1, pd.getOrderId(), pd.getProductId(), pd.getStartTime(), pd.getPurchaseState(), pd.getPurchaseToken(), pd.isAutoRenewing() ? 1 : 0, pd.getStartTime(), pd.getEndTime(), pd.getKey(), pd.isActive() ? 1 : 0, pd.getRemainingTime());
                }
            }
        }
        incPb.setVisibility(View.GONE);
        showGrid();
        startService(new Intent(this, SyncService.class).putExtra("update_api", true));
    }

    /** SyncService has read the kid's settings from the server. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showGrid();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (incPb != null) unregisterReceiver(refreshReceiver);
    }

    /** Pick Me: the location found for GridFragment goes to the parent's phones. */
    @Override
    public void onReceivedLocation(Object address, double latitude, double longitude) {
        String str = address != null ? address.toString() : "";
        if (str.length() > 1 && str.startsWith("[") && str.endsWith("]")) {
            str = str.substring(1, str.length() - 1);
        }
        prefManager.setLastPickMeAddress(str);
        prefManager.setLastPickMeKidDeviceTime(Util.currentDateTimeOfDevice());
        new C2CNotification(this, kidServerId, parentServerId).c2CNotifyToParentForPickMe(C2CType.PickMeK2P.getValue(),
                prefManager.getLastPickMeAddress(), prefManager.getLastPickMeKidDeviceTime(), kidServerId, latitude, longitude);
        Toast.makeText(this, getString(R.string.kid_pick_me_sent), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionNotSet() {
        Toast.makeText(this, getString(R.string.location_permission_full), Toast.LENGTH_LONG).show();
    }

    /** No location: the hint on turning the phone's location on. */
    @Override
    public void onLocationAvailabilityByUs(LocationAvailability locationAvailability) {
        if (!locationAvailability.isLocationAvailable()) {
            Toast.makeText(this, getString(R.string.kid_side_blank_location_warning), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, TransParentActivity.class));
        }
    }
}
