/*
 * Inflates the kid report layout, keeps the activity itself as its context, then calls findId,
 * whose body is empty.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KidReportAdapter;

public class KidReportActivity extends BaseActivity {

    private Context context;
    private KidReportAdapter kidReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_report);
        context = this;
        findId();
    }

    private void findId() {

    }
}
