/*
 * Account settings screen whose one action is deleting the parent account. Tapping the delete row
 * opens a confirmation dialog; Yes sends the delete request through UsersTask, which reports back
 * to onTaskComplete. apiSelection records which request is pending so that the reply is routed
 * correctly. A NoContent reply wipes all local state: database tables, the login flag, scheduled
 * jobs, notifications and preferences. It then opens the mode selection screen and closes every
 * activity in the task. prefManager, util, dbHandler, width and height come from BaseActivity.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.Util;

import retrofit2.Call;

public class ParentAccountActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {

    private ApiInterface apiService;
    private Context context;
    /**
     * -1 means no request is pending; API_PARENT_DELETE (119) marks the delete request.
     */
    private final int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;
    private View incPb;
    private RelativeLayout ll_account;
    private LinearLayout llParentDelete;
    private RelativeLayout backButton;
    private TextView titleCenterTv;
    private final int API_PARENT_DELETE = 119;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_account);
        context = this;
        // The REST client carries the stored access token.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        findId();
        setClick();
    }

    private void findId() {
        llParentDelete = findViewById(R.id.ll_parent_delete);
        incPb = findViewById(R.id.inc_pb);
        backButton = findViewById(R.id.back_button);
        titleCenterTv = findViewById(R.id.title_center_tv);
        ll_account = findViewById(R.id.ll_account);
        titleCenterTv.setText("" + getStr(R.string.parent_app_setting));
    }

    private void setClick() {
        llParentDelete.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_parent_delete:
                dlgParentDelete();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    private void dlgParentDelete() {
        final Dialog dialog = new Dialog(context);
        // The window background is transparent, so only the dialog layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_account_delete);
        LinearLayout relativeLayout = dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();

        // The dialog is 85% of the screen width when the width is at least 800 and the height at
        // most 1280, e.g. 800 gives 680. Otherwise it is 90%, e.g. 480 gives 432.
        if (width >= 800 && height <= 1280) {
            LinearLayout.LayoutParams paramsNo = new LinearLayout.LayoutParams(width / 3, height / 18);
            params.width = 85 * width / 100;
        } else if (width >= 480 && height <= 800) {
            params.width = 90 * width / 100;
            LinearLayout.LayoutParams paramsNo = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
        } else {
            LinearLayout.LayoutParams paramsNo = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            params.width = 90 * width / 100;
        }

        relativeLayout.setLayoutParams(params);

        ImageView closeImg = dialog.findViewById(R.id.close_img);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final long mLastClickTime = 0;
        try {
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    SystemClock.elapsedRealtime();
                    // The dialog is dismissed before the request starts, so only the progress view
                    // stays visible.
                    dialog.dismiss();
                    apiDeleteParent();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void apiDeleteParent() {
        // When offline, only a snackbar is shown: no request is sent and apiSelection is left
        // unchanged.
        if (util.isConnectingToInternet()) {
            // Set before the task starts so that onTaskComplete knows this reply belongs to the
            // delete request.
            apiSelection = API_PARENT_DELETE;
            incPb.setVisibility(View.VISIBLE);
            // The client is rebuilt so the request uses the token stored at this moment.
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<NoContent>> call = apiService.parentDelete();
            // This activity is the listener, so the result arrives in onTaskComplete.
            new UsersTask(call, context, this).call();
        } else {
            util.showSnackBottomError(ll_account, context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onTaskComplete(Object responseObject) {
        // The progress view is hidden on every completion, including a null response.
        incPb.setVisibility(View.GONE);
        // A null response leaves all local data in place and the user stays logged in on this
        // screen.
        if (responseObject == null) {
            return;
        }

        if (apiSelection == API_PARENT_DELETE) {
            incPb.setVisibility(View.GONE);
            // Only a NoContent reply triggers the wipe; any other response type is ignored.
            if (responseObject instanceof NoContent) {
                deleteParent();
            }
        }
    }

    public void deleteParent() {
        // clear local data
        dbHandler.clearAllTables();
        // Marks the parent as logged out before the restart.
        prefManager.setLoggedIn(false);

        Intent intent = new Intent(context, SelectModeNewActivity.class);
        // CLEAR_TOP with NEW_TASK, together with finishAffinity below, keeps earlier screens from
        // staying behind mode selection.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Util.sendGoogleEventTracking(this, "PARENT_PROFILE", "PARENT_DELETE");
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        Util.cancelAllJobs(context);
        Notifications.cancelAllNotification(ParentAccountActivity.this);
        // Empties every key the preference editor holds and writes it synchronously with commit,
        // after the logged-out flag was set.
        prefManager.mEditor.clear().commit();

        // Finishes this activity and every activity below it in the task.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation must be set right after the back transition to apply to it.
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();

    }
}
