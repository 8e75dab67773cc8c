/*
 * Shows a vertical RecyclerView backed by a NotificationAdapter built from this activity's
 * context. onCreate inflates the layout and calls findId, which binds the views, sets and shows
 * the header title, and then calls callAdapter to attach the adapter and layout manager.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.NotificationAdapter;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity as the context passed to NotificationAdapter, and is set in onCreate
     * before findId runs.
     */
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private NotificationAdapter notificationAdapter;
    private RecyclerView notifyRV;
    private RelativeLayout backButton;
    private TextView titleCenterTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        findId();
    }


    private void findId() {
        notifyRV = (RecyclerView) findViewById(R.id.notifyRV);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        titleCenterTxt = (TextView) findViewById(R.id.title_center_tv);
        titleCenterTxt.setText(getText(R.string.parent_total_kid));
        titleCenterTxt.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        callAdapter();
    }

    private void callAdapter() {

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationAdapter = new NotificationAdapter(context);
        notifyRV.setAdapter(notificationAdapter);
        notifyRV.setLayoutManager(linearLayoutManager);
        // Asks the list to redraw from whatever data the adapter holds right after it is attached.
        notificationAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
