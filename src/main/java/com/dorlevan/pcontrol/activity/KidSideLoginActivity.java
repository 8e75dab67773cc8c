/*
 * Asks for the parent password on the kid device and sends it with the logged-in parent id to
 * AuthTask. The result comes back through onTaskComplete. A success clears the attempt counters,
 * marks uninstall as allowed in PrefManager and opens KidPinLockSuccess. Wrong passwords are
 * counted in PrefManager against a maximum taken from DBHandler (5 when it returns 0 or -1).
 * Reaching the maximum hides the form until a reset window has passed (15 minutes by default) or
 * the day changes. Every timestamp is corrected with TimeSync using the stored device and server
 * times.
 */
package com.dorlevan.pcontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.StatusCode;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.receiver.ShutdownIntentReceiver;
import com.dorlevan.pcontrol.rest.AuthTask;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.TimeSync;
import com.dorlevan.pcontrol.util.Util;

/**
 * A login screen that checks the parent password before uninstall is allowed.
 */

public class KidSideLoginActivity extends AppCompatActivity implements
        View.OnClickListener, AsyncCompleteListener {

    private static final String TAG = KidSideLoginActivity.class.getSimpleName();

    // UI references.
    private EditText etLoginPwd, etLoginEmail;
    private TextView tvLoginEmail;
    private Button btSignin;
    private ProgressBar pbLogin;
    private FrameLayout layoutMain;
    private ImageView showPassImg;
    private RelativeLayout back_button;
    private boolean showpass = false;
    private TextView title_center_tv, tvLblEnterCredentials, tvAttemptRemaining, tvLblAttemptOver;
    private PrefManager prefManager;
    private Util util;
    private Context context;
    private DBHandler dbHandler;
    /**
     * Listens for shutdown broadcasts from onCreate until onDestroy.
     */
    private BroadcastReceiver receiverShutdown;
    private RelativeLayout rlPwd, rlSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_side_login);
        context = this;
        registerReceiverForShutDown();

        initObjs();
        findViiewByIds();
        displayDetails();
        setClickListeners();

        // Runs after the views are bound, because a device already over the limit must open
        // directly on the locked view.
        attemptCheck();
    }

    /**
     * Applies any due reset first, then compares the stored count with the maximum. For example, a
     * count of 5 with a DB value of 0 gives a maximum of 5, so the form is locked.
     */
    private void attemptCheck(){
        attemptCountResetIfRequired();
        int passwordAttempt = prefManager.getPasswordAttemptCount();
        int maxAttempt = dbHandler.getMaxAttemptCount();
        if (maxAttempt == 0 || maxAttempt == -1) maxAttempt = 5;
        if (passwordAttempt >= maxAttempt) {
            Log.i(TAG, "onCreate your max attempts over checked onCreate.");
            attemtOverView();
        }
    }

    /**
     * Replaces the form with a lockout message showing minutes left until reset. For example, with
     * a reset of 15 and the last wrong attempt 450 s ago, diffMins is 7 and the message shows 8.
     */
    private void attemtOverView(){
        tvLblAttemptOver.setVisibility(View.VISIBLE);
        if (tvAttemptRemaining.getVisibility() == View.VISIBLE)
            tvAttemptRemaining.setVisibility(View.GONE);

        long lastTimeAttempted = prefManager.getLastTimeWrongPasswordAttemptedAt();
        long now = System.currentTimeMillis();
        long actualTimeNow = TimeSync.getCurrentUpdatedTime(now, prefManager.getDeviceTime(), prefManager.getServerTime());
        long diffSeconds = 0;
        long diffMins = 0;
        // A last wrong time of 0 leaves diffMins at 0, so the full reset time is shown.
        if(lastTimeAttempted!=0) {
            diffSeconds = (actualTimeNow - lastTimeAttempted) / 1000;
            diffMins = diffSeconds / 60;
        }
        int resetAttemptTime = dbHandler.getResetAttemptAfterMins();
        if(resetAttemptTime==0 || resetAttemptTime==-1) resetAttemptTime = 15;
        int remainingMins = resetAttemptTime - (int) diffMins;
        // Clamped so the message never shows 0 or a negative number of minutes.
        remainingMins = remainingMins<1 ? 1 : remainingMins;
        Log.i(TAG, "difference in seconds for wrong: " + diffSeconds);
        Log.i(TAG, "remaining for reset: " + remainingMins);
        tvLblAttemptOver.setText(String.format(getResources().getString(R.string.attempt_over), String.valueOf(remainingMins)));
        tvLblEnterCredentials.setVisibility(View.GONE);
        tvLoginEmail.setVisibility(View.GONE);
        rlPwd.setVisibility(View.GONE);
        rlSubmit.setVisibility(View.GONE);
    }

    /**
     * Covers both the standard shutdown action and the QUICKBOOT_POWEROFF action;
     * ShutdownIntentReceiver handles both.
     */
    private void registerReceiverForShutDown() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
        receiverShutdown = new ShutdownIntentReceiver();
        context.registerReceiver(receiverShutdown, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverShutdown != null) context.unregisterReceiver(receiverShutdown);
    }

    private void setClickListeners() {
        btSignin.setOnClickListener(this);
        showPassImg.setOnClickListener(this);
        back_button.setOnClickListener(this);
    }

    private void displayDetails(){
        String email = prefManager.getLoginEmail();
        // The email label keeps its layout text when no login email is stored.
        if(email!=null && !email.isEmpty()){
            tvLoginEmail.setText(email);
        }
        title_center_tv.setText(getStr(R.string.allow_uninstall));
    }

    private void findViiewByIds(){
        pbLogin = (ProgressBar) findViewById(R.id.pb_login);
        etLoginEmail = (EditText) findViewById(R.id.et_login_email);
        tvLoginEmail = (TextView) findViewById(R.id.tv_login_email);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
		btSignin = (Button) findViewById(R.id.bt_signin);
        layoutMain = (FrameLayout) findViewById(R.id.layout_main);
        showPassImg = (ImageView)findViewById(R.id.show_pass_img);
        back_button = (RelativeLayout) findViewById(R.id.back_button);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        tvLblEnterCredentials = (TextView) findViewById(R.id.tv_lbl_enter_credentials);
        tvLblAttemptOver = (TextView) findViewById(R.id.tv_lbl_attempt_over);
        tvAttemptRemaining = (TextView) findViewById(R.id.tv_attempt_remaining);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_submit);
    }

    private void initObjs() {
        prefManager = new PrefManager(this);
        util = new Util(this);
        dbHandler = AppController.getDBHandler();
    }

    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
			case R.id.bt_signin:
                // Sign-in taps within 1000 ms of the last accepted one are dropped, so a double
                // tap does not send two requests.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                attemptSignin();
				break;
            case R.id.show_pass_img:
                showPassword();
                break;
		}
	}

    private void showPassword() {

        // Toggles visibility only when the field holds non-blank text. Each toggle swaps the eye
        // icon and input type, then moves the cursor back to the end of the text.
        if (etLoginPwd.getText().toString().trim().length() > 0) {
            if (showpass) {
                showpass = false;
                showPassImg.setImageResource(R.drawable.eye_close);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etLoginPwd.setSelection(etLoginPwd.getText().length());

            } else {
                showpass = true;
                showPassImg.setImageResource(R.drawable.eye_open);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                etLoginPwd.setSelection(etLoginPwd.getText().length());
            }
        }
    }

    private void attemptSignin() {
        hideSofttKeyPad();
        // Nothing is sent without a connection, and a failed connectivity check does not count as
        // a wrong attempt.
        if (util.isConnectingToInternet()) {
            boolean cancel = false;
            View focusView = null;

            // Only emptiness is checked here; a password of spaces is still sent.
            if (etLoginPwd.getText().toString().length() == 0) {
                util.showSnackBottomError(etLoginPwd, getString(R.string.IDS_signup_pass), Snackbar.LENGTH_LONG);
                cancel = true;
                focusView = etLoginPwd;
            }

            if (cancel) {
                focusView.requestFocus();
            } else {
                // Hiding the button while the request runs prevents a second submission until
                // onTaskComplete restores it.
                showProgressBar(true);
                int parentId = dbHandler.getLoggedParent();
                // This activity is passed as the completion listener, so the response arrives in
                // onTaskComplete.
                AuthTask loginTask = new AuthTask(this, this,
                        parentId, Util.getAppVersionCode(context), etLoginPwd.getText().toString());
                loginTask.loginKidSide(3);
            }

        } else {
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg), Snackbar.LENGTH_LONG);
        }
    }

    @SuppressWarnings("deprecation")
    void hideSofttKeyPad() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getStr(int msgId) {
        // When Constant.isPipeEnable is set, a "|" is appended to the resource text.
        if (Constant.isPipeEnable)
            return getString(msgId) + "|";
        else {
            return getString(msgId);
        }
    }

    private void showProgressBar(boolean show) {
        if (show) {
            pbLogin.setVisibility(View.VISIBLE);
            btSignin.setVisibility(View.GONE);
        } else {
            pbLogin.setVisibility(View.GONE);
            btSignin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskComplete(Object obj) {
        // The progress bar is hidden before any checks, so the button returns even for a null or
        // unexpected result.
        showProgressBar(false);

        if (obj == null) {
            return;
        }

        // Results of any other type are ignored.
        if (obj instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) obj;
            if (loginResponse != null) {
                resultReceived(loginResponse);
                Log.i(TAG, "result: " + loginResponse);
            } else {
                displayErrorMsg(getStr(R.string.wrong_credentials));
                // if password selected is wrong
                wrongPassword();
            }
        }
    }

    /**
     * Handles two resets, each setting the count and the last wrong time to 0. The first applies
     * when the last attempt was on a different day. Otherwise the second applies when more than
     * the reset window has passed since the last wrong time.
     */
    private void attemptCountResetIfRequired(){
        // logic for attempt start

        // get time saved from sf
        long lastTimeAttempted = prefManager.getLastTimePasswordAttemptedAt();

        // get time saved from sf
        long lastTimeWrongPasswordAttempted = prefManager.getLastTimeWrongPasswordAttemptedAt();

        long now = System.currentTimeMillis();
        long actualTimeNow = TimeSync.getCurrentUpdatedTime(now, prefManager.getDeviceTime(), prefManager.getServerTime());
        Log.i(TAG, "actualTimeNow" + actualTimeNow);

        // if not first time/or any time then we check for day & timing
        if(lastTimeAttempted!=0) {

            boolean isSameDay = util.isSameDay(actualTimeNow, lastTimeAttempted);
            Log.i(TAG, "isSameday: " + isSameDay);

            if(!isSameDay){
                // will be go with default time
                prefManager.setPasswordAttemptCount(0);

                // after resetting, we will make this as 0 as not to check for next time
                prefManager.setLastTimeWrongPasswordAttemptedAt(0);
                return;
            }
        }

        String timeLastAttempted = util.getDate(lastTimeWrongPasswordAttempted, "HH:mm:ss");
        String timeNow = util.getDate(actualTimeNow, "HH:mm:ss");

        Log.i(TAG, "lastTime: " + lastTimeWrongPasswordAttempted + ", now: " + actualTimeNow);
        Log.i(TAG, "Readable --- lastTime: " + timeLastAttempted + ", now: " + timeNow);

        long diffSeconds = 0;
        long diffMins = 0;
        // When no lockout time is stored, diffMins stays 0 and the window check below does not
        // reset anything.
        if(lastTimeWrongPasswordAttempted!=0) {
            diffSeconds = (actualTimeNow - lastTimeWrongPasswordAttempted) / 1000;
            diffMins = diffSeconds / 60;
        }
        Log.i(TAG, "difference in seconds for wrong: " + diffSeconds);

        int resetAttemptTime = dbHandler.getResetAttemptAfterMins();
        if(resetAttemptTime==0 || resetAttemptTime==-1) resetAttemptTime = 15;
        // The comparison is strict. With a 15-minute window, a wrong attempt at 10:00:00 resets at
        // 10:16:00 (16 > 15) but not at 10:15:30 (15 is not > 15).
        if (diffMins > resetAttemptTime) {
            // will be go with default time
            prefManager.setPasswordAttemptCount(0);

            // after resetting, we will make this as 0 as not to check for next time
            prefManager.setLastTimeWrongPasswordAttemptedAt(0);
        }

    }

    /**
     * Records the attempt, applies any due reset and then increments the count. Below the maximum
     * it shows how many tries remain; at the maximum it starts the lockout.
     */
    private void wrongPassword() {

        // logic for attempt start

        // get time at present
        long now = System.currentTimeMillis();
        long actualTimeNow = TimeSync.getCurrentUpdatedTime(now, prefManager.getDeviceTime(), prefManager.getServerTime());

        // save this new time in sf
        prefManager.setLastTimePasswordAttemptedAt(actualTimeNow);

        // Must run before the count is read, so an expired window or a new day restarts counting
        // from 0 rather than adding to the old total.
        attemptCountResetIfRequired();

        // get count saved from sp
        int passwordAttemptCount = prefManager.getPasswordAttemptCount();
        // increase the count by 1
        int increasedPasswordAttemptCount = passwordAttemptCount + 1;

        // set this incremented count in shared preference file
        prefManager.setPasswordAttemptCount(increasedPasswordAttemptCount);

        Log.i(TAG, "in wrongPassword, passwordAttemptCount: " + passwordAttemptCount);
        Log.i(TAG, "in wrongPassword, increasedPasswordAttemptCount: " + increasedPasswordAttemptCount);

        // get max attempt count, by default set as 5
        int maxAttemptCount = dbHandler.getMaxAttemptCount();
        if(maxAttemptCount==0 || maxAttemptCount==-1) {
            maxAttemptCount = 5;
            Log.i(TAG, "maxAttemptCount set thru constant");
        }
        Log.i(TAG, "maxAttemptCount: " + maxAttemptCount);

        if (increasedPasswordAttemptCount < maxAttemptCount) {
            // can show remaining attempt top of the screen
            Log.i(TAG, "you have done " + increasedPasswordAttemptCount + " attempt(s).");

            // With a maximum of 5, a fourth wrong try leaves 1 and shows the singular string, and
            // a third leaves 2.
            int remainingAttemptCount = maxAttemptCount - increasedPasswordAttemptCount;
            attemptRemainingUi(remainingAttemptCount);
        } else {
            Log.i(TAG, "your max attempts over.");
            // save this new time of attempt till reached a particular count
            prefManager.setLastTimeWrongPasswordAttemptedAt(actualTimeNow);
            attemtOverView();
        }



    }

    private void attemptRemainingUi(int remainingAttemptCount) {
        tvAttemptRemaining.setVisibility(View.VISIBLE);
        if (remainingAttemptCount == 1) {
            tvAttemptRemaining.setText(getResources().getString(R.string.remaining_attempt_one));
        } else {
            tvAttemptRemaining.setText(String.format(getResources().getString(R.string.remaining_attempt), String.valueOf(remainingAttemptCount)));
        }
    }

    /**
     * Clears the count and both timestamps, so the next session starts with full attempts and no
     * lockout.
     */
    private void rightPassword() {
        prefManager.setPasswordAttemptCount(0);
        prefManager.setLastTimeWrongPasswordAttemptedAt(0);

        // now every time we will set to 0
        prefManager.setLastTimePasswordAttemptedAt(0);

    }

    private void displayErrorMsg(String errorMsg) {
        util.showSnackBottomError(layoutMain, errorMsg, Snackbar.LENGTH_LONG);
    }

    private void resultReceived(LoginResponse loginResponse) {
        // Only BAD_REQUEST and an OK response without success count as wrong passwords. Server
        // errors and Unauthorized show a message without using up an attempt, and any other code
        // does nothing.
        StatusCode errorCode = StatusCode.fromId(loginResponse.getStatusCode());
        switch (errorCode) {
            case OK:
                successResult(loginResponse);
                break;

            case InternalServerError:
                serverError();
                break;

            case BAD_REQUEST:
                badRequest();
                break;

            case Unauthorized:
                unauthorized();
                break;

            default:
                break;
        }
    }

    private void successResult(LoginResponse loginResponse) {
        if (loginResponse.getSuccess()) {
            rightPassword();
            // Opens KidPinLockSuccess before finish, so the slide animation applies to that
            // transition.
            timerForUninstall();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        } else {
            displayErrorMsg(getStr(R.string.wrong_credentials));
            // if password selected is wrong
            wrongPassword();
        }
    }

    private void badRequest() {
        displayErrorMsg(getStr(R.string.wrong_credentials));
        // if password selected is wrong
        wrongPassword();
    }

    private void serverError() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void unauthorized() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void timerForUninstall() {
        // The flag must be true before KidPinLockSuccess starts, because its onResume sends the
        // user to the dashboard when the flag is false.
        prefManager.setUninstallAllow(true);
        startActivity(Util.returnIntent(this, KidPinLockSuccess.class));
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the dashboard is then opened in its place.
        super.onBackPressed();
        startActivity(Util.returnIntent(this, KidDashboardActivity.class));
    }
}
