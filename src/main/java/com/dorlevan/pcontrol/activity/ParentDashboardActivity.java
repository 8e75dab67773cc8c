package com.dorlevan.pcontrol.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.PurchaseCompleteListener;
import com.dorlevan.pcontrol.fragment.ParentHomeFragment;
import com.dorlevan.pcontrol.fragment.ParentSettingsFragment;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The parent's main screen: a navigation drawer around two pages, the kid list (ParentHomeFragment)
 * and the parent's profile and settings (ParentSettingsFragment). The top bar holds the drawer
 * button, the pending-requests bell and, on the settings page, the profile edit button.
 * Extra "nav_from" = 1 means the parent has just logged in: the kid list is then fetched from the
 * server once.
 */
public class ParentDashboardActivity extends BaseActivity implements View.OnClickListener, PurchaseCompleteListener {

    public static final String TAG = ParentDashboardActivity.class.getSimpleName();
    private static final int REQUEST_RESET_ADVANCE = 559;
    private static final int REQUEST_PERMISSIONS = 100;
    private static final int REQUEST_ADD_KID = 31;

    /** Progress view shared with the hosted fragments. */
    public View incPb;
    /** Top-bar button that opens ParentProfileActivity; ParentSettingsFragment sets its listener. */
    public static View parentProfileEdit;

    private DrawerLayout drawerLayout;
    private TextView tvTitle, tvBellCount, tvNavName, tvNavEmail;
    private ImageView ivBell, ivNavImg;
    private ParentHomeFragment homeFragment;
    private ParentSettingsFragment settingsFragment;
    private boolean isSettingsShown;
    private boolean isLoginRefreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_dashboard_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        prefManager.setLoginAs(1);
        drawerLayout = findViewById(R.id.dash_drawer);
        incPb = findViewById(R.id.inc_pb);
        parentProfileEdit = findViewById(R.id.parent_profile_edit);
        tvTitle = findViewById(R.id.dash_title);
        tvBellCount = findViewById(R.id.dash_bell_count);
        ivBell = findViewById(R.id.dash_bell);
        tvNavName = findViewById(R.id.dash_nav_name);
        tvNavEmail = findViewById(R.id.dash_nav_email);
        ivNavImg = findViewById(R.id.dash_nav_img);
        findViewById(R.id.dash_menu).setOnClickListener(this);
        ivBell.setOnClickListener(this);
        findViewById(R.id.dash_nav_home).setOnClickListener(this);
        findViewById(R.id.dash_nav_add_kid).setOnClickListener(this);
        findViewById(R.id.dash_nav_settings).setOnClickListener(this);
        findViewById(R.id.dash_nav_logout).setOnClickListener(this);

