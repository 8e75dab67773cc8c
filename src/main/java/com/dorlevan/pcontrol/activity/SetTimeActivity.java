package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.Day;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.Items;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Edits one time window of a kid (bed time, or a category's time: extra_access_type is the
 * AccessItemType value): from and to as HH:MM, the days, and on/off. The server keeps every window
 * of the kid in one setting, so Save sends all stored windows with this one replaced, then stores
 * this one locally.
 */
public class SetTimeActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {
    private int accessType, featureId, kidServerId;
    private String kidName;
    private EditText etFrom, etTo;
    private SwitchCompat scEnable;
    private CheckBox[] cbDays;
    private final Day[] days = {Day.Monday, Day.Tuesday, Day.Wednesday, Day.Thursday, Day.Friday, Day.Saturday, Day.Sunday};
    private View incPb;
    private RelativeLayout rlMain;
    private TimeRequest edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        accessType = getIntent().getIntExtra("extra_access_type", 0);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        incPb = findViewById(R.id.inc_pb);
        etFrom = (EditText) findViewById(R.id.et_from);
        etTo = (EditText) findViewById(R.id.et_to);
        scEnable = (SwitchCompat) findViewById(R.id.sc_time_enable);
        cbDays = new CheckBox[]{(CheckBox) findViewById(R.id.cb_monday), (CheckBox) findViewById(R.id.cb_tuesday),
                (CheckBox) findViewById(R.id.cb_wednesday), (CheckBox) findViewById(R.id.cb_thursday),
                (CheckBox) findViewById(R.id.cb_friday), (CheckBox) findViewById(R.id.cb_saturday),
                (CheckBox) findViewById(R.id.cb_sunday)};
        String title = AccessItemType.getAccessType(this).get(accessType);
        ((TextView) findViewById(R.id.title_center_tv)).setText(title);
        ((TextView) findViewById(R.id.tv_kid_name)).setText(kidName == null ? "" : kidName);
        findViewById(R.id.back_button).setOnClickListener(this);
        ((Button) findViewById(R.id.bt_save)).setOnClickListener(this);
        fillFromDb();
    }

    private void fillFromDb() {
        TimeRequest stored = dbHandler.getTimeSchedulerItem(kidServerId, parentServerId, accessType);
        if (stored == null) {
            scEnable.setChecked(true);
            return;
        }
        etFrom.setText(hhmm(stored.getFrom()));
        etTo.setText(hhmm(stored.getTo()));
        scEnable.setChecked(stored.getEnabled());
        for (int i = 0; i < days.length; i++) {
            cbDays[i].setChecked((stored.getDay() & days[i].getValue()) != 0);
        }
    }

    private static String hhmm(int minutes) {
        return String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Minutes since midnight of "H:MM" or "HH:MM", or -1 when the text is not a time of day. */
    static int parseTime(String text) {
        String[] parts = text.trim().split(":");
        if (parts.length != 2 || parts[1].length() != 2) return -1;
        try {
            int hr = Integer.parseInt(parts[0]), min = Integer.parseInt(parts[1]);
            return hr < 0 || hr > 23 || min < 0 || min > 59 ? -1 : hr * 60 + min;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }

    private void save() {
        int from = parseTime(etFrom.getText().toString());
        int to = parseTime(etTo.getText().toString());
        if (from < 0 || to < 0) {
            util.showSnackBottomError(rlMain, getStr(R.string.time_invalid), 0);
            return;
        }
        if (from == to) {
            util.showSnackBottomError(rlMain, getStr(R.string.time_same), 0);
            return;
        }
        int day = 0;
        for (int i = 0; i < days.length; i++) {
            if (cbDays[i].isChecked()) day |= days[i].getValue();
        }
        if (day == 0) {
            util.showSnackBottomError(rlMain, getStr(R.string.days_validation), 0);
            return;
        }
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }
        edited = new TimeRequest().setId(accessType).setDay(day).setFrom(from).setTo(to).setEnabled(scEnable.isChecked())
                .setFromHr(from / 60).setFromMin(from % 60).setToHr(to / 60).setToMin(to % 60);
        apiCall();
    }

    private void apiCall() {
        Items items = new Items();
        for (AccessItemType type : AccessItemType.values()) {
            TimeRequest request = type.getValue() == accessType ? edited
                    : dbHandler.getTimeSchedulerItem(kidServerId, parentServerId, type.getValue());
            if (request == null || type == AccessItemType.AppTime) continue;
            List<TimeRequest> list = Collections.singletonList(request);
            switch (type) {
                case BedTime: items.setBedTime(list); break;
                case Games: items.setGameTime(list); break;
                case Social: items.setSocialTime(list); break;
                case Media: items.setMediaTime(list); break;
                case Education: items.setEducationTime(list); break;
                case Others: items.setothersTime(list); break;
            }
        }
        // TimeScheduleSetting has no setter: it is built from its JSON form.
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.add("items", gson.toJsonTree(items));
        TimeScheduleSetting setting = gson.fromJson(json, TimeScheduleSetting.class);
        incPb.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<NoContent>> call = apiInterface.setTimeScheduleSettings(kidServerId, setting);
        new UsersTask(call, this, this).call(ApiCallType.SET_TIME_SCHEDULE_SETTING, this);
    }

    @Override
    public void onTaskComplete(Object response) {
        incPb.setVisibility(View.GONE);
        if (!(response instanceof NoContent)) {
            util.showSnackBottomError(rlMain, getStr(R.string.try_again), 0);
            return;
        }
        int enable = edited.getEnabled() ? 1 : 0;
        if (dbHandler.existTimeSchedulerItem(parentServerId, kidServerId, accessType)) {
            dbHandler.updateTimeSchedulerItem(kidServerId, parentServerId, accessType, 1, enable, edited.getDay(), edited.getFrom(), edited.getTo(),
                    edited.getFromHr(), edited.getToHr(), edited.getFromMin(), edited.getToMin());
        } else {
            dbHandler.insertTimeSchedulerItem(kidServerId, parentServerId, accessType, 1, enable, edited.getDay(), edited.getFrom(), edited.getTo(),
                    edited.getFromHr(), edited.getToHr(), edited.getFromMin(), edited.getToMin());
        }
        dbHandler.updateKidFeature(kidServerId, parentServerId, featureId, ((NoContent) response).getUpdateTimestamp());
        new C2CNotification(this, kidServerId, parentServerId).c2CNotifyToKid();
        util.showSnackOnBottomSuccess(rlMain, getStr(R.string.settings_applied), 0);
    }

    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        if (apiCallType == ApiCallType.SET_TIME_SCHEDULE_SETTING) {
            apiCall();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
