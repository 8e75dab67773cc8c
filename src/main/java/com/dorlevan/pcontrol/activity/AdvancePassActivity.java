/*
 * Runs the screen where a parent either sets a new advanced password or enters the one already
 * stored, then moves the parent on to the next part of the app. Submissions are checked locally,
 * then sent to the server through UsersTask, and every response comes back through onTaskComplete.
 * The integer apiSelection, together with the static Constant flags DPP_ALREADY, DPP_SET and
 * DPP_RESET_NOW, records which request is pending and decides how a response is handled. After a
 * password is confirmed or saved, navigateParent writes it to PrefManager and then either returns
 * a result to the caller or fetches the kid list. That kid list is merged into the local database
 * (kids, locations, alerts and default features) before the dashboard opens. One Dialog field is
 * reused for the send, incorrect-password and reset-warning popups, and all guarded buttons share
 * one two-second tap debounce.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.db.SharedPrefsActivity;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.DeviceToken;
import com.dorlevan.pcontrol.model.EncryptionPasswordModel;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.UnresolvedAlert;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.NotifyDevice;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * The Activity itself handles every click on the screen's views. It also receives each UsersTask
 * result as AsyncCompleteListener, and as RefreshTokenResume it repeats a request after its access
 * token has been refreshed.
 */
