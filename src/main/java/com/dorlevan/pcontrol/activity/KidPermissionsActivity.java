/*
 * Walks a child's device through a fixed series of permissions: usage access, drawing over other
 * apps, device admin, a vendor autostart screen where one exists, the AppDetectService
 * accessibility service, and Do Not Disturb access. Each onResume runs kidPermission, which checks
 * these in order, stops at the first one that is missing, shows only that step's button and blinks
 * its row, and plays a success animation on the rows already granted. Each button opens the
 * matching system settings screen; when the user comes back, onResume runs the whole check again.
 * Once every required step passes (Do Not Disturb may be granted or skipped instead), nextStep and
 * accessCall choose the next screen from the stored preferences. The steps share the
 * permissionStatus, enabled, dndPermissionSkipped and mLastClickTime fields, and the back button
 * offers a logout through the NavigationAction yes/no callbacks.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.enums.IAutoStartManager;
import com.dorlevan.pcontrol.enums.PermissionStatus;
import com.dorlevan.pcontrol.receiver.DeviceAdminSample;
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
import com.dorlevan.pcontrol.services.AppDetectService;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.AutoStartPermissionChecker;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.Util;

/**
 * Acts as the click listener for every step button and as the NavigationAction target for the
 * logout dialog opened by onBackPressed.
 */
public class KidPermissionsActivity extends BaseActivity implements View.OnClickListener, NavigationAction {

