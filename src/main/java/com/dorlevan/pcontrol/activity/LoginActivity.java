/*
 * Signs a parent in, either with email and password through AuthTask or through Facebook or
 * Google, whose profile data goes to LoginViaExternal. onCreate wires everything in a fixed order:
 * helpers and Firebase first, then views, then the social-login clients and click handlers. Every
 * tap is routed through one onClick switch. The email-and-password result comes back in
 * onTaskComplete, which maps the status code to a message or, on success, stores tokens and flags
 * in PrefManager, records the parent in the local database through DBHandler, and finishes.
 * PrefManager also carries the remember-me state between runs.
 */
package com.dorlevan.pcontrol.activity;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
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
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.db.SharedPrefsActivity;
import com.dorlevan.pcontrol.enums.LoginType;
import com.dorlevan.pcontrol.enums.StatusCode;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.PrimaryDeviceToken;
import com.dorlevan.pcontrol.model.Token;
import com.dorlevan.pcontrol.rest.AuthTask;
import com.dorlevan.pcontrol.rest.LoginViaExternal;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.DetermineTextSize;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the AsyncCompleteListener that receives the login result,
 * so the views and the async task both report back to this one object.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {

    /**
     * Log tag used by the backup, Google sign-in and Firebase log lines.
     */
    private final String TAG = LoginActivity.class.getSimpleName();
    private EditText etLoginPwd;
    private EditText etLoginEmail;
    private TextView tvForgotPwd;
    private Button btSignin;
    private ImageView showPassImg;
    private CheckBox chkRemember;
    private TextView tvSignup, lblLoginEmail, lblLoginPwd;
    private ProgressBar pbLogin;
    private FirebaseAuth mAuth;
    private FrameLayout layoutMain;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private PrefManager prefManager;
    private DBHandler dbHandler;
    private Util util;
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private String kisok_setApp;
    private Button btDB, btSp;
    private PrefManager sharedPreference;
    private static final String EMAIL = "email";
    private static final String USER_POSTS = "user_posts";
    private Context context;
    private SignInButton signInButton;
    private GoogleApiClient mGoogleApiClient;
    /* Request code for google sign in button */
    private final int RC_SIGN_IN = 1;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Preference file "displayprefs" that init writes to before requestBackup tells the Backup
     * Manager that data changed.
     */
    SharedPreferences backupPref;

    SharedPreferences.Editor backupEditor;
    /**
     * Time of the last accepted sign-in tap, in SystemClock.elapsedRealtime milliseconds. It
     * starts at 0, so the first tap passes once the device has been up for more than a second.
     */
    private long mLastClickTime;
    private ImageView facebookLoginImg, gmailLoginImg;
    private boolean isButtonClicked = false;
    /**
     * True while the password is shown as plain text; only showPassword flips it.
     */
    private boolean showpass=false;
    private TextView tvLastLogin;



    /**
     * Needs loginButton from findViewByIds. The callbackManager created here is what
     * onActivityResult forwards non-Google results to, so this must run before any Facebook login
     * returns.
     */
    private void setUpFBConfig() {
        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile,email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {

                // On a successful Facebook login, a Graph /me request is made with the returned
                // access token, and the resulting profile JSON is handed to LoginViaExternal
                // tagged LoginType.Facebook.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // A null object means the Graph request produced no profile, and
                                // the login stops here without any message.
                                if (object == null) {
                                    return;
                                }
                                new LoginViaExternal(LoginActivity.this, true, LoginType.Facebook).execute(object);

                            }
                        });

                // The "fields" parameter limits the /me response to these profile fields, which
                // are the ones passed on as the JSON object.
                Bundle parameters = new Bundle();
                parameters.putString("fields",
                        "id,name,first_name,last_name,email,gender,locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error are both ignored, so the user stays on the screen with no feedback.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * Logs the Base64 SHA-1 digest of each signing certificate under "KeyHash:". The "SHA"
     * algorithm name resolves to SHA-1 in the Java security providers. Both possible exceptions
     * are swallowed, so a failure only means nothing is logged.
     */
    private void getHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. init creates mAuth, prefManager, util and dbHandler before anything uses
        // them, and findViewByIds must come before dbVisibility, setUpFBConfig, setClickListeners
        // and remember, because each of those dereferences view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        init();
        getHash();
        requestBackup();
        firebaseAuthListener();
        findViewByIds();
        dbVisibility();
        googleSigninOption();
        setUpFBConfig();
        setClickListeners();
        remember();
        String screenName = "LOGIN_SCREEN";
        // Reports this screen under the name "LOGIN_SCREEN" to screen tracking on every creation.
        Util.sendGoogleScreenTracking(this, screenName);


    }

    /**
     * Tells the Android Backup Manager that backed-up data changed, so a backup pass is scheduled.
     * It runs after init has written to displayprefs.
     */
    private void requestBackup() {
        Log.i(TAG, "requestBackup");
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();

    }

    /**
     * The listener only reads the current user and discards it. onStart attaches it and onStop
     * detaches it, so it is registered only while the activity is started.
     */
    private void firebaseAuthListener() {
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                firebaseAuth.getCurrentUser();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onStop() {
        mAuth.removeAuthStateListener(mAuthStateListener);
        super.onStop();
    }

    /**
     * Builds a Google sign-in client that also asks for the email. It then immediately revokes any
     * earlier grant, so the next signIn asks the user to pick an account and consent again. The
     * outcome of the revoke is ignored.
     */
    private void googleSigninOption() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mGoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Launches the Google sign-in screen. Its result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so the framework still gets its share of the result before the
        // request code is checked here.
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Google path: getResult throws ApiException when the user cancels or sign-in fails.
            // That case is only logged, so the user sees nothing.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A successful account is handed to LoginViaExternal tagged LoginType.Google,
                // mirroring the Facebook path.
                new LoginViaExternal(this, true, LoginType.Google).execute(account);
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e);
            }
        } else {
            // Every other request code goes to Facebook's callbackManager, which is how the
            // FacebookCallback registered in setUpFBConfig receives its onSuccess, onCancel or
            // onError.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exchanges a Google ID token for a Firebase credential and signs in to Firebase. Success is
     * only logged, while failure shows the auth_fail toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        Log.d(TAG, "idToken:::" + acct.getIdToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.auth_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Restores the checkbox from the stored remember-me flag. The email field is prefilled only
     * when that flag is on and a stored email exists.
     */
    private void remember() {
        chkRemember.setChecked(prefManager.getRememberMe());
        if (prefManager.getRememberMe() && !prefManager.getLoginEmail().isEmpty())
            etLoginEmail.setText(prefManager.getLoginEmail());

    }

    /**
     * Every clickable view points at this activity, so all of their behaviour lives in onClick.
     */
    private void setClickListeners() {
        btSignin.setOnClickListener(this);
        tvForgotPwd.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        btDB.setOnClickListener(this);
        btSp.setOnClickListener(this);
        showPassImg.setOnClickListener(this);
        facebookLoginImg.setOnClickListener(this);
        gmailLoginImg.setOnClickListener(this);
    }


    /**
     * The database and shared-preferences inspector buttons are shown only when
     * Constant.IS_DB_VISIBLE is true; otherwise they take no space.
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
     * Looks up the views and also sets click listeners on both edit texts. A tap then makes the
     * cursor visible again after dispatchTouchEvent has hidden it.
     */
    private void findViewByIds() {

        loginButton = findViewById(R.id.login_button);
        pbLogin = findViewById(R.id.pb_login);
        etLoginEmail = findViewById(R.id.et_login_email);
        etLoginPwd = findViewById(R.id.et_login_pwd);
        tvSignup = findViewById(R.id.tv_sign_up);
        tvForgotPwd = findViewById(R.id.tv_forgot_pass);
        btSignin = findViewById(R.id.bt_signin);
        chkRemember = findViewById(R.id.chk_remember);
        layoutMain = findViewById(R.id.layout_main);
        showPassImg = findViewById(R.id.show_pass_img);
        etLoginEmail.setOnClickListener(this);
        etLoginPwd.setOnClickListener(this);
        tvForgotPwd.setText(Html.fromHtml(getStr(R.string.IDS_forgot_pass)));
        btDB = findViewById(R.id.bt_db);
        btSp = findViewById(R.id.bt_sp);
        tvSignup.setText(Html.fromHtml(getStr(R.string.IDS_new_user)));
        // The sign-in button is sized from the inherited width and height. For example, 1080 by
        // 1920 gives (int)(1080 / 2.3) = 469 px wide and 1920 / 16 = 120 px high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (((double) width / 2.3)), height / 16);
        btSignin.setLayoutParams(layoutParams);
        //social media login
        facebookLoginImg = findViewById(R.id.facebook_login_img);
        gmailLoginImg = findViewById(R.id.gmail_login_img);

    }

    /**
     * Creates the shared helpers: the database handler from AppController, two PrefManager
     * instances, the Firebase auth instance and Util.
     */
    private void init() {
        dbHandler = AppController.getDBHandler();
        sharedPreference = new PrefManager(this);
        backupPref = getSharedPreferences("displayprefs", MODE_PRIVATE);
        backupEditor = backupPref.edit();
        // Writes a fixed value into displayprefs. commit is synchronous, so the write has finished
        // before onCreate calls requestBackup.
        backupEditor.putString("login_pass", "backup_test");
        backupEditor.commit();
        Log.i(TAG, "backupPref");
        mAuth = FirebaseAuth.getInstance();
        prefManager = new PrefManager(this);
        util = new Util(this);

    }

    /**
     * The title text size is 3.5% of the inherited height, for example 3.5 × 1920 / 100 = 67 px.
     * DetermineTextSize then adjusts it for the button's typeface.
     */
    private void initView() {
        //text size
        int sizeLargeTitle = (int) (3.5f * height / 100);
        btSignin.setTextSize(TypedValue.COMPLEX_UNIT_PX, DetermineTextSize.determineTextSize(btSignin.getTypeface(), sizeLargeTitle));
        //text size end

        //layoutParams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (((double) width / 1.1)), height / 16);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (((double) width / 1.1)), height / 26);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (((double) width / 1.1)), height / 16);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) ((double) width / 1.1) / 2, height / 16);
        //layoutParams end
        tvForgotPwd.setText(Html.fromHtml(getStr(R.string.IDS_forgot_pass)));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signin:
                /*Avoid double click*/
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                attemptSignin();
                break;
            // Forgot-password and sign-up both open their screen with the same slide-in animation
            // pair.
            case R.id.tv_forgot_pass:
                Intent i = new Intent(this, ForgotPasswordActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.tv_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.et_login_email:
                if (view.getId() == etLoginEmail.getId()) {
                    etLoginEmail.setCursorVisible(true);
                }
                break;
            case R.id.et_login_pwd:
                if (view.getId() == etLoginPwd.getId()) {
                    etLoginPwd.setCursorVisible(true);
                }
                break;
            // Debug inspectors, reachable only when dbVisibility left these buttons visible.
            case R.id.bt_db:

                Intent activityDB = new Intent(this, AndroidDatabaseManager.class);
                startActivity(activityDB);
                break;

            case R.id.bt_sp:

                Intent activitySp = new Intent(this, SharedPrefsActivity.class);
                startActivity(activitySp);
                break;
            case R.id.show_pass_img:
                showPassword();
                break;
            // The Google image starts the Google sign-in intent after logging a tracking event.
            case R.id.gmail_login_img:
                Util.sendGoogleEventTracking(context, "LOGIN_SCREEN", "GOOGLEPLUS_CLICK");
                signIn();

                break;
            case R.id.facebook_login_img:
                Util.sendGoogleEventTracking(context, "LOGIN_SCREEN", "FACEBOOK_CLICK");
                // The Facebook image triggers the layout's LoginButton click, which starts the
                // Facebook login whose callback setUpFBConfig registered.
                loginButton.callOnClick();
                break;
        }
    }

    /**
     * Nothing is validated offline; only the connection error is shown. Online, the checks run in
     * this order: empty email, malformed email, empty password. Only the first failure is reported
     * and focused.
     */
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
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                // The progress bar replaces the sign-in button until onTaskComplete restores it,
                // which also keeps the button from being pressed again while the request is
                // running.
                showProgressBar(true);
                // Besides the typed credentials, the request carries the device's ANDROID_ID,
                // manufacturer, model and the push token stored for login.
                String deviceID = Settings.Secure.getString(getBaseContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String manufacture = Build.MANUFACTURER;
                String model = Build.MODEL;
                String pushToken = prefManager.getTokenForLogin();
                // The array holds, in order: email, password, device ID, manufacturer, model and
                // push token. The activity itself is passed in as context and completion listener,
                // and the request is run by loginViaRetrofit(1).
                new AuthTask(this, this,
                        null, Util.getAppVersionCode(context), new String[]{etLoginEmail.getText().toString(),
                        etLoginPwd.getText().toString(), deviceID, manufacture, model, pushToken}).loginViaRetrofit(1);
            }
        } else {
            util.showSnackBottomError(layoutMain, getString(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Stores the checkbox state and the email. The email is saved even when remember-me is off,
     * but remember only prefills it when the flag is on.
     */
    private void rememberPrefSet(String email, String password) {
        prefManager.setRememberMe(chkRemember.isChecked());
        prefManager.setLoginEmail(email);
    }

    /**
     * Looks up the local row for the server parent id. A result of 0 means none exists, so the
     * parent is inserted and the returned row id becomes the local id. The logged-parent record is
     * then updated if one exists, or inserted otherwise.
     */
    private void loggedParentMaintainLocally(String email, int parentId, String name, String phone, String picture) {
        int email_id =  dbHandler.getParentLocalId(parentId);
        if (email_id == 0) {
            email_id = (int) dbHandler.insertParent(email, parentId, name, phone, picture);
        }
        if (dbHandler.existLoggedParent()) {
            dbHandler.updateLoggedParent(email_id, parentId);
        } else {
            dbHandler.insertLoggedParent(email_id, parentId);
        }
    }

    public static boolean checkEmail(String email) {
        return (email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    private void showProgressBar(boolean bool) {
        if (bool) {
            pbLogin.setVisibility(View.VISIBLE);
            btSignin.setVisibility(View.GONE);
        } else {
            pbLogin.setVisibility(View.GONE);
            btSignin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * finishAffinity closes every activity in this task, so going back from login leaves the app
     * instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }


    @Override
    public void onTaskComplete(Object result) {
        showProgressBar(false);
        rememberPrefSet(etLoginEmail.getText().toString(), etLoginPwd.getText().toString());
        if (result == null)
            return;
        LoginResponse loginResponse = (LoginResponse) result;
        if (loginResponse != null && loginResponse.getResult()!=null) {
            // Stores whether the account already has at least one kid, for example a kid count of
            // 0 stores false.
            prefManager.setKidAlreadyAdded(loginResponse.getResult().getKidCount() > 0);

            resultReceived(loginResponse);
        } else {
            displayErrorMsg(getStr(R.string.login_passsword_error));
        }
    }

    private void displayErrorMsg(String msg) {
        util.showSnackBottomError(layoutMain, msg, 0);
    }

    private void displaySuccessMsg(String msg) {
        util.showSnackOnBottomSuccess(layoutMain, msg, 0);
    }

    private void resultReceived(LoginResponse loginResponse) {
        // Maps the numeric status to StatusCode. Any value other than these four cases matches no
        // branch and shows nothing.
        StatusCode statusCode = StatusCode.fromId(loginResponse.getStatusCode());
        switch (statusCode) {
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
        }
    }

    private void unauthorized() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));

    }

    /**
     * Overload for a bare status code: only server error and bad request show a message, and other
     * codes do nothing.
     */
    private void resultReceived(StatusCode statusCode) {
        switch (statusCode) {
            case InternalServerError:
                serverError();
                break;
            case BAD_REQUEST:
                badRequest();
                break;
        }
    }

    private void badRequest() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    private void serverError() {
        displayErrorMsg(getStr(R.string.parent_profile_msg));
    }

    /**
     * An OK status still needs the success flag. The tokens, primary device, device id, logged-in
     * flag and email are written first, then the parent is recorded locally, and only then does
     * the activity finish. The profile is read without a null check.
     */
    private void successResult(LoginResponse loginResponse) {
        if (loginResponse.getSuccess()) {
            tokenInPref(loginResponse.getResult().getToken());
            primaryDeviceInPref(loginResponse.getResult().getPrimaryDeviceToken());
            prefManager.setDeviceId(loginResponse.getResult().getDeviceId());


            prefManager.setLoggedIn(true);
            prefManager.setLoginEmail(etLoginEmail.getText().toString());

            int parentId = loginResponse.getResult().getUserId();
            // A missing picture is stored as an empty string, so the local parent row never
            // receives null for it.
            String picture = loginResponse.getResult().getProfile().getPicture() != null ? loginResponse.getResult().getProfile().getPicture() : "";

            loggedParentMaintainLocally(etLoginEmail.getText().toString(), parentId, loginResponse.getResult().getProfile().getFirstName(),
                    loginResponse.getResult().getProfile().getPhoneNumber(), picture);


            // The transition is set just before finish, so the closing animation is the same slide
            // pair used when opening screens.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        } else {
            displayErrorMsg(getStr(R.string.parent_profile_msg));
        }
    }

    /**
     * The primary device entry is optional. When it is null, the previously stored primary device
     * id and token are left untouched.
     */
    private void primaryDeviceInPref(PrimaryDeviceToken primaryDeviceToken) {
        if (primaryDeviceToken != null) {
            prefManager.setPrimaryDeviceId(primaryDeviceToken.getDeviceId());
            prefManager.setPrimaryDeviceToken(primaryDeviceToken.getToken());
        }

    }

    /**
     * Copies the access and refresh tokens with their expiries. The token is dereferenced
     * directly, so the response must include it.
     */
    private void tokenInPref(Token token) {
        prefManager.setAccessToken(token.getAccessToken());
        prefManager.setAccessTokenExpiry(token.getAccessTokenExpiry());
        prefManager.setRefreshToken(token.getRefreshToken());
        prefManager.setRefreshTokenExpiry(token.getRefreshTokenExpiry());
    }

    /**
     * Does nothing while the trimmed password is empty; for example, "   " counts as empty.
     * Otherwise it swaps between the password and plain-text input types and swaps the eye icon to
     * match.
     */
    private void showPassword()
    {
        String value= etLoginPwd.getText().toString().trim();
        if(value.length()>0)
        {
            if(showpass) {
                showpass= false;
                showPassImg.setImageResource(R.drawable.eye_close);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type resets the cursor, so it is put back at the end of the
                // text, for example at position 8 for an 8-character password.
                etLoginPwd.setSelection(etLoginPwd.getText().length());
            }
            else {
                showpass= true;
                showPassImg.setImageResource(R.drawable.eye_open);
                etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                etLoginPwd.setSelection(etLoginPwd.getText().length());
            }
        }
    }

    /**
     * On finger-up with a focused view, the event is dispatched normally first. The keyboard stays
     * open if focus stayed on the same view and the touch was inside it, or if focus moved to
     * another EditText. Otherwise the email cursor is hidden, the keyboard closed and focus
     * cleared.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null) {
                boolean ret = super.dispatchTouchEvent(event);
                View w = getCurrentFocus();
                // If normal dispatch left no view focused, the originally focused view is used, so
                // the comparison below treats focus as unchanged.
                if (w == null) w = v;
                if (w.equals(v)) {
                    int scrcoords[] = new int[2];
                    v.getLocationOnScreen(scrcoords);

                    Rect r = new Rect();
                    // Bounds are in screen coordinates, as are getRawX/getRawY.
                    r.set(scrcoords[0], scrcoords[1], scrcoords[0] + v.getWidth(), scrcoords[1] + v.getHeight());
                    boolean contains = r.contains((int) event.getRawX(), (int) event.getRawY());
                    if (contains) {
                        return ret;
                    }
                } else {
                    if (w instanceof EditText) {
                        return ret;
                    }
                }
                etLoginEmail.setCursorVisible(false);
                hideSofttKeyPad();
                w.clearFocus();
                return ret;
            }
        }
        // Other actions, or an up event with nothing focused, are passed on without any keyboard
        // handling.
        return super.dispatchTouchEvent(event);
    }
}
