/*
 * Lets a logged-in parent change their password. onCreate builds the API service from the stored
 * access token, wires the views and listeners in findId, then loads the parent's picture from the
 * local database. The set button runs validations and sends the old and new passwords through
 * UsersTask, whose result comes back in onTaskComplete. A null result shows an
 * invalid-old-password error; any other result clears local data and preferences and opens the
 * parent login screen. Each eye icon switches its field between masked and plain text using its
 * own boolean flag.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ParentNewPassword;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import retrofit2.Call;

public class ParentNewPasswordActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {

    private EditText parentOldPassEt, parentNewPassEt, parentConfiPassEt;
    private Button parentSetPassBtn;
    private RelativeLayout newPasswordRL,backButton;
    private Util util;
    private Context context;
    private ApiInterface apiService;
    private View incPb;
    private PrefManager prefManager;
    private TextView titleCenterTV;
    private ImageView oldPassImg,newPassImg,cofiPassImg;
    /**
     * Each of these three flags is true while its field shows plain text; the matching show method
     * flips it.
     */
    private boolean newpass = false;
    private boolean confirmpass = false;
    private boolean oldpass = false;
    private ParentProfileGet parentProfileGet;
    private ImageView parentIconImg;
    // time of the last accepted tap on the set password button
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_new_password);
        context = this;

        prefManager = new PrefManager(this);

        // The service carries the access token read at this moment; updateParentPassword builds it
        // again before each request so the request uses the token stored at send time.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        /*create util class object*/
        util = new Util(this);

        findId();

        Util.sendGoogleScreenTracking(this, "PARENT_NEW_PASSWORD_SCREEN");

        getParentProfile();
    }

    private void getParentProfile() {
        // The record is looked up by the inherited parentServerId; if it is missing or has no
        // picture, the icon keeps whatever the layout sets.
        parentProfileGet = dbHandler.getparentInfo(parentServerId);

        if (parentProfileGet!=null){
            if (parentProfileGet.getPicture() != null) {
                // Crops the picture to a circle and shows the parent drawable while loading and if
                // loading fails.
                Glide.with(this).load(parentProfileGet.getPicture())
                        .fitCenter().error(R.drawable.parent).placeholder(R.drawable.parent).transform(new Util.CircleTransform(this, 2)).into(parentIconImg);
            }
        }
    }

    private void findId() {

        parentOldPassEt = (EditText) findViewById(R.id.parent_old_pass_et);
        parentSetPassBtn = (Button) findViewById(R.id.parent_set_pass_btn);
        parentNewPassEt = (EditText) findViewById(R.id.parent_new_pass_et);
        parentConfiPassEt = (EditText) findViewById(R.id.parent_confi_pass_et);
        newPasswordRL = (RelativeLayout) findViewById(R.id.new_password_rl);
        incPb = (View) findViewById(R.id.inc_pb);
        backButton = findViewById(R.id.back_button);
        titleCenterTV = findViewById(R.id.title_center_tv);
        oldPassImg = findViewById(R.id.old_pass_img);
        newPassImg = findViewById(R.id.new_pass_img);
        cofiPassImg = findViewById(R.id.cofi_pass_img);

        // The text fields also take clicks so that onClick can show the cursor in the tapped field
        // only.
        parentNewPassEt.setOnClickListener(this);
        parentOldPassEt.setOnClickListener(this);
        parentConfiPassEt.setOnClickListener(this);

        parentSetPassBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        oldPassImg.setOnClickListener(this);
        newPassImg.setOnClickListener(this);
        cofiPassImg.setOnClickListener(this);

        // This lookup must happen before getParentProfile, which onCreate calls after findId, or
        // Glide would have no target view.
        parentIconImg = findViewById(R.id.parent_icon_img);

        titleCenterTV.setText(""+getStr(R.string.change_pass));

        setUpUI();
    }

    private void setUpUI() {
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams((int) (((double) width) / 1.2), height / 14);
        btnLayoutParam = new LinearLayout.LayoutParams(width / 2, height / 16);
        // Only this line changes the layout: the button becomes half the inherited screen width,
        // for example 540 px when the width is 1080 px, and its height is unchanged.
        parentSetPassBtn.getLayoutParams().width = width / 2;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cofi_pass_img:
                showConfrimPass();
                break;

            case R.id.new_pass_img:
                showNewPass();
                 break;

            case R.id.old_pass_img:
                showOldPass();
                break;

            case R.id.back_button:
                onBackPressed();
                break;

            // Each field case shows the cursor in the tapped field and hides it in the other two,
            // so only one cursor is visible at a time.
            case R.id.parent_confi_pass_et:
                //SET CURSOR ENABLE
                if (view.getId() == parentConfiPassEt.getId()) {
                    parentConfiPassEt.setCursorVisible(true);
                    parentNewPassEt.setCursorVisible(false);
                    parentOldPassEt.setCursorVisible(false);
                }
                break;

            case R.id.parent_new_pass_et:
                //SET CURSOR ENABLE
                if (view.getId() == parentNewPassEt.getId()) {
                    parentNewPassEt.setCursorVisible(true);
                    parentConfiPassEt.setCursorVisible(false);
                    parentOldPassEt.setCursorVisible(false);
                }
                break;

            case R.id.parent_old_pass_et:
                //SET CURSOR ENABLE
                if (view.getId() == parentOldPassEt.getId()) {
                    parentOldPassEt.setCursorVisible(true);
                    parentConfiPassEt.setCursorVisible(false);
                    parentNewPassEt.setCursorVisible(false);
                }
                break;



            case R.id.parent_set_pass_btn:
                // The keyboard is hidden even when the tap is then dropped by the time check.
                hideSofttKeyPad();
                // Taps within 2000 ms of the last accepted one are dropped. If a tap is accepted
                // at 10,000 ms, a tap at 11,500 ms is ignored and one at 12,000 ms is accepted.
                // The time is recorded before validation, so a tap that fails validation still
                // starts a new 2-second window.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                updateParentPassword();
                break;
        }
    }

    /**
     * Rules are checked in a fixed order, and only the first failed rule shows its message. Each
     * field needs at least 6 characters, so "abcde" fails and "abcdef" passes. Lengths are not
     * trimmed, so spaces count toward them.
     */
    private boolean validations() {

        if (TextUtils.isEmpty(parentOldPassEt.getText().toString())) {
            util.showSnackBottomError(newPasswordRL, "" + getString(R.string.IDS_enter_old_pass), 0);
            return false;
        } else if (parentOldPassEt.getText().toString().length() <= 5) {
            util.showSnackBottomError(newPasswordRL, context.getString(R.string.pass_letter_valid), 0);
            return false;
        } else if (TextUtils.isEmpty(parentNewPassEt.getText().toString())) {
            util.showSnackBottomError(newPasswordRL, "" + getString(R.string.IDS_enter_new_pass), 0);
            return false;
        } else if (parentNewPassEt.getText().toString().length() <= 5) {
            util.showSnackBottomError(newPasswordRL, context.getString(R.string.pass_letter_valid), 0);
            return false;
        } else if (TextUtils.isEmpty(parentConfiPassEt.getText().toString())) {
            util.showSnackBottomError(newPasswordRL, "" + getString(R.string.IDS_signup_cpass), 0);
            return false;
        } else if (parentConfiPassEt.getText().toString().length() <= 5) {
            util.showSnackBottomError(newPasswordRL, context.getString(R.string.confirm_pass), 0);
            return false;
        } else if (parentNewPassEt.getText().toString().equals(parentConfiPassEt.getText().toString()) == false) {
            util.showSnackBottomError(newPasswordRL, context.getString(R.string.IDS_signup_confirm_pass), 0);
            return false;
        }else if (parentNewPassEt.getText().toString().equals(parentOldPassEt.getText().toString()) == true) {
            util.showSnackBottomError(newPasswordRL, context.getString(R.string.new_pass_same), 0);
            return false;
        }
        else if (parentNewPassEt.getText().toString().contains(" ")) {
            util.showSnackBottomError(newPasswordRL,context.getString(R.string.valid_pass), 0);
            return false;

        }

        return true;
    }


    private void updateParentPassword() {
        // Connectivity is checked first, so when offline only the connection message appears and
        // no field is validated.
        if (util.isConnectingToInternet()) {
            if (!validations()) {
                return;
            }
            // The progress view appears only after validation passes; onTaskComplete hides it on
            // both outcomes.
            incPb.setVisibility(View.VISIBLE);

            // Only the old and new passwords are sent; the confirm field is used solely for
            // validation.
            ParentNewPassword parentNewPassword = new ParentNewPassword();
            parentNewPassword.setOld(parentOldPassEt.getText().toString());
            parentNewPassword.setNew(parentNewPassEt.getText().toString());

            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse> call=apiService.setParentPassword(parentNewPassword);
            // This activity serves as both the context and the listener, so the result of the call
            // arrives in onTaskComplete.
            UsersTask newSchoolTask = new UsersTask(call, this, this);
            newSchoolTask.call();


        } else {
            util.showSnackBottomError(newPasswordRL, "" + getString(R.string.internet_con_toast_msg), 0);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the screen out to the right as it closes.
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on resume, on pause and on destroy, so it does not stay open
        // across screen changes.
        hideSofttKeyPad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSofttKeyPad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSofttKeyPad();
    }

    @Override
    public void onTaskComplete(Object ob) {
        // A null result is reported as a wrong old password, and the fields are left filled so the
        // user can correct them.
        if(ob == null){
            hideSofttKeyPad();
            incPb.setVisibility(View.GONE);
            util.showSnackBottomError(newPasswordRL, "" + getString(R.string.old_pass_invalid), 0);



        }else{
            incPb.setVisibility(View.GONE);
            util.showSnackOnBottomSuccess(newPasswordRL, "" + getString(R.string.set_pass), 0);
            parentOldPassEt.setText("");
            parentNewPassEt.setText("");
            parentConfiPassEt.setText("");
            // On success, local tables other than the splash data and all saved preferences are
            // wiped, so the parent must sign in again on the login screen started below.
            dbHandler.clearTablesExceptSplash();
            prefManager.mEditor.clear().commit();

            Intent i = new Intent(context, LoginParentActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The toggle acts only when the field holds non-blank text; on an empty or all-space field the
     * tap does nothing and the flag keeps its value.
     */
    private void showOldPass() {
        if (parentOldPassEt.getText().toString().trim().length() > 0) {
            if (oldpass) {
                oldpass = false;
                oldPassImg.setImageResource(R.drawable.eye_close);
                parentOldPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                parentOldPassEt.setSelection(parentOldPassEt.getText().length());
            } else {
                oldpass = true;
                oldPassImg.setImageResource(R.drawable.eye_open);
                // Input type 1 is TYPE_CLASS_TEXT without the password variation, so the
                // characters show. The selection call puts the cursor back at the end after the
                // input type change.
                parentOldPassEt.setInputType(1);
                parentOldPassEt.setSelection(parentOldPassEt.getText().length());
            }
        }
    }

    /**
     * Same toggle as showOldPass, applied to the new password field with its own flag.
     */
    private void showNewPass() {
        if (parentNewPassEt.getText().toString().trim().length() > 0) {
            if (newpass) {
                newpass = false;
                newPassImg.setImageResource(R.drawable.eye_close);
                parentNewPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                parentNewPassEt.setSelection(parentNewPassEt.getText().length());
            } else {
                newpass = true;
                newPassImg.setImageResource(R.drawable.eye_open);
                parentNewPassEt.setInputType(1);
                parentNewPassEt.setSelection(parentNewPassEt.getText().length());
            }
        }
    }


    /**
     * Same toggle as showOldPass, applied to the confirm field with its own flag.
     */
    private void showConfrimPass() {
        if (parentConfiPassEt.getText().toString().trim().length() > 0) {
            if (confirmpass) {
                confirmpass = false;
                cofiPassImg.setImageResource(R.drawable.eye_close);
                parentConfiPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                parentConfiPassEt.setSelection(parentConfiPassEt.getText().length());
            } else {
                confirmpass = true;
                cofiPassImg.setImageResource(R.drawable.eye_open);
                parentConfiPassEt.setInputType(1);
                parentConfiPassEt.setSelection(parentConfiPassEt.getText().length());
            }
        }
    }

}
