package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppTimeLimitAppsKidAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One app time-limit group on the kid's phone (extra_group_id, extra_group_name): its apps, its
 * daily time, and a request to the parent for more minutes today. Without a group (the "App time"
 * row of the time schedules) it shows the groups instead.
 */
public class KidAppTimeManageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, AsyncCompleteListener {
    private int kidServerId, groupId;
    private EditText etMinutes;
    private View incPb, rlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra(KidAppTimeLimitActivity.EXTRA_GROUP_ID, 0);
        if (groupId <= 0) {
            startActivity(Util.returnIntent(this, KidAppTimeLimitActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_kid_app_time_manage);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        rlMain = findViewById(R.id.rl_main);
        incPb = findViewById(R.id.inc_pb);
        etMinutes = (EditText) findViewById(R.id.et_minutes);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra(KidAppTimeLimitActivity.EXTRA_GROUP_NAME));
        int minutes = dbHandler.getTimeOfGroup(kidServerId, parentServerId, groupId);
        ((TextView) findViewById(R.id.tv_group_time)).setText(getStr(R.string.kid_time_limit_today) + " "
                + Util.convertDate(minutes / 60) + ":" + Util.convertDate(minutes % 60));
        List<AppEntryResponse> apps = dbHandler.getAppTimeLimitGroupApps(kidServerId, parentServerId, groupId);
        AppTimeLimitAppsKidAdapter adapter = new AppTimeLimitAppsKidAdapter(this, apps == null ? new ArrayList<AppEntryResponse>() : apps);
        adapter.setOnItemClickListener(this);
        RecyclerView rvApps = (RecyclerView) findViewById(R.id.rv_apps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        rvApps.setAdapter(adapter);
        findViewById(R.id.btn_more_time).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /** A tap on an app explains that more time is asked from the parent. */
    @Override
    public void onItemClick(Object item) {
        startActivity(Util.returnIntent(this, KidUpdateAppTimeLimitActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
            return;
        }
        int minutes;
        try {
            minutes = Integer.parseInt(etMinutes.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        if (minutes <= 0 || minutes > 24 * 60) {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_time_limit_invalid), 0);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("groupId", groupId);
        data.put("minutes", minutes);
        data.put("day", Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        data.put("requestTimestamp", System.currentTimeMillis());
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                .postRequest(FeatureId.TimeLimit.getValue(), data), this, this).call();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        if (result instanceof SingleValue) {
            Integer ticket = ((SingleValue<Integer>) result).value;
            dbHandler.insertRequestAlert(kidServerId, parentServerId, FeatureId.TimeLimit.getValue(), ticket == null ? 0 : ticket);
            Toast.makeText(this, getStr(R.string.req_sent), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_request_error), 0);
        }
    }
}
