package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.AccessControlRequest;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Util;

/**
 * The kid asks the parent to change one time schedule (extra_access_type, an AccessItemType): the
 * schedule's current window is shown, the kid types the wanted one (HH:MM) and the request goes to
 * the parent through the server. Extras: extra_kid_id, extra_kid_name, extra_feature_id,
 * extra_access_type.
 */
public class KidScheduleRequest extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {
    private int kidServerId, featureId, accessType;
    private EditText etFrom, etTo;
    private View incPb, rlMain;
    private TimeRequest current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_schedule_request);
        kidServerId = getIntent().getIntExtra("extra_kid_id", prefManager.getSelectedKidIdFromParentDashboard());
        featureId = getIntent().getIntExtra("extra_feature_id", FeatureId.AccessControl.getValue());
        accessType = getIntent().getIntExtra("extra_access_type", AccessItemType.BedTime.getValue());
        String kidName = getIntent().getStringExtra("extra_kid_name");
        rlMain = findViewById(R.id.rl_main);
        incPb = findViewById(R.id.inc_pb);
        etFrom = (EditText) findViewById(R.id.et_from);
        etTo = (EditText) findViewById(R.id.et_to);
        ((TextView) findViewById(R.id.title_center_tv)).setText(AccessItemType.getAccessType(this).get(accessType));
        ((TextView) findViewById(R.id.tv_kid_name)).setText(kidName == null ? "" : kidName);
        current = dbHandler.getTimeSchedulerItem(kidServerId, parentServerId, accessType);
        if (current != null) {
            ((TextView) findViewById(R.id.tv_current)).setText(getStr(R.string.kid_schedule_now) + " "
                    + hhmm(current.getFrom()) + " - " + hhmm(current.getTo()));
            etFrom.setText(hhmm(current.getFrom()));
            etTo.setText(hhmm(current.getTo()));
        }
        findViewById(R.id.btn_send_request).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        Util.sendGoogleScreenTracking(this, "KID_SCHEDULE_REQUEST_SCREEN");
    }

    private String hhmm(int minutes) {
        return Util.convertDate(minutes / 60) + ":" + Util.convertDate(minutes % 60);
    }

    /** "HH:MM" as minutes since midnight, or -1 when it is not a time of day. */
    private int minutes(String text) {
        String[] parts = text.trim().split(":");
        try {
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return parts.length <= 2 && h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
            return;
        }
        int from = minutes(etFrom.getText().toString());
        int to = minutes(etTo.getText().toString());
        if (from < 0 || to < 0 || from == to) {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_schedule_invalid), 0);
            return;
        }
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }
        AccessControlRequest request = new AccessControlRequest();
        request.setAccessItemType(accessType);
        request.setSchedule(new TimeRequest().setId(accessType).setDay(current == null ? 127 : current.getDay())
                .setFrom(from).setTo(to).setEnabled(true));
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                .postRequest(featureId, request), this, this).call();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        if (result instanceof SingleValue) {
            Integer ticket = ((SingleValue<Integer>) result).value;
            dbHandler.insertRequestAlert(kidServerId, parentServerId, featureId, ticket == null ? 0 : ticket, 0, accessType);
            sendBroadcast(new Intent(KidTimeScheduleActivity.REFRESH_KID_TIME_SCHEDULE));
            Toast.makeText(this, getStr(R.string.req_sent), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_request_error), 0);
        }
    }
}
