package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Util;

import java.util.Set;

/**
 * Read-only view of the call rules the parent set for this kid (block all or unknown numbers,
 * incoming and outgoing, and how many numbers are blocked), read from the server.
 */
public class KidCallSmsSettings extends BaseActivity implements AsyncCompleteListener {
    private View incPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_call_sms_settings);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.kid_call_title));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        incPb = findViewById(R.id.inc_pb);
        show(new CallSMSSettings());
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).getFeatureSettings(4), this, this).call();
        Util.sendGoogleScreenTracking(this, "KID_CALL_SMS_SCREEN");
    }

    @Override
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        if (result instanceof CallSMSSettings) {
            show((CallSMSSettings) result);
        }
    }

    private void show(CallSMSSettings s) {
        rule(R.id.tv_in_block_all, R.string.kid_call_in_all, s.getBlockAllIncomingCalls());
        rule(R.id.tv_in_block_unknown, R.string.kid_call_in_unknown, s.getBlockUnknownIncomingCalls());
        rule(R.id.tv_out_block_all, R.string.kid_call_out_all, s.getBlockAllOutgoingCalls());
        rule(R.id.tv_out_block_unknown, R.string.kid_call_out_unknown, s.getBlockUnknownOutgoingCalls());
        ((TextView) findViewById(R.id.tv_in_blocked_count)).setText(getStr(R.string.kid_call_in_numbers) + ": " + count(s.getBlockedIncomingCallContactIds()));
        ((TextView) findViewById(R.id.tv_out_blocked_count)).setText(getStr(R.string.kid_call_out_numbers) + ": " + count(s.getBlockedOutgoingCallContactIds()));
    }

    private void rule(int viewId, int labelId, Boolean on) {
        ((TextView) findViewById(viewId)).setText(getStr(labelId) + ": "
                + getStr(on != null && on ? R.string.kid_setting_on : R.string.kid_setting_off));
    }

    private int count(Set<String> ids) {
        return ids == null ? 0 : ids.size();
    }
}
