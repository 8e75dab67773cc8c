/*
 * Shows the logged-in parent's profile, a QR code whose text comes from the server, and links to
 * account screens, and lets the parent edit name, mobile number and photo. Profile data is read
 * from the local DBHandler first and fetched from the server only when no local row exists; the QR
 * text is cached in PrefManager and drawn on the device with ZXing. Each network call goes through
 * a UsersTask whose replies end in this fragment's onTaskComplete, directly or through a
 * forwarding listener. That method tells profile fetches, profile updates, photo uploads and QR
 * replies apart through the type and apiSelection fields. A photo change runs checkPermissions,
 * selectImage, the camera or gallery intent, onActivityResult and then parentProfilePhoto, which
 * uploads a multipart file.
 */
package com.dorlevan.pcontrol.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.AdvancePassActivity;
import com.dorlevan.pcontrol.activity.ParentAccountActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.ParentNewPasswordActivity;
import com.dorlevan.pcontrol.activity.ParentPinLockActivity;
import com.dorlevan.pcontrol.activity.ParentProfileActivity;
import com.dorlevan.pcontrol.activity.VerifyEmailActivity;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.countrycode.CountryCodePicker;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.FileUtils;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Must be hosted by ParentDashboardActivity: the attached context is cast to it to set up the
 * navigation drawer again, and findId wires that activity's static parentProfileEdit view to this
 * click listener.
 */
public class ParentSettingsFragment extends Fragment implements View.OnClickListener, AsyncCompleteListener {
    public static final String TAG = ParentProfileActivity.class.getSimpleName();
    private ScreenDimensions screenDimensions;
    private ImageView parentProfileSelect, parentIconImg, ivQrCode;
    private TextView parentNameTxt, parentChangePassTxt, parentEmailTxt, parentMobileTxt, tvQRCodeReload, tvVerifyEmail;
    private View incPb;
    private EditText parentFnameEt, parentLnameEt, parentEmailEt, parentMobileET, parentDobEt;
    private Activity activity;
    private View view;
    private Button parentUpdateBtn;
    private LinearLayout changePassLL,
            parentProfileLL, qrCodeLL, mobLL, qrCodeReloadLL, qrcodeLayout,
            llEmailArrow, llEmail, createPinLL, llResetAdvance, llParentSetting;
    private RelativeLayout parentMainRL;
    private ParentProfileGet parentProfileGet;
    private DBHandler dbHandler;
    /**
     * Server id of the logged-in parent, read from the local database in onCreate; it is the key
     * for the local profile lookup and is passed along when rows are saved.
     */
    private int parentServerId;
    private UsersTask usersTask;
    private File file, destination;
    private File sourceFile, destFile;
    private Context context;
    private Util util;
    /**
     * Selects how onTaskComplete reads a non-QR reply: 0 means a profile fetch, 1 a photo upload
     * (set when the photo view is tapped), 2 a profile update (set by the update button). It keeps
     * its last value between requests.
     */
    private int type = 0;
    private final int DEFAULT = -1;
    private int selection = DEFAULT;
    private final int CAMERA_REQUEST = 2;
    private final int GALLERY_REQUEST = 3;
    ScrollView parentProfileSV;
    /**
     * Request codes for the camera and gallery intents; onActivityResult matches results against
     * these two values.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Permissions checked before the photo picker opens; any missing ones are requested together
     * in one call.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PhoneNumberUtil phoneNumberUtil = null;
    /**
     * E.164 number built by updateParentProfile, kept so the type 2 branch of onTaskComplete can
     * save it locally once the server replies.
     */
    private String mobNo = null;
    /**
     * Picture URL returned by the last successful photo upload; a later profile update saves it in
     * preference to the stored picture.
     */
    private String img = null;
    Bitmap theBitmap = null;
    private ApiInterface apiService;
    public PrefManager prefManager;
    private final int API_DEFAULT = -1;
    /**
     * Holds API_QRCODE only while the QR listener forwards a reply into onTaskComplete, so that
     * method can route QR replies apart from profile and photo replies.
     */
    private int apiSelection = API_DEFAULT;
    private final int API_QRCODE = 56;
    private final int API_QR_GET = 115;
    private final int API_QR_PUT = 116;
    private final int API_PARENT_DELETE = 119;
    private Spinner countryCodeSpinner;
    private LinearLayout changeLL;
    private Button btnQrRefresh;
    private ProgressBar qrCodePB, pbQRCode;
    private CountryCodePicker countryCodePicker;

