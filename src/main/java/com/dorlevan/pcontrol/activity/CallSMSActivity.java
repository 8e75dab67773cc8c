/*
 * Lets a parent turn call blocking on or off for the selected kid, and set block-all and
 * block-unknown switches for incoming (group 2) and outgoing (group 3) calls, with links to
 * per-direction contact block lists. The shared AppController blockMap maps each group model to
 * its child rows and is the working copy. prepareListData fills it from the local database or from
 * server settings, inflateViews pushes it into the switches, switch clicks update it, and
 * applySettings reads it back. Every network request goes through UsersTask and answers in
 * onTaskComplete, where apiSelection tells which request the reply belongs to. onCreate must read
 * the intent before building the notifier, and must find views before listeners and setup use
 * them.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.ContactGroupsModel;
import com.dorlevan.pcontrol.model.ContactsGroupChildModel;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

/**
 * Acts as its own click listener, as the UsersTask completion listener, and as the
 * NavigationAction that receives the yes and no answers of the leave-without-saving dialog.
 */
public class CallSMSActivity extends BaseActivity implements View.OnClickListener,AsyncCompleteListener,NavigationAction {

    private ViewGroup scrLinear;
    private LinearLayout deviceNotAssign;
    private ExpandableListView callSettingsList;
    private TextView title, tvEnable;
    private SwitchCompat scCallSmsFeature,inBlockAllSwitch,inBlockUnknownSwitch,outBlockAllSwitch,outBlockUnknownSwitch;
    /**
     * Read from the intent. When false, the not-assigned notice replaces the settings and the
     * feature switch is forced back off.
     */
    private boolean isDeviceAssigned;
    private RelativeLayout rlMain;
    /**
     * btnApply is visible only while switch edits are unsaved, and onBackPressed checks that
     * visibility to decide whether to warn.
     */
    private Button btnApply,btToggle;
    private NavigationAlert navigationAlert;

    /**
     * Row labels used when seeding child rows in prepareListData.
     */
    private String[] arrBlockGrpsChild,arrMonitorChild;
    private Util util;
    /**
     * Records the last request sent so onTaskComplete can tell an apply reply from an
     * enable/disable reply, since both arrive as NoContent. Each new request overwrites it.
     */
    private int apiSelection = 0;
    private final int APPLY_SETTINGS = 1, GET_SETTINGS = 2, FEATURE_ENABLE_DISABLE = 3;
    private final int  TOGGLE_VIEW = 0, ARROW_VIEW = 1;

    private C2CNotification c2CNotification;
    private ApiInterface apiService;
    private String kidName, TAG = CallSMSActivity.class.getSimpleName();
    /**
     * kidId is set from the database in init and then replaced by the intent extra, which defaults
     * to 0 when absent.
     */
    private int kidId = 0, featureId, deviceId;
    public static final int QUERY_ID = 1;
    /**
     * Request code for the BlockList screens started from the incoming and outgoing block-contacts
     * rows.
     */
    public static final int BLOCK_REQ_CODE = 142;
    /**
     * isEnable is the feature state handed in by the intent. isEnableToggle is the state last
     * requested from the server, applied by featureToggle once the reply arrives.
     */
    private boolean isEnable = false, isEnableToggle = false;
    private LinearLayout llSetting,inBlockContacts,outBlockContacts;
    private ScrollView svSettings,scrView;
    private TextView tvHowLink;
    /**
     * Shared by the apply button and the help link, so a tap on either within 2000 ms of a tap on
     * the other is ignored as well.
     */
    private long mLastClickTime = 0;
    private View incPb;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so unsaved changes still raise the
        // warning.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goBack() {
        // Calls the superclass directly, because the overridden onBackPressed would show the
        // dialog again instead of leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    @Override
    public void onBackPressed() {
        // A visible Apply button means switch edits have not been sent. The dialog's yes answer
        // leaves via goBack, and no only closes the dialog.
        if (btnApply.getVisibility() == View.VISIBLE){
            navigationAlert = new NavigationAlert(CallSMSActivity.this);
            navigationAlert.setMessage(getStr(R.string.app_blocker_warning_msg));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        }else {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_sms);
        // init runs before getFromIntent, so the kid id and name read from the database are
        // overwritten by the intent extras.
        init();
        getFromIntent();
        // Built after the intent is read so it uses the final kid id.
        c2CNotification = new C2CNotification(CallSMSActivity.this, kidId, parentServerId);
        setToolBar();
        // Views must be found here before listeners are attached and before setupViews and
        // inflateViews touch them.
        findIds();
        setListeners();
        setupViews();
        // Renders whatever blockMap already holds. That can be data from an earlier visit, because
        // the map lives on the AppController instance.
        inflateViews();
        Util.sendGoogleScreenTracking(CallSMSActivity.this, "PARENT_CALL_SMS_SCREEN");
        if (isDeviceAssigned) {
            // With no stored rows for this kid, default rows are seeded from empty settings and
            // shown at once, and the server settings are then requested to replace them. Otherwise
            // the stored rows are loaded and shown without a request.
            if (!dbHandler.existGroupsChild(kidId)) {
                prepareListData(new CallSMSSettings());
                inflateViews();
                apiCallSetting();
            } else {
                fetchList();
                inflateViews();
            }
        }
    }

