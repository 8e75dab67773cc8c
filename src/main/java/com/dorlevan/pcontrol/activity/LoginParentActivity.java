/*
 * Runs the parent login screen. It checks the email and password form, or starts Google or
 * Facebook sign-in, and sends the credentials with device details to the server through AuthTask.
 * onTaskComplete receives the LoginResponse. On an OK status it saves tokens and account flags in
 * PrefManager. The primary-device check then decides whether to register this device as primary,
 * ask the user in a dialog, or go straight on. openParentSetupActivity records the parent and its
 * subscriptions in the local database, runs AfterLogin and opens the next screen. The shared field
 * apiSelection tells onTaskComplete which request a result belongs to, so it is set before each
 * request starts.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.db.SharedPrefsActivity;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.LoginType;
import com.dorlevan.pcontrol.enums.StatusCode;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.PrimaryDeviceToken;
import com.dorlevan.pcontrol.model.Token;
import com.dorlevan.pcontrol.rest.AfterLogin;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.AuthTask;
import com.dorlevan.pcontrol.rest.LoginViaExternal;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.Arrays;

import retrofit2.Call;

/**
 * Serves as its own click listener and as the AsyncCompleteListener for AuthTask and UsersTask
 * results. As RefreshTokenResume, it lets the set-primary-device request run again after a token
 * refresh.
 */