    public ParentSettingsFragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the context and host activity; onCreate and the view setup both depend on them,
        // and the framework calls onAttach before either.
        this.context = context;
        activity = getActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(context);

        util = new Util(context);
        screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        // Reads the logged parent's server id once per instance; getParentProfile and the save
        // helpers use this value.
        parentServerId = dbHandler.getLoggedParent();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_parent_profile, container, false);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        findId();
        setClickListeners();
        // Uses the QR text cached in preferences when present, so the code can be drawn without a
        // request; otherwise it asks the server for the current code.
        try {
            if (prefManager.getQRCode() == null || prefManager.getQRCode().isEmpty() || prefManager.getQRCode().equalsIgnoreCase("")) {
                reloadQRCode(API_QR_GET);
            } else {
                displayQRCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // findId has already attached a click listener, which makes the view clickable, so the
        // clickable state has to be set after it. Without a password the change-password row is
        // dimmed to 30% and stops reacting to taps.
        if (prefManager.getHasPassword()) {
            changePassLL.setAlpha(1);
            changePassLL.setClickable(true);
        } else {
            changePassLL.setAlpha((float) 0.3);
            changePassLL.setClickable(false);
        }
        return view;
    }
    private void verifyEmailVisibility() {
        // Called from onResume so the label reflects a verification done in VerifyEmailActivity:
        // an underlined verify text in the device_not colour while unverified, otherwise the
        // verified text in green.
        if (!prefManager.isEmailVerified()) {
            tvVerifyEmail.setText(Html.fromHtml("<u>" + getStr(R.string.verify) + "</u>"));
            tvVerifyEmail.setTextColor(getResources().getColor(R.color.device_not));
        } else {
            tvVerifyEmail.setText(Html.fromHtml(getStr(R.string.verified)));
            tvVerifyEmail.setTextColor(getResources().getColor(R.color.green));
        }
    }
    private String getStr(int str) {
        // Returns the string resource, with a trailing pipe when Constant.isPipeEnable is set; for
        // example a resource reading Verify becomes Verify| .
        if (Constant.isPipeEnable) {
            return getString(str) + "|";
        } else {
            return getString(str);
        }
    }
    private void setClickListeners() {
        parentNameTxt.setOnClickListener(this);
    }
    private void reloadQRCode(int api_type) {
        // Online, it swaps the image for the reload panel with a spinner and loading text before
        // the request starts. Offline, only a snackbar appears, so any code already shown stays
        // visible.
        if (util.isConnectingToInternet()) {
            qrVisibility(false);
            loadingQRCode(true);
            apiQRCode(api_type);
        } else {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
        }
    }
    private void loadingQRCode(boolean value) {
        // True shows the spinner and loading text; false hides the spinner and restores the
        // tap-to-reload prompt, which onTaskComplete does when a QR request fails.
        if (value) {
            pbQRCode.setVisibility(View.VISIBLE);
            tvQRCodeReload.setText(activity.getResources().getString(R.string.loading_qr_code));
        } else {
            pbQRCode.setVisibility(View.GONE);
            tvQRCodeReload.setText(activity.getResources().getString(R.string.qr_code_click));
        }
    }
    private void qrVisibility(boolean value) {
        // Exactly one of the QR image and the reload panel is visible at a time.
        if (value) {
            ivQrCode.setVisibility(View.VISIBLE);
            qrCodeReloadLL.setVisibility(View.GONE);
        } else {
            ivQrCode.setVisibility(View.GONE);
            qrCodeReloadLL.setVisibility(View.VISIBLE);
        }
    }
    private void apiQRCode(int api_PUT_GET) {
        // The refresh button stays disabled until onTaskComplete handles the reply, so a second QR
        // request cannot be started from it in the meantime. A fresh client is built so the
        // current access token is sent.
        btnQrRefresh.setClickable(false);
        Call<ApiResponse<SingleValue<String>>> call = null;
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        // API_QR_GET reads the existing code and API_QR_PUT goes through editQRCode; any other
        // value leaves call null and nothing is sent.
        if (api_PUT_GET == API_QR_GET) {
            call = apiService.getQRCode();
        } else if (api_PUT_GET == API_QR_PUT) {
            call = apiService.editQRCode();
        }
        if (call != null) {
            // The wrapper marks the reply as a QR reply for the length of the shared handler and
            // then clears the mark, because the same onTaskComplete also serves profile and photo
            // requests.
            UsersTask usersTask = new UsersTask(call, context, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object response) {
                    apiSelection = API_QRCODE;
                    ParentSettingsFragment.this.onTaskComplete(response);
                    apiSelection = API_DEFAULT;
                }
            });
            usersTask.call();
        }
    }
    private void displayQRCode() {
        // Renders the cached QR text; generateQrCode returns null for null or empty text, in which
        // case the reload panel is shown instead.
        try {
            if (generateQrCode(prefManager.getQRCode()) != null) {
                qrVisibility(true);
                ivQrCode.setImageBitmap(generateQrCode(prefManager.getQRCode()));
            } else {
                qrVisibility(false);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void findId() {
        // Needs view inflated and activity set. incPb is looked up in the activity layout, not the
        // fragment's, so the progress bar shown during requests belongs to the host. The method
        // ends by sizing views and loading the profile, so on first display getParentProfile runs
        // here and again in onResume.
        qrcodeLayout = view.findViewById(R.id.qrcode_layout);
        parentProfileSV = view.findViewById(R.id.parent_profile_sv);
        btnQrRefresh = view.findViewById(R.id.btn_qr_refresh);
        countryCodeSpinner = view.findViewById(R.id.country_code_spinner);
        incPb = activity.findViewById(R.id.inc_pb);
        parentChangePassTxt = view.findViewById(R.id.parent_change_pass_txt);
        parentProfileLL = view.findViewById(R.id.parent_profile_ll);
        parentMainRL = view.findViewById(R.id.parent_main_rl);
        changeLL = view.findViewById(R.id.change_ll);
        changePassLL = view.findViewById(R.id.change_pass_ll);
        parentIconImg = view.findViewById(R.id.parent_icon_img);
        parentProfileSelect = view.findViewById(R.id.parent_profile_select);
        ivQrCode = view.findViewById(R.id.qr_code_img);
        qrCodeReloadLL = view.findViewById(R.id.qr_code_reload_ll);
        qrCodeLL = view.findViewById(R.id.qr_code_ll);
        parentDobEt = view.findViewById(R.id.parent_dob_et);
        parentMobileET = view.findViewById(R.id.parent_mobile_et);
        parentFnameEt = view.findViewById(R.id.parent_fname_et);
        parentLnameEt = view.findViewById(R.id.parent_lname_et);
        mobLL = view.findViewById(R.id.mob_ll);
        parentNameTxt = view.findViewById(R.id.parent_name_txt);
        parentEmailTxt = view.findViewById(R.id.parent_email_txt);
        parentMobileTxt = view.findViewById(R.id.parent_mobile_txt);
        tvVerifyEmail = view.findViewById(R.id.tv_verify_email);
        llEmailArrow = view.findViewById(R.id.ll_email_arrow);
        llEmail = view.findViewById(R.id.ll_email);
        parentUpdateBtn = view.findViewById(R.id.parent_update_btn);
        parentEmailEt = view.findViewById(R.id.parent_email_et);
        countryCodePicker = view.findViewById(R.id.ccp);
        tvQRCodeReload = view.findViewById(R.id.tv_qr_code_reload);
        pbQRCode = view.findViewById(R.id.qr_code_pb);
        createPinLL = view.findViewById(R.id.create_pin_ll);
        llResetAdvance = view.findViewById(R.id.ll_reset_advance);
        llParentSetting = view.findViewById(R.id.ll_parent_setting);
        llParentSetting.setOnClickListener(this);
        parentProfileSelect.setOnClickListener(this);
        parentDobEt.setOnClickListener(this);
        parentMobileET.setOnClickListener(this);
        parentFnameEt.setOnClickListener(this);
        parentLnameEt.setOnClickListener(this);
        parentUpdateBtn.setOnClickListener(this);
        qrCodeLL.setOnClickListener(this);
        btnQrRefresh.setOnClickListener(this);
        changePassLL.setOnClickListener(this);
        createPinLL.setOnClickListener(this);
        llResetAdvance.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        // The edit icon is a static view of the host activity, so this fragment becomes its click
        // listener each time its view is created.
        ParentDashboardActivity.parentProfileEdit.setOnClickListener(this);
        String passStr = context.getString(R.string.change_pass);
        parentChangePassTxt.setText(context.getString(R.string.change_pass));
        btnQrRefresh.setText(Html.fromHtml(context.getString(R.string.qr_refresh_now)));
        setUpUI();
        getParentProfile();
    }

    private void getParentProfile() {
        // The mobile field is registered with the country picker before any number is filled in,
        // so the picker and the field work as one phone input.
        countryCodePicker.registerCarrierNumberEditText(parentMobileET);
        parentProfileGet = dbHandler.getparentInfo(parentServerId);
        ((ParentDashboardActivity) context).navDrawerSetUp();
        if (parentProfileGet != null) {
            String countryCodeGet = "";
            String mobNoGet = parentProfileGet.getPhoneNumber();
            if (parentProfileGet.getPhoneNumber() != null && parentProfileGet.getPhoneNumber().length() > 0) {

                // Splits the stored number into country code and national part. A null map, from a
                // number that fails to parse or is invalid, leaves the raw stored number in the
                // field and the picker unchanged.
                HashMap<String, String> countryMap = convertE164ToCountry(parentProfileGet.getPhoneNumber());
                if (countryMap != null) {
                    Map.Entry<String, String> entry = countryMap.entrySet().iterator().next();
                    countryCodeGet = entry.getKey();
                    mobNoGet = entry.getValue();

                    // For a valid number with country code 44 the single map entry has key +44;
                    // the plus is stripped and 44 selects the picker's country.
                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCodeGet.replace("+", "")));
                }
                parentNameTxt.setText(parentProfileGet.getFirstName());
                parentFnameEt.setText(parentProfileGet.getFirstName());
                parentMobileET.setText(mobNoGet);
                parentMobileTxt.setText(parentProfileGet.getPhoneNumber());
                if (parentProfileGet.getEmail() != null) {
                    parentEmailTxt.setText(parentProfileGet.getEmail() + "");
                    parentEmailEt.setText(parentProfileGet.getEmail() + "");
                }
                parentEmailEt.setAlpha((float) 0.8);
            } else {
                parentNameTxt.setText(parentProfileGet.getFirstName());
                parentFnameEt.setText(parentProfileGet.getFirstName());
                if (parentProfileGet.getEmail() != null) {
                    parentEmailTxt.setText(parentProfileGet.getEmail() + "");
                    parentEmailEt.setText(parentProfileGet.getEmail() + "");
                }
                parentEmailEt.setAlpha((float) 0.8);
            }
            if (parentProfileGet.getPicture() != null) {
                // Loads the picture URL with Glide, cropped to a circle, showing the default
                // parent drawable while loading and on error.
                Glide.with(this).load(parentProfileGet.getPicture()).fitCenter().error(R.drawable.parent).placeholder(R.drawable.parent).transform(new Util.CircleTransform(activity, 2)).into(parentIconImg);
            }
        } else {
            // No local profile yet: fetch it from the server with the progress bar shown; the
            // reply arrives in onTaskComplete with type still 0, which hides the bar.
            if (util.isConnectingToInternet()) {
                incPb.setVisibility(View.VISIBLE);
                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Call<ApiResponse<ParentProfileGet>> parentResponse = apiService.getParentResponse();
                UsersTask usersTask = new UsersTask(parentResponse, context, this);
                usersTask.call();
            } else {
                util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
            }
        }
    }

    private void updateParentProfile() {
        // Checks connectivity, hides the keyboard and validates before parsing; the
        // PhoneNumberUtil instance is created lazily and reused on later taps.
        if (util.isConnectingToInternet()) {
            if (phoneNumberUtil == null)
                phoneNumberUtil = PhoneNumberUtil.createInstance(context);
            hideSofttKeyPad();
            if (validations()) {
                try {
                    String mobileNumber = "";
                    String parentInputCountryCode = countryCodePicker.getSelectedCountryNameCode();
                    // The picker's region code, such as GB, is the default region, so digits typed
                    // without a leading plus are read as a national number of that country; a
                    // typed plus overrides it.
                    Phonenumber.PhoneNumber swissNumberProto = phoneNumberUtil.parse("" + parentMobileET.getText().toString(), parentInputCountryCode);
                    boolean isValidNumber = phoneNumberUtil.isValidNumber(swissNumberProto);
                    if (isValidNumber) {
                        // The E.164 form, a plus followed by the country code and national number,
                        // is what is sent and what mobNo keeps for the local save in
                        // onTaskComplete.
                        mobileNumber = phoneNumberUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                        mobNo = mobileNumber;
                    } else {
                        util.showSnackBottomError(parentMainRL, "" + activity.getString(R.string.kid_moblie_valid_error), 0);
                        return;
                    }
                    // Only first name, last name and phone are sent; the email field is not part
                    // of the update.
                    ParentProfileGet parentProfileGet = new ParentProfileGet();
                    parentProfileGet.setFirstName(parentFnameEt.getText().toString());
                    parentProfileGet.setLastName(parentLnameEt.getText().toString());
                    parentProfileGet.setPhoneNumber(mobileNumber.trim());
                    incPb.setVisibility(View.VISIBLE);
                    apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                    Call<ApiResponse> setparentResponse = apiService.setParentResponse(parentProfileGet);
                    UsersTask usersTask = new UsersTask(setparentResponse, activity, this);
                    usersTask.call();
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    util.showSnackBottomError(parentMainRL, "" + activity.getString(R.string.kid_moblie_valid_error), 0);
                }
            }
        } else {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
        }
    }
    private boolean validations() {
        // Checks in order and reports only the first failure: empty first name, a first name
        // shorter than two characters (for example A), then an empty mobile number. Phone validity
        // is checked afterwards by updateParentProfile.
        if (TextUtils.isEmpty(parentFnameEt.getText().toString())) {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.IDS_signup_fname) + "", 0);
            return false;
        } else if (parentFnameEt.getText().toString().length() < 2) {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.first_name_length) + "", 0);
            return false;
        } else if (TextUtils.isEmpty(parentMobileET.getText().toString())) {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.enter_mobile) + "", 0);
            return false;
        }
        return true;
    }

    private void setUpUI() {
        // Sizes views as fractions of the screen with integer truncation. On a 1080 by 1920 screen
        // the update button is 469 by 120, the avatar 327 by 349, and the QR image and reload
        // panel both 540 by 480, so switching between them keeps the layout steady.
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 2.3), (int) (screenDimensions.getHeight() / 16));
        parentUpdateBtn.setLayoutParams(btnLayoutParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenDimensions.getWidth() / 3.3), (int) (screenDimensions.getHeight() / 5.5));
        parentIconImg.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParamsQr = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 2, screenDimensions.getHeight() / 2);
        ivQrCode.getLayoutParams().height = screenDimensions.getHeight() / 4;
        ivQrCode.getLayoutParams().width = screenDimensions.getWidth() / 2;
        qrCodeReloadLL.getLayoutParams().height = screenDimensions.getHeight() / 4;
        qrCodeReloadLL.getLayoutParams().width = screenDimensions.getWidth() / 2;
    }
    @Override
    public void onResume() {
        // Reloads the profile and the email label each time the fragment returns, so changes made
        // in the profile, password or verify-email screens show up.
        hideSofttKeyPad();
        getParentProfile();
        verifyEmailVisibility();
        super.onResume();
    }
    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment leaves the screen so it does not stay open over
        // the next one.
        hideSofttKeyPad();
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        // One handler serves every wired view; the view id picks the action.
        switch (v.getId()) {
            // The refresh button asks the server for a new code through the PUT path, while
            // tapping the reload panel only fetches the current one.
            case R.id.btn_qr_refresh:
                reloadQRCode(API_QR_PUT);
                break;
            case R.id.qr_code_ll:
                reloadQRCode(API_QR_GET);
                break;
            case R.id.change_pass_ll: {
                startActivity(new Intent(context, ParentNewPasswordActivity.class));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            }
            case R.id.create_pin_ll: {
                if (util.isConnectingToInternet()) {
                    startActivity(new Intent(context, ParentPinLockActivity.class));
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
                }
                break;
            }
            case R.id.ll_reset_advance:
                // Started on the activity with request code 559, so the result is delivered to the
                // host activity, not to this fragment's onActivityResult.
                activity.startActivityForResult(new Intent(context, AdvancePassActivity.class).putExtra(Constant.ADVANCE_RESET_PROFILE, Constant.ADV_RESET_PROFILE), 559);
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.ll_email:
                // Only an unverified email opens the verification screen; tapping a verified email
                // does nothing.
                if (!prefManager.isEmailVerified()) {
                    startActivity(new Intent(activity, VerifyEmailActivity.class).putExtra("VERIFY_EMAIL_FROM", 192));
                }
                break;
            case R.id.parent_update_btn: {
                // type must be set before the request so onTaskComplete saves the reply as a
                // profile update.
                type = 2;
                updateParentProfile();
                break;
            }
            case R.id.ll_parent_setting:
                startActivity(new Intent(activity, ParentAccountActivity.class));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.parent_profile_edit:
                startActivity(new Intent(context, ParentProfileActivity.class));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            // Tapping one of these edit fields makes its cursor visible.
            case R.id.parent_mobile_et: {
                if (v.getId() == parentMobileET.getId()) {
                    parentMobileET.setCursorVisible(true);
                }
                break;
            }
            case R.id.parent_lname_et: {
                if (v.getId() == parentLnameEt.getId()) {
                    parentLnameEt.setCursorVisible(true);
                }
                break;
            }
            case R.id.parent_fname_et: {
                if (v.getId() == parentFnameEt.getId()) {
                    parentFnameEt.setCursorVisible(true);
                }
                break;
            }
            case R.id.parent_profile_select: {
                // type 1 routes the upload reply in onTaskComplete; the picker opens only after
                // the connectivity and permission checks pass.
                type = 1;
                if (util.isConnectingToInternet()) {
                    checkPermissions();
                } else {
                    util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
                }
                break;
            }
        }
    }
    private void selectImage() {
        // Offers take photo, choose photo and cancel. The tapped item is matched back by comparing
        // it with the same string resources that built the list, and connectivity is checked again
        // because this also runs after a permission reply.
        if (util.isConnectingToInternet()) {
            final CharSequence[] items = {context.getResources().getString(R.string.kid_take_photo) + "", context.getResources().getString(R.string.kid_choose_photo) + "", context.getResources().getString(R.string.cancel) + ""};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(context.getResources().getString(R.string.kid_add_photo) + "");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals(context.getResources().getString(R.string.kid_take_photo) + "")) {
                        cameraIntent();
                    } else if (items[item].equals(context.getResources().getString(R.string.kid_choose_photo) + "")) {
                        galleryIntent();
                    } else if (items[item].equals(context.getResources().getString(R.string.cancel) + "")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.internet_con_toast_msg) + "", 0);
        }
    }
    private void galleryIntent() {
        // ACTION_PICK on internal media images, wrapped in a chooser; the result arrives in
        // onActivityResult with request code SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.kid_select_photo) + ""), SELECT_FILE);
    }

    private void cameraIntent() {
        // No output file is supplied, so the camera returns only a small bitmap in the result
        // extras, which onCaptureImageResult reads and saves.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, so a cancelled pick or capture is ignored. These
        // requests were started from the fragment, so their results come here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }
    private void onCaptureImageResult(Intent data) {
        // Re-encodes the returned thumbnail as JPEG at quality 90 and writes it to the external
        // storage root, named after System.currentTimeMillis(). An IO failure returns before any
        // upload.
        Bitmap thumbnail = (Bitmap) data.getExtras().get(context.getResources().getString(R.string.kid_data_photo) + "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        selection = 2;
        parentProfilePhoto(destination);
    }
    private void onSelectFromGalleryResult(Intent data) {
        // Resolves the picked Uri to a file, then decodeFile writes a downsampled copy to
        // destFile. The upload happens only when that copy exists, so an image that cannot be
        // decoded is skipped without a message.
        selection = 3;
        Uri uri = data.getData();
        String path = FileUtils.getFile(activity, uri).toString();
        destination = (new File(path));
        decodeFile(destination);
        if (destFile != null && destFile.exists()) {
            parentProfilePhoto(destFile);
        }
    }

    private void parentProfilePhoto(File imgFile) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imgFile.getName(), requestFile);
        Call<ApiResponse<SingleValue<String>>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).parentImage(body);
        if (usersTask != null) {
            usersTask = null;
        }
        incPb.setVisibility(View.VISIBLE);
        usersTask = new UsersTask(call, activity, this);
        usersTask.setAlreadyAttempt(false);
        usersTask.call();
    }
    @Override
    public void onTaskComplete(Object response) {
        // Routes each reply by state. A null reply hides progress and shows an error snackbar,
        // except for QR requests, which only reset the reload panel and the refresh button.
        if (response == null) {
            incPb.setVisibility(View.GONE);
            if (apiSelection != API_QRCODE)
                util.showSnackBottomError(parentMainRL, context.getString(R.string.parent_profile_msg) + "", 0);
            {
                if (apiSelection == API_QRCODE) {
                    loadingQRCode(false);
                    btnQrRefresh.setClickable(true);
                }
            }
        } else if (apiSelection == API_QRCODE) {
            // QR reply: re-enable refresh, store the code text in preferences so later views can
            // draw it without a request, then render it.
            btnQrRefresh.setClickable(true);
            if (response instanceof SingleValue) {
                SingleValue<String> qrcode = (SingleValue) response;
                prefManager.setQRCode(qrcode.value);
                displayQRCode();
                // apiSelection is reset here and again after every QR response, so other
                // responses are not routed to the QR branch.
                apiSelection = API_DEFAULT;
            }
        } else if (!(apiSelection == API_QRCODE || apiSelection == API_PARENT_DELETE)) {
            // Photo upload: the reply value is the new picture URL; it is remembered in img, saved
            // with the current first name and stored phone, and loaded into the avatar.
            if (type == 1) {
                incPb.setVisibility(View.GONE);
                try {
                    if (response instanceof SingleValue) {
                        String image = ((SingleValue<String>) response).value;
                        img = image;
                        loggedParentMaintainLocally(prefManager.getLoginEmail(), parentServerId, parentFnameEt.getText().toString(), parentProfileGet.getPhoneNumber(), image);
                        Glide.with(this).load(image).fitCenter().transform(new Util.CircleTransform(activity, 2)).into(parentIconImg);
                        ((ParentDashboardActivity) context).navDrawerSetUp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                // Profile update: saves the first name, the E.164 number kept in mobNo and the
                // newest picture URL, falling back to the stored picture when no upload happened
                // in this instance.
                try {
                    loggedParentMaintainLocally(prefManager.getLoginEmail(), parentServerId, parentFnameEt.getText().toString(),
                            mobNo, img != null ? img : (parentProfileGet != null ? parentProfileGet.getPicture() : null));
                    ((ParentDashboardActivity) context).navDrawerSetUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                incPb.setVisibility(View.GONE);
            } else {
                // Profile fetched from the server because no local row existed: fill the fields,
                // split the number for the picker, then insert the row and mark it as the logged
                // parent so the next getParentProfile finds it locally.
                ParentProfileGet parentProfileGet = (ParentProfileGet) response;
                if (parentProfileGet != null) {
                    if (parentProfileGet.getPhoneNumber() != null && parentProfileGet.getPhoneNumber().length() > 0) {
                        try {
                            parentNameTxt.setText(parentProfileGet.getFirstName());
                            parentFnameEt.setText(parentProfileGet.getFirstName());
                            parentLnameEt.setText(parentProfileGet.getLastName());
                            Map.Entry<String, String> entry = convertE164ToCountry(parentProfileGet.getPhoneNumber()).entrySet().iterator().next();
                            String countryCode = entry.getKey();
                            String mobNo = entry.getValue();
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode.replace("+", "")));
                            parentMobileET.setText(mobNo);
                            parentMobileTxt.setText(parentProfileGet.getPhoneNumber());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (parentProfileGet.getEmail() != null) {
                            parentEmailTxt.setText(parentProfileGet.getEmail());
                            parentEmailEt.setText(parentProfileGet.getEmail());
                        }
                        parentFnameEt.setText(parentProfileGet.getFirstName());
                        parentNameTxt.setText(parentProfileGet.getFirstName());
                    }
                }
                if (parentProfileGet.getPicture() != null) {
                    Glide.with(this).load(parentProfileGet.getPicture()).fitCenter().error(R.drawable.parent).placeholder(R.drawable.parent).transform(new Util.CircleTransform(activity, 2)).into(parentIconImg);
                }
                loggedParentLocally(prefManager.getLoginEmail(), parentServerId, parentFnameEt.getText().toString(), parentProfileGet.getPhoneNumber(), (String) parentProfileGet.getPicture());
                incPb.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onDestroy() {
        hideSofttKeyPad();
        super.onDestroy();
    }
    private boolean checkPermissions() {
        // Collects each listed permission not yet granted and requests them in one call, returning
        // false. When all are already granted it opens the picker right away and returns true.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSIONS);
            return false;
        }
        selectImage();
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker when the reply for REQUEST_PERMISSIONS arrives and its first result is
        // granted.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            }
        }
    }
    private void loggedParentMaintainLocally(String loginMailID, int serverID, String fname,
                                             String phoneNumber, String picture) {
        // Updates the stored parent row with name, phone and picture, then shows a success
        // snackbar and refreshes the header name and phone texts.
        dbHandler.updateParentData(fname, phoneNumber, picture);
        util.showSnackOnBottomSuccess(parentMainRL, getString(R.string.profile_sucessfull) + "", 0);
        parentNameTxt.setText(fname);
        parentMobileTxt.setText(phoneNumber);
    }
    private void loggedParentLocally(String loginMailId, final int serverID, String lastName, String phone, String image) {
        // Inserts the parent row, then points the logged-parent record at the new local id,
        // updating an existing record rather than adding another.
        long localID = dbHandler.insertParent(loginMailId, serverID, lastName, phone, image);
        if (dbHandler.existLoggedParent()) {
            dbHandler.updateLoggedParent((int) localID, serverID);
        } else {
            dbHandler.insertLoggedParent((int) localID, serverID);
        }
    }
    public HashMap<String, String> convertE164ToCountry(String e164Phone) {
        // Parses the number with US as the fallback region and returns a one-entry map from a plus
        // and the country code to the national number, or null when parsing fails or the number is
        // invalid. The national part is a long turned into text, so a leading zero is not kept.
        try {

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(activity);
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(e164Phone, "US"); // default region for numbers without a leading "+"

            if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("+" + phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()));
                return stringHashMap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    void hideSofttKeyPad() {
        // Does nothing when no view in the activity has focus.
        View view_pass = activity.getCurrentFocus();
        if (view_pass != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view_pass.getWindowToken(), 0);
        }
    }
    private void decodeFile(File f) {
        // Works in two passes: the first reads only the image bounds, the second decodes with a
        // power-of-two sample size so the longer side ends at or below 1024 pixels. The result is
        // written as JPEG at quality 70 into the app's external cache and stored in destFile, or
        // destFile is set to null when decoding fails.
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 1024;
        FileInputStream fis = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int scale = 1;
        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
            // Smallest power of two that brings the longer side to 1024 or less: a 3000 by 2000
            // image gives 1024/3000 ≈ 0.341, log base 0.5 ≈ 1.55, ceiling 2, scale 4, decoding to
            // 750 by 500; a 2048 side gives exactly scale 2.
            scale = (int) Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try {
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (b == null) {
            destFile = null;
            return;
        }
        Log.d(TAG, "Width :" + b.getWidth() + " Height :" + b.getHeight());
        // Keeps the source file name, so picking the same image again overwrites the earlier
        // cached copy.
        destFile = new File(activity.getExternalCacheDir() + File.separator + f.getName());
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            Bitmap bMap = b;
            bMap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Bitmap generateQrCode(String myCodeText) throws WriterException {
        // Encodes text at error-correction level H, the highest, into a 512 by 512 request and
        // paints each module black or white. The bitmap size is taken from the matrix itself, and
        // null or empty text returns null without encoding.
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Bitmap bitmap = null;
        if (myCodeText != null && !myCodeText.isEmpty() && !myCodeText.equalsIgnoreCase("")) {
            BitMatrix bitMatrix = null;
            bitMatrix = qrCodeWriter.encode(myCodeText, BarcodeFormat.QR_CODE, 512, 512, hintMap);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            // Row-major fill: pixel (x, y) lands at y*width + x, so in a 512-wide matrix (3, 2)
            // goes to index 1027.
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

}
