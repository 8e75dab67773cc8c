/*
 * Runs as a periodic background job that, on each run, reads the stored login, payment and
 * reminder state, then shows parent-side reminder notifications and keeps the matching messaging
 * topics in sync. For logged-in users it also advances per-type day counters and then always
 * reschedules itself after endorsementInterval. A second, kid-side path chains three steps: a
 * parent lookup, a feature-list request, and a Featurestask that pulls several setting groups and
 * rewrites them in the local database. Each network request reports back through onTaskComplete,
 * and the shared apiSelection field tells it which request answered. The shared isRefreshing flag
 * decides whether the chain continues past the parent lookup.
 */
package com.dorlevan.pcontrol.services;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.KidsAddActivity;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.activity.PaymentActivity;
import com.dorlevan.pcontrol.asynctask.ImageNotification;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.Items;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NotifUsr;
import com.dorlevan.pcontrol.model.NotificationSettings;
import com.dorlevan.pcontrol.model.Parent;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.RequestGPS;
import com.dorlevan.pcontrol.model.Requests;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.model.UserProfileViewModel;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.NotifyDevice;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.Notifications;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends the job library's Job so onRunJob runs when the scheduled request fires. Implements
 * AsyncCompleteListener so each UsersTask started here reports its result back to onTaskComplete.
 */
public class NotifScheduleService extends Job implements AsyncCompleteListener{

    /**
     * Serves as the log tag and also as the job tag in scheduleJob, so scheduling again targets
     * the same pending request.
     */
    public static final String TAG = "NotifScheduleService";

    private PrefManager prefManager;
    private Util util;
    private ApiInterface apiService;
    private DBHandler dbHandler;
    /**
     * Static so the static scheduleJob can read it. It holds a delay in milliseconds that initObjs
     * loads from the database; when the database has none, it defaults to 86,400,000 ms (24
     * hours).
     */
    private static long endorsementInterval;
    private int parentServerId;
    private String[] arrAlertTypes;
    private int[] arrFeatureId;
    /**
     * True only while a kid-side refresh chain is running. It enables the panic-contact download
     * in Featurestask and the step from the parent lookup to the feature request.
     * Featurestask.onPostExecute clears it.
     */
    private boolean isRefreshing = false;
    /**
     * Request codes stored in apiSelection so onTaskComplete knows which call is answering.
     */
    private final int GET_PARENT = 178;
    private final int GET_ALERT_PANIC = 179;
    private final int FEATURES_CALL = 180;
    private final int KID_PROFILE_CALL = 181;
    /**
     * -1 means no request is awaiting handling. It is set just before each UsersTask call and
     * reset to -1 once that response has been handled.
     */
    private int apiSelection = -1;
    private List<Parent> parentList = new ArrayList<Parent>();
    /**
     * featureIdPanic is filled by initObjs from the first entry of the features_id resource array.
     */
    int featureIdPanic , alertTypeIdPanic;

    /**
     * initObjs must run first because every later step uses prefManager and dbHandler. The
     * reminder logic and the CUpdate service run only for a logged-in user whose login role is not
     * 2. The spent-day counters run for any logged-in user. The job always reschedules itself and
     * always returns SUCCESS, even when nothing ran.
     */
    @Override
    protected Result onRunJob(Params params) {
        Util.appendLog(TAG, "On run job");
        initObjs();
        Util.appendLog(TAG, "logged in as: " + prefManager.isLoginAs());
        Util.appendLog(TAG, "isLoggedIn: " + prefManager.isLoggedIn());
        if (prefManager.isLoggedIn() && prefManager.isLoginAs() != 2) {
            // Starts CUpdate with nav_from set to 198 before the reminder checks, so that service
            // begins on every parent-side run.
            getContext().startService(new Intent(getContext(), CUpdate.class).putExtra("nav_from", 198));
            isValidNotif();
        }
        if (prefManager.isLoggedIn()) {

            // Each call below advances the counter for one notification type. It does so only when
            // a payment record exists and the purchase is not active; see updateSpentDays.
            updateSpentDays(NotificationType.UnknownNumber.getValue());
            updateSpentDays(NotificationType.BlockedNumber.getValue());
            updateSpentDays(NotificationType.AppAccess.getValue());
            updateSpentDays(NotificationType.InSpeed.getValue());
            updateSpentDays(NotificationType.OverSpeeding.getValue());
            updateSpentDays(NotificationType.InsideGeofence.getValue());
            updateSpentDays(NotificationType.OutsideGeofence.getValue());
        }

        // An exact job request fires once, so each run must queue the next one or the cycle stops.
        scheduleJob();
        return Result.SUCCESS;
    }

    /**
     * Runs only when the login role is 2. It sets isRefreshing before the parent lookup so that a
     * successful lookup goes on to the feature request and the full settings download.
     */
    private void refreshAutoKidSide() {
        Util.appendLog(TAG, "refreshAutoKidSide");

        if(prefManager.isLoginAs()!=2)
            return;

        isRefreshing = true;

        getParentDeviceToken();
    }

    /**
     * Returns at once when there is no connectivity, so no request is made and apiSelection stays
     * unchanged. It rebuilds apiService with the current access token and tags the request as
     * GET_PARENT so onTaskComplete handles the parent list.
     */
    public void getParentDeviceToken(){
        Util.appendLog(TAG,"getParentDeviceToken");

        if(!util.isConnectingToInternet())
            return;


        boolean lActionClear = isRefreshing?false:true;

        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        apiSelection = GET_PARENT;

        Call<ApiResponse<List<Parent>>> call = apiService.getParents();

        UsersTask task = new UsersTask(call,getContext(),this);
        task.call();
    }

