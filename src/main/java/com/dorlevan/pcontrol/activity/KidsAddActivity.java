/*
 * Adds a new kid or edits an existing kid's profile, depending on the "select_mode" extra (3 means
 * edit), and also syncs the parent's kid list from the server. The form is checked by validations,
 * the phone number is turned into E.164 by updateKidsInfo, and addKidApi sends an add or update
 * request through UsersTask. Every server reply comes back to onTaskComplete, which reads
 * apiSelection, isConflict, selection and the result type to decide what to do. It may save to the
 * local database, shrink and upload the chosen photo, sync kids and alerts, or navigate away. The
 * date Calendar, destination and kidImgPath are shared by the picker, photo and save steps, so
 * their order of calls matters.
 */
package com.dorlevan.pcontrol.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.countrycode.CountryCodePicker;
import com.dorlevan.pcontrol.enums.Gender;
import com.dorlevan.pcontrol.enums.StatusCode;
import com.dorlevan.pcontrol.model.AddKidRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.Conflict;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.UnresolvedAlert;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.CameraUtil;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.FileUtils;
import com.dorlevan.pcontrol.util.PrefManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Clicks from the form arrive in onClick, every UsersTask result arrives in onTaskComplete, and
 * the yes/no answers of the NavigationAlert shown from onBackPressed arrive in yes and no.
 */
public class KidsAddActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, NavigationAction {