        if (savedInstanceState == null) {
            homeFragment = new ParentHomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dash_container, homeFragment, ParentHomeFragment.TAG).commit();
            isLoginRefreshPending = getIntent().getIntExtra("nav_from", 0) == 1;
        } else {
            homeFragment = (ParentHomeFragment) getSupportFragmentManager().findFragmentByTag(ParentHomeFragment.TAG);
            settingsFragment = (ParentSettingsFragment) getSupportFragmentManager().findFragmentByTag(ParentSettingsFragment.TAG);
            isSettingsShown = settingsFragment != null && !settingsFragment.isHidden();
        }
        updatePage();
        navDrawerSetUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navDrawerSetUp();
        refreshBellIcon(false);
    }

    @Override
    protected void onDestroy() {
        if (parentProfileEdit == findViewById(R.id.parent_profile_edit)) {
            parentProfileEdit = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // After a fresh login the list is pulled from the server once, the same way a parent's
        // own refresh does (request 559 with RESULT_OK).
        if (isLoginRefreshPending && homeFragment != null && homeFragment.getView() != null) {
            isLoginRefreshPending = false;
            if (util.isConnectingToInternet()) {
                incPb.setVisibility(View.VISIBLE);
                homeFragment.onActivityResult(REQUEST_RESET_ADVANCE, RESULT_OK, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dash_menu:
                drawerLayout.openDrawer(GravityCompat.START, false);
                break;
            case R.id.dash_bell:
                startActivity(new Intent(this, AlertActivity.class).putExtra("extra_alert_type", 0));
                break;
            case R.id.dash_nav_home:
                drawerLayout.closeDrawer(GravityCompat.START, false);
                showSettings(false);
                break;
            case R.id.dash_nav_settings:
                drawerLayout.closeDrawer(GravityCompat.START, false);
                showSettings(true);
                break;
            case R.id.dash_nav_add_kid:
                drawerLayout.closeDrawer(GravityCompat.START, false);
                startActivityForResult(new Intent(this, KidsAddActivity.class).putExtra("select_mode", 1)
                        .putExtra("from_par_dash", true), REQUEST_ADD_KID);
                break;
            case R.id.dash_nav_logout:
                drawerLayout.closeDrawer(GravityCompat.START, false);
                confirmLogout();
                break;
        }
    }

    /** Shows the settings page (true) or the kid list (false); the settings page is made on first use. */
    private void showSettings(boolean settings) {
        isSettingsShown = settings;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (settings) {
            if (settingsFragment == null) {
                settingsFragment = new ParentSettingsFragment();
                ft.add(R.id.dash_container, settingsFragment, ParentSettingsFragment.TAG);
            } else {
                ft.show(settingsFragment);
            }
            ft.hide(homeFragment);
        } else {
            if (settingsFragment != null) {
                ft.hide(settingsFragment);
            }
            ft.show(homeFragment);
        }
        ft.commit();
        updatePage();
    }

    private void updatePage() {
        tvTitle.setText(isSettingsShown ? getStr(R.string.dash_settings) : getStr(R.string.dash_kids));
        parentProfileEdit.setVisibility(isSettingsShown ? View.VISIBLE : View.GONE);
    }

    /** Shows the number of the parent's kids above the list. */
    public void setKidCount() {
        int count = dbHandler.getKids(parentServerId).size();
        TextView tvKidCount = findViewById(R.id.tv_add_kid);
        if (tvKidCount != null) {
            tvKidCount.setText(getString(R.string.dash_kid_count, count));
        }
    }

    /**
     * Counts the kids' pending requests into the bell badge; with animate, a bell that has
     * requests wiggles.
     */
    public void refreshBellIcon(boolean animate) {
        int count = 0;
        ArrayList<Kid> kids = dbHandler.getKids(parentServerId);
        for (Kid kid : kids) {
            if (kid.getPendingRequestsCount() != null) {
                count += kid.getPendingRequestsCount();
            }
        }
        if (count > 0) {
            tvBellCount.setText(String.valueOf(count));
            tvBellCount.setVisibility(View.VISIBLE);
            if (animate) {
                ivBell.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wiggle));
            }
        } else {
            tvBellCount.setVisibility(View.GONE);
        }
    }

    /** Fills the drawer header with the logged parent's name, email and picture. */
    public void navDrawerSetUp() {
        ParentProfileGet parent = dbHandler.getparentInfo(parentServerId);
        String email = prefManager.getLoginEmail();
        String name = "";
        if (parent != null) {
            name = (parent.getFirstName() != null ? parent.getFirstName() : "")
                    + (parent.getLastName() != null ? " " + parent.getLastName() : "");
            if (parent.getEmail() != null && !parent.getEmail().isEmpty()) {
                email = parent.getEmail();
            }
            if (parent.getPicture() != null && !parent.getPicture().isEmpty()) {
                Glide.with(this).load(parent.getPicture()).error(R.drawable.parent).placeholder(R.drawable.parent)
                        .transform(new Util.CircleTransform(this, 2)).into(ivNavImg);
            }
        }
        tvNavName.setText(name.trim());
        tvNavEmail.setText(email != null ? email : "");
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle(getStr(R.string.alert))
                .setMessage(getStr(R.string.log_quit_assign))
                .setPositiveButton(getStr(R.string.logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                })
                .setNegativeButton(getStr(R.string.cancel), null)
                .show();
    }

    /** Logs this device out on the server, wipes the local session and returns to mode selection. */
    private void logOut() {
        Call<ApiResponse<NoContent>> call = ApiClient.getClient(prefManager.getAccessToken())
                .create(ApiInterface.class).logoutServer(prefManager.getDeviceid());
        new UsersTask(call, this, new AsyncCompleteListener() {
            @Override
            public void onTaskComplete(Object result) {
            }
        }).call();
        Util.sendGoogleEventTracking(this, "PARENT_DASHBOARD_SCREEN", "PARENT_LOGOUT");
        dbHandler.clearTablesExceptSplash();
        prefManager.setLoggedIn(false);
        Util.cancelAllJobs(this);
        Notifications.cancelAllNotification(this);
        prefManager.mEditor.clear().commit();
        startActivity(new Intent(this, SelectModeNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finishAffinity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ParentSettingsFragment starts the advance password reset on this activity; the kid list
        // reloads from the server after it.
        if (requestCode == REQUEST_RESET_ADVANCE && homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ParentSettingsFragment asks for the photo permissions through this activity.
        if (requestCode == REQUEST_PERMISSIONS && settingsFragment != null) {
            settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPurchaseCompleted() {
        if (homeFragment != null) {
            homeFragment.onPurchaseCompleted();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        } else if (isSettingsShown) {
            showSettings(false);
        } else {
            super.onBackPressed();
        }
    }
}
