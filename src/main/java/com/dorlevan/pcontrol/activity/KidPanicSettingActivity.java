/*
 * Lets a parent manage the e-mail contacts that a child's panic alert goes to, and switch the
 * panic feature on or off for that child. onCreate reads the selected child and parent from the
 * local database and takes the server child id, feature status and feature id from the intent.
 * panicsetting then shows the stored contacts, or fetches them from the server when none are
 * stored. Adds, edits, deletes and feature toggles all go out through UsersTask and return to
 * onTaskComplete, which uses apiSelection and the shared edit and pos fields to choose the local
 * rows to write. After a token refresh, onTokenResume replays the interrupted call.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.PanicContact;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.countrycode.CountryCodePicker;
import com.dorlevan.pcontrol.db.AndroidDatabaseManager;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Serves as the click listener for the screen and dialog views, as the completion listener for
 * every UsersTask it starts, and as the callback for token refresh.
 */
public class KidPanicSettingActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {
    /**
     * Child key read from the "panic" intent extra. It keys the local contact rows, the contact-id
     * lookup and every contact API call, while kidServerId keys the feature toggle and the panic
     * checks.
     */
    private int kid;
    private int kidId = 0;
    private String TAG = KidPanicSettingActivity.class.getSimpleName();
    private RecyclerView kidPanicRV;
    /**
     * dialog is the add/edit contact dialog, built again by each paniccontactdialog call; dialog1
     * is the delete confirmation.
     */
    private Dialog dialog, dialog1;
    private TextView noContactTV, panicContmsgTxt, titleTxt;
    private ImageView addPanicContact;
    private PanicContact panicContact;
    private LinearLayout panicAddLL;
    private Button panicSaveBtn;
    /**
     * Non-null only while the contact multi-select action bar is showing.
     */
    private ActionMode mActionMode;
    int alertTypeIdPanic;
    private Button panicDeletebtn;
    private static final int REQUEST_CODE = 1;
    /**
     * edit holds the pending contact operation: 1 for add, 2 for edit, 3 for delete. pos is the
     * list row that a delete acts on. onTaskComplete and onTokenResume read both after the request
     * returns.
     */
    private int edit, pos;
    private EditText panicNameET, panicMobileET, panicEmailET;
    /**
     * contactName, contactNo and contactEmail keep the values sent in the last add or edit, so
     * onTaskComplete can write exactly those values to the local database.
     */
    private String contactNo, name, email, contactEmail, contactName;
    private TextView panicinfo;
    private ImageView panicinfoimg;
    private String contactIdPrefix = "abcd";
    private String contactIdSeparator = ":";
    private int contactIdSuffix = 1;
    /**
     * Starts as prefix, separator and suffix, giving "abcd:1". generateContactId replaces it with
     * the next suffix after the stored id, and opening the edit dialog replaces it with that
     * contact's own id.
     */
    private String contactId = contactIdPrefix + contactIdSeparator + contactIdSuffix;
    private LinearLayoutManager linearLayoutManager;
    private CircleImageView panicImg;
    private TextView panicparentName, panicparentMobile;
    private Util util;
    private LinearLayout panicContactLL;
    private RelativeLayout panicSettingRL;
    private ScreenDimensions screenDimensions;
    private Context context;
    private Spinner countryCodeSpinner;
    private View incPb;
    CountryCodePicker countryCodePicker;
    private ApiInterface apiService;

    boolean isSelectAll = false;  // false - unselect; true-select
    /**
     * The feature state the screen acts on. It gates the add action, the menu icon alpha and the
     * adapter's enabled flag.
     */
    private boolean isSettingEnable;
    private PhoneNumberUtil phoneNumberUtil = null;
    /**
     * isEnable is the feature status from the intent. isEnableToggle is the state a pending toggle
     * request asks for, and it is copied into isSettingEnable only when the server accepts it.
     */
    private boolean isEnable = false, isEnableToggle = false;
    private Button btToggle;
    private SwitchCompat scPanic;
    private TextView tvToggleStatus;
    private LinearLayout selectKidLL, llPanicContacts;
    private TextView lblContactList;
    private Menu mMenu;
    private List<Integer> selectedPanicArr;

    /**
     * apiSelection tags the request in flight so onTaskComplete can tell a feature-toggle reply
     * (59) from a contact fetch (60); -1 means neither. Add and delete calls don't set it, so
     * their replies fall to the non-feature branch.
     */
    private final int FEATURE_ENABLE_CALL = 59;
    private final int GET_PANIC_CONTACT_CALL = 60;
    private int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;

    private int featureId;
    /**
     * Both come from intent extras and address the feature toggle. kidServerId also keys the panic
     * checks and the child notification.
     */
    private int kidServerId;

    /**
     * Resource arrays whose first entries give the panic feature id and the panic alert type name.
     */
    private int[] arrFeatureId;
    private String[] arrAlertTypes;
    int featureIdPanic;
    private ArrayList<ContactModel> kidpanicContact;

    ParentProfileGet parentProfileGet;
    String kidName, contact_number;
    private C2CNotification c2CNotification;

