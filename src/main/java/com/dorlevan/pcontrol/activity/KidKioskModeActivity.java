/*
 * Kid-side kiosk home screen: it shows a grid of the apps allowed for the selected kid, launches
 * them on tap, registers itself as the preferred home launcher and keeps collapsing the status bar
 * while it lacks window focus. A floating menu offers panic (SOS) and pick-me actions, which both
 * ask CurrentLoc for the last location; the selection field records which action is pending so
 * onReceivedLocation can route the result. Network replies arrive in onTaskComplete, which tells
 * them apart by result type and apiSelection. A refresh runs the alert status check, then the
 * feature list, then the parents request and a background Featurestask that re-syncs settings into
 * the local database before the screen either leaves kiosk mode or redraws its grid. Local and
 * global broadcasts trigger a list refresh, a kiosk exit or a recheck of the panic state.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationAvailability;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.KidKioskAdapter;
import com.dorlevan.pcontrol.adapter.KioskAllowedAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.LocationCallback;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.AlertNew;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.Items;
import com.dorlevan.pcontrol.model.Parent;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.RequestGPS;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.receiver.CurrentLoc;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.services.CUpdate;
import com.dorlevan.pcontrol.ui.AutoFitGridLayoutManager;
import com.dorlevan.pcontrol.ui.CustomViewGroup;
import com.dorlevan.pcontrol.util.C2CNotification;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class KidKioskModeActivity extends RootKioskActivity implements View.OnClickListener, KioskAllowedAdapter.ItemListener , LocationCallback, AsyncCompleteListener, RefreshTokenResume {
	/**
	 * True while the floating action menu is expanded; openFB flips it and picks the open or close
	 * animations from it.
	 */
	private Boolean isIBOpen = false;
	/**
	 * Last value from onWindowFocusChanged; the collapse loop in collapseNow keeps running only
	 * while this is false.
	 */
	boolean  currentFocus;
	/**
	 * Set in onPause and cleared in onResume; a true value stops the repeating status bar
	 * collapse.
	 */
	boolean  isPaused;
	/**
	 * A second PrefManager next to prefManager; both are built on this activity, and some methods
	 * read the kid id through this one.
	 */
	PrefManager sharedPreference;
	ScreenDimensions screenDimensions; private String[] arrFeatures;
	private String[] arrAlertTypes;
	private int[] arrFeatureId ;
	public PrefManager prefManager;
	private Alert alert ;

	RecyclerView appsGrid;
	int kidKiosk;
	Context context;
	Dialog dialogPanic;
	DBHandler dbHandler;
	private ApiInterface apiService;
	private int kidServerId, parentServerId;
	private final String TAG = KidKioskModeActivity.class.getSimpleName();
	private View aQv;
	private C2CNotification c2CNotification;
	private boolean exitStatus;
	private LocationManager locationManager;
	private CurrentLoc currentLoc;
	private  View incPb;
	ImageButton openIB, pickIB, sosIB;
	Handler  collapseNotificationHandler;
	private static final int PICK_ME = 2;
	private WindowManager manager;
	private CustomViewGroup view;
	public static boolean isCall;
	private TextView refreshOptionsMenu;

	static final String KIOSK_APPS = "kiosk_apps";
	private TextView kiosk_apps_btn;
	Button panicB, pickmeB;
	final static int KIOSK_APPS_CODE = 0x19f; // request code for the kiosk apps screen

	/**
	 * Orders apps by display label with a Collator for the default locale, so the sort follows
	 * locale rules rather than raw character codes; the collator is created once and shared by
	 * every sort.
	 */
	public static final Comparator<AppEntry> ALPHA_COMPARATOR = new Comparator<AppEntry>() {
		private final Collator sCollator = Collator.getInstance();
		@Override
		public int compare(AppEntry object1, AppEntry object2) {
			return sCollator.compare(object1.getLabel(), object2.getLabel());
		}
	};
	private Util util;
	private LinearLayout kioskMain;
	private Animation fab_open, fab_close;
	private Animation rotate_forward, rotate_backward;
	private int isEnablePanicFeature;

	ArrayList<String>  arrayList;
	int setLock=0;
	/**
	 * Values for selection: DEFAULT means no location request is pending, PANIC_SELECTION means
	 * the next location goes into a panic alert; PICK_ME (2) is the third value.
	 */
	private final int DEFAULT = 0, PANIC_SELECTION = 1;
	/**
	 * Records which action asked for a location, so the asynchronous location callbacks know
	 * whether to send a panic alert or a pick-me notice.
	 */
	private int selection = 0;
	double lat = 0, lng = 0;
	/**
	 * Values for apiSelection, which onTaskComplete checks to tell an alert status reply from a
	 * feature list reply.
	 */
	private final int GET_ALERT_PANIC = 129, FEATURES_CALL = 130;
	private int apiSelection = -1;
	/**
	 * Server ticket of the current panic alert as kept in the local database; zero means no open
	 * alert.
	 */
	private long alertTicketId;
	int featureIdPanic;
	int alertTypeIdPanic;
	private ArrayList<AppEntry> kioskEnabledArr;
	KidKioskAdapter kidKioskAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kiosk_mode);

		try {
			// Starts the CUpdate service; a failure is only logged so the kiosk screen still
			// opens.
			Intent intentUng = new Intent(this, CUpdate.class);
			startService(intentUng);
		} catch (Exception e) {
			e.printStackTrace();
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Log.i(TAG, "onCreate");
		context = KidKioskModeActivity.this;
		util = new Util(context);
		initObj();
		idsByName();
		Util.sendGoogleScreenTracking(this,"KID_KISOK_MODE_SCREEN");
		sharedPreference = new PrefManager(context);
		screenDimensions = new ScreenDimensions(context);
		findId();
		refreshList();
		startKiosk();
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.package.REFRESH_KID_KIOSK_APPS_LIST");
		filter.addAction("com.package.KIOSK_DISABLE_ACTION");
		// These two actions arrive through LocalBroadcastManager, so only senders inside this app
		// reach kioskReceiver; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(kioskReceiver, filter);
		try {
			// Registered as a global receiver for the dashboard refresh action, so the panic state
			// is rechecked whenever it fires.
			registerReceiver(UpdateUIReceiver, new IntentFilter("com.package.REFRESH_KID_DASH"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!prefManager.getKioskHint()) {
		}

		// A pending forced update shows a blocking dialog whose only button closes the whole task.
		if (prefManager.getUpdateRequired()) {
			try {
				updateDlgPrimaryKid(getResources().getString(R.string.alert), getResources().getString(R.string.app_force_update));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

		}
		c2CNotification = new C2CNotification(this, prefManager.getSelectedKidIdFromParentDashboard(), parentServerId);
	}
	/**
	 * Routes the two local actions: one reloads the app grid from the database, the other leaves
	 * kiosk mode and finishes this activity.
	 */
	private BroadcastReceiver kioskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.package.REFRESH_KID_KIOSK_APPS_LIST")) {
				refreshList( );
			}else if (intent.getAction().equals("com.package.KIOSK_DISABLE_ACTION")){
				exitKiosk();
			}
		}
	};

	/**
	 * Dialog width depends on screen size: 85% of the width when the width is at least 800 and the
	 * height at most 1280, otherwise 90%. For example 800 by 1280 gives 680 pixels, and 480 by 800
	 * gives 432.
	 */
	private void updateDlgPrimaryKid(String title,String msg) {
		Dialog dialog = new Dialog(KidKioskModeActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_primary);
		LinearLayout ll= (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
		RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) ll.getLayoutParams();
		int sWidth = screenDimensions.getWidth();
		int sHeigth = screenDimensions.getHeight();

		if (sWidth >= 800 && sHeigth <= 1280) {
			params.width = (sWidth * 85) / 100;
		} else if (sWidth >= 480 && sHeigth <= 800) {
			params.width = (sWidth * 90) / 100;
		} else {
			params.width = (sWidth * 90) / 100;
		}
		ll.setLayoutParams(params);




		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		ImageView iv= (ImageView) dialog.findViewById(R.id.close_img);
		TextView tvMsg= (TextView) dialog.findViewById(R.id.tv_msg);
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

		// The close icon is hidden and the dialog is not cancelable, so the yes button, which
		// finishes the whole task, is the only way out.
		iv.setVisibility(View.GONE);
		tvTitle.setText(""+title);
		tvMsg.setText(""+msg);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAffinity();
			}
		});



		dialog.setCancelable(false);
		try{dialog.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void updateRequired() {
		// Same forced update message as a plain AlertDialog; OK closes the task and opens the
		// store listing through a market URI, using the web store page when no app can handle that
		// URI.
		new AlertDialog.Builder(this).setTitle(getStr(R.string.alert)).setMessage(getStr(R.string.app_force_update))
				.setPositiveButton(getStr(android.R.string.ok), (dialog, which) -> {
					finishAffinity();
					Toast.makeText(KidKioskModeActivity.this, "Navigate to play store", Toast.LENGTH_LONG).show();
					final String appPackageName = getPackageName();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}).setCancelable(false).show();
	}

	/**
	 * Appends a "|" to the resource string when Constant.isPipeEnable is set, otherwise returns it
	 * unchanged.
	 */
	public String getStr(int res) {
		String sr = "";
		if (Constant.isPipeEnable) {
			sr = getString(res) + "|";
		} else {
			sr = getString(res);
		}
		return sr;
	}
	/**
	 * Loads the kid and parent server ids that key every database and API call below, and builds
	 * the API client with the current access token.
	 */
	private void initObj() {
		dbHandler = AppController.getDBHandler();
		prefManager = new PrefManager(this);
		kidServerId = prefManager.getSelectedKidIdFromParentDashboard();
		parentServerId = dbHandler.getLoggedParent();
		currentLoc = new CurrentLoc(this);
		apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return from the kiosk apps screen reloads the grid; a cancelled screen
		// leaves it as is.
		if (RESULT_OK == resultCode) {

			if (requestCode == KIOSK_APPS_CODE)
				getKioskEnabledApps();
		}
	}
	/**
	 * Reads the kiosk-enabled apps for the selected kid, sorts them by label and replaces the grid
	 * adapter; a null result leaves the current grid in place.
	 */
	void getKioskEnabledApps()
	{
		kioskEnabledArr =dbHandler.getKioskEnabledApps(sharedPreference.getSelectedKidIdFromParentDashboard());


		if(kioskEnabledArr == null)
		{
			return;
		}
		Collections.sort(kioskEnabledArr,ALPHA_COMPARATOR);
		KioskAllowedAdapter adapter = new KioskAllowedAdapter(KidKioskModeActivity.this, kioskEnabledArr,this);
		appsGrid.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Unregisters both receivers registered in onCreate.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(kioskReceiver);
		unregisterReceiver(UpdateUIReceiver);

	}

	@Override protected void onResume() {
		// Runs before super.onResume, so the lock state and kiosk button visibility are updated
		// before the activity resumes; panicCheck then shows or dismisses the SOS dialog.
		checkKioskMode();
		super.onResume();
		panicCheck();
		isPaused = false;
	}

	void refreshList()
	{
		getKioskEnabledApps();
		new AutoFitGridLayoutManager(context, 270);
		// Fixed four-column grid layout, set after the adapter on every refresh.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
		  appsGrid.setLayoutManager(layoutManager);
	}
	/**
	 * Reads the home lock flag, kiosk mode and locked app list from preferences; when a locked
	 * list exists the kiosk apps button is hidden.
	 */
	private void checkKioskMode(){

		setLock = sharedPreference.getLockHome(context);
		kidKiosk = sharedPreference.getKioskMode(context);
		arrayList=sharedPreference.kioskgetLocked(context);
		if(arrayList!=null) {
			for (int i = 0; i < arrayList.size(); i++) {


			}
			kiosk_apps_btn.setVisibility(View.GONE);

			kidKioskAdapter = new KidKioskAdapter(context, arrayList);
			kidKioskAdapter.notifyDataSetChanged();
		}

	}
	private void findId() {
		kiosk_apps_btn= (TextView) findViewById(R.id.kiosk_apps_btn);
		appsGrid = (RecyclerView) findViewById(R.id.apps_grid);
		openIB = (ImageButton) findViewById(R.id.openIB);
		panicB = (Button) findViewById(R.id.panicB);
		pickmeB = (Button) findViewById(R.id.pickmeB);
		sosIB = (ImageButton) findViewById(R.id.sosIB);
		pickIB = (ImageButton) findViewById(R.id.pickIB);
		kioskMain = (LinearLayout) findViewById(R.id.kiosk_main);


		kiosk_apps_btn.setOnClickListener(this);
		openIB.setOnClickListener(this);
		panicB.setOnClickListener(this);
		pickmeB.setOnClickListener(this);
		sosIB.setOnClickListener(this);
		pickIB.setOnClickListener(this);
		View icBack = findViewById(R.id.iv_back);
		icBack.setVisibility(View.GONE);
		refreshOptionsMenu = (TextView) findViewById(R.id.kiosk_refresh);
		refreshOptionsMenu.setVisibility(View.VISIBLE);

		TextView mTitle = (TextView) findViewById(R.id.title_center_tv);
		mTitle.setText(getString(R.string.app_name));
		mTitle.setTextColor(Color.WHITE);



		// The refresh entry starts the same chain as the SOS dialog's refresh button: alert
		// status, then features and settings.
		refreshOptionsMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				apiCallKidAlert();
			}
		});

		fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
		rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
		rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
		// Panic and pick-me buttons are sized from the screen: width over 3.8 and height over 20,
		// so a 1080 by 1920 screen gives 284 by 96 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenDimensions.getWidth()/3.8), screenDimensions.getHeight()/20);

		panicB.setLayoutParams(layoutParams);
		pickmeB.setLayoutParams(layoutParams);

		incPb = (View) findViewById(R.id.inc_pb);

	}

	/**
	 * With a stored ticket it fetches that alert's status from the server, and onTaskComplete
	 * continues the chain; without a ticket it rechecks the dialog and fetches features directly.
	 * GET_ALERT lets onTokenResume repeat this method after a token refresh.
	 */
	private void apiCallKidAlert() {
		alertTicketId = dbHandler.getAlertTicketId(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);
		if (alertTicketId != 0) {
			incPb.setVisibility(View.VISIBLE);
			apiSelection = GET_ALERT_PANIC;
				Util.sendGoogleEventTracking(KidKioskModeActivity.this,"KID_DASHBORAD_SCREEN","REFRESH_CLICK");
				// The client is rebuilt so the request carries the current access token.
				apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<AlertNew>> call = apiService.getAlert(alertTicketId);
				new UsersTask(call, KidKioskModeActivity.this, KidKioskModeActivity.this).call(ApiCallType.GET_ALERT, this);
		} else {
			panicCheck();
			apiCallKidFeatures();
		}
	}
	/**
	 * Requests the kid's feature flags; onTaskComplete stores them and starts the settings sync.
	 * This call passes no ApiCallType, so onTokenResume has no case for it.
	 */
	private void apiCallKidFeatures() {
		incPb.setVisibility(View.VISIBLE);
		apiSelection = FEATURES_CALL;
				apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<List<ResultFeature>>> features = apiService.getFeaturesKidDashboard();
				new UsersTask(features, KidKioskModeActivity.this, KidKioskModeActivity.this).call();
			}




	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.kiosk_apps_btn:
				sharedPreference.saveMode(context, "kiosk");
				// Opens the kiosk apps screen for the selected kid with feature id 3, the same
				// feature whose status onPostExecute checks to decide whether to stay in kiosk
				// mode; the result returns to onActivityResult.
				startActivityForResult(new Intent(context, ParentKioskAppsActivity.class).putExtra("kidpos",kidKiosk).putExtra("extra_kid_id", kidServerId).putExtra("extra_feature_id", 3).putExtra("extra_feature_status", dbHandler.getKidFeatureStatus(kidServerId, parentServerId, 3)).putExtra("extra_kid_is_device_assigned", true).putExtra("extra_kid_device_id", prefManager.getDeviceid()), KIOSK_APPS_CODE);
				break;
			case R.id.openIB:
				openFB();
				break;
			case R.id.panicB:
				// Each action button first toggles the menu, so tapping one also closes it.
				openFB();
				if (util.isConnectingToInternet()) {
					// Both branches send the panic; a zero primary device id only adds a warning
					// toast first.
					if(prefManager.getPrimaryDeviceId()==0){
						Toast.makeText(KidKioskModeActivity.this, getString(R.string.no_parent_assign_panic), Toast.LENGTH_LONG).show();
						panicClicked(421);
					}else {
						panicClicked(421);
					}
				} else {
					Toast.makeText(context, "" + context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.pickmeB:
				openFB();

				if (util.isConnectingToInternet()) {
					pickMeClicked();
				} else {
					Toast.makeText(context, "" + context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.pickIB:
				openFB();
				if (util.isConnectingToInternet()) {
					pickMeClicked();
				} else {
					Toast.makeText(context, "" + context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT).show();
				}


				break;
			case R.id.sosIB:

				// With no selected kid the SOS button does nothing, not even closing the menu.
				if(prefManager.getSelectedKidIdFromParentDashboard()==0)
				{
					// no kid selected: SOS is ignored
				}
				else {
					openFB();
					if (util.isConnectingToInternet()) {
						if (prefManager.getPrimaryDeviceId() == 0) {
							Toast.makeText(KidKioskModeActivity.this, getString(R.string.no_parent_assign_panic), Toast.LENGTH_LONG).show();
							panicClicked(421);
						} else {
							panicClicked(421);
						}

					} else {
						Toast.makeText(context, "" + context.getString(R.string.internet_con_toast_msg), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}

	}

	/**
	 * Toggles the floating menu: closing animates the buttons out and makes them unclickable,
	 * opening does the reverse. Panic and SOS visibility is re-read from the panic feature flag on
	 * each call, so a feature change shows up on the next toggle.
	 */
	private void openFB() {
		isEnablePanicFeature = dbHandler.getKidFeature(kidServerId, featureIdPanic, parentServerId);
		if (isIBOpen) {
			openIB.startAnimation(rotate_backward);
			pickmeB.startAnimation(fab_close);
			panicB.startAnimation(fab_close);
			pickIB.startAnimation(fab_close);
			sosIB.startAnimation(fab_close);

			panicB.setClickable(false);
			pickmeB.setClickable(false);
			pickIB.setClickable(false);
			sosIB.setClickable(false);
			isIBOpen = false;

			Log.d("KioskFab", "close");

		} else {
			openIB.startAnimation(rotate_forward);
			pickmeB.startAnimation(fab_open);
			panicB.startAnimation(fab_open);
			pickIB.startAnimation(fab_open);
			sosIB.startAnimation(fab_open);
			panicB.setClickable(true);
			pickmeB.setClickable(true);
			pickIB.setClickable(true);
			sosIB.setClickable(true);
			isIBOpen = true;
			Log.d("KioskFab", "open");
		}
		if(isEnablePanicFeature == 1){
			panicB.setVisibility(View.VISIBLE);
			sosIB.setVisibility(View.VISIBLE);
		} else {
			panicB.setVisibility(View.GONE);
			sosIB.setVisibility(View.GONE);
		}
	}

	/**
	 * Fires a home intent so the system opens the home screen or asks the user to pick a launcher;
	 * NEW_TASK is needed because the given context need not be an activity.
	 */
	public void setLauncher(Context mContext)
	{
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		selector.addCategory(Intent.CATEGORY_DEFAULT);
		selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			mContext.startActivity(selector);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed()
	{

	}

	/**
	 * Undoes startKiosk: stops dismissing the keyguard, clears this screen as the preferred
	 * launcher, turns kiosk mode off through Util and finishes the activity.
	 */
	private void exitKiosk()
	{
		exitStatus=true;
		preventStatusBarExpansion(KidKioskModeActivity.this,false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		Util.setPreferedLauncher(KidKioskModeActivity.this,false);
		Util.exitKiosk(KidKioskModeActivity.this,false);
		KidKioskModeActivity.this.finish();

	}

	/**
	 * Marks this screen as the preferred launcher before firing the home intent, so the home
	 * action leads back here; the window also dismisses the keyguard.
	 */
	private void startKiosk() {
		Util.setPreferedLauncher(KidKioskModeActivity.this,true);
		setLauncher(this);
		exitStatus=false;
		preventStatusBarExpansion(KidKioskModeActivity.this,true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		currentFocus = hasFocus;
		// Losing focus, for example when the status bar is pulled down, starts the collapse loop.
		if (!hasFocus) {
			// Collapse the status bar
			collapseNow();
		}
	}

	/**
	 * While focus is lost, waits 300 ms and then calls the hidden StatusBarManager collapse method
	 * through reflection, then repeats every 100 ms until focus returns or the activity pauses.
	 * The Handler is created once and reused.
	 */
	public void collapseNow() {

		if(collapseNotificationHandler == null){
			collapseNotificationHandler = new Handler();
		}

		// Only when window focus has been lost
		if (!currentFocus ) {

			collapseNotificationHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// Use reflection to trigger a method from 'StatusBarManager'

					Object statusBarService = getSystemService("statusbar");
					// The status bar service is fetched by its string name because
					// StatusBarManager is not public API.
					Class<?> statusbarManager = null;

					try {
						statusbarManager = Class.forName("android.app.StatusBarManager");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					Method collapseStatusBar = null;

					try {

						// Prior to API 17, the method to call is 'collapse()'
						// API 17 onwards, the method to call is `collapsePanels()`

						if (Build.VERSION.SDK_INT > 16) {
							collapseStatusBar = statusbarManager.getMethod("collapsePanels");
						} else {
							collapseStatusBar = statusbarManager.getMethod("collapse");
						}
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}

					collapseStatusBar.setAccessible(true);

					try {
						collapseStatusBar.invoke(statusBarService);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}

					// If the window focus hasn't been returned and the activity isn't paused,
					// post this Runnable again after 100 ms
					if (!currentFocus && !isPaused)
						collapseNotificationHandler.postDelayed(this, 100L);

				}
			}, 300L);

		}

	}

	public void preventStatusBarExpansion(Context context,boolean  decide)
	{
	}

	/**
	 * Stored package names may carry a suffix after "#"; only the part before the first "#" is
	 * launched, so "a.b#2" opens "a.b". A package without a launch intent is ignored.
	 */
	@Override  public void onItemClick(AppEntry item) {
		String pkg = null;
		if(item.getPackageName().contains("#"))
		{
			pkg=item.getPackageName().split("#")[0];
		}else
			pkg=item.getPackageName();

		Intent mIntent = getPackageManager().getLaunchIntentForPackage(pkg);
		if (mIntent != null) {
			startActivity(mIntent);
		}
	}

	/**
	 * Builds the SOS dialog once and reuses it while dialogPanic is set, so repeated calls do not
	 * stack dialogs; it shows only when not already visible. It cannot be cancelled, so it stays
	 * until panicCheck finds the alert resolved and dismisses it.
	 */
	private void panicAnimationDialog() {
		incPb.setVisibility(View.GONE);
		if (dialogPanic == null) {
			dialogPanic = new Dialog(new ContextThemeWrapper(context, R.style.CustomDialogActivityTheme));
			dialogPanic.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogPanic.setContentView(R.layout.dlg_sos_kiosk);
		}
		LinearLayout ll = (LinearLayout) dialogPanic.findViewById(R.id.ll_panic);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		// Both branches give 90% of the screen width.
		if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
			params.width = (screenDimensions.getWidth() * 90) / 100;
		} else {
			params.width = (screenDimensions.getWidth() * 90) / 100;
		}
		ll.setLayoutParams(params);
		final TextView tvMsg = (TextView) dialogPanic.findViewById(R.id.sos_msg);
		final Button btnRefresh = (Button) dialogPanic.findViewById(R.id.refresh);
		final ImageView panicImg = (ImageView) dialogPanic.findViewById(R.id.kid_panic_img);
		final ImageView panicBtn = (ImageView) dialogPanic.findViewById(R.id.kid_panic_bell);
		final RelativeLayout panicRl = (RelativeLayout) dialogPanic.findViewById(R.id.panic_rl);
		final ImageView imgLine = (ImageView) dialogPanic.findViewById(R.id.panicbgImg);
		final LinearLayout llPanic = (LinearLayout) dialogPanic.findViewById(R.id.ll_panic);



		tvMsg.setText(context.getString(R.string.sos_send_msg));
		Animation pushAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
		panicBtn.startAnimation(pushAnimation);
		panicBtn.setClickable(false);
		panicImg.setClickable(false);

		// The refresh button rechecks the alert on the server; a resolved alert leads panicCheck
		// to close this dialog.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apiCallKidAlert();
			}
		});
		dialogPanic.setCancelable(false);
		try {
			if (dialogPanic.isShowing() == false) {

				dialogPanic.show();

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Code 421 starts a panic; 422 starts a pick-me only when the GPS provider is on, otherwise it
	 * shows an error. The progress view stays visible until a location callback or task result
	 * hides it.
	 */
	private void panicClicked(int selection) {
		incPb.setVisibility(View.VISIBLE);
		Util.sendGoogleEventTracking(context,"KID_KIOSK_SCREEN","PANIC_CLICK");
		if (selection == 421) {
			panicEnable();
		}

		if (selection == 422) {
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				try {
					util.showSnackBottomError(kioskMain, context.getString(R.string.gps_con_toast_msg), Snackbar.LENGTH_LONG);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(KidKioskModeActivity.this, context.getString(R.string.gps_con_toast_msg), Toast.LENGTH_LONG).show();
				}
			} else {
				pickMeEnable();
			}
		}
	}

	/**
	 * selection must be set before requesting the location, because onReceivedLocation reads it to
	 * decide that the result is a panic.
	 */
	private void panicEnable() {
		selection = PANIC_SELECTION;
		currentLoc.getLastLocation();
	}

	/**
	 * Keeps lat and lng in fields because onTaskComplete stores them with the alert ticket later.
	 * An address string wrapped in [ ] has the brackets removed and is encrypted, so "[abc]"
	 * becomes the encrypted "abc"; any other string is sent as is, and a null address gives an
	 * empty one.
	 */
	private void sendPanic(Object address, double lat, double lng) {
		// Resets selection first, so a later location callback does not send a second panic.
		selection = DEFAULT;
		this.lat = lat;
		this.lng = lng;
		String addr = "";
		if (address != null) {
			addr = address.toString();
			if (addr.length() >1) // strip surrounding brackets
			{

				if(String.valueOf(addr.charAt(0)).equalsIgnoreCase("[") && String.valueOf(addr.charAt(addr.length()-1)).equalsIgnoreCase("]"))
				{
					addr = AppController.getCryptoInstance().getEncryptVal(addr.substring(1, addr.length() - 1));
				}
			}
		}


		try {
			dbHandler.isServerSmsEnabled();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		// The alert is kept in a field so postAlert can resend the same alert after a token
		// refresh.
		alert = new Alert()
				.setAlertType(AlertType.Panic.getValue())
				.setLatitude(lat)
				.setLongitude(lng)
				.setSpeed(0.0)
				.setAddress(addr);

		postAlert();
	}


	/**
	 * Maps the stored alert to its API model and posts it; the reply with the new ticket comes
	 * back to onTaskComplete as a SingleValue. When offline it shows an error and sends nothing.
	 */
	private void postAlert()
	{
		com.dorlevan.pcontrol.model.AlertNew al = Alert.Map(alert);
		if (util.isConnectingToInternet()) {
			apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
			Call<ApiResponse<SingleValue<Integer>>> call = apiService.postAlerts(al);
			new UsersTask(call, KidKioskModeActivity.this, KidKioskModeActivity.this).call(ApiCallType.POST_ALERT, this);
		} else {
			util.showSnackBottomError(kioskMain, getString(R.string.internet_con_toast_msg), Snackbar.LENGTH_LONG);
		}
	}



	/**
	 * A pick-me needs a primary parent device; with none assigned only an error is shown and no
	 * location is requested.
	 */
	private void pickMeClicked() {
		if(prefManager.getPrimaryDeviceId()==0){
			util.showSnackBottomError(kioskMain,getString(R.string.no_parent_assign_panic), Snackbar.LENGTH_LONG);
		} else {
			Util.sendGoogleEventTracking(context, "KID_KIOSK_SCREEN", "PICKME_CLICK");
			incPb.setVisibility(View.VISIBLE);
			selection = PICK_ME;
			currentLoc.getLastLocation();
		}
	}



	private void pickMeEnable() {
		selection = PICK_ME;
		currentLoc.getLastLocation();
	}

	/**
	 * Location results arrive here asynchronously. For a panic the address and coordinates become
	 * the alert; for a pick-me the address has surrounding brackets stripped, is saved with the
	 * device time, and the parent is notified straight away.
	 */
	@Override
	public void onReceivedLocation(Object o, double latitude, double longitude) {
		incPb.setVisibility(View.GONE);
		if (PANIC_SELECTION == selection) {
			sendPanic(o, latitude, longitude);
		} else if (PICK_ME == selection) {
			String  str = (o != null) ? o.toString() : "";
			if (str.length() >1) // strip surrounding brackets
			{
				if(String.valueOf(str.charAt(0)).equalsIgnoreCase("[") && String.valueOf(str.charAt(str.length()-1)).equalsIgnoreCase("]"))
				{
					str = str.substring(1,str.length()-1);
				}
			}
			prefManager.setLastPickMeAddress(str);
			String  createDate =  Util.currentDateTimeOfDevice();
			prefManager.setLastPickMeKidDeviceTime(createDate);
			c2CNotification.c2CNotifyToParentForPickMe(C2CType.PickMeK2P.getValue(), prefManager.getLastPickMeAddress(), prefManager.getLastPickMeKidDeviceTime(), prefManager.getSelectedKidIdFromParentDashboard(), latitude, longitude);
		}
	}

	@Override
	public void onPermissionNotSet() {

	}

	@Override
	public void onLocationAvailabilityByUs(LocationAvailability locationAvailability) {
		// Reacts only while the progress view is visible, meaning a request is still pending. A
		// panic is still sent, with a null address and 0,0 coordinates, while a pick-me only shows
		// a warning.
		if (!locationAvailability.isLocationAvailable()) {
			if (incPb.getVisibility() == View.VISIBLE) {
				incPb.setVisibility(View.GONE);
				if (PANIC_SELECTION == selection) {
					sendPanic(null, 0.0, 0.0);
				}else {
					Toast.makeText(KidKioskModeActivity.this, getString(R.string.kid_side_blank_location_warning), Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * Single entry point for API results, told apart by type and apiSelection. Order matters: the
	 * pick-me check comes first, then SingleValue (posted alert), then List (parents), then the
	 * alert status and feature list branches.
	 */
	@Override
	public void onTaskComplete(Object obj) {
		incPb.setVisibility(View.GONE);
		// While a pick-me is pending any completion only resets selection; the pick-me itself is
		// finished in onReceivedLocation.
		if (selection == PICK_ME) {
			selection = DEFAULT;
			// handled in onReceivedLocation()
			return;
		}
		if(obj == null)
		{
			return;
		}
		if (obj instanceof SingleValue) {
			SingleValue<Integer> alertTicket = (SingleValue<Integer>) obj;
			// A zero ticket means no alert was created, so nothing is stored or shown.
			if (alertTicket.value == 0) return;
			// Stores the new ticket with the coordinates kept by sendPanic, so panicCheck and
			// apiCallKidAlert can find the open alert later.
			dbHandler.insertAlert(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic, 1, (int)alertTicket.value, lat, lng);
			//create notification to parent
			int alertTypeId = AlertType.Panic.getValue();
			prefManager.setLastAlertPanicKidDeviceTime(String.valueOf(System.currentTimeMillis()));
			c2CNotification.c2CNotifyToParentForAlert(C2CType.AlertK2P.getValue(), alertTicket.value, prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getLastAlertPanicKidDeviceTime(), lat, lng, alertTypeId);
			panicAnimationDialog();
			return;
		}
		if (obj instanceof List) {
			// lists that are not parents fail here and fall through to the checks below
			try {
				// The generic cast itself cannot fail; a feature list, whose elements are not
				// Parent, throws when an element is used, and an empty list throws on get(0). Both
				// cases are caught and fall through to the branches below.
				List<Parent> parents = (List<Parent>) obj;
				if (parents.get(0).getDeviceTokens().size() > 0) {
					// The first parent's first device token becomes the primary device, which the
					// panic and pick-me actions check before sending.
					dbHandler.updateKid(prefManager.getSelectedKidIdFromParentDashboard(), 1, parents.get(0).getDeviceTokens().get(0).getDeviceId(), parents.get(0).getId(), parents.get(0).getDeviceTokens().get(0).getToken());
					prefManager.setDeviceToken(parents.get(0).getDeviceTokens().get(0).getToken());
					prefManager.setProfileLoginUserId(parents.get(0).getId());
					prefManager.setPrimaryDeviceId(parents.get(0).getDeviceTokens().get(0).getDeviceId());
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (apiSelection == GET_ALERT_PANIC && obj instanceof AlertNew) {
			AlertNew alert1 = (AlertNew) obj;
			Alert alert = Alert.Map(alert1);
			// A resolved alert is removed locally so panicCheck closes the dialog; an open one is
			// written back with its ticket.
			if (alert.getResolved()) {
				dbHandler.deleteAlert(kidServerId, parentServerId, 0, alertTicketId);
			} else if (alertTicketId != 0) {
				dbHandler.insertAlert(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic, 1, alertTicketId, lat, lng);
			}
			panicCheck();
			apiCallKidFeatures();
		} else if (apiSelection == FEATURES_CALL && obj instanceof ArrayList) {
			try {
				ArrayList<ResultFeature> resultFeatureArrayList = (ArrayList<ResultFeature>) obj;
				for (ResultFeature resultFeature : resultFeatureArrayList) {
					int featureId = resultFeature.getId();
					boolean enabled = resultFeature.getEnabled();
					featureToggle(enabled, featureId);
				}
				checkKidFeatures();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when the loop throws: apiSelection is cleared so later replies are not
				// taken as features, and the settings sync still starts.
				apiSelection = -1;
				new Featurestask().execute();
			}
		}
	}

	@Override
	public void onTokenResume(ApiCallType type) {
		switch (type) {
			case GET_ALERT:
				apiCallKidAlert();
				break;
			case POST_ALERT:
				postAlert();
				break;
			case GET_PARENTS:
				getParentDeviceToken();
				break;
		}
	}

	/**
	 * Synchronises parent settings into the local database on a background thread with blocking
	 * execute calls. Each settings group has its own try, so a failed request or null body only
	 * skips that group. onPostExecute then leaves kiosk mode when feature 3 is off, or reloads the
	 * grid.
	 */
	class Featurestask extends AsyncTask<Void,Void,Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				ApiInterface aInterfaceKioskApps = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<AllowedAppsRequest>> allowedAppsRequestCall = aInterfaceKioskApps.getKioskSettingKid();
				ApiResponse<AllowedAppsRequest> dashboardResponse = allowedAppsRequestCall.execute().body();
				AllowedAppsRequest appsRequestParentApi = dashboardResponse.getResult();
				if (appsRequestParentApi != null) {
					HashSet<Integer> appIds = appsRequestParentApi.getAllowedAppIds();
					if (appIds != null) {
						// Kiosk apps are replaced as a whole: all rows for this kid and device are
						// deleted, then each server id is inserted. An empty id set therefore
						// clears the list, while a null set keeps the old rows.
						dbHandler.deleteAllKioskApp(kidServerId, parentServerId, prefManager.getDeviceid());
						for (Integer appId : appIds) {
							dbHandler.insertKioskApp(appId, kidServerId, parentServerId, prefManager.getDeviceid(), 1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ApiInterface aInterfaceKiosk = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<BlockAppsRequest>> callBlockApis = aInterfaceKiosk.getAppBlockSettingKid();
				ApiResponse<BlockAppsRequest> blockAppsRequestApiResponse = callBlockApis.execute().body();
				BlockAppsRequest appsRequest = blockAppsRequestApiResponse.getResult();
				if (appsRequest != null) {
					HashSet<Integer> appIds = appsRequest.getBlockedAppIds();
					if (appIds != null) {
						dbHandler.deleteAllBlockApp(kidServerId, parentServerId, prefManager.getDeviceid());
						for (Integer appId : appIds) {
							dbHandler.insertBlockApp(appId, kidServerId, parentServerId, prefManager.getDeviceid(), 1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ApiInterface requestGPSService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<RequestGPS>> requestGPSCall = requestGPSService.getGPSSettingKid();
				ApiResponse<RequestGPS> requestGpsResponse = requestGPSCall.execute().body();
				RequestGPS requestGPS = requestGpsResponse.getResult();
				if (requestGPS != null) {
					fillInDb(requestGPS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ApiInterface requestSmsCallService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				// Fetched with feature id 4.
				Call<ApiResponse<CallSMSSettings>> requestSmsSettingService = requestSmsCallService.getFeatureSettings(4);
				ApiResponse<CallSMSSettings> apiResponse = requestSmsSettingService.execute().body();
				CallSMSSettings callSettings = apiResponse.getResult();
				if (callSettings != null) {
					dbHandler.deleteKidContactsSettings();
					dbHandler.deleteBlockContactIds();
					// Server booleans are stored as 1 or 0. Both contact tables are cleared first,
					// so the blocked ids saved below replace the old ones.
					dbHandler.insertKidContactsSettings(callSettings.getBlockAllIncomingCalls() ? 1: 0, callSettings.getBlockAllOutgoingCalls() ? 1: 0, callSettings.getBlockUnknownIncomingCalls() ? 1: 0, callSettings.getBlockUnknownOutgoingCalls() ? 1: 0, callSettings.getMonitorSms() ? 1: 0, callSettings.getMonitorCalls() ? 1: 0, parentServerId, kidServerId);
					// blocked contact ids
					HashSet<String> incommingIds = callSettings.getBlockedIncomingCallContactIds();
					if (incommingIds != null) {
						// Status 2 marks blocked incoming contacts and status 3 blocked outgoing
						// ones.
						saveContactsSettings(2, incommingIds);
					}
					HashSet<String> outgoingIds = callSettings.getBlockedOutgoingCallContactIds();
					if (outgoingIds != null) {
						saveContactsSettings(3, outgoingIds);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ApiInterface apiTimeScheduler = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				final Call<ApiResponse<TimeScheduleSetting>> timeCall = apiTimeScheduler.getTimeScheduleSettings();
				final ApiResponse<TimeScheduleSetting> timeScheduleResponse = timeCall.execute().body();
				TimeScheduleSetting scheduleSetting = timeScheduleResponse.getResult();
				if (scheduleSetting != null) {
					fillInDbTimeSchedule(scheduleSetting);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}


			try {
				ApiInterface apiStoreSubscription = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
				Call<ApiResponse<ArrayList<PaymentDetail>>> apiResponseCall = apiStoreSubscription.getAllSubscriptionAtKid();
				ApiResponse<ArrayList<PaymentDetail>> apiResponse = apiResponseCall.execute().body();
				ArrayList<PaymentDetail> arrayList = apiResponse.getResult();
				if (arrayList != null && arrayList.size()> 0) {
					// store in local table
					fillInDbPaymentDetail(arrayList);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			incPb.setVisibility(View.GONE);
			// Feature 3 turned off on the parent side ends kiosk mode here; otherwise the grid is
			// rebuilt from the freshly synced apps.
			if(!dbHandler.getKidFeatureStatus(kidServerId, parentServerId, 3)){
				exitKiosk();
			} else
				refreshList();
		}


	}

	/**
	 * Upserts each subscription by its id: an existing row is updated, a new one inserted.
	 */
	private void fillInDbPaymentDetail(ArrayList<PaymentDetail> list) {
		for (PaymentDetail paymentDetail : list) {
			if (dbHandler.existPaymentDetail(paymentDetail.getId())) {
				updateInLocalDb(paymentDetail);
			} else {
				insertInLocalDb(paymentDetail);
			}


		}
	}
	private void insertInLocalDb(PaymentDetail pd) {
		dbHandler.insertPaymentDetail(dbHandler.getLoggedParent(),pd.getId(),1,pd.getOrderId(),pd.getProductId(),pd.getStartTime(),pd.getPurchaseState(),pd.getPurchaseToken(),pd.isAutoRenewing() ? 1 : 0,pd.getStartTime(),pd.getEndTime(),pd.getKey(),pd.isActive()?1:0,pd.getRemainingTime());
	}

	private void updateInLocalDb(PaymentDetail pd) {
		dbHandler.updatePaymentDetailBySubsId(dbHandler.getLoggedParent(),pd.getId(),1,pd.getOrderId(),pd.getProductId(),pd.getStartTime(),pd.getPurchaseState(),pd.getPurchaseToken(),pd.isAutoRenewing() ? 1 : 0,pd.getStartTime(),pd.getEndTime(),pd.getKey(),pd.isActive() ? 1 : 0,pd.getRemainingTime());
	}


	/**
	 * Only the first entry of each category list is stored; a null or empty list leaves that
	 * category unchanged in the database.
	 */
	private void fillInDbTimeSchedule(TimeScheduleSetting timeScheduleSetting) {
		Items items = timeScheduleSetting.getItems();
		if (items.getBedTime() != null && !items.getBedTime().isEmpty()) {
			fillInDB(items.getBedTime().get(0), kidServerId, AccessItemType.BedTime.getValue());
		}
		if (items.getEducationTime() != null && !items.getEducationTime().isEmpty()) {
			fillInDB(items.getEducationTime().get(0), kidServerId, AccessItemType.Education.getValue());
		}
		if (items.getGameTime() != null && !items.getGameTime().isEmpty()) {
			fillInDB(items.getGameTime().get(0), kidServerId, AccessItemType.Games.getValue());
		}
		if (items.getMediaTime() != null && !items.getMediaTime().isEmpty()) {
			fillInDB(items.getMediaTime().get(0), kidServerId, AccessItemType.Media.getValue());
		}
		if (items.getothersTime() != null && !items.getothersTime().isEmpty()) {
			fillInDB(items.getothersTime().get(0), kidServerId, AccessItemType.Others.getValue());
		}
		if (items.getSocialTime() != null && !items.getSocialTime().isEmpty()) {
			fillInDB(items.getSocialTime().get(0), kidServerId, AccessItemType.Social.getValue());
		}
	}

	/**
	 * Splits the from and to values into hours and minutes. For example from = 615 gives 10 hours
	 * and 15 minutes. The raw values are stored alongside, and the row is updated when one exists
	 * for this parent, kid and category, otherwise inserted.
	 */
	private void fillInDB(TimeRequest timeRequest, int kidServerId, int accessItemId) {
		int day = timeRequest.getDay();
		int from = timeRequest.getFrom();
		int to = timeRequest.getTo();
		int fromHrs = getHour(from);
		int fromMins = getMins(from, fromHrs);
		int toHrs = getHour(to);
		int toMins = getMins(to, toHrs);
		int enabled = timeRequest.getEnabled() ? 1 : 0;

		if (dbHandler.existTimeSchedulerItem(parentServerId, kidServerId, accessItemId)) {
			dbHandler.updateTimeSchedulerItem(kidServerId, parentServerId, accessItemId, 1, enabled, day, from, to, fromHrs, toHrs, fromMins, toMins);
		} else {
			dbHandler.insertTimeSchedulerItem(kidServerId, parentServerId, accessItemId, 1, enabled, day, from, to, fromHrs, toHrs, fromMins, toMins);
		}
	}

	/**
	 * Integer division drops the remainder, so 615 gives 10.
	 */
	private int getHour(int minutes)
	{
		int hour = minutes/60;
		return hour;
	}
	/**
	 * Remainder after whole hours: 615 with hour 10 gives 615 - 600 = 15.
	 */
	private int getMins(int minutes, int hour)
	{
		int mins = minutes - (hour * 60);
		return  mins;
	}

	/**
	 * Upserts the GPS settings, meaning centre, radius and speed limit, for this kid and parent.
	 */
	private void fillInDb(RequestGPS requestGPS) {
		CenterLocation centerLocation = new CenterLocation();
		centerLocation.setCenterLat(requestGPS.getCenterLatitude());
		centerLocation.setCenterLong(requestGPS.getCenterLongitude());
		if (dbHandler.existGPSSettings(kidServerId, parentServerId)) {
			dbHandler.updateGPSSettings(kidServerId, parentServerId, centerLocation, requestGPS.getRadius(), requestGPS.getSpeedLimit());
		} else {
			dbHandler.insertGPSSettings(kidServerId, parentServerId, centerLocation, requestGPS.getRadius(), requestGPS.getSpeedLimit());
		}
	}


	private void saveContactsSettings( int status, HashSet<String> phoneNumbers) {
		if (phoneNumbers == null) return;
		for (String number : phoneNumbers) {
			dbHandler.saveBlockContactIDs(this, number, status, parentServerId, kidServerId, prefManager.getDeviceid());
		}
	}

	private void checkKidFeatures() {
		getParentDeviceToken();
	}


	/**
	 * The reply is handled in the List branch of onTaskComplete; GET_PARENTS lets onTokenResume
	 * repeat the request after a token refresh.
	 */
	public void getParentDeviceToken() {
		apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
		Call<ApiResponse<List<Parent>>> call = apiService.getParents();
		new UsersTask(call, KidKioskModeActivity.this, KidKioskModeActivity.this).call(ApiCallType.GET_PARENTS, KidKioskModeActivity.this);
	}


	/**
	 * Upserts one feature flag as 1 or 0; new rows get a trailing 0.
	 */
	private void featureToggle(boolean enabled, int featureId) {
		if (dbHandler.existKidFeature(kidServerId, featureId, parentServerId)) {
			dbHandler.updateKidFeature(kidServerId, enabled ? 1 : 0, parentServerId, featureId);
		} else {
			dbHandler.insertKidFeature(kidServerId, enabled ? 1 : 0, parentServerId, featureId, 0);
		}
	}

	/**
	 * The first entry of each resource array fixes the panic feature id and alert type, which key
	 * every local alert lookup in this class; it needs dbHandler from initObj.
	 */
	private void idsByName() {
		arrFeatures = getResources().getStringArray(R.array.features_master);
		arrFeatureId = getResources().getIntArray(R.array.features_id);
		arrAlertTypes = getResources().getStringArray(R.array.alert_types_master);
		featureIdPanic = arrFeatureId[0];
		alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0].toString());
	}

	/**
	 * The dialog is shown only when a ticket is stored and the database reports that alert as 1;
	 * otherwise it is dismissed and dropped. With no dialog yet, dismiss throws and the empty
	 * catch swallows it.
	 */
	private void panicCheck() {
		alertTicketId = dbHandler.getAlertTicketId(kidServerId, parentServerId, featureIdPanic, alertTypeIdPanic);
		Log.i(TAG,"alertTicketId="+alertTicketId);
		if (alertTicketId != 0 && dbHandler.getAlert(alertTicketId) == 1) {
			panicAnimationDialog();
		} else {
			try{dialogPanic.dismiss();
				dialogPanic = null;
			}catch(Exception e){

			}

		}

	}


	/**
	 * Shows the kiosk setup steps as HTML and marks the hint as shown, so the stored flag reads
	 * true from then on.
	 */
	private void kioskModeDialog() {

		final Dialog dialogKisok = new Dialog(new ContextThemeWrapper(context, R.style.CustomDialogActivityTheme));
		dialogKisok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogKisok.setContentView(R.layout.kiosk_setup_dialog);
		TextView stepOne = (TextView) dialogKisok.findViewById(R.id.step_one);
		TextView stepTwo = (TextView) dialogKisok.findViewById(R.id.step_two);
		Button btnDone = (Button) dialogKisok.findViewById(R.id.kiosk_btn_done);
		stepOne.setText(Html.fromHtml(context.getString(R.string.step_one)));
		stepTwo.setText(Html.fromHtml(context.getString(R.string.step_two)));

		// The done button is sized from the screen, width over 2.3 and height over 16.
		btnDone.setLayoutParams(new LinearLayout.LayoutParams((int)(screenDimensions.getWidth()/2.3), screenDimensions.getHeight()/16));

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogKisok.dismiss();
			}
		});
		prefManager.setKioskHint(true);


		dialogKisok.show();
	}

	/**
	 * Same layout and width rules as updateDlgPrimaryKid, but cancelable, and the close icon, no
	 * and yes buttons all just dismiss it.
	 */
	private void dlgSosParentNotLogin(String title,String msg) {

		Dialog dialog = new Dialog(KidKioskModeActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_primary);
		LinearLayout ll= (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
		RelativeLayout.LayoutParams lap= (RelativeLayout.LayoutParams) ll.getLayoutParams();

		if(screenDimensions.getWidth()>=800 && screenDimensions.getHeight()<=1280){
			lap.width=(screenDimensions.getWidth()*85)/100;
		}else if(screenDimensions.getWidth()>=480 && screenDimensions.getHeight()<=800){
			lap.width=(screenDimensions.getWidth())*90/100;
		}else {
			lap.width=(screenDimensions.getWidth())*90/100;
		}

		ll.setLayoutParams(lap);


		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		ImageView iv= (ImageView) dialog.findViewById(R.id.close_img);
		TextView tvMsg= (TextView) dialog.findViewById(R.id.tv_msg);
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);


		tvTitle.setText(""+title);
		tvMsg.setText(""+msg);
		btnYes.setText(getStr(R.string.ok));
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});



		dialog.setCancelable(true);
		dialog.show();
	}
	private BroadcastReceiver UpdateUIReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored; any other intent rechecks the panic state.
			if (intent == null) return;
			panicCheck();
		}

	};

}
