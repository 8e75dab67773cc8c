/*
 * Lets a logged-in parent confirm their email with a code, or ask for a new code, and then routes
 * on to the next setup screen. onCreate reads the launch extra, builds helpers, binds views, fills
 * text and sets listeners, in that order because the later steps use the views found earlier.
 * Verify and resend requests are handed to UsersTask with this activity as listener, and replies
 * come back through onTaskComplete, where the apiSelection field tells the two kinds apart. A null
 * reply shows a failure message in tvMsg, and a NoContent reply to verify marks the email verified
 * and moves on. When the launch extra is 192, skipping, closing and back only finish; otherwise
 * back offers a logout dialog.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.EmailVerificationModel;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.NoContentAndAccepted;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import retrofit2.Call;

public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {

    private static final String TAG = VerifyEmailActivity.class.getSimpleName();
    private PrefManager prefManager;
    private Util util;
    private TextView tvResendCode, titleCenterTV;
    private RelativeLayout backButton;
    private TextView tvCancel, tvVerifyEmailBenefit, tvVerifyEmailBenefit1, tvVerifyEmailBenefit2, tvVerifyEmailBenefit3;
    private RelativeLayout layoutMain;
    private EditText etVerifyCode;
    private Button btVerifyNow;
    private ImageView ivClose;
    private DBHandler dbHandler;
    private int parentServerId;
    private View incPb;
    /**
     * Read from the "VERIFY_EMAIL_FROM" extra and 0 when absent; the value 192 selects the
     * finish-only path in okToNextScreen and onBackPressed.
     */
    private int verifyEmnailFrom;
    private TextView tvMsg, tvUnderline1, tvUnderline2, tvUnderline3;
    private ImageView ivResendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        // The extra is read first so it is set before any handler uses it; findViewByIds must come
        // before displayContent and clickListeners, which both use the bound views.
        getFromIntent();
        initObjs();
        findViewByIds();
        displayContent();
        clickListeners();
    }

    private void displayContent() {
        titleCenterTV.setText(getStr(R.string.verify_email) + "");
        // The texts go through Html.fromHtml so markup inside the resources, such as the underline
        // of the skip link, is rendered.
        tvCancel.setText(Html.fromHtml(getStr(R.string.skip_underline)));
        tvVerifyEmailBenefit.setText(Html.fromHtml(getStr(R.string.verify_email_benefit)));
        tvVerifyEmailBenefit1.setText(Html.fromHtml(getStr(R.string.verify_email_benefit1)));
        tvVerifyEmailBenefit2.setText(Html.fromHtml(getStr(R.string.verify_email_benefit2)));
        tvVerifyEmailBenefit3.setText(Html.fromHtml(getStr(R.string.verify_email_benefit3)));
        tvUnderline1.setText(getStr(R.string.underline));
        tvUnderline2.setText(getStr(R.string.underline));
        tvUnderline3.setText(getStr(R.string.underline));
    }

    private void getFromIntent() {
        verifyEmnailFrom=getIntent().getIntExtra("VERIFY_EMAIL_FROM",0);
    }

    private void initObjs() {
        prefManager = new PrefManager(this);
        util = new Util(this);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
    }

    private void clickListeners() {
        ivClose.setOnClickListener(this);
        btVerifyNow.setOnClickListener(this);
        tvResendCode.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Clicking the code field only makes its cursor visible.
        etVerifyCode.setOnClickListener(this);
        ivResendCode.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void findViewByIds() {
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        btVerifyNow = (Button) findViewById(R.id.bt_verify_now);
        ivClose = (ImageView) findViewById(R.id.close_img);
        layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        incPb = findViewById(R.id.inc_pb);
        tvResendCode = (TextView) findViewById(R.id.tv_resend_code);
        titleCenterTV = (TextView) findViewById(R.id.title_center_tv);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        ivResendCode = (ImageView) findViewById(R.id.iv_resend_code);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvVerifyEmailBenefit = (TextView) findViewById(R.id.tv_verify_email_benefit);
        tvVerifyEmailBenefit1 = (TextView) findViewById(R.id.tv_verify_email_benefit1);
        tvVerifyEmailBenefit2 = (TextView) findViewById(R.id.tv_verify_email_benefit2);
        tvVerifyEmailBenefit3 = (TextView) findViewById(R.id.tv_verify_email_benefit3);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvUnderline1 = (TextView) findViewById(R.id.tv_underline1);
        tvUnderline2 = (TextView) findViewById(R.id.tv_underline2);
        tvUnderline3 = (TextView) findViewById(R.id.tv_underline3);
    }

    /**
     * Checks connectivity first, then checks the code locally before any request is made. An empty
     * code shows a prompt to enter one, and a code shorter than five characters shows the mismatch
     * message. For example, "1234" has length 4, so the message appears and focus moves to the
     * field, while "12345" goes on to apiToVerifyCode.
     */
    private void attemptVerify() {
        if (util.isConnectingToInternet()) {
            EditText focusView = null; // view for focus request
            boolean cancel = false;

            String verifyCode = etVerifyCode.getText().toString().trim();

            if (TextUtils.isEmpty(verifyCode.trim())) { // verify code empty check
                cancel = true;
                if(tvMsg.getVisibility()==View.INVISIBLE)
                {
                    tvMsg.setVisibility(View.VISIBLE);
                }
                tvMsg.setText(getStr(R.string.IDS_verify_code));
                tvMsg.setTextColor(getResources().getColor(R.color.device_not));
                focusView = etVerifyCode;
            } else if (verifyCode.length() < 5) {
                cancel = true;
                if(tvMsg.getVisibility()==View.INVISIBLE)
                {
                    tvMsg.setVisibility(View.VISIBLE);
                }
                tvMsg.setText(getStr(R.string.verify_mismatch));
                tvMsg.setTextColor(getResources().getColor(R.color.device_not));
                focusView = etVerifyCode;
            }

            // focusView is assigned in every branch that sets cancel, so it is non-null here.
            if (cancel) {
                focusView.requestFocus();
            } else {
                apiToVerifyCode();
            }
        } else {
            // Without a connection no request is made; the user only sees the error snackbar.
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg),0);
        }
    }


    @Override
    public void onClick(View v) {
        // The resend image and text trigger the same request, and close and skip both go to
        // okToNextScreen.
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.bt_verify_now:
                attemptVerify();
                break;

            case R.id.close_img:
                okToNextScreen();
                break;

            case R.id.et_verify_code:
                etVerifyCode.setCursorVisible(true);
                break;

            case R.id.tv_cancel:
                okToNextScreen();
                break;

            case R.id.iv_resend_code:
                apiToResendCode();
                break;

            case R.id.tv_resend_code:
                apiToResendCode();
                break;
        }
    }


    /**
     * apiSelection is -1 until the first request, then holds the tag of the most recent request.
     * The tags 151 and 152 are only compared within this class.
     */
    private final int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;
    private final int API_VERIFY_CODE = 151;
    private final int API_RESEND_CODE = 152;
    private long mLastClickTime = 0;

    /**
     * Hides the keyboard, shows the progress view and tags the request as a resend before building
     * the Retrofit call with the stored access token. Passing ApiCallType.RESEND_VERIFICATION_CODE
     * and this activity as the resume listener lets onTokenResume run this method again for that
     * type.
     */
    private void apiToResendCode() {
        hideSofttKeyPad();
        incPb.setVisibility(View.VISIBLE);
        apiSelection = API_RESEND_CODE;

        Call<ApiResponse> resendVerificationCode = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).resendVerificationCode();

        if (resendVerificationCode != null)
            new UsersTask(resendVerificationCode, this, this).call(ApiCallType.RESEND_VERIFICATION_CODE, this);
    }

    /**
     * The tag is set before the call so the reply can be matched in onTaskComplete. The code is
     * read from the field again and trimmed, the same value attemptVerify checked. Unlike resend,
     * no ApiCallType is passed, and onTokenResume has no case for verify.
     */
    private void apiToVerifyCode() {

        incPb.setVisibility(View.VISIBLE);
        apiSelection = API_VERIFY_CODE;
        hideSofttKeyPad();

        EmailVerificationModel emailVerificationModel = new EmailVerificationModel();
        emailVerificationModel.setCode(etVerifyCode.getText().toString().trim());

        Call<ApiResponse<NoContent>> verifyEmailCall = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).verifyEmail(emailVerificationModel);

        if (verifyEmailCall != null)
            new UsersTask(verifyEmailCall, this, this).call();
    }

    /**
     * With the extra at 192 this only finishes and returns to the launching screen. Otherwise, if
     * an advance password is stored and non-empty and an encryption password exists, it opens
     * KidsAddActivity with select_mode 1, is_first_time_mode true and nav_from 2. If not, it
     * clears the kid-added flag and opens AdvancePassActivity in first-time mode.
     */
    private void okToNextScreen() {

        if(verifyEmnailFrom==192){
            finish();
        }else{
            if (prefManager.getAdvancePass() != null && !prefManager.getAdvancePass().isEmpty() && prefManager.hasEncryptionPassword()) {
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the kids screen does not return to verification.
                finishAffinity();
                Intent startKidAddscreen = new Intent(this, KidsAddActivity.class).putExtra("select_mode", 1).putExtra("is_first_time_mode", true);
                startKidAddscreen.putExtra("nav_from", 2);
                startActivity(startKidAddscreen);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            } else {
                prefManager.setKidAlreadyAdded(false);
                startActivity(new Intent(this, AdvancePassActivity.class)
                        .putExtra(Constant.ADVANCE_RESET_PROFILE, Constant.DPP_FIRST_TIME));
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Outside the 192 case the screen can only be left through the dialog, whose confirm
        // button logs the parent out.
        if(verifyEmnailFrom==192){
            Log.e("--------","Constant.VERIFY_EMAIL_FROM_REGISTER");
            finish();
        }else{
            dlgPrimaryBackpress(getStr(R.string.alert), getStr(R.string.log_quit_assign), getStr(R.string.logout));
        }



    }


    /**
     * Sizes the dialog from the inherited width and height fields in three buckets. For example,
     * with width 720 and height 1280 the first test fails because 720 < 800, and the second fails
     * because 1280 > 800. The else branch then gives lp.width 720*90/100 = 648, with wrap params
     * of (int)(720/3.1) = 232 by 1280/18 = 71.
     */
    private void dlgPrimaryBackpress(String title, String msg, final String btnYesTxt) {
        final Dialog dialog = new Dialog(VerifyEmailActivity.this);
        // A ColorDrawable of 0 is transparent, so only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_primary);

        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        LinearLayout.LayoutParams wrapLayoutParams;

        if (width >= 800 && height <= 1280) {
            lp.width = width * 85 / 100;
            wrapLayoutParams = new LinearLayout.LayoutParams(width / 3, height / 18);
        } else if (width >= 480 && height <= 800) {
            lp.width = width * 90 / 100;
            wrapLayoutParams = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
        } else {
            lp.width = width * 90 / 100;
            wrapLayoutParams = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
        }

        mainLayout.setLayoutParams(lp);

        TextView title_tv = (TextView) dialog.findViewById(R.id.title);
        ImageView close_img = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setText(btnYesTxt);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);


        title_tv.setText(title + "");
        tv_msg.setText(msg + "");

        try {

            close_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Confirming starts the logout request, then wipes local data. It clears every table
            // except the splash one, sets the logged-in flag to false, and removes every stored
            // preference through the editor's clear and commit. It then closes the task and opens
            // LoginParentActivity with the backward slide.
            btn_yes.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    new LogoutBeforeAssign(VerifyEmailActivity.this, null).execute();
                    dbHandler.clearTablesExceptSplash();
                    prefManager.setLoggedIn(false);
                    prefManager.mEditor.clear().commit();
                    finishAffinity();
                    startActivity(new Intent(
                            getApplicationContext(),
                            LoginParentActivity.class));
                    overridePendingTransition(R.anim.slide_from_leftt,
                            R.anim.slide_to_rightt);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not cancelable, so the back key and outside touches do nothing; only the close image, no
        // or yes can dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * The progress view is hidden first, whatever the outcome. Success is recognised by reply
     * type, so a non-null reply that is neither NoContent for verify nor NoContentAndAccepted for
     * resend changes nothing else on screen.
     */
    @Override
    public void onTaskComplete(Object response) {
        Log.i(TAG, "response: " + response);
        incPb.setVisibility(View.GONE);

        if (response == null) {


            // A null reply counts as a failure; which message appears depends on the last request
            // tagged in apiSelection.
            if (apiSelection == API_VERIFY_CODE) {
                if(tvMsg.getVisibility()==View.INVISIBLE)
                {
                    tvMsg.setVisibility(View.VISIBLE);
                }
                tvMsg.setText(getStr(R.string.verify_mismatch));
                tvMsg.setTextColor(getResources().getColor(R.color.device_not));
            }
            if (apiSelection == API_RESEND_CODE) {
                if(tvMsg.getVisibility()==View.INVISIBLE)
                {
                    tvMsg.setVisibility(View.VISIBLE);
                }
                tvMsg.setText(getStr(R.string.verify_code_resent_fail));
                tvMsg.setTextColor(getResources().getColor(R.color.device_not));
            }
            return;
        }
        if (apiSelection == API_VERIFY_CODE && response instanceof NoContent) {
            //verify code success response here.
            prefManager.setEmailVerified(true);
            okToNextScreen();
        }
        if (apiSelection == API_RESEND_CODE && response instanceof NoContentAndAccepted) {
            //resend code success response here.
            if(tvMsg.getVisibility()==View.INVISIBLE)
            {
                tvMsg.setVisibility(View.VISIBLE);
            }
            tvMsg.setText(getStr(R.string.verify_code_resent));
            // The success message reuses tvMsg but in a different color from the error messages,
            // so the two can be told apart.
            tvMsg.setTextColor(getResources().getColor(R.color.menu_exit_click));
        }
    }

    @Override
    public void onTokenResume(ApiCallType apiRefreshCall) {
        switch (apiRefreshCall) {
           case RESEND_VERIFICATION_CODE:
                apiToResendCode();
                break;
        }
    }

}
