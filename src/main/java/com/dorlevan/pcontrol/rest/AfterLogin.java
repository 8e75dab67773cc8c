package com.dorlevan.pcontrol.rest;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.util.PrefManager;

import retrofit2.Response;

/**
 * Runs after a successful login, once the tokens and the logged parent are stored. mode 1: this
 * phone is the parent's; mode 2: a kid's phone. It records the login mode, the advance password
 * state and the parent's profile from the server, then calls the listener (with the profile, or
 * null when it could not be read) on the main thread.
 */
public class AfterLogin extends AsyncTask<Void, Void, Object> {
    private static final String TAG = AfterLogin.class.getSimpleName();
    private final int mode;
    private final AsyncCompleteListener listener;
    private final PrefManager prefManager;
    private final DBHandler dbHandler;

    public AfterLogin(Activity activity, int mode, AsyncCompleteListener listener) {
        this.mode = mode;
        this.listener = listener;
        this.prefManager = new PrefManager(activity);
        this.dbHandler = AppController.getDBHandler();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        prefManager.setLoginAs(mode);
        prefManager.setProfileLoginUserId(dbHandler.getLoggedParent());
        // The advance (data-protection) password itself never comes from the server: it is entered
        // again on this phone. Without one on the account nothing of an earlier one may stay.
        if (!prefManager.hasEncryptionPassword()) {
            prefManager.clearAdvPass();
            prefManager.setEncryptionPasswordHint("");
        }
        try {
            Response<ApiResponse<ParentProfileGet>> response = ApiClient.getClient(prefManager.getAccessToken())
                    .create(ApiInterface.class).getParentResponse().execute();
            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                ParentProfileGet profile = response.body().getResult();
                String name = profile.getFirstName() == null ? "" : profile.getFirstName();
                if (profile.getLastName() != null && !profile.getLastName().isEmpty())
                    name = name + " " + profile.getLastName();
                prefManager.setProfileFullName(name);
                dbHandler.updateParentData(profile.getFirstName(), profile.getPhoneNumber(),
                        profile.getPicture() == null ? "" : String.valueOf(profile.getPicture()));
                return profile;
            }
        } catch (Exception e) {
            Log.e(TAG, "profile not read: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) listener.onTaskComplete(result);
    }
}
