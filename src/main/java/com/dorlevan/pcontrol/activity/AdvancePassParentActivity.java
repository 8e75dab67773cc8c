package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.services.SyncService;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import retrofit2.Call;

public class AdvancePassParentActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, NavigationAction {
    private EditText editKidPass;
    private Button btnKidPass;

    public PrefManager prefManager;
    public DBHandler dbHandler;


    private RelativeLayout rlKid;
    private View incPb;
    private Context context;
    private ImageView ivKidPass;
    private boolean showpass = false;
    private ApiInterface apiService;
    private String parentPassStr;

    private TextView tvKidHint;
    private NavigationAlert navigationAlert;
    private Util util;
    private Dialog dialog;
    private int advanceSetKid;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_pass_parent);
        context = this;
        util = new Util(context);
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(context);
        Util.startJobService();
        advanceSetKid = getIntent().getIntExtra(Constant.ADVANCE_SET_KID, 0);
        findId();
        clickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findId() {
        editKidPass = (EditText) findViewById(R.id.edit_kid_pass);
        btnKidPass = (Button) findViewById(R.id.btn_kid_pass);
        rlKid = (RelativeLayout) findViewById(R.id.rl_kid);
        incPb = (View) findViewById(R.id.inc_pb);
        ivKidPass = (ImageView) findViewById(R.id.iv_kid_pass);
        tvKidHint = (TextView) findViewById(R.id.tv_kid_hint);
        if (prefManager.getEncryptionPasswordHint() != null && !prefManager.getEncryptionPasswordHint().isEmpty() && prefManager.getEncryptionPasswordHint().length() > 0) {
            tvKidHint.setVisibility(View.VISIBLE);
            tvKidHint.setText(Html.fromHtml(String.format(getStr(R.string.hint), prefManager.getEncryptionPasswordHint())));
        } else {
            tvKidHint.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 2.3), height / 16);
        btnKidPass.getLayoutParams().width = width / 2;

    }

    private void clickListener() {

        editKidPass.setOnClickListener(this);
        btnKidPass.setOnClickListener(this);
        ivKidPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_kid_pass:
                if (view.getId() == editKidPass.getId()) {
                    editKidPass.setCursorVisible(true);
                }
                break;
            case R.id.iv_kid_pass:
                showPassword();
                break;
            case R.id.btn_kid_pass:
                hideSofttKeyPad();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkPasswordvalid();

                break;

        }
    }


    private void checkPasswordvalid() {

        if (util.isConnectingToInternet()) {
            if (TextUtils.isEmpty(editKidPass.getText().toString())) {
                editKidPass.setText("");
                util.showSnackBottomError(rlKid, getString(R.string.IDS_signup_pass), 0);
            } else if (editKidPass.getText().length() == 0) {
                editKidPass.setText("");
                util.showSnackBottomError(rlKid, getString(R.string.IDS_signup_pass), 0);
            } else if (editKidPass.getText().length() < 6) {
                editKidPass.setText("");
                incorrectPassDialog();
            } else {
                parentPassStr = editKidPass.getText().toString();
                savePass(parentPassStr);
            }
        } else {
            util.showSnackBottomError(rlKid, context.getString(R.string.internet_con_toast_msg), 0);
        }
    }




    private void savePass(String pass) {
        incPb.setVisibility(View.VISIBLE);
        String kidPass = editKidPass.getText().toString();
        // Hit api to set the kid's advance password or to check the parent's one
        if (advanceSetKid == Constant.ADV_SET_KID) {
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<SingleValue<Boolean>>> call = apiService.setKidAdvancePass(parentServerId, new SingleValue<String>().setValue(util.advancePassMD5(kidPass)));
            new UsersTask(call, context, this).call();
        } else {
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<SingleValue<Boolean>>> call = apiService.checkParentAdvancePass(new SingleValue<String>().setValue(util.advancePassMD5(pass)));
            new UsersTask(call, context, this).call();
        }
    }

    private void showPassword() {
        if (editKidPass.getText().toString().trim().length() > 0) {
            if (showpass) {
                showpass = false;
                ivKidPass.setImageResource(R.drawable.eye_close);
                editKidPass.setTransformationMethod(new PasswordTransformationMethod());
                editKidPass.setSelection(editKidPass.getText().length());
            } else {
                showpass = true;
                ivKidPass.setImageResource(R.drawable.eye_open);
                editKidPass.setTransformationMethod(null);
                editKidPass.setSelection(editKidPass.getText().length());
            }
        }
    }

    @Override
    public void onTaskComplete(Object result) {
        incPb.setVisibility(View.GONE);
        // Handle null result
        if (result == null) {
            return;
        }
      if (result != null) {
          SingleValue<Boolean> booleanSingleValue = (SingleValue<Boolean>) result;

            if (booleanSingleValue.value != null) {
                if (booleanSingleValue.value) {
                    util.showSnackOnBottomSuccess(rlKid,getStr(R.string.dpp_success),0);
                    prefManager.setAdvancePass(parentPassStr);
                    prefManager.setAdvanceTrue(true);

                    if (prefManager.getSelectedKidIdFromParentDashboard() > 0) {
                        startService(new Intent(context, SyncService.class).putExtra("update_api", true));
                    }
                    navigate();
                }
                else {
                    incorrectPassDialog();
                }

        }
else {
                util.showSnackOnBottomSuccess(rlKid, getStr(R.string.dpp_not_set), 0);
            }
        }
    }


    private void navigate() {
        if (advanceSetKid == Constant.ADV_SET_KID) {
            startActivity(Util.returnIntent(this, KidDashboardActivity.class));
        } else {
            if (prefManager.isLoggedIn() && (prefManager.isLoginAs() == 2)) {
                startActivity(Util.returnIntent(context, KidDashboardActivity.class).putExtra("kid_assign", true));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            } else {
                if (!prefManager.isKidAlreadyAdded()) {
                    startActivity(new Intent(this, KidsAddActivity.class).putExtra("select_mode", 2).putExtra("is_first_time_mode", true));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                } else {
                    startActivity(new Intent(context, KidSelectionActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
            }
        }
    }


    public void incorrectPassDialog() {

        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_incorrect_pass);

        LinearLayout llIncorrectMain = (LinearLayout) dialog.findViewById(R.id.ll_incorrect_main);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llIncorrectMain.getLayoutParams();

        if (width >= 800 && height <= 1280) {
            layoutParams.width = (80 * (width)) / 100;
        } else if (width >= 480 && height <= 800) {
            layoutParams.width = (90 * (width)) / 100;

        } else {
            layoutParams.width = (90 * (width)) / 100;
        }
        llIncorrectMain.setLayoutParams(layoutParams);
        Button btnTryAgain = (Button) dialog.findViewById(R.id.btn_try_again);
        Button btnReset = (Button) dialog.findViewById(R.id.btn_reset);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView tvIncorrect = (TextView) dialog.findViewById(R.id.tv_incorrect_reset);
        tvIncorrect.setText(getStr(R.string.dpp_dialog_reset_msg));
        TextView txtRecallDpp = (TextView) dialog.findViewById(R.id.txt_recall_dpp);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_incorrect_reset);
        ll.setVisibility(View.GONE);
        btnReset.setVisibility(View.GONE);
        if (prefManager.getEncryptionPasswordHint() != null && !prefManager.getEncryptionPasswordHint().isEmpty() && prefManager.getEncryptionPasswordHint().length() > 0) {
            txtRecallDpp.setVisibility(View.VISIBLE);
            txtRecallDpp.setText(Html.fromHtml(String.format(getStr(R.string.incorrect_msg_one), prefManager.getEncryptionPasswordHint())));
        } else {
            txtRecallDpp.setVisibility(View.GONE);

        }


        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });



        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        if (advanceSetKid == Constant.ADV_SET_KID) {
            startActivity(Util.returnIntent(this, KidDashboardActivity.class));
        } else {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.logout_before_assign));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        }
    }

    @Override
    public void yes() {
        new LogoutBeforeAssign(this, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object result) {
            }
        }).execute();
        prefManager.mEditor.clear().commit();
        dbHandler.clearTablesExceptSplash();
        navigationAlert.dismissDialog();
        startActivity(new Intent(this, SelectModeNewActivity.class));
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finishAffinity();
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }


}