    private static final String TAG = KidPermissionsActivity.class.getSimpleName();
    /**
     * Each check in kidPermission makes the button for the missing permission visible and hides
     * the other step buttons, so the user normally sees one action at a time.
     */
    private Button continueBtn, overlapBtn, adminBtn, accessBtn, dndBtn, autostartBtn;
    private Context context;
    /**
     * Holds the elapsedRealtime of the last accepted tap and is shared by the debounced buttons.
     * For example, a tap at 10000 ms followed by one at 11500 ms gives 1500 < 2000, so the second
     * tap is ignored; a tap at 12100 ms is accepted.
     */
    private long mLastClickTime = 0;
    private RelativeLayout backButton;
    private TextView titleCenterTxt;
    private ImageView appUsageImg, appTopImg, appAdminImg, appAccessImg, dndImg, autostartImg;
    /**
     * Each row has a static icon and an animated check icon. Success hides the static one, shows
     * the animated one and starts its Animatable drawable.
     */
    private ImageView appUsageImgAnim, appTopImgAnim, appAdminImgAnim, appAccessImgAnim, dndImgAnim, autostartImgAnim, ivDNDSkipped;
    private LinearLayout appUasgeLL, appTopLL, adminLL, accessLL, dndLL, autostartLL, llBtnDnd;
    private View viewAutostart, viewDND;
    private NavigationAlert navigationAlert;
    private PermissionStatus permissionStatus;
    /**
     * Cached result of the accessibility-service check. successAnim and kidPermission refresh it,
     * and nextStep only reads it, so it has to be refreshed before nextStep runs.
     */
    boolean enabled;
    TextView tv_access_perms, tv_dnd_perms, tv_autostart_perms;
    private int checkValue = 0;
    /**
     * The value 1 means the user confirmed skipping Do Not Disturb access, and any other value
     * means the step was not skipped. It is loaded from prefManager in onCreate and saved by
     * skippedDND.
     */
    private int dndPermissionSkipped = 0;
    private ImageView ivSkipDND;
    private Button btSkipDnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_setup);
        context = this;
        // Looks up every view and registers the listeners. It must run first, because all the view
        // fields are null until then.
        findId();
        // Loaded here, before the first onResume, because kidPermission and successAnim read it to
        // choose between the skipped icon and the missing-permission icon.
        dndPermissionSkipped = prefManager.getSkipDnd();
        // Setting All makes blinkAnim take its All branch, which starts the blink on the usage,
        // accessibility, admin and overlay rows.
        permissionStatus = PermissionStatus.All;
        blinkAnim();
        titleCenterTxt.setText(getText(R.string.app_name));

        Util.sendGoogleScreenTracking(this, "MAIN_PERMISSION_SCREEN");

    }

    private void findId() {

        appUsageImg = findViewById(R.id.appUsageImg);
        appTopImg = findViewById(R.id.appTopImg);
        appAdminImg = findViewById(R.id.appAdminImg);
        appAccessImg = findViewById(R.id.appAccessImg);
        dndImg = findViewById(R.id.dndImg);
        autostartImg = findViewById(R.id.autostartImg);
        continueBtn = findViewById(R.id.continueBtn);
        overlapBtn = findViewById(R.id.overlapBtn);
        backButton = findViewById(R.id.back_button);
        titleCenterTxt = findViewById(R.id.title_center_tv);
        adminBtn = findViewById(R.id.adminBtn);
        appUasgeLL = findViewById(R.id.appUasgeLL);
        appTopLL = findViewById(R.id.appTopLL);
        adminLL = findViewById(R.id.adminLL);
        accessLL = findViewById(R.id.access_ll);
        dndLL = findViewById(R.id.dnd_ll);
        autostartLL = findViewById(R.id.autostart_ll);
        accessBtn = findViewById(R.id.accessBtn);
        dndBtn = findViewById(R.id.dndBtn);
        autostartBtn = findViewById(R.id.autostartBtn);
        appUsageImgAnim = findViewById(R.id.appUsageImgAnim);
        appTopImgAnim = findViewById(R.id.appTopImgAnim);
        appAdminImgAnim = findViewById(R.id.appAdminImgAnim);
        appAccessImgAnim = findViewById(R.id.appAccessImgAnim);
        dndImgAnim = findViewById(R.id.dndImgAnim);
        ivDNDSkipped = findViewById(R.id.iv_dnd_skipped);
        autostartImgAnim = findViewById(R.id.autostartImgAnim);
        viewAutostart = findViewById(R.id.view_autostart);
        viewDND = findViewById(R.id.view_dnd);

        // Each step button routes to this activity's onClick, which dispatches on the view id.
        continueBtn.setOnClickListener(this);
        overlapBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        adminBtn.setOnClickListener(this);
        accessBtn.setOnClickListener(this);
        dndBtn.setOnClickListener(this);
        autostartBtn.setOnClickListener(this);

        tv_access_perms = findViewById(R.id.access_text);
        tv_dnd_perms = findViewById(R.id.dnd_text);

        // The message strings are passed through Html.fromHtml so that markup inside the string
        // resources is shown as formatted text.
        tv_access_perms.setText(Html.fromHtml(getStr(R.string.access_permission_msg)));
        tv_dnd_perms.setText(Html.fromHtml(getStr(R.string.dnd_permission_msg)));


        ivSkipDND = findViewById(R.id.iv_skip_dnd);
        llBtnDnd = findViewById(R.id.ll_btn_dnd);
        btSkipDnd = findViewById(R.id.bt_skip_dnd);

        ivSkipDND.setOnClickListener(this);
        btSkipDnd.setOnClickListener(this);

        setUi();
    }

    private void setUi() {

        double v = width / 1.15;
        int h = height / 16;
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams((int) v, h);


    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. Permissions are granted in other apps' settings screens, so
        // every return to this activity has to re-check them.
        kidPermission();
        super.onResume();
    }

    //stop the blink and play the success animation
    private void successAnimForAutoStart() {
        // Same swap as in successAnim, but for the autostart row, which successAnim does not
        // handle.
        autostartImg.setVisibility(View.GONE);
        autostartImgAnim.setVisibility(View.VISIBLE);
        ((Animatable) autostartImgAnim.getDrawable()).start();
        panicStopBlinkAnimation(autostartLL);
    }

    //stop the blink and play the success animation for every granted permission
    private void successAnim() {
        // Unlike kidPermission, each check here stands on its own and does not stop at the first
        // missing permission. Every granted row gets its check animation whatever the order, and
        // each check is gated by its API level: 21 for usage access, 23 for overlay and Do Not
        // Disturb.
        if (Build.VERSION.SDK_INT >= 21) {
            if (util.usageAccessGranted(context)) {
                appUsageImg.setVisibility(View.GONE);
                appUsageImgAnim.setVisibility(View.VISIBLE);
                ((Animatable) appUsageImgAnim.getDrawable()).start();
                panicStopBlinkAnimation(appUasgeLL);
            }
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(context)) {
                appTopImg.setVisibility(View.GONE);
                appTopImgAnim.setVisibility(View.VISIBLE);
                ((Animatable) appTopImgAnim.getDrawable()).start();
                panicStopBlinkAnimation(appTopLL);
            }
        }
        if (mDPM.isAdminActive(mAdminName)) {
            appAdminImg.setVisibility(View.GONE);
            appAdminImgAnim.setVisibility(View.VISIBLE);
            ((Animatable) appAdminImgAnim.getDrawable()).start();
            panicStopBlinkAnimation(adminLL);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (Util.isDNDPermissionEnabled(context)) {
                dndImg.setVisibility(View.GONE);
                dndImgAnim.setVisibility(View.VISIBLE);
                ((Animatable) dndImgAnim.getDrawable()).start();
                panicStopBlinkAnimation(dndLL);
            } else {
                // When Do Not Disturb access is missing but the user confirmed the skip, the row
                // shows the skipped icon instead of the check, and its blink is stopped as for a
                // granted row.
                if (dndPermissionSkipped == 1) {
                    dndImg.setVisibility(View.GONE);
                    dndImgAnim.setVisibility(View.GONE);
                    ivDNDSkipped.setVisibility(View.VISIBLE);
                    ((Animatable) ivDNDSkipped.getDrawable()).start();
                    panicStopBlinkAnimation(dndLL);
                }
            }
        }

        // Besides animating the row, this refreshes the cached enabled flag that nextStep later
        // reads.
        enabled = Util.isAccessibilityServiceEnabled(context, AppDetectService.class);
        if (enabled) {
            appAccessImg.setVisibility(View.GONE);
            appAccessImgAnim.setVisibility(View.VISIBLE);
            ((Animatable) appAccessImgAnim.getDrawable()).start();
            panicStopBlinkAnimation(accessLL);
        }

    }

    // blink animation for not allow any permission
    private void blinkAnim() {

        // Called only from onCreate, right after permissionStatus is set to All, so in this
        // activity only the All branch runs from here.
        switch (permissionStatus) {
            case UsageAccess:
                panicStopBlinkAnimation(appUasgeLL);
                successAnim();
                break;
            case Overlay:
                panicStopBlinkAnimation(appUasgeLL);
                panicStopBlinkAnimation(appTopLL);
                successAnim();
                break;
            case Admin:
                panicStopBlinkAnimation(appUasgeLL);
                panicStopBlinkAnimation(appTopLL);
                panicStopBlinkAnimation(adminLL);
                successAnim();
                break;
            case Accessibility:
                successAnim();
                break;
            case All:
                panicBlinkAnimation(appUasgeLL);
                panicBlinkAnimation(accessLL);
                panicBlinkAnimation(adminLL);
                panicBlinkAnimation(appTopLL);
                break;
            default:
                break;
        }
    }

    /**
     * An ordered gate. Each step either shows its own button, blinks its row and returns, or
     * records its status, animates success and falls through to the next step. For example, on API
     * 26 with usage access granted but no overlay permission, the first block sets UsageAccess,
     * the overlay block shows overlapBtn and returns, and the admin check is never reached.
     */
    private void kidPermission() {
        // Its result is ignored here: this first call only fixes the visibility of the autostart
        // row and its separator. A later step that finds a missing permission hides autostartBtn
        // again, and the result is honoured by the second call after the admin step.
        autostartPermissionCheck();
        if (Build.VERSION.SDK_INT >= 21) {
            if (!util.usageAccessGranted(context)) {
                setVisibility(View.VISIBLE, continueBtn, appUsageImg);
                setVisibility(View.GONE, autostartBtn, accessBtn, adminBtn, overlapBtn, appUsageImgAnim);
                panicBlinkAnimation(appUasgeLL);
                return;
            } else {
                setVisibility(View.VISIBLE, adminBtn);
                setVisibility(View.GONE, accessBtn, continueBtn, overlapBtn);
                permissionStatus = PermissionStatus.UsageAccess;
                successAnim();
            }
        } else {
            // Below API 21 there is no usage-access setting, so its row is hidden and the flow
            // goes on to the overlay step.
            setVisibility(View.VISIBLE, adminBtn);
            setVisibility(View.GONE, accessBtn, continueBtn, overlapBtn, appUasgeLL);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                setVisibility(View.VISIBLE, overlapBtn, appTopImg);
                setVisibility(View.GONE, autostartBtn, accessBtn, adminBtn, continueBtn, appTopImgAnim);
                panicBlinkAnimation(appTopLL);
                return;
            } else {
                setVisibility(View.VISIBLE, adminBtn);
                setVisibility(View.GONE, accessBtn, continueBtn, overlapBtn);
                permissionStatus = PermissionStatus.Overlay;
                successAnim();
            }
        } else {
            // Below API 23 overlay permission is not needed, so the overlay row is hidden.
            setVisibility(View.VISIBLE, adminBtn);
            setVisibility(View.GONE, autostartBtn, accessBtn, continueBtn, overlapBtn, appTopLL);
        }

        if (!mDPM.isAdminActive(mAdminName)) {
            setVisibility(View.VISIBLE, adminBtn, appAdminImg);
            setVisibility(View.GONE, autostartBtn, overlapBtn, accessBtn, continueBtn, appAdminImgAnim);
            //for dnd
            checkForDND();
            panicBlinkAnimation(adminLL);
            return;
        } else {
            setVisibility(View.VISIBLE, appAccessImg);
            setVisibility(View.GONE, autostartBtn, accessBtn, adminBtn, continueBtn, overlapBtn);
            permissionStatus = PermissionStatus.Admin;
            successAnim();
        }

        // Returns false only when the vendor reports the autostart state as DENY. A missing
        // autostart screen or an UNKNOWN state lets the flow continue.
        if (!autostartPermissionCheck()) {
            return;
        }

        // Refreshed here because nextStep, reached below, relies on this value.
        enabled = Util.isAccessibilityServiceEnabled(context, AppDetectService.class);
        if (!enabled) {
            setVisibility(View.VISIBLE, accessBtn, appAccessImg);
            setVisibility(View.GONE, overlapBtn, adminBtn, continueBtn, appAccessImgAnim);

            panicBlinkAnimation(accessLL);
            return;
        } else {
            setVisibility(View.VISIBLE, llBtnDnd);
        }

        // dndPermissionCheck returns false whenever DND access is missing, even if it was skipped.
        // A skip (value 1) still lets setup finish; otherwise the user stays on this screen, with
        // the Do Not Disturb prompt on top until it is told to stop asking.
        if (!dndPermissionCheck()) {
            if(dndPermissionSkipped == 1){
                nextStep();
            } else if (!prefManager.getDNDAsk()) {
                // While prefManager.getDNDAsk() returns false, DontDisturbActivity is opened again
                // on every resume that reaches this point.
                startActivity(new Intent(context, DontDisturbActivity.class));
            }

            return;
        }
        // Reached only when every check above passed, including Do Not Disturb being granted or
        // not applicable.
        nextStep();
    }

    /**
     * Hides the DND row on devices below API 23
     */
    private void checkForDND() {
        // Do Not Disturb access exists only from API 23, so older devices never see the row or its
        // separator.
        if (Build.VERSION.SDK_INT < 23) {
            setVisibility(View.GONE, dndLL, viewDND);
        }

    }

    /**
     * Returns false only on API 23 or higher when access is not granted; a skip changes the icon
     * but not the result. It returns true when access is granted, or on older devices, where the
     * row is hidden.
     */
    private boolean dndPermissionCheck() {
        boolean valid = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Util.isDNDPermissionEnabled(context)) {

                if(dndPermissionSkipped == 1){
                    setVisibility(View.VISIBLE, llBtnDnd, ivDNDSkipped);
                }else{
                    setVisibility(View.VISIBLE, llBtnDnd, dndImg);
                }

                // This hides appAccessImgAnim, so checkForAccessibility right after it restores
                // the right accessibility icon.
                setVisibility(View.GONE, autostartBtn, accessBtn,
                        overlapBtn, adminBtn, continueBtn, appAccessImgAnim);
                //check for adding accessiblity
                checkForAccessibility();
                panicBlinkAnimation(dndLL);
                return valid = false;
            } else {
                setVisibility(View.VISIBLE, autostartBtn);
                setVisibility(View.GONE, llBtnDnd, adminBtn, continueBtn, overlapBtn);
                permissionStatus = PermissionStatus.DND;
                successAnim();
            }
        } else {
            setVisibility(View.VISIBLE, autostartBtn);
            setVisibility(View.GONE, llBtnDnd, continueBtn, overlapBtn, dndLL);
        }
        return valid;
    }

    private boolean autostartPermissionCheck() {
        // A null intent means Util found no autostart screen for this device. The row and
        // separator are then hidden and the check passes.
        Intent intent = Util.isAutoStartIntentAvailable(context);
        boolean valid = true;
        if (intent == null) {
            setVisibility(View.VISIBLE, accessBtn);
            setVisibility(View.GONE, autostartBtn, llBtnDnd, continueBtn, overlapBtn, autostartLL);
            viewAutostart.setVisibility(View.GONE);
        } else {
            viewAutostart.setVisibility(View.VISIBLE);
            IAutoStartManager.AutoStartState state1 = AutoStartPermissionChecker.getChecker(context).getState();
            switch (state1) {
                // An unknown state is treated like a device without the feature: the row is hidden
                // and the check passes.
                case UNKNOWN:
                    setVisibility(View.VISIBLE, accessBtn);
                    setVisibility(View.GONE, autostartBtn, llBtnDnd, continueBtn, overlapBtn, autostartLL);
                    viewAutostart.setVisibility(View.GONE);
                    break;
                case ALLOW:
                    setVisibility(View.VISIBLE, accessBtn);
                    setVisibility(View.GONE, autostartBtn, llBtnDnd, adminBtn, continueBtn, overlapBtn);
                    permissionStatus = PermissionStatus.AutoStart;
                    successAnimForAutoStart();
                    break;
                case DENY:
                    setVisibility(View.VISIBLE, autostartBtn, autostartImg);
                    setVisibility(View.GONE, llBtnDnd, accessBtn,
                            overlapBtn, adminBtn, continueBtn, appAccessImgAnim);
                    //check for adding accessiblity
                    checkForAccessibility();
                    panicBlinkAnimation(autostartLL);
                    // Assigns false and returns it, so the caller stops its flow at the autostart
                    // step.
                    return valid = false;
            }
        }
        return valid;
    }

    /**
     * Shows either the animated check or the static icon for the accessibility row, depending on
     * the current service state. The autostart and Do Not Disturb branches call it after hiding
     * appAccessImgAnim.
     */
    private void checkForAccessibility() {
        if (Util.isAccessibilityServiceEnabled(context, AppDetectService.class)) {
            setVisibility(View.VISIBLE, appAccessImgAnim);
        } else {
            setVisibility(View.VISIBLE, appAccessImg);
        }
    }

    /**
     * Proceeds to accessCall only when the core permissions hold. On API 21 to 22 that means usage
     * access, device admin and the cached enabled flag; on API 23 and above overlay permission is
     * also required; below API 21 only admin and enabled count. Autostart and Do Not Disturb are
     * not checked here, so callers must check them first.
     */
    public void nextStep() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (util.usageAccessGranted(context)) {
                if (mDPM.isAdminActive(mAdminName)) {
                    if (enabled) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (util.usageAccessGranted(context)) {
                                if (enabled) {
                                    if (Settings.canDrawOverlays(context)) {
                                        if (mDPM.isAdminActive(mAdminName)) {
                                            if (enabled) {
                                                accessCall();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            accessCall();
                        }

                    }
                }
            }
        } else {
            if (mDPM.isAdminActive(mAdminName)) {
                if (enabled) {
                    accessCall();
                }
            }
        }
    }

    /**
     * Maps 1 to the continue (usage access) button, 2 to overlay, 3 to admin and 4 to
     * accessibility, showing that one and hiding the other three. Any other value changes nothing,
     * and the Do Not Disturb and autostart buttons are not touched.
     */
    public void checkBtn(int count) {
        switch (count) {
            case 1:
                continueBtn.setVisibility(View.VISIBLE);
                overlapBtn.setVisibility(View.GONE);
                adminBtn.setVisibility(View.GONE);
                accessBtn.setVisibility(View.GONE);
                break;
            case 2:
                continueBtn.setVisibility(View.GONE);
                overlapBtn.setVisibility(View.VISIBLE);
                adminBtn.setVisibility(View.GONE);
                accessBtn.setVisibility(View.GONE);
                break;
            case 3:
                continueBtn.setVisibility(View.GONE);
                overlapBtn.setVisibility(View.GONE);
                adminBtn.setVisibility(View.VISIBLE);
                accessBtn.setVisibility(View.GONE);
                break;
            case 4:
                continueBtn.setVisibility(View.GONE);
                overlapBtn.setVisibility(View.GONE);
                adminBtn.setVisibility(View.GONE);
                accessBtn.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * If overlay permission is already granted and setup is recorded as done, the user goes
     * straight to KidSelectionActivity; otherwise the overlay settings screen is opened. It does
     * nothing below API 23.
     */
    private void DrawOverlays() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                if (Settings.canDrawOverlays(context)) {
                    if (prefManager.getSetupDone()) {
                        startActivity(new Intent(context, KidSelectionActivity.class));
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        finish();
                    }
                } else {
                    overlap_permission();
                }
            } catch (Exception e) {
                Log.e(TAG, "Overlay permission step failed", e);
            }

        }

    }

    @Override
    public void onClick(View view) {
        // Every case except overlapBtn and back_button uses the 2000 ms debounce. Because
        // mLastClickTime is shared, a tap on one button also blocks a tap on a different button
        // for two seconds.
        switch (view.getId()) {
            case R.id.continueBtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                app_usage();
                break;
            case R.id.overlapBtn:
                DrawOverlays();
                canDrawOverlays(context);
                break;
            case R.id.adminBtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                deviceAdmin();
                break;

            case R.id.autostartBtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkAutostart();
                break;
            case R.id.accessBtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkAccess();
                break;
            case R.id.dndBtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                checkDND();
                break;
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.iv_skip_dnd:
            case R.id.bt_skip_dnd:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                skipDND();
                break;
        }
    }

    /**
     * The skip is recorded only if the user confirms it in the dialog.
     */
    private void skipDND() {
        showAlertForSkipDND();
    }

    private void showAlertForSkipDND() {
        final Dialog dialog = new Dialog(this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_primary);
        // Not cancelable, so back or an outside touch cannot dismiss it; only the yes button or
        // the close icon closes it.
        dialog.setCancelable(false);
        final TextView titleTxt = dialog.findViewById(R.id.title);
        final TextView msgTxt = dialog.findViewById(R.id.tv_msg);
        final Button yesBtn = dialog.findViewById(R.id.btn_yes);
        final ImageView closeImg = dialog.findViewById(R.id.close_img);
        closeImg.setVisibility(View.VISIBLE);
        titleTxt.setText(getString(R.string.warning));
        msgTxt.setText(getString(R.string.dnd_skip_alert));

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skippedDND();
                dialog.dismiss();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Saving 1 through prefManager lets the skip survive restarts, because onCreate reads it back.
     * successAnim then swaps the row to the skipped icon and refreshes enabled before nextStep
     * reads it.
     */
    private void skippedDND() {
        setVisibility(View.VISIBLE, llBtnDnd);
        permissionStatus = PermissionStatus.DND;
        dndPermissionSkipped = 1;
        prefManager.setSkipDnd(dndPermissionSkipped);
        successAnim();
        nextStep();
    }

    /**
     * Opens the accessibility settings (request code 101) and a guide activity on top of them. It
     * does nothing if the setting is already on, and progress is picked up when onResume re-runs
     * kidPermission.
     */
    private void checkAccess() {
        if (!util.isAccessibilitySettingsOn(context)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(intent, 101);
            startActivity(new Intent(context, PermissionAccessGifActivity.class));
        }
    }

    /**
     * Opens the Do Not Disturb access settings with request code 104, only on API 23 or higher and
     * only while access is missing. A launch failure is printed instead of crashing.
     */
    private void checkDND() {
        if (!Util.isDNDPermissionEnabled(context)) {

            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d(TAG, "Intent available to handle action");
                    startActivityForResult(intent, 104);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launches the vendor autostart screen from Util with request code 105. If that intent cannot
     * be started, the exception is printed and the tap does nothing.
     */
    private void checkAutostart() {
        Intent intent = Util.isAutoStartIntentAvailable(context);
        if (intent != null) {
            try {
                startActivityForResult(intent, 105);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens usage-access settings with request code 103 and a guide activity on top of them. It
     * does nothing below API 21 or when access is already granted.
     */
    private void app_usage() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (!util.usageAccessGranted(context)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 103);
                startActivity(new Intent(context, PermissionGifActivity.class));
            }
        }
    }


    /**
     * The package: URI opens the overlay settings directly at this app's own toggle. The request
     * code is 102.
     */
    private void overlap_permission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // When the access-pass flag is set, finishAffinity closes every activity in the task.
        // Otherwise a NavigationAlert asks whether to log out, and the answer comes back through
        // yes or no.
        if (prefManager.getAccessPassTrue()) {
            finishAffinity();
        } else {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.logout_before_assign));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();

        }
    }

    /**
     * Clears every preference, using commit so the clear is written before the next screen reads
     * it, and empties the database tables except the splash data. It then restarts at mode
     * selection, and finishAffinity keeps back from returning to this setup.
     */
    private void goBack() {
        prefManager.mEditor.clear().commit();
        dbHandler.clearTablesExceptSplash();
        navigationAlert.dismissDialog();
        startActivity(new Intent(this, SelectModeNewActivity.class));
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finishAffinity();

    }

    @Override
    public void yes() {
        if (Util.isKidReachedKidDashboard(this)) {
            finish();
        } else {
            (new LogoutBeforeAssign(this, new AsyncCompleteListener() {
                @Override
                public void onTaskComplete(Object result) {

                }
            })).execute();

            navigationAlert.dismissDialog();
            goBack();
        }
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }

    //this method is used for overlay permission
    public static boolean canDrawOverlays(Context context) {
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                return false;
            }

            int LAYOUT_FLAG;
            // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on;
            // TYPE_SYSTEM_ALERT is used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0,
                    0,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);

            View mView = new View(context);
            mView.setLayoutParams(params);
            manager.addView(mView, params);
            manager.removeView(mView);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the accessibility row as done, then routes the user. If logged in with isLoginAs() ==
     * 2, a missing advance password leads to AdvancePassParentActivity with ADVANCE_SET_KID 0, and
     * otherwise to the kid dashboard with kid_assign. For any other login state, a missing advance
     * password leads to the same password screen, no added kid leads to KidsAddActivity in
     * first-time mode, and otherwise to KidSelectionActivity. Every branch finishes this activity.
     */
    public void accessCall() {

        appAccessImg.setVisibility(View.GONE);
        appAccessImgAnim.setVisibility(View.VISIBLE);
        ((Animatable) appAccessImgAnim.getDrawable()).start();
        if (prefManager.isLoggedIn() && prefManager.isLoginAs() == 2) {
            if (!prefManager.getAdvanceTrue()) {
                startActivity(new Intent(context, AdvancePassParentActivity.class).putExtra(Constant.ADVANCE_SET_KID, 0));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();

            } else {
                startActivity(Util.returnIntent(this, KidDashboardActivity.class).putExtra("kid_assign", true));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }

        } else {

            if (!prefManager.getAdvanceTrue()) {
                startActivity(new Intent(context, AdvancePassParentActivity.class).putExtra(Constant.ADVANCE_SET_KID, 0));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();

            } else {
                if (!prefManager.isKidAlreadyAdded()) {
                    startActivity(new Intent(this, KidsAddActivity.class).putExtra("select_mode", 2)
                            .putExtra("is_first_time_mode", true));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                } else {
                    startActivity(new Intent(context, KidSelectionActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }

            }
        }
    }

    //for device admistrator
    public void deviceAdmin() {
        // Sets mDPM and mAdminName again so the admin check and the request below both use the
        // DeviceAdminSample receiver.
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(this, DeviceAdminSample.class);
        if (!mDPM.isAdminActive(mAdminName)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    "" + getString(R.string.additional_text_explanation));
            // Opens the system device-admin activation screen with the explanation text and
            // request code 100. The result is seen on the next onResume through kidPermission.
            startActivityForResult(intent, 100);
        }
    }


    private void panicBlinkAnimation(LinearLayout text) {
    }

    private void panicStopBlinkAnimation(LinearLayout text) {
    }

}
