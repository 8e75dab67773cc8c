/*
 * Lets the logged-in parent view and edit a profile made of first and last name, a mobile number
 * with country code, an email that is shown but not sent, and a picture. On creation it reads the
 * logged parent's id from the local database and fills the form from the stored record, or, when
 * none exists and the device is online, from a server call. Saving parses the number into E.164
 * form and posts the profile. A photo taken or picked is not sent at once: after the next API
 * response it is downsampled and uploaded as multipart. Every server call reports back to
 * onTaskComplete, which tells results apart by the type flag and the result class, and
 * onTokenResume re-enters the update after a token refresh.
 */
package com.dorlevan.pcontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.countrycode.CountryCodePicker;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * ParentProfileActivity is used for Parent enter personal information
 */
public class ParentProfileActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume{
    public PrefManager prefManager;
    CameraUtil cameraUtil;
    Bitmap theBitmap = null;
    private Context context;
    private Util util;
    private View view;
    /**
     * Stays 0 until the user taps update or the picture selector, then stays 1 for the rest of the
     * activity's life. onTaskComplete treats a result while it is 0 as the initial profile fetch,
     * and any later result as an update or upload reply.
     */
    private int type = 0;
    private TextView titleCenterTV;
    private RelativeLayout backButton;
    private Spinner countryCodeSpinner;
    private View incPb;
    private LinearLayout parentProfileLL;
    private RelativeLayout parentMainRL;
    private LinearLayout changeLL;
    private ImageView parentIconImg;
    private ImageView parentProfileSelect;
    private LinearLayout qrcodeLL;
    private EditText parentDobEt;
    private EditText parentMobileET;
    private EditText parentFnameEt;
    private EditText parentLnameEt;
    private LinearLayout mobLL;
    private ScrollView parentProfileSv;
    private LinearLayout parentEditLL;
    private EditText parentEmailEt;
    private Button parentUpdateBtn;
    private final int DEFAULT = -1;
    private String TAG = ParentProfileActivity.class.getSimpleName();
    /**
     * Set to CAMERA_REQUEST or GALLERY_REQUEST once a new picture is chosen. onTaskComplete sees
     * it after the next API response, resets it to DEFAULT and starts the upload, so one pick
     * leads to one upload.
     */
    private int selection = DEFAULT;
    /**
     * CAMERA_REQUEST and GALLERY_REQUEST only mark in selection which source filled destination;
     * they are never passed to startActivityForResult.
     */
    private final int CAMERA_REQUEST = 2;
    private final int GALLERY_REQUEST = 3;
    /**
     * These are the request codes actually used for the camera (0) and gallery (1) intents and
     * matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String imgPath;
    /**
     * Both are checked before the picture dialog opens, and any not yet granted are requested
     * together under request code 100.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PhoneNumberUtil phoneNumberUtil = null;
    /**
     * E.164 number built by the last successful updateParentProfile, such as "+" followed by
     * country code and national digits. It stays null until then, and the picture branch of
     * onTaskComplete falls back to the stored number while it is null.
     */
    private String mobNo = null;
    private ParentProfileGet parentProfileGet;
    private CountryCodePicker countryCodePicker;
    private UsersTask usersTask;
    /**
     * Id of the logged parent, read from the local database in onCreate and used to look up the
     * stored record and in the local writes.
     */
    private int parentServerId;
    private DBHandler dbHandler;
    private ApiInterface apiService;
    /**
     * destination is the full-size picture: either the file the camera writes into, created by
     * setImageUri before launch, or the file resolved from the gallery URI.
     */
    private File file, destination;
    /**
     * URL of the uploaded picture taken from the server's SingleValue reply; reused when a later
     * profile update writes the local record.
     */
    private String img = null;
    private final int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;
    /**
     * Gate read by the update button's click handler. It starts true, is turned off by
     * profileCheck and by both local writes, and is turned on by a detected edit or a newly chosen
     * picture, always together with the button's clickable state and background.
     */
    private boolean checkProfileUpdate = true;
    /**
     * destFile is the downsampled JPEG copy that decodeFile writes to the external cache dir and
     * parentProfilePhoto uploads; decodeFile sets it to null when the picture cannot be decoded.
     */
    private File sourceFile, destFile;
    /**
     * Time of the last accepted tap on the update button or the picture selector. Both share it,
     * so a tap on either within 2000 ms of the last accepted one is dropped.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_profile);
        context = this;
        prefManager = new PrefManager(context);
        util = new Util(context);
        // The database handler and the logged parent id must be ready before findId, because
        // findId ends by loading the profile from them.
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        // The Retrofit service carries the access token stored at this moment; the later network
        // methods rebuild it so that they read the token again.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        findId();
        // Created after findId because it takes parentIconImg, which findId assigns.
        cameraUtil = new CameraUtil(context, parentIconImg);
    }

    @Override
    protected void onResume() {
        // The soft keyboard is hidden whenever the screen comes up or goes away, and again in
        // onDestroy.
        hideSofttKeyPad();
        super.onResume();
    }

    @Override
    protected void onPause() {
        hideSofttKeyPad();
        super.onPause();
    }

    /**
     * id initilize
     */
    private void findId() {
        titleCenterTV = (TextView) findViewById(R.id.title_center_tv);
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        countryCodeSpinner = findViewById(R.id.country_code_spinner);
        incPb = findViewById(R.id.inc_pb);
        parentProfileLL = (LinearLayout) findViewById(R.id.parent_profile_ll);
        parentMainRL = (RelativeLayout) findViewById(R.id.parent_main_rl);
        changeLL = (LinearLayout) findViewById(R.id.change_ll);
        parentIconImg = (ImageView) findViewById(R.id.parent_icon_img);
        parentProfileSelect = (ImageView) findViewById(R.id.parent_profile_select);
        qrcodeLL = (LinearLayout) findViewById(R.id.qrcode_layout);
        parentDobEt = (EditText) findViewById(R.id.parent_dob_et);
        parentMobileET = (EditText) findViewById(R.id.parent_mobile_et);
        parentFnameEt = (EditText) findViewById(R.id.parent_fname_et);
        parentLnameEt = (EditText) findViewById(R.id.parent_lname_et);
        mobLL = (LinearLayout) findViewById(R.id.mob_ll);
        parentProfileSv = (ScrollView) findViewById(R.id.parent_profile_sv);
        parentUpdateBtn = (Button) findViewById(R.id.parent_update_btn);
        parentEmailEt = (EditText) findViewById(R.id.parent_email_et);
        parentEditLL = (LinearLayout) findViewById(R.id.parent_edit_ll);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);