    /**
     * Handles a null response first. A failed parent lookup still moves on to the feature request,
     * and a failed feature request still starts Featurestask, so the local settings sync is
     * attempted either way. A failed profile or panic request only clears apiSelection. Non-null
     * responses are then matched against apiSelection and checked by type before being cast.
     */
    @Override
    public void onTaskComplete(Object lResponse) {

        if(lResponse==null)
        {
            if(apiSelection==GET_PARENT)
            {
                apiSelection = -1;
                try {
                    // Unlike the success path, this step does not check isRefreshing, so a failed
                    // parent lookup always goes on to request features.
                    apiCallKidFeatures();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(apiSelection==KID_PROFILE_CALL)
            {
                apiSelection = -1;
            }

            if(apiSelection==GET_ALERT_PANIC)
            {
                apiSelection = -1;
            }

            if(apiSelection==FEATURES_CALL)
            {
                apiSelection = -1;

                try {
                    new Featurestask().execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Every null case was handled above, so nothing below ever receives null.
        if(lResponse==null)
            return;

        if(apiSelection == GET_PARENT)
        {
            Util.appendLog(TAG, "GET_PARENT");

            // The response is checked to be a non-empty list whose first element is a Parent
            // before the unchecked cast, so an unexpected payload is ignored.
            if(lResponse instanceof List){

                List<?> lst = (List<?>) lResponse;
                if(lst.size()>0) {
                    if (lst.get(0) instanceof Parent) {



                        try {

                            parentList = (List<Parent>)lResponse;

                            // Only the first parent and its first device token are used. A parent
                            // with no tokens leaves both the database and the preferences
                            // unchanged.
                            if(parentList.get(0).getDeviceTokens().size()>0)
                            {
                                // Stores the parent's device id, server id and push token against
                                // the kid selected in preferences, with 1 as the second argument.
                                dbHandler.updateKid(prefManager.getSelectedKidIdFromParentDashboard(), 1, parentList.get(0).getDeviceTokens().get(0).getDeviceId(),parentList.get(0).getId(), parentList.get(0).getDeviceTokens().get(0).getToken());

                                String lNumber = parentList.get(0).getPhoneNumber();

                                // The stored parent phone number is overwritten only by a
                                // non-empty value, so a blank number from the server keeps the old
                                // one.
                                if (lNumber != null && !lNumber.isEmpty()) {

                                    dbHandler.updateParent(parentServerId, lNumber);
                                }

                                prefManager.setAppVersion(parentList.get(0).getDeviceTokens().get(0).getAppVersion());
                                prefManager.setDeviceToken(parentList.get(0).getDeviceTokens().get(0).getToken());
                                prefManager.setProfileLoginUserId(parentList.get(0).getId());
                                prefManager.setPrimaryDeviceId(parentList.get(0).getDeviceTokens().get(0).getDeviceId());
                            }

                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        finally {

                            // The finally block runs even if a cast or a database write throws.
                            // apiSelection is therefore always reset, and a refresh still moves on
                            // to the feature request.
                            apiSelection = -1;

                            if(isRefreshing)
                            apiCallKidFeatures();
                        }
                    }
                }
            }
        }

        if(apiSelection == FEATURES_CALL)
        {
            Util.appendLog(TAG, "FEATURES_CALL");

            // This branch requires an ArrayList specifically, not any List, before it checks the
            // element type.
            if(lResponse instanceof ArrayList) {
                ArrayList<?> alst = (ArrayList<?>) lResponse;
                if(alst.size()>0){
                    if(alst.get(0) instanceof ResultFeature) {

                        try {
                            ArrayList<ResultFeature> arrFeatureList = (ArrayList<ResultFeature>) lResponse;
                            // Each returned feature is upserted for the selected kid with its
                            // enabled flag; see featureToggle.
                            for (ResultFeature resultFeature : arrFeatureList) {
                                featureToggle(resultFeature.getEnabled(), resultFeature.getId());
                            }
                        }

                        catch (Exception e){

                            e.printStackTrace();
                        }
                        finally {

                            // In the finally block, Featurestask starts even if toggling a feature
                            // threw, so the other settings still sync.
                            apiSelection = -1;

                            new Featurestask().execute();
                        }




                    }
                }
            }
        }


    }

    /**
     * Fills all the per-run fields that the rest of the class reads. A missing resource array is
     * caught, so preferences, the database handle and the interval are still set. parentServerId
     * is the logged parent id from the database, and every later query is keyed on it.
     */
    private void initObjs() {

        try {
            arrFeatureId = getContext().getResources().getIntArray(R.array.features_id);
            arrAlertTypes = getContext().getResources().getStringArray(R.array.alert_types_master);//based on feature

            featureIdPanic =  arrFeatureId[0];//Panic

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        prefManager = new PrefManager(getContext());
        util = new Util(getContext());
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();

        String endorsementIntervalStr = dbHandler.getEndorsementInterval();
        Util.appendLog(TAG,"endorsementIntervalStr: "+endorsementIntervalStr);
        if (endorsementIntervalStr != null && !endorsementIntervalStr.isEmpty()) {
            // The stored interval is parsed as milliseconds. A non-numeric string throws
            // NumberFormatException, which is not caught in this method.
            endorsementInterval = Long.parseLong(endorsementIntervalStr);
        } else {
            // Example: 24 * 60 * 60 * 1000 = 86,400,000 ms, meaning one run per day.
            endorsementInterval = 24 * 60 * 60 * 1000l;
        }
    }

    /**
     * Counts days only for users who have a payment record but no active purchase. It creates a
     * zeroed row when none exists. Each job run adds exactly one, so the count equals days only at
     * the default 24-hour interval. Example: the stored value is 2 and impression is 3, so the new
     * value is 3 and the type is marked completed. With no settings row for the type, nothing is
     * written and the counter does not advance.
     */
    private void updateSpentDays(int notifType) {
        if (dbHandler.getPaymentDetail(parentServerId) == null) {
            return;
        }

        if (dbHandler.isPurchaseActive(parentServerId)) {
            return;
        }

        if(!dbHandler.existNotifUsr(parentServerId,notifType)){
            notifUsr(parentServerId, notifType, 0, 0, 0);
        }

        // Reads the logged parent from the database again; this is the same source initObjs used
        // for parentServerId.
        int parentId = dbHandler.getLoggedParent();
        int spentDays = dbHandler.getSpentDays(parentId, notifType);
        spentDays = spentDays + 1;
        NotificationSettings notificationSettings = dbHandler.getNotifSettings(notifType);

        if (notificationSettings != null) {
            int impression = notificationSettings.getImpression();
            int isCompleted = 0;

            if (spentDays >= impression) {
                isCompleted = 1;/*completed*/
            }
            dbHandler.updateSpentDays(parentServerId, notifType, spentDays, isCompleted);
        }
    }

    /**
     * Static, so it can run before initObjs has set the interval. A zero interval is then replaced
     * by 60,000 ms (one minute). setExact takes that delay in milliseconds, and
     * setUpdateCurrent(true) replaces any pending request with this tag instead of adding a second
     * one.
     */
    public static void scheduleJob() {
        Util.appendLog(TAG,"endorsementInterval: "+endorsementInterval);
        if(endorsementInterval==0){
            endorsementInterval = 60000;
        }
        Util.appendLog(TAG,"endorsementInterval after default: "+endorsementInterval);
        new JobRequest.Builder(NotifScheduleService.TAG)
                .setExact(endorsementInterval)
                .setUpdateCurrent(true)
                .build()
                .schedule();/*keep recheck time interval same as endrsement interval*/
    }

    /**
     * The reminders form a ladder. While no kid is added, only the NoKidAdd reminder runs. Once a
     * kid exists, NoKidAdd is marked completed and the device check runs, and that check leads to
     * the trial check only after a device is assigned. The trial-expiry check runs in both
     * branches.
     */
    private void isValidNotif() {

        Util.appendLog(TAG,"isValidNotif, logged in as : "+prefManager.isLoginAs());

        if(!prefManager.isLoggedIn()){
            return;
        }

        /*do not run if user is in kid mode*/
        if (prefManager.getInitialModeSelected()==2) {
            return ;
        }

        /*do not run if user is acting as a kid*/
        if(prefManager.isLoginAs()==2){
            return;
        }

        /*check if kid has been added */
        if(prefManager.isKidAlreadyAdded()){
            // The three-argument overload sets only the completed flag, here 1, on the NoKidAdd
            // row.
            notifUsr(parentServerId,NotificationType.NoKidAdd.getValue(),1);
            noDeviceAssign();
        }
        else{
            Util.appendLog(TAG,"noKidAdd");
            noKidAdd();

        }

        trialExpiring();
    }

    /**
     * Asks each kid device to share its location by sending a ShareKidLocation push from this
     * parent's id. Only the first device token of each kid is used, and kids with no tokens are
     * skipped. It returns before sending anything when offline.
     */
    private void getLatestLocationOfKids(){
		/*get kids added*/
		
        ArrayList<Kid> kidList = dbHandler.getKids(parentServerId);
		
        Util util = new Util(getContext());
        if(!util.isConnectingToInternet()){
            return;
        }
		
		/*loop in and get latest locations of each kid if they have installed app*/
        for (Kid kid : kidList) {
            if(kid!=null && kid.getDeviceTokens()!=null && kid.getDeviceTokens().size()>0) {
                String kidDeviceToken = kid.getDeviceTokens().get(0).getToken();
                NotifyDevice notifyDevice = new NotifyDevice(getContext());
                notifyDevice.setNotificationType(NotificationType.ShareKidLocation);
                notifyDevice.setFromId(parentServerId);/*from parent's id*/
                notifyDevice.setToken(kidDeviceToken);/*kids device token*/
                notifyDevice.setBody();
                notifyDevice.notifyUser();
            }
        }
    }
	
    /**
     * Does nothing without a payment record. An inactive purchase marks the Trial type completed,
     * and, when its product maps to a plan, switches topics through the 5055 code in
     * subscribeToTopic. Only an active plan named P15D can produce the expiring reminder below,
     * which is limited by the impression count in the type's settings.
     */
    private void trialExpiring() {
        Util.appendLog(TAG,"in trialExpiring method");

        PaymentDetail detail = dbHandler.getPaymentDetail(parentServerId);
        if (detail == null) {
            return;
        }
        int notifType = NotificationType.Trial.getValue();
        int isCompleted;
        int impression;
        String productId = detail.getProductId();
        long remainingTime = detail.getRemainingTime();
        boolean isActive = detail.isActive();
        Util.appendLog(TAG,"remainingTime: "+remainingTime+", isActive"+isActive);
        if (!isActive) {
            notifUsr(parentServerId, notifType, 1);
        }
        String subscriptionPlan = null;
        // A plan name is looked up first in the regular plan table and then in the seasonal table.
        // A null product id leaves subscriptionPlan null, so neither branch below runs.
        if (productId != null) {
            subscriptionPlan = dbHandler.getSubscriptionPlan(productId);
            if (subscriptionPlan == null || subscriptionPlan.isEmpty()) {
                /*check in subscriptionPlanSeasonal*/
                subscriptionPlan = dbHandler.getSubscriptionPlanSeasonal(productId);
            }
        }

        if (!isActive && subscriptionPlan != null) {
            subscribeToTopic(5055);/*trial expired*/
        }

        if (isActive && subscriptionPlan != null && subscriptionPlan.equalsIgnoreCase("P15D")) {
            if (!dbHandler.existNotifUsr(parentServerId, notifType)) {
                notifUsr(parentServerId, notifType, 0, 0, 0);
            }
            NotifUsr notifUsr = dbHandler.getNotifUsr(parentServerId, notifType);
            if (notifUsr != null && !notifUsr.isCompleted()) {
                NotificationSettings notificationSettings = dbHandler.getNotifSettings(notifType);
                // No settings row for this type yet (CUpdate fills them): nothing to show.
                if (notificationSettings == null) {
                    return;
                }
                String bigPictureLink = "https://cdn.app.example/notification/" + notificationSettings.getBigpicture();
                String title = notificationSettings.getTitle();
                String message = notificationSettings.getMessage();
                impression = notificationSettings.getImpression();
                int duration = notificationSettings.getDaysAfterEvent();
                // Example: with daysAfterEvent 2, balanceTrialDays is 7 - 2 = 5, so the reminder
                // fires only while fewer than 5 whole days remain.
                int balanceTrialDays = 7 - duration;
                Util.appendLog(TAG,"balanceDays: "+balanceTrialDays);
                int spentImpression = notifUsr.getSpentImpression();
                // The formatted text is split on ':' and its first three parts are parsed as
                // integers, giving days, hours and minutes. Despite its name, spentDays holds the
                // remaining days.
                String timeString = Util.millisToDayHrMin(remainingTime);
                String[] timeArr = timeString.split(":");
                int spentDays = Integer.valueOf(timeArr[0]);
                int spentHrs = Integer.valueOf(timeArr[1]);
                int spentMin = Integer.valueOf(timeArr[2]);

                Util.appendLog(TAG,"prod");

                isCompleted = 0;
                // Example: with 3 days left and a balance of 5, the text is the in string, then 3,
                // then the day_s string, and it fills the message's format placeholder. With 0
                // days left, the now string is used instead.
                if (spentDays < balanceTrialDays) {
                    timeString = "";
                    if (spentDays == 0) {
                        timeString = getContext().getString(R.string.now) + ".";
                    } else {
                        timeString = getContext().getString(R.string.in) + " " + spentDays + " " + getContext().getString(R.string.day_s) + ".";
                    }
                    subscribeToTopic(notifType);
                    sendNotification(title, String.format(message, timeString), notifType, bigPictureLink);
                    // An impression is counted only when a reminder is actually sent. Reaching the
                    // settings' impression count marks the type completed and stops further
                    // reminders.
                    spentImpression = spentImpression + 1;/*impression incremented if shows a notification*/
                    if (spentImpression >= impression) {
                        isCompleted = 1;/*for this type of notification completed means reached to last impression*/
                    }

                    dbHandler.updateNotifUsr(parentServerId, notifType, spentImpression, isCompleted);
                }
            }
        }

    }

    /**
     * Treats any kid with at least one device token as assigned. Once assigned, the reminder is
     * closed, its topic is left and the trial check runs. Otherwise it ensures a counter row
     * exists, joins the topic (which also leaves the NoKidAdd topic) and may send one reminder.
     */
    private void noDeviceAssign() {
        boolean isKidAssigned = isKidAssigned(Constant.KID_ASSIGN_ANY);/*if any of the device had kid assigned then it returns true*/
        int notifType = NotificationType.NoDeviceAssign.getValue();
        if (isKidAssigned) {
            notifUsr(parentServerId, notifType, 1);/*for this type of ntoification completed means when user solves issue*/
            FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.NoDeviceAssign.name());
            endorseForTrial();
        } else {
            if (!dbHandler.existNotifUsr(parentServerId, notifType)) {
                notifUsr(parentServerId, notifType, 0, 0, 0);
            }
            subscribeToTopic(notifType);
            okToSendNotif(notifType);
        }
    }

    /**
     * Any stored payment record counts as having taken a trial, whatever its state. That closes
     * the NoTrialTaken reminder and leaves its topic; otherwise the reminder follows the same
     * impression rules as the others.
     */
    private void endorseForTrial() {
        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(parentServerId);
        int notifType = NotificationType.NoTrialTaken.getValue();
        if (paymentDetail != null) {
            notifUsr(parentServerId, notifType, 1);/*completed means when user solves issue*/
            FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.NoTrialTaken.name());
        } else {
            if (!dbHandler.existNotifUsr(parentServerId, notifType)) {
                notifUsr(parentServerId, notifType, 0, 0, 0);
            }
            subscribeToTopic(notifType);

            okToSendNotif(notifType);
        }

    }

    /**
     * Sends at most one reminder per type per run, and only while the counter row exists and is
     * not completed. When the type has more than one action row, the settings for impression
     * number spentImpression + 1 are used, so each reminder can carry different text. Example:
     * with an impression count of 3 and 2 already spent, the third is sent, the count becomes 3
     * and the row is marked completed.
     */
    private void okToSendNotif(int notifType) {
        NotifUsr notifUsr = dbHandler.getNotifUsr(parentServerId, notifType);
        int isCompleted;
        if (notifUsr != null && !notifUsr.isCompleted()) {
            NotificationSettings notificationSettings;
            int spentImpression = notifUsr.getSpentImpression();
            if (dbHandler.getNotifActionCount(notifType) > 1) {
                notificationSettings = dbHandler.getNotifSettings(notifType, spentImpression + 1);
            } else {
                notificationSettings = dbHandler.getNotifSettings(notifType);
            }
            // No settings row for this type yet (CUpdate fills them): no reminder, no impression spent.
            if (notificationSettings == null) {
                // Returning here leaves spentImpression unchanged, so the same reminder is tried
                // again on a later run.
                return;
            }
            String bigPictureLink = "https://cdn.app.example/notification/" + notificationSettings.getBigpicture();
            int impression = 3;/*default value set*/
            String title = notificationSettings.getTitle();
            String message = notificationSettings.getMessage();
            if (notificationSettings != null) {
                impression = notificationSettings.getImpression();
            }

            sendNotification(title, message, notifType, bigPictureLink);

            spentImpression = spentImpression + 1;
            isCompleted = 0;
            if (spentImpression >= impression) {
                isCompleted = 1;
            }

            dbHandler.updateNotifUsr(parentServerId, notifType, spentImpression, isCompleted);
        }
    }

    /**
     * Returns true when any kid of the logged parent has at least one device token, and false for
     * an empty kid list. With KID_ASSIGN_ANY the loop stops at the first such kid; other values
     * scan every kid but give the same result.
     */
    private boolean isKidAssigned(int assign) {
        boolean result = false;
        ArrayList<Kid> kidList = dbHandler.getKids(parentServerId);
        for (Kid kid : kidList) {
            if (kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0) {
                result = true;
                if (assign == Constant.KID_ASSIGN_ANY) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Joins the NoKidAdd topic before the row check, so the device stays subscribed even once the
     * reminder is completed. A zeroed counter row is created only when none exists.
     */
    private void noKidAdd() {
        Util.appendLog(TAG,"inside noKidAdd");
        int notifType = NotificationType.NoKidAdd.getValue();
        subscribeToTopic(notifType);
        if (!dbHandler.existNotifUsr(parentServerId, notifType)) {
            Util.appendLog(TAG,"not existNotifUsr");
            notifUsr(parentServerId, notifType, 0, 0, 0);
        }
        okToSendNotif(notifType);

    }

    /**
     * Sends nothing when logged out. NoDeviceAssign opens ParentDashboardActivity, NoKidAdd opens
     * KidsAddActivity, and Trial and NoTrialTaken open PaymentActivity. These four use
     * ImageNotification and receive the image URL as their task argument, and they need only a
     * non-null message. Any other type posts a plain notification, and only when both title and
     * message are non-null.
     */
    private void sendNotification(String title, String message, int notifType, String sketchPhotoName) {
        if (!prefManager.isLoggedIn()) {
            return;
        }
        Notifications notifications = new Notifications(getContext());
        if (notifType == NotificationType.NoDeviceAssign.getValue()) {

            if (message == null) {

            } else {
                new ImageNotification(getContext(),notifType, ParentDashboardActivity.class, title, message).execute(sketchPhotoName);
            }

        } else if (notifType == NotificationType.NoKidAdd.getValue()) {

            if (message == null) {
            } else {
                new ImageNotification(getContext(),notifType, KidsAddActivity.class,title, message).execute(sketchPhotoName);
            }

        } else if (notifType == NotificationType.Trial.getValue()) {

            if (message == null) {
            } else {
                new ImageNotification(getContext(),notifType, PaymentActivity.class,title, message).execute(sketchPhotoName);
            }

        } else if (notifType == NotificationType.NoTrialTaken.getValue()) {

            if (message == null) {
            } else {
                new ImageNotification(getContext(),notifType, PaymentActivity.class,title, message).execute(sketchPhotoName);
            }
        }
        else {

            if (title == null || message == null) {
            } else {
                notifications.sendNormalNotification(getContext(),notifType, title, message);
            }

        }
    }

    /**
     * Passes the completed flag to the database row for this parent and type through the
     * three-value updateNotifUsr.
     */
    private void notifUsr(int parentId, int notifType, int isCompleted) {
        dbHandler.updateNotifUsr(parentId, notifType, isCompleted);
    }

    /**
     * Inserts only when no row exists, so calling it each run never resets impressions or day
     * counts already recorded.
     */
    private void notifUsr(int parentId, int notifType, int spentImpression, int spentDays, int isCompleted) {
        if(!dbHandler.existNotifUsr(parentId,notifType)){
            dbHandler.insertNotifUsr(parentId, notifType, spentImpression, spentDays, isCompleted);
        }
    }

    /**
     * Topic names are the enum constant names. Joining NoDeviceAssign also leaves NoKidAdd,
     * matching the reminder ladder. The code 5055, used by trialExpiring for an expired trial,
     * leaves the Trial topic and joins TRIALEXPIRED. Any other value changes no subscription.
     */
    private void subscribeToTopic(int notifType) {
        if (notifType == NotificationType.NoKidAdd.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic(NotificationType.NoKidAdd.name());
        }

        if (notifType == NotificationType.NoDeviceAssign.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic(NotificationType.NoDeviceAssign.name());
            FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.NoKidAdd.name());
        }

        if (notifType == NotificationType.NoTrialTaken.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic(NotificationType.NoTrialTaken.name());
        }

        if (notifType == NotificationType.Trial.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic(NotificationType.Trial.name());
        }

        if (notifType == 5055) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.Trial.name());
            FirebaseMessaging.getInstance().subscribeToTopic("TRIALEXPIRED");
        }
    }

    /**
     * Runs blocking Retrofit execute() calls on the AsyncTask background thread, one per settings
     * group. Each group has its own try, so an IOException in one does not skip the rest. Each
     * group replaces or upserts rows for the kid selected in preferences and the logged parent.
     */
    class Featurestask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Util.appendLog(TAG,"Featurestask onPreExecute in NotifScheduleService");
        }

        @Override
        protected Boolean doInBackground(Void... avoid) {

            Util.appendLog(TAG,"Featurestask doInBackground in NotifScheduleService");

            ApiInterface apiService1 = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            // Panic contacts are downloaded only during a kid-side refresh; the other groups below
            // sync every time this task runs.
            if(isRefreshing){

                try {

                    Response<ApiResponse<List<ContactModel>>> response = apiService1.getPanicContacts().execute();

                    ApiResponse<List<ContactModel>> apiResponse = response.body();

                    List<ContactModel> result = apiResponse.getResult();

                    // The old contacts are deleted only when the server returns at least one, so
                    // an empty result keeps the existing rows. Each number becomes its own row.
                    // Example: a contact with two numbers gives two rows sharing one contact id.
                    if (result != null && result.size()>0) {

                        dbHandler.deleteAllPanicContacts();

                        for (int i = 0; i < result.size(); i++) {

                            for (int j = 0; j < result.get(i).getNumbers().size(); j++) {
                                dbHandler.insertKidPanicContact(prefManager.getSelectedKidIdFromParentDashboard(), result.get(i).getName(), result.get(i).getNumbers().get(j), result.get(i).getContactId());
                            }
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                AllowedAppsRequest allowedAppsRequest;
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<AllowedAppsRequest>> response = apiService.getKioskSettingKid().execute();
                ApiResponse<AllowedAppsRequest> allowedAppResponse = response.body();
                allowedAppsRequest = allowedAppResponse.getResult();

                if (allowedAppsRequest != null) {
                    HashSet<Integer> ids = allowedAppsRequest.getAllowedAppIds();
                    if (ids != null) {
                        // The rows are deleted and then all reinserted, so the local allowed list
                        // mirrors the server. A null id set keeps the old rows, and an empty set
                        // clears them.
                        dbHandler.deleteAllKioskApp(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid());
                        for (Integer id : ids) {
                            dbHandler.insertKioskApp(id, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid(), 1);
                        }
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                BlockAppsRequest blockAppsRequest;
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<BlockAppsRequest>> response = apiService.getAppBlockSettingKid().execute();
                ApiResponse<BlockAppsRequest> allowedAppResponse = response.body();
                blockAppsRequest = allowedAppResponse.getResult();
                if (blockAppsRequest != null) {
                    HashSet<Integer> ids = blockAppsRequest.getBlockedAppIds();
                    if (ids != null) {
                        // Uses the same replace rule as the allowed list. A null set keeps the
                        // existing blocked apps, and an empty set removes them all.
                        dbHandler.deleteAllBlockApp(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid());
                        for (Integer id : ids) {
                            dbHandler.insertBlockApp(id, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, prefManager.getDeviceid(), 1);
                        }
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<RequestGPS>> response = apiService.getGPSSettingKid().execute();
                ApiResponse<RequestGPS> gpsResponse = response.body();
                RequestGPS requestGPS = gpsResponse.getResult();
                if (requestGPS != null) {
                    fillInDb(requestGPS);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                ApiInterface apiInterface = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<CallSMSSettings>> response = apiInterface.getFeatureSettings(4).execute();
                ApiResponse<CallSMSSettings> callSMSSettings = response.body();
                CallSMSSettings smsSettings = callSMSSettings.getResult();

                if (smsSettings != null) {
                    // Both tables are cleared before inserting, so the settings row and the
                    // blocked contact ids mirror the server's current state.
                    dbHandler.deleteKidContactsSettings();
                    dbHandler.deleteBlockContactIds();
                    // Each boolean is stored as 1 or 0 in a single settings row for the logged
                    // parent and the selected kid.
                    dbHandler.insertKidContactsSettings(smsSettings.getBlockAllIncomingCalls() ? 1 : 0, smsSettings.getBlockAllOutgoingCalls() ? 1 : 0, smsSettings.getBlockUnknownIncomingCalls() ? 1 : 0, smsSettings.getBlockUnknownOutgoingCalls() ? 1 : 0, smsSettings.getMonitorSms() ? 1 : 0, smsSettings.getMonitorCalls() ? 1 : 0, parentServerId, prefManager.getSelectedKidIdFromParentDashboard());

                    HashSet<String> blockedIds = smsSettings.getBlockedIncomingCallContactIds();
                    if (blockedIds != null) {
                        // Type code 2 marks ids from the incoming-call list, and 3 marks ids from
                        // the outgoing-call list.
                        saveContactsSettings(2, blockedIds);
                    }
                    blockedIds = smsSettings.getBlockedOutgoingCallContactIds();
                    if (blockedIds != null) {
                        saveContactsSettings(3, blockedIds);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                TimeScheduleSetting timeScheduleSetting;
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<TimeScheduleSetting>> response = apiService.getTimeScheduleSettings().execute();
                ApiResponse<TimeScheduleSetting> timeScheduleSettingResponse = response.body();
                timeScheduleSetting = timeScheduleSettingResponse.getResult();

                if (timeScheduleSetting != null) {
                    fillInDbTimeSchedule(timeScheduleSetting);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                java.util.ArrayList<PaymentDetail> paymentDetails;
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<java.util.ArrayList<PaymentDetail>>> response = apiService.getAllSubscriptionAtKid().execute();
                ApiResponse<java.util.ArrayList<PaymentDetail>> subscriptionResponse = response.body();
                paymentDetails = subscriptionResponse.getResult();

                // Only a non-empty list is written. Records missing from the server are not
                // deleted locally.
                if (paymentDetails != null && paymentDetails.size() > 0) {

                    fillInDbPaymentDetail(paymentDetails);

                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            // Existing alerts for these three features are removed before the fetch below, so they
            // stay removed even if that fetch fails.
            dbHandler.deleteAlertByFeature(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), FeatureId.AppInstall.getValue());
            dbHandler.deleteAlertByFeature(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), FeatureId.AppBlock.getValue());
            dbHandler.deleteAlertByFeature(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), FeatureId.AccessControl.getValue());


            try {

                java.util.List<Requests> requestsList;
                ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Response<ApiResponse<java.util.List<Requests>>> response = apiService.getPendingRequestsFromKidSide().execute();
                ApiResponse<java.util.List<Requests>> requestsResponse = response.body();
                requestsList = requestsResponse.getResult();
                fillInDbAlertsRequests(requestsList);


            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            Util.appendLog(TAG,"Featurestask onPostExecute in NotifScheduleService");

            // Runs on the main thread after the background work and ends the refresh chain, so a
            // later parent lookup will not continue to the feature request unless a refresh is
            // started again.
            isRefreshing = false;
        }
    }

    /**
     * Upserts the geofence center, radius and speed limit, keyed on the selected kid and the
     * logged parent.
     */
    private void fillInDb(RequestGPS requestGPS) {
        CenterLocation centerLocation = new CenterLocation();
        centerLocation.setCenterLat(requestGPS.getCenterLatitude());
        centerLocation.setCenterLong(requestGPS.getCenterLongitude());
        if (dbHandler.existGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId)) {
            dbHandler.updateGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, centerLocation, requestGPS.getRadius(), requestGPS.getSpeedLimit());
        } else {
            dbHandler.insertGPSSettings(prefManager.getSelectedKidIdFromParentDashboard(), parentServerId, centerLocation, requestGPS.getRadius(), requestGPS.getSpeedLimit());
        }

    }

    /**
     * Saves one row per contact id, tagged with the type code, the logged parent, the selected kid
     * and this device's id.
     */
    private void saveContactsSettings(int type, HashSet<String> blockedIds) {
        if (blockedIds == null) {
            return;
        }
        for (String ids : blockedIds) {
            dbHandler.saveBlockContactIDs(getContext(), ids, type, parentServerId, prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getDeviceid());
        }
    }

    /**
     * Only the first entry of each category is stored. A null or empty list is skipped.
     */
    private void fillInDbTimeSchedule(TimeScheduleSetting timeScheduleSetting) {
        // Each category writes its own row, keyed by its AccessItemType code, so the order of
        // these blocks does not matter.
        Items items = timeScheduleSetting.getItems();
        if (items.getBedTime() != null && !items.getBedTime().isEmpty()) {
            TimeRequest timeRequest = items.getBedTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.BedTime.getValue());
        }

        if (items.getEducationTime() != null && !items.getEducationTime().isEmpty()) {
            TimeRequest timeRequest = items.getEducationTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Education.getValue());
        }

        if (items.getGameTime() != null && !items.getGameTime().isEmpty()) {
            TimeRequest timeRequest = items.getGameTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Games.getValue());
        }

        if (items.getMediaTime() != null && !items.getMediaTime().isEmpty()) {
            TimeRequest timeRequest = items.getMediaTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Media.getValue());
        }

        if (items.getothersTime() != null && !items.getothersTime().isEmpty()) {
            TimeRequest timeRequest = items.getothersTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Others.getValue());
        }

        if (items.getSocialTime() != null && !items.getSocialTime().isEmpty()) {
            TimeRequest timeRequest = items.getSocialTime().get(0);
            fillInDB(timeRequest, prefManager.getSelectedKidIdFromParentDashboard(), AccessItemType.Social.getValue());
        }

    }

    /**
     * from and to are minutes since midnight and are split into hours and minutes. Example: a from
     * value of 450 gives 7 hours and 30 minutes. The row for this parent, kid and item type is
     * updated if it exists and inserted otherwise, always with 1 in the fourth position and the
     * enabled flag stored as 1 or 0.
     */
    private void fillInDB(TimeRequest timeRequest, int kidId, int accessItemType) {

        int dayCode = timeRequest.getDay();
        int timeFrom = timeRequest.getFrom();
        int timeTo = timeRequest.getTo();
        int fromHr = getHour(timeFrom);
        int fromMins = getMins(timeFrom, fromHr);
        int toHr = getHour(timeTo);
        int toMins = getMins(timeTo, toHr);
        int isEnabled = 0;

        if (timeRequest.getEnabled()) {
            isEnabled = 1;
        }

        if (dbHandler.existTimeSchedulerItem(parentServerId, kidId, accessItemType)) {
            dbHandler.updateTimeSchedulerItem(kidId, parentServerId, accessItemType, 1, isEnabled, dayCode, timeFrom, timeTo, fromHr, toHr, fromMins, toMins);
        } else {
            dbHandler.insertTimeSchedulerItem(kidId, parentServerId, accessItemType, 1, isEnabled, dayCode, timeFrom, timeTo, fromHr, toHr, fromMins, toMins);
        }
    }

    /**
     * Integer division drops the remainder. Example: 450 / 60 = 7.
     */
    private int getHour(int time) {
        int hr = time / 60;/*time in min*/
        return hr;
    }

    /**
     * Upserts each subscription keyed by its server id, so a record is updated in place and never
     * duplicated.
     */
    private void fillInDbPaymentDetail(java.util.ArrayList<PaymentDetail> paymentDetails) {

        for (PaymentDetail detail : paymentDetails) {
            if (dbHandler.existPaymentDetail(detail.getId())) {
                updateInLocalDb(detail);

            } else {
                insertInLocalDb(detail);
            }


        }

    }

    /**
     * Overwrites the stored subscription with the server values, storing booleans as 1 or 0.
     * startTime fills two column positions.
     */
    private void updateInLocalDb(PaymentDetail paymentDetail) {
        dbHandler.updatePaymentDetailBySubsId(dbHandler.getLoggedParent(), paymentDetail.getId(), 1, paymentDetail.getOrderId(), paymentDetail.getProductId(), paymentDetail.getStartTime(), paymentDetail.getPurchaseState(), paymentDetail.getPurchaseToken(), paymentDetail.isAutoRenewing() ? 1 : 0, paymentDetail.getStartTime(), paymentDetail.getEndTime(), paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail.getRemainingTime());

    }

    /**
     * Uses the same column layout as updateInLocalDb, applied to a new row for the logged parent.
     */
    private void insertInLocalDb(PaymentDetail paymentDetail) {
        dbHandler.insertPaymentDetail(dbHandler.getLoggedParent(), paymentDetail.getId(), 1, paymentDetail.getOrderId(), paymentDetail.getProductId(), paymentDetail.getStartTime(), paymentDetail.getPurchaseState(), paymentDetail.getPurchaseToken(), paymentDetail.isAutoRenewing() ? 1 : 0, paymentDetail.getStartTime(), paymentDetail.getEndTime(), paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail.getRemainingTime());
    }

    /**
     * App-block and app-install requests get one alert row per blocked app id, or a single row
     * with app id 0 when the list is null. Every other request is stored under AccessControl with
     * app id -1 and its access item type. A null request list writes nothing.
     */
    private void fillInDbAlertsRequests(List<Requests> requests) {

        if(requests == null){
            return;
        }

        for (Requests req : requests) {

            if(req.getFeatureId()==FeatureId.AppBlock.getValue() || req.getFeatureId()==FeatureId.AppInstall.getValue()){
                List<Integer> lstBlockAppId = req.getData().getBlockedAppIds();
                if (lstBlockAppId == null) {
                    dbHandler.insertRequestAlert(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), req.getFeatureId(), req.getId(), 0, 0);
                } else {
                    for (Integer appId : lstBlockAppId) {
                        dbHandler.insertRequestAlert(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), req.getFeatureId(), req.getId(), appId, 0);
                    }
                }
            }
            else {
                dbHandler.insertRequestAlert(prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), FeatureId.AccessControl.getValue(), req.getId(), -1, req.getData().getAccessItemType());
            }


        }
    }

    /**
     * Subtracts the whole hours. Example: 450 - 7 * 60 = 30, which equals time % 60 for
     * non-negative times.
     */
    private int getMins(int time, int hr) {
        int mins;
        int timeMins = time;/*time in min*/
        int msHr = hr * 60;
        mins = timeMins - msHr;
        return mins;
    }

    /**
     * Upserts the enabled flag as 1 or 0 for the selected kid. A newly inserted feature gets 0 as
     * its last value.
     */
    private void featureToggle(boolean isEnable, int featureId) {

        if (dbHandler.existKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), featureId, parentServerId)) {
            dbHandler.updateKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), isEnable ? 1 : 0, parentServerId, featureId);
        } else {
            dbHandler.insertKidFeature(prefManager.getSelectedKidIdFromParentDashboard(), isEnable ? 1 : 0, parentServerId, featureId, 0l);
        }

    }

    /**
     * Returns when offline. Otherwise it tags the request as KID_PROFILE_CALL so that
     * onTaskComplete resets apiSelection if the response is null.
     */
    private void apiKidProfile(){

        if(!util.isConnectingToInternet())
            return;

        apiSelection = KID_PROFILE_CALL;

        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        Call<ApiResponse<UserProfileViewModel>> call = apiService.getKidProfileFromKidSide();

        UsersTask task = new UsersTask(call,getContext(),this);
        task.call();
    }

    /**
     * Tags the request as FEATURES_CALL so that onTaskComplete applies the returned toggles and
     * then starts Featurestask. Unlike the other request methods, it does not check connectivity
     * first.
     */
    private void apiCallKidFeatures(){

        apiSelection = FEATURES_CALL;

        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        Call<ApiResponse<List<ResultFeature>>> call = apiService.getFeaturesKidDashboard();

        UsersTask usersTask = new UsersTask(call,getContext(),this);
        usersTask.call();
    }
}
