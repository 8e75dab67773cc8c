package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KidSelectionAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.Profile;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Kid's phone, end of setup: lists the parent's kids (KidSelectionAdapter) and links this phone
 * to the chosen one on the server (assignKidDevice). The kid is then stored as this phone's kid
 * and the kid's dashboard opens. Without any kid the parent's kid can be added from here.
 */
public class KidSelectionActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {
    private RecyclerView rvKids;
    private Button btnAssign, btnAddKid;
    private TextView tvNoKid;
    private View incPb, rlMain;
    private KidSelectionAdapter adapter;
    private Kid chosenKid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_selection);
        rlMain = findViewById(R.id.rl_main);
        rvKids = (RecyclerView) findViewById(R.id.rv_kid_selection);
        rvKids.setLayoutManager(new LinearLayoutManager(this));
        btnAssign = (Button) findViewById(R.id.btn_kid_assign);
        btnAddKid = (Button) findViewById(R.id.btn_kid_add);
        tvNoKid = (TextView) findViewById(R.id.tv_no_kid);
        incPb = findViewById(R.id.inc_pb);
        btnAssign.setOnClickListener(this);
        btnAddKid.setOnClickListener(this);
        getKids();
        Util.sendGoogleScreenTracking(this, "KID_SELECTION_SCREEN");
    }

    private ApiInterface api() {
        return ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
    }

    private void getKids() {
        incPb.setVisibility(View.VISIBLE);
        new UsersTask<>(api().getKidsResponse(), this, this).call();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kid_assign:
                if (adapter == null || adapter.getSelectedKidPos() < 0) {
                    util.showSnackBottomError(rlMain, getStr(R.string.kid_select_error), 0);
                    return;
                }
                if (!util.isConnectingToInternet()) {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                    return;
                }
                chosenKid = adapter.getKidAdded_array().get(adapter.getSelectedKidPos());
                incPb.setVisibility(View.VISIBLE);
                new UsersTask<>(api().assignKidDevice(chosenKid.getId()), this, this).call();
                break;
            case R.id.btn_kid_add:
                startActivity(new Intent(this, KidsAddActivity.class).putExtra("select_mode", 2).putExtra("is_first_time_mode", true));
                finish();
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        if (result instanceof List) {
            ArrayList<Kid> kids = new ArrayList<>((List<Kid>) result);
            adapter = new KidSelectionAdapter(this, kids);
            rvKids.setAdapter(adapter);
            boolean none = kids.isEmpty();
            setVisibility(none ? View.VISIBLE : View.GONE, tvNoKid, btnAddKid);
            setVisibility(none ? View.GONE : View.VISIBLE, rvKids, btnAssign);
        } else if (result instanceof NoContent && chosenKid != null) {
            assigned(chosenKid);
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.kid_assign_error), 0);
        }
    }

    /** This phone now belongs to the kid: store the kid and open the kid's dashboard. */
    private void assigned(Kid kid) {
        Profile p = kid.getProfile();
        String lastName = p.getLastName() == null ? "" : p.getLastName();
        dbHandler.insertAssignedKid(p.getFirstName(), lastName, p.getBirthDate(), p.getPhoneNumber(), kid.getId(), parentServerId,
                p.getPicture(), prefManager.getDeviceid(), prefManager.getDeviceToken(), p.getGender() == null ? 0 : p.getGender(),
                p.getEmail(), 0, 1, Util.getAppVersionCode(this));
        prefManager.setSelectedKidIdFromParentDashboard(kid.getId());
        prefManager.setSelectedKidNameFromParentDashboard(p.getFirstName());
        prefManager.setSelectedKidParentIdFromParentDashboard(parentServerId);
        prefManager.setKidAlreadyAdded(true);
        prefManager.setLoginAs(2);
        startActivity(new Intent(this, KidDashboardActivity.class).putExtra("kid_assign", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
    }
}
