package com.dorlevan.pcontrol.rest;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.AdvancePassActivity;
import com.dorlevan.pcontrol.activity.ExternalSignUpActivity;
import com.dorlevan.pcontrol.activity.KidsAddActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PaymentAfterRegisterActivity;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.LoginType;
import com.dorlevan.pcontrol.model.ExternalUserEditorViewModel;
import com.dorlevan.pcontrol.model.ExternalUserTokenEditorViewModel;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.Profile;
import com.dorlevan.pcontrol.model.Result;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Parent login with a Google or Facebook account. execute() takes the Facebook "me" JSONObject,
 * a GoogleSignInAccount (isFirstStep true: log in) or the completed ExternalUserEditorViewModel
 * from ExternalSignUpActivity (register). An account the server does not know yet opens
 * ExternalSignUpActivity; a login goes on as the e-mail login does and opens the next screen.
 */
public class LoginViaExternal extends AsyncTask<Object, Void, LoginResponse> {
    private static final String TAG = LoginViaExternal.class.getSimpleName();
    private static final int PLATFORM_ANDROID = 1;
    private final Activity activity;
    private final boolean isFirstStep;
    private final LoginType loginType;
    private final PrefManager prefManager;
    private ExternalUserTokenEditorViewModel tokenModel;

    public LoginViaExternal(Activity activity, boolean isFirstStep, LoginType loginType) {
        this.activity = activity;
        this.isFirstStep = isFirstStep;
        this.loginType = loginType;
        this.prefManager = new PrefManager(activity);
    }

    @Override
    protected LoginResponse doInBackground(Object... objects) {
        try {
            ApiInterface api = ApiClient.getClient("").create(ApiInterface.class);
            Call<LoginResponse> call;
            if (objects[0] instanceof ExternalUserEditorViewModel) {
                call = api.registerExternal(loginType.getValue(), (ExternalUserEditorViewModel) objects[0]);
            } else {
                tokenModel = new ExternalUserTokenEditorViewModel();
                tokenModel.setDevice(PLATFORM_ANDROID);
                if (objects[0] instanceof GoogleSignInAccount) {
                    GoogleSignInAccount account = (GoogleSignInAccount) objects[0];
                    tokenModel.setEmail(account.getEmail());
                    tokenModel.setFirstName(account.getGivenName());
                    tokenModel.setLastName(account.getFamilyName());
                    tokenModel.setExternalUserId(account.getId());
                    tokenModel.setExternalAccessToken(account.getIdToken());
                } else {
                    JSONObject me = (JSONObject) objects[0];
                    tokenModel.setEmail(me.optString("email", null));
                    tokenModel.setFirstName(me.optString("first_name", null));
                    tokenModel.setLastName(me.optString("last_name", null));
                    tokenModel.setExternalUserId(me.optString("id", null));
                }
                call = api.loginExternal(loginType.getValue(), tokenModel);
            }
            return AuthTask.read(call.execute());
        } catch (Exception e) {
            Log.e(TAG, "external login failed: " + e);
            return null;
        }
    }

    /** Stores a parent's login as LoginParentActivity does; the sign-up screen stores its reply the same way. */
    public static void store(PrefManager prefManager, Result result, String email) {
        prefManager.setAccessToken(result.getToken().getAccessToken());
        prefManager.setAccessTokenExpiry(result.getToken().getAccessTokenExpiry());
        prefManager.setRefreshToken(result.getToken().getRefreshToken());
        prefManager.setRefreshTokenExpiry(result.getToken().getRefreshTokenExpiry());
        prefManager.setQRCode(result.getQrCode());
        prefManager.setHasPassword(result.hasPassword());
        prefManager.setDeviceId(result.getDeviceId());
        if (result.getPrimaryDeviceToken() != null) {
            prefManager.setPrimaryDeviceId(result.getPrimaryDeviceToken().getDeviceId());
            prefManager.setPrimaryDeviceToken(result.getPrimaryDeviceToken().getToken());
        }
        prefManager.setHasEncryptionPassword(result.isHasEncryptionPassword());
        prefManager.setEncryptionPasswordHint(result.getEncryptionPasswordHint());
        Profile profile = result.getProfile();
        prefManager.setEmailVerified(profile != null && profile.getIsEmailVerified());
        prefManager.setKidAlreadyAdded(result.getKidCount() > 0);
        prefManager.setLoggedIn(true);
        prefManager.setLoginEmail(email);

        DBHandler dbHandler = AppController.getDBHandler();
        int parentId = dbHandler.getParentLocalId(result.getUserId());
        if (parentId == 0)
            parentId = (int) dbHandler.insertParent(email, result.getUserId(),
                    profile != null && profile.getFirstName() != null ? profile.getFirstName() : "",
                    profile != null && profile.getPhoneNumber() != null ? profile.getPhoneNumber() : "",
                    profile != null && profile.getPicture() != null ? profile.getPicture() : "");
        if (dbHandler.existLoggedParent()) dbHandler.updateLoggedParent(parentId, result.getUserId());
        else dbHandler.insertLoggedParent(parentId, result.getUserId());
        if (result.getSubscriptions() != null) {
            for (PaymentDetail p : result.getSubscriptions()) {
                dbHandler.insertPaymentDetail(result.getUserId(), p.getId(), 1, p.getOrderId(), p.getProductId(),
                        p.getStartTime(), p.getPurchaseState(), p.getPurchaseToken(), p.isAutoRenewing() ? 1 : 0,
                        p.getStartTime(), p.getEndTime(), p.getKey(), p.isActive() ? 1 : 0, p.getRemainingTime());
            }
        }
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        if (response == null) {
            Toast.makeText(activity, activity.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        if (response.getStatusCode() == 404 && tokenModel != null) {
            activity.startActivity(new Intent(activity, ExternalSignUpActivity.class)
                    .putExtra("login_data", tokenModel).putExtra("login_type", loginType.getValue()));
            return;
        }
        if (!response.getSuccess() || response.getResult() == null) {
            Toast.makeText(activity, response.getErrorMessage() != null ? response.getErrorMessage()
                    : activity.getString(R.string.parent_profile_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        Profile profile = response.getResult().getProfile();
        store(prefManager, response.getResult(), profile != null ? profile.getEmail() : null);
        new AfterLogin(activity, 1, r -> next()).execute();
    }

    private void next() {
        Intent next;
        if (!prefManager.getAdvancePass().isEmpty() && prefManager.hasEncryptionPassword()) {
            next = prefManager.isKidAlreadyAdded() ? new Intent(activity, ParentDashboardActivity.class)
                    : new Intent(activity, KidsAddActivity.class).putExtra("select_mode", 1).putExtra("is_first_time_mode", true);
            next.putExtra("nav_from", 1);
        } else {
            DBHandler dbHandler = AppController.getDBHandler();
            PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
            if ((paymentDetail != null && paymentDetail.isActive()) || Constant.IS_BYPASS_INAPP_AFTER_REGISTER) {
                next = new Intent(activity, AdvancePassActivity.class).putExtra(Constant.ADVANCE_RESET_PROFILE, 0);
            } else {
                next = new Intent(activity, PaymentAfterRegisterActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        activity.finishAffinity();
        activity.startActivity(next);
    }
}
