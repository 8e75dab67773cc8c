/*
 * Mode-selection screen that records whether the device is being set up as the parent side or the
 * child side, then forwards to the matching next screen. onCreate wires the views to one click
 * handler. A parent or child tap stores the choice through prefManager, sends an analytics event
 * and starts LoginParentActivity or UserConsentActivity. The chat and FAQ entries open only when
 * util reports a connection; otherwise a snackbar is shown. The database and preference viewer
 * buttons appear only when Constant.IS_DB_VISIBLE is set.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.db.SharedPrefsActivity;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import okhttp3.OkHttpClient;

public class SelectModeNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chosen mode: -1 until a tap, then 1 for parent or 2 for child; navigateToNextScreen branches
     * on it.
     */
    int select = -1;
    private String TAG = SelectModeNewActivity.class.getSimpleName();
    private Button btSp, btDB;
    private Util util;
    private ScreenDimensions screenDimensions;
    private ProgressBar pbGetKid;
    private LinearLayout llSelection;
    private LinearLayout parentModeLL;
    private LinearLayout childModeLL;
    private boolean getKidForNavigateCheck = false;
    private ImageView iv_faq;
    private ImageView fab;
    /**
     * Time of the last accepted tap on the parent, child, chat or FAQ entry; all four share it, so
     * a tap on any one blocks the others for 2000 ms.
     */
    private long mLastClickTime = 0;
    private OkHttpClient mClient;
    private FrameLayout layoutMain;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mode);
        // An EXIT extra finishes this activity and those below it with the same affinity,
        // returning before init and findId, so no view is wired in that case.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finishAffinity();
            return;
        }
        init();
        findId();

        dbVisibility();
        listeners();

        // The login-as value is reset to 0 each time the screen is created.
        prefManager.setLoginAs(0);
        Util.sendGoogleScreenTracking(this, "SELECT_MODE_SCREEN");

        testImageNotification();
    }

    private void dbVisibility() {
        if (Constant.IS_DB_VISIBLE) {
            btDB.setVisibility(View.VISIBLE);
            btSp.setVisibility(View.VISIBLE);
        } else {
            btDB.setVisibility(View.GONE);
            btSp.setVisibility(View.GONE);
        }
    }

    private void testImageNotification(){
    }

    private void init() {
        screenDimensions = new ScreenDimensions(this);
        util=new Util(this);
        mClient = new OkHttpClient();
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
    }

    private void findId() {
        pbGetKid = findViewById(R.id.pb_get_kids);
        llSelection = findViewById(R.id.ll_selection);
        btDB = findViewById(R.id.bt_db);
        btSp = findViewById(R.id.bt_sp);
        layoutMain = findViewById(R.id.layout_main);
        parentModeLL = findViewById(R.id.parent_mode_ll);
        childModeLL = findViewById(R.id.child_mode_ll);
        fab = findViewById(R.id.fab);
        iv_faq = findViewById(R.id.iv_faq);

    }

    private void listeners() {
        // The two debug buttons skip the double-tap guard in onClick; the other four go through
        // it.
        btDB.setOnClickListener(this);
        btSp.setOnClickListener(this);
        parentModeLL.setOnClickListener(this);
        childModeLL.setOnClickListener(this);
        fab.setOnClickListener(this);
        iv_faq.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_db:
                startActivity(new Intent(this, AndroidDatabaseManager.class));
                break;
            case R.id.bt_sp:
                startActivity(new Intent(this, SharedPrefsActivity.class));
                break;
            case R.id.parent_mode_ll:
                // Double-tap guard: with mLastClickTime at 10000 ms, a tap at 11500 is dropped
                // (1500 < 2000), while one at 12000 passes and becomes the new mark.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                modeParentSelected();
                break;
            case R.id.child_mode_ll:
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                modeKidSelected();
                break;
            case R.id.fab:
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The live-chat page opens only with a connection; otherwise the error snackbar is
                // anchored to the tapped view.
                if (util.isConnectingToInternet())
                    util.openLiveChatUrl(this, "before_payment_mode_selection");
                else
                    util.showSnackBottomError(fab, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                break;
            case R.id.iv_faq:
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    // url_check value 3 is the only extra passed to AgreementActivity here.
                    startActivity(new Intent(this, AgreementActivity.class).putExtra("url_check", 3));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    util.showSnackBottomError(iv_faq, getStr(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void modeKidSelected() {
        Util.sendGoogleEventTracking(this, "SELECT_MODE_SCREEN", "CHILD_SELECT");
        select = 2;
        // The mode is saved before navigating, so the next screen can read it from preferences.
        prefManager.setInitialModeSelected(select);
        navigateToNextScreen();
    }

    private void navigateToNextScreen() {
        Intent intent = null;
        // Parent mode finishes this screen, so back from the login screen does not return here;
        // child mode keeps it on the back stack.
        if (select == 1) {
            intent = new Intent(this, LoginParentActivity.class);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
        } else if (select == 2) {
            intent = new Intent(this, UserConsentActivity.class);

        }

        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }


    private void modeParentSelected() {
        Util.sendGoogleEventTracking(this, "SELECT_MODE_SCREEN", "PARENT_SELECT");
        select = 1;
        prefManager.setInitialModeSelected(select);
        navigateToNextScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also finishes the activities below this one with the same affinity, leaving the app
        // rather than returning to an earlier screen.
        finishAffinity();
    }
}
