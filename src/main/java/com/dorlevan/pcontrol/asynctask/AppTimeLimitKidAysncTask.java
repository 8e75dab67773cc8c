/*
 * Fetches the kid's app time limit groups from the server on a background thread and mirrors them
 * into the local database under the kid and parent ids given to the constructor. doInBackground
 * builds a client from the stored access token and runs the call synchronously. It turns the
 * untyped result into AppTimeLimitSetting objects and passes them to fillInDbAppTimeLimit. A
 * missing body or result skips all database work. onPostExecute then calls the completion listener
 * on the main thread, whatever happened.
 */
package com.dorlevan.pcontrol.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.db.DBHandler;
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

public class AppTimeLimitKidAysncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = AppTimeLimitKidAysncTask.class.getSimpleName();

    private AppTimeLimitKidAysncTask.AppTimeLimitAsyncCompleteLister appTimeLimitAsyncCompleteLister;

    private Context context;
    private int kidServerId;
    private int parentServerId;

    private PrefManager prefManager;
    private DBHandler dbHandler;

    public interface AppTimeLimitAsyncCompleteLister{
        void onCompleteListener();
    }

    /**
     * The listener is called in onPostExecute without a null check, so it must not be null.
     */
    public AppTimeLimitKidAysncTask(Context context, int kidServerId, int parentServerId, AppTimeLimitKidAysncTask.AppTimeLimitAsyncCompleteLister appTimeLimitAsyncCompleteLister){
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
        Log.i(TAG, "getting apptimelimitgroup for kid pre");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.i(TAG, "getting apptimelimitgroup for kid doinbg");

        try {
            ArrayList<AppTimeLimitSetting> alAppTimeLimitSetting;

            // A new client is made on each run with the token read from preferences at that
            // moment.
            ApiInterface apiInterface = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse> call = apiInterface.getAppTimeLimitSettingKid();
            // execute() blocks this worker thread; body() is null for a non-success response,
            // which leads to the null branch below.
            ApiResponse apiResponse = call.execute().body();
            Gson gson = new Gson();
            // The result arrives as generic Gson maps and lists; writing it to a JSON tree and
            // reading it back with the TypeToken yields typed AppTimeLimitSetting objects.
            alAppTimeLimitSetting = apiResponse == null || apiResponse.getResult() == null ? null : gson.fromJson(gson.toJsonTree(apiResponse.getResult()),
                    new TypeToken<ArrayList<AppTimeLimitSetting>>() {}.getType());

            if (alAppTimeLimitSetting != null) {
                fillInDbAppTimeLimit(alAppTimeLimitSetting);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True is returned even after an IOException, so the Boolean never marks a failed fetch,
        // and onPostExecute does not read it.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Log.i(TAG, "getting apptimelimitgroup for kid onpost");

        // Runs after every execution, including when the fetch failed or returned nothing.
        appTimeLimitAsyncCompleteLister.onCompleteListener();
    }

    /**
     * Upserts each group and rebuilds its app and day rows; local groups absent from the list are
     * removed with their apps and days.
     */
    private void fillInDbAppTimeLimit(ArrayList<AppTimeLimitSetting> alAppTimeLimit){
        Log.i(TAG,"alAppTimeLimitSetting");
        dbHandler.deleteAppTimeLimitGroupsNotIn(kidServerId, parentServerId, alAppTimeLimit);
        for (AppTimeLimitSetting appTimeLimit : alAppTimeLimit) {
            int appTimeLimitId = appTimeLimit.getId().intValue();
            String name = appTimeLimit.getName();
            List<Integer> listApps = appTimeLimit.getApps();
            List<Integer> listDays = appTimeLimit.getDays();
            // The database keeps the enabled flag as an int, 1 for enabled and 0 for disabled.
            int enable = (appTimeLimit.isEnabled())?1:0;

            //fill in data into app time limit group table
            if (dbHandler.existAppTimeLimitGroup(parentServerId, kidServerId, appTimeLimitId)) {
                dbHandler.updateAppTimeLimitGroup(kidServerId, parentServerId, appTimeLimitId, name, enable);
            }else{
                dbHandler.insertAppTimeLimitGroup(kidServerId, parentServerId, appTimeLimitId, name, enable);
            }
            //fill in data into app time limit group apps table
            dbHandler.deleteAppTimeLimitGroupApps(kidServerId, parentServerId, appTimeLimitId);
            // Each app id becomes one row; an empty app list leaves the group with no app rows
            // after the delete above.
            for (Integer appId : listApps) {
                dbHandler.insertAppTimeLimitGroupApps(kidServerId, parentServerId, appTimeLimitId, appId);
            }
            //one row per day, day index starts at 1
            int dayIdx = 1;
            // Day rows are keyed by position, day index 1 for the first value; the old rows go first.
            dbHandler.deleteAppTimeLimitGroupDays(kidServerId, parentServerId, appTimeLimitId);
            for (Integer day : listDays) {
                // The exist check takes parent before kid, unlike update and insert. Days get
                // their index from list position: for days [60, 0, 90], rows 1, 2 and 3 hold 60, 0
                // and 90.
                if(dbHandler.existAppTimeLimitGroupDays(parentServerId,kidServerId, appTimeLimitId, dayIdx)){
                    dbHandler.updateAppTimeLimitGroupDays(kidServerId, parentServerId, appTimeLimitId, dayIdx, day);
                }else{
                    dbHandler.insertAppTimeLimitGroupDays(kidServerId, parentServerId, appTimeLimitId, dayIdx, day);
                }
                dayIdx++;
            }
        }
    }
}