public class AdvancePassActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {
    private Context context;
    private Util util;
    public DBHandler dbHandler;
    private ApiInterface apiService;
    private Button btnPass, btnAlreadyPass;
    private EditText editxtPass, editTxtCnfpass, editHint, editAlreadyPass;
    private ImageView ivAdvancePass, ivAdvanceCnfpass, ivAlreadyPass, iv_faq_n, iv_faq;
    /**
     * Each of these flags tracks whether the matching password field is shown as plain text. The
     * eye-icon handlers flip them only while their field holds non-blank text.
     */
    private boolean showpass = false, showCnfpass = false, showAlreadypass = false;
    private RelativeLayout rlAlready;
    private View incPb;
    private RelativeLayout rlAdvance;
    /**
     * This one Dialog instance is reused by sendAdvancePassDialog, incorrectPassDialog and
     * resetAlertPassDialog, and each call replaces its content view. kidDialog builds its own
     * separate instance instead.
     */
    private Dialog dialog;
    public PrefManager prefManager;
    private ParentProfileGet parentProfileGet;
    /**
     * The mode taken from the launching Intent, with 0 when the extra is absent.
     * Constant.ADV_RESET_PROFILE selects reset mode, which shows the set form, shows a back button
     * and ends with setResult; any other value goes through checkNavigation.
     */
    private int resetAdvancePass;
    private LinearLayout llSetPass;
    private Button btDB, btSp;
    private TextView txtDppTitle;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Feature ids come from R.array.features_id. The code reads index 0 for panic alerts and index
     * 4 for location and geofence alerts, so that array needs at least five entries.
     */
    private int[] arrFeatureId;
    private String[] arrAlertTypes;
    /**
     * Database ids for three alert types, cached by init from entries 0, 1 and 3 of the alert type
     * array. deleteAlert uses them when a kid arrives with no unresolved alerts.
     */
    private int alertTypeIdPanic, alertTypeIdSpeedOver, alertTypeIdGeoExit;
    private RelativeLayout rvHintPass, rv_edit_pass, rv_conf_pass, rv_already_pass;
    private TextView titleCenterTv;
    private RelativeLayout backButton;
    private TextView txtHeaderMsg;
    private TextView tvHint;
    /**
     * The plain-text password from the last submission. Only the server request gets the MD5 form;
     * this plain value is stored in preferences, put in the e-mail body and sent in the kid
     * notifications.
     */
    private String strAdvancePass;
    private ImageView ivBack;
    /**
     * Request selectors stored in apiSelection, so that onTaskComplete knows which kind of
     * response it is receiving. DEFAULT_API_SELECTION means no request is pending.
     */
    private final int GET_KIDS = 881, SET_ADV_PWD = 882, CHECK_ADV_PWD = 883, DEFAULT_API_SELECTION = -1;
    /**
     * Set just before each request is issued and read in onTaskComplete. logOut stores 100, which
     * matches none of the named selectors, so its NoContent response falls to the logout branch.
     */
    private int apiSelection = DEFAULT_API_SELECTION;
    /**
     * The elapsedRealtime of the last accepted guarded tap, shared by the screen buttons and the
     * dialog buttons alike. A tap on any of them blocks taps on all the others for the next 2000
     * ms.
     */
    private long mLastClickTime = 0;
    private final int FIRST_TIME_BACK = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_pass);
        context = this;
        util = new Util(context);
        // parentServerId, width and height are used here and in many other places but are not
        // declared in this class; they are inherited from BaseActivity.
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(this);
        // Builds the API client with the access token stored at this moment. Each request method
        // later rebuilds it, so a token refreshed in the meantime is picked up.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        parentProfileGet = dbHandler.getparentInfo(parentServerId);
        // Missing extra defaults to 0, which is not treated as reset mode.
        resetAdvancePass = getIntent().getIntExtra(Constant.ADVANCE_RESET_PROFILE, 0);
        dialog = new Dialog(this);
        // findId must run before clickListener, because it assigns every view clickListener
        // registers, including the FAQ icons found at its very end. It also picks the visible form
        // through checkNavigation.
        findId();
        clickListener();
        Util.startJobService();
        // These arrays are loaded after findId and before init, because init and the kid-sync
        // methods index them.
        arrFeatureId = getResources().getIntArray(R.array.features_id);
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        init();

    }

    private void init() {
        // Resolves three alert type names from the master array (indices 0, 1 and 3) into database
        // ids, once per screen. deleteAlert uses these cached values later.
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        alertTypeIdSpeedOver = dbHandler.getAlertTypeId(arrAlertTypes[1].toString());
        alertTypeIdGeoExit = dbHandler.getAlertTypeId(arrAlertTypes[3].toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findId() {
        editxtPass = (EditText) findViewById(R.id.edit_txt_pass);
        btnPass = (Button) findViewById(R.id.btn_pass);
        rlAdvance = (RelativeLayout) findViewById(R.id.rl_advance);
        incPb = findViewById(R.id.inc_pb);
        ivAdvancePass = (ImageView) findViewById(R.id.iv_advance_pass);
        ivAdvanceCnfpass = (ImageView) findViewById(R.id.iv_advance_cnfpass);
        editTxtCnfpass = (EditText) findViewById(R.id.edit_txt_cnfpass);
        editHint = (EditText) findViewById(R.id.edit_hint);
        txtDppTitle = (TextView) findViewById(R.id.txt_dpp_title);
        llSetPass = (LinearLayout) findViewById(R.id.ll_set_pass);
        editAlreadyPass = (EditText) findViewById(R.id.edit_already_pass);
        ivAlreadyPass = (ImageView) findViewById(R.id.iv_already_pass);
        btnAlreadyPass = (Button) findViewById(R.id.btn_already_pass);
        rlAlready = (RelativeLayout) findViewById(R.id.rl_already);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        txtHeaderMsg = (TextView) findViewById(R.id.txt_header_msg);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        rvHintPass = (RelativeLayout) findViewById(R.id.rv_hint_pass);
        rv_edit_pass = (RelativeLayout) findViewById(R.id.rv_edit_pass);
        rv_conf_pass = (RelativeLayout) findViewById(R.id.rv_conf_pass);
        rv_already_pass = (RelativeLayout) findViewById(R.id.rv_already_pass);

        btDB = (Button) findViewById(R.id.bt_db);
        btSp = (Button) findViewById(R.id.bt_sp);

        /*for resize the btn and edit text */
        LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams((int) (width / 1.1), (height / 16));
        // Every input row gets the same size, width/1.1 by height/16. For example, a 1080x1920
        // screen gives 1080/1.1 = 981.8, truncated to 981, by 1920/16 = 120 pixels.
        rv_edit_pass.setLayoutParams(editTextParam);
        rv_conf_pass.setLayoutParams(editTextParam);
        rv_already_pass.setLayoutParams(editTextParam);
        rvHintPass.setLayoutParams(editTextParam);

        LinearLayout.LayoutParams buttonPrams = new LinearLayout.LayoutParams(width / 2, (height / 16));
        // Both submit buttons are set to half the screen width by changing their existing layout
        // params in place.
        btnPass.getLayoutParams().width = width / 2;
        btnAlreadyPass.getLayoutParams().width = width / 2;

        // Reset mode always shows the set-password form with reset titles and a back button. Every
        // other mode leaves the choice between the set form and the existing-password form to
        // checkNavigation.
        if (resetAdvancePass == Constant.ADV_RESET_PROFILE) {
            llSetPass.setVisibility(View.VISIBLE);
            rlAlready.setVisibility(View.GONE);
            titleCenterTv.setText(getStr(R.string.reset_pass));
            txtHeaderMsg.setText(getStr(R.string.reset_msg));
            backButton.setVisibility(View.VISIBLE);
        } else {
            titleCenterTv.setText(getStr(R.string.dpp));
            backButton.setVisibility(View.GONE);
            // Stores login mode 5 while this screen is open; navigateParent later changes it to 4,
            // and the Quit button in kidDialog sets 5 again.
            prefManager.setLoginAs(5);
            checkNavigation();
        }

        editHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A hint may not start with a space. Typing " a" clears the whole hint field,
                // hides the keypad and shows the first_space error. Setting the text to empty
                // fires this watcher again, but an empty string does not start with a space, so
                // the loop stops.
                if (editHint.getText().toString().startsWith(" ")) {
                    editHint.setText("");
                    hideSofttKeyPad();
                    util.showSnackBottomError(rlAdvance, getString(R.string.first_space), 0);
                }
            }
        });

        //db visibility
        dbVisibility();

        // FAQ
        iv_faq_n = (ImageView) findViewById(R.id.iv_faq_n);
        iv_faq = (ImageView) findViewById(R.id.iv_faq);

    }

    private void checkNavigation() {
        // With a password already stored, the parent must enter it in the rlAlready form, and
        // DPP_ALREADY = 1 tells onTaskComplete to handle a CHECK_ADV_PWD reply. With no stored
        // password the set form is shown and DPP_SET = 2 leads to the send-by-mail dialog after
        // saving.
        if (prefManager.hasEncryptionPassword()) {
            Constant.DPP_ALREADY = 1;
            llSetPass.setVisibility(View.GONE);
            rlAlready.setVisibility(View.VISIBLE);
            // The stored hint is shown only when it is non-null and non-empty; it is formatted
            // into the hint resource string and rendered through Html.fromHtml.
            if (prefManager.getEncryptionPasswordHint() != null && !prefManager.getEncryptionPasswordHint().isEmpty() && prefManager.getEncryptionPasswordHint().length() > 0) {
                tvHint.setVisibility(View.VISIBLE);
                String s = String.format(getStr(R.string.hint), prefManager.getEncryptionPasswordHint());
                tvHint.setText(Html.fromHtml(s));
            } else {
                tvHint.setVisibility(View.GONE);
            }
        } else {
            txtHeaderMsg.setText(getStr(R.string.advance_pass_msg));
            Constant.DPP_SET = 2;
            llSetPass.setVisibility(View.VISIBLE);
            rlAlready.setVisibility(View.GONE);
        }
    }


    private void clickListener() {
        editxtPass.setOnClickListener(this);
        btnPass.setOnClickListener(this);
        ivAdvancePass.setOnClickListener(this);
        ivAdvanceCnfpass.setOnClickListener(this);
        editTxtCnfpass.setOnClickListener(this);
        editHint.setOnClickListener(this);
        editAlreadyPass.setOnClickListener(this);
        ivAlreadyPass.setOnClickListener(this);
        btnAlreadyPass.setOnClickListener(this);
        btDB.setOnClickListener(this);
        btSp.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //FAQ
        iv_faq_n.setOnClickListener(this);
        iv_faq.setOnClickListener(this);
    }

    /**
     * The database and shared-preferences inspector buttons appear only when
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


    @Override
    public void onClick(View v) {
        // Sends each tap to its handler by view id. The two submit buttons and the FAQ icons share
        // the mLastClickTime debounce, while the password fields just make their cursor visible
        // when tapped.
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bt_db:
                startActivity(new Intent(this, AndroidDatabaseManager.class));
                break;

            case R.id.bt_sp:
                startActivity(new Intent(this, SharedPrefsActivity.class));
                break;
            case R.id.btn_already_pass:
                hideSofttKeyPad();
                // Debounce: if the last accepted tap was at elapsedRealtime 10000 ms, a tap at
                // 11500 gives 1500 < 2000 and is ignored, while a tap at 12100 goes through. The
                // keypad is hidden before this check, so even an ignored tap closes it.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkAlreadyPassValid();
                break;
            case R.id.btn_pass:
                hideSofttKeyPad();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkPasswordvalid();
                break;
            case R.id.edit_already_pass:
                if (v.getId() == editAlreadyPass.getId()) {
                    editAlreadyPass.setCursorVisible(true);
                }
                break;
            case R.id.edit_hint:
                if (v.getId() == editHint.getId()) {
                    editHint.setCursorVisible(true);
                }
                break;
            case R.id.edit_txt_cnfpass:
                if (v.getId() == editTxtCnfpass.getId()) {
                    editTxtCnfpass.setCursorVisible(true);
                }
                break;
            case R.id.edit_txt_pass:
                if (v.getId() == editxtPass.getId()) {
                    editxtPass.setCursorVisible(true);
                }
                break;
            case R.id.iv_advance_cnfpass:
                showConfrimPass();
                break;
            case R.id.iv_advance_pass:
                showPassword();
                break;
            case R.id.iv_already_pass:
                showAlreadyPass();
                break;
            case R.id.iv_faq:
            case R.id.iv_faq_n:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The FAQ opens AgreementActivity with url_check 3 only while online; offline it
                // shows a snackbar anchored on the FAQ icon.
                if (util.isConnectingToInternet()) {
                    Intent faq = new Intent(this, AgreementActivity.class).putExtra("url_check", 3);
                    startActivity(faq);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(iv_faq_n, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
        }
    }


    /**
     * Checks the existing-password entry: it must be online and the entry must be non-empty.
     * Entries shorter than 6 characters open incorrectPassDialog without calling the server, since
     * the set flow rejects passwords under 6.
     */
    private void checkAlreadyPassValid() {

        if (util.isConnectingToInternet()) {
            if (TextUtils.isEmpty(editAlreadyPass.getText().toString())) {
                editAlreadyPass.setText("");
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_dpp), 0);
            } else if (editAlreadyPass.getText().length() == 0) {
                editAlreadyPass.setText("");
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_dpp), 0);
            } else if (editAlreadyPass.getText().length() < 6) {
                editAlreadyPass.setText("");
                incorrectPassDialog();
            } else {
                // The plain entry is kept in strAdvancePass, so that a successful check can save
                // it to preferences in onTaskComplete.
                strAdvancePass = editAlreadyPass.getText().toString();
                checkPass(strAdvancePass);
            }
        } else {
            util.showSnackBottomError(rlAdvance, context.getString(R.string.internet_con_toast_msg), 0);
        }
    }

    private void checkPass(String advancePass) {
        // When the check comes from the existing-password form, DPP_RESET_NOW is reset and any
        // text left in the set form is cleared.
        if (rlAlready.getVisibility() == View.VISIBLE) {
            Constant.DPP_RESET_NOW = 0;
            editxtPass.setText("");
            editTxtCnfpass.setText("");
        }
        incPb.setVisibility(View.VISIBLE);
        // onTaskComplete handles a CHECK_ADV_PWD reply only while DPP_ALREADY is 1, so this is set
        // again here.
        Constant.DPP_ALREADY = 1;
        apiSelection = CHECK_ADV_PWD;
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        // Only the MD5 form of the entry is sent. The server replies with a boolean that says
        // whether it matches the stored password.
        Call<ApiResponse<SingleValue<Boolean>>> checkResponse = apiService.checkParentAdvancePass(new SingleValue().setValue(Util.advancePassMD5(advancePass)));
        // ApiCallType.IS_DPP_VALID lets onTokenResume repeat this check through
        // checkAlreadyPassValid after a token refresh.
        new UsersTask(checkResponse, context, this).call(ApiCallType.IS_DPP_VALID, this);
    }

    /**
     * Checks the new-password form in this order: connectivity, password present, at least 6
     * characters, no spaces; then the confirmation has no spaces, is present and has at least 6
     * characters; then the two match; then the hint is present. Only the first failure is
     * reported.
     */
    private void checkPasswordvalid() {
        if (util.isConnectingToInternet()) {
            if (TextUtils.isEmpty(editxtPass.getText().toString())) {
                editxtPass.setText("");
                editTxtCnfpass.setText("");
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_dpp), 0);
            } else if (editxtPass.getText().length() == 0) {
                editxtPass.setText("");
                editTxtCnfpass.setText("");
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_dpp), 0);
            } else if (editxtPass.getText().length() < 6) {
                editxtPass.setText("");
                editTxtCnfpass.setText("");
                util.showSnackBottomError(rlAdvance, getStr(R.string.pass_letter_valid), 0);
            } else if (editxtPass.getText().toString().contains(" ")) {
                editxtPass.setText("");
                editTxtCnfpass.setText("");
                util.showSnackBottomError(rlAdvance, getString(R.string.valid_pass), 0);
            } else if (editTxtCnfpass.getText().toString().contains(" ")) {
                util.showSnackBottomError(rlAdvance, getString(R.string.valid_pass), 0);
            } else if (TextUtils.isEmpty(editTxtCnfpass.getText().toString())) {
                util.showSnackBottomError(rlAdvance, getString(R.string.confi_enter_dpp), 0);
            } else if (editTxtCnfpass.getText().length() == 0) {
                util.showSnackBottomError(rlAdvance, getString(R.string.confi_enter_dpp), 0);
            } else if (editTxtCnfpass.getText().length() < 6) {
                util.showSnackBottomError(rlAdvance, getStr(R.string.confirm_pass), 0);
            } else if (!editxtPass.getText().toString().equals(editTxtCnfpass.getText().toString())) {
                util.showSnackBottomError(rlAdvance, context.getString(R.string.IDS_signup_confirm_pass), 0);
            } else if (TextUtils.isEmpty(editHint.getText().toString())) {
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_hint), 0);
            } else if (editHint.getText().length() == 0) {
                util.showSnackBottomError(rlAdvance, getString(R.string.enter_hint), 0);
            } else {
                strAdvancePass = editxtPass.getText().toString();
                savePass(strAdvancePass);
            }
        } else {
            util.showSnackBottomError(rlAdvance, context.getString(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Sets the static flags that onTaskComplete reads when the save reply arrives. Reset mode sets
     * DPP_RESET_NOW = 3 with DPP_SET = 0, which leads to resetAlertPassDialog.
     * Constant.DPP_FIRST_TIME sets DPP_SET = 2 with DPP_RESET_NOW = 0, which leads to
     * sendAdvancePassDialog.
     */
    private void savePass(String advancePass) {
        if (resetAdvancePass == Constant.ADV_RESET_PROFILE) {
            Constant.DPP_RESET_NOW = 3;
            Constant.DPP_SET = 0;
            setDppPass(advancePass);
        } else if (resetAdvancePass == Constant.DPP_FIRST_TIME) {
            Constant.DPP_SET = 2;
            Constant.DPP_RESET_NOW = 0;
            setDppPass(advancePass);
        } else {
            setDppPass(advancePass);
            Constant.DPP_SET = 2;
        }
    }

    /**
     * Shows the progress overlay before the save request; onTaskComplete hides it again for every
     * result, null included.
     */
    public void setDppPass(String advancePass) {
        incPb.setVisibility(View.VISIBLE);
        checkAdvancePass(advancePass);
    }

    /**
     * Saves the new password on the server. apiSelection = SET_ADV_PWD makes the NoContent reply
     * open the send or reset dialog instead of the logout handling.
     */
    private void checkAdvancePass(String advancePass) {
        apiSelection = SET_ADV_PWD;
        EncryptionPasswordModel encryptionPasswordModel = new EncryptionPasswordModel();
        // The password and confirmation fields both carry the same MD5 value, because matching was
        // already checked locally in checkPasswordvalid.
        encryptionPasswordModel.setPassword(Util.advancePassMD5(advancePass));
        encryptionPasswordModel.setConfirmPassword(Util.advancePassMD5(advancePass));
        // The hint goes to the server as typed, unlike the password.
        encryptionPasswordModel.setHint(editHint.getText().toString());
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<NoContent>> callEncryptionpass = apiService.encryptionpass(encryptionPasswordModel);
        // ApiCallType.DPP_RESET lets onTokenResume repeat this save through checkPasswordvalid,
        // which reads and checks the form again.
        new UsersTask(callEncryptionpass, context, this).call(ApiCallType.DPP_RESET, this);
    }

    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[@*#$%^&+=!])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }


    private void showPassword() {
        // The visibility toggle does nothing while the field is empty or holds only spaces.
        if (editxtPass.getText().toString().trim().length() > 0) {
            if (showpass) {
                showpass = false;
                ivAdvancePass.setImageResource(R.drawable.eye_close);
                // A new PasswordTransformationMethod masks the text and a null method shows it in
                // plain text. Either change moves the cursor to the start, so the next line puts
                // it back at the end.
                editxtPass.setTransformationMethod(new PasswordTransformationMethod());
                editxtPass.setSelection(editxtPass.getText().length());
            } else {
                showpass = true;
                ivAdvancePass.setImageResource(R.drawable.eye_open);
                editxtPass.setTransformationMethod(null);
                editxtPass.setSelection(editxtPass.getText().length());
            }
        }
    }

    /**
     * Works the same way as showPassword, but for the confirmation field and its own flag and
     * icon.
     */
    private void showConfrimPass() {
        if (editTxtCnfpass.getText().toString().trim().length() > 0) {
            if (showCnfpass) {
                showCnfpass = false;
                ivAdvanceCnfpass.setImageResource(R.drawable.eye_close);
                editTxtCnfpass.setTransformationMethod(new PasswordTransformationMethod());
                editTxtCnfpass.setSelection(editTxtCnfpass.getText().length());
            } else {
                showCnfpass = true;
                ivAdvanceCnfpass.setImageResource(R.drawable.eye_open);
                editTxtCnfpass.setTransformationMethod(null);
                editTxtCnfpass.setSelection(editTxtCnfpass.getText().length());
            }
        }

    }


    /**
     * Works the same way as showPassword, but for the existing-password field and its own flag and
     * icon.
     */
    private void showAlreadyPass() {
        if (editAlreadyPass.getText().toString().trim().length() > 0) {
            if (showAlreadypass) {
                showAlreadypass = false;
                ivAlreadyPass.setImageResource(R.drawable.eye_close);
                editAlreadyPass.setTransformationMethod(new PasswordTransformationMethod());
                editAlreadyPass.setSelection(editAlreadyPass.getText().length());
            } else {
                showAlreadypass = true;
                ivAlreadyPass.setImageResource(R.drawable.eye_open);
                editAlreadyPass.setTransformationMethod(null);
                editAlreadyPass.setSelection(editAlreadyPass.getText().length());
            }
        }
    }

    /**
     * Shown after a new password is saved; it offers to send the password by e-mail. Either button
     * ends in notifyAllKidsForNewAdvPwd and navigateParent: Send does it after the mail chooser
     * returns or fails, and Close does it right away.
     */
    public void sendAdvancePassDialog(final String advancePass) {
        if (dialog == null)
            dialog = new Dialog(this);
        // Each window and layout step is wrapped in its own try, so a failure there is printed to
        // the log and the remaining setup still runs.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setContentView(R.layout.dialog_send_advance_pass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not cancelable, so the dialog closes only through its own Send and close buttons.
        dialog.setCancelable(false);
        LinearLayout llAdvanceMain = (LinearLayout) dialog.findViewById(R.id.ll_advance_main);
        RelativeLayout.LayoutParams paramsMain = (RelativeLayout.LayoutParams) llAdvanceMain.getLayoutParams();
        // Dialog width is 80% of the screen when width >= 800 and height <= 1280, and 90%
        // otherwise. On 1080x1920 both size tests fail on height, giving 90% = 972. On 800x1280
        // the first branch gives 640.
        if (width >= 800 && height <= 1280) {
            int widthMain = width * 80 / 100;
            paramsMain.width = widthMain;

        } else if (width >= 480 && height <= 800) {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        } else {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        }
        LinearLayout.LayoutParams buttonPrams = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);


        llAdvanceMain.setLayoutParams(paramsMain);

        Button btnSend = (Button) dialog.findViewById(R.id.btn_send);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);

        // The Send button is set to a third of the screen width.
        btnSend.getLayoutParams().width = width / 3;

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();

                // The dialog is dismissed before the mail intent starts; onActivityResult
                // dismisses it again when the chooser returns.
                sendEmail(advancePass);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                // Both branches run the same two calls, so the close button always notifies the
                // kids and then navigates, whatever the login state.
                if (prefManager.isLoggedIn() && prefManager.isLoginAs() == 1) {
                    notifyAllKidsForNewAdvPwd();
                    navigateParent();
                }else {
                    notifyAllKidsForNewAdvPwd();
                    navigateParent();
                }
            }
        });

        try {
            // Calling show only when the dialog is not already showing keeps one reused dialog
            // from being shown twice when this runs again.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mails the plain-text password to the parent's own login address. The body is formatted from
     * the parent's first name and the password. When no mail app can handle the intent, or
     * starting it throws, a toast is shown and the flow continues as if the mail had been sent.
     */
    public void sendEmail(String advancePass) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{prefManager.getLoginEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, getStr(R.string.dpp_mail_sub));
        // parentProfileGet is read from the database in onCreate and is dereferenced here without
        // a check.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getStr(R.string.dpp_mail_msg), parentProfileGet.getFirstName(), advancePass));
        PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY lists only the activities that would answer an implicit send intent,
        // so an empty list means no mail app is available.
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean isIntentSafe = appsList.size() > 0;

        if (isIntentSafe) {
            try {
                // Request code 100 sends the chooser's return to onActivityResult, which then
                // carries on with notification and navigation.
                startActivityForResult(Intent.createChooser(intent, "Send email using..."), 100);
            } catch (Exception ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                notifyAllKidsForNewAdvPwd();
                navigateParent();
            }
        } else {
            Toast.makeText(context, "Send mail", Toast.LENGTH_LONG).show();
            notifyAllKidsForNewAdvPwd();
            navigateParent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result for request 100, including a cancelled chooser, dismisses the shared dialog,
        // notifies the kids and calls navigateParent. Other request codes are ignored.
        if (requestCode == 100) {
            dialog.dismiss();
            if (prefManager.isLoggedIn() && prefManager.isLoginAs() == 1) {
                notifyAllKidsForNewAdvPwd();
                navigateParent();
            }else {
                notifyAllKidsForNewAdvPwd();
                navigateParent();
            }
        }
    }

    /**
     * Tells every locally stored kid device of the new password through one AdvPwdReset
     * notification for each kid. Each notification carries the plain password and the current
     * hint.
     */
    private void notifyAllKidsForNewAdvPwd() {
        ArrayList<Kid> kids = dbHandler.getKids(parentServerId);
        for (Kid kid : kids) {
            // Kids with no device token are skipped. Only the first token in each kid's list is
            // used, so a kid with several devices reaches only one of them.
            if (kid.getDeviceTokens() == null || kid.getDeviceTokens().isEmpty())
                continue;
            String strToken = ((DeviceToken) kid.getDeviceTokens().get(0)).getToken();
            NotifyDevice notifyDevice = new NotifyDevice(context);
            notifyDevice.setNotificationType(NotificationType.AdvPwdReset);
            notifyDevice.setFromId(parentServerId);
            notifyDevice.setToken(strToken);
            notifyDevice.setAdvPass(strAdvancePass);
            notifyDevice.setPassHint(editHint.getText().toString());
            notifyDevice.setBody();
            notifyDevice.notifyUser();
        }
    }

    /**
     * Handles every UsersTask result. A null result only clears a pending GET_KIDS selection.
     * Otherwise the branch is chosen by result type and apiSelection: a SingleValue from
     * CHECK_ADV_PWD is the password check, a NoContent from SET_ADV_PWD is a save, any other
     * NoContent is the logout, and a GET_KIDS result is the kid sync.
     */
    @Override
    public void onTaskComplete(Object result) {
        // The progress overlay is hidden before anything else, so it also closes on null and on
        // branches that do nothing.
        incPb.setVisibility(View.GONE);
        if (result == null) {
            if (apiSelection == GET_KIDS) apiSelection = DEFAULT_API_SELECTION;
            return;
        }
        if (result != null) {
            // The reply is read only while DPP_ALREADY is 1; otherwise the method returns without
            // any change.
            if (apiSelection == CHECK_ADV_PWD && result instanceof SingleValue) {
                if (Constant.DPP_ALREADY == 1) {
                    // The boolean unboxing assumes the server returned a Boolean in the
                    // SingleValue.
                    boolean value = (boolean) (((SingleValue) result).value);
                    // On a match the plain entry is saved as the advance password and
                    // navigateParent runs. A wrong entry opens the incorrect-password dialog,
                    // which offers to retry or reset.
                    if (value) {
                        util.showSnackOnBottomSuccess(rlAdvance, getStr(R.string.dpp_success), 0);
                        prefManager.setAdvancePass(strAdvancePass);
                        prefManager.setAdvanceTrue(true);
                        navigateParent();
                    } else {
                        incorrectPassDialog();
                    }
                }
                return;
            } else if (result instanceof NoContent) {
                if (apiSelection == SET_ADV_PWD) {
                    // DPP_SET == 2 (first setup or a reset started from the incorrect dialog) goes
                    // straight to the send-mail dialog. DPP_RESET_NOW == 3 (reset mode) first
                    // shows the reset warning. If neither holds, the save reply is dropped.
                    if (Constant.DPP_SET == 2) {
                        sendAdvancePassDialog(strAdvancePass);
                    } else if (Constant.DPP_RESET_NOW == 3) {
                        resetAlertPassDialog(strAdvancePass);
                    }
                } else {
                    // Any NoContent reply not tagged SET_ADV_PWD is taken as a logout: local
                    // tables except the splash data are cleared, Google sign-in is ended,
                    // preferences are wiped, and SelectModeNewActivity replaces this screen.
                    dbHandler.clearTablesExceptSplash();
                    try {
                        // Google sign-out is in a try, so a failure there is logged and the local
                        // logout still continues.
                        mGoogleSignInClient = GoogleSignIn.getClient(this,
                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestEmail()
                                        .build());
                        mGoogleSignInClient.signOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefManager.setLoggedIn(false);
                    Util.sendGoogleEventTracking(this, "PARENT_DASHBOARD_SCREEN", "PARENT_LOGOUT");
                    Notifications.cancelAllNotification(this);
                    // Clearing the editor wipes every value in PrefManager's preferences,
                    // including the logged-in flag set just before.
                    prefManager.mEditor.clear().commit();
                    Intent startActivity = new Intent(this, SelectModeNewActivity.class);
                    startActivity(startActivity);
                    finish();
                }
                return;
            } else if (apiSelection == GET_KIDS) {
                try {
                    if (result instanceof ArrayList) {
                        ArrayList<Kid> kids = (ArrayList<Kid>) result;
                        // An empty server list changes nothing locally, but the dashboard still
                        // opens afterwards.
                        if (kids != null && kids.size() > 0) {
                            prefManager.setKidAlreadyAdded(true);
                            // Deletes local kids that the server no longer returns. For example,
                            // local ids {1, 2} and server ids {2, 3} delete kid 1 here.
                            // localKidList is read before any deletion, so kid 1 is still in it
                            // during the next loop.
                            ArrayList<Kid> localKidList = dbHandler.getKids(parentServerId);
                            if (localKidList != null && localKidList.size() > 0) {
                                for (Kid localKid : localKidList) {
                                    boolean isKidExistFromServer = false;
                                    for (Kid kid : kids) {
                                        if (kid.getId() == localKid.getId()) isKidExistFromServer = true;
                                    }
                                    if (!isKidExistFromServer)
                                        deleteKid(localKid);
                                }
                            }
                            // Kids found in the local list are updated and the rest are inserted.
                            // Continuing the example, kid 2 is updated and kid 3 is inserted,
                            // which also gives it default features.
                            for (Kid kid : kids) {
                                boolean isKidFoundLocal = false;
                                for (Kid localKid : localKidList) {
                                    if (kid.getId() == localKid.getId()) isKidFoundLocal = true;
                                }
                                // Matching uses == on the ids returned by getId.
                                if (isKidFoundLocal) updateKid(kid);
                                else insertKid(kid);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exceptions during the sync are only logged, so navigation still happens after a
                // partial sync. finishAffinity closes this task's stack before the dashboard
                // starts, with nav_from 1.
                apiSelection = DEFAULT_API_SELECTION;
                finishAffinity();
                Intent intent = new Intent(AdvancePassActivity.this, ParentDashboardActivity.class);
                intent.putExtra("nav_from", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    /**
     * Shown for a wrong or too-short existing password, reusing the shared dialog. Try again
     * clears the entry and keeps the existing-password form. Reset switches the screen to the
     * set-password form with reset titles and a back button. Close only dismisses.
     */
    public void incorrectPassDialog() {
        if (dialog == null)
            dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_incorrect_pass);
        dialog.setCancelable(false);

        LinearLayout llIncorrectMain = (LinearLayout) dialog.findViewById(R.id.ll_incorrect_main);
        RelativeLayout.LayoutParams paramsMain = (RelativeLayout.LayoutParams) llIncorrectMain.getLayoutParams();
        if (width >= 800 && height <= 1280) {
            int widthMain = width * 80 / 100;
            paramsMain.width = widthMain;

        } else if (width >= 480 && height <= 800) {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        } else {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        }

        llIncorrectMain.setLayoutParams(paramsMain);
        Button btnTryAgain = (Button) dialog.findViewById(R.id.btn_try_again);
        Button btnReset = (Button) dialog.findViewById(R.id.btn_reset);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);

        TextView txtRecallDpp = (TextView) dialog.findViewById(R.id.txt_recall_dpp);
        // The recall line shows the stored hint when there is one; with no hint it is hidden.
        if (prefManager.getEncryptionPasswordHint() != null && !prefManager.getEncryptionPasswordHint().isEmpty() && prefManager.getEncryptionPasswordHint().length() > 0) {
            txtRecallDpp.setVisibility(View.VISIBLE);
            String s = String.format(getStr(R.string.incorrect_msg_one), prefManager.getEncryptionPasswordHint());
            txtRecallDpp.setText(Html.fromHtml(s));
        } else {
            txtRecallDpp.setVisibility(View.GONE);
        }
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                // Only the entry is cleared; the panel stays on the existing-password form for
                // another attempt.
                editAlreadyPass.setText("");
                rlAlready.setVisibility(View.VISIBLE);
                llSetPass.setVisibility(View.GONE);
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // DPP_RESET_NOW = 3 and DPP_ALREADY = 0 mark a reset started from this dialog. As
                // a result a later CHECK_ADV_PWD reply is ignored, and savePass reaches the
                // send-mail dialog through DPP_SET = 2.
                Constant.DPP_RESET_NOW = 3;
                Constant.DPP_ALREADY = 0;
                dialog.dismiss();
                editAlreadyPass.setText("");
                rlAlready.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleCenterTv.setText(getStr(R.string.reset_pass));
                llSetPass.setVisibility(View.VISIBLE);
                txtDppTitle.setText(getStr(R.string.reset_pass));
                txtHeaderMsg.setText(getStr(R.string.reset_msg));
            }
        });
        // The close icon has no debounce and changes no state.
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


    /**
     * Shown in reset mode after the server has accepted the new password. Reset now stores the
     * password and hint in preferences and moves on to the send-mail dialog. Cancel and close only
     * dismiss, which leaves the preferences unchanged.
     */
    public void resetAlertPassDialog(String strAdvancePass) {
        if (dialog == null)
            dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_reset_alert);
        dialog.setCancelable(false);
        LinearLayout llResetMain = (LinearLayout) dialog.findViewById(R.id.ll_reset_alert_main);
        RelativeLayout.LayoutParams paramsMain = (RelativeLayout.LayoutParams) llResetMain.getLayoutParams();
        if (width >= 800 && height <= 1280) {
            int widthMain = width * 80 / 100;
            paramsMain.width = widthMain;

        } else if (width >= 480 && height <= 800) {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        } else {
            int widthMain = width * 90 / 100;
            paramsMain.width = widthMain;
        }
        llResetMain.setLayoutParams(paramsMain);
        Button btnResetNow = (Button) dialog.findViewById(R.id.btn_reset_now);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(context.getString(R.string.reset_dpp_warning));
        // The parameter strAdvancePass shadows the field of the same name; here both hold the
        // value passed from onTaskComplete.
        btnResetNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                // These preference writes happen before the mail dialog; navigateParent writes the
                // same values again later.
                prefManager.setAdvancePass(strAdvancePass);
                prefManager.setAdvanceTrue(true);
                prefManager.setEncryptionPasswordHint(editHint.getText().toString());
                sendAdvancePassDialog(strAdvancePass);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Saves the password state to preferences and picks the next screen. Reset mode returns
     * RESULT_OK to its caller. Otherwise the app goes to the kid sync when a kid was already
     * added, and to KidsAddActivity in first-time mode when none was.
     */
    private void navigateParent() {
        prefManager.setAdvancePass(strAdvancePass);
        prefManager.setAdvanceTrue(true);
        // The stored hint is replaced only when the hint field is non-empty. After an
        // existing-password check the field is empty, so the old hint is kept.
        if (editHint.getText().length() > 0)
            prefManager.setEncryptionPasswordHint(editHint.getText().toString());
        prefManager.setHasEncryptionPassword(true);
        // Login mode 4 replaces the 5 set in onCreate once a password is confirmed or saved.
        prefManager.setLoginAs(4);
        if (resetAdvancePass == Constant.ADV_RESET_PROFILE) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (prefManager.isKidAlreadyAdded()) {
                // getKids starts a request, and its GET_KIDS reply in onTaskComplete syncs the
                // kids and opens the dashboard, so this screen stays open until that reply
                // arrives.
                getKids();
            } else {
                // finish is called before startActivity, but the Intent is built first, so
                // KidsAddActivity still receives select_mode 1, is_first_time_mode true and
                // nav_from 1.
                Intent i = new Intent(context, KidsAddActivity.class).putExtra("select_mode", 1).putExtra("is_first_time_mode", true);
                finish();
                i.putExtra("nav_from", 1);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In reset mode, back simply closes the screen with a slide-back animation.
        if (resetAdvancePass == Constant.ADV_RESET_PROFILE) {
            finish();
            overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        } else if (prefManager.hasEncryptionPassword()) {
            // With a stored password, back from the set form (reached through the Reset button in
            // incorrectPassDialog) returns to the existing-password form and clears all four
            // fields. Back from the existing-password form opens the logout or quit choice.
            if (llSetPass.getVisibility() == View.VISIBLE) {
                titleCenterTv.setText(getStr(R.string.dpp));
                backButton.setVisibility(View.GONE);
                rlAlready.setVisibility(View.VISIBLE);
                llSetPass.setVisibility(View.GONE);
                editTxtCnfpass.setText("");
                editHint.setText("");
                editxtPass.setText("");
                editAlreadyPass.setText("");
            } else if (rlAlready.getVisibility() == View.VISIBLE) {
                kidDialog();

            }
        } else {
            // Without a stored password there is no earlier form, so back always opens the logout
            // or quit choice.
            kidDialog();
        }
    }


    /**
     * Fetches the parent's kids from the server; the GET_KIDS reply is merged into the database in
     * onTaskComplete. ApiCallType.GET_KIDS makes onTokenResume call this again after a token
     * refresh.
     */
    private void getKids() {
        incPb.setVisibility(View.VISIBLE);
        apiSelection = GET_KIDS;
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<List<Kid>>> getResponse = apiService.getKidsResponse();
        new UsersTask(getResponse, this, this).call(ApiCallType.GET_KIDS, this);
    }

    private void deleteKid(Kid kid) {
        dbHandler.deleteKid(kid.getId(), parentServerId);
    }


    /**
     * Replaces a stored kid's profile, device token, location, alerts and pending-request count
     * with the server copy. Coordinates and address arrive encrypted and are decrypted through
     * AppController's crypto instance.
     */
    private void updateKid(Kid kid) {
        String kidFirstName = kid.getProfile().getFirstName();
        String kidLastName = kid.getProfile().getLastName();
        long birthDate = kid.getProfile().getBirthDate();
        String phoneNumber = kid.getProfile().getPhoneNumber();
        int kidId = kid.getId();
        String picture = kid.getProfile().getPicture();
        Double lati = 0.0;
        // Latitude and longitude default to 0.0 and stay there when decryption gives text that
        // will not parse. For example, "12.5" becomes 12.5, while an unparsable value leaves 0.0.
        if (kid.getProfile().getLat() != null) {
            String lat = kid.getProfile().getLat();
            String kidLatitude = AppController.getCryptoInstance().getDecryptVal(lat);
            try {
                lati = Double.parseDouble(kidLatitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Double longi = 0.0;
        if (kid.getProfile().getLang() != null) {
            String lang = kid.getProfile().getLang();
            String kidLongitude = AppController.getCryptoInstance().getDecryptVal(lang);
            try {
                longi = Double.parseDouble(kidLongitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The address is decrypted even when it is null or empty, unlike the checked path in
        // insertKid.
        String loc = kid.getProfile().getAddress();
        String address = AppController.getCryptoInstance().getDecryptVal(loc);

        // A missing location timestamp is stored as 0.
        long locationTime = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            try {
                Long longtime = kid.getProfile().getLocationTimestamp();
                if (longtime != null) locationTime = longtime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String token = "";
        int int_profile_gender = 0;
        int deviceId = 0;
        String profile_email = "";
        int appVersion = 0;
        // Device id, token and app version come from the first device token only; with no tokens
        // they stay 0, "" and 0.
        if (kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0) {
            deviceId = ((DeviceToken) kid.getDeviceTokens().get(0)).getDeviceId();
            token = ((DeviceToken) kid.getDeviceTokens().get(0)).getToken();
            appVersion = ((DeviceToken) kid.getDeviceTokens().get(0)).getAppVersion();
        }
        // Gender and e-mail are optional and fall back to 0 and "".
        if (kid.getProfile() != null) {
            if (kid.getProfile().getGender() != null) {
                int_profile_gender = kid.getProfile().getGender();
            }
            if (kid.getProfile().getEmail() != null) {
                profile_email = kid.getProfile().getEmail();
            }
        }

        //update kids
        dbHandler.updateKid(kidFirstName, kidLastName, birthDate, phoneNumber, kidId, parentServerId, picture, deviceId, token, int_profile_gender, profile_email, appVersion);
        //update locations
        if (prefManager.isReadLocationFromGetKids() && address != null) {

            // Location is written only when preferences allow reading location from the kid list
            // and a decrypted address exists.
            dbHandler.updateLocation(kidId, parentServerId, address, lati, longi);
        }

        //update alerts
        deleteAllAlert(kidId);
        // All of this kid's stored alerts are deleted first, then rebuilt from the server list.
        // Marker 424 makes unresolvedAlerts update a panic alert that already exists, or insert it
        // if missing.
        unresolvedAlerts(kid, 424);


        //insert location time
        if (prefManager.isReadLocationFromGetKids()) {
            // The location time row is inserted the first time and updated afterwards, so there is
            // at most one row per kid and parent.
            if (!dbHandler.existLocationTime(parentServerId, kidId)) {
                dbHandler.insertLocationTime(kidId, parentServerId, lati, longi, locationTime);
            } else {
                dbHandler.updateLocationTime(kidId, parentServerId, lati, longi, locationTime);
            }
        }
        // update pending request count
        int adaptsequest = kid.getPendingRequestsCount();
        // The pending request count from the server overwrites the stored count.
        dbHandler.updateReqCount(kidId, parentServerId, adaptsequest);
    }


    /**
     * Removes every alert row for this kid under the current parent, of any type.
     */
    private void deleteAllAlert(int kidId) {
        dbHandler.deleteAlert(kidId, parentServerId);
    }

    /**
     * Adds a kid that the server returned but the database does not hold yet. It stores the
     * profile, first device token, location and location time, adds default feature rows, and
     * inserts the kid's unresolved alerts.
     */
    private void insertKid(Kid kid) {
        String kidFirstName = kid.getProfile().getFirstName();
        String kidLastName = kid.getProfile().getLastName();
        long birthDate = kid.getProfile().getBirthDate();
        String phoneNumber = kid.getProfile().getPhoneNumber();
        int kidId = kid.getId();
        String picture = kid.getProfile().getPicture();
        Double lati = 0.0;
        if (kid.getProfile().getLat() != null) {
            String lat = kid.getProfile().getLat();
            // Here empty encrypted strings and empty decrypted results are skipped, so the
            // coordinates stay 0.0 rather than going through a failed parse.
            if (lat != null && !lat.isEmpty()) {
                String kidLatitude = AppController.getCryptoInstance().getDecryptVal(lat);
                if (kidLatitude != null && !kidLatitude.isEmpty()) {
                    try {
                        lati = Double.parseDouble(kidLatitude);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Double longi = 0.0;
        if (kid.getProfile().getLang() != null) {
            String lang = kid.getProfile().getLang();
            if (lang != null && !lang.isEmpty()) {
                String kidLongitude = AppController.getCryptoInstance().getDecryptVal(lang);
                if (kidLongitude != null && !kidLongitude.isEmpty()) {
                    try {
                        longi = Double.parseDouble(kidLongitude);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String loc = kid.getProfile().getAddress();
        String address = loc;
        // The address is decrypted only when non-empty; otherwise it keeps its raw null or empty
        // value, and the location write below is then skipped.
        if (loc != null && !loc.isEmpty())
            address = AppController.getCryptoInstance().getDecryptVal(loc);
        long locationTime = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            try {
                Long longtime = kid.getProfile().getLocationTimestamp();
                if (longtime != null) locationTime = longtime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String strToken = "";
        int int_Decive_id = 0;
        int int_profile_gender = 0;

        String profile_email = "";
        int appVersion = 0;
        if (kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0) {
            int_Decive_id = ((DeviceToken) kid.getDeviceTokens().get(0)).getDeviceId();
            strToken = ((DeviceToken) kid.getDeviceTokens().get(0)).getToken();
            appVersion = ((DeviceToken) kid.getDeviceTokens().get(0)).getAppVersion();
        }
        if (kid.getProfile() != null) {
            if (kid.getProfile().getGender() != null) {
                int_profile_gender = kid.getProfile().getGender();
            }
            if (kid.getProfile().getEmail() != null) {
                profile_email = kid.getProfile().getEmail();
            }
        }

        //insert kids
        dbHandler.insertKid(kidFirstName, kidLastName, birthDate, phoneNumber, kidId, parentServerId, picture, int_Decive_id, strToken, int_profile_gender, profile_email, 0, appVersion);
        //update locations
        if (prefManager.isReadLocationFromGetKids() && address != null && !address.isEmpty()) {

            // Stores the location only when reading location from the kid list is enabled and the
            // decrypted address is non-empty.
            dbHandler.updateLocation(kidId, parentServerId, address, lati, longi);
        }

        //insert default feature
        kidFeature(kidId);
        //insert and update alerts
        unresolvedAlerts(kid, 423);

        //insert location time
        if (prefManager.isReadLocationFromGetKids()) {
            // The location time row is inserted when missing and updated otherwise, the same as in
            // updateKid.
            if (!dbHandler.existLocationTime(parentServerId, kidId)) {
                dbHandler.insertLocationTime(kidId, parentServerId, lati, longi, locationTime);
            } else {
                dbHandler.updateLocationTime(kidId, parentServerId, lati, longi, locationTime);
            }
        }
        // A new kid's stored request count is set from the server value right after insertion.
        int adaptsequest = kid.getPendingRequestsCount();
        dbHandler.updateReqCount(kidId, parentServerId, adaptsequest);
    }

    /**
     * Copies the kid's unresolved alerts into the database. Panic alerts go through alertInsert
     * (marker 423) or alertUpdate (marker 424). Speed-over, speed-under, geofence-exit and
     * geofence-enter alerts each become a stored app alert with a message built from the kid's
     * first name.
     */
    private void unresolvedAlerts(Kid kid, int httpStaus) {
        // The five alert type ids are looked up by name on every call, from master-array indices 0
        // to 4. Speed alerts use mFeatureIdLocation and geofence alerts use mFeatureIdGeofence,
        // and both are taken from features_id index 4.
        int alertTypePanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString()),
                geofenceEnter = dbHandler.getAlertTypeId(arrAlertTypes[4].toString()),
                geofenceExit = dbHandler.getAlertTypeId(arrAlertTypes[3].toString()),
                alertTypeSpeedOver = dbHandler.getAlertTypeId(arrAlertTypes[1].toString()),
                alertTypeSpeedUnder = dbHandler.getAlertTypeId(arrAlertTypes[2].toString()),
                mFeatureIdLocation = arrFeatureId[4],
                mFeatureIdGeofence = arrFeatureId[4];
        List<UnresolvedAlert> arrAlert = kid.getUnresolvedAlerts();
        //delete alerts
        if (arrAlert == null || arrAlert.size() == 0) {
            // A kid with no unresolved alerts has its panic, speed-over and geofence-exit rows
            // removed by deleteAlert, using the ids cached in init.
            deleteAlert(kid.getId());
        }

        if (arrAlert != null && arrAlert.size() > 0) {
            for (UnresolvedAlert alert : arrAlert) {

                // Each alert is tested against every type with separate if blocks, so it is stored
                // once for each type id it matches.
                if (alert.getAlertType() == alertTypePanic) {
                    int alertTypeId = alert.getId();
                    int userId = alert.getUserId();
                    String latitudeServer = alert.getLatitude();
                    String longitudeServer = alert.getLongitude();
                    // Coordinates are decrypted first and parsed only if non-empty. A failed parse
                    // leaves 0.0, and the alert is still stored.
                    String latitudeNew = AppController.getCryptoInstance().getDecryptVal(latitudeServer);
                    String longitudeNew = AppController.getCryptoInstance().getDecryptVal(longitudeServer);
                    double latitude = 0.0;
                    double longitude = 0.0;
                    try {
                        if (latitudeNew != null && !latitudeNew.isEmpty())
                            latitude = Double.parseDouble(latitudeNew);
                        if (longitudeNew != null && !longitudeNew.isEmpty())
                            longitude = Double.parseDouble(longitudeNew);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only markers 423 and 424 store a panic alert; any other value parses the
                    // coordinates and stores nothing.
                    if (httpStaus == 423) {
                        alertInsert(alertTypeId, userId, latitude, longitude);
                    } else if (httpStaus == 424) {
                        alertUpdate(alertTypeId, userId, latitude, longitude);
                    }

                }


                if (alert.getAlertType() == alertTypeSpeedOver) {

                    // The message is the kid's first name, a space and the localized speed-over
                    // text; for a kid named Sam it reads "Sam " followed by that text.
                    String strMSg = "" + kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_over);

                    int noticationId = alert.getId();
                    int userId = alert.getUserId();
                    String latitudeServer = alert.getLatitude();
                    String longitudeServer = alert.getLongitude();
                    String latitudeNew = null;
                    String longitudeNew = null;
                    double latitude = 0.0;
                    double longitude = 0.0;
                    latitudeNew = AppController.getCryptoInstance().getDecryptVal(latitudeServer);
                    longitudeNew = AppController.getCryptoInstance().getDecryptVal(longitudeServer);
                    try {
                        if (latitudeNew != null && !latitudeNew.isEmpty()) {

                            latitude = Double.parseDouble(latitudeNew);
                        }
                        if (longitudeNew != null && !longitudeNew.isEmpty()) {

                            longitude = Double.parseDouble(longitudeNew);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // App alerts are stored with the logged-in parent from the database, online
                    // flag 1, the alert's own id and its creation timestamp as a string.
                    dbHandler.insertAppsAlert(userId, dbHandler.getLoggedParent(), mFeatureIdLocation, alertTypeSpeedOver, 1, noticationId, latitude, longitude, strMSg, String.valueOf(alert.getCreateTimestamp()));

                }
                // Same handling as speed-over, with the speed-under type id and message.
                if (alert.getAlertType() == alertTypeSpeedUnder) {
                    String strMSg = "" + kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_under);

                    int noticationId = alert.getId();
                    int userId = alert.getUserId();
                    String latitudeServer = alert.getLatitude();
                    String longitudeServer = alert.getLongitude();
                    String latitudeNew = null;
                    String longitudeNew = null;
                    double latitude = 0.0;
                    double longitude = 0.0;
                    latitudeNew = AppController.getCryptoInstance().getDecryptVal(latitudeServer);
                    longitudeNew = AppController.getCryptoInstance().getDecryptVal(longitudeServer);
                    try {
                        if (latitudeNew != null && !latitudeNew.isEmpty()) {

                            latitude = Double.parseDouble(latitudeNew);
                        }
                        if (longitudeNew != null && !longitudeNew.isEmpty()) {

                            longitude = Double.parseDouble(longitudeNew);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHandler.insertAppsAlert(userId, dbHandler.getLoggedParent(), mFeatureIdLocation, alertTypeSpeedUnder, 1, noticationId, latitude, longitude, strMSg, String.valueOf(alert.getCreateTimestamp()));

                }

                // Geofence exits are stored with mFeatureIdGeofence, the geofence-exit type and
                // the geofence-exit message.
                if (alert.getAlertType() == geofenceExit) {
                    String strMSg = "" + kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_exit);

                    int noticationId = alert.getId();
                    int userId = alert.getUserId();
                    String latitudeServer = alert.getLatitude();
                    String longitudeServer = alert.getLongitude();
                    String latitudeNew = null;
                    String longitudeNew = null;
                    double latitude = 0.0;
                    double longitude = 0.0;
                    latitudeNew = AppController.getCryptoInstance().getDecryptVal(latitudeServer);
                    longitudeNew = AppController.getCryptoInstance().getDecryptVal(longitudeServer);
                    try {
                        if (latitudeNew != null && !latitudeNew.isEmpty()) {

                            latitude = Double.parseDouble(latitudeNew);
                        }
                        if (longitudeNew != null && !longitudeNew.isEmpty()) {

                            longitude = Double.parseDouble(longitudeNew);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHandler.insertAppsAlert(userId, dbHandler.getLoggedParent(), mFeatureIdGeofence, geofenceExit, 1, noticationId, latitude, longitude, strMSg, String.valueOf(alert.getCreateTimestamp()));

                }

                // Geofence entries are handled like exits, with the geofence-enter type and
                // message.
                if (alert.getAlertType() == geofenceEnter) {
                    String strMSg = "" + kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_enter);

                    int noticationId = alert.getId();
                    int userId = alert.getUserId();
                    String latitudeServer = alert.getLatitude();
                    String longitudeServer = alert.getLongitude();
                    String latitudeNew = null;
                    String longitudeNew = null;
                    double latitude = 0.0;
                    double longitude = 0.0;
                    latitudeNew = AppController.getCryptoInstance().getDecryptVal(latitudeServer);
                    longitudeNew = AppController.getCryptoInstance().getDecryptVal(longitudeServer);
                    try {
                        if (latitudeNew != null && !latitudeNew.isEmpty()) {

                            latitude = Double.parseDouble(latitudeNew);
                        }
                        if (longitudeNew != null && !longitudeNew.isEmpty()) {

                            longitude = Double.parseDouble(longitudeNew);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHandler.insertAppsAlert(userId, dbHandler.getLoggedParent(), mFeatureIdGeofence, geofenceEnter, 1, noticationId, latitude, longitude, strMSg, String.valueOf(alert.getCreateTimestamp()));

                }


            }
        }
    }

    /**
     * Removes only the three alert types cached in init (panic, speed-over and geofence-exit) for
     * this kid and the current parent.
     */
    private void deleteAlert(int kidId) {
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdPanic);
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdSpeedOver);
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdGeoExit);
    }


    private void alertInsert(int alertid, int userId, double latitude, double longitude) {

        // An alert id of 0 is treated as no alert, and nothing is inserted.
        if (alertid == 0) {
            return;
        }

        // Panic alerts are stored under features_id index 0, with their type id looked up again
        // from master-array entry 0 and online flag 1.
        int idFeature = arrFeatureId[0];
        int alertId = alertid;
        int alertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        dbHandler.insertAlert(userId, parentServerId, idFeature, alertTypeId, 1, alertId, latitude, longitude);

    }

    /**
     * Updates a panic alert row when one with the same user, parent, feature, type and alert id
     * already exists, and falls back to alertInsert otherwise, so a repeated sync does not add
     * duplicate rows.
     */
    private void alertUpdate(int alertid, int userId, double latitude, double longitude) {
        int idFeature = arrFeatureId[0];
        int isonline = 1;
        int alertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        if (dbHandler.existAlert(userId, parentServerId, idFeature, alertTypeId, alertid)) {
            dbHandler.updateAlert(userId, parentServerId, idFeature, alertTypeId, isonline, alertid, latitude, longitude);
        } else {
            alertInsert(alertid, userId, latitude, longitude);
        }
    }

    /**
     * Gives a newly inserted kid one feature row for each default feature, copying its enabled
     * state as 1 or 0 and setting the sensitive flag to 0.
     */
    private void kidFeature(int kidId) {
        int sensitive = 0;
        ArrayList<FeatureModel> kidFeatureModels = dbHandler.getAllDefaultFeatures();
        for (FeatureModel featureModel : kidFeatureModels) {
            boolean isEnable = featureModel.getIsEnabled();
            int enable = isEnable == true ? 1 : 0;
            dbHandler.insertKidFeature(kidId, enable, parentServerId, featureModel.getFeatureId(), sensitive);
        }
    }

    /**
     * Offers logout or quit when the parent backs out of entering or setting a password. It builds
     * its own Dialog, so the shared dialog field is left untouched.
     */
    public void kidDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_kid_add);
        dialog.setCancelable(false);
        LinearLayout llAddKid = (LinearLayout) dialog.findViewById(R.id.ll_kid_add);
        RelativeLayout.LayoutParams paramsAddKid = (RelativeLayout.LayoutParams) llAddKid.getLayoutParams();
        // Width rules match the other dialogs: 80% when width >= 800 and height <= 1280, and 90%
        // otherwise.
        if (width >= 800 && height <= 1280) {
            int widthMain = width * 80 / 100;
            paramsAddKid.width = widthMain;

        } else if (width >= 480 && height <= 800) {
            int widthMain = width * 90 / 100;
            paramsAddKid.width = widthMain;
        } else {
            int widthMain = width * 90 / 100;
            paramsAddKid.width = widthMain;
        }
        llAddKid.setLayoutParams(paramsAddKid);

        TextView tvHeader = (TextView) dialog.findViewById(R.id.tv_header);
        Button btnLogout = (Button) dialog.findViewById(R.id.btn_logout);
        Button btnQuit = (Button) dialog.findViewById(R.id.btn_quit);
        ImageView ivCloseKidAdd = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView txtAssignKid = (TextView) dialog.findViewById(R.id.tv_msg);
        txtAssignKid.setText(getStr(R.string.log_quit_assign));

        // Logout goes through the shared debounce and then starts the server logout; its NoContent
        // reply clears local data in onTaskComplete.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                logOut();
            }
        });

        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quit has no debounce. It restores login mode 5 and closes every activity in the
                // task without logging out.
                prefManager.setLoginAs(5);
                dialog.dismiss();
                finishAffinity();
            }
        });

        ivCloseKidAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A freshly built Dialog is not yet showing, so this always shows it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    private void logOut() {
        // Logout needs a connection; offline it only shows the connectivity snackbar and nothing
        // changes.
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // 100 matches none of GET_KIDS, SET_ADV_PWD or CHECK_ADV_PWD, so the NoContent reply
            // takes the logout branch of onTaskComplete.
            apiSelection = 100;
            if (prefManager == null)
                prefManager = new PrefManager(this);
            // The server logout is tied to the device id stored in preferences.
            final int deviceId = prefManager.getDeviceid();
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<NoContent>> logoutResponse = apiService.logoutServer(deviceId);
            // This call passes no ApiCallType, so onTokenResume has no case that repeats a logout.
            new UsersTask(logoutResponse, this, this).call();
        } else
            util.showSnackBottomError(rlAdvance, getStr(R.string.internet_con_toast_msg), 0);
    }

    /**
     * Called after an access token refresh to repeat the request that needed it. Each case
     * re-enters at its validation step, or at getKids, so the form is checked again and the client
     * is rebuilt with the new token. Call types without a case are dropped.
     */
    @Override
    public void onTokenResume(ApiCallType callType) {
        switch (callType) {
            case GET_KIDS:
                getKids();
                break;

            case IS_DPP_VALID:
                // Repeating the existing-password check re-reads the field, so text changed in the
                // meantime is what gets checked.
                checkAlreadyPassValid();
                break;
            case DPP_RESET:
                checkPasswordvalid();
                break;
        }
    }
}
