package com.dorlevan.pcontrol.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KidBlockedRequestAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.KidAppBlockRequestInterface;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kid's blocked apps (the parent's app-block setting, read from the server) with a request
 * button each: the request to unblock goes to the parent through the server, and the app then
 * shows as requested.
 */
public class KidAppBlockedRequestActivity extends BaseActivity implements KidAppBlockRequestInterface, AsyncCompleteListener {
    private RecyclerView rvApps;
    private TextView tvNoApps;
    private View incPb, rlMain;
    private int kidServerId, deviceId;
    private List<AppEntryResponse> apps = new ArrayList<>();
    private AppEntryResponse requestedApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_app_blocked_request);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        deviceId = prefManager.getDeviceid();
        rlMain = findViewById(R.id.rl_main);
        incPb = findViewById(R.id.inc_pb);
        tvNoApps = (TextView) findViewById(R.id.tv_no_apps);
        rvApps = (RecyclerView) findViewById(R.id.rv_blocked_apps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.app_blocker_title));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showApps();
        incPb.setVisibility(View.VISIBLE);
        new BlockSettingTask().execute();
        Util.sendGoogleScreenTracking(this, "KID_APP_BLOCK_SCREEN");
    }

    private void showApps() {
        apps = dbHandler.getAllBlockedApps(kidServerId, parentServerId, deviceId);
        for (AppEntryResponse app : apps) {
            app.setChecked(dbHandler.isRequestEnable(kidServerId, parentServerId, FeatureId.AppBlock.getValue(), app.getId()));
        }
        rvApps.setAdapter(new KidBlockedRequestAdapter(this, apps));
        tvNoApps.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Replaces the local blocked apps with the parent's current app-block setting. */
    private class BlockSettingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ApiResponse<BlockAppsRequest> response = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                        .getAppBlockSettingKid().execute().body();
                if (response != null && response.getResult() != null && response.getResult().getBlockedAppIds() != null) {
                    dbHandler.deleteAllBlockApp(kidServerId, parentServerId, deviceId);
                    for (Integer appId : response.getResult().getBlockedAppIds()) {
                        dbHandler.insertBlockApp(appId, kidServerId, parentServerId, deviceId, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isFinishing()) return;
            incPb.setVisibility(View.GONE);
            showApps();
        }
    }

    @Override
    public void doReq(AppEntryResponse appEntryResponse) {
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }
        requestedApp = appEntryResponse;
        Map<String, Object> data = new HashMap<>();
        data.put("blockedAppIds", Collections.singletonList(appEntryResponse.getId()));
        data.put("requestTimestamp", System.currentTimeMillis());
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                .postRequest(FeatureId.AppBlock.getValue(), data), this, this).call();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        if (result instanceof SingleValue && requestedApp != null) {
            Integer ticket = ((SingleValue<Integer>) result).value;
            dbHandler.insertRequestAlert(kidServerId, parentServerId, FeatureId.AppBlock.getValue(), ticket == null ? 0 : ticket, requestedApp.getId());
            requestedApp = null;
            showApps();
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.req_sent), 0);
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_request_error), 0);
        }
    }
}
