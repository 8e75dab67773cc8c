package com.dorlevan.pcontrol.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.TrackModel;
import com.dorlevan.pcontrol.util.PrefManager;

/**
 * Reports a tracking event (for example action 4, a purchase) to the server. The listener, when
 * given, gets true when the server recorded it.
 */
public class TrackingAsyncTask extends AsyncTask<TrackModel, Void, Boolean> {
    private final String accessToken;
    private final int action;
    private final AsyncCompleteListener listener;

    public TrackingAsyncTask(Context context, int action, AsyncCompleteListener listener) {
        this.accessToken = new PrefManager(context).getAccessToken();
        this.action = action;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(TrackModel... trackModels) {
        try {
            trackModels[0].setUserAction(action);
            return ApiClient.getClient(accessToken).create(ApiInterface.class).track(trackModels[0]).execute().isSuccessful();
        } catch (Exception e) {
            Log.e(TrackingAsyncTask.class.getSimpleName(), "tracking failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (listener != null) listener.onTaskComplete(done);
    }
}
