/*
 * Shows, read-only, the contacts one kid device sent to the server. onCreate reads the intent,
 * then checks the local database for a call/SMS setting for the kid: with one, it shows the list
 * with a progress bar and starts the fetch; without one, it shows only the no-contacts text. The
 * reply reaches onTaskComplete, which keeps the entry for deviceId, decrypts each name and gives
 * the adapter a copy, while onTokenResume repeats the fetch for GET_CONTACTS.
 */
package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.ContactBlockAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.ContactsList;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class ContactsKidActivity extends BaseActivity implements AsyncCompleteListener, RefreshTokenResume {

    private TextView tvNoBlockContacts;
    /**
     * This activity's own reference, set in init(), which onCreate calls before the settings check
     * reads it.
     */
    private DBHandler dbHandler;
    private int kidId;
    private int deviceId;
    private boolean isDeviceAssigned;
    private ListView lvContacts;
    private ContactBlockAdapter contactAdapter;
    private RecyclerView rvContacts;
    /**
     * Reused across replies: each reply clears it before filling it.
     */
    private List<ContactModel> contactList = new ArrayList<>();
    private ProgressBar pbContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_kid);
        init();
        getFromIntent();
        findIds();
        setToolBar();
        // The fetch is started only when the kid has a call/SMS setting stored locally.
        if(dbHandler.existCallSmsSetting(kidId, parentServerId))
        {
            lvContacts.setVisibility(View.VISIBLE);
            tvNoBlockContacts.setVisibility(View.GONE);
            pbContacts.setVisibility(View.VISIBLE);
            rvContacts.setVisibility(View.GONE);
            adapterSet();
            apiCall();
        }else
        {
            lvContacts.setVisibility(View.GONE);
            tvNoBlockContacts.setVisibility(View.VISIBLE);
        }
    }

    private void adapterSet() {
        // A new empty adapter; onTaskComplete fills it once the reply arrives.
        contactAdapter = new ContactBlockAdapter(this, R.layout.custom_contactlist, new ContactsList());
        lvContacts.setAdapter(contactAdapter);
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void findIds() {
        pbContacts = (ProgressBar) findViewById(R.id.pb_contacts);
        rvContacts = (RecyclerView) findViewById(R.id.rv_contacts);
        lvContacts = (ListView) findViewById(R.id.contact_list);
        tvNoBlockContacts = (TextView) findViewById(R.id.tv_no_block_contacts);
    }

    private void getFromIntent() {
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
    }

    private void init() {
        dbHandler = AppController.getDBHandler();
    }

    private void apiCall() {
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<HashMap<Integer, ArrayList<ContactModel>>>> listCall = apiService.getContactsKid(kidId);
        // GET_CONTACTS and this activity are passed so the task can call onTokenResume to repeat
        // this request.
        new UsersTask(listCall, this, this).call(ApiCallType.GET_CONTACTS, this);
    }


    @Override
    public void onTaskComplete(Object o) {
        // The progress bar is hidden and the recycler shown for every reply, even a null one that
        // returns right after.
        pbContacts.setVisibility(View.GONE);
        rvContacts.setVisibility(View.VISIBLE);
        if (o == null) return;
        // An empty reply (no contacts sent by the kid's phone) is a NoContent.
        HashMap<Integer, ArrayList<ContactModel>> model = o instanceof HashMap ? (HashMap<Integer, ArrayList<ContactModel>>) o
                : new HashMap<Integer, ArrayList<ContactModel>>();
        ArrayList<ContactModel> fetchContacts = model.get(deviceId);
        // Cleared first, so a reply without an entry for deviceId leaves the list empty and shows
        // tvNoBlockContacts.
        contactList.clear();
        if (fetchContacts != null) contactList.addAll(fetchContacts);
        // the kid's phone sends the names encrypted
        for (ContactModel contact : contactList) contact.setName(AppController.getCryptoInstance().getDecryptVal(contact.getName()));
        // A new list is passed, so a later clear() of contactList does not empty the list the
        // adapter received.
        contactAdapter.addContacts(new ArrayList<>(contactList));
        tvNoBlockContacts.setVisibility(contactList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTokenResume(ApiCallType apiInfo) {
        switch (apiInfo) {
            case GET_CONTACTS:
                apiCall();
                break;
        }
    }
}