    Context context;
    private Spinner country_code_spinner;
    private final int DEFAULT = -1;
    /**
     * Records where the pending profile photo came from: -1 for none, 2 for camera, 3 for gallery.
     * onTaskComplete uploads the photo only for 2 or 3, then resets this to -1 so that the
     * upload's own completion goes straight to navigation.
     */
    private int selection = -1;
    private EditText kidDobTxt, kidMobileTxt;
    private RadioGroup kidGenderRg;
    private FrameLayout kidAddedMainLL;
    private EditText kidNameTxt;
    private Button kidAddBtn;
    private ImageView childIcon;
    private TextView txtAgeNote, titleCenterTxt;
    private ImageView iv_faq;
    private View incPb;
    private RelativeLayout backButton;
    /**
     * The birth date used by the picker, the add/update request and the local database. After a
     * pick it holds the chosen day at UTC midnight. getDate also overwrites it with whatever
     * instant it formats.
     */
    private Calendar date;
    private ImageView kidProfileSelectImg;
    private final int CAMERA_REQUEST = 2;
    private final int GALLERY_REQUEST = 3;
    /**
     * The image file chosen from the gallery, or the file the camera is asked to write. decodeFile
     * reads it before the upload.
     */
    private File destination;
    private TextView kidProfileTxt;
    /**
     * Absolute path of the camera output file, set by setImageUri before the camera starts and
     * read back through getImagePath.
     */
    private String imgPath;
    private CameraUtil cameraUtil;
    TelephonyManager tm;
    private String TAG = KidsAddActivity.class.getSimpleName();
    /**
     * Request codes that onActivityResult uses to tell a camera result (0) from a gallery result
     * (1).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Both permissions are checked, and requested together, before the photo chooser opens.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ProgressBar kidAddPB;
    private PhoneNumberUtil phoneNumberUtil = null;
    CountryCodePicker countryCodePicker;
    /**
     * The downscaled JPEG in the external cache that decodeFile writes and uploadRequest sends. It
     * is null when the source image could not be decoded.
     */
    private File destFile;
    /**
     * Phone number as saved to the local database: E.164 when one was entered, null when the field
     * was empty.
     */
    private String mobNo = null;
    /**
     * Picture URL or path stored with the kid locally. It starts empty, takes the existing picture
     * in edit mode, and takes the string returned by the photo upload.
     */
    private String kidImgPath = "";
    /**
     * True once a photo is shown, so that changing the gender keeps the photo instead of the
     * default boy or girl icon.
     */
    private boolean imgSet = false;
    private NavigationAlert navigationAlert;
    private LinearLayout mobLL, genderLL;
    private final int FIRST_TIME_BACK = 100;
    private final int GET_KIDS = 1;
    private final int DEFAULT_API_SELECTION = -1;
    /**
     * Tags the request in flight so onTaskComplete can route its result: GET_KIDS for the kid
     * list, FIRST_TIME_BACK for logout, and the default -1 for add, update and upload.
     */
    private int apiSelection = DEFAULT_API_SELECTION;
    private RadioButton maleRadio, femaleRadio;
    ParentProfileGet parentProfileGet = null;
    /**
     * Mode from the intent extra: 3 edits the kid passed in "kid_profile", and 1 changes where
     * navigate goes.
     */
    private int selectMode;
    private boolean isFirstTime;
    /**
     * Profile being edited, taken from the "kid_profile" extra. It is null when adding, which also
     * lets onBackPressed behave as a plain back.
     */
    private Kid kid;
    /**
     * Server id returned by the add request. It is used to save the kid locally and as the target
     * of the photo upload.
     */
    private Integer kidServerId;
    /**
     * The picked date in millis, kept so it can be put back into date after getDate overwrites
     * that calendar.
     */
    private long newDateMill;
    private Util util;
    private ApiInterface apiService;
    private String[] arrAlertTypes;
    private int[] arrFeatureId;
    private int alertTypeIdPanic;
    private int alertTypeIdSpeedOver;
    private int alertTypeIdGeoExit;
    /**
     * Gate for the add/update button. It starts true, so adding always proceeds, while edit mode
     * sets it false until the phone, date, gender or photo changes.
     */
    private boolean checkKidProfileUpdate = true;
    /**
     * One debounce timestamp shared by the add button, the photo picker and the FAQ icon. A tap on
     * any of them blocks all three for 2000 ms.
     */
    private long mLastClickTime = 0;
    private UsersTask usersTask;
    /**
     * Set when the server answers with Conflict and never reset. While it is true, local saving
     * and photo upload are skipped and the kid list is re-synced instead.
     */
    private boolean isConflict = false;
    private GoogleSignInClient mGoogleSignInClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_add);
        // Sends the user to the splash screen when logged out, or to an advance-pass screen when
        // that step is not done.
        redirection();
        util = new Util(this);
        Util.startJobService();
        // The client is built with the access token held at this moment. addKidApi and
        // uploadRequest rebuild it with the current token.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        date = Calendar.getInstance();
        selectMode = getIntent().getIntExtra("select_mode", 0);
        // Must be set before findId, which reads the network country from it to preset the country
        // picker.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Runs before CameraUtil is created because it assigns context and childIcon.
        findId();

        cameraUtil = new CameraUtil(context, childIcon);
        titleCenterTxt.setText(getString(R.string.kid_add_txt));

        // The parent's profile lets updateKidsInfo refuse the parent's own phone number for the
        // kid.
        parentProfileGet =dbHandler.getparentInfo(parentServerId);

        kid = (Kid) getIntent().getSerializableExtra("kid_profile");
        isFirstTime = getIntent().getBooleanExtra("is_first_time_mode", false);
        // Needs the views, kid and isFirstTime already set. In add mode it may start the server
        // sync through getKids.
        editKidInfo();

        Util.sendGoogleScreenTracking(KidsAddActivity.this, "KID_ADD_SCREEN");

        // Feature ids are read by position: index 0 is used for panic alerts and index 4 for the
        // other alert types.
        arrFeatureId = getResources().getIntArray(R.array.features_id);

        // Alert type names read by position: 0 panic, 1 speed over, 2 speed under, 3 geofence
        // exit, 4 geofence enter, as used in unresolvedAlerts.
        arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
        init();

    }

    private void redirection() {
        // A logged-in user without the advance-pass flag goes to the parent variant when isLoginAs
        // is 2, and to the other variant otherwise. In both cases this screen finishes.
        if (prefManager.isLoggedIn()) {
            if (!prefManager.getAdvanceTrue()) {
                if (prefManager.isLoginAs() != 2) {
                    startActivity(new Intent(KidsAddActivity.this,
                            AdvancePassActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(KidsAddActivity.this,
                            AdvancePassParentActivity.class));
                    finish();
                }
                return;
            }
        } else {
            // Not logged in: finishAffinity closes this task before the splash screen starts.
            finishAffinity();
            startActivity(new Intent(KidsAddActivity.this, SplashActivity.class));
        }
    }

    /**
     * Used in edit mode only. It disables the button, then watches the mobile field. It is called
     * after editKidInfo has filled the field, so that filling does not fire the watcher.
     */
    private void checkProfileUpdate() {
        checkKidProfileUpdate = false;
        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
        kidAddBtn.setClickable(false);
        kidMobileTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the kid already has a number, the button is enabled only if the text
                // differs from the local part of it. That local part is the value of the first
                // entry of convertE164ToCountry, the same text editKidInfo put in the field.
                if (kid.getProfile().getPhoneNumber() != null && kid.getProfile().getPhoneNumber().length() > 0) {
                    if (kidMobileTxt.getText().toString().equals(convertE164ToCountry(kid.getProfile().getPhoneNumber()).values().iterator().next())) {
                        checkKidProfileUpdate = false;
                        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        kidAddBtn.setClickable(false);
                    } else {
                        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                        kidAddBtn.setClickable(true);
                        checkKidProfileUpdate = true;
                    }
                } else {
                    // When the kid had no number, an empty field or one of 1 to 3 characters keeps
                    // the button disabled. For example "123" stays gray and "1234" enables it.
                    if (kidMobileTxt.getText().toString().isEmpty()) {
                        checkKidProfileUpdate = false;
                        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        kidAddBtn.setClickable(false);
                    } else {
                        if (kidMobileTxt.getText().toString().length() > 3) {
                            kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                            checkKidProfileUpdate = true;
                            kidAddBtn.setClickable(true);
                        } else {
                            checkKidProfileUpdate = false;
                            kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                            kidAddBtn.setClickable(false);
                        }
                    }
                }
            }
        });

    }

    private void init() {
        // Caches the type ids at indexes 0, 1 and 3 for deleteAlert, which clears those three
        // kinds when the server reports no unresolved alerts.
        alertTypeIdPanic=dbHandler.getAlertTypeId(arrAlertTypes[0].toString()); // Panic
        alertTypeIdSpeedOver=dbHandler.getAlertTypeId(arrAlertTypes[1].toString()); // Speed over

        alertTypeIdGeoExit=dbHandler.getAlertTypeId(arrAlertTypes[3].toString()); // Geofence Exit

    }

    private void editKidInfo() {
        // Mode 3 with a kid fills the form from the stored profile. Mode 3 without a kid leaves
        // the form empty.
        if (selectMode == 3) {
            if (kid != null) {
                // Starts date at the stored birth date, so an update that leaves the date alone
                // sends the same value back.
                date.setTimeInMillis(kid.getProfile().getBirthDate());
                titleCenterTxt.setText(getString(R.string.edit_kid_profile));
                kidAddBtn.setText(getStr(R.string.update));

                if (kid.getProfile().getPhoneNumber() != null && kid.getProfile().getPhoneNumber().length() > 0) {
                    // The first map entry gives the country code with its "+" as key and the local
                    // number as value.
                    Map<String, String> code = convertE164ToCountry(kid.getProfile().getPhoneNumber());
                    Map.Entry<String, String> key_value = code.entrySet().iterator().next();
                    String countryCode = key_value.getKey();
                    String mobile_no = key_value.getValue();

                    // The "+" is stripped before parsing; for example "+44" becomes 44, which
                    // selects that country in the picker.
                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode.replace("+", "")));

                    kidNameTxt.setText(kid.getProfile().getFirstName());
                    kidDobTxt.setText(getDate(kid.getProfile().getBirthDate(), "dd/MM/yyyy"));
                    kidMobileTxt.setText(mobile_no);
                    // The name is locked in edit mode. Only the phone, date, gender and photo can
                    // be changed.
                    kidNameTxt.setEnabled(false);
                    kidNameTxt.setClickable(false);
                    kidNameTxt.setAlpha(0.8f);
                    kidNameTxt.setTextColor(getResources().getColor(R.color.dark_gray_btn));

                } else {
                    kidNameTxt.setText(kid.getProfile().getFirstName());
                    kidDobTxt.setText(getDate(kid.getProfile().getBirthDate(), "dd/MM/yyyy"));
                    kidMobileTxt.setText("");
                    kidNameTxt.setEnabled(false);
                    kidNameTxt.setClickable(false);
                    kidNameTxt.setAlpha(0.8f);
                    kidNameTxt.setTextColor(getResources().getColor(R.color.dark_gray_btn));
                }

                if (kid.getProfile().getGender() != null) {
                    // A gender id other than male or female leaves both radios unchecked, so
                    // validations rejects the form until one is picked.
                    Gender gender = Gender.fromId(kid.getProfile().getGender());
                    switch (gender) {
                        case MALE:
                            maleRadio.setChecked(true);
                            break;
                        case FEMALE:
                            femaleRadio.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                // A stored picture is shown, and imgSet is raised so the gender listener does not
                // replace it with the default icon.
                if (kid.getProfile().getPicture() != null && !TextUtils.isEmpty(kid.getProfile().getPicture())) {
                    kidImgPath = kid.getProfile().getPicture();
                    Glide.with(this).load(kid.getProfile().getPicture())
                            .fitCenter()
                            .error(R.drawable.child)
                            .placeholder(R.drawable.child)
                            .transform(new Util.CircleTransform(this, 2))
                            .into(childIcon);
                    imgSet = true;

                }
                // Must come after the radio is checked above, because checking it fires the gender
                // listener, which enables the button. This call disables it again.
                checkProfileUpdate();
            }

        } else {
            // Add mode: when the initial mode is 1 and the screen was not opened from the parent
            // dashboard, the kid list is synced from the server. A "nav_from" of 2 first sets
            // loginAs to 4.
            if (prefManager.getInitialModeSelected() == 1 && !getIntent().getBooleanExtra("from_par_dash", false)) {
                if (getIntent().getIntExtra("nav_from", 0) == 2) {
                    prefManager.setLoginAs(4);
                }
                getKids();
            }
        }
    }

    @Override
    protected void onResume() {
        hideSofttKeyPad();
        super.onResume();
    }

    /**
     * Intialize Varibles
     * */

    private void findId() {
        context = KidsAddActivity.this;
        dbHandler = AppController.getDBHandler();
        country_code_spinner = findViewById(R.id.country_code_spinner);
        kidGenderRg = findViewById(R.id.kid_gender_rg);
        maleRadio = findViewById(R.id.kid_male_rb);
        femaleRadio = findViewById(R.id.kid_female_rb);
        kidAddedMainLL = findViewById(R.id.kidAdded_main_ll);
        kidNameTxt = findViewById(R.id.kid_name_txt);
        childIcon = findViewById(R.id.child_icon);
        kidProfileSelectImg = findViewById(R.id.kid_profile_select);
        kidMobileTxt = findViewById(R.id.kid_mobile_txt);
        kidDobTxt = findViewById(R.id.kid_dob_txt);
        kidProfileTxt = (TextView) findViewById(R.id.kid_profile_txt);
        kidAddBtn = findViewById(R.id.kid_add_btn);
        txtAgeNote = findViewById(R.id.txt_age_note);
        backButton = findViewById(R.id.back_button);
        titleCenterTxt = findViewById(R.id.title_center_tv);
        kidAddPB = findViewById(R.id.kidAddPB);
        mobLL = findViewById(R.id.mob_ll);
        genderLL =findViewById(R.id.gender_ll);
        countryCodePicker =findViewById(R.id.ccp);
        incPb = findViewById(R.id.inc_pb);
        txtAgeNote.setText(Html.fromHtml(getStr(R.string.age_note)));

        // Links the mobile field to the country picker, so the picker's selected region applies to
        // the typed number.
        countryCodePicker.registerCarrierNumberEditText(kidMobileTxt);

        // Presets the country from the ISO code of the current mobile network.
        String countryISOCode = tm.getNetworkCountryIso();
        countryCodePicker.setCountryForNameCode(countryISOCode);

        setUpUI();
        kidNameTxt.setOnClickListener(this);
        kidDobTxt.setOnClickListener(this);
        kidAddBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        kidProfileSelectImg.setOnClickListener(this);
        // Any gender change enables the button, even in edit mode. Without a chosen photo it also
        // swaps the default icon to boy or girl.
        kidGenderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (maleRadio.isChecked()) {
                    if (!imgSet) {
                        childIcon.setImageResource(R.drawable.child);
                    }
                    kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                    kidAddBtn.setClickable(true);
                    checkKidProfileUpdate = true;
                } else {
                    if (!imgSet) {
                        childIcon.setImageResource(R.drawable.child_girl);
                    }
                    kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                    kidAddBtn.setClickable(true);
                    checkKidProfileUpdate = true;
                }
            }
        });
        iv_faq=findViewById(R.id.iv_faq);
        iv_faq.setOnClickListener(this);
    }
    /**
     *     <p>ProgressBar show/hide purpose</p>
     *     @param isShow true shows the progress bar and hides the add button, false the other way round
     *     */
    private void showProgressBar(boolean isShow) {
        if (isShow) {
            kidAddPB.setVisibility(View.VISIBLE);
            kidAddBtn.setVisibility(View.GONE);
        } else {
            kidAddPB.setVisibility(View.GONE);
            kidAddBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Width Height Ratio UI design multiple Devices
     * */
    private void setUpUI() {
        // Sizes come from the screen's width and height. On a 1080x1920 screen the button is 540
        // px wide and the kid icon is 327x349 (1080/3.3 and 1920/5.5, truncated).
        double percentage = width;
        percentage = percentage / 1.3;
        final int h_45 = (int) (height / 14);
        LinearLayout.LayoutParams imgPrm = new LinearLayout.LayoutParams((int) percentage,
                h_45);
        int percent = width / 2;
        final int h_mainProfileImgParams = height / 16;
        LinearLayout.LayoutParams mainProfileImgParams = new LinearLayout.LayoutParams(percent,
                h_mainProfileImgParams);
        kidAddBtn.getLayoutParams().width = width / 2;

        double child_width = width;
        child_width = child_width / 3.3;
        double child_height = height;
        child_height = child_height / 5.5;
        RelativeLayout.LayoutParams child_img_Params = new RelativeLayout.LayoutParams((int) child_width,
                (int) child_height);
        childIcon.setLayoutParams(child_img_Params);
    }

    @Override
    protected void onPause() {
        hideSofttKeyPad();
        super.onPause();
    }


    /**
     * ImageView/Button/RelativeLayout View Click Events
     * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.kid_dob_txt:
                hideSofttKeyPad();
                dob_calendar();
                break;
            case R.id.kid_name_txt:
                if (view.getId() == kidNameTxt.getId()) {
                    kidNameTxt.setCursorVisible(true);
                }

                break;
            case R.id.kid_mobile_txt:
                if (view.getId() == kidMobileTxt.getId()) {
                    kidMobileTxt.setCursorVisible(true);
                }
                break;
            case R.id.kid_add_btn:
                hideSofttKeyPad();
                // Taps closer than 2000 ms to the previous debounced tap are ignored. For example,
                // a photo tap at 10.0 s blocks the add button until 12.0 s.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // In edit mode this stays false until a field changes, so an unchanged form sends
                // nothing.
                if (checkKidProfileUpdate) {
                    updateKidsInfo();
                }


                break;

            case R.id.kid_profile_select:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A network connection is required before the permission check and photo chooser.
                if (util.isConnectingToInternet()) {
                    checkPermissions();
                } else {
                    util.showSnackBottomError(kidAddedMainLL, "" +
                            getString(R.string.internet_con_toast_msg), 0);
                }

                break;
            case R.id.iv_faq:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    // Opens AgreementActivity with "url_check" 3 to show the FAQ page.
                    startActivity(new Intent(KidsAddActivity.this, AgreementActivity.class).putExtra("url_check",3));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(iv_faq, "" +
                            getStr(R.string.internet_con_toast_msg), 0);
                }

                break;
        }
    }
    /**
     * This are Gallery,Camera Image tasks
     * */
    private void selectImage() {
        if (util.isConnectingToInternet()) {
            // The chosen row is matched by its text, so the three labels must stay distinct
            // strings.
            final CharSequence[] items = {"" + getResources().getString(R.string.kid_take_photo), "" +
                    getResources().getString(R.string.kid_choose_photo), "" + getResources().getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(KidsAddActivity.this);
            builder.setTitle("" + getResources().getString(R.string.kid_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("" + getResources().getString(R.string.kid_take_photo))) {
                        cameraIntent();
                    } else if (items[item].equals("" + getResources().getString(R.string.kid_choose_photo))) {
                        galleryIntent();
                    } else if (items[item].equals("" + getResources().getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            util.showSnackBottomError(kidAddedMainLL, "" +
                    getString(R.string.internet_con_toast_msg), 0);
        }

    }

    private void galleryIntent() {
        // Asks for a gallery image. The result comes back with SELECT_FILE and is resolved to a
        // file in onSelectFromGalleryResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "" + getResources().getString(R.string.kid_select_photo)), SELECT_FILE);

    }

    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setImageUri creates the target file and its FileProvider URI. The camera writes the full
        // image there, so the result intent is not read.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or capture leaves the current photo state as
        // it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                if (data != null) {
                    onSelectFromGalleryResult(data);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageRes();
            }

        }
    }

    private void onCaptureImageResult(Intent data) {
        // Reads the bitmap extra whose key is the kid_data_photo string and writes it as a
        // quality-90 JPEG named by the current millis in external storage.
        Bitmap bitmap = (Bitmap) data.getExtras().get("" + getResources().getString(R.string.kid_data_photo));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() +
                ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Marks a pending camera photo, so onTaskComplete uploads it after the kid is saved.
        selection = 2;
        imgSet = true;
        try {
            if (destination.getAbsolutePath() != null) {
                // The file is first rewritten upright according to its EXIF orientation, then
                // shown as a circle.
                Glide.with(this).load(getRightAngleImage(destination.getAbsolutePath()))
                        .fitCenter()
                        .transform(new Util.CircleTransform(this, 2))
                        .into(childIcon);
                kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                kidAddBtn.setClickable(true);
                checkKidProfileUpdate = true;
                imgSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onCaptureImageRes() {
        try {
            // destination was set by setImageUri before the camera started. CameraUtil shows the
            // image found at imgPath.
            if (destination.getAbsolutePath() != null) {
                cameraUtil.setCapturedImage(getImagePath());
                kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                kidAddBtn.setClickable(true);
                checkKidProfileUpdate = true;
                imgSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the try block, so a camera photo counts as pending even if showing it threw.
        selection = 2;
        imgSet = true;
    }

    public Uri setImageUri() {

        Uri uri;

        // In both branches the target is a millis-named .jpg in external storage, exposed through
        // the authority "<package>.fileprovider". That authority must match the app's declared
        // provider.
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() +
                    ".jpg");
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                    destination);
            imgPath = destination.getAbsolutePath();
        } else {
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() +
                    ".jpg");
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                    destination);
            imgPath = destination.getAbsolutePath();
        }

        return uri;
    }

    /**
     * get Image file path
     */
    public String getImagePath() {
        return imgPath;
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        // Set before the file is resolved. A failure inside the try only shows img_profile_error.
        selection = 3;
            try {
                // FileUtils turns the picked content URI into a local file, which the upload later
                // reads.
                destination = FileUtils.getFile(KidsAddActivity.this, data.getData());
                imgSet = true;
                if (destination.getAbsolutePath() != null) {
                    Glide.with(this).load(destination.getAbsolutePath())
                            .fitCenter()
                            .transform(new Util.CircleTransform(this, 2))
                            .into(childIcon);
                    kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                    kidAddBtn.setClickable(true);
                    checkKidProfileUpdate = true;
                    imgSet = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                util.showSnackBottomError(kidAddedMainLL, "" +
                        getStr(R.string.img_profile_error), 0);
            }
    }
    /**
     * Upload ImageFile to Server
     * */
    private void uploadRequest(File file, int serverId) {

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        Call<ApiResponse<SingleValue<String>>> call = ApiClient.getClient(prefManager.getAccessToken())
                .create(ApiInterface.class).postImage(serverId, body);
        if (usersTask!=null)
            usersTask=null;
        // The upload reply comes to this activity's onTaskComplete while apiSelection is -1.
        usersTask = new UsersTask(call, this, this);
        usersTask.setAlreadyAttempt(false);
        usersTask.call();
    }

    /**
     * KidsInfromation Update Webservice
     * */
    private void updateKidsInfo() {
        if (util.isConnectingToInternet()) {
            // Created on first use and kept for later taps.
            if (phoneNumberUtil == null) {
                phoneNumberUtil = PhoneNumberUtil.createInstance(this);
            }
            boolean isValidate = validations();
            if (!isValidate) {
                return;
            }
            if (!kidMobileTxt.getText().toString().isEmpty()) {
                try {
                    // Parsed against the picker's region. For example "2025550123" with region
                    // "US" formats to the E.164 "+12025550123".
                    Phonenumber.PhoneNumber number = phoneNumberUtil.parse("" + kidMobileTxt.getText().toString(),
                            countryCodePicker.getSelectedCountryNameCode());
                    boolean isValid = phoneNumberUtil.isValidNumber(number);
                    if (isValid) {
                        mobNo = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);

                        // A kid number equal to the parent's stored number, after trimming, gets a
                        // warning and no request is sent.
                        if (parentProfileGet != null && parentProfileGet.getPhoneNumber() != null && mobNo.trim().equals(parentProfileGet.getPhoneNumber().trim())){
                            util.showSnackBottomWarning(kidAddedMainLL, getStr(R.string.parent_mobile_error), 0);

                        }else {
                            addKidApi(mobNo.trim());
                        }
                    } else {

                        // Numbers that parse but are not valid for the region, and text that does
                        // not parse, both show the same field error.
                        showError(kidMobileTxt,getStr(R.string.valid_mobile_error));
                    }
                } catch (NumberParseException e) {
                    showError(kidMobileTxt,getStr(R.string.valid_mobile_error));
                    e.printStackTrace();
                }
            } else {
                // An empty field stores null locally, while the empty text itself is sent as the
                // mobile value.
                mobNo = null;
                addKidApi(kidMobileTxt.getText().toString());
            }
        } else {
            util.showSnackBottomError(kidAddedMainLL, "" +
                    getString(R.string.internet_con_toast_msg), 0);
        }
    }


    @SuppressWarnings("deprecation")
    private void addKidApi(String mobile) {


        // Edit mode updates the kid by its server id. The server answers with NoContent, which
        // onTaskComplete uses to pick the edit upload branch.
        if (selectMode == 3) {
            showProgressBar(true);
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<NoContent>> call = apiService.updateKidResponse(
                    kid.getId(), new AddKidRequest(kidNameTxt.getText().toString().trim().trim(),
                            null, null, mobile,
                            getGender().getVal(), date.getTimeInMillis()));
            usersTask = new UsersTask(call, this, this);
            usersTask.setAlreadyAttempt(false);
            usersTask.call();
        } else {
            // When checkKidExist returns true for the trimmed name, the add request is not sent
            // and kid_not_message is shown.
            boolean isNotExist = dbHandler.checkKidExist(kidNameTxt.getText().toString().trim());
            if (isNotExist) {
                util.showSnackBottomError(kidAddedMainLL, "" +
                        getStr(R.string.kid_not_message), 0);
            } else {
                showProgressBar(true);
                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Call<ApiResponse<SingleValue<Integer>>> call;

                // The request carries the trimmed name, two null fields, the mobile text, the
                // gender value and date in millis, which is the picked day at UTC midnight.
                call = apiService.addKidsResponse(new AddKidRequest(kidNameTxt.getText().toString().trim()
                        , null, null, mobile,
                        getGender().getVal(), date.getTimeInMillis()));
                usersTask = new UsersTask(call, this, this);
                usersTask.setAlreadyAttempt(false);
                usersTask.call();
            }
        }
    }

    /**
     * Kid Information Form Validation Messages showing purpose
     *
     * */
    private boolean validations() {
        // Checks run in order and stop at the first failure: name present, name at least 2
        // characters after trimming ("A " fails), birth date chosen, gender chosen. The phone is
        // checked later in updateKidsInfo.
        if (TextUtils.isEmpty(kidNameTxt.getText().toString().trim())) {
            showError(kidNameTxt,getStr(R.string.kid_name_message));
            return false;
        } else {
            hideError(kidNameTxt);

            if (kidNameTxt.getText().toString().trim().length()< 2) {
                showError(kidNameTxt,getStr(R.string.first_name_length));
                return false;
            }else {
                hideError(kidNameTxt);
            }
        }

        if (TextUtils.isEmpty(kidDobTxt.getText().toString())) {
            util.showSnackBottomError(kidAddedMainLL, "" +
                    getString(R.string.kid_dob_message), 0);
            return false;
        }
        if (getGender() == null) {
            util.showSnackBottomError(kidAddedMainLL, "" + getString(R.string.dash_gender_message), 0);
            return false;
        }
        return true;
    }

    private void showError(EditText view, String message) {
        view.setError(message);
    }
    private void hideError(EditText view) {
        view.setError(null);
    }

    private Gender getGender() {
        // Returns null when neither radio is checked. validations relies on this to require a
        // gender.
        return maleRadio.isChecked() ? Gender.MALE : femaleRadio.isChecked() ? Gender.FEMALE : null;
    }

    @Override
    public void onBackPressed() {
        // Editing a kid, or coming from the parent dashboard, is a plain back with a slide
        // animation.
        if (kid != null || getIntent().getBooleanExtra("from_par_dash", false)) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        } else {
            // In initial mode 2, the logout alert is shown unless the "from_kid_selection" extra
            // is 515, in which case the screen just closes. Its buttons come back through yes and
            // no.
            if (prefManager.getInitialModeSelected() == 2) {
                if (getIntent().getIntExtra("from_kid_selection", 0) != 515) {
                    navigationAlert = new NavigationAlert(KidsAddActivity.this);
                    navigationAlert.setMessage(getStr(R.string.logout_before_assign));
                    navigationAlert.setTitle(getStr(R.string.alert));
                    navigationAlert.showDialog();
                } else {
                    finish();
                }
            } else {
                // In any other initial mode, the kid dialog offers logout or quit.
                if (prefManager.getInitialModeSelected() == 1) {
                    kidDialog();
                } else {
                    kidDialog();

                }

            }

        }
    }


    /**
     * YES Button click from Alert Dialog
     * On click Data Deletion part Done
     * */

    @Override
    public void yes() {

        // The logout request runs with a listener that ignores its result. Preferences and
        // database tables are cleared right away without waiting for it.
        new LogoutBeforeAssign(this, new AsyncCompleteListener() {

            @Override
            public void onTaskComplete(Object result) {
            }

            }).execute();
            prefManager.mEditor.clear().commit();
        dbHandler.clearTablesExceptSplash();
        navigationAlert.dismissDialog();
        Util.sendGoogleEventTracking(KidsAddActivity.this, "KIDS_ADD_SCREEN", "CHILD_LOGOUT");
            overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
            startActivity(new Intent(KidsAddActivity.this, SelectModeNewActivity.class));
            // finishAffinity closes the rest of this task, so mode selection starts fresh.
            finishAffinity();

    }

    @Override
    public void no() {
        // Only closes the alert and keeps the user on this screen.
        navigationAlert.dismissDialog();
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // local midnight of the picked day
            date.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
            date.set(Calendar.MILLISECOND, 0);
            // Captured before the offset is added, so formatting it in the device zone shows the
            // picked day.
            Date dt = date.getTime();
            date.setTimeInMillis(date.getTimeInMillis());
            // Moves local midnight to UTC midnight of the same day. At UTC+2, a pick of 10 May
            // gives 9 May 22:00 UTC; adding the 2 h offset gives 10 May 00:00 UTC, which getDate
            // prints as 10/05.
            date.setTimeInMillis(date.getTimeInMillis()
                    + date.getTimeZone().getOffset(date.getTimeInMillis()));
            long timeStamp = date.getTimeInMillis();
            // Saved because getDate, called below, overwrites date.
            newDateMill = date.getTimeInMillis();

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String _date = formatter.format(dt);

            kidDobTxt.setText("" + _date);

            if (selectMode == 3) {
                if (kid != null) {
                    // getDate sets date to the stored birth date. When the picked day equals it
                    // the button is disabled; otherwise date is restored from newDateMill and the
                    // button is enabled.
                    if (kidDobTxt.getText().toString().equals(getDate(kid.getProfile().getBirthDate(), "dd/MM/yyyy"))) {
                        checkKidProfileUpdate = false;
                        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        kidAddBtn.setClickable(false);

                    } else {
                        date.setTimeInMillis(newDateMill);
                        checkKidProfileUpdate = true;
                        kidAddBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                        kidAddBtn.setClickable(true);
                    }

                }
            }


        }
    };

    private void dob_calendar() {
        // The picker opens at date's fields read in the device's zone. showDialog(1) creates the
        // dialog through onCreateDialog.
        picYear = date.get(Calendar.YEAR);
        picMonth = date.get(Calendar.MONTH);
        picDay = date.get(Calendar.DAY_OF_MONTH);
        showDialog(1);

    }

    private int picMonth, picDay, picYear;

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 builds a dialog. The activity caches managed dialogs by id, so these start
        // values seed only the first opening; later openings keep the last picked date.
        switch (id) {
            case 1:
                try {
                    DatePickerDialog picker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, pickerListener,
                            picYear, picMonth, picDay);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        picker.getDatePicker().setCalendarViewShown(false);
                    }
                    picker.getDatePicker().setVerticalScrollBarEnabled(true);
                    Calendar today = Calendar.getInstance();
                    Calendar calendar = Calendar.getInstance();
                    // Pickable dates run from 18 years before now up to today.
                    calendar.add(Calendar.YEAR, -18);
                    picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    picker.getDatePicker().setCalendarViewShown(false);
                    picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    picker.getDatePicker().setMaxDate(today.getTimeInMillis());
                    return picker;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     *     <p>Kids Information Added or Edit</p>
     *      <p>on Storage DataBase Start </p>
     *      <p>&</p>
     *      <p>Kid Device Profile PictureSelected Start<P>
     *
     *
     * */

    @Override
    public void onTaskComplete(Object result) {
        // Hides both the overlay spinner used by the sync and logout and the button spinner used
        // by add, update and upload.
        if (incPb.getVisibility() == View.VISIBLE) {
            incPb.setVisibility(View.GONE);
        }
        showProgressBar(false);

        // A null result ends the flow. During a sync, apiSelection is reset so later replies are
        // not taken as a kid list.
        if (result == null) {
            if (apiSelection == GET_KIDS)
                apiSelection = DEFAULT_API_SELECTION;
            return;
        }
        // The server reports a conflict for the add or update, so the kid list is fetched again.
        // That reply comes back through the GET_KIDS branch with isConflict set.
        if (result instanceof Conflict) {
            isConflict = true;
            getKids();
            return;
        }
        // Reply to logOut: the user is marked logged out and the screen closes.
        if (apiSelection == FIRST_TIME_BACK && result instanceof NoContent) {
            prefManager.setLoggedIn(false);
            finish();
            overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
            return;
        }

        // Sync: local kids whose ids are missing from the server list are deleted, then each
        // server kid is updated when its id is already local and inserted otherwise. An empty
        // server list changes nothing.
        if (apiSelection == GET_KIDS) {
            try {
                if (result instanceof ArrayList) {
                    List<Kid> kids = (List<Kid>) result;
                    if (kids != null && kids.size() > 0) {
                        prefManager.setKidAlreadyAdded(true);
                        List<Kid> kidsTemp = dbHandler.getKids(parentServerId);
                        if (kidsTemp != null && kidsTemp.size() > 0) {
                            for (Kid kid : kidsTemp) {
                                boolean isExist = false;
                                for (Kid server_kid : kids) {
                                    if (server_kid.getId() == kid.getId()) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    deleteKid(kid);
                                }
                            }
                        }
                        for (Kid kid : kids) {
                            boolean isExist = false;
                            for (Kid server_kid : kidsTemp) {
                                if (kid.getId() == server_kid.getId()) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                updateKid(kid);
                            } else {
                                insertKid(kid);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiSelection = DEFAULT_API_SELECTION;
            // A first-time run that receives kids clears the task and navigates, skipping the add
            // flow.
            if (isFirstTime && result instanceof ArrayList && !((ArrayList) result).isEmpty()) {
                finishAffinity();
                navigate();
                return;
            }
            // A plain sync stops here. After a conflict it continues, skipping the save and upload
            // below and going on to navigation.
            if (!isConflict) {
                return;
            }
        }

        if (result instanceof SingleValue) {
            try {
                // An add reply carries an Integer id. An upload reply carries a String, so the
                // cast throws and the catch stores that string as the picture path.
                kidServerId = (Integer) ((SingleValue) result).value;
            } catch (Exception e) {
                e.printStackTrace();
                kidImgPath = (String) ((SingleValue) result).value;
            }

        }

        prefManager.setKidAlreadyAdded(true);

        // The save runs again after the upload. By then kidImgPath holds the uploaded picture, so
        // the second save updates the local row with it.
        if (!isConflict) {
            if (selectMode == 3) {
                updateInLocalDb(kid.getId());
            } else {
               saveInLocalDb(kidServerId);
            }
        }


        // selection is reset first, so the upload's own completion takes the navigate branch
        // below.
        if ((selection == 2 || selection == 3) && !isConflict) {
            selection = -1;
            if (destination != null) {
                // NoContent comes from an edit, so the photo goes to the edited kid's id.
                // Otherwise it comes from an add and goes to kidServerId.
                if (result instanceof NoContent) {
                    showProgressBar(true);
                    decodeFile(destination);
                    if (destFile != null && destFile.exists()) {
                        uploadRequest(destFile, kid.getId());
                    }
                } else {
                    showProgressBar(true);
                    decodeFile(destination);
                    if (destFile != null && destFile.exists()) {
                        uploadRequest(destFile, kidServerId);
                    }
                }
            } else {

                navigate();
                finish();
            }
        } else {

            // With no pending photo, or after the upload reply, the screen navigates and finishes.
            navigate();
            finish();
        }
    }

    private void saveInLocalDb(int kidServerId) {

        // A new kid gets a row and a copy of the default features. An existing row is updated only
        // while kidImgPath is non-null, which is how the picture from the upload is stored.
        boolean isExist = dbHandler.checkIsKidExit(kidServerId, parentServerId);

        if (!isExist) {
            // The date is the picked day at UTC midnight, mobNo is the E.164 number or null, and
            // the remaining fields start at 0 or null.
            dbHandler.insertKid(kidNameTxt.getText().toString().trim(), null,  date.getTimeInMillis(),
                    mobNo, kidServerId, parentServerId, kidImgPath,0, null,
                   getGender().getVal(),null ,0, 0);
            kidFeature(kidServerId);
        } else if (kidImgPath != null) {
            dbHandler.updateKid(kidNameTxt.getText().toString().trim(), null, date.getTimeInMillis(), mobNo, kidServerId, parentServerId, kidImgPath, getGender().getVal());
        }

    }

    private void kidFeature(int kidServerId) {
        // Copies every default feature to the new kid, storing the enabled flag as 1 or 0 with a
        // timestamp of 0.
        List<FeatureModel> tempList = dbHandler.getAllDefaultFeatures();
        for (FeatureModel fm :tempList){
            int isEnable= 0;
            if (fm.getIsEnabled()){
                isEnable = 1;
            }else {
                isEnable = 0;
            }
            dbHandler.insertKidFeature(kidServerId, isEnable, parentServerId,fm.getFeatureId()
            ,0L);



        }


    }


    private void updateInLocalDb(int kidId) {

        // A kid without device tokens is stored with device id 0 and an empty token. Otherwise the
        // first token's device id, token and app version are kept.
        if (kid.getDeviceTokens()==null || kid.getDeviceTokens().isEmpty()){
            boolean isExist = dbHandler.checkIsKidExit(kidId, parentServerId);
            if (isExist) {


                dbHandler.updateKid(kidNameTxt.getText().toString().trim(), null,
                        date.getTimeInMillis(), mobNo, kidId, parentServerId, kidImgPath,
                        0,"", getGender().getVal(),null,
                        0);
            }
        }else {
            boolean isExist = dbHandler.checkIsKidExit(kidId, parentServerId);
            if (isExist) {


                dbHandler.updateKid(kidNameTxt.getText().toString().trim(), null,
                        date.getTimeInMillis(), mobNo, kidId, parentServerId, kidImgPath,
                        kid.getDeviceTokens().get(0).getDeviceId(), kid.getDeviceTokens().get(0).getToken(), getGender().getVal(),null,
                        kid.getDeviceTokens().get(0).getAppVersion());
            }
        }



    }


    private void navigate() {
        // Mode 1, first time: clear the task and open the parent dashboard. Later visits open the
        // dashboard only when launched from a notification, and otherwise report RESULT_OK. The
        // caller finishes this screen.
        if (selectMode == 1) {
            if (isFirstTime) {
                finishAffinity();
                startActivity(new Intent(KidsAddActivity.this, ParentDashboardActivity.class));
            } else {
                if (getIntent().getBooleanExtra("intent_extra_notif", false)) {
                    startActivity(new Intent(KidsAddActivity.this, ParentDashboardActivity.class));
                }
                setResult(RESULT_OK);
            }
        } else {
            // Other modes, first time: open kid selection in initial mode 2 or the parent
            // dashboard in initial mode 1. Otherwise only RESULT_OK is set for the caller.
            if (isFirstTime) {
                if (prefManager.getInitialModeSelected() == 2) {
                    startActivity(new Intent(KidsAddActivity.this, KidSelectionActivity.class));
                } else if (prefManager.getInitialModeSelected() == 1) {
                    startActivity(new Intent(KidsAddActivity.this, ParentDashboardActivity.class));
                }
            } else {
                setResult(RESULT_OK);
            }
        }
    }



    /**
     * Adds a notification-status row for the kid. The three-argument overload below updates the
     * existing row instead.
     */
    private void notifUsr(int kidId, int invite_status, int newStatus, int notif_status, int notif_type) {
        dbHandler.insertNotifUsr(kidId, invite_status, newStatus, notif_status, notif_type);

    }

    private void notifUsr(int kidId, int invite_status, int newStatus) {
        dbHandler.updateNotifUsr(kidId, invite_status, newStatus);
    }

    /**
     * Timestamp to Date/Time Conversion Purpose
     * */
    public String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // stored birth dates are the picked day at UTC midnight
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Overwrites the shared date calendar with the formatted instant, so callers that need the
        // picked date must restore it, as onDateSet does from newDateMill.
        date.setTimeInMillis(milliSeconds);
        return formatter.format(date.getTime());

    }


    /**
     * Permissions for Camera and Storage
     * */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Gathers only the permissions not yet granted. When none are missing the chooser opens at
        // once.
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The shared Constant.permissionCheck flag is raised before the system dialog appears.
            // Request code 100 links the answer to onRequestPermissionsResult.
            Constant.permissionCheck = true;
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    100);
            return false;
        } else {
            selectImage();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the first answer is a grant, the chooser opens only if both camera and storage are
        // now granted.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                selectImage();
            }
        } else {
            // Each permission for which the system would not show a rationale, as after "don't ask
            // again", triggers the profile permission dialog. It can therefore appear once per
            // such permission.
            for (String p : permissions) {
                boolean permissionBool = ActivityCompat.shouldShowRequestPermissionRationale(this, p);
                if (!permissionBool)
                    util.permissionDialog(Constant.PERMISSION_PROFILE);
            }

        }
    }



    private void resultReceived(LoginResponse resp) {
        // Maps the reply's status code: bad request and server error share the parent_profile
        // message, conflict uses kid_not_message, and other codes show nothing.
        StatusCode statusCode = StatusCode.fromId(resp.getStatusCode());
        switch (statusCode) {
            case BAD_REQUEST:
                badRequest();
                break;
            case    CONFLICT:
                conflict();
                break;
            case InternalServerError:
                serverError();
                break;
            default:
                break;
        }
    }

    private void conflict() {

        util.showSnackBottomError(kidAddedMainLL, "" +
                getStr(R.string.kid_not_message), 0);
    }

    private void badRequest() {
        util.showSnackBottomError(kidAddedMainLL, "" +
                getStr(R.string.parent_profile_msg), 0);
    }

    private void serverError() {
        util.showSnackBottomError(kidAddedMainLL, "" +
                getStr(R.string.parent_profile_msg), 0);
    }

    /**
     * Fetches the parent's kids from the server; the result is handled in onTaskComplete
     * */
    private void getKids() {
        incPb.setVisibility(View.VISIBLE);
        // Set before the call so onTaskComplete handles the reply as a kid list.
        apiSelection = GET_KIDS;
        Call<ApiResponse<List<Kid>>> call = ApiClient.getClient(prefManager.getAccessToken())
                .create(ApiInterface.class).getKidsResponse();
        new UsersTask(call, this, this).call();
    }


    private void deleteKid(Kid kid) {
        dbHandler.deleteKid(kid.getId(), parentServerId);
    }



    private void updateKid(Kid kid) {
        // Copies the server profile into the local row. Coordinates and address arrive encrypted
        // and are decrypted here before storing.
        String name = kid.getProfile().getFirstName();
        String lName = kid.getProfile().getLastName();
        long dob = kid.getProfile().getBirthDate();
        String mobNo = kid.getProfile().getPhoneNumber();
        int serverId = kid.getId();
        String picture = kid.getProfile().getPicture();


        Double lat = 0.0;
        Double lan = 0.0;

        if (kid.getProfile().getLat() != null) {
            String encLat = kid.getProfile().getLat();
            // As in insertKid, a decrypt result that is empty or not numeric is logged and
            // leaves 0.0.
            String decryptedLat = AppController.getCryptoInstance().getDecryptVal(encLat);
            try {
                lat = Double.parseDouble(decryptedLat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (kid.getProfile().getLang() != null) {
            String encLan = kid.getProfile().getLang();
            String decryptedLan = AppController.getCryptoInstance().getDecryptVal(encLan);
            try {
                lan = Double.parseDouble(decryptedLan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String addrs = kid.getProfile().getAddress();
        String decAddrs = AppController.getCryptoInstance().getDecryptVal(addrs);

        // A missing location time is stored as 0.
        long locTimestamp = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            Long l = kid.getProfile().getLocationTimestamp();
            if (l != null) {
                try {
                    locTimestamp = l;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first device token is kept. A kid without tokens gets device id 0, an empty
        // token and app version 0.
        int deviceTokenListSize = kid.getDeviceTokens() != null ? kid.getDeviceTokens().size() : 0;
        int deviceid = 0;
        String token = "";
        int appVersion = 0;

        if (deviceTokenListSize > 0) {
            deviceid = kid.getDeviceTokens().get(0).getDeviceId();
            token = kid.getDeviceTokens().get(0).getToken();
            appVersion = kid.getDeviceTokens().get(0).getAppVersion();
        }

        // A missing gender is stored as 0 and a missing email as an empty string.
        int gender = 0;
        String email = "";
        if (kid.getProfile() != null) {
            gender = kid.getProfile().getGender() != null ? kid.getProfile().getGender() : 0;
            email = kid.getProfile().getEmail() != null ? kid.getProfile().getEmail() : "";
        }

        dbHandler.updateKid(name, lName, dob, mobNo, serverId, parentServerId, picture,
                deviceid, token, gender, email, appVersion);

        // The address is written only when the read-location preference is on and the decrypted
        // address is not empty.
        if (prefManager.isReadLocationFromGetKids() && decAddrs != null && !decAddrs.isEmpty()) {
            dbHandler.updateLocation(serverId, parentServerId, decAddrs, lat, lan);
        }

        /** Pending alerts handle. */
        deleteAllAlert(serverId);
        // Alerts are cleared before re-reading the server list with code 424, so panic alerts are
        // updated or reinserted and the other types are inserted fresh.
        unresolvedAlerts(kid, 424);

        // With the read-location preference on, the location time row is inserted or updated with
        // the parsed coordinates, which are 0.0 when missing.
        if (prefManager.isReadLocationFromGetKids()) {
            if (!dbHandler.existLocationTime(parentServerId, serverId)) {
                dbHandler.insertLocationTime(serverId, parentServerId, lat, lan, locTimestamp);
            } else {
                dbHandler.updateLocationTime(serverId, parentServerId, lat, lan, locTimestamp);
            }
        }
        // KID-Pending requests save or update
        int pendingRequests_count = kid.getPendingRequestsCount();
        // Stores the server's pending request count for the kid.
        dbHandler.updateReqCount(serverId, parentServerId, pendingRequests_count);
    }
    /**
     * Deletes all stored alerts of the kid
     * */
    private void deleteAllAlert(int kidId) {
        dbHandler.deleteAlert(kidId, parentServerId);
    }


    private void insertKid(Kid kid) {
        // Same mapping as updateKid, except that empty encrypted coordinates or address skip
        // decryption and keep the 0.0 or empty default.
        String name = kid.getProfile().getFirstName();
        String lName = kid.getProfile().getLastName();
        long dob = kid.getProfile().getBirthDate();
        String mobNo = kid.getProfile().getPhoneNumber();
        int serverId = kid.getId();
        String picture = kid.getProfile().getPicture();


        Double lat = 0.0;
        Double lan = 0.0;

        if (kid.getProfile().getLat() != null) {
            String encLat = kid.getProfile().getLat();
            if (encLat == null || encLat.isEmpty()) {
                lat = 0.0;
            } else {
                String decryptedLat = AppController.getCryptoInstance().getDecryptVal(encLat);
                try {
                    if (decryptedLat != null && !decryptedLat.isEmpty()) {
                        lat = Double.parseDouble(decryptedLat);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (kid.getProfile().getLang() != null) {
            String encLan = kid.getProfile().getLang();
            if (encLan == null || encLan.isEmpty()) {
                lan = 0.0;
            } else {
                String decryptedLan = AppController.getCryptoInstance().getDecryptVal(encLan);
                try {
                    if (decryptedLan != null && !decryptedLan.isEmpty()) {
                        lan = Double.parseDouble(decryptedLan);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String addr = kid.getProfile().getAddress();
        String decAddr = null;
        if (addr == null || addr.isEmpty()) {
            decAddr = addr;
        } else {
            decAddr = AppController.getCryptoInstance().getDecryptVal(addr);
        }

        long locTimestamp = 0;
        if (kid.getProfile().getLocationTimestamp() != null) {
            Long l = kid.getProfile().getLocationTimestamp();
            if (l != null) {
                try {
                    locTimestamp = l;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int deviceTokenListSize = kid.getDeviceTokens() != null ? kid.getDeviceTokens().size() : 0;
        int deviceid = 0;
        String token = "";
        int appVersion = 0;

        if (deviceTokenListSize > 0) {
            deviceid = kid.getDeviceTokens().get(0).getDeviceId();
            token = kid.getDeviceTokens().get(0).getToken();
            appVersion = kid.getDeviceTokens().get(0).getAppVersion();
        }

        int gender = 0;
        String email = "";
        if (kid.getProfile() != null) {
            gender = kid.getProfile().getGender() != null ? kid.getProfile().getGender() : 0;
            email = kid.getProfile().getEmail() != null ? kid.getProfile().getEmail() : "";
        }

        // New kids are stored with the reload-alert flag 0 and get the default features after the
        // row exists.
        int isReloadAlert = 0;
        dbHandler.insertKid(name, lName, dob, mobNo, serverId, parentServerId, picture,
                deviceid, token, gender, email, isReloadAlert, appVersion);

        if (prefManager.isReadLocationFromGetKids() && decAddr != null && !decAddr.isEmpty()) {
            dbHandler.updateLocation(serverId, parentServerId, decAddr, lat, lan);
        }

        kidFeature(serverId);

        /** Pending alerts handle. */
        unresolvedAlerts(kid, 423);

        if (prefManager.isReadLocationFromGetKids()) {
            if (!dbHandler.existLocationTime(parentServerId, serverId)) {
                dbHandler.insertLocationTime(serverId, parentServerId, lat, lan, locTimestamp);
            } else {
                dbHandler.updateLocationTime(serverId, parentServerId, lat, lan, locTimestamp);
            }
        }

        int pendingRequests_count = kid.getPendingRequestsCount();
        dbHandler.updateReqCount(serverId, parentServerId, pendingRequests_count);
    }

    private void unresolvedAlerts(Kid kid, int action_code) {

        // Type ids are looked up by the array positions listed in onCreate. Both feature ids come
        // from index 4, while panic alerts use index 0 inside alertInsert.
        int panicAlertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        int geofenceEnterAlertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[4].toString());
        int geofenceExitAlertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[3].toString());
        int speedOverAlertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[1].toString());
        int speedUnderAlertTypeId = dbHandler.getAlertTypeId(arrAlertTypes[2].toString());

        int alertFeatureId = arrFeatureId[4];
        int geofenceFeatureID=arrFeatureId[4];

        List<UnresolvedAlert> unresolvedAlertlist = kid.getUnresolvedAlerts();

        // No unresolved alerts on the server: the kid's stored panic, speed-over and geofence-exit
        // alerts are removed.
        if (unresolvedAlertlist == null || unresolvedAlertlist.size() == 0) {
            deleteAlert(kid.getId());
        }

        if (unresolvedAlertlist != null && unresolvedAlertlist.size() > 0) {
            for (UnresolvedAlert uAlert : unresolvedAlertlist) {
                if (uAlert.getAlertType() == panicAlertTypeId) {
                    // This holds the alert's own id, which alertInsert and alertUpdate use as the
                    // alert id.
                    int kidId = uAlert.getId();
                    int serverId = uAlert.getUserId();
                    String lat = uAlert.getLatitude();
                    String lng = uAlert.getLongitude();
                    String decLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String decLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double latitude = 0;
                    double longitude = 0;
                    // Decrypted coordinates that are empty stay at 0. Text that does not parse is
                    // logged and leaves 0 for that value and any not yet parsed.
                    try {
                        if (decLat != null && !decLat.isEmpty()) {
                            latitude = Double.parseDouble(decLat);
                        }
                        if (decLng != null && !decLng.isEmpty()) {
                            longitude = Double.parseDouble(decLng);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (action_code == 423) {
                        // As for the other alert types, missing or unparsable coordinates are
                        // stored as 0.
                        alertInsert(kidId, serverId, latitude, longitude);
                    } else if (action_code == 424) {
                        alertUpdate(kidId, serverId, latitude, longitude);
                    }
                }

                // Speed alerts are stored for the parent from dbHandler.getLoggedParent, with
                // status 1, a description made of the kid's first name and the localized text, and
                // the creation time as a string.
                if (uAlert.getAlertType()==speedOverAlertTypeId){
                    String desc = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_over);
                    int alert_id = uAlert.getId();
                    int serviceUserId = uAlert.getUserId();
                    String lat = uAlert.getLatitude();
                    String lng = uAlert.getLongitude();
                    String decLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String decLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double latitude=0;
                    double longitude =0;

                    try {
                        if (decLat != null && !decLat.isEmpty()) {
                            latitude = Double.parseDouble(decLat);
                        }
                        if (decLng != null && !decLng.isEmpty()) {
                            longitude = Double.parseDouble(decLng);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbHandler.insertAppsAlert(serviceUserId, dbHandler.getLoggedParent(),alertFeatureId,speedOverAlertTypeId,1,
                    alert_id, latitude, longitude,desc,String.valueOf(uAlert.getCreateTimestamp()));
                }

                if (uAlert.getAlertType()==speedUnderAlertTypeId){
                    String desc = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_speed_under);

                    int alert_id = uAlert.getId();
                    int serviceUserId = uAlert.getUserId();
                    String lat = uAlert.getLatitude();
                    String lng = uAlert.getLongitude();
                    String decLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String decLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double latitude=0;
                    double longitude =0;

                    try {
                        if (decLat != null && !decLat.isEmpty()) {
                            latitude = Double.parseDouble(decLat);
                        }
                        if (decLng != null && !decLng.isEmpty()) {
                            longitude = Double.parseDouble(decLng);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbHandler.insertAppsAlert(serviceUserId, dbHandler.getLoggedParent(),alertFeatureId,speedUnderAlertTypeId,1,
                            alert_id, latitude, longitude,desc,String.valueOf(uAlert.getCreateTimestamp()));
                }

                // Geofence exit and enter are stored in the same way, under the same feature id.
                if (uAlert.getAlertType()==geofenceExitAlertTypeId){
                    String desc = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_exit);

                    int alert_id = uAlert.getId();
                    int serviceUserId = uAlert.getUserId();
                    String lat = uAlert.getLatitude();
                    String lng = uAlert.getLongitude();
                    String decLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String decLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double latitude=0;
                    double longitude =0;
                    try {
                        if (decLat != null && !decLat.isEmpty()) {
                            latitude = Double.parseDouble(decLat);
                        }
                        if (decLng != null && !decLng.isEmpty()) {
                            longitude = Double.parseDouble(decLng);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbHandler.insertAppsAlert(serviceUserId, dbHandler.getLoggedParent(),geofenceFeatureID,geofenceExitAlertTypeId,1,
                            alert_id, latitude, longitude,desc,String.valueOf(uAlert.getCreateTimestamp()));
                }

                if (uAlert.getAlertType()==geofenceEnterAlertTypeId){
                    String desc = kid.getProfile().getFirstName() + " " + getResources().getString(R.string.kid_geofence_enter);

                    int alert_id = uAlert.getId();
                    int serviceUserId = uAlert.getUserId();
                    String lat = uAlert.getLatitude();
                    String lng = uAlert.getLongitude();
                    String decLat = AppController.getCryptoInstance().getDecryptVal(lat);
                    String decLng = AppController.getCryptoInstance().getDecryptVal(lng);
                    double latitude=0;
                    double longitude =0;

                    try {
                        if (decLat != null && !decLat.isEmpty()) {
                            latitude = Double.parseDouble(decLat);
                        }
                        if (decLng != null && !decLng.isEmpty()) {
                            longitude = Double.parseDouble(decLng);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dbHandler.insertAppsAlert(serviceUserId, dbHandler.getLoggedParent(),geofenceFeatureID,geofenceEnterAlertTypeId,1,
                            alert_id, latitude, longitude,desc,String.valueOf(uAlert.getCreateTimestamp()));
                }


            }


        }

    }

    /**
     * Deletes the kid's stored panic, speed over and geofence exit alerts
     * */

    private void deleteAlert(int kidId) {
        // Uses the type ids cached in init for indexes 0, 1 and 3.
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdPanic);
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdSpeedOver);
        dbHandler.deleteAlertByType(kidId, parentServerId, alertTypeIdGeoExit);

    }



    private void alertInsert(int alertId, int uat_id, double latitude, double longitude) {

        // An alert id of 0 is never stored.
        if (alertId == 0)
            return;
        // Panic alerts use feature index 0 and status 1.
        int featureID = arrFeatureId[0];
        int apptypeId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());

        dbHandler.insertAlert(uat_id, parentServerId, featureID, apptypeId, 1, alertId, latitude,
                longitude);
    }

    private void alertUpdate(int alertId, int uat_id, double latitude, double longitude) {

        int featureID = arrFeatureId[0];
        int apptypeId = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        // An alert matching user, parent, feature, type and id is updated. Otherwise it is
        // inserted through alertInsert, which still skips id 0.
        boolean isAlertExistAlready = dbHandler.existAlert(uat_id, parentServerId, featureID, apptypeId, alertId);
        if (isAlertExistAlready) {
            dbHandler.updateAlert(uat_id, parentServerId, featureID, apptypeId, 1, alertId, latitude,
                    longitude);
        } else {
            alertInsert(alertId, uat_id, latitude, longitude);
        }

    }
    /**
     *  <p>Downscales the image to at most 1024px and saves it as JPEG in the external cache</p>
     *  */
    private void decodeFile(File f) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size, without loading pixels.
        o.inJustDecodeBounds = true;
        try {
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int SCALE = 1;
        // The sample size is the smallest power of two that brings the longer side to 1024 or
        // less. For 4000x3000: 1024/4000 = 0.256, log base 0.5 of that is about 1.97, the ceiling
        // is 2, so SCALE is 4 and the decoded image is 1000x750.
        if (o.outHeight > 1024 || o.outWidth > 1024) {
            SCALE = (int) Math.pow(
                    2,
                    (int) Math.ceil(Math.log(1024
                            / (double) Math.max(o.outHeight, o.outWidth))
                            / Math.log(0.5)));
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = SCALE;
        Bitmap b = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An undecodable file leaves destFile null, so onTaskComplete sends no upload.
        if (b == null) {
            destFile = null;
            return;
        }
        Log.d(TAG, "Width :" + b.getWidth() + " Height :" + b.getHeight());
        // Saved under the source file's name in the external cache as a quality-70 JPEG.
        destFile = new File(getExternalCacheDir() + File.separator + f.getName());
        try {
            FileOutputStream fos = new FileOutputStream(destFile);
            b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    <p> Kid Logout Confermation usng this method</p>
    */
    public void kidDialog() {
        final Dialog dialog = new Dialog(KidsAddActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_kid_add);
        dialog.setCancelable(false);
        LinearLayout kidLL = dialog.findViewById(R.id.ll_kid_add);
        RelativeLayout.LayoutParams kid_ll_pm = (RelativeLayout.LayoutParams) kidLL.getLayoutParams();

        // The dialog is 80% of the screen width when the width is at least 800 and the height at
        // most 1280, and 90% otherwise.
        if (width >= 800 && height <= 1280) {
            kid_ll_pm.width = (width * 80) / 100;
        } else if (width >= 480 && height <= 800) {
            kid_ll_pm.width = (width * 90) / 100;
        } else {
            kid_ll_pm.width = (width * 90) / 100;
        }
        kidLL.setLayoutParams(kid_ll_pm);

        TextView tv_header = dialog.findViewById(R.id.tv_header);
        Button btn_logout = dialog.findViewById(R.id.btn_logout);
        Button btn_quit = dialog.findViewById(R.id.btn_quit);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);

        tv_msg.setText(getStr(R.string.log_quit_assign));
        btn_logout.getLayoutParams().width = width / 3;
        btn_quit.getLayoutParams().width = width / 3;

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Logout clears local data and calls the server, whose NoContent reply then closes
                // this screen.
                logOut();
            }
        });


        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit sets loginAs to 4 and closes only this screen.
                prefManager.setLoginAs(4);
                dialog.dismiss();
                finish();

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A freshly built dialog is not showing yet, so this shows it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }

    }
    /**
     * Logs the parent out locally and on the server
     * */

    private void logOut() {
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // Local tables are cleared first. apiSelection marks the coming NoContent reply as the
            // logout result.
            dbHandler.clearTablesExceptSplash();
            apiSelection = FIRST_TIME_BACK;
            try {

                // Any Google sign-in session is signed out too. Errors there are logged and do not
                // stop the logout.
                mGoogleSignInClient = GoogleSignIn.getClient(this,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build());;
                mGoogleSignInClient.signOut();
            }catch (Exception e){
                e.printStackTrace();;
            }
            startActivity(new Intent(KidsAddActivity.this, SelectModeNewActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            Util.sendGoogleEventTracking(KidsAddActivity.this, "PARENT_DASHBOARD_SCREEN", "PARENT_LOGOUT");

            if (prefManager == null) {
                prefManager = new PrefManager(this);
            }
            // The device id and access token are read before the preferences are cleared below.
            // Clearing first would send the logout without them.
            int deviceid = prefManager.getDeviceid();
            Call<ApiResponse<NoContent>> call = ApiClient.getClient(prefManager.getAccessToken())
                    .create(ApiInterface.class).logoutServer(deviceid);
            new UsersTask(call, this, this).call();
            Notifications.cancelAllNotification(KidsAddActivity.this);
            prefManager.mEditor.clear().commit();
        } else {
            util.showSnackBottomError(kidAddedMainLL, "" +
                    getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    private String getRightAngleImage(String photoPath) {

        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int degree = 0;

            // Maps EXIF orientation to degrees. Normal and undefined mean 0, and any other value,
            // such as a mirrored one, is treated as 90.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    degree = 0;
                    break;
                default:
                    degree = 90;
            }

            return rotateImage(degree, photoPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error, such as an unreadable EXIF block, returns the original path unchanged.
        return photoPath;
    }

    private String rotateImage(int degree, String imagePath) {

        // A rotation of 0 returns the path without touching the file.
        if (degree <= 0) {
            return imagePath;
        }
        try {
            Bitmap b = BitmapFactory.decodeFile(imagePath);

            Matrix matrix = new Matrix();
            // Only a landscape bitmap is rotated. A portrait one is written back unrotated.
            if (b.getWidth() > b.getHeight()) {
                matrix.setRotate(degree);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        matrix, true);
            }

            FileOutputStream fOut = new FileOutputStream(imagePath);
            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            String imageType = imageName.substring(imageName.lastIndexOf(".") + 1);

            FileOutputStream out = new FileOutputStream(imagePath);
            // The file is overwritten in place: PNG for a .png name and quality-100 JPEG for .jpg
            // or .jpeg, matched without regard to case.
            if (imageType.equalsIgnoreCase("png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else if (imageType.equalsIgnoreCase("jpeg")
                    || imageType.equalsIgnoreCase("jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            fOut.flush();
            fOut.close();
            b.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }
}
