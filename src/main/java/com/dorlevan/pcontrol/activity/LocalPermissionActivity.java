/*
 * Guides the user through granting runtime permissions before moving on to KidPermissionsActivity.
 * The grant button asks for every still-missing permission in one system prompt under request code
 * 100. Once location, phone state and call phone are all granted, the OK button replaces the grant
 * button and contacts is requested on its own under code 101. Granting contacts, or choosing in
 * the follow-up dialog to skip it, opens KidPermissionsActivity and finishes this screen. Tapping
 * a permission row opens an explanation dialog. Pressing back before the kid dashboard is reached
 * offers a logout that clears preferences and local tables and returns to SelectModeNewActivity.
 */
package com.dorlevan.pcontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.enums.DevicePermissions;
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.TimeSync;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LocalPermissionActivity extends BaseActivity implements View.OnClickListener, NavigationAction {
    private static final String TAG = LocalPermissionActivity.class.getSimpleName();
    private Button okBtn;
    private Context context;
    private Button grantPermiBtn;
    private boolean permissionBlock = true;
    private LinearLayout llLocation, llContact, llCall, llCamera, llStorage;
    private RelativeLayout backButton;
    private TextView titleCenterTv;
    private TextView tvLocation, tvContact, tvCall, tvCamera, tvStorage;
    private NavigationAlert navigationAlert;

    /**
     * Time of the last accepted tap on the grant or OK button, in SystemClock.elapsedRealtime
     * milliseconds. Both buttons share it, so a tap on either blocks both for two seconds. The
     * starting value of zero lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_permission);
        context = this;
        // findId binds the views and listeners and then fills in the texts, so it has to run after
        // setContentView or findViewById finds nothing.
        findId();
        Util.sendGoogleScreenTracking(this, "LOCAL_PERMISSION_SCREEN");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, since the user may grant or revoke permissions in system
        // settings while this screen is in the background. Only these three permissions decide
        // which button shows; contacts is handled after the grant result.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)) {
            grantPermiBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
        } else {
            grantPermiBtn.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.GONE);
            permissionBlock = true;
        }
    }

    private void findId() {
        grantPermiBtn = (Button) findViewById(R.id.grantPermiBtn);
        okBtn = (Button) findViewById(R.id.okBtn);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        llContact = (LinearLayout) findViewById(R.id.ll_contact);
        llCall = (LinearLayout) findViewById(R.id.ll_call);
        llCamera = (LinearLayout) findViewById(R.id.ll_camera);
        llStorage = (LinearLayout) findViewById(R.id.ll_storage);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvCall = (TextView) findViewById(R.id.tv_call);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        tvStorage = (TextView) findViewById(R.id.tv_storage);

        backButton = (RelativeLayout) findViewById(R.id.back_button);
        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);

        // All eight views route to onClick below, which switches on the view id.
        grantPermiBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llContact.setOnClickListener(this);
        llCall.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        llStorage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setUi();
    }

    private void setUi() {
        double backBtnWidth = width / 1.4;
        int backBtnHeight = height / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (backBtnWidth), backBtnHeight);
        titleCenterTv.setText(getStr(R.string.app_name));
        // The permission summaries are HTML-formatted string resources, rendered as styled text by
        // Html.fromHtml.
        tvLocation.setText(Html.fromHtml(getStr(R.string.location_permission)));
        tvContact.setText(Html.fromHtml(getStr(R.string.contact_permission)));
        tvCall.setText(Html.fromHtml(getStr(R.string.phone_permission)));
        tvCamera.setText(Html.fromHtml(getStr(R.string.camera_permission)));
        tvStorage.setText(Html.fromHtml(getStr(R.string.storage_permission)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.grantPermiBtn:
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Constant.permissionCheck = true;
                checkPermissions();
                break;

            case R.id.okBtn:
                // Shares mLastClickTime with the grant button. A grant tap at 10,000 ms followed
                // by an OK tap at 11,500 ms gives 1,500 < 2,000, so the OK tap is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                goToKidPermissionActivity();
                break;
            // Rows map to the codes 1 to 5 used by permissionFullMsg, in the order location,
            // contacts, phone, camera, storage.
            case R.id.ll_location:
                permissionFullMsg(1);
                break;
            case R.id.ll_contact:
                permissionFullMsg(2);
                break;
            case R.id.ll_call:
                permissionFullMsg(3);
                break;
            case R.id.ll_camera:
                permissionFullMsg(4);
                break;
            case R.id.ll_storage:
                permissionFullMsg(5);
                break;
        }

    }

    /**
     * Collects each name in permissions that is not yet granted and asks for all of them in one
     * system prompt under request code 100, whose answer arrives in onRequestPermissionsResult.
     * When none are missing, including when the array is empty, it returns true and shows no
     * prompt; onClick does not read the returned value.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "permission: " + p);
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            Constant.permissionCheck = true;
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    private void permissionStatusInLocalDb() {
        int[] permi = {DevicePermissions.CallPhone.getValue(), DevicePermissions.Contacts.getValue(), DevicePermissions.Location.getValue()};
        for (int i = 0; i < permi.length; i++) {
            switch (DevicePermissions.forValue(permi[i])) {
                case Contacts:
                    int uid = DevicePermissions.Contacts.getValue();
                    String permissionType = DevicePermissions.Contacts.name();
                    long dbtime = System.currentTimeMillis();
                    long lastUpdatedTime = TimeSync.getCurrentUpdatedTime(dbtime, prefManager.getDeviceTime(), prefManager.getServerTime());

                    if (!dbHandler.existPermissionStatus(uid)) {
                        dbHandler.insertPermissionStatus(permissionType, uid, lastUpdatedTime, -1, 1, -1, -1, 0);
                    }
                    break;

                case Location:
                    uid = DevicePermissions.Location.getValue();
                    permissionType = DevicePermissions.Location.name();
                    dbtime = System.currentTimeMillis();
                    lastUpdatedTime = TimeSync.getCurrentUpdatedTime(dbtime, prefManager.getDeviceTime(), prefManager.getServerTime());

                    if (!dbHandler.existPermissionStatus(uid)) {
                        dbHandler.insertPermissionStatus(permissionType, uid, lastUpdatedTime, -1, 1, -1, -1, 0);
                    }
                    break;
                case CallPhone:
                    uid = DevicePermissions.CallPhone.getValue();
                    permissionType = DevicePermissions.CallPhone.name();
                    dbtime = System.currentTimeMillis();
                    lastUpdatedTime = TimeSync.getCurrentUpdatedTime(dbtime, prefManager.getDeviceTime(), prefManager.getServerTime());

                    if (!dbHandler.existPermissionStatus(uid)) {
                        dbHandler.insertPermissionStatus(permissionType, uid, lastUpdatedTime, -1, 1, -1, -1, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check skips empty result arrays, such as when the prompt is cancelled. Only
        // the first result is read here, so the three gating permissions are re-checked directly
        // below rather than trusting grantResults as a whole.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED)) {

                grantPermiBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                // The stored flag follows the outcome of this check: true here, false in the else
                // branch below.
                prefManager.setlocalPermission(true);

                // Contact Permission check after Granted Permission by user
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Contacts is asked for on its own under code 101; that answer comes back into
                    // this same method and is handled by the last block.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 101);
                } else {
                    goToKidPermissionActivity();
                }

            } else {
                grantPermiBtn.setVisibility(View.VISIBLE);
                okBtn.setVisibility(View.GONE);
                prefManager.setlocalPermission(false);
            }

        } else {
            // Reached for a refused code-100 answer and also for every code-101 answer, since
            // requestCode is not 100 then. It only logs each permission under one of two tags,
            // chosen by shouldShowRequestPermissionRationale.
            for (String perm : permissions) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    Log.e("denied", perm);
                } else {
                    Log.e("set to never ask again", perm);
                }
            }
        }

        // Independent of the block above. A granted contacts answer (code 101) moves on; a refused
        // one opens showAlertForContacts, whose No button asks again under 101 and so loops back
        // into this method.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            goToKidPermissionActivity();
        } else {
            Log.i(TAG, "Contact permission denied");
            if (requestCode == 101) {
                showAlertForContacts(LocalPermissionActivity.this);
            }
        }
    }

    /**
     * finish() removes this screen so that back from KidPermissionsActivity does not return to it.
     * The slide animations are set right after startActivity so they apply to this transition.
     */
    private void goToKidPermissionActivity() {
        Intent intent = new Intent(context, KidPermissionsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once the kid dashboard has been reached, back just closes the screen; before that,
        // leaving means logging out, so a confirmation is shown instead. yes() and no() dismiss
        // navigationAlert, which is only created here, so this branch must run before either is
        // called.
        if (Util.isKidReachedKidDashboard(this)) {
            finish();
        } else {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.logout_before_assign));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        }
    }

    /**
     * Wipes the saved preferences and every local table except the splash one, then opens
     * SelectModeNewActivity. finishAffinity closes this activity and those below it in the task
     * with the same affinity, so back cannot return to screens from the logged-out session.
     */
    private void goBack() {
        // commit writes synchronously, so the cleared preferences are saved before the next screen
        // starts.
        prefManager.mEditor.clear().commit();
        dbHandler.clearTablesExceptSplash();
        navigationAlert.dismissDialog();
        Intent intent = new Intent(this, SelectModeNewActivity.class);
        startActivity(intent);
        overridePendingTransition(com.dorlevan.pcontrol.R.anim.slide_from_leftt, com.dorlevan.pcontrol.R.anim.slide_to_rightt);
        finishAffinity();
    }


    @Override
    public void yes() {
        // The callback ignores the result. goBack runs as soon as execute() returns and clears
        // local data without waiting for the logout request to report back.
        AsyncCompleteListener callBack = new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object result) {

            }
        };
        new LogoutBeforeAssign(LocalPermissionActivity.this, callBack).execute();
        navigationAlert.dismissDialog();
        goBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }

    /**
     * Shows a non-cancelable explanation dialog for one permission row. viewStatus 1 to 5 picks
     * the header and text; any other value leaves the layout's own texts. The action button is
     * hidden and setCancelable(false) blocks back, so the close icon is the only way to dismiss
     * it.
     */
    public void permissionFullMsg(int viewStatus) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_permission);
        dialog.setCancelable(false);
        LinearLayout ll_permi = (LinearLayout) dialog.findViewById(R.id.ll_permi);
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll_permi.getLayoutParams();
        // Width is multiplied before dividing so integer math keeps its precision. Width 800 with
        // height 1280 gives 800 * 80 / 100 = 640, while width 720 with height 1280 falls to the
        // last branch and gives 720 * 90 / 100 = 648.
        if (width >= 800 && height <= 1280) {
            llParams.width = width * 80 / 100;
        } else if (width >= 480 && height <= 800) {
            llParams.width = width * 90 / 100;
        } else {
            llParams.width = width * 90 / 100;
        }
        ll_permi.setLayoutParams(llParams);

        TextView tvHeader = (TextView) dialog.findViewById(R.id.tv_header);
        ImageView closeIv = (ImageView) dialog.findViewById(R.id.in_permi_close);
        closeIv.setVisibility(View.VISIBLE);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_permission_msg);
        Button permiBtn = (Button) dialog.findViewById(R.id.btn_permi);
        permiBtn.setVisibility(View.GONE);

        switch (viewStatus) {
            case 1:
                tvHeader.setText(getStr(R.string.type_location));
                tvMsg.setText(getStr(R.string.location_permission_full));
                break;
            case 2:
                tvHeader.setText(getStr(R.string.contacts));
                tvMsg.setText(getStr(R.string.contact_permission_full));
                break;
            case 3:
                tvHeader.setText(getStr(R.string.phone));
                tvMsg.setText(getStr(R.string.phone_permissio_full));
                break;
            case 4:
                tvHeader.setText(getStr(R.string.camera));
                tvMsg.setText(getStr(R.string.camera_permission_full));
                break;
            case 5:
                tvHeader.setText(getStr(R.string.storage));
                tvMsg.setText(getStr(R.string.storage_permission_full));
                break;
        }

        closeIv.setOnClickListener(new View.OnClickListener() {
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
     * Uses the same layout and sizing as permissionFullMsg but with fixed contact-denial texts,
     * and offers nothing beyond closing.
     */
    public void dlgDeny() {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_permission);
        dialog.setCancelable(false);
        LinearLayout ll_permi = (LinearLayout) dialog.findViewById(R.id.ll_permi);
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll_permi.getLayoutParams();
        if (width >= 800 && height <= 1280) {
            llParams.width = width * 80 / 100;
        } else if (width >= 480 && height <= 800) {
            llParams.width = width * 90 / 100;
        } else {
            llParams.width = width * 90 / 100;
        }
        ll_permi.setLayoutParams(llParams);

        TextView tvHeader = (TextView) dialog.findViewById(R.id.tv_header);
        ImageView closeIv = (ImageView) dialog.findViewById(R.id.in_permi_close);
        closeIv.setVisibility(View.VISIBLE);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_permission_msg);
        Button permiBtn = (Button) dialog.findViewById(R.id.btn_permi);
        permiBtn.setVisibility(View.GONE);

        tvHeader.setText(getStr(R.string.deny_contact_title));
        tvMsg.setText(getStr(R.string.deny_contact_msg));

        closeIv.setOnClickListener(new View.OnClickListener() {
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
     * Asks what to do after contacts was refused. Yes skips contacts and continues to
     * KidPermissionsActivity. No requests READ_CONTACTS again under code 101 on the given
     * activity, so the answer returns to onRequestPermissionsResult. The close icon is hidden,
     * which leaves only the two buttons.
     */
    private void showAlertForContacts(final Activity activity) {
        final Dialog dialog = new Dialog(LocalPermissionActivity.this);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_deny_contacts);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button yes = (Button) dialog.findViewById(com.dorlevan.pcontrol.R.id.btn_yes);
        Button no = (Button) dialog.findViewById(com.dorlevan.pcontrol.R.id.btn_no);
        ImageView cancel = (ImageView) dialog.findViewById(com.dorlevan.pcontrol.R.id.close_img);
        cancel.setVisibility(View.GONE);

        yes.setText(getString(com.dorlevan.pcontrol.R.string.yes));
        no.setText(getString(com.dorlevan.pcontrol.R.string.no));
        title.setText(getString(R.string.deny_contact_title));
        msg.setText(Html.fromHtml(getStr(R.string.deny_contact_msg)));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                skippedContacts();
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Skipping contacts leads to the same next screen as granting it.
     */
    private void skippedContacts() {
        goToKidPermissionActivity();
    }

}
