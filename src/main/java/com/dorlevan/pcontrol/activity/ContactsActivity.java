/*
 * Shows one kid device's contacts sorted by name, lets the parent tick some, and sends all their
 * numbers to the server as the kid's blocked incoming or outgoing list. The contacts arrive as a
 * serialized list in the launching intent, and the refresh icon fetches them again for the kid and
 * stores the entry for deviceId in the local database. ContactBlockAdapter reports selection
 * changes through onUpdate, which opens a contextual action mode and shows the block button; that
 * button asks for confirmation, and ok() builds and sends the request. Both requests end in
 * onTaskComplete, which tells a fetch from a save by the reply type and by whether blockNumbers
 * holds an entry for deviceId.
 */
package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.ContactBlockAdapter;
import com.dorlevan.pcontrol.callbacks.AlertAction;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.ContactsList;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.NavigationAlert;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Acts as its own click listener, alert callback, request callback and adapter selection listener,
 * so every reply and dialog answer comes back into this one instance.
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener, AlertAction, AsyncCompleteListener, NavigationAction, ContactBlockAdapter.UpdateActionMode {
    private final String TAG = ContactsActivity.class.getName();
    private EditText searchContactsET;
    private RelativeLayout rlMain;
    private TextView disMsgTxt, emptyTxt, titleTxt;
    private C2CNotification c2CNotification;
    private ImageView ivRefresh;
    /**
     * groupId defaults to -1 when the extra is missing; ok() sends to the incoming list only when
     * it is 2, so -1 and any other value send to the outgoing list.
     */
    public int kidId, groupId;
    private ListView lvContacts;
    private ArrayList<ContactModel> listAllContacts;
    private View incPb;
    /**
     * Holds the numbers of the block request in flight, keyed by device id: ok() puts the entry
     * and apiCall() removes it, so the entry's presence is what marks a NoContent reply as a
     * finished save.
     */
    HashMap<Integer, List<String>> blockNumbers = new HashMap<>();
    private NavigationAlert navigationAlert;
    private ActionMode mActionMode;
    private int deviceId, type;
    private ApiInterface apiService;
    private Button block;
    private ContactBlockAdapter contactBlockAdapter;
    /**
     * Elapsed-realtime of the last accepted refresh tap; taps closer than 2000 ms to it are
     * dropped.
     */
    private long mLastClickTime = 0L;
    /**
     * Chooses which of the select-all and deselect-all items the action mode menu shows.
     */
    boolean isSelectAll = false;
    private int featureId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A visible block button means contacts are selected, so leaving asks for confirmation first;
     * yes() then calls goBack().
     */
    @Override
    public void onBackPressed() {
        if (block.getVisibility() == View.VISIBLE) {
            navigationAlert = new NavigationAlert(this);
            navigationAlert.setMessage(getStr(R.string.app_blocker_warning_msg));
            navigationAlert.setTitle(getStr(R.string.alert));
            navigationAlert.showDialog();
        } else goBack();
    }

    /**
     * The result has to be set before super.onBackPressed() closes the activity for the caller to
     * receive RESULT_OK.
     */
    private void goBack() {
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }

    /**
     * This database value is only a first guess, because getFromIntent() then overwrites kidId
     * with the intent extra, which is 0 when absent.
     */
    void init() {
        kidId = dbHandler.getSelectedKidIdParentDashb(parentServerId);
    }

    void findIds() {
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        lvContacts = (ListView) findViewById(R.id.contact_list);
        block = (Button) findViewById(R.id.block_btn);
        titleTxt = (TextView) findViewById(R.id.toolbar_title);
        searchContactsET = (EditText) findViewById(R.id.search_contacts_et);
        incPb = findViewById(R.id.inc_pb);
        disMsgTxt = (TextView) findViewById(R.id.dis_msg_txt);
        block.setOnClickListener(this);
        searchContactsET.setOnClickListener(this);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ivRefresh.setVisibility(View.VISIBLE);
        ivRefresh.setOnClickListener(this);
        rlMain = (RelativeLayout) findViewById(R.id.main_rl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        init();
        getFromIntent();
        // Created after init() and getFromIntent() because it captures kidId as it is at this
        // point.
        c2CNotification = new C2CNotification(this, kidId, parentServerId);
        findIds();
        setToolBar();
        // The adapter starts empty; adapterSet() adds listAllContacts to it.
        contactBlockAdapter = new ContactBlockAdapter(this, R.layout.custom_contactlist, new ContactsList());
        lvContacts.setAdapter(contactBlockAdapter);
        adapterSet();
        disMsgTxt.setText(getStr(R.string.call_sms_select_block));
        titleTxt.setText(getStr(R.string.contacts));
        Util.sendGoogleScreenTracking(this, "PARENT_SELECT_BLOCK_CALL__SCREEN");
    }


    private void getFromIntent() {
        if (getIntent() != null) {
            groupId = getIntent().getIntExtra("contact_group", -1);
            kidId = getIntent().getIntExtra("extra_kid_id", 0);
            deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
            type = getIntent().getIntExtra("contact_type", 0);
            listAllContacts = (ArrayList<ContactModel>) getIntent().getSerializableExtra("extra_all_contacts");
            Log.i(TAG, "listAllContacts: " + listAllContacts);
            featureId = getIntent().getIntExtra("extra_feature_id", 0);
        }
        // String.compareTo is case-sensitive, so capitals sort first: "Zoe" comes before "adam"
        // because 'Z' is 90 and 'a' is 97.
        if (listAllContacts != null)
            Collections.sort(listAllContacts, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel lhs, ContactModel rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
    }

    /**
     * Only a non-null, empty list takes the empty-state branch; a null list shows the search box
     * and returns before adding anything.
     */
    private void adapterSet() {
        if (listAllContacts != null && listAllContacts.size() == 0) {
            emptyTxt.setVisibility(View.VISIBLE);
            emptyTxt.setText(getStr(R.string.list_empty));
            lvContacts.setVisibility(View.GONE);
            block.setVisibility(View.GONE);
            searchContactsET.setVisibility(View.GONE);
        } else
        {
            searchContactsET.setVisibility(View.VISIBLE);
            searchContactsET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query is lowercased with the device locale before the adapter filters on
                    // it.
                    String text = s.toString().toLowerCase(Locale.getDefault());
                    contactBlockAdapter.filter(text);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ArrayList<ContactModel> contacts = listAllContacts;
            if (contacts == null) return;
            contactBlockAdapter.addContacts(contacts);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on block checks the checked flags before asking; the dialog gets this activity
        // as its AlertAction, so confirming lands in ok(). The switch below then finds no matching
        // id for this button.
        if (v == block) {
            if (!isAnyContactChecked()) return;
            navigateModeAlert(this, getStr(R.string.alert), getStr(R.string.block_conf));
        }
        switch (v.getId()) {
            case R.id.iv_refresh:
                // The search box is cleared before the throttle check, so even a dropped tap
                // resets the filter.
                searchContactsET.setText("");
                long SPLASH_TIME_OUT = 2000;
                // For example, with the last accepted tap at 10000 ms, a tap at 11500 ms gives
                // 1500 < 2000 and is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < SPLASH_TIME_OUT) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet() == false) {
                    util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
                } else {
                    if (incPb.getVisibility() == View.GONE) {
                        incPb.setVisibility(View.VISIBLE);
                    }
                    // The fetch starts after the 1000 ms delay. The local contacts for this device
                    // are replaced only when the reply has an entry for it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apiCall();
                        }
                    }, 1000);
                }
                break;
            case R.id.search_contacts_et:
                if (v.getId() == searchContactsET.getId()) {
                    searchContactsET.setCursorVisible(true);
                }
                break;
        }
    }

    /**
     * Dropping deviceId from blockNumbers makes onTaskComplete read the coming NoContent as "no
     * contacts" rather than as a finished block save.
     */
    private void apiCall() {
        incPb.setVisibility(View.VISIBLE);
        blockNumbers.remove(deviceId);
        // A client is built with the current access token on every call.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<HashMap<Integer, ArrayList<ContactModel>>>> listCall = apiService.getContactsKid(kidId);
        new UsersTask(listCall, this, this).call();
    }

    /**
     * Runs on confirmation: it collects every number of every selected contact, and with no
     * numbers at all no request is made.
     */
    @Override
    public void ok() {
        SingleValue<List<String>> values = new SingleValue<List<String>>();

        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < contactBlockAdapter.selectedContactsList.contactArrayList.size(); i++) {
            List<String> numbersArray = contactBlockAdapter.selectedContactsList.contactArrayList.get(i).getNumbers(); // returns all numbers of a contact
            numbers.addAll(numbersArray);
        }
        if (numbers.size() == 0) return;
        // Stored before the request because onTaskComplete saves exactly these numbers locally
        // when the server answers.
        blockNumbers.put(deviceId, numbers);
        // The server replaces the group's list, so it gets the numbers blocked before as well.
        List<String> all = new ArrayList<>(dbHandler.getBlockNumbers(groupId, parentServerId, kidId, deviceId));
        all.addAll(numbers);
        values.setValue(all);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        // groupId 2 picks the incoming list; any other value picks the outgoing list.
        Call<ApiResponse<NoContent>> call = groupId == 2 ? apiService.saveBlockedIncoming(kidId, values) :
                apiService.saveBlockedOutgoing(kidId, values);
        incPb.setVisibility(View.VISIBLE);
        new UsersTask(call, this, this).call();
    }

    @Override
    public void onTaskComplete(Object o) {
        // The progress view is hidden for every reply, and a null reply then ends here with
        // nothing changed.
        incPb.setVisibility(View.GONE);
        if (o == null) return;
        if (o instanceof NoContent && !blockNumbers.containsKey(deviceId)) {
            // an empty reply to the refresh: the kid's phone has sent no contacts
            listAllContacts = new ArrayList<>();
            adapterSet();
        } else if (o instanceof NoContent) {
            NoContent noContent = (NoContent) o;
            // Reads blockNumbers, which ok() filled just before sending.
            for (String number : blockNumbers.get(deviceId)) {
                // The numbers go into the local database only after the server accepted them.
                dbHandler.saveBlockContactIDs(ContactsActivity.this, number, groupId, parentServerId, kidId, deviceId);
            }
            NoContent model = noContent;
            Long updateTimestamp = model.getUpdateTimestamp();
            // Records the feature update for featureId with the server's timestamp, then notifies
            // the kid's device and closes with RESULT_OK.
            dbHandler.updateKidFeature(kidId, 1, parentServerId, featureId, updateTimestamp);
            c2CNotification.c2CNotifyToKid();
            setResult(RESULT_OK);
            finish();
        }
        // A contacts fetch returns a HashMap (or, empty, the NoContent above) and a block request
        // returns NoContent.
        if (o instanceof HashMap) {
            HashMap<Integer, ArrayList<ContactModel>> model = (HashMap<Integer, ArrayList<ContactModel>>) o;
            listAllContacts = model.get(deviceId);
            if (listAllContacts == null) return;
            // The device's old rows are deleted first so repeated refreshes replace the stored
            // contacts instead of adding to them.
            dbHandler.deleteAllContacts(deviceId);
            ArrayList<ContactModel> filteredContacts = listAllContacts;
            dbHandler.insertContacts(deviceId, parentServerId, kidId, groupId, 0, type, filteredContacts);
            // The shown list is read back from the database by groupId and kidId and sorted again
            // by name before it reaches the adapter.
            listAllContacts = dbHandler.getContacts(groupId, kidId);
            if (listAllContacts != null)
                Collections.sort(listAllContacts, new Comparator<ContactModel>() {
                    @Override
                    public int compare(ContactModel lhs, ContactModel rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
            Log.i(TAG, "after api listAllContacs:" + listAllContacts);
            adapterSet();
        }
    }

    @Override
    public void yes() {
        navigationAlert.dismissDialog();
        goBack();
    }

    @Override
    public void no() {
        navigationAlert.dismissDialog();
    }


    /**
     * The selection count drives the action mode: the first selection starts it and shows block,
     * and the last deselection finishes it. For example, with 3 selected the title is the
     * selected_contacts format filled with 3.
     */
    @Override
    public void onUpdate() {
        boolean isSelected = contactBlockAdapter.selectedContactsList.contactArrayList.size() > 0 ? true : false;
        if (isSelected && mActionMode == null) {
            // there are some selected items, start the actionMode
            mActionMode = startSupportActionMode(new ActionModeCallback());
            block.setVisibility(View.VISIBLE);
        } else if (!isSelected && mActionMode != null) {
            // there no selected items, finish the actionMode
            mActionMode.finish();
            block.setVisibility(View.GONE);
        }

        // With no action mode the block button is hidden, which keeps it in step with
        // onBackPressed's check.
        if (mActionMode != null)
            mActionMode.setTitle(String.format(getStr(R.string.selected_contacts), contactBlockAdapter.selectedContactsList.contactArrayList.size()));
        else block.setVisibility(View.GONE);
    }

    void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Reads the checked flag on the activity's own list, not the adapter's selection list, and
     * returns at the first checked contact.
     */
    private boolean isAnyContactChecked() {
        for (int i = 0; i < listAllContacts.size(); i++) {
            if (listAllContacts.get(i).isChecked()) return true;
        }
        return false;
    }

    /**
     * The soft keypad is hidden on resume, pause and destroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSofttKeyPad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSofttKeyPad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSofttKeyPad();
    }

    /**
     * Menu and lifecycle of the contextual bar that onUpdate starts.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contacts_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            MenuItem item = menu.findItem(R.id.select_all);
            MenuItem deSelectItem = menu.findItem(R.id.de_select_all);
            // Shows deselect-all after a select-all, and select-all otherwise.
            if (isSelectAll) {
                deSelectItem.setVisible(true);
                item.setVisible(false);
            } else {
                item.setVisible(true);
                deSelectItem.setVisible(false);
            }
            return false;
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.de_select_all:
                    // Finishing the mode is enough to deselect, because onDestroyActionMode clears
                    // the adapter's selection.
                    isSelectAll = false;
                    mode.finish();
                    return true;
                case R.id.select_all:
                    for (int i = 0; i < listAllContacts.size(); i++) {
                    }
                    contactBlockAdapter.selectAll();
                    isSelectAll = true;
                    // invalidate() re-runs onPrepareActionMode so the menu swaps to deselect-all.
                    mode.invalidate();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing mActionMode lets the next selection in onUpdate start a new mode.
            contactBlockAdapter.removeSelection();
            mActionMode = null;
            block.setVisibility(View.GONE);
        }
    }
}