    /**
     * fetch list from database
     */
    private void fetchList(){
        // Rebuilds blockMap from the database: one entry per stored group, holding that group's
        // child rows for the current parent and kid.
        ArrayList<ContactsGroupChildModel> itemList = new ArrayList<>();
        itemList.clear();
        Cursor c = dbHandler.getGroups();

        // With no groups stored, blockMap is left as it was rather than emptied.
        if(c.getCount() != 0)
        {
            AppController.getInstance().blockMap.clear();
            for (int i = 0; i<c.getCount();i++)
            {
                c.moveToPosition(i);
                String nameString = c.getString(c.getColumnIndexOrThrow("grp_name"));
                int grp_id = c.getInt(c.getColumnIndexOrThrow("id"));

                // The group model is created with its flag false; rows are read per group id.
                ContactGroupsModel contactGroupsModel = new ContactGroupsModel(grp_id,nameString, false);

                itemList = dbHandler.getGroupsChild(parentServerId, kidId, grp_id);
                AppController.getInstance().blockMap.put(contactGroupsModel, itemList);
            }
        }
        c.close();
    }

    /**
     * apiCall for get call settings
     */
    private void apiCallSetting(){
        // Without a connection only an error snack is shown and the screen keeps its current data.
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            // Set before sending so the reply in onTaskComplete is matched to this request.
            apiSelection = GET_SETTINGS;
            // A client is built for each request with the current access token.
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<CallSMSSettings>> call = apiService.getContactsSettings(kidId);
            new UsersTask(call, CallSMSActivity.this, CallSMSActivity.this).call();
        }else {
            util.showSnackBottomError(rlMain,getStr(R.string.internet_con_toast_msg),0);
        }
    }
    private void getFromIntent() {
        // Each extra falls back to 0 or false when missing; kidName becomes null.
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        kidName = getIntent().getStringExtra("extra_kid_name");
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
    }

    /**
     * on View Click listener
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_toggle:
                // The button asks for the opposite of the switch's current state; the switch
                // itself changes only after the server answers.
                if (util.isConnectingToInternet()){
                    scFeatureStatusAction();
                }else {
                    util.showSnackBottomError(rlMain,getStr(R.string.internet_con_toast_msg),0);
                }
                break;
            case R.id.kid_callsms_setting_sc:
                SwitchCompat sc = (SwitchCompat) view;

                if (isDeviceAssigned) {
                    // The switch has already flipped on the tap, so its checked state is the state
                    // being requested.
                    isEnableToggle = sc.isChecked();
                    apiCall(isEnableToggle);
                } else {
                    // Without an assigned device the switch is pushed back off and no request is
                    // made.
                    scCallSmsFeature.setChecked(false);
                }
                break;

            case R.id.in_block_all_switch:
            case R.id.in_un_block_switch:
            case R.id.out_block_all_switch:
            case R.id.out_un_block_switch:
                // Edits stay in blockMap only. Nothing is written to the database or server until
                // Apply is tapped.
                btnApply.setVisibility(View.VISIBLE);
                // Copies all four switch states into the rows, whichever switch was tapped. In
                // group 2, row 0 takes block-all incoming and row 1 block-unknown incoming; group
                // 3 does the same for outgoing. Group 1's first two rows are reset to 0, and rows
                // at other positions, such as index 2, are untouched.
                Iterator iter = AppController.getInstance().blockMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mEntry = (Map.Entry) iter.next();
                    ContactGroupsModel key = (ContactGroupsModel) mEntry.getKey();
                    ArrayList<ContactsGroupChildModel> listData = (ArrayList<ContactsGroupChildModel>)
                            mEntry.getValue();
                    for (int i = 0; i < listData.size(); i++) {
                        switch (key.getGroupId()) {
                            case 1: {
                                if(i == 0) {
                                    listData.get(i).setIsChecked(0);
                                }else if (i == 1){
                                    listData.get(i).setIsChecked(0);
                                }
                            }
                            break;
                            case 2: {
                                if(i == 0) {
                                    listData.get(i).setIsChecked(inBlockAllSwitch.isChecked()?1:0);
                                }else if (i == 1){
                                    listData.get(i).setIsChecked(inBlockUnknownSwitch.isChecked()?1:0);
                                }
                            }
                            break;
                            case 3: {
                                if(i == 0) {
                                    listData.get(i).setIsChecked(outBlockAllSwitch.isChecked()?1:0);
                                }else if (i == 1){
                                    listData.get(i).setIsChecked(outBlockUnknownSwitch.isChecked()?1:0);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case R.id.bt_apply:
                // Ignores a second tap within 2000 ms. For example, taps at 10000 ms and 11500 ms
                // are 1500 ms apart, so the settings are sent once.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if(util.isConnectingToInternet()) {
                    applySettings();
                }else {
                    util.showSnackBottomError(rlMain,getStr(R.string.internet_con_toast_msg),0);
                }
                break;
            case R.id.kid_contacts_txt:
                // Passes the kid id, device id and assignment flag to the contacts screen.
                startActivity(new Intent(CallSMSActivity.this, ContactsKidActivity.class).putExtra("extra_kid_id", kidId)
                        .putExtra("extra_kid_device_id", deviceId).putExtra("extra_kid_is_device_assigned", isDeviceAssigned));
                break;
            case R.id.tv_how_link:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(CallSMSActivity.this, AgreementActivity.class)
                        .putExtra("url_check", 7));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
        }
    }

    /**
     * sc toggle action
     */
    private void scFeatureStatusAction() {
        if (isDeviceAssigned) {
            // The switch still shows the current state, so the requested state is its opposite: a
            // checked switch means a disable request.
            isEnableToggle = !scCallSmsFeature.isChecked();
            if (scCallSmsFeature.isChecked()) {
                // The label changes now, while the switch changes only in featureToggle after the
                // server confirms.
                tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
                Util.sendGoogleEventTracking(CallSMSActivity.this, "PARENT_CALL_SMS_SCREEN",
                        "CALL_SMS_DISABLE");
            } else {
                tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
                Util.sendGoogleEventTracking(CallSMSActivity.this, "PARENT_CALL_SMS_SCREEN",
                        "CALL_SMS_ENABLE");
            }
            // When disabling, the Apply button is hidden, so unsaved switch edits are dropped and
            // the back warning no longer appears.
            if (!isEnableToggle)
                btnApply.setVisibility(View.GONE);
            apiCall(isEnableToggle);
        } else {
            scCallSmsFeature.setChecked(false);
        }
    }

    /**
     * apicall for app feature enable
     * @param trueFalse
     */
    private void apiCall(boolean trueFalse) {
        // Checked again here because the switch click path calls this method without its own
        // connectivity check.
        if (util.isConnectingToInternet()) {
            incPb.setVisibility(View.VISIBLE);
            apiSelection = FEATURE_ENABLE_DISABLE;
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

            // The body carries only the requested on/off value for this kid and feature id.
            Call<ApiResponse> call = apiService.getFeatureEnableResponse(kidId, featureId, new FeatureEnableRequest(trueFalse));
            new UsersTask(call, CallSMSActivity.this, CallSMSActivity.this).call();
        } else {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * show hide layout
     * @param isShow
     */
    private void showHideSettings(boolean isShow) {
        // Without an assigned device, the not-assigned notice is shown and both settings
        // containers are hidden whatever isShow says. This method never shows llSetting.
        if (isDeviceAssigned) {
            deviceNotAssign.setVisibility(View.GONE);
            if (isShow) {
                scrView.setVisibility(View.VISIBLE);
            } else {
                scrView.setVisibility(View.GONE);
            }
        } else {
            deviceNotAssign.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.GONE);
            scrView.setVisibility(View.GONE);
        }
    }

    /**
     * find view ids
     */
    void findIds() {
        scCallSmsFeature = findViewById(R.id.kid_callsms_setting_sc);
        callSettingsList = findViewById(R.id.call_settings_list);
        deviceNotAssign = findViewById(R.id.device_not_assign);
        title = findViewById(R.id.toolbar_title);
        scrLinear = findViewById(R.id.scr_linear);
        rlMain = findViewById(R.id.rl_main);
        btnApply = findViewById(R.id.bt_apply);
        tvEnable = findViewById(R.id.tv_enable);
        svSettings=findViewById(R.id.sv_settings);
        llSetting=findViewById(R.id.ll_setting);
        btToggle=findViewById(R.id.bt_toggle);
        tvHowLink=findViewById(R.id.tv_how_link);
        incPb=findViewById(R.id.inc_pb);

        // The help link text is HTML from resources, rendered as styled text.
        tvHowLink.setText(Html.fromHtml(getStr(R.string.how_link)));
        scrView=findViewById(R.id.scr);

        inBlockAllSwitch=findViewById(R.id.in_block_all_switch);
        inBlockUnknownSwitch=findViewById(R.id.in_un_block_switch);
        outBlockAllSwitch=findViewById(R.id.out_block_all_switch);
        outBlockUnknownSwitch=findViewById(R.id.out_un_block_switch);
        inBlockContacts=findViewById(R.id.in_block_contacts);
        outBlockContacts=findViewById(R.id.out_block_contacts);
    }

    /**
     * init method
     */
    void init() {
        // Overwritten by getFromIntent right after onCreate calls this.
        kidId = dbHandler.getSelectedKidIdParentDashb(parentServerId);
        kidName = dbHandler.getSelectedKidNameParentDashb(parentServerId);
        arrBlockGrpsChild = getResources().getStringArray(R.array.block_child);
        arrMonitorChild = getResources().getStringArray(R.array.monitor_child);
        // The three call groups (ids 1 monitor, 2 incoming, 3 outgoing) are stored on first use.
        if (!dbHandler.existGroups()) {
            for (String group : getResources().getStringArray(R.array.call_groups)) dbHandler.insertGroups(group);
        }
        util = new Util(CallSMSActivity.this);
        // Kept for applySettings, which sends with this field instead of building its own client.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
    }

    /**
     * listeners
     */
    void setListeners() {
        // The feature switch gets no listener here; bt_toggle carries the enable/disable action.
        btnApply.setOnClickListener(this);
        tvHowLink.setOnClickListener(this);
        btToggle.setOnClickListener(this);
        outBlockUnknownSwitch.setOnClickListener(this);
        outBlockAllSwitch.setOnClickListener(this);
        inBlockUnknownSwitch.setOnClickListener(this);
        inBlockAllSwitch.setOnClickListener(this);
        findViewById(R.id.kid_contacts_txt).setOnClickListener(this);
    }

    /**
     * set toggle if enable or disable rest related actions
     */
    void setupViews() {
        title.setText(getString(R.string.calls));
        // The initial state comes from the intent flag, not from the server.
        scCallSmsFeature.setChecked(isEnable);
        showHideSettings(isEnable);
        if (scCallSmsFeature.isChecked()) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
        }
    }
    /**
     * prepare data to show in list
     */
    private void prepareListData(CallSMSSettings callSMSSettings) {
        // The existence check runs once before the loop, so a kid with no rows has every group
        // seeded in the same pass. When rows exist nothing is inserted, and the passed settings
        // only contribute blocked contact ids.
        ArrayList<ContactsGroupChildModel> itemList = new ArrayList<>();
        itemList.clear();
        int itemId = 0;

        boolean existGroupsChild = dbHandler.existGroupsChild(kidId);
        Cursor clist = dbHandler.getGroups();

        if (clist != null) {
        // blockMap is cleared only when groups were found, so an empty cursor leaves the previous
        // map in place.
        if (clist.getCount() != 0) {
            AppController.getInstance().blockMap.clear();
            for (int j = 0; j< clist.getCount(); j++) {
                clist.moveToPosition(j);
                String nameString = clist.getString(clist.getColumnIndexOrThrow("grp_name"));
                int grp_id = clist.getInt(clist.getColumnIndexOrThrow("id"));

                if(!existGroupsChild) {
                    // Each block_child label is matched by text against string resources, so array
                    // order does not matter and unmatched labels are skipped. For example,
                    // getBlockAllIncomingCalls() true stores 1 for group 2's block-all row. The
                    // block-contacts row is always stored unchecked, with item id 1.
                    for (int i = 0; i < arrBlockGrpsChild.length; i++) {
                        if (grp_id == 2) {
                            if(arrBlockGrpsChild[i].equals(getStr(R.string.block_all))){
                                itemId = 0;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id, 1,
                                        callSMSSettings.getBlockAllIncomingCalls()?1:0, arrBlockGrpsChild[i], getStr(R.string.block_all_desc));
                            }else if(arrBlockGrpsChild[i].equals(getStr(R.string.unknown_call))){
                                itemId = 0;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id, 1,
                                        callSMSSettings.getBlockUnknownIncomingCalls()?1:0, arrBlockGrpsChild[i], getStr(R.string.block_unknown));
                            }else if(arrBlockGrpsChild[i].equals(getStr(R.string.block_contacts))){
                                itemId = 1;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id,
                                        1, 0, arrBlockGrpsChild[i],   getStr(R.string.block_contacts_desc));
                            }
                        }else
                        if (grp_id == 3) {
                            if(arrBlockGrpsChild[i].equals(getStr(R.string.block_all))){
                                itemId = 0;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id,
                                        1, callSMSSettings.getBlockAllOutgoingCalls()?1:0, arrBlockGrpsChild[i], getStr(R.string.block_all_desc));
                            }else if(arrBlockGrpsChild[i].equals(getStr(R.string.unknown_call))){
                                itemId = 0;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id,
                                        1, callSMSSettings.getBlockUnknownOutgoingCalls()?1:0, arrBlockGrpsChild[i], getStr(R.string.block_unknown));
                            }else if(arrBlockGrpsChild[i].equals(getStr(R.string.block_contacts))) {
                                itemId = 1;
                                dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id, 1, 0, arrBlockGrpsChild[i],   getStr(R.string.block_contacts_desc));
                            }
                        }
                    }
                }

                // Group 1 gets only the first two monitor_child labels, stored unchecked with
                // empty descriptions; any further labels are ignored.
                if(!existGroupsChild && (grp_id == 1)){
                    for (int i = 0; i < arrMonitorChild.length; i++) {
                        if(i == 0){
                            itemId = 0;
                            dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id, 1, 0, arrMonitorChild[i], "");
                        }else if(i == 1){
                            itemId = 0;
                            dbHandler.insertGroupsChild(itemId, parentServerId, kidId, grp_id, 1, 0, arrMonitorChild[i], "");
                        }
                    }
                }
                // Blocked contact ids are saved whether or not rows were seeded, with the group id
                // used as the contact type (2 incoming, 3 outgoing). A null or empty set saves
                // nothing.
                if (grp_id == 2){
                    if(callSMSSettings.getBlockedIncomingCallContactIds() != null) {
                        if(callSMSSettings.getBlockedIncomingCallContactIds() != null){
                            if (callSMSSettings.getBlockedIncomingCallContactIds().size() != 0){
                                saveContactsSettings(grp_id,callSMSSettings.getBlockedIncomingCallContactIds());
                            }
                        }
                    }
                }else if (grp_id == 3){
                    if(callSMSSettings.getBlockedOutgoingCallContactIds() != null) {
                        if(callSMSSettings.getBlockedOutgoingCallContactIds() != null){
                            if (callSMSSettings.getBlockedOutgoingCallContactIds().size() != 0){
                                saveContactsSettings(grp_id,callSMSSettings.getBlockedOutgoingCallContactIds());
                            }
                        }
                    }
                }
                ContactGroupsModel contactGroupsModel = new ContactGroupsModel(grp_id,nameString, false);

                // Rows are read back from the database, so the map reflects what was just inserted
                // together with any rows stored earlier.
                itemList = dbHandler.getGroupsChild(parentServerId, kidId, grp_id);
                AppController.getInstance().blockMap.put(contactGroupsModel, itemList);
            }
        }
            clist.close();
        }

    }

    /**
     * save contact ids
     * @param type
     * @param hashSet
     */
    private void saveContactsSettings(int type, HashSet<String> hashSet) {
        // type is the group id passed by prepareListData. Each id is saved with the current
        // parent, kid and device.
        if (hashSet == null)
            return;

        for (String str : hashSet) {
            dbHandler.saveBlockContactIDs(CallSMSActivity.this, str, type, parentServerId, kidId, deviceId);
        }
    }

    /**
     * update values in list
     */
    private void updateValues(CallSMSSettings settings) {
        // Matches rows by name against the block_all and unknown_call strings and sets isChecked
        // from the given settings. Only the in-memory rows change, not the database.
        Iterator iter = AppController.getInstance().blockMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iter.next();
            ContactGroupsModel key = (ContactGroupsModel) mEntry.getKey();
            ArrayList<ContactsGroupChildModel> listData = (ArrayList<ContactsGroupChildModel>)
                    mEntry.getValue();
            for (int i = 0; i < listData.size(); i++) {
                if(listData.get(i).getGroupId() == 1){
                    if(listData.get(i).getName().equals(getStr(R.string.block_all))){
                        listData.get(i).setIsChecked(settings.getBlockAllIncomingCalls()?1:0);
                    }else if(listData.get(i).getName().equals(getStr(R.string.unknown_call))){
                        listData.get(i).setIsChecked(settings.getBlockUnknownIncomingCalls()?1:0);
                    }
                }else if(listData.get(i).getGroupId() == 2){
                    if(listData.get(i).getName().equals(getStr(R.string.block_all))){
                        listData.get(i).setIsChecked(settings.getBlockAllOutgoingCalls()?1:0);
                    }else if(listData.get(i).getName().equals(getStr(R.string.unknown_call))){
                        listData.get(i).setIsChecked(settings.getBlockUnknownOutgoingCalls()?1:0);
                    }
                }
            }
        }
    }

    void inflateViews() {
        // Clears the container before refilling the switches from blockMap.
        scrLinear.removeAllViews();
        Iterator iter = AppController.getInstance().blockMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iter.next();
            ContactGroupsModel key = (ContactGroupsModel) mEntry.getKey();
            ArrayList<ContactsGroupChildModel> listData = (ArrayList<ContactsGroupChildModel>)
                    mEntry.getValue();
            // Row position decides the switch: row 0 is block-all and row 1 is block-unknown, the
            // same positions the switch click handler writes to.
            for (int i = 0; i < listData.size(); i++){
                final int pos = i;
                // Group 1 rows match no case and set no view.
                switch (key.getGroupId()) {
                case 2: {
                    if(i == 0) {
                        // setChecked from code does not fire the click listener, so loading values
                        // does not reveal the Apply button.
                        inBlockAllSwitch.setChecked(listData.get(i).getIsChecked() == 1 ? true : false);
                    }else if (i == 1){
                        inBlockUnknownSwitch.setChecked(listData.get(i).getIsChecked() == 1 ? true : false);
                    }

                    // The listener is replaced for every row of the group, so the one kept
                    // captures the last row's index; with three rows that is index 2.
                    inBlockContacts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CallSMSActivity.this,BlockList.class);
                            // BlockList gets the group id and the row's child id as contact type,
                            // plus the kid, device and feature ids, and reports back under
                            // BLOCK_REQ_CODE.
                            intent.putExtra("contact_group",key.getGroupId());
                            intent.putExtra("contact_type",listData.get(pos).getGrpChildId());
                            intent.putExtra("extra_kid_id",kidId);
                            intent.putExtra("extra_kid_is_device_assigned",isDeviceAssigned);
                            intent.putExtra("extra_kid_device_id", deviceId);
                            intent.putExtra("extra_feature_id", featureId);
                            startActivityForResult(intent, BLOCK_REQ_CODE);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    });
                }
                break;
                case 3: {
                    if (i == 0) {
                        outBlockAllSwitch.setChecked(listData.get(i).getIsChecked() == 1 ? true : false);
                    } else if (i == 1) {
                        outBlockUnknownSwitch.setChecked(listData.get(i).getIsChecked() == 1 ? true : false);
                    }
                    outBlockContacts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CallSMSActivity.this, BlockList.class);
                            intent.putExtra("contact_group", key.getGroupId());
                            intent.putExtra("contact_type", listData.get(pos).getGrpChildId());
                            intent.putExtra("extra_kid_id", kidId);
                            intent.putExtra("extra_kid_is_device_assigned", isDeviceAssigned);
                            intent.putExtra("extra_kid_device_id", deviceId);
                            intent.putExtra("extra_feature_id", featureId);
                            startActivityForResult(intent, BLOCK_REQ_CODE);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    });
                }
                break;
            }
          }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including those from BlockList, only reach the superclass here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * apply settings in Block list
     */
    void applySettings() {
        // Builds the request from blockMap by row name. Group 2 rows fill the incoming flags,
        // group 3 rows the outgoing flags, and group 1 rows the monitor flags; block-contacts rows
        // set no flag. Flags with no matching row keep their CallSMSSettings defaults.
        CallSMSSettings settings = new CallSMSSettings();
        Iterator iter = AppController.getInstance().blockMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iter.next();
            ContactGroupsModel key = (ContactGroupsModel) mEntry.getKey();
            ArrayList<ContactsGroupChildModel> listData = (ArrayList<ContactsGroupChildModel>)
                    mEntry.getValue();
            for (int i = 0; i < listData.size(); i++){
                if(key.getGroupId() == 2){
                    if(listData.get(i).getName().equals(getStr(R.string.block_all))){
                        settings.setBlockAllIncomingCalls(listData.get(i).getIsChecked() == 1?true:false);
                    }else if(listData.get(i).getName().equals(getStr(R.string.unknown_call))){
                        settings.setBlockUnknownIncomingCalls(listData.get(i).getIsChecked() == 1?true:false);
                    }else if(listData.get(i).getName().equals(getStr(R.string.block_contacts))){
                    }
                }else if(key.getGroupId() == 3){
                    if(listData.get(i).getName().equals(getStr(R.string.block_all))){
                        settings.setBlockAllOutgoingCalls(listData.get(i).getIsChecked() == 1?true:false);
                    }else if(listData.get(i).getName().equals(getStr(R.string.unknown_call))){
                        settings.setBlockUnknownOutgoingCalls(listData.get(i).getIsChecked() == 1?true:false);
                    }else if(listData.get(i).getName().equals(getStr(R.string.block_contacts))){
                    }
                }else if(key.getGroupId() == 1){
                    if(listData.get(i).getName().equals(getStr(R.string.calls))){
                        settings.setMonitorCalls(listData.get(i).getIsChecked() == 1?true:false);
                    }else if(listData.get(i).getName().equals("")){
                        settings.setMonitorSms(listData.get(i).getIsChecked() == 1?true:false);
                    }
                }
                // Every row of every group is saved, changed or not, before the request is sent,
                // so the database is updated even if the server call later fails.
                dbHandler.updateGroupsChildInfo(listData.get(i).getGrpChildId(), parentServerId, kidId, key.getGroupId(), listData.get(i).getIsChecked(),listData.get(i).getIsEnabled(), listData.get(i).getDescription());
            }
        }
        keepCallSmsSetting(settings);
        apiSelection = APPLY_SETTINGS;
        incPb.setVisibility(View.VISIBLE);
        // Sent with the client created in init or by the most recent request.
        Call<ApiResponse<NoContent>> call = apiService.saveContactsSettings(kidId, settings);
        new UsersTask(call, CallSMSActivity.this, CallSMSActivity.this).call();
    }

    /**
     * tool bar
     */
    void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is left empty because the screen title is set on the toolbar_title TextView in
        // setupViews.
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onTaskComplete(Object object) {
        // Progress is hidden for every reply; a null reply ends handling with no message.
        incPb.setVisibility(View.GONE);
        if (object == null)
            return;

        if (object instanceof NoContent){
            // Apply and enable/disable answers both arrive as NoContent, so apiSelection picks the
            // branch.
            if(apiSelection == APPLY_SETTINGS){
                NoContent noContent = (NoContent) object;
                btnApply.setVisibility(View.GONE);
                util.showSnackOnBottomSuccess(rlMain,getStr(R.string.settings_applied),0);
                // Reloads blockMap from the database, where applySettings already saved the rows.
                prepareListData(new CallSMSSettings());
                inflateViews();
                Long update = noContent.getUpdateTimestamp();
                // Marks the feature on (1) locally with the server's update timestamp, then
                // notifies the kid's device.
                dbHandler.updateKidFeature(kidId,1,parentServerId,featureId,update);
                c2CNotification.c2CNotifyToKid();
            }else if(apiSelection == FEATURE_ENABLE_DISABLE){
                prepareListData(new CallSMSSettings());
                inflateViews();
                // isEnableToggle holds the requested state; featureToggle now moves the switch and
                // saves it.
                featureToggle(isEnableToggle);
                c2CNotification.c2CNotifyToKid();
            }
        }else if (object instanceof CallSMSSettings){
            // Without deleting the rows seeded with defaults in onCreate, prepareListData would
            // find rows for the kid and skip writing the server flags.
            dbHandler.deleteBlockGroupChild();
            CallSMSSettings settings = (CallSMSSettings) object;
            keepCallSmsSetting(settings);
            prepareListData(settings);
            inflateViews();
        }else {
            // Any other reply type is treated as a failure.
            util.showSnackBottomWarning(rlMain, getStr(R.string.try_again), 0);
        }
    }


    /** The kid's contacts (ContactsKidActivity) are shown once a call/SMS setting exists for the kid. */
    private void keepCallSmsSetting(CallSMSSettings settings) {
        // Inserts only when absent, so later settings never replace the stored JSON, which is
        // serialized with Gson.
        if (!dbHandler.existCallSmsSetting(kidId, parentServerId))
            dbHandler.insertCallSmsSetting(new Gson().toJson(settings), kidId, parentServerId);
    }

    /**
     * change status in database
     * @param trueFalse
     */
    private void featureToggle(boolean trueFalse) {
        // Runs only after the server confirmed the change, so the screen and local record follow
        // the server's state.
        showHideSettings(trueFalse);
        scCallSmsFeature.setChecked(trueFalse);
        if (trueFalse) {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_disable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_enabled), 0);
        } else {
            tvEnable.setText(getResources().getString(R.string.kid_appblock_enable));
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.feature_disabled), 0);
        }

        // Updates the local feature row if one exists, otherwise creates it with the new status as
        // 1 or 0.
        if (dbHandler.existKidFeature(kidId, featureId, parentServerId)) {
            dbHandler.updateKidFeature(kidId, trueFalse ? 1 : 0, parentServerId, featureId);
        } else {
            dbHandler.insertKidFeature(kidId, trueFalse ? 1 : 0, parentServerId, featureId, 0);
        }
    }

    private void  setTextColor(TextView... tv){

    }

    @Override
    public void yes() {
        // The user chose to leave, so unsaved switch edits are discarded.
        navigationAlert.dismissDialog();
        goBack();
    }

    @Override
    public void no() {
        // Stays on the screen, keeping the edits and the Apply button.
        navigationAlert.dismissDialog();
    }
}