        // The text fields get click listeners only so that onClick can make their cursor visible.
        parentProfileSelect.setOnClickListener(this);
        parentDobEt.setOnClickListener(this);
        parentMobileET.setOnClickListener(this);
        parentFnameEt.setOnClickListener(this);
        parentLnameEt.setOnClickListener(this);
        parentUpdateBtn.setOnClickListener(this);
        parentUpdateBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The editable profile form is shown and the QR code section is hidden.
        parentProfileSv.setVisibility(View.VISIBLE);
        qrcodeLL.setVisibility(View.GONE);
        parentEditLL.setVisibility(View.VISIBLE);

        // Layout sizing runs before the profile load, which may start a network call.
        setUpUI();
        getParentProfile();

    }

    /**
     * get parent account info
     */
    private void getParentProfile() {
        // The mobile field is registered with the picker before any number is written into it.
        countryCodePicker.registerCarrierNumberEditText(parentMobileET);
        // A stored record takes priority; the server fetch further down runs only when none
        // exists.
        parentProfileGet = dbHandler.getparentInfo(parentServerId);
        if (parentProfileGet != null) {
            if (parentProfileGet.getPhoneNumber() != null && parentProfileGet.getPhoneNumber().length() > 0) {
                // Splits the stored number into country code and national digits; for a valid +44
                // number the map holds "+44" mapped to its national digits. A null result means
                // the number did not parse as valid.
                HashMap<String, String> userDetail = convertE164ToCountry(parentProfileGet.getPhoneNumber());
                // With an unparseable number the map is empty, so the loop below does nothing and
                // only the name and email are filled; the mobile field stays blank.
                if (userDetail == null) {
                    userDetail = new HashMap<>();
                    parentFnameEt.setText(parentProfileGet.getFirstName());
                    if (parentProfileGet.getEmail() != null) {
                        parentEmailEt.setText("" + parentProfileGet.getEmail());
                    }
                }
                // The map holds at most one entry, so the loop body runs once or not at all.
                for (Map.Entry<String, String> entry : userDetail.entrySet()) {
                    String countryCode = entry.getKey();
                    String mobileNumber = entry.getValue();
                    // The "+" is stripped so the code parses as an int: "+44" gives 44 for
                    // setCountryForPhoneCode.
                    int selectedCountryCode = Integer.parseInt(countryCode.replace("+", ""));
                    countryCodePicker.setCountryForPhoneCode(selectedCountryCode);
                    parentFnameEt.setText(parentProfileGet.getFirstName());
                    parentMobileET.setText(mobileNumber);
                    if (parentProfileGet.getEmail() != null) {
                        parentEmailEt.setText("" + parentProfileGet.getEmail());
                    }
                    break;
                }
                // Email is shown dimmed; updateParentProfile never sends it.
                parentEmailEt.setAlpha((float) 0.8);
            } else {
                parentFnameEt.setText(parentProfileGet.getFirstName());
                if (parentProfileGet.getEmail() != null) {
                    parentEmailEt.setText("" + parentProfileGet.getEmail());
                }
                parentEmailEt.setAlpha((float) 0.8);
            }

            // Glide loads the picture URL cropped to a circle and shows the default parent
            // drawable while loading or on error.
            if (parentProfileGet.getPicture() != null) {
                Glide.with(this).load(parentProfileGet.getPicture())
                        .fitCenter()
                        .error(R.drawable.parent)
                        .placeholder(R.drawable.parent)
                        .transform(new Util.CircleTransform(context, 2)).into(parentIconImg);
            }

            //profileCheck
            profileCheck();
            // The last name is not kept on this phone: the server's fills its field.
            new UsersTask(apiService.getParentResponse(), context, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object result) {
                    // Only a ParentProfileGet result is used; anything else, null included, leaves
                    // the last name field as it is.
                    if (result instanceof ParentProfileGet) parentLnameEt.setText(((ParentProfileGet) result).getLastName());
                }
            }).call();

        } else if (util.isConnectingToInternet()) {
            // With no stored record, the profile comes from the server and reaches onTaskComplete
            // while type is still 0, so it takes the initial-fetch branch there.
            incPb.setVisibility(View.VISIBLE);
            //create retrofit
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            //retrofit interface
            Call<ApiResponse<ParentProfileGet>> call = apiService.getParentResponse();
            //create asynctask to internally handle the api calls
            UsersTask usersTask = new UsersTask(call, context, this);
            usersTask.call();
        } else {
            // Offline with no stored record, the form stays empty and only an error is shown.
            util.showSnackBottomError(parentMainRL, "" + getString(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Keeps the update button disabled until the first name or mobile number differs from the stored profile
     */
    private void profileCheck() {
        // Called only in the stored-record path, so the two watchers below exist only then. The
        // button starts gray and unclickable, with the gate off.
        checkProfileUpdate = false;
        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
        parentUpdateBtn.setClickable(false);
        //profile backend check
        parentFnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // first name available: compare the stored value with the entered value
                if (parentProfileGet.getFirstName() != null && parentProfileGet.getFirstName().length() > 0) {
                    // With a stored first name, the button is live only while the text differs
                    // from it; retyping the stored name exactly turns it off again.
                    if (parentFnameEt.getText().toString().equals(parentProfileGet.getFirstName())) {
                        checkProfileUpdate = false;
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        parentUpdateBtn.setClickable(false);
                    } else {
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                        parentUpdateBtn.setClickable(true);
                        checkProfileUpdate = true;
                    }
                } else {
                    // With no stored first name, an empty field disables the button and more than
                    // two characters enable it: "Al" stays gray while "Ali" enables it.
                    if (parentFnameEt.getText().toString().isEmpty()) {
                        checkProfileUpdate = false;
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        parentUpdateBtn.setClickable(false);
                    } else {
                        if (parentFnameEt.getText().toString().length() > 2) {
                            parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                            checkProfileUpdate = true;
                            parentUpdateBtn.setClickable(true);
                        } else {
                            checkProfileUpdate = false;
                            parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                            parentUpdateBtn.setClickable(false);
                        }
                    }

                }
            }
        });
        // Both watchers write the same flag and button, so whichever field changed last decides.
        // For example, editing the name and then retyping the mobile to its stored text grays the
        // button again.
        parentMobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //mobile backend check
                if (parentProfileGet.getPhoneNumber() != null && parentProfileGet.getPhoneNumber().length() > 0) {
                    if (parentMobileET.getText().toString().equals(parentProfileGet.getPhoneNumber())) {
                        checkProfileUpdate = false;
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        parentUpdateBtn.setClickable(false);
                    } else {
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                        parentUpdateBtn.setClickable(true);
                        checkProfileUpdate = true;
                    }
                } else {
                    // With no stored number, more than three characters enable the button: four
                    // digits enable it, three do not.
                    if (parentMobileET.getText().toString().isEmpty()) {
                        checkProfileUpdate = false;
                        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                        parentUpdateBtn.setClickable(false);
                    } else {
                        if (parentMobileET.getText().toString().length() > 3) {
                            parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                            checkProfileUpdate = true;
                            parentUpdateBtn.setClickable(true);
                        } else {
                            checkProfileUpdate = false;
                            parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
                            parentUpdateBtn.setClickable(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the first name, last name and an E.164 mobile number to the server after local checks;
     * the email and picture are not part of this request. Nothing is sent when offline or when the
     * number is not valid for the selected country, and each of these cases shows a snackbar.
     */
    private void updateParentProfile() {

        if (util.isConnectingToInternet()) {
            // The number utility is created once and reused by later updates.
            if (phoneNumberUtil == null) {
                phoneNumberUtil = PhoneNumberUtil.createInstance(context);
            }
            hideSofttKeyPad();
            if (validations()) {
                try {
                    // The typed digits are read with the picker's selected country name code as
                    // the default region, so national digits need no "+" prefix.
                    Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse("" + parentMobileET.getText().toString(), countryCodePicker.getSelectedCountryNameCode());
                    if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                        // mobNo keeps the E.164 form so onTaskComplete can write it locally once
                        // the server answers.
                        mobNo = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                        // A fresh object holding only the three edited fields. The field of the
                        // same name keeps the stored values that the watchers compare against.
                        ParentProfileGet parentProfileGet = new ParentProfileGet();
                        parentProfileGet.setFirstName(parentFnameEt.getText().toString());
                        parentProfileGet.setLastName(parentLnameEt.getText().toString());
                        parentProfileGet.setPhoneNumber(mobNo.trim());

                        //create retrofit
                        incPb.setVisibility(View.VISIBLE);
                        // The service is rebuilt so the request carries the token stored now,
                        // including when this method is re-entered from onTokenResume.
                        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                        //retrofit interface
                        Call<ApiResponse> call = apiService.setParentResponse(parentProfileGet);
                        //create userstask to internally handle the api calls
                        UsersTask usersTask = new UsersTask(call, context, this);
                        // Passing SET_PARENT_PROFILE and this activity lets onTokenResume re-run
                        // this method; the reply reaches onTaskComplete with type already set to
                        // 1.
                        usersTask.call(ApiCallType.SET_PARENT_PROFILE, this);
                    } else {
                        util.showSnackBottomError(parentMainRL, "" + getStr(R.string.kid_moblie_valid_error), 0);
                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    util.showSnackBottomError(parentMainRL, "" + getStr(R.string.kid_moblie_valid_error), 0);
                }
            }
        } else {
            util.showSnackBottomError(parentMainRL, "" + getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * @return true when the entered values pass validation
     */
    private boolean validations() {
        // The first name must be present and at least two characters long; each failure shows its
        // own message and stops the update.
        if (TextUtils.isEmpty(parentFnameEt.getText().toString())) {
            util.showSnackBottomError(parentMainRL, "" + getStr(R.string.IDS_signup_fname), 0);
            return false;
        } else {
            if (parentFnameEt.getText().toString().length() < 2) {
                util.showSnackBottomError(parentMainRL, "" + getStr(R.string.first_name_length), 0);
                return false;
            }
        }
        // An empty mobile field stops the update.
        if (TextUtils.isEmpty(parentMobileET.getText().toString())) {
            util.showSnackBottomError(parentMainRL, "" + getString(R.string.enter_mobile), 0);
            return false;
        } else if (parentMobileET.getText().toString().length() < 9) {
            util.showSnackBottomError(parentMainRL, context.getString(R.string.valid_mobile_error), -1);
        }
        return true;
    }

    private void setUpUI() {
        // width and height come from BaseActivity.
        titleCenterTV.setText("" + getStr(R.string.kid_profile_txt));
        int width2 = width / 2;
        int height2 = height / 16;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2, height2);
        // The update button gets half the width, for example 540 when width is 1080.
        parentUpdateBtn.getLayoutParams().width = width / 2;
        double width3 = width;
        double height3 = height;
        // The picture is sized from the same values: 1080 by 1920 gives 327 by 349 after the int
        // casts.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams((int) (width3 / 3.3), (int) (height3 / 5.5));
        parentIconImg.setLayoutParams(parentParams);

    }


    /**
     * On Click Method of all View Are Perform On This Method
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_update_btn:
                type = 1;
                // Taps within 2000 ms of the last accepted tap are ignored; type is already 1 at
                // this point.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The gate decides whether anything is sent, so a tap while it is off only records
                // the click time.
                if (checkProfileUpdate) {
                    updateParentProfile();
                }

                break;
            case R.id.back_button:
                onBackPressed();
                break;
            // Tapping a text field makes its cursor visible.
            case R.id.parent_fname_et:
                if (v.getId() == parentFnameEt.getId()) {
                    parentFnameEt.setCursorVisible(true);
                }
                break;
            case R.id.parent_lname_et:
                if (v.getId() == parentLnameEt.getId()) {
                    parentLnameEt.setCursorVisible(true);
                }
                break;
            case R.id.parent_mobile_et:
                if (v.getId() == parentMobileET.getId()) {
                    parentMobileET.setCursorVisible(true);
                }
                break;
            case R.id.parent_profile_select:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Choosing a picture also sets type to 1, so every later response goes through the
                // update branch of onTaskComplete.
                type = 1;
                // The picker needs a connection. checkPermissions then either requests the missing
                // permissions or opens the dialog directly.
                if (util.isConnectingToInternet()) {
                    checkPermissions();
                } else {
                    util.showSnackBottomError(parentMainRL, "" + getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
        }
    }

    /**
     * for profile picture take a photo from dialog box
     */
    private void selectImage() {
        // Checked again here because the dialog can also be reached from
        // onRequestPermissionsResult.
        if (util.isConnectingToInternet()) {
            final CharSequence[] items = {"" + getResources().getString(R.string.kid_take_photo), "" + getResources().getString(R.string.kid_choose_photo), "" + getResources().getString(R.string.cancel)};
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("" + getResources().getString(R.string.kid_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The choice is matched by comparing the tapped label with the same string
                    // resources, so the three labels must stay distinct.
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
            util.showSnackBottomError(parentMainRL, "" + getString(R.string.internet_con_toast_msg), 0);
        }
    }

    private void galleryIntent() {
        // The result comes back under SELECT_FILE (1).
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "" + getResources().getString(R.string.kid_select_photo)), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setImageUri creates destination and imgPath before the camera starts, so the full image
        // is written to that URI rather than returned in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored, which leaves the previous picture and selection
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Matched against SELECT_FILE and REQUEST_CAMERA, not against the selection markers.
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(intent);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageRes();
            }
        }
    }

    /**
     * result for capture image method
     */
    private void onCaptureImageRes() {
        try {
            // destination was set by setImageUri before the camera launched. The path saved in
            // imgPath is handed to cameraUtil, which was built around parentIconImg.
            if (destination.getAbsolutePath() != null) {
                cameraUtil.setCapturedImage(getImagePath());
                // A new picture enables the update button even when no text changed.
                parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                parentUpdateBtn.setClickable(true);
                checkProfileUpdate = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // selection is set even if showing the picture threw, so the next API response still tries
        // to decode and upload destination.
        selection = CAMERA_REQUEST;
    }

    /**
     * Names the capture file after the current time in milliseconds plus ".jpg" in the external
     * storage root, and returns a FileProvider content URI whose authority is the package name
     * plus ".fileprovider". A provider with that authority must be declared and must cover this
     * directory, or getUriForFile throws.
     */
    public Uri setImageUri() {
        // Store image in the external storage root
        Uri imgUri;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            imgUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", destination);
            imgPath = destination.getAbsolutePath();
        } else {
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            imgUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", destination);
            imgPath = destination.getAbsolutePath();
        }
        return imgUri;
    }

    /**
     * Path of the last file created by setImageUri; null before any capture.
     */
    public String getImagePath() {
        return imgPath;
    }


    /**
     * Capture Result Method
     *
     * @param data data is carried on intent
     */
    private void onCaptureImageResult(Intent data) {
        // Reads a thumbnail bitmap from the intent extras under a key held in a string resource
        // and writes it as JPEG at quality 90 to a new millisecond-named file in the storage root.
        // It then shows that file and enables update, like the other pick paths.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("" + getResources().getString(R.string.kid_data_photo));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (destination.getAbsolutePath() != null) {
                Glide.with(this).load(destination.getAbsolutePath())
                        .fitCenter()
                        .transform(new Util.CircleTransform(this, 2)).into(parentIconImg);
                parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                parentUpdateBtn.setClickable(true);
                checkProfileUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks a camera pick so that the next API response uploads destination.
        selection = CAMERA_REQUEST;
    }

    private void onSelectFromGalleryResult(Intent data) {
        // Set first, so it stays GALLERY_REQUEST even when resolving the file throws.
        selection = GALLERY_REQUEST;
        try {
            // FileUtils turns the content URI into a File; any exception here shows the image
            // error.
            destination = FileUtils.getFile(context, data.getData());
            if (destination.getAbsolutePath() != null) {
                Glide.with(this).load(destination.getAbsolutePath())
                        .fitCenter()
                        .transform(new Util.CircleTransform(this, 2)).into(parentIconImg);
                parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                parentUpdateBtn.setClickable(true);
                checkProfileUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.showSnackBottomError(parentMainRL, "" + getStr(R.string.img_profile_error), 0);
        }
    }


    private void parentProfilePhoto(File imgFile) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), imgFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imgFile.getName(), requestFile);

        Call<ApiResponse<SingleValue<String>>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                .parentImage(body);
        if (usersTask != null)
            usersTask = null;
        incPb.setVisibility(View.VISIBLE);
        usersTask = new UsersTask(call, context, this);
        usersTask.setAlreadyAttempt(false);
        usersTask.call();
    }

    @Override
    public void onTaskComplete(Object result) {
        // A null result ends here with an error. selection is not reset, so a chosen picture is
        // still uploaded after a later response.
        if (result == null) {
            incPb.setVisibility(View.GONE);
            util.showSnackBottomError(parentMainRL, "" + getString(R.string.parent_profile_msg), 0);
            return;
        } else {
            // type 1 means the user has tapped update or the picture selector, so the result is an
            // upload or update reply rather than the initial fetch.
            if (type == 1) {
                incPb.setVisibility(View.GONE);
                // A SingleValue is the picture upload reply. Its value is stored as img and
                // written locally together with the latest E.164 number, or the stored number if
                // no update has run, then shown in the circle.
                if (result instanceof SingleValue) {
                    try {
                        img = (String) ((SingleValue) result).value;
                        loggedParentMaintainLocally(prefManager.getLoginEmail(), parentServerId, "" + parentFnameEt.getText().toString(), mobNo != null ? mobNo : (parentProfileGet != null ? parentProfileGet.getPhoneNumber() : null), img);
                        Glide.with(this).load(img)
                                .fitCenter()
                                .transform(new Util.CircleTransform(context, 2)).into(parentIconImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other result is the profile update reply. The local record gets the new
                    // name and number and keeps the uploaded or stored picture URL.
                    try {
                        loggedParentMaintainLocally(prefManager.getLoginEmail(), parentServerId, "" + parentFnameEt.getText().toString(), mobNo, img != null ? img : (parentProfileGet != null ? parentProfileGet.getPicture() : null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    incPb.setVisibility(View.GONE);
                }
            } else {
                // Initial server fetch: the result becomes the profile held by the activity and
                // fills the form like the stored-record path, then is saved as the logged parent.
                ParentProfileGet parentProfileGet = (ParentProfileGet) result;
                this.parentProfileGet = parentProfileGet;
                if (parentProfileGet != null) {
                    if (parentProfileGet.getPhoneNumber() != null && parentProfileGet.getPhoneNumber().length() > 0) {
                        parentFnameEt.setText(parentProfileGet.getFirstName());
                        try {
                            // Exceptions here, including the null map returned for an invalid
                            // number, are caught so the rest of the form is still filled.
                            HashMap<String, String> userDetail = convertE164ToCountry(parentProfileGet.getPhoneNumber());
                            for (Map.Entry<String, String> entry : userDetail.entrySet()) {
                                String countryCode = entry.getKey();
                                String mobileNumber = entry.getValue();
                                int selectedCountryCode = Integer.parseInt(countryCode.replace("+", ""));
                                countryCodePicker.setCountryForPhoneCode(selectedCountryCode);
                                parentFnameEt.setText(parentProfileGet.getFirstName());
                                parentMobileET.setText(mobileNumber);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        parentFnameEt.setText(parentProfileGet.getFirstName());
                    }
                    // Unlike the stored-record path, email and last name are set straight from the
                    // result, even when they are null.
                    parentEmailEt.setText(parentProfileGet.getEmail());
                    parentLnameEt.setText(parentProfileGet.getLastName());
                }
                if (parentProfileGet.getPicture() != null) {
                    Glide.with(this).load(parentProfileGet.getPicture())
                            .fitCenter()
                            .error(R.drawable.parent)
                            .placeholder(R.drawable.parent)
                            .transform(new Util.CircleTransform(context, 2)).into(parentIconImg);
                }
                // The fetched profile is inserted into the local database, so the next visit reads
                // it from there.
                loggedParentLocally(prefManager.getLoginEmail(), parentServerId, "" + parentFnameEt.getText().toString(), parentProfileGet.getPhoneNumber(), (String) parentProfileGet.getPicture());
                incPb.setVisibility(View.GONE);
            }
        }

        // A picked picture is uploaded only after some API response arrives here. selection is
        // reset first, so the upload's own reply, which comes back to this method, does not start
        // another upload.
        if (selection == CAMERA_REQUEST || selection == GALLERY_REQUEST) {
            selection = DEFAULT;
            if (destination != null) {
                // Both branches decode and upload the same way, whether or not the reply was
                // NoContent.
                if (result instanceof NoContent) {
                    decodeFile(destination);
                    // destFile is null or missing when decodeFile could not produce the copy; in
                    // that case nothing is uploaded.
                    if (destFile != null && destFile.exists()) {
                        parentProfilePhoto(destFile);
                    }
                } else {
                    decodeFile(destination);
                    if (destFile != null && destFile.exists()) {
                        parentProfilePhoto(destFile);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        hideSofttKeyPad();
        super.onDestroy();
    }

    /**
     * This is for handling permissions at run time
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        // When any permission is missing, the shared Constant.permissionCheck flag is set, the
        // request is made and the dialog waits for onRequestPermissionsResult; otherwise the
        // dialog opens at once.
        if (!listPermissionsNeeded.isEmpty()) {
            Constant.permissionCheck = true;
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        selectImage();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 100 and the first grant result decide whether the dialog opens.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            selectImage();
        else {
            // Otherwise, each permission the system will no longer explain leads to
            // util.permissionDialog, so it can be shown once per such permission.
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    util.permissionDialog(Constant.PERMISSION_PROFILE);
                }
            }
        }
    }

    private void loggedParentMaintainLocally(String user, int serverUserId, String fname, String parentPhoneNumber, String parentPhoto) {
        // After a server update, turns the gate and button off and rewrites the stored parent's
        // name, phone and picture.
        checkProfileUpdate = false;
        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
        parentUpdateBtn.setClickable(false);
        dbHandler.updateParentData(fname, parentPhoneNumber, parentPhoto);
        util.showSnackOnBottomSuccess(parentMainRL, "" + getString(R.string.profile_sucessfull), 0);
    }

    private void loggedParentLocally(String user, int serverUserId, String fname, String parentPhoneNumber, String parentPhoto) {
        //insert the parent into the local db
        checkProfileUpdate = false;
        parentUpdateBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
        parentUpdateBtn.setClickable(false);
        // insertParent returns a long that is narrowed to int; that id is linked to serverUserId
        // in the logged-parent row, which is updated if existLoggedParent reports one and inserted
        // otherwise.
        int parentServerId = (int) dbHandler.insertParent(user, serverUserId, fname, parentPhoneNumber, parentPhoto);

        if (dbHandler.existLoggedParent()) {
            dbHandler.updateLoggedParent(parentServerId, serverUserId);
        } else {
            dbHandler.insertLoggedParent(parentServerId, serverUserId);
        }
        util.showSnackOnBottomSuccess(parentMainRL, "" + getString(R.string.profile_sucessfull), 0);
    }

    @Override
    public HashMap<String, String> convertE164ToCountry(String E164PhoneNumber) {
        try {
            // A new PhoneNumberUtil is built on each call. "US" is the default region and applies
            // only when the string has no leading "+"; a "+"-prefixed number is read by its own
            // country code.
            PhoneNumberUtil phoneNumberUtil1 = PhoneNumberUtil.createInstance(context);
            final Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil1.parse(E164PhoneNumber, "US");
            if (!phoneNumberUtil1.isValidNumber(phoneNumber)) {
                return null;
            }
            HashMap<String, String> userDetail = new HashMap<>();
            // The one entry maps "+" plus the country code to the national number. The national
            // number is a long, so leading zeros of the national part are not kept. Invalid input
            // or any exception yields null.
            userDetail.put("+" + phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()));
            return userDetail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private void decodeFile(File imageFile) {
        // Writes a copy of imageFile decoded at a power-of-two sample size and stored in the
        // external cache dir, leaving the source file untouched.
        int sampleSize = 1;
        double width = 1024;
        Bitmap bMap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // sampleSize is the smallest power of two that brings the longer side to 1024 or below,
        // since log(1024/L)/log(0.5) equals log2(L/1024). For 4000 by 3000, log2 of 3.9 is about
        // 1.97, the ceiling is 2, the sample is 4 and the decode is 1000 by 750. For exactly 2048
        // the sample is 2, giving 1024.
        if (options.outHeight > 1024 || options.outWidth > 1024) {
            int largestDimension = Math.max(options.outHeight, options.outWidth);
            sampleSize = (int) Math.pow(2, (int) Math.ceil(Math.log(width / (double) largestDimension) / Math.log(0.5)));
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The second pass decodes the pixels at that sample size.
        o2.inSampleSize = sampleSize;
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            bMap = BitmapFactory.decodeStream(fileInputStream, null, o2);
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed decode clears destFile, so onTaskComplete skips the upload.
        if (bMap == null) {
            destFile = null;
            util.showSnackBottomError(parentMainRL, "" + getStr(R.string.img_profile_error), 0);
            return;
        }
        Log.d(TAG, "Width :" + bMap.getWidth() + " Height :" + bMap.getHeight());

        // The copy keeps the source file's name in the external cache dir, so a later pick with
        // the same name overwrites it.
        destFile = new File(getExternalCacheDir() + File.separator + imageFile.getName());
        try {
            // write the compressed bitmap at the destination specified by filename.
            FileOutputStream fos = new FileOutputStream(destFile);
            // Compressed as JPEG at quality 70.
            bMap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation pair is applied for the return to the previous screen.
        ParentProfileActivity.this.overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }

    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        // Only SET_PARENT_PROFILE, which updateParentProfile passes, is retried; all other call
        // types are ignored.
        switch (apiCallType) {
            case SET_PARENT_PROFILE:
                updateParentProfile();
                break;
            default:
                break;
        }
    }
}