    private UsersTask usersTask;
    /**
     * Set when the typed e-mail matches a stored contact. It is cleared after the warning, after
     * any contact response and on back.
     */
    private boolean alreadyAddedEmail;
    /**
     * One timestamp shared by the add, delete, save and info taps, so a tap on any of them makes
     * the others ignore taps for two seconds.
     */
    private long mLastClickTime = 0;
    /**
     * Set to false when the edit dialog opens, and to true once its mobile or e-mail text grows
     * past three characters.
     */
    private boolean checkPanicChange = true;
    private boolean checkPanicMob = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.block_menu, menu);
        // Reuses the block menu, with the refresh action hidden and only the add-contact action
        // shown.
        MenuItem menuItemRefresh = menu.findItem(R.id.iv_refresh);
        MenuItem menuItemAddContact = menu.findItem(R.id.add_contacts);
        menuItemRefresh.setVisible(false);
        menuItemAddContact.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.add_contacts:
                // Adding is allowed only while the feature is on. Otherwise featureStatusBySetting
                // offers to switch it on first.
                if (isSettingEnable) {
                    // A list of exactly five stored contacts blocks the add and shows the warning
                    // toast.
                    if (kidpanicContact != null && kidpanicContact.size() == 5) {
                        Toast.makeText(this, getStr(R.string.panic_email_warning), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // Marks the pending operation as an add and unlocks the name field, which the
                    // edit path locks.
                    edit = 1;
                    panicNameET.setEnabled(true);
                    // Shows the dialog built in onCreate, or the one from the last
                    // paniccontactdialog call.
                    dialog.show();
                } else {
                    featureStatusBySetting();
                }

                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so onTaskComplete, onClick and onBackPressed can reach its items later.
        mMenu = menu;

        // The first menu item's icon is drawn fully opaque when the feature is on, and at alpha
        // 130 of 255 when it is off.
        if (isSettingEnable) {
            menu.getItem(0).getIcon().setAlpha(255);
        } else {
            menu.getItem(0).getIcon().setAlpha(130);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_panic_setting);
        context = this;
        util = new Util(this);
        screenDimensions = new ScreenDimensions(this);
        kidpanicContact = new ArrayList<>();
        selectedPanicArr = new ArrayList<>();

        // The selected child and parent come from the local database. dbHandler and parentServerId
        // belong to the superclass.
        int parentId = dbHandler.getLoggedParent();
        kidId = dbHandler.getSelectedKidIdParentDashb(parentId);
        kidName = dbHandler.getSelectedKidNameParentDashb(parentId);
        parentProfileGet = dbHandler.getparentInfo(parentServerId);
        arrFeatureId = context.getResources().getIntArray(R.array.features_id);
        arrAlertTypes = context.getResources().getStringArray(R.array.alert_types_master);
        // The panic feature and alert type are the first entries of their resource arrays. The
        // alert type id is looked up by that entry's text.
        featureIdPanic = arrFeatureId[0];
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
        // Views must be bound before checkPanicEnable runs, because it sets the switch and dims
        // the contact section. getFromIntent must also run before it, to supply the feature status
        // it uses.
        setToolBar();
        findid();
        getFromIntent();
        // Built after getFromIntent so it receives the server child id rather than 0.
        c2CNotification = new C2CNotification(this, kidServerId, parentId);
        checkPanicEnable();
        clickListeners();
         Util.sendGoogleScreenTracking(this,"PARENT_PANIC_SCREEN");
        // kid must be set before panicsetting, which uses it to query the local rows and the
        // server.
        kid = getIntent().getIntExtra("panic", 0);
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        // The add dialog is built once up front, in add mode, so the add action and onClick can
        // show it without building it.
        paniccontactdialog(1, new ContactModel());

        panicsetting();

    }

    private void clickListeners() {
        btToggle.setOnClickListener(this);
    }

    /**
     * This runs before any adapter exists, so llSettingVisibility only dims the views here. The
     * adapter gets isSettingEnable later, through its constructor in panicsetting.
     */
    private void checkPanicEnable() {
        isSettingEnable = isEnable;
        scPanic.setChecked(isSettingEnable);
        llSettingVisibility(isEnable);
        if (scPanic.isChecked()) {
            // The label text follows the switch: the disable string while checked, the enable
            // string otherwise.
            tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_disable));
        } else {
            tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_enable));
        }
    }

    private void getFromIntent() {
        // Missing extras fall back to 0 and false, so without them the feature starts off and
        // requests carry id 0.
        kidServerId = getIntent().getIntExtra("extra_kid_id", 0);
        isEnable = getIntent().getBooleanExtra("extra_feature_status", false);
        featureId = getIntent().getIntExtra("extra_feature_id", 0);

    }


    void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.header_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title stays empty because findid writes the screen title into the toolbar's own
        // TextView.
        getSupportActionBar().setTitle("");
    }

    private void onListItemSelect(int position) {
        // Flips this row's selection in the adapter. The action mode starts when the first row is
        // selected and finishes when the last one is cleared. With two rows selected, the title
        // reads "2" followed by the selected string.
        panicContact.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = panicContact.getSelectedCount() > 0;//Check if any items are already selected or not


        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = startSupportActionMode(new ActionModeCallback());
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(panicContact
                    .getSelectedCount()) + " " + getStr(R.string.selected));


    }

    /**
     * Repeats the interrupted API call once the access token has been refreshed.
     */
    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        // Each case re-runs the same method, which reads edit, pos, name, email and isEnableToggle
        // as they are now. Those fields must still hold the values of the interrupted request.
        switch (apiCallType) {
            case GET_PANIC_CONTACTS:
                panicsetting();
                break;
            case ADD_PANIC_CONTACT:
                addContacts();
                break;
            case DEL_PANIC_CONTACTS:
                delPanicContact();
                break;
            case FEATURE_ENABLE:
                readyToEnable();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Hides the keyboard when the screen resumes or pauses, so it does not stay open over the
        // list or the dialog.
        hideSofttKeyPad();
        super.onResume();
    }

    @Override
	protected void onPause() {
        hideSofttKeyPad();
		super.onPause();
	}


    /**
     * Drives the contextual action bar for selecting contacts. The select-all and deselect-all
     * items swap places according to isSelectAll.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contacts_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem menuItemSelectAll = menu.findItem(R.id.select_all);
            MenuItem menuItemUnSelectAll = menu.findItem(R.id.de_select_all);
            if (isSelectAll) {
                menuItemUnSelectAll.setVisible(true);
                menuItemSelectAll.setVisible(false);
            } else {
                menuItemSelectAll.setVisible(true);
                menuItemUnSelectAll.setVisible(false);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            int id = item.getItemId();

            switch (id) {
                case R.id.select_all:
                    for (int i = 0; i < kidpanicContact.size(); i++) {
                    }
                    // invalidate makes onPrepareActionMode run again, so the menu now shows
                    // deselect all instead of select all.
                    isSelectAll = true;
                    mode.invalidate();
                    return true;

                case R.id.de_select_all:
                    isSelectAll = false;
                    // Toggles every row once through onListItemSelect. finish then triggers
                    // onDestroyActionMode, which clears any selection that is left.
                    for (int i = 0; i < kidpanicContact.size(); i++) {
                        onListItemSelect(i);
                    }
                    mode.finish();
                    return true;

            }


            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the adapter's selection and drops the mode reference, so the next selection
            // starts a new action mode.
            panicContact.removeSelection();  // remove selection
            mActionMode = null;
        }
    }

    /**
     * Reads the stored contact id for the child and, while adding, sets contactId to the next
     * suffix: a stored "abcd:4" gives suffix 5 and "abcd:5". With no stored id, no part after the
     * separator, or a suffix below 1, contactId keeps its value. A non-numeric suffix makes
     * parseInt throw NumberFormatException, which addContacts catches and shows.
     */
    private void generateContactId() {
        String contactIdDB = dbHandler.getKidcontactId(kid);
        if (contactIdDB != null) {
            String[] split = contactIdDB.split(contactIdSeparator);

            if (split.length > 1) {
                int contactIdSuffixDB = Integer.parseInt(split[1]);
                if (contactIdSuffixDB >= 1 && edit == 1) {
                    contactIdSuffix = contactIdSuffixDB;
                    contactIdSuffix = contactIdSuffix + 1;
                    contactId = contactIdPrefix + contactIdSeparator + contactIdSuffix;
                }
            }
        }
    }

    /**
     * Shows the child's contacts from the local database, and asks the server only when none are
     * stored. The reply comes back to onTaskComplete under the GET_PANIC_CONTACT_CALL tag, which
     * stores the contacts and calls this again. Offline with nothing stored, only an error
     * snackbar appears.
     */
    private void panicsetting() {

        kidPanicRV.setVisibility(View.VISIBLE);
        kidpanicContact = dbHandler.getKidpanicEmail(kid);
        if (kidpanicContact == null || kidpanicContact.size() == 0) {
            if (util.isConnectingToInternet()) {
                apiSelection = GET_PANIC_CONTACT_CALL;
                incPb.setVisibility(View.VISIBLE);
                // A fresh client is built with the current access token for each call, so a token
                // refreshed since onCreate is used.
                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                Call<ApiResponse<ArrayList<ContactModel>>> call = apiService.kidPanicContactGet(kid);
                new UsersTask(call, context, this).call(ApiCallType.GET_PANIC_CONTACTS, this);
            } else {
                util.showSnackBottomError(panicSettingRL, "" + getString(R.string.internet_con_toast_msg), 0);

            }


        } else {
            kidPanicRV.setVisibility(View.VISIBLE);
            noContactTV.setVisibility(View.GONE);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // A new adapter is built on every load and carries the current isSettingEnable, so
            // rows are drawn enabled or dimmed.
            panicContact = new PanicContact(this, kidpanicContact, isSettingEnable);
            kidPanicRV.setAdapter(panicContact);
            kidPanicRV.setLayoutManager(linearLayoutManager);
            panicContact.notifyDataSetChanged();


        }
    }

    /**
     * Public entry for deleting row pos. edit becomes 3 so that onTaskComplete deletes that row
     * locally once the server confirms.
     */
    public void deletePanicContact(int pos) {
        edit = 3;
        this.pos = pos;

        delPanicContact();


    }

    /**
     * Sends a one-item list holding the row's contact id. pos must still index kidpanicContact,
     * both here and when onTokenResume replays the call.
     */
    private void delPanicContact() {
        // The progress view shows before the connectivity check and is hidden again on the offline
        // path.
        incPb.setVisibility(View.VISIBLE);

        List<String> contactIds = new ArrayList<>();
        contactIds.add(kidpanicContact.get(pos).getContactId());

        if (util.isConnectingToInternet()) {
            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<NoContent>> call = apiService.deletePanicContacts(kid, contactIds);
            new UsersTask(call, context, this).call(ApiCallType.DEL_PANIC_CONTACTS, this);
        } else {
            incPb.setVisibility(View.GONE);
            util.showSnackBottomError(panicSettingRL, "" + getString(R.string.internet_con_toast_msg), 0);

        }

    }

    /**
     * Binds the screen views and sizes some of them from the inherited width and height.
     */
    private void findid() {
        incPb = findViewById(R.id.inc_pb);
        panicImg = findViewById(R.id.panicImg);
        panicDeletebtn = findViewById(R.id.panicDeletebtn);
        panicparentName = findViewById(R.id.panicparentName);
        panicparentMobile = findViewById(R.id.panicparentMobile);
        titleTxt = findViewById(R.id.toolbar_title);
        titleTxt.setText(getStr(R.string.kid_setup_txt));
        panicSettingRL = findViewById(R.id.panic_setting_rl);
        kidPanicRV = findViewById(R.id.kid_panic_rv);
        noContactTV = findViewById(R.id.no_contact_txt);
        panicContmsgTxt = findViewById(R.id.panic_contmsg_txt);
        addPanicContact = findViewById(R.id.add_panic_contact);
        panicAddLL = findViewById(R.id.panic_add_ll);
        scPanic = findViewById(R.id.sc_panic);
        btToggle = findViewById(R.id.bt_toggle);
        lblContactList = findViewById(R.id.tv_lbl_contact_list);
        selectKidLL = findViewById(R.id.selectKidLL);
        llPanicContacts = findViewById(R.id.ll_panic_contacts);
        tvToggleStatus = findViewById(R.id.tv_toggle_status);
        panicContmsgTxt.setOnClickListener(this);
        addPanicContact.setOnClickListener(this);
        panicDeletebtn.setOnClickListener(this);

        // The delete button is sized from the screen. On a 1080 by 1920 screen it gets 981 by 128
        // pixels (1080 / 1.1 cast down, and 1920 / 15).
        LinearLayout.LayoutParams buttonDelete = new LinearLayout.LayoutParams((int) (width / 1.1), (int) (height / 15));
        panicDeletebtn.setLayoutParams(buttonDelete);

        if (parentProfileGet != null) {
            panicparentName.setText(parentProfileGet.getFirstName());
            // The line under the parent's name is filled with the parent's e-mail.
            panicparentMobile.setText(parentProfileGet.getEmail());
        }

        //SET IMAGE OR TEXT ON PANIC IMAGE
        panicImg.getLayoutParams().height = (height / 15);
        // The avatar is height / 15 tall and width / 8.3 wide, which is 128 by 130 pixels on a
        // 1080 by 1920 screen.
        panicImg.getLayoutParams().width = (int) (width / (8.3));
        // A parent who signed up with an e-mail only has no first name yet: no initial then.
        if (parentProfileGet != null && !TextUtils.isEmpty(parentProfileGet.getFirstName())) {
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int colour = generator.getColor(String.valueOf(parentProfileGet.getFirstName().toUpperCase().charAt(0))); // color derived from the initial
            panicImg.setCircleBackgroundColor(colour);
            // The same initial is drawn as text on a 100 by 100 rectangle in that colour and set
            // as the avatar image.
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(100).height(100).endConfig().buildRect(String.valueOf(parentProfileGet.getFirstName().toUpperCase().charAt(0)), colour);
            panicImg.setImageDrawable(drawable);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_panic_contact:
                // A tap within 2000 ms of the last debounced tap is dropped, whether that tap was
                // on this button or on another debounced button.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The same checks as the menu's add item: feature on, at most five contacts.
                onOptionsItemSelected(mMenu.findItem(R.id.add_contacts));
                break;
            case R.id.panicDeletebtn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                selectedPanic();
                break;
            case R.id.panic_contmsg_txt:
                // The database viewer opens only when Constant.IS_DB_VISIBLE is set; otherwise the
                // tap does nothing.
                if (Constant.IS_DB_VISIBLE) {
                    startActivity(new Intent(KidPanicSettingActivity.this, AndroidDatabaseManager.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

                break;
            // The save button of the add/edit dialog.
            case R.id.panic_save_btn:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                savecontactNew();

                break;
            // The info icon in the dialog, which explains the e-mail field in a dismissible alert.
            case R.id.panic_dialog_info_img:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AlertDialog alertDialog = new AlertDialog.Builder(KidPanicSettingActivity.this).create();
                alertDialog.setTitle(getStr(R.string.add_email));
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setMessage(getStr(R.string.add_email_info));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getStr(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                alertDialog.show();
                break;
            // The toggle button is not debounced.
            case R.id.bt_toggle:
                scFeatureStatusAction();
                break;
            // Tapping a dialog field makes its cursor visible.
            case R.id.panic_email_et:
                if (view.getId() == panicEmailET.getId()) {
                    panicEmailET.setCursorVisible(true);
                }
                break;
            case R.id.panic_mobile_et:
                if (view.getId() == panicMobileET.getId()) {
                    panicMobileET.setCursorVisible(true);
                }
                break;
            case R.id.panic_name_et:
                if (view.getId() == panicNameET.getId()) {
                    panicNameET.setCursorVisible(true);
                }
                break;


        }
    }

    /*
    * Handles a tap on the feature toggle button
    * */
    private void scFeatureStatusAction() {
        // isEnableToggle becomes the opposite of the switch, which is the state being requested.
        // The switch itself changes only when onTaskComplete sees the server accept the request.
        isEnableToggle = !scPanic.isChecked();

        if (scPanic.isChecked()) {
            tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_disable));
            Util.sendGoogleEventTracking(this,"PARENT_PANIC_SCREEN","PANIC_DISABLE");

            // Turning the feature off during an active panic sends the parent to resolve the panic
            // first. Otherwise, when online, the parent confirms in dlgKeepEnable before the
            // request goes out; offline shows an error.
            if (!isInPanic()) {
                if (util.isConnectingToInternet()) {
                    dlgKeepEnable();
                } else
                    util.showSnackBottomError(panicSettingRL, getStr(R.string.internet_con_toast_msg),
                            0);

            } else {
                dlgResolvePanic();
            }

        } else {
            // Turning the feature on needs no confirmation and sends the request at once.
            tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_enable));
            Util.sendGoogleEventTracking(this,"PARENT_PANIC_SCREEN","PANIC_ENABLE");
            readyToEnable();
        }
    }

    /**
     * The child counts as in panic only when all three hold: the child has at least one device
     * token, an alert ticket exists for this child, parent, panic feature and alert type (id not
     * 0), and the stored alert state for that ticket is 1.
     */
    private boolean isInPanic() {
        Kid kid = dbHandler.getKid(kidServerId);

        long alertId = dbHandler.getAlertTicketId(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);

        boolean isTokenIMEI = kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0;
        return isTokenIMEI &&
                alertId != 0 &&
                dbHandler.getAlert(alertId) == 1;
    }

    /**
     * save contact when click on save in add contact alert dialog
     */
    private void savecontactNew() {
        // Checks run in order: name present, name made only of letters and spaces, e-mail present.
        // The first failure shows its snackbar inside the dialog and stops. A name "Ann" with an
        // e-mail goes on to addContacts, while "Ann2" stops at the second check.
        hideSofttKeyPad();
        name = panicNameET.getText().toString().trim();
        email = panicEmailET.getText().toString().trim();

        if (name.equalsIgnoreCase("")) {
            util.showSnackBottomError(panicContactLL, "" + getStr(R.string.panic_enter_name), 0);
        } else if (!textonly(name)) {
            util.showSnackBottomError(panicContactLL, "" + getStr(R.string.panic_enter_name_valid), 0);
        } else if (email.equalsIgnoreCase("")) {
            util.showSnackBottomError(panicContactLL, "" + getStr(R.string.panic_email_address), 0);
        } else {
            addContacts();
        }


    }

    /*
     * Validates the e-mail and sends the new or edited panic contact to the server
     * */

    private void addContacts() {
        // Offline, the dialog closes and an error is shown. Online, the e-mail format is checked
        // before anything is sent.
        if (util.isConnectingToInternet()) {
            try {
                if (!LoginKidActivity.checkEmail(email)) {
                    incPb.setVisibility(View.GONE);
                    util.showSnackBottomError(panicContactLL, "" + getStr(R.string.IDS_enter_valid_email_address), 0);
                } else {
                    List<String> emailList = new ArrayList<>();
                    emailList.add(email);
                    // onTaskComplete writes these copies locally after a successful response.
                    // contactNo is null on this path because the request carries only a name and
                    // an e-mail.
                    contactName = name;
                    contactNo = null;
                    contactEmail = email;

                    // Editing sends the contact to the edit endpoint under its existing contactId,
                    // which paniccontactdialog set.
                    if (edit == 2) {

                        edit = 2;

                        List<ContactModel> contactModelList = new ArrayList<>();
                        contactModelList.add(new ContactModel(contactId, emailList, name));

                        // An e-mail already present in any stored contact, or equal to the
                        // parent's own e-mail, gets a warning and is not sent.
                        for (int i = 0; i < kidpanicContact.size(); i++) {
                            if (kidpanicContact.get(i).getEmails().contains(email)) {
                                alreadyAddedEmail = true;
                            }
                        }

                        if (!alreadyAddedEmail && !parentProfileGet.getEmail().equals(email)) {
                            incPb.setVisibility(View.VISIBLE);
                            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                            Call<ApiResponse<ContactModel>> call = apiService.kidPanicContactEdit(kid, contactModelList);
                            new UsersTask(call, context, this).call(ApiCallType.ADD_PANIC_CONTACT, this);
                        } else {
                            util.showSnackBottomWarning(panicSettingRL, "" + getStr(R.string.sign_already),
                                    0);
                            alreadyAddedEmail = false;
                        }
                    } else {

                        // Adding first moves contactId to the next suffix, then sends the new
                        // contact to the add endpoint.
                        generateContactId();

                        List<ContactModel> contactModelList = new ArrayList<>();
                        contactModelList.add(new ContactModel(contactId, emailList, name));


                        for (int i = 0; i < kidpanicContact.size(); i++) {
                            if (kidpanicContact.get(i).getEmails().contains(email)) {
                                alreadyAddedEmail = true;
                            }
                        }

                        if (!alreadyAddedEmail && !parentProfileGet.getEmail().equals(email)) {
                            incPb.setVisibility(View.VISIBLE);
                            apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                            Call<ApiResponse<ContactModel>> call = apiService.kidPanicContactAdd(kid, contactModelList);
                            usersTask = new UsersTask(call, this, this);
                            usersTask.setAlreadyAttempt(false);
                            usersTask.call(ApiCallType.ADD_PANIC_CONTACT, this);
                        } else {
                            util.showSnackBottomWarning(panicSettingRL, "" + getStr(R.string.sign_already), 0);
                            alreadyAddedEmail = false;
                        }
                    }
                    // The fields are cleared and the dialog closed whether the request was sent or
                    // refused as a duplicate.
                    panicNameET.setText("");
                    panicMobileET.setText(null);
                    panicEmailET.setText(null);
                    dialog.dismiss();
                    hideSofttKeyPad();
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.e("---------","exception"+e.toString());
                util.showSnackBottomError(panicContactLL, "" + e.toString(), 0);

            }
        }else {
            if (dialog.isShowing())
                dialog.dismiss();
            util.showSnackBottomError(panicSettingRL, ""
                    + getString(R.string.internet_con_toast_msg), 0);

        }
    }

    /**
     * Builds a fresh add/edit dialog and replaces dialog and its field references. editt 2 fills
     * it from contactModel; any other value opens it empty. This only builds the dialog; callers
     * show it through the add action or panicDialogShow.
     */
    public void paniccontactdialog(int editt, ContactModel contactModel) {
        edit = editt;
        dialog = new Dialog(KidPanicSettingActivity.this);
        // A transparent window background lets the layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.add_panic_dialog);
        panicContactLL = dialog.findViewById(R.id.panic_contact_ll);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panicContactLL.getLayoutParams();
        // The dialog box takes 80% of the width on screens at least 800 wide and at most 1280
        // tall, and 90% otherwise. An 800 by 1280 screen gives 640; a 1080 by 1920 screen gives
        // 972.
        if (width >= 800 && height <= 1280)
            layoutParams.width = ((width * 80) / 100);
        else if (width >= 480 && height <= 800)
            layoutParams.width = ((width * 90) / 100);
        else
            layoutParams.width = ((width * 90) / 100);

        panicContactLL.setLayoutParams(layoutParams);

        TextView panic_dialog_exit = dialog.findViewById(R.id.panic_dialog_exit);
        ImageView closeImg = dialog.findViewById(R.id.close_img);
        ImageView phoneBookImg = dialog.findViewById(R.id.phone_book_img);
        panicNameET = dialog.findViewById(R.id.panic_name_et);
        panicMobileET = dialog.findViewById(R.id.panic_mobile_et);
        panicEmailET = dialog.findViewById(R.id.panic_email_et);
        panicinfo = dialog.findViewById(R.id.panic_dialog_info);
        panicinfoimg = dialog.findViewById(R.id.panic_dialog_info_img);
        panicSaveBtn = dialog.findViewById(R.id.panic_save_btn);
        countryCodeSpinner = (Spinner) dialog.findViewById(R.id.country_code_spinner);
        countryCodePicker = (CountryCodePicker) dialog.findViewById(R.id.ccp);
        countryCodePicker.registerCarrierNumberEditText(panicMobileET);

        // Listeners are set before checkChanges because setOnClickListener makes the save button
        // clickable, and checkChanges must turn that off afterwards.
        panicSaveBtn.setOnClickListener(this);
        panicNameET.setOnClickListener(this);
        panicMobileET.setOnClickListener(this);
        panicEmailET.setOnClickListener(this);
        panicinfo.setOnClickListener(this);
        panicinfoimg.setOnClickListener(this);

        // The network country code from the telephony service preselects the picker's country for
        // a new contact and when the dialog is closed.
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String countryCode = tm.getNetworkCountryIso();
        if (edit == 2) {
            contactId = contactModel.getContactId();
            panicNameET.setText(contactModel.getName());
            panicNameET.setEnabled(false);
            panicEmailET.setText(contactModel.getEmails().toString().replace("[", "").replace("]", ""));
            checkChanges();
        } else {
            countryCodePicker.setCountryForNameCode(countryCode);
            panicNameET.setEnabled(true);
            panicNameET.setText("");
            panicMobileET.setText("");
            panicEmailET.setText("");
        }


        // Closing resets the fields and the country and sets edit back to 1, so the next show of
        // this dialog is treated as an add.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryCodePicker.setCountryForNameCode(countryCode);
                panicNameET.setText("");
                panicMobileET.setText("");
                panicEmailET.setText("");
                edit = 1;
                dialog.dismiss();
            }
        });

        phoneBookImg.setOnClickListener(new View.OnClickListener() {
            // The picker button keeps its own 2000 ms debounce, separate from mLastClickTime.
            private long lastPickTime = 0;

            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastPickTime < 2000) {
                    return;
                }
                lastPickTime = SystemClock.elapsedRealtime();
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Limiting the pick to phone entries makes the returned URI point at a phone row,
                // from which onActivityResult reads the number and the name.
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, REQUEST_CODE);
            }
        });
        // Back and outside taps don't close the dialog; only the close icon and the save paths do.
        dialog.setCancelable(false);

    }

    /**
     * Greys out and locks the save button of the edit dialog until the mobile or e-mail text
     * changes and is longer than three characters. Both watchers act the same way.
     */
    private void checkChanges() {
        checkPanicChange = false;

        panicSaveBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect_gray));
        panicSaveBtn.setClickable(false);
        panicMobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on any change. Text of four or more characters unlocks save; shorter text
                // leaves the button as it is.
                if (panicMobileET.getText().length() > 3) {
                    panicSaveBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                    checkPanicChange = true;
                    panicSaveBtn.setClickable(true);


                }
            }
        });
        panicEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (panicEmailET.getText().length() > 3) {
                    panicSaveBtn.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                    checkPanicChange = true;
                    panicSaveBtn.setClickable(true);

                }
            }
        });


    }

    /**
     * Shows whichever dialog paniccontactdialog built last.
     */
    public void panicDialogShow() {
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first. The slide animation then applies, and 500 ms later
        // the first menu item's icon is set back to full alpha.
        super.onBackPressed();
        alreadyAddedEmail = false;
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenu.getItem(0).getIcon().setAlpha(255);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the phone picker's successful result is handled; other request codes and cancelled
        // picks are ignored.
        if (reqCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // Reads the number and name of the picked contact; the cursor is used without a null
            // or empty check and is closed once read.
            Uri contactData = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME};

            Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
            cursor.moveToFirst();

            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            int column1 = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            String number = cursor.getString(column);

            String name = cursor.getString(column1);
            cursor.close();

            panicNameET.setText("" + name);

            // Strips whitespace, hyphens and parentheses, so "(12) 345-678" becomes "12345678". A
            // leading plus sign is kept.
            String numAndThie = number.replaceAll("[\\s\\-()]", "");

            number = numAndThie;


            panicMobileET.setText(number);
        }
    }

    @Override
    public void onTaskComplete(Object model) {
        // A null model means the call failed. The progress view hides, a feature or fetch tag is
        // reset, and a failed fetch also sets the panic-contact check preference.
        if (model == null) {
            incPb.setVisibility(View.GONE);
            if (apiSelection == FEATURE_ENABLE_CALL)
                apiSelection = API_DEFAULT;
            if (apiSelection == GET_PANIC_CONTACT_CALL) {
                apiSelection = API_DEFAULT;
                prefManager.setPanicContactAPICheck(true);
            }
            return;
        }
        incPb.setVisibility(View.GONE);
        // Feature-toggle reply: a NoContent model counts as success. Only then is isEnableToggle
        // applied to the menu icon, the switch, the dimming, the local feature row and the status
        // text.
        if (apiSelection == FEATURE_ENABLE_CALL) {
            if (model instanceof NoContent) {
                isSettingEnable = isEnableToggle;
                if (isSettingEnable) {
                    mMenu.getItem(0).getIcon().setAlpha(255);
                } else {
                    mMenu.getItem(0).getIcon().setAlpha(130);
                }
                scPanic.setChecked(isEnableToggle);
                llSettingVisibility(isEnableToggle);
                // The local feature row is updated when it exists and inserted otherwise, storing
                // 1 for on and 0 for off.
                if (dbHandler.existKidFeature(kidServerId, featureId, parentServerId))
                    dbHandler.updateKidFeature(kidServerId, isEnableToggle ? 1 : 0, parentServerId, featureId);
                else
                    dbHandler.insertKidFeature(kidServerId, isEnableToggle ? 1 : 0, parentServerId, featureId, 0);
                if (isEnableToggle) {
                    util.showSnackOnBottomSuccess(panicSettingRL, getStr(R.string.feature_enabled), 0);
                    tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_disable));
                } else {
                    util.showSnackOnBottomSuccess(panicSettingRL, getStr(R.string.feature_disabled), 0);
                    tvToggleStatus.setText(getResources().getString(R.string.kid_appblock_enable));
                }
                // The child is notified after the local state is saved.
                c2CNotification.c2CNotifyToKid();
            } else {
                util.showSnackBottomError(panicSettingRL, getStr(R.string.try_again), 0);
            }
            // The tag resets on both success and error.
            apiSelection = API_DEFAULT;
        } else {
            // Contact replies with a NoContent model: edit chooses the local change. 2 updates the
            // row with the sent values, 1 inserts them, and 3 deletes row pos.
            if (model instanceof NoContent) {
                alreadyAddedEmail = false;
                if (edit == 2) {
                    dbHandler.updatePanicEmail(contactName, contactNo, contactEmail, contactId);
                    panicsetting();
                    incPb.setVisibility(View.GONE);
                } else if (edit == 1) {
                    dbHandler.insertKidPanicEmail(kid, contactName, contactNo, contactEmail, contactId);
                    panicsetting();
                    incPb.setVisibility(View.GONE);

                } else if (edit == 3) {
                    if (kidpanicContact.size() > 0) {
                        dbHandler.deleteKidpanicEmail(kidpanicContact.get(pos).getContactId());
                        panicsetting();
                        incPb.setVisibility(View.GONE);
                        // After a delete the screen is recreated, so the list, selection and
                        // dialogs start over.
                        recreate();
                    }

                }
            } else {


                alreadyAddedEmail = false;

                if (model == null) {

                } else {
                    // Contact fetch: the model is read as the server's list and stored only when
                    // nothing is stored locally, so a repeated reply does not duplicate rows.
                    if (apiSelection == GET_PANIC_CONTACT_CALL) {
                        apiSelection = API_DEFAULT;
                        if (edit == 1) {

                            List<ContactModel> contactModel = (List<ContactModel>) model;
                            if (kidpanicContact.size() == 0) {
                                if (contactModel.size() > 0) {
                                    for (int i = 0; i < contactModel.size(); i++) {
                                        dbHandler.insertKidPanicEmail(kid, contactModel.get(i).getName(), contactModel.get(i).getNumbers() == null ? null
                                                        : TextUtils.join(",", contactModel.get(i).getNumbers()),
                                                contactModel.get(i).getEmails() == null ? null : TextUtils.join(",", contactModel.get(i).getEmails()), contactModel.get(i).getContactId());
                                    }
                                    prefManager.setPanicContactAPICheck(true);
                                    // Runs again to show the stored rows.
                                    panicsetting();
                                } else {
                                    // The kid has no contacts yet: nothing to fetch again.
                                    kidPanicRV.setVisibility(View.GONE);
                                    noContactTV.setVisibility(View.VISIBLE);
                                }
                            }
                            incPb.setVisibility(View.GONE);
                        }


                    }

                }


            }
        }

    }

    /**
     * Opens the delete confirmation when any positions are listed. With none, the delete button is
     * hidden instead.
     */
    public void selectedPanic() {
        if (selectedPanicArr != null && selectedPanicArr.size() > 0)
            deleteContactDialog(selectedPanicArr);
        else
            panicDeletebtn.setVisibility(View.GONE);
    }

    /**
     * Builds the delete confirmation, sized like the contact dialog. Confirming deletes the row at
     * the current pos field and closes the dialog.
     */
    private void deleteContactDialog(List<Integer> deleteContactArray) {
        dialog1 = new Dialog(context);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog1.setContentView(R.layout.delete_dialog);
        LinearLayout deleteContactLL = dialog1.findViewById(R.id.delete_contact_ll);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteContactLL.getLayoutParams();
        if (width >= 800 && height <= 1280)
            layoutParams.width = ((width * 80) / 100);
        else
            layoutParams.width = ((width * 90) / 100);

        // Margins are 1% of the height left and right and 2% top and bottom, which is 19 and 38
        // pixels on a 1920-high screen.
        layoutParams.setMargins(1 * height / 100, 2 * height / 100, 1 * height / 100, 2 * height / 100);
        deleteContactLL.setLayoutParams(layoutParams);
        TextView delete_dialog_exit = dialog1.findViewById(R.id.delete_dialog_exit);
        Button deleteButton = dialog1.findViewById(R.id.panic_delete_btn);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePanicContact(pos);
                dialog1.dismiss();
            }
        });

        delete_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();

    }

    /**
     * Accepts only ASCII letters and spaces, at least one character: "Ann Lee" passes, while
     * "José" and "Ann2" fail.
     */
    private boolean textonly(String contact_nam) {
        String name_pattern = "^[a-zA-Z ]+$";
        Pattern pattern = Pattern.compile(name_pattern);

        return pattern.matcher(contact_nam).matches();

    }

    /**
     * Tags the request as a feature toggle before sending it, so onTaskComplete handles the reply
     * as one. Offline, nothing is sent and the tag is left as it was.
     */
    private void apiCall(boolean enable) {
        if (util.isConnectingToInternet()) {
            apiSelection = FEATURE_ENABLE_CALL;
            incPb.setVisibility(View.VISIBLE);
            Call<ApiResponse> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class)
                    .getFeatureEnableResponse(kidServerId, featureId, new FeatureEnableRequest(enable));
            new UsersTask(call, this, this).call(ApiCallType.FEATURE_ENABLE, this);
        } else
            util.showSnackBottomError(panicSettingRL, getStr(R.string.internet_con_toast_msg), 0);

    }

    /*
    * Dims or restores the contact section depending on the feature state
    * */
    private void llSettingVisibility(boolean isEnable) {
        // The adapter exists only after panicsetting has built it. The section views are dimmed or
        // restored in every case.
        if (panicContact != null) {
            panicContact.setEnable(isEnable);
        }
        if (isEnable) {
            lblContactList.setAlpha(1);
            selectKidLL.setAlpha(1);
            llPanicContacts.setAlpha(1);
        } else {
            lblContactList.setAlpha(.5f);
            selectKidLL.setAlpha(.5f);
            llPanicContacts.setAlpha(.5f);
        }
    }

    /**
     * Shown when the parent tries to add while the feature is off. Enable runs the normal toggle
     * path, which, with the switch off, sends an enable request at once.
     */
    private void featureStatusBySetting() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getStr(R.string.alert)).setMessage(getStr(R.string.enable_feature)).setPositiveButton(getStr(R.string.enable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scFeatureStatusAction();  // save feature to server to enable it
                    }
                }).setNegativeButton(getStr(android.R.string.cancel), null).setCancelable(false).show();

    }

    /**
     * Confirms turning the feature off. Yes sends the request with isEnableToggle, which is false
     * here; No or the close icon leave the feature unchanged.
     */
    private void dlgKeepEnable() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout radius_main_layout = dialog.findViewById(R.id.radius_main_layout);
        LinearLayout.LayoutParams button_params = null;
        LinearLayout.LayoutParams button_params1 = null;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) radius_main_layout.getLayoutParams();
        // The box takes 85% of the width on screens at least 800 wide and at most 1280 tall, and
        // 90% otherwise.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            button_params = new LinearLayout.LayoutParams(width / 3, height / 18);
            button_params1 = new LinearLayout.LayoutParams(width / 3, height / 18);
            layoutParams1.width = (screenDimensions.getWidth() * 85) / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            layoutParams1.width = (screenDimensions.getWidth() * 90) / 100;
            button_params1 = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
            button_params = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
        } else {
            button_params1 = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            button_params = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            layoutParams1.width = (screenDimensions.getWidth() * 90) / 100;
        }

        radius_main_layout.setLayoutParams(layoutParams1);

        // Set dialog data
        TextView tv_title = dialog.findViewById(R.id.title);
        ImageView close_img = dialog.findViewById(R.id.close_img);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        Button btn_Yes = dialog.findViewById(R.id.btn_yes);
        Button btn_No = dialog.findViewById(R.id.btn_no);
        tv_title.setText(getResources().getString(R.string.title_disable_panic));
        tv_msg.setText(getResources().getString(R.string.panic_keep_on));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                // Yes has its own 2000 ms debounce, so a double tap sends one request.
                private long lastYesClickTime = 0;

                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastYesClickTime < 2000) {
                        return;
                    }
                    lastYesClickTime = SystemClock.elapsedRealtime();
                    dialog.dismiss();
                    readyToEnable();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Sends the state held in isEnableToggle. onTokenResume calls this too, so a replayed toggle
     * asks for the same state.
     */
    private void readyToEnable() {
        apiCall(isEnableToggle);
    }

    /**
     * Shown when the parent turns the feature off during an active panic. Yes goes to the parent
     * dashboard and closes this screen without sending any request.
     */
    private void dlgResolvePanic() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout radius_main_layout = dialog.findViewById(R.id.radius_main_layout);
        LinearLayout.LayoutParams button_params = null;
        LinearLayout.LayoutParams button_params1 = null;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) radius_main_layout.getLayoutParams();
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            button_params = new LinearLayout.LayoutParams(width / 3, height / 18);
            button_params1 = new LinearLayout.LayoutParams(width / 3, height / 18);
            layoutParams1.width = (screenDimensions.getWidth() * 85) / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            layoutParams1.width = (screenDimensions.getWidth() * 90) / 100;
            button_params1 = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
            button_params = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
        } else {
            button_params1 = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            button_params = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            layoutParams1.width = (screenDimensions.getWidth() * 90) / 100;
        }

        radius_main_layout.setLayoutParams(layoutParams1);

        // Set dialog data
        TextView tv_title = dialog.findViewById(R.id.title);
        ImageView close_img = dialog.findViewById(R.id.close_img);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        Button btn_Yes = dialog.findViewById(R.id.btn_yes);
        Button btn_No = dialog.findViewById(R.id.btn_no);
        // The computed sizes are applied to both buttons. On a 1080 by 1920 screen each is 348 by
        // 106 pixels (1080 / 3.1 cast down, and 1920 / 18).
        btn_No.setLayoutParams(button_params1);
        btn_Yes.setLayoutParams(button_params);
        tv_title.setText(getResources().getString(R.string.title_resolve_panic));
        tv_msg.setText(getResources().getString(R.string.resolve_panic));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                private long lastYesClickTime = 0;

                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastYesClickTime < 2000) {
                        return;
                    }
                    lastYesClickTime = SystemClock.elapsedRealtime();
                    dialog.dismiss();
                    navigateToParentDashboard();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();

    }

    /**
     * finish removes this screen, so going back from the dashboard does not return here.
     */
    private void navigateToParentDashboard() {
        startActivity(new Intent(this, ParentDashboardActivity.class));
        finish();
    }

    /**
     * Tap and long-press callbacks for a list row, given the row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener tap and long-press calls without
     * consuming the touches.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true on tap-up makes the detector report the tap, which
                    // onInterceptTouchEvent turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported by the detector itself, for the row under the
                    // press point.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });


        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so the list keeps receiving its touches and scrolling still works.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
