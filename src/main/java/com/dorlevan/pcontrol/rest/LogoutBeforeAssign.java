package com.dorlevan.pcontrol.rest;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.util.PrefManager;

/**
 * Logs this device out on the server before it was linked to a kid. The token and device id are
 * read when the task is made, because callers wipe the preferences right after execute(). The
 * listener gets a NoContent on success, null otherwise.
 */
public class LogoutBeforeAssign extends AsyncTask<Void, Void, Object> {
    private final String accessToken;
    private final int deviceId;
    private final AsyncCompleteListener listener;

    public LogoutBeforeAssign(Activity activity, AsyncCompleteListener listener) {
        PrefManager prefManager = new PrefManager(activity);
        this.accessToken = prefManager.getAccessToken();
        this.deviceId = prefManager.getDeviceid();
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            if (ApiClient.getClient(accessToken).create(ApiInterface.class).logoutServer(deviceId).execute().isSuccessful())
                return new NoContent();
        } catch (Exception e) {
            Log.e(LogoutBeforeAssign.class.getSimpleName(), "logout failed: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) listener.onTaskComplete(result);
    }
}