public class LoginParentActivity extends BaseActivity implements View.OnClickListener,
        AsyncCompleteListener, RefreshTokenResume {

    private static final String EMAIL = "email";
    private static final String USER_POSTS = "user_posts";
    private final String TAG = LoginParentActivity.class.getSimpleName();
    SharedPreferences backupPref;
    SharedPreferences.Editor backupEditor;
    private EditText etLoginEmail, etLoginPwd;
    private TextView tvSignup, tvForgotPwd, lblLoginEmail, lblLoginPwd;
    private CheckBox chkRemember;
    private Context context;
    private FrameLayout layoutMain;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private ImageView gmailLoginImg, facebookLoginImg, showPassImg, iv_faq;
    /**
     * onActivityResult matches this request code to separate the Google sign-in result from
     * results it forwards to the Facebook callback manager.
     */
    private final int RC_SIGN_IN = 1;
    private GoogleApiClient mGoogleApiClient;
    private C2CNotification c2CNotification;
    private PrefManager prefManager, sharedPreference;
    private Util util;
    private boolean showpass = false;
    private DBHandler dbHandler;
    private Button btDB, btSignin, btSp;
    /**
     * Shared by the sign-in, forgot-password, sign-up, Facebook and Google taps, so a tap on any
     * one of them blocks all the others for 2000 ms.
     */
    private long mLastClickTime = 0;
    private ScreenDimensions screenDimensions;
    /**
     * Starts at -1 before any request. attemptSignin sets it to API_LOGIN and notifyOtherDevice
     * sets it to API_SET_PRIMARY_DEVICE, and onTaskComplete branches on the latest value.
     */
    private int apiSelection = -1;
    private final int API_LOGIN = 51, API_SET_PRIMARY_DEVICE = 52;
    private View incPb;
    private ProgressBar pbLogin;
    /**
     * Used only by the FAQ icon, so a recent sign-in or sign-up tap does not block the FAQ.
     */
    private long lastClickedTime = 0;
    private CallbackManager callbackManager;
    private LoginButton loginButton;


    /**
     * Only builds the listener. onCreate calls this before onStart can run, so the listener is
     * non-null when onStart registers it.
     */
    private void firebaseAuthListener() {
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the listener is attached only while the screen
        // is visible.
        mAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthStateListener);
    }


    /**
     * Asks for an ID token for the web client id plus the email. enableAutoManage ties the
     * client's connect and disconnect to this activity's lifecycle.
     */
    private void googleSigninOption() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // util exists by the time this fires, because init runs before
                        // googleSigninOption in onCreate.
                        util.showSnackBottomError(layoutMain, "Error: " + connectionResult.getErrorMessage(), 0);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    /**
     * As in LoginActivity: the Facebook image drives an SDK LoginButton; on success the Graph
     * profile goes to LoginViaExternal.
     */
    private void setUpFBConfig() {
        callbackManager = CallbackManager.Factory.create();
        // The button is built in code and never shown. The Facebook image's click handler triggers
        // it with callOnClick.
        loginButton = new LoginButton(this);
        loginButton.setReadPermissions(Arrays.asList("public_profile", EMAIL));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Fetches the signed-in user's profile. When the Graph request returns no object,
                // nothing happens and no message is shown.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    if (object != null)
                        new LoginViaExternal(LoginParentActivity.this, true, LoginType.Facebook).execute(object);
                });
                Bundle parameters = new Bundle();
                // Limits the profile to these fields, which LoginViaExternal then receives.
                parameters.putString("fields", "id,name,first_name,last_name,email,gender,locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                util.showSnackBottomError(layoutMain, getStr(R.string.something_wrong), 0);
            }
        });
    }

    /**
     * The outcome comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RC_SIGN_IN is treated as Google. Every other request code goes to callbackManager,
        // which passes the Facebook login result to the callback registered in setUpFBConfig.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Continues only when there is a result, it carries an account and it reports success.
            // A cancelled picker also lands in the else branch and shows the generic error.
            if (result != null && result.getSignInAccount() != null && result.isSuccess()) {
                new LoginViaExternal(this, true, LoginType.Google).execute(result.getSignInAccount());
            } else {
                if (result != null && result.getStatus().getStatusMessage() != null)
                    Log.e(TAG, result.getStatus().getStatusMessage());
                util.showSnackBottomError(layoutMain, getStr(R.string.something_wrong), 0);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restores the checkbox from the stored flag. It prefills the email only when remember-me is
     * on and a stored email is non-empty, and needs findViewByIds to have run.
     */
    private void remember() {
        chkRemember.setChecked(prefManager.getRememberMe());
        if (prefManager.getRememberMe() && !prefManager.getLoginEmail().isEmpty())
            etLoginEmail.setText(prefManager.getLoginEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init creates prefManager, util and dbHandler, which the later steps
        // use. findViewByIds must come before every step that touches views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_parent);
        context = LoginParentActivity.this;
        init();
        googleSigninOption();
        setUpFBConfig();
        getHash();
        firebaseAuthListener();
        findViewByIds();
        dbVisibility();
        credentialFilled();
        setClickListeners();
        remember();
        Util.sendGoogleScreenTracking(this, "LOGIN_SCREEN_PARENT");
        // Clears the stored advance password each time this screen is created. The AfterLogin
        // callback in openParentSetupActivity later reads getAdvancePass to choose the next
        // screen.
        prefManager.clearAdvPass();

    }

    private void setClickListeners() {
        btSignin.setOnClickListener(this);
        tvForgotPwd.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        btDB.setOnClickListener(this);
        btSp.setOnClickListener(this);
        showPassImg.setOnClickListener(this);
        facebookLoginImg.setOnClickListener(this);
        gmailLoginImg.setOnClickListener(this);
        iv_faq.setOnClickListener(this);
    }

    /**
     * The database and shared-preferences viewer buttons are shown only when
     * Constant.IS_DB_VISIBLE is true.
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

    private void findViewByIds() {
        pbLogin = (ProgressBar) findViewById(R.id.pb_login);
        etLoginEmail = (EditText) findViewById(R.id.et_login_email);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        tvSignup = (TextView) findViewById(R.id.tv_sign_up);
        tvForgotPwd = (TextView) findViewById(R.id.tv_forgot_pass);
        btSignin = (Button) findViewById(R.id.bt_signin);
        chkRemember = (CheckBox) findViewById(R.id.chk_remember);
        layoutMain = (FrameLayout) findViewById(R.id.layout_main);
        showPassImg = (ImageView) findViewById(R.id.show_pass_img);
        // Both fields also report taps to onClick, which makes their cursor visible again after
        // dispatchTouchEvent has hidden it.
        etLoginEmail.setOnClickListener(this);
        etLoginPwd.setOnClickListener(this);
        // Html.fromHtml renders the markup held in the string resource.
        tvForgotPwd.setText(Html.fromHtml(getStr(R.string.IDS_forgot_pass)));

        btDB = (Button) findViewById(R.id.bt_db);
        btSp = (Button) findViewById(R.id.bt_sp);

        tvSignup.setText(Html.fromHtml(getStr(R.string.IDS_new_user)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, height / 16);
        // Sets the sign-in button to half of width; for example, 1080 gives 540.
        btSignin.getLayoutParams().width = width / 2;
        incPb = (View) findViewById(R.id.inc_pb);
        facebookLoginImg = (ImageView) findViewById(R.id.facebook_login_img);
        gmailLoginImg = (ImageView) findViewById(R.id.gmail_login_img);
        iv_faq = (ImageView) findViewById(R.id.iv_faq);

    }

    private void credentialFilled() {

    }

    private void init() {
        // Takes the app-wide database handler from AppController rather than opening a new one.
        dbHandler = AppController.getDBHandler();
        sharedPreference = new PrefManager(this);

        // commit writes the fixed value synchronously before onCreate continues.
        backupPref = this.getSharedPreferences("displayprefs", Context.MODE_PRIVATE);
        backupEditor = backupPref.edit();
        backupEditor.putString("login_pass", "backup_test");
        backupEditor.commit();
        Log.i(TAG, "backupPref");
        mAuth = FirebaseAuth.getInstance();
        prefManager = new PrefManager(this);
        util = new Util(this);
        screenDimensions = new ScreenDimensions(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signin:
                // Debounce example: a tap at 10,000 ms of elapsed time stores 10,000. A tap at
                // 11,500 gives 1,500, which is under 2000, so it is ignored. A tap at 12,100 goes
                // through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // no multiple clicks for 2000 ms
                mLastClickTime = SystemClock.elapsedRealtime();
                attemptSignin();
                break;

            case R.id.tv_forgot_pass:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(LoginParentActivity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.tv_sign_up:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(LoginParentActivity.this, SignUpActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Sign-up finishes this screen, while forgot-password leaves it on the back stack
                // to return to.
                finish();
                break;

            case R.id.bt_db:
                startActivity(new Intent(context, AndroidDatabaseManager.class));
                break;

            case R.id.bt_sp:
                startActivity(new Intent(context, SharedPrefsActivity.class));
                break;

            // The inner switch tests the same id again, so only the case for the tapped field runs
            // and shows that field's cursor.
            case R.id.et_login_email:
                switch (view.getId()) {
                    case R.id.et_login_email:
                        etLoginEmail.setCursorVisible(true);
                        break;
                    case R.id.et_login_pwd:
                        etLoginPwd.setCursorVisible(true);
                        break;
                }
                break;

            case R.id.et_login_pwd:
                switch (view.getId()) {
                    case R.id.et_login_email:
                        etLoginEmail.setCursorVisible(true);
                        break;
                    case R.id.et_login_pwd:
                        etLoginPwd.setCursorVisible(true);
                        break;
                }
                break;

            case R.id.show_pass_img:
                showPassword();
                break;

            case R.id.facebook_login_img:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // no multiple clicks for 2000 ms
                mLastClickTime = SystemClock.elapsedRealtime();
                // Checks connectivity first. The hidden LoginButton then starts the Facebook SDK
                // login, whose result arrives through onActivityResult.
                if (!util.isConnectingToInternet()) {
                    util.showSnackBottomError(etLoginEmail, getStr(R.string.internet_con_toast_msg), 0);
                } else {
                    loginButton.callOnClick();
                }
                break;

            case R.id.gmail_login_img:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // no multiple clicks for 2000 ms
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {

                    // signOut is asynchronous and signIn starts at once, without waiting for its
                    // callback. Signing out clears the cached Google account, so the sign-in
                    // intent offers the account choice.
                    signOutGoogle();
                    Util.sendGoogleEventTracking(context, "LOGIN_SCREEN", "GOOGLEPLUS_CLICK");
                    signIn();
                } else {
                    util.showSnackBottomError(etLoginEmail, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.iv_faq:
                if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
                    return;
                }
                lastClickedTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    // Passes url_check = 3 to AgreementActivity.
                    startActivity(new Intent(this, AgreementActivity.class).putExtra("url_check", 3));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(iv_faq, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
        }
    }

    /**
     * The sign-out status is only logged. Failure does not stop the sign-in that follows.
     */
    public void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(status -> {
            Log.d(TAG, "google logout status :: " + status.getStatusMessage());
        });

    }

    private void attemptSignin() {
        hideSofttKeyPad();
        if (util.isConnectingToInternet()) {

            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(etLoginEmail.getText().toString())) {
                util.showSnackBottomError(etLoginEmail, getString(R.string.email_address), 0);
                focusView = etLoginEmail;
                cancel = true;
            } else if (!checkEmail(etLoginEmail.getText().toString())) {
                util.showSnackBottomError(etLoginEmail, getString(R.string.IDS_enter_valid_email_address), 0);
                focusView = etLoginEmail;
                cancel = true;
            } else if (etLoginPwd.getText().toString().length() == 0) {
                util.showSnackBottomError(etLoginPwd, getString(R.string.IDS_signup_pass), 0);
                focusView = etLoginPwd;
                cancel = true;
            } else if (etLoginPwd.getText().toString().length() < 6) {
                util.showSnackBottomError(etLoginPwd, getString(R.string.login_passsword_error), 0);
                focusView = etLoginPwd;
                cancel = true;
            }

            // focusView is never null here, because every branch that sets cancel also sets
            // focusView.
            if (cancel) {
                // There was an error; don't attempt login and focus the first form field with an error
                focusView.requestFocus();
            } else {
                incPb.setVisibility(View.VISIBLE);

                // The credential array holds email, password, ANDROID_ID, manufacturer, model and
                // the login token, in that order.
                String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String spTokenE = prefManager.getTokenForLogin();
                // Set before the task starts, so onTaskComplete treats the result as a login
                // response.
                apiSelection = API_LOGIN;
                new AuthTask(this, this, null, Util.getAppVersionCode(context), new String[]{etLoginEmail.getText().toString(), etLoginPwd.getText().toString(), android_id, manufacturer, model, spTokenE}).loginViaRetrofit(1);

            }

        } else {
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Always stores the email, whatever the checkbox says. remember() prefills it only when the
     * stored flag is true.
     */
    private void rememberPrefSet(String loginEmail, String pwd) {
        prefManager.setRememberMe(chkRemember.isChecked());
        prefManager.setLoginEmail(loginEmail);
    }

    /**
     * getParentLocalId returns 0 when no local row exists for the server id. A new row is then
     * inserted and its row id, cast to int, is used. The single logged-parent record is then
     * updated, or created on the first login.
     */
    private void loggedParentMaintainLocally(String loginEmail, int serverParentId, String parent_name, String PhoneNumber, String picture) {
        int parentId = dbHandler.getParentLocalId(serverParentId);
        if (parentId == 0)
            parentId = (int) dbHandler.insertParent(loginEmail, serverParentId, parent_name, PhoneNumber, picture);


        if (dbHandler.existLoggedParent())
            dbHandler.updateLoggedParent(parentId, serverParentId);
        else
            dbHandler.insertLoggedParent(parentId, serverParentId);

    }


    /**
     * Null and empty strings fail before the Patterns.EMAIL_ADDRESS regex is tried.
     */
    public static boolean checkEmail(String email) {
        return email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Swaps the inline spinner with the sign-in button, so only one of the two is visible at a
     * time.
     */
    private void showProgressBar(boolean flag) {
        if (flag) {
            pbLogin.setVisibility(View.VISIBLE);
            btSignin.setVisibility(View.GONE);
        } else {
            pbLogin.setVisibility(View.GONE);
            btSignin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the mode selection screen and finishes this one, instead of the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SelectModeNewActivity.class));
        finish();
    }

    @Override
    public void onTaskComplete(Object result) {
        // A null result only hides the overlay; no message is shown.
        if (result == null) {
            incPb.setVisibility(View.GONE);
            return;
        }

        if (apiSelection == API_LOGIN) {
            // The remember-me state and email are saved as soon as a login result arrives, before
            // the response is checked for success.
            rememberPrefSet(etLoginEmail.getText().toString(), etLoginPwd.getText().toString());
            LoginResponse data = (LoginResponse) result;
            if (data != null && data.getResult() != null) {
                // The flag records whether the account already has kids. The AfterLogin callback
                // reads it to choose between KidsAddActivity and the dashboard.
                prefManager.setKidAlreadyAdded(data.getResult().getKidCount() > 0);
                resultReceived(data);
            } else {
                displayErrorMsg(getStr(R.string.login_passsword_error));
                incPb.setVisibility(View.GONE);
            }
        }

        // Only a NoContent result counts as success. The device id is then stored as primary,
        // provided the device is still online. openParentSetupActivity has already gone ahead
        // without waiting for this result.
        if (apiSelection == API_SET_PRIMARY_DEVICE) {
            if (result instanceof NoContent) {
                if (util.isConnectingToInternet())
                    prefManager.setPrimaryDeviceId(prefManager.getDeviceid());
                else util.showSnackBottomError(layoutMain, getStr(R.string.internet_con_toast_msg), 0);
            }
        }
    }

    private void displayErrorMsg(String msg) {
        util.showSnackBottomError(layoutMain, msg, 0);
    }

    private void displaySuccessMsg(String msg) {
        util.showSnackOnBottomSuccess(layoutMain, msg, 0);
    }

    private void resultReceived(LoginResponse errorResponse) {

        // StatusCode.fromId maps the numeric code. The three error statuses show the same message,
        // and any other unlisted status only hides the overlay.
        StatusCode statusCode = StatusCode.fromId(errorResponse.getStatusCode());
        switch (statusCode) {
            case OK:
                successResult(errorResponse);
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
                incPb.setVisibility(View.GONE);
                break;

        }

    }

    private void unauthorized() {
        incPb.setVisibility(View.GONE);
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void badRequest() {
        incPb.setVisibility(View.GONE);
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }


    private void serverError() {
        incPb.setVisibility(View.GONE);
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void successResult(LoginResponse response) {
        // An OK status with a false success flag is still handled as a failure.
        if (response.getSuccess()) {
            // Tokens and device ids are stored before isParentPrimaryChk, because that method
            // reads the primary and device ids back from PrefManager.
            tokenInPref(response.getResult().getToken());
            prefManager.setQRCode(response.getResult().getQrCode());
            prefManager.setHasPassword(response.getResult().hasPassword());
            primaryDeviceInPref(response.getResult().getPrimaryDeviceToken());
            prefManager.setDeviceId(response.getResult().getDeviceId());
            prefManager.setHasEncryptionPassword(response.getResult().isHasEncryptionPassword());
            prefManager.setEncryptionPasswordHint(response.getResult().getEncryptionPasswordHint());
            prefManager.setEmailVerified(response.getResult().getProfile().getIsEmailVerified());
            isParentPrimaryChk(response);


        } else {

            incPb.setVisibility(View.GONE);
            displayErrorMsg(getStr(R.string.parent_profile_msg));
        }
    }

    /**
     * A null primary device leaves the stored primary id unchanged, and isParentPrimaryChk then
     * compares that stored value.
     */
    private void primaryDeviceInPref(PrimaryDeviceToken primaryDevice) {
        if (primaryDevice != null) {
            prefManager.setPrimaryDeviceId(primaryDevice.getDeviceId());
            prefManager.setPrimaryDeviceToken(primaryDevice.getToken());
        }
    }

    /**
     * notifyOtherDevice builds its API client with getAccessToken, so the tokens must be stored by
     * here first.
     */
    private void tokenInPref(Token token) {
        prefManager.setAccessToken(token.getAccessToken());
        prefManager.setAccessTokenExpiry(token.getAccessTokenExpiry());
        prefManager.setRefreshToken(token.getRefreshToken());
        prefManager.setRefreshTokenExpiry(token.getRefreshTokenExpiry());
    }

    private void showPassword() {
        // Toggles only when the field holds non-whitespace text. After each input-type change, the
        // cursor is put back at the end of the text.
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


    private void getHash() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts on finger-up only while some view has focus. The event is dispatched first, and
        // then the focus afterwards is compared with the focus before.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (view != null) {
                boolean ret = super.dispatchTouchEvent(event);

                View w = getCurrentFocus();

                // When dispatch cleared focus, the earlier view is used so the bounds test still
                // has something to test.
                if (w == null)
                    w = view;

                if (w.equals(view)) {
                    Rect outRect = new Rect();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The bounds use screen coordinates from getLocationOnScreen. The touch point
                    // uses event getRawX and getRawY.
                    outRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                    if (outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return ret;
                    }
                } else if (w instanceof EditText) {
                    return ret;
                }
                etLoginEmail.setCursorVisible(false);
                hideSofttKeyPad();
                w.clearFocus();
                return ret;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example with this device id 17: a stored primary id of 17 goes straight on, and 0 registers
     * this device and goes on. A primary id of 9 opens the dialog. When offline, only a snackbar
     * is shown.
     */
    private void isParentPrimaryChk(LoginResponse result) {

        if (util.isConnectingToInternet()) {


            int primaryDeviceId = prefManager.getPrimaryDeviceId();
            int deviceId = prefManager.getDeviceid();

            if (primaryDeviceId == deviceId) {
                openParentSetupActivity(true, result);
            } else {
                if (primaryDeviceId == 0) {
                    notifyOtherDevice();
                    openParentSetupActivity(true, result);
                } else if (primaryDeviceId != deviceId) {

                    dlgPrimary(result);

                }
            }
        } else {
            util.showSnackBottomError(layoutMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Marks the user as logged in, saves the parent and subscriptions to the local database, and
     * then runs AfterLogin. All screen routing happens in AfterLogin's callback.
     */
    public void openParentSetupActivity(boolean isPrimary, LoginResponse result) {
        prefManager.setLoggedIn(true);
        prefManager.setLoginEmail(etLoginEmail.getText().toString());
        int userID = result.getResult().getUserId();
        // A null profile picture is stored as an empty string.
        String picture = result.getResult().getProfile().getPicture() != null ? result.getResult().getProfile().getPicture() : "";
        loggedParentMaintainLocally(etLoginEmail.getText().toString(), userID, result.getResult().getProfile().getFirstName(), result.getResult().getProfile().getPhoneNumber(), picture);
        incPb.setVisibility(View.VISIBLE);

        // Each subscription is cast to PaymentDetail and inserted under the server user id.
        if (result.getResult().getSubscriptions() != null && result.getResult().getSubscriptions().size() > 0) {
            for (int i = 0; i < result.getResult().getSubscriptions().size(); i++) {
                insertInLocalDb((PaymentDetail) result.getResult().getSubscriptions().get(i), result.getResult().getUserId());
            }
        }

        new AfterLogin(this, 1, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object result) {
                incPb.setVisibility(View.GONE);
                // With an advance password stored and an encryption password on the account, the
                // flow goes to kid setup or the dashboard. Otherwise it goes to the
                // advance-password screen or the payment screen.
                if (prefManager.getAdvancePass() != null && !prefManager.getAdvancePass().isEmpty() &&
                        prefManager.hasEncryptionPassword()) {
                    Intent i;
                    if (!prefManager.isKidAlreadyAdded()) { // a kid has to be added first
                        i = new Intent(context, KidsAddActivity.class).putExtra("select_mode", 1).putExtra("is_first_time_mode", true);
                    } else {
                        i = new Intent(context, ParentDashboardActivity.class);
                    }

                    // A failure in notifying the kids is caught and printed, so navigation still
                    // happens.
                    try {
                        c2CNotification = new C2CNotification(LoginParentActivity.this, userID);
                        c2CNotification.c2CNotifyToEveryKid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finishAffinity closes this screen and those below it in the task before the
                    // target starts.
                    finishAffinity();
                    i.putExtra("nav_from", 1);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    // Reads the payment rows inserted just above for the logged parent. An active
                    // one, or the bypass constant, leads to AdvancePassActivity.
                    int parentId = dbHandler.getLoggedParent();
                    PaymentDetail paymentDetail = dbHandler.getPaymentDetail(parentId);
                    if ((paymentDetail != null && paymentDetail.isActive()) || Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
                        startActivity(new Intent(context, AdvancePassActivity.class).putExtra(Constant.ADVANCE_RESET_PROFILE, 0));
                        finishAffinity();
                    } else {
                        Intent i = new Intent(context, PaymentAfterRegisterActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finishAffinity();
                    }
                }
            }
        }).execute();

    }

    private void insertInLocalDb(PaymentDetail paymentDetail, int userId) {
        // Booleans are stored as 1 or 0.
        dbHandler.insertPaymentDetail(userId, paymentDetail.getId(), 1,
                paymentDetail.getOrderId(), paymentDetail.getProductId(),
                paymentDetail.getStartTime(), paymentDetail.getPurchaseState(),
                paymentDetail.getPurchaseToken(), (paymentDetail.isAutoRenewing() ? 1 : 0),
                paymentDetail.getStartTime(), paymentDetail.getEndTime(), paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail.getRemainingTime());
    }

    /**
     * Sets apiSelection before the call so the NoContent reply reaches the set-primary branch of
     * onTaskComplete. Passing this as RefreshTokenResume lets onTokenResume run the call again.
     */
    private void notifyOtherDevice() {
        incPb.setVisibility(View.VISIBLE);
        apiSelection = API_SET_PRIMARY_DEVICE;
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<NoContent>> call =
                apiService.setPrimiaryDevice(prefManager.getDeviceid());
        new UsersTask(call, this, this).call(ApiCallType.SET_PRIMARY_DEVICE, this);
    }

    /**
     * A non-cancelable dialog asks whether to take over as primary device. Width goes to 85% on
     * screens at least 800 wide and at most 1280 high, so 800x1280 gives 680. Otherwise it is 90%,
     * so 480x800 gives 432.
     */
    private void dlgPrimary(final LoginResponse result) {

        final Dialog dialog = new Dialog(this);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        dialog.setCancelable(false);
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        // The cast expects radius_main_layout to have RelativeLayout layout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 3, height / 16);
            params.width = ((screenDimensions.getWidth() * 85) / 100);
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params.width = ((screenDimensions.getWidth() * 90) / 100);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (width / 2.9), height / 16);
        } else {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 3, height / 16);
            params.width = ((screenDimensions.getWidth() * 90) / 100);
        }
        mainLayout.setLayoutParams(params);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

        tvTitle.setText(getResources().getString(R.string.title_device_exist));
        tvMsg.setText(getResources().getString(R.string.msg_device_exist));

        // Close and No both dismiss and hide the overlay without continuing login, so the user
        // stays on this screen.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (incPb.getVisibility() == View.VISIBLE)
                    incPb.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (incPb.getVisibility() == View.VISIBLE)
                    incPb.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        try {
            // Yes registers this device as primary and continues login without waiting for the
            // server reply.
            btnYes.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      dialog.dismiss();
                      notifyOtherDevice();
                      openParentSetupActivity(true, result);
                  }
              }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    /**
     * Only SET_PRIMARY_DEVICE is repeated after a token refresh; other call types are ignored.
     */
    @Override
    public void onTokenResume(ApiCallType apiSelction) {
        switch (apiSelction) {

            case SET_PRIMARY_DEVICE:
                notifyOtherDevice();
                break;
        }
    }
}
