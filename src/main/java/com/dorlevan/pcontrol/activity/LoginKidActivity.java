/*
 * Sign-in screen where a user logs in with an email and password or by scanning a QR code, and
 * both paths end in doLogin, which records the mode in apiSelection and starts an AuthTask with
 * this activity as its listener. onTaskComplete reads apiSelection to save the remember-me state,
 * pick error text and hand a usable response to resultReceived. On an OK status with success,
 * tokens, device ids and encryption-password details go into PrefManager, and the stored primary
 * device id decides whether a confirmation dialog appears before navigate. navigate marks the user
 * logged in, writes the parent and subscription rows to the local database, then runs AfterLogin
 * and clears the task before opening kid setup. The QR path is gated by an internet check and, on
 * Android M and later, by runtime permissions whose result returns through
 * onRequestPermissionsResult.
 */
package com.dorlevan.pcontrol.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.db.SharedPrefsActivity;
import com.dorlevan.pcontrol.enums.StatusCode;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.PrimaryDeviceToken;
import com.dorlevan.pcontrol.model.Token;
import com.dorlevan.pcontrol.rest.AfterLogin;
import com.dorlevan.pcontrol.rest.AuthTask;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoginKidActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {

    private final String TAG = LoginKidActivity.class.getSimpleName();
    private EditText etLoginEmail, etLoginPwd;
    private PrefManager prefManager;
    private TextView tvForgotPwd;
    private Button btSignin;
    private Util util;
    private DBHandler dbHandler;
    private CheckBox chkRemember;
    private ProgressBar pbLogin;

    private Button btDB,btSp;
    private ImageView showPassImg;
    /**
     * True while the password field shows plain text; showPassword flips it together with the eye
     * icon and the field's input type.
     */
    private boolean showpass = false;
    private FrameLayout layoutMain;
    private IntentIntegrator qrScan;
    private TextView tvQrScan;
    private TextView lbl_or;
    Context context;
    private RelativeLayout rl_main_qr;
    private ImageView ivFindQR;
    private View incPb;
    private Button  btn_done_qr;
    private TextView step_one, step_two, step_three;
    ScreenDimensions screenDimensions;
    private ImageView iv_faq;

    /**
     * Set by doLogin to API_LOGIN_PWD or API_LOGIN_QR before the request starts, and read in
     * onTaskComplete to tell which login the response belongs to; it stays -1 until the first
     * doLogin call.
     */
    private int apiSelection = -1;
    private final int API_LOGIN_PWD = 51;
    private final int API_LOGIN_QR = 53;
    private final int API_SET_PRIMARY_DEVICE = 52;

    /**
     * One timestamp shared by the sign-in, FAQ, QR-scan and QR-done handlers, so a tap on any of
     * them blocks taps on the others for two seconds.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before findViewByIds and remember because it creates prefManager and util,
        // and setClickListeners must follow findViewByIds because it uses the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_kid);

        init();

        findViewByIds();

        dbVisibility();

        credentialFilled();

        setClickListeners();

        remember();

        Util.sendGoogleScreenTracking(this, "LOGIN_SCREEN_KID");

        prefManager.clearAdvPass();
    }



    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * The checkbox always mirrors the stored flag, but the email field is filled only when
     * remember-me is on and the stored email is non-empty, so a blank saved email never overwrites
     * the field.
     */
    private void remember() {
        chkRemember.setChecked(prefManager.getRememberMe());
        if (prefManager.getRememberMe() && !prefManager.getLoginEmail().isEmpty()) {
            etLoginEmail.setText(prefManager.getLoginEmail());
        }
    }


    private void setClickListeners() {
        btSignin.setOnClickListener(this);
        tvForgotPwd.setOnClickListener(this);
        btDB.setOnClickListener(this);
        btSp.setOnClickListener(this);
        showPassImg.setOnClickListener(this);
        tvQrScan.setOnClickListener(this);
        iv_faq.setOnClickListener(this);


    }

    /**
     * The database and shared-preference viewer buttons are shown or hidden by one compile-time
     * flag; when hidden they still have click listeners but cannot be tapped.
     */
    private void dbVisibility() {
        if (Constant.IS_DB_VISIBLE) {
            btDB.setVisibility(View.VISIBLE);
            btSp.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
            btSp.setVisibility(View.GONE);
        }
    }

    /**
     * Besides finding views, this wires the two text fields and the QR help controls to onClick,
     * which the separate setClickListeners method does not cover.
     */
    private void findViewByIds() {
        pbLogin = findViewById(R.id.pb_login);
        etLoginEmail = findViewById(R.id.et_login_email);
        etLoginPwd = findViewById(R.id.et_login_pwd);
        tvForgotPwd = findViewById(R.id.tv_forgot_pass);
        btSignin = findViewById(R.id.bt_signin);
        chkRemember = findViewById(R.id.chk_remember);
        layoutMain = findViewById(R.id.layout_main);
        showPassImg = findViewById(R.id.show_pass_img);
        tvQrScan = findViewById(R.id.tv_qr_scan);
        lbl_or = findViewById(R.id.lbl_or);
        incPb = findViewById(R.id.inc_pb);

        etLoginEmail.setOnClickListener(this);
        etLoginPwd.setOnClickListener(this);
        tvForgotPwd.setText(Html.fromHtml(getStr(R.string.IDS_forgot_pass)));

        btDB = findViewById(R.id.bt_db);
        btSp = findViewById(R.id.bt_sp);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width / 2, height / 16);
        // The sign-in button is sized to half the screen width, e.g. 540 pixels on a
        // 1080-pixel-wide screen; width and height come from the base activity.
        btSignin.getLayoutParams().width = width / 2;

        rl_main_qr = findViewById(R.id.rl_main_qr);
        ivFindQR = findViewById(R.id.iv_find_qr);
        step_one = findViewById(R.id.step_one);
        step_two = findViewById(R.id.step_two);
        step_three = findViewById(R.id.step_three);
        btn_done_qr = findViewById(R.id.btn_done_qr);
        ivFindQR.setOnClickListener(this);
        btn_done_qr.setOnClickListener(this);

        // The three QR instruction strings hold HTML markup, so they are parsed with Html.fromHtml
        // rather than set as plain text.
        step_one.setText(Html.fromHtml(getStr(R.string.qr_step_one)));
        step_two.setText(Html.fromHtml(getStr(R.string.qr_step_two)));
        step_three.setText(Html.fromHtml(getStr(R.string.qr_step_three)));

        iv_faq=findViewById(R.id.iv_faq);

    }

    private void init() {
        context = this;
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        util = new Util(this);
        qrScan = new IntentIntegrator(this);
        screenDimensions = new ScreenDimensions(context);
    }

    @Override
    public void onClick(View v) {

        // Sign-in, FAQ, QR scan and QR done are guarded by the shared two-second window: a sign-in
        // tap at 10000 ms followed by a QR tap at 11500 ms gives 1500, which is under 2000, so the
        // QR tap is dropped.
        switch (v.getId()) {

            case R.id.bt_signin:
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                attemptSignin();
                break;

            case R.id.tv_forgot_pass:
                startActivity(new Intent(LoginKidActivity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                break;

            case R.id.bt_db:
                startActivity(new Intent(LoginKidActivity.this, AndroidDatabaseManager.class));

                break;

            case R.id.bt_sp:
                startActivity(new Intent(LoginKidActivity.this, SharedPrefsActivity.class));

                break;

            case R.id.show_pass_img:
                showPassword();

                break;

            case R.id.iv_faq:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (util.isConnectingToInternet()) {
                    Intent intent = new Intent(this, AgreementActivity.class);
                    intent.putExtra("url_check", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(iv_faq, getStr(R.string.internet_con_toast_msg), 0);
                }

                break;

            case R.id.tv_qr_scan:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // From Android M on, camera access is a runtime permission, so checkPermissions
                // either opens the scanner at once or asks first and lets
                // onRequestPermissionsResult open it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    checkPermissions();
                } else {
                    qrScanOpen();
                }

                break;

            case R.id.btn_done_qr:
                // The overlay is hidden before the time check, so the done button closes it even
                // when the tap falls inside the two-second window.
                rl_main_qr.setVisibility(View.GONE);
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                break;

            case R.id.et_login_email:
                if (v.getId() == etLoginEmail.getId()) {
                    etLoginEmail.setCursorVisible(true);
                }
                break;

            case R.id.et_login_pwd:
                if (v.getId() == etLoginPwd.getId()) {
                    etLoginPwd.setCursorVisible(true);
                }
                break;

            case R.id.iv_find_qr:
                // Shows the QR help overlay; it stays up until the done button or the back key
                // hides it.
                rl_main_qr.setVisibility(View.VISIBLE);
                break;


        }
    }

    /**
     * The scanner is configured for QR codes only, with a beep, locked orientation and camera 0;
     * its result comes back through onActivityResult, which feeds the scanned text to doLogin in
     * mode 2.
     */
    private void qrScanOpen() {
        if (util.isConnectingToInternet()) {
            qrScan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            qrScan.setBeepEnabled(true);
            qrScan.setOrientationLocked(true);
            qrScan.setPrompt(getStr(R.string.scan_qr_code) + "");
            qrScan.setCameraId(0);
            qrScan.initiateScan();
        } else
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg), 0);

    }

    private void attemptSignin() {
        hideSofttKeyPad();
        if (util.isConnectingToInternet()) {
            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(etLoginEmail.getText().toString())) {
                cancel = true;
                util.showSnackBottomError(etLoginEmail, getString(R.string.email_address), 0);
                focusView = etLoginEmail;
            } else if (!checkEmail(etLoginEmail.getText().toString())) {
                cancel = true;
                util.showSnackBottomError(etLoginEmail, getString(R.string.IDS_enter_valid_email_address), 0);
                focusView = etLoginEmail;
            } else if (etLoginPwd.getText().toString().length() == 0) {
                cancel = true;
                util.showSnackBottomError(etLoginPwd, getString(R.string.IDS_signup_pass), 0);
                focusView = etLoginPwd;
            }else if (etLoginPwd.getText().toString().length() < 6) {
                cancel = true;
                util.showSnackBottomError(etLoginPwd, getString(R.string.login_passsword_error), 0);
                focusView = etLoginPwd;
            }

            if (cancel) {
                focusView.requestFocus();
            } else {
                incPb.setVisibility(View.VISIBLE);
                // Only input that passes every check reaches the network call, in email and
                // password mode.
                doLogin(1,null);
            }
        } else
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg), 0);
    }


    // mode 1 = email/password login, mode 2 = QR code login
    private void doLogin(int mode, String qrcode) {
        AuthTask authTask =null;
        // ANDROID_ID, the manufacturer, the model and the stored login token are sent with both
        // kinds of login; only the leading credential fields differ between the modes.
        String deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String manufacturer = Build.MANUFACTURER;
        String modelName = Build.MODEL;
        String token = prefManager.getTokenForLogin();
        if (mode == 1) {
            apiSelection = API_LOGIN_PWD;
            // The argument array for mode 1 has six entries in the order email, password, device
            // id, manufacturer, model, token; mode 2 has five, with the scanned QR text in place
            // of the email and password.
            authTask = new AuthTask(this, this, null, Util.getAppVersionCode(context), new String[]{etLoginEmail.getText().toString(), etLoginPwd.getText().toString(), deviceId, manufacturer, modelName, token});
        }else if (mode == 2) {
            apiSelection = API_LOGIN_QR;
            authTask = new AuthTask(this, this, null, Util.getAppVersionCode(context), new String[]{qrcode, deviceId, manufacturer, modelName,token});
        }

        incPb.setVisibility(View.VISIBLE);
        // The mode is passed again so that AuthTask can choose the request; the response arrives
        // in onTaskComplete, because this activity is given as the listener.
        authTask.loginViaRetrofit(mode);
    }

    /**
     * Stores the checkbox state and the email given; the password argument is not written to
     * preferences here.
     */
    private void rememberPrefSet(String userName, String pwd) {
        prefManager.setRememberMe(chkRemember.isChecked());
        prefManager.setLoginEmail(userName);

    }

    /**
     * A local parent row is created only when getParentLocalId returns 0 for this server user id,
     * and the insert's long row id is cast to int. The single logged-parent record is then updated
     * if it exists or inserted if not, so repeated logins reuse the same rows.
     */
    private void loggedParentMaintainLocally(String email, int userId, String firstName, String phoneNumber, String picPath) {
        int localParentId = dbHandler.getParentLocalId(userId);
        if (localParentId == 0) {
            localParentId = (int) dbHandler.insertParent(email, userId, firstName, phoneNumber, picPath);
        }

        if (dbHandler.existLoggedParent()) {
            dbHandler.updateLoggedParent(localParentId, userId);
        } else {
            dbHandler.insertLoggedParent(localParentId, userId);
        }
    }

    public static boolean checkEmail(String email) {
        // Null and empty strings return false before the pattern is tried; anything else must
        // match Android's EMAIL_ADDRESS pattern in full.
        return (!(email == null || TextUtils.isEmpty(email)) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Swaps the sign-in button for the inline progress bar, or back, so the button cannot be
     * tapped while the bar shows.
     */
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
    public void onBackPressed() {

        // Back first closes the QR help overlay if it is open, and only leaves the screen when the
        // overlay is already hidden.
        if (rl_main_qr.getVisibility() == View.VISIBLE) {
            rl_main_qr.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onTaskComplete(Object data) {
        // The overlay spinner is hidden before any checks, so it clears even for a null response.
        incPb.setVisibility(View.GONE);

        if(apiSelection == API_LOGIN_PWD) {
            // Remember-me is saved after every password-login response, including failed ones, and
            // before the null check.
            rememberPrefSet(etLoginEmail.getText().toString(), etLoginPwd.getText().toString());
        }


        if(data==null){
            return;
        }

        if (apiSelection == API_LOGIN_PWD || apiSelection == API_LOGIN_QR) {

            LoginResponse loginResponse = (LoginResponse) data;
                if (loginResponse != null && loginResponse.getResult() !=null ) {
                    int kidCount = loginResponse.getResult().getKidCount();
                    // The kid-already-added flag is set from the count before the status is
                    // examined, so it is stored even when the status code later turns out not to
                    // be OK.
                    prefManager.setKidAlreadyAdded(kidCount > 0);
                  resultReceived(loginResponse);
                } else {
                   // A response with no result body gets a mode-specific message: invalid QR for a
                   // scan, the password error text for email login.
                   if(apiSelection == API_LOGIN_QR)
                       displayErrorMsg(getStr(R.string.invalid_qr));
                   else
                       displayErrorMsg(getStr(R.string.login_passsword_error));
                }
        }
    }


    /**
     * Every error shown through this method also makes the QR-scan option and its "or" label
     * visible.
     */
    private void displayErrorMsg(String msg) {
        util.showSnackBottomError(layoutMain, msg, 0);
        tvQrScan.setVisibility(View.VISIBLE);
        lbl_or.setVisibility(View.VISIBLE);
    }
    private void displaySuccessMsg(String msg) {
        util.showSnackOnBottomSuccess(layoutMain, msg, 0);
    }

    private void resultReceived(LoginResponse result) {
        // The numeric status is mapped to the StatusCode enum; any value other than the four
        // handled cases goes through the switch with no message and no navigation.
        StatusCode apiStatus = StatusCode.fromId(result.getStatusCode());
        switch (apiStatus) {
            case OK:
                successResult(result);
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
        }
    }

    private void unauthorized() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }


    private void badRequest() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void serverError() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }


    /**
     * Even with an OK status, the success flag must be true; otherwise the generic parent-profile
     * message is shown. On success, tokens and ids are stored before isKidPrimaryChk, which reads
     * the primary and current device ids back from preferences.
     */
    private void successResult(LoginResponse loginResponse) {

        if (loginResponse.getSuccess()) {

            tokenInPref(loginResponse.getResult().getToken());
            primaryDeviceInPref(loginResponse.getResult().getPrimaryDeviceToken());

            prefManager.setDeviceId(loginResponse.getResult().getDeviceId());

             prefManager.setHasEncryptionPassword(loginResponse.getResult().isHasEncryptionPassword());
            prefManager.setEncryptionPasswordHint(loginResponse.getResult().getEncryptionPasswordHint());



            isKidPrimaryChk(loginResponse);

        } else {
            displayErrorMsg(getStr(R.string.parent_profile_msg));
        }
    }

    /**
     * A null primary-device token leaves the previously stored primary id and token untouched.
     */
    private void primaryDeviceInPref(PrimaryDeviceToken primaryDeviceToken) {

        if (primaryDeviceToken != null) {
            prefManager.setPrimaryDeviceId(primaryDeviceToken.getDeviceId());
            prefManager.setPrimaryDeviceToken(primaryDeviceToken.getToken());
        }
    }

    /**
     * Saves the access and refresh tokens and their expiry values as four separate preference
     * entries.
     */
    private void tokenInPref(Token token) {
            prefManager.setAccessToken(token.getAccessToken());
            prefManager.setAccessTokenExpiry(token.getAccessTokenExpiry());
            prefManager.setRefreshToken(token.getRefreshToken());
            prefManager.setRefreshTokenExpiry(token.getRefreshTokenExpiry());
    }

    private void showPassword() {

        // Toggling is ignored while the field holds only whitespace. Changing the input type moves
        // the caret to the start, so setSelection puts it back at the end of the text.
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

    private void credentialFilled() {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only finger-up events with a focused view are handled here; the event is dispatched
        // normally first, so the touched widget still gets it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null) {
                boolean handled = super.dispatchTouchEvent(event);
                //Unfocus the Edit Text
                View focus = getCurrentFocus();
                if (focus == null) {
                    focus = v;
                }
                // If focus stayed on the same view and the touch landed inside that view's
                // on-screen bounds, nothing changes; if focus moved to another EditText, it is
                // left there. Any other tap hides the email caret and the keyboard and clears
                // focus.
                if (focus.equals(v)) {
                    Rect outRect = new Rect();
                    int[] coords = new int[2];
                    v.getLocationOnScreen(coords);
                    outRect.set(coords[0], coords[1], coords[0] + v.getWidth(), coords[1] + v.getHeight());
                    if (outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return handled;
                    }
                } else if (focus instanceof EditText)
                    return handled;

                etLoginEmail.setCursorVisible(false);
                hideSofttKeyPad();
                focus.clearFocus();
                return handled;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * A stored primary id of 0 and a primary id equal to this device's id each show the
     * confirmation dialog, with different messages; any other id goes straight to navigate. With
     * no connection, only an error is shown and the login goes no further.
     */
    private void isKidPrimaryChk(LoginResponse loginResponse) {
        if (util.isConnectingToInternet()) {
            int primaryDeviceId = prefManager.getPrimaryDeviceId();
            int currentDeviceId = prefManager.getDeviceid();
            if (primaryDeviceId == 0) {
                dlgPrimary(getStr(R.string.parent_no_assign),loginResponse);
            } else if (primaryDeviceId == currentDeviceId) {
                dlgPrimary(getStr(R.string.parent_alert_msg), loginResponse);
            } else {
                navigate(loginResponse);
            }

        } else
            util.showSnackBottomError(layoutMain, getStr(R.string.internet_con_toast_msg), 0);
    }


    private void navigate(LoginResponse loginResponse) {

        // Logged-in is set before anything else, so it is stored even if a later step in this
        // method stops.
        prefManager.setLoggedIn(true);
        String loginEmail=null;
        if(loginResponse!=null && loginResponse.getResult()!=null && loginResponse.getResult().getProfile()!=null
        && loginResponse.getResult().getProfile().getEmail()!=null && !loginResponse.getResult().getProfile().getEmail().isEmpty()){
            loginEmail=loginResponse.getResult().getProfile().getEmail();
        }
        // The stored login email is replaced only by a non-empty profile email; otherwise the
        // existing value is kept and an empty string goes to the local database.
        if(loginEmail!=null)
            prefManager.setLoginEmail(loginEmail);
        // The result is dereferenced directly from here on. Profile fields are read only when the
        // response carries a profile.
        int uId=loginResponse.getResult().getUserId();
        String pPath="";
        if(loginResponse.getResult().getProfile()!=null && loginResponse.getResult().getProfile().getPicture()!=null)
            pPath=loginResponse.getResult().getProfile().getPicture();



        // First name and phone are null when the response has no profile, and the picture path
        // defaults to an empty string.
        loggedParentMaintainLocally(loginEmail!=null?loginEmail:"",uId,
                loginResponse.getResult().getProfile()!=null?loginResponse.getResult().getProfile().getFirstName():null,
                loginResponse.getResult().getProfile()!=null?loginResponse.getResult().getProfile().getPhoneNumber():null,pPath);
        incPb.setVisibility(View.VISIBLE);

        // Each subscription is written to the local payment table under the response's user id; a
        // null or empty list writes nothing.
        if (loginResponse.getResult().getSubscriptions() != null && loginResponse.getResult().getSubscriptions().size() > 0) {
            for (int i = 0; i < loginResponse.getResult().getSubscriptions().size(); i++) {
                 insertInLocalDb((PaymentDetail) loginResponse.getResult().getSubscriptions().get(i),loginResponse.getResult().getUserId());
            }
        }

        // The spinner stays visible until AfterLogin finishes; its callback then finishes every
        // activity in the task before opening kid setup, so back cannot return to the login
        // screen.
        new AfterLogin(this, 2, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object data) {
               incPb.setVisibility(View.GONE);
                finishAffinity();
                openKidSetupActivity(true);

            }
        }).execute();
    }


    /**
     * Builds a yes/no alert in which only yes continues to navigate; no, or dismissing the dialog,
     * leaves the user on this screen.
     */
    private void displayWarningAlert(String msg, final LoginResponse loginResponse) {

        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(getStr(R.string.alert))
                .setPositiveButton(getStr(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                               navigate(loginResponse);
                            }
                        })
                .setNegativeButton(getStr(R.string.no), null)
                .create().show();
    }


    /**
     * The dialog is not cancelable, so back and outside taps do nothing; the close icon and the no
     * button only dismiss it, and the yes button dismisses it and continues to navigate.
     */
    private void dlgPrimary(String msg, final LoginResponse loginResponse) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);

        LinearLayout radius_main_layout = (LinearLayout)dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams radiusrl = (RelativeLayout.LayoutParams) radius_main_layout.getLayoutParams();

        // The dialog's width is a share of the screen width: 85% when the screen is at least 800
        // wide and at most 1280 high, for example 800 gives 680; otherwise 90%, so 720 by 1280
        // gives 648.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width / 3, height / 18);
            radiusrl.width=(screenDimensions.getWidth()*85)/100;

        }else if(screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800){
            radiusrl.width = (screenDimensions.getWidth()*90)/100;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);

        } else {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            radiusrl.width=(screenDimensions.getWidth()*90)/100;

        }
        radius_main_layout.setLayoutParams(radiusrl);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.close_img);
        TextView txtmSg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnDone = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_no);

        title.setText(getStr(R.string.alert));
        txtmSg.setText(msg + "");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        try {

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    navigate(loginResponse);
                }
            });

        } catch (Exception ed) {


            ed.printStackTrace();
        }

        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those are passed to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents mean the scan was cancelled, and then no login is attempted.
            if (result.getContents() != null) {
                doLogin(2,result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Booleans are stored as 1 or 0, a fixed 1 is passed in the third argument, and the start time
     * fills two argument positions.
     */
    private void insertInLocalDb(PaymentDetail paymentDetail, int uId) {

        dbHandler.insertPaymentDetail(uId,paymentDetail.getId(), 1,
               paymentDetail.getOrderId(), paymentDetail.getProductId(), paymentDetail
                        .getStartTime(), paymentDetail.getPurchaseState(), paymentDetail.getPurchaseToken(),
                paymentDetail.isAutoRenewing() ? 1 : 0, paymentDetail.getStartTime(),
                paymentDetail.getEndTime(),
                paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail
                        .getRemainingTime());
    }

    /**
     * Collects each permission in qrPermissions that is not granted yet; if any are missing, it
     * requests them with code 100 and returns false, otherwise it opens the scanner and returns
     * true.
     */
    private boolean checkPermissions() {
        int result;
        List<String> perList = new ArrayList<>();

        for (String permission : qrPermissions) {
            result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                perList.add(permission);
            }
        }

        if (!perList.isEmpty()) {

            Constant.permissionCheck = true;
            ActivityCompat.requestPermissions(this, perList.toArray(new String[perList.size()]), 100);
            return false;
        }
        qrScanOpen();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked before the scanner opens.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            qrScanOpen();
        } else {
            // For each permission in the request, a settings-style permission dialog is shown
            // whenever the system reports that no rationale should be shown, which on Android is
            // the case after a "don't ask again" denial.
            for (String per : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                    util.permissionDialog(Constant.PERMISSION_QRSCAN);
                }
            }
        }
    }
}
