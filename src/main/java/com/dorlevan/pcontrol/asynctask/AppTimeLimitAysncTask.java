package com.dorlevan.pcontrol.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiDoneType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppTimeLimitSetting;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.util.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Fetches the parent-side app time limit groups for one kid from the server, mirrors them into the
 * local database, then records that this sync ran.
 */
public class AppTimeLimitAysncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = AppTimeLimitAysncTask.class.getSimpleName();

    private AppTimeLimitAysncTask.AppTimeLimitAsyncCompleteLister appTimeLimitAsyncCompleteLister;

    private Context context;
    private int kidServerId;
    private int parentServerId;

    private PrefManager prefManager;
    private DBHandler dbHandler;

    public interface AppTimeLimitAsyncCompleteLister{
        void onCompleteListener();
    }

    public AppTimeLimitAysncTask(Context context, int kidServerId, int parentServerId, AppTimeLimitAysncTask.AppTimeLimitAsyncCompleteLister appTimeLimitAsyncCompleteLister){
        this.context = context;
        this.kidServerId = kidServerId;
        this.parentServerId = parentServerId;
        this.appTimeLimitAsyncCompleteLister = appTimeLimitAsyncCompleteLister;
        prefManager = new PrefManager(this.context);
        dbHandler = AppController.getDBHandler();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "getting apptimelimitgroup pre");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.i(TAG, "getting apptimelimitgroup doinbg");

        try {
            ArrayList<AppTimeLimitSetting> alAppTimeLimitSetting;

            // The client is built with the stored access token on every run, so a token refreshed
            // since the last run is picked up here.
            ApiInterface apiInterface = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse> call = apiInterface.getAppTimeLimitSettingParent(kidServerId);
            // body() is null on a non-success HTTP response; getResult() would then throw outside
            // the IOException catch.
            ApiResponse apiResponse = call.execute().body();
            // The raw-typed reply holds Gson maps: re-read the result as the typed list.
            Gson gson = new Gson();
            alAppTimeLimitSetting = apiResponse == null || apiResponse.getResult() == null ? null : gson.fromJson(gson.toJsonTree(apiResponse.getResult()),
                    new TypeToken<ArrayList<AppTimeLimitSetting>>() {}.getType());

            // A null result leaves the local tables untouched rather than clearing them.
            if (alAppTimeLimitSetting != null) {
                fillInDbAppTimeLimit(alAppTimeLimitSetting, kidServerId);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // True once the request completed; an IOException returns false above, so onPostExecute
        // can tell a failed fetch from a finished one.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Log.i(TAG, "getting apptimelimitgroup onpost");

        // The listener fires before the done status is written, so it cannot rely on that row
        // already existing.
        appTimeLimitAsyncCompleteLister.onCompleteListener();

        // The done status row is written only when doInBackground reports that the fetch finished.
        if (!aBoolean) {
            return;
        }
        if(dbHandler.existApiDoneStatus(kidServerId, parentServerId, ApiDoneType.AppTimeLimitFeatures.getIntValue())){
            dbHandler.updateApiDoneStatus(kidServerId, parentServerId, ApiDoneType.AppTimeLimitFeatures.getIntValue());
        }else{
            dbHandler.insertApiDoneStatus(kidServerId, parentServerId, ApiDoneType.AppTimeLimitFeatures.getIntValue());
        }
    }

    /**
     * Upserts each group and replaces its app list and day rows; groups missing from the server
     * list are removed with their apps and days.
     */
    private void fillInDbAppTimeLimit(ArrayList<AppTimeLimitSetting> alAppTimeLimit, int kidId){
        dbHandler.deleteAppTimeLimitGroupsNotIn(kidId, parentServerId, alAppTimeLimit);
        for (AppTimeLimitSetting appTimeLimit : alAppTimeLimit) {
            int appTimeLimitId = appTimeLimit.getId().intValue();
            String name = appTimeLimit.getName();
            List<Integer> listApps = appTimeLimit.getApps();
            List<Integer> listDays = appTimeLimit.getDays();
            int enable = (appTimeLimit.isEnabled())?1:0;

            //fill in data into app time limit group table
            if (dbHandler.existAppTimeLimitGroup(parentServerId, kidId, appTimeLimitId)) {
                dbHandler.updateAppTimeLimitGroup(kidId, parentServerId, appTimeLimitId, name, enable);
            }else{
                dbHandler.insertAppTimeLimitGroup(kidId, parentServerId, appTimeLimitId, name, enable);
            }
            //fill in data into app time limit group apps table
            dbHandler.deleteAppTimeLimitGroupApps(kidId, parentServerId, appTimeLimitId);
            for (Integer appId : listApps) {
                dbHandler.insertAppTimeLimitGroupApps(kidId, parentServerId, appTimeLimitId, appId);
            }
            //one row per day, day index starts at 1
            int dayIdx = 1;
            // Day rows are keyed by position, day index 1 for the first value; the old rows go first.
            dbHandler.deleteAppTimeLimitGroupDays(kidId, parentServerId, appTimeLimitId);
            for (Integer day : listDays) {
                if(dbHandler.existAppTimeLimitGroupDays(parentServerId,kidId, appTimeLimitId, dayIdx)){
                    dbHandler.updateAppTimeLimitGroupDays(kidId, parentServerId, appTimeLimitId, dayIdx, day);
                }else{
                    dbHandler.insertAppTimeLimitGroupDays(kidId, parentServerId, appTimeLimitId, dayIdx, day);
                }
                dayIdx++;
            }
        }
    }
}
