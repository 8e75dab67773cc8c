package com.dorlevan.pcontrol.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AlertAction;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.receiver.DeviceAdminSample;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;

/**
 * Base of the app's screens: sets up the shared helpers, the screen size and the logged-in
 * parent's server id before the subclass's own onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {
    /** Runtime permissions the kid's phone needs (contacts are asked for separately). */
    public String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG};
    /** Permissions the QR code scanner needs. */
    public String[] qrPermissions = {Manifest.permission.CAMERA};

    public PrefManager prefManager;
    public DBHandler dbHandler;
    public Util util;
    public int width, height;
    public int parentServerId;
    public DevicePolicyManager mDPM;
    public ComponentName mAdminName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        dbHandler = AppController.getDBHandler();
        util = new Util(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        parentServerId = dbHandler.getLoggedParent();
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(this, DeviceAdminSample.class);
    }

    public String getStr(int id) {
        return Constant.isPipeEnable ? getString(id) + "|" : getString(id);
    }

    public void hideSofttKeyPad() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void openKidSetupActivity() {
        openKidSetupActivity(false);
    }

    /**
     * Opens the next step of the kid's phone setup: the runtime permissions screen until those are
     * granted, then the device permissions screen. newTask starts it as the root of a new task.
     */
    public void openKidSetupActivity(boolean newTask) {
        Intent intent = new Intent(this, prefManager.getlocalPermission()
                ? KidPermissionsActivity.class : LocalPermissionActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Parses an E.164 number such as "+14155550100" into one entry, "+1" to "4155550100".
     * Returns null when it cannot be parsed.
     */
    public HashMap<String, String> convertE164ToCountry(String e164PhoneNumber) {
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(e164PhoneNumber, "US");
            HashMap<String, String> userDetail = new HashMap<>();
            userDetail.put("+" + phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()));
            return userDetail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the user to confirm; yes calls back alertAction.ok(), no or close only dismiss.
     */
    public void navigateModeAlert(final AlertAction alertAction, String title, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alertAction.ok();
            }
        });
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_no).setOnClickListener(dismiss);
        dialog.findViewById(R.id.close_img).setOnClickListener(dismiss);
        dialog.show();
    }
}
