/*
 * Finishes a sign-up that began with an external login by collecting an email (only when the login
 * data has none), a mobile number and agreement to the terms. onCreate reads the token view model
 * and login type from the launching Intent, binds the views, and hides the email field when the
 * token already carries an email. A sign-up tap runs externalSignUp, which validates the input and
 * builds an ExternalUserEditorViewModel from the token data plus the phone number in E.164 form.
 * It then passes that model to LoginViaExternal.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.countrycode.CountryCodePicker;
import com.dorlevan.pcontrol.enums.LoginType;
import com.dorlevan.pcontrol.model.ExternalUserEditorViewModel;
import com.dorlevan.pcontrol.model.ExternalUserTokenEditorViewModel;
import com.dorlevan.pcontrol.model.Profile;
import com.dorlevan.pcontrol.rest.LoginViaExternal;
import com.dorlevan.pcontrol.util.Util;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

public class ExternalSignUpActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Util util;
    private EditText etSignupEmail;
    private EditText etSignupMobile;
    private Button btSignup;
    /**
     * Integer form of the login type, passed to LoginType.forValue at submit time; it is 0 when
     * the Intent has no "login_type" extra.
     */
    private int loginType;
    private LinearLayout externalMainLL;
    private TextView mobInfoTxt, titleCenterTV;
    private ImageView mobInfoImg;
    private ProgressBar pbSignup;
    private RelativeLayout backButton;
    private ExternalUserTokenEditorViewModel externalUserTokenEditorViewModel;
    /**
     * Created on the first submit and reused by later submits.
     */
    private PhoneNumberUtil phoneNumberUtil = null;
    private String mobNo = null;
    private TextView termsTxt;
    private CheckBox checkAgree;
    private CountryCodePicker countryCodePicker;
    /**
     * Time of the last accepted tap, shared by the sign-up button and both agreement links. A tap
     * on any of them within 2000 ms of the previous accepted one is ignored.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_sign_up);

        context = this;
        util = new Util(context);
        // This must run before setupViews, which reads the token model loaded here.
        getFromIntent();
        findId();
        setupViews();
        Util.sendGoogleScreenTracking(this, "EXTERNAL_SIGNUP_SCREEN");
    }

    private void getFromIntent() {
        externalUserTokenEditorViewModel = (ExternalUserTokenEditorViewModel) getIntent().getSerializableExtra("login_data");
        loginType = getIntent().getIntExtra("login_type", 0);
    }

    private void setupViews() {
        try {
            // If "login_data" was missing, the model is null and the catch below only logs the
            // error, leaving the email field in its layout default state.
            if (TextUtils.isEmpty(externalUserTokenEditorViewModel.getEmail())) {
                etSignupEmail.setVisibility(View.VISIBLE);
            } else {
                etSignupEmail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findId() {
        titleCenterTV = findViewById(R.id.title_center_tv);
        backButton = findViewById(R.id.back_button);
        pbSignup = findViewById(R.id.pb_signup);
        etSignupEmail = findViewById(R.id.et_signup_email);
        etSignupMobile = findViewById(R.id.et_signup_mobile);
        externalMainLL = findViewById(R.id.external_main_ll);
        btSignup = findViewById(R.id.bt_signup);
        termsTxt = findViewById(R.id.termsTxt);
        checkAgree = findViewById(R.id.checkAgree);
        countryCodePicker = findViewById(R.id.ccp);
        // This links the picker to the mobile field, so the picker and the field work on the same
        // carrier number.
        countryCodePicker.registerCarrierNumberEditText(etSignupMobile);

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // This preselects the country from the ISO code of the current network, so the phone
        // number parses against that region unless the user picks another one.
        String countryCodeValue = manager.getNetworkCountryIso();
        countryCodePicker.setCountryForNameCode(countryCodeValue);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 2.30), height / 16);
        // The sign-up button is set to half of the width value.
        btSignup.getLayoutParams().width = width / 2;
        etSignupEmail.setOnClickListener(this);
        etSignupMobile.setOnClickListener(this);
        btSignup.setOnClickListener(this);
        backButton.setOnClickListener(this);
        termsTxt.setOnClickListener(this);
        checkAgree.setOnClickListener(this);
        // The privacy-policy and EULA phrases inside the agreement text become tappable links.
        setClickString(getStr(R.string.privacy_policy), getStr(R.string.eula), getStr(R.string.agree_install), termsTxt);
        mobInfoImg = findViewById(R.id.mob_info_img);
        mobInfoTxt = findViewById(R.id.mob_info_txt);
        // The mobile info text is parsed as HTML. It stays hidden or shown until the info icon
        // toggles it.
        mobInfoTxt.setText(Html.fromHtml(getStr(R.string.signup_mob_info)));
        mobInfoImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signup:
                // When the 2-second guard returns here, mLastClickTime is not updated, so repeated
                // fast taps do not keep pushing the window forward.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    externalSignUp();
                } else {
                    util.showSnackBottomError(externalMainLL, context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.mob_info_img:
                // The info icon toggles the explanatory text between shown and gone.
                if (mobInfoTxt.getVisibility() == View.VISIBLE) {
                    mobInfoTxt.setVisibility(View.GONE);
                } else {
                    mobInfoTxt.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_signup_email:
                if (view.getId() == etSignupEmail.getId()) {
                    etSignupEmail.setCursorVisible(true);
                }
                break;
            case R.id.et_signup_mobile:
                if (view.getId() == etSignupMobile.getId()) {
                    etSignupMobile.setCursorVisible(true);
                }
                break;
            default:
                break;
        }
    }

    private void externalSignUp() {
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        }
        try {
            // When the token carries an email, it overwrites whatever is in the email field, so
            // validation always checks the token's address.
            if (externalUserTokenEditorViewModel.getEmail() != null && !externalUserTokenEditorViewModel.getEmail().isEmpty()) {
                etSignupEmail.setText(externalUserTokenEditorViewModel.getEmail());
            }
            // The checks run in order (email present, email format, mobile present, agreement
            // checked), and only the first failing one shows its message.
            if (TextUtils.isEmpty(etSignupEmail.getText().toString())) {
                util.showSnackBottomError(externalMainLL, context.getString(R.string.email_address), Toast.LENGTH_SHORT);
            } else if (!SignUpActivity.checkEmail(etSignupEmail.getText().toString())) {
                util.showSnackBottomError(externalMainLL, context.getString(R.string.IDS_enter_valid_email_address), Toast.LENGTH_SHORT);
            } else if (etSignupMobile.getText().toString().length() == 0) {
                util.showSnackBottomError(externalMainLL, context.getString(R.string.enter_mobile), Toast.LENGTH_SHORT);
            } else if (!checkAgree.isChecked()) {
                util.showSnackBottomError(externalMainLL, context.getString(R.string.check_msg), Toast.LENGTH_SHORT);
            } else {
                try {
                    // The number is parsed against the country code selected in the picker. For
                    // example, region "IN" with input "98765 43210" parses to +91 9876543210.
                    Phonenumber.PhoneNumber swissNumberProto = phoneNumberUtil.parse("" + etSignupMobile.getText().toString(), countryCodePicker.getSelectedCountryNameCode());
                    boolean isValid = phoneNumberUtil.isValidNumber(swissNumberProto);
                    if (isValid) {
                        // Formats the mobile number in E.164 with its country code
                        mobNo = phoneNumberUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                        ExternalUserEditorViewModel externalUserEditorViewModel = new ExternalUserEditorViewModel();
                        String mailStr;
                        // The token email takes priority. The typed address is used only when the
                        // token has none, and the same value becomes both the profile email and
                        // the username.
                        if (externalUserTokenEditorViewModel.getEmail() != null && !externalUserTokenEditorViewModel.getEmail().isEmpty()) {
                            mailStr = externalUserTokenEditorViewModel.getEmail();
                        } else {
                            mailStr = etSignupEmail.getText().toString();
                        }
                        // No birth date is collected on this screen, so 0 is passed.
                        externalUserEditorViewModel.setProfile(profile(externalUserTokenEditorViewModel.getFirstName(), externalUserTokenEditorViewModel.getLastName(), mobNo, 0, mailStr));
                        externalUserEditorViewModel.setDevice(externalUserTokenEditorViewModel.getDevice());
                        externalUserEditorViewModel.setDeviceToken(prefManager.getDeviceToken());
                        // This copies the token's own email field as-is, which may be empty even
                        // when mailStr holds a typed address.
                        externalUserEditorViewModel.setEmail(externalUserTokenEditorViewModel.getEmail());
                        externalUserEditorViewModel.setExternalAccessToken(externalUserTokenEditorViewModel.getExternalAccessToken());
                        externalUserEditorViewModel.setExternalUserId(externalUserTokenEditorViewModel.getExternalUserId());
                        externalUserEditorViewModel.setUsername(mailStr);
                        new LoginViaExternal(this, false, LoginType.forValue(loginType)).execute(externalUserEditorViewModel);
                    } else {
                        // Invalid mobile number
                        util.showSnackBottomError(externalMainLL, getStr(R.string.valid_mobile_error), Toast.LENGTH_SHORT);
                    }
                } catch (NumberParseException e) {
                    // A number that cannot be parsed at all gets the same invalid-number message.
                    e.printStackTrace();
                    util.showSnackBottomError(externalMainLL, getStr(R.string.valid_mobile_error), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Any other failure during validation or submit is only logged, and no message is
            // shown.
            e.printStackTrace();
        }
    }

    private Profile profile(final String firstName, final String lastName, final String mobNo, final long birthDate, final String email) {
        final Profile profile = new Profile();
        profile.setFirstName(firstName);
        profile.setLastName(lastName);
        profile.setPhoneNumber(mobNo);
        profile.setBirthDate(birthDate);
        profile.setEmail(email);
        return profile;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is applied after the base back handling, then the activity is
        // finished.
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }

    public void setClickString(String click, String click2, String fullText, TextView textView) {
        SpannableString ss = new SpannableString(fullText);
        final int indexClick = fullText.indexOf(click);
        final int lengthClick = indexClick + click.length();
        final int indexClick2 = fullText.indexOf(click2);
        final int lengthClick2 = indexClick2 + click2.length();
        ClickableSpan clickSpan = new ClickableSpan() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    // The first link opens AgreementActivity with url_check 1, and the second link
                    // uses 2. Both go through the shared 2-second tap guard.
                    startActivity(new Intent(context, AgreementActivity.class).putExtra("url_check", 1));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(externalMainLL, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                }
            }
        };
        ClickableSpan clickSpan2 = new ClickableSpan() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    startActivity(new Intent(context, AgreementActivity.class).putExtra("url_check", 2));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(externalMainLL, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                }
            }
        };
        // If the first span throws, the second is never set. The text is still shown, without
        // links.
        try {
            ss.setSpan(clickSpan, indexClick, lengthClick, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickSpan2, indexClick2, lengthClick2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(ss);
        // LinkMovementMethod is needed so taps inside the TextView reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
