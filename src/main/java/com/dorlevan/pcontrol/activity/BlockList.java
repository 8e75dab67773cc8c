package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * The blocked contacts of one call group of a kid (contact_group 2 incoming, 3 outgoing). "Add"
 * opens ContactsActivity with the kid's contacts that are not blocked yet; "Unblock" sends the
 * group's list without that contact. The kid's contacts are fetched once and kept locally.
 */
public class BlockList extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {
    private static final int PICK_CONTACTS = 143;
    private int groupId, type, kidId, deviceId, featureId;
    private boolean isDeviceAssigned;
    private ListView lvBlocked;
    private TextView tvEmpty;
    private View incPb;
    private RelativeLayout rlMain;
    private final ArrayList<ContactModel> blocked = new ArrayList<>();
    private ArrayAdapter<ContactModel> adapter;
    private ContactModel unblocking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        groupId = getIntent().getIntExtra("contact_group", 2);
        type = getIntent().getIntExtra("contact_type", 0);
        kidId = getIntent().getIntExtra("extra_kid_id", 0);
        isDeviceAssigned = getIntent().getBooleanExtra("extra_kid_is_device_assigned", false);
        deviceId = getIntent().getIntExtra("extra_kid_device_id", 0);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        incPb = findViewById(R.id.inc_pb);
        tvEmpty = (TextView) findViewById(R.id.tv_no_blocked);
        lvBlocked = (ListView) findViewById(R.id.block_list);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(R.string.blocked_contacts));
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.bt_add_contacts).setOnClickListener(this);
        adapter = new ArrayAdapter<ContactModel>(this, R.layout.block_list_item, blocked) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.block_list_item, parent, false);
                final ContactModel contact = getItem(position);
                ((TextView) row.findViewById(R.id.contact_name)).setText(contact.getName());
                ((TextView) row.findViewById(R.id.contact_phone)).setText(contact.getNumbers() == null ? ""
                        : android.text.TextUtils.join(", ", contact.getNumbers()));
                row.findViewById(R.id.bt_unblock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unblock(contact);
                    }
                });
                return row;
            }
        };
        lvBlocked.setAdapter(adapter);
        if (dbHandler.isContactExist(parentServerId, kidId, deviceId)) {
            showBlocked();
        } else {
            fetchContacts();
        }
    }

    private void showBlocked() {
        blocked.clear();
        blocked.addAll(dbHandler.getBlockContacts(groupId, kidId));
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(blocked.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void fetchContacts() {
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }
        incPb.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<HashMap<Integer, ArrayList<ContactModel>>>> call = apiService.getContactsKid(kidId);
        new UsersTask(call, this, this).call(ApiCallType.GET_CONTACTS, this);
    }

    private void unblock(ContactModel contact) {
        if (!util.isConnectingToInternet()) {
            util.showSnackBottomError(rlMain, getStr(R.string.internet_con_toast_msg), 0);
            return;
        }
        unblocking = contact;
        List<String> numbers = new ArrayList<>(dbHandler.getBlockNumbers(groupId, parentServerId, kidId, deviceId));
        numbers.removeAll(contact.getNumbers());
        SingleValue<List<String>> values = new SingleValue<List<String>>();
        values.setValue(numbers);
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<NoContent>> call = groupId == 2 ? apiService.saveBlockedIncoming(kidId, values)
                : apiService.saveBlockedOutgoing(kidId, values);
        incPb.setVisibility(View.VISIBLE);
        new UsersTask(call, this, this).call(groupId == 2 ? ApiCallType.DEL_INCOMING_BLOCK : ApiCallType.DEL_OUTGOING_BLOCK, this);
    }

    @Override
    public void onTaskComplete(Object o) {
        incPb.setVisibility(View.GONE);
        if (o instanceof HashMap) {
            HashMap<Integer, ArrayList<ContactModel>> model = (HashMap<Integer, ArrayList<ContactModel>>) o;
            ArrayList<ContactModel> contacts = model.get(deviceId);
            if (contacts != null) {
                dbHandler.insertContacts(deviceId, parentServerId, kidId, groupId, 0, type, contacts);
            }
            showBlocked();
        } else if (o instanceof NoContent && unblocking != null) {
            for (String number : unblocking.getNumbers()) {
                dbHandler.deleteBlockContactID(groupId, kidId, parentServerId, number);
            }
            unblocking = null;
            dbHandler.updateKidFeature(kidId, parentServerId, featureId, ((NoContent) o).getUpdateTimestamp());
            new C2CNotification(this, kidId, parentServerId).c2CNotifyToKid();
            util.showSnackOnBottomSuccess(rlMain, getStr(R.string.settings_applied), 0);
            showBlocked();
        } else if (o instanceof NoContent) {
            // the kid's phone has sent no contacts yet: an empty reply
            showBlocked();
        } else {
            unblocking = null;
            util.showSnackBottomError(rlMain, getStr(R.string.try_again), 0);
        }
    }

    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        if (apiCallType == ApiCallType.GET_CONTACTS) {
            fetchContacts();
        } else if (unblocking != null) {
            unblock(unblocking);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bt_add_contacts:
                Intent intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("contact_group", groupId);
                intent.putExtra("contact_type", type);
                intent.putExtra("extra_kid_id", kidId);
                intent.putExtra("extra_kid_device_id", deviceId);
                intent.putExtra("extra_feature_id", featureId);
                intent.putExtra("extra_all_contacts", dbHandler.getContacts(groupId, kidId));
                startActivityForResult(intent, PICK_CONTACTS);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACTS) {
            showBlocked();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
