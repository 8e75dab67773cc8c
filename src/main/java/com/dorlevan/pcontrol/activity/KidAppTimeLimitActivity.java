package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.AppTimeLimitGroupsKidAdapter;
import com.dorlevan.pcontrol.asynctask.AppTimeLimitKidAysncTask;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kid's app time-limit groups (days and daily time each), read from the server by
 * AppTimeLimitKidAysncTask. A tap on a group opens its apps in KidAppTimeManageActivity.
 */
public class KidAppTimeLimitActivity extends BaseActivity implements AppTimeLimitKidAysncTask.AppTimeLimitAsyncCompleteLister, OnItemClickListener {
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    private RecyclerView rvGroups;
    private TextView tvNoGroups;
    private View incPb;
    private int kidServerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_app_time_limit);
        kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.app_time_limit));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvGroups = (RecyclerView) findViewById(R.id.rv_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        tvNoGroups = (TextView) findViewById(R.id.tv_no_groups);
        incPb = findViewById(R.id.inc_pb);
        showGroups();
        incPb.setVisibility(View.VISIBLE);
        new AppTimeLimitKidAysncTask(this, kidServerId, parentServerId, this).execute();
        Util.sendGoogleScreenTracking(this, "KID_APP_TIME_LIMIT_SCREEN");
    }

    private void showGroups() {
        List<HashMap<Integer, String>> groups = dbHandler.getAppTimeLimitGroupForKid(kidServerId, parentServerId);
        if (groups == null) groups = new ArrayList<>();
        AppTimeLimitGroupsKidAdapter adapter = new AppTimeLimitGroupsKidAdapter(this, kidServerId, parentServerId, groups);
        adapter.setOnItemClickListener(this);
        rvGroups.setAdapter(adapter);
        tvNoGroups.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCompleteListener() {
        if (isFinishing()) return;
        incPb.setVisibility(View.GONE);
        showGroups();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(Object item) {
        for (Map.Entry<Integer, String> group : ((HashMap<Integer, String>) item).entrySet()) {
            startActivity(Util.returnIntent(this, KidAppTimeManageActivity.class)
                    .putExtra(EXTRA_GROUP_ID, group.getKey()).putExtra(EXTRA_GROUP_NAME, group.getValue()));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
}
