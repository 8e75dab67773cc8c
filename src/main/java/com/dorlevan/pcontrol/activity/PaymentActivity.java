/*
 * Sells and upgrades the parent's premium plan through Google Play Billing. onCreate reads the
 * plan state from intent extras or a payment deep link and loads products from the local database.
 * If none are stored, it waits for the CUpdate service broadcast, falling back to a bundled JSON
 * asset. Cards show stored prices first, then a BillingClient query replaces them with live prices
 * for original and seasonal product ids. The checked card decides what the buy or upgrade button
 * purchases; onPurchasesUpdated posts each new order to the server, and onTaskComplete stores it,
 * may cancel the old subscription, and closes the screen.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.PremiumFeatureAdapter;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.enums.InAppErrorCodes;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.enums.SubsType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.CUpdateModule;
import com.dorlevan.pcontrol.model.InAppSettings;
import com.dorlevan.pcontrol.model.InappProduct;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.SeasonalProduct;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.SubscriptionEditorViewModel;
import com.dorlevan.pcontrol.model.TrackModel;
import com.dorlevan.pcontrol.model.TrackParams;
import com.dorlevan.pcontrol.receiver.IPFetcher;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.TrackingAsyncTask;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.services.CUpdate;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own purchase listener for Play, click handler for every tappable view, completion
 * listener for UsersTask server calls, and token-refresh callback, so a cancel request can be sent
 * again after the access token is renewed.
 */
public class PaymentActivity extends BaseActivity implements PurchasesUpdatedListener, View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {

    private final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Labels of the upgrade layout: the current-plan card, the plan one, two and three cards, and
     * their offer rows. setCurrentplan copies text into them from the buy-card labels, so their
     * content depends on those labels being filled first.
     */
    private TextView txtPlanOne, txtPlanOneMembership, txtPlanTwo, txtPlanTwoMembership, txtPlanThree, txtPlanThreeMembership, txtCurrentPrice, txtPrice,
            txtCurrentBest, txtCurrentPlan, tvUpgradeHeading, txt_current_offer_price, txt_plan_one_offer_price, txt_plan_one_offer_doller, txt_plan_two_offer_price, txt_plan_two_offer_doller, txt_plan_three_offer_price, txt_month_offer_price, txt_year_offer_price, txt_lifetime_offer_price, txt_offer_one_doller, txt_offer_year_doller, txt_offer_lifeime_doller, txtCurrentPlanDoller, txt_plan_current_offer_doller, txt_plan_three_offer_doller, txtPlanOneDoller, txtPlanTwoDoller, txtPlanThreeDoller;
    /**
     * Order id of the last purchase posted to the server. onPurchasesUpdated compares each
     * incoming order with it, ignoring case, and skips a repeat, so one order reported twice by
     * Play is not sent twice. It starts empty, so the first non-empty order id passes.
     */
    String orderId = "";
    private Util util;
    /**
     * Built in connectBillingService, so it stays null until products exist and billing is
     * started. makePurchase returns when it is null, and onDestroy wraps endConnection in a catch
     * for that case.
     */
    private BillingClient mBillingClient;
    /**
     * Shared, reused list of product ids for a Play query or purchase. makePurchase and
     * updateViews both clear and refill it before use, so its contents only hold for the most
     * recent of those calls.
     */
    private List<String> skuList = new ArrayList<>();
    private boolean isBillingConnected = false;
    /**
     * Seasonal offers linked to an original product id. A seasonal id takes the place of its
     * original when the offer is active or the coupon flag in PrefManager is set. Null until
     * productsFromDb or the update broadcast loads it.
     */
    private List<SeasonalProduct> seasonalProducts = null;
    private LinearLayout btnBuyNow, llOneMonth, llOneYear, llLifetime, llDots, llFreeConti;
    private Button btnFreeConti;
    /**
     * Server id of the logged-in parent from DBHandler. It is used to read this parent's payment
     * detail and as the owner key when a new payment is stored.
     */
    private int parentServerId;
    private View monthView, yearView, lifetimeView, six_view;
    private Context context;
    private RelativeLayout backButton, rl_lifetime_offer, rl_current_offer, rl_month_offer, rl_year_offer, rl_plan_one_offer, rl_plan_two_offer, rl_plan_three_offer, rl_six_offer;
    private String planPriceSign;
    private ImageView ivMonthCheck, ivYearCheck, ivLefttimeCheck;
    private TextView txtUpgradeTot, txtCheckTot, txtOneMonthPrice, txtOneMonth, txtOneMembership, txtOneYearPrice, txtOneYear, txtYearMembership, txtLifetimePrice, txtLifetime, txtLifetimeMembership, txtBest, txtTitleCenter, tv_btn_price;
    private ImageView ivRestorepay, fab, fab_r, ivPlanOne, ivPlanTwo, ivPlanThree;
    /**
     * True only when the screen was opened from the payment deep link for a paid user. After a
     * successful purchase it sends the user to the dashboard in a fresh task instead of returning
     * a result to a caller.
     */
    boolean buyFromMarketing;
    private ViewPager viewPager;
    private TextView tvRecomm;
    private UpgradeViewPagerAdapter upgradeViewPagerAdapter;
    private TextView txtLifetimeNote, txtLifetimeNoteCurrent, txtInclude, tvMonthMonthly, tvYearMonthly, tvLifetimeMonthly, tvLifetimePlan, txtCurrentPlanPrice;
    /**
     * Formatted prices shared between the price callbacks and the selection handlers. monthPrice,
     * yearPrice, sixMonthPrice and lifeTimePrice stay null until Play answers; oneYear and
     * sixMonth treat null as a cue to compute from the label text.
     */
    private String monthPrice, yearPrice, lifeTimePrice, offerLifetime, offerYear, offerMonth, fourPlanpriceStr, sixMonthPrice, planTwoPrice;
    /**
     * Buy-screen plan checkboxes. Listeners set in selectPlan make them behave as one radio group,
     * and buyNow reads which one is checked.
     */
    private CheckBox cbOneMonth, cbOneYear, cbLifeTime, cb_six_month;
    private LinearLayout llCurentPlan, llPlanTwo, llPlanThree, llPlanOne, ll_six_month, ll_plan_four;
    private View planTwoView, planThreeView, planOneView, plan_four_view;
    private TextView txtPlanOneMonthly, txtPlanTwoMonthly, tvPlanThreeMonthly, tvCurrentOne, tvCurrentTwo, tvCurrentThree, tvCurrentFour, tvPlanThreeRecomm, tvPlanThreePlan, tv_plan_two_recomm, tv_year_recomm;
    /**
     * Upgrade-screen checkboxes; together with cb_plan_four they form the second radio group set
     * up in currentPlanUpgrade, and upgradeNow reads them.
     */
    private CheckBox cbPlanTwo, cbPlanThree, cbPlanOne;
    private LinearLayout btnCheckUpgradeNow, llPlanMsg;
    private RelativeLayout upgradeRelative, rlMain, rl_plan_four_offer;
    private Button btHavePromo;
    //six month plan
    private CheckBox cb_plan_four;
    private ImageView iv_plan_four, iv_six_check;
    private TextView txt_plan_four_price, txt_plan_four_doller, txt_plan_four_offer_price, txt_plan_four_offer_doller, txt_plan_four, txt_plan_four_membership, txt_six_membership, txt_six_month_price, txt_six_offer_price, txt_offer_six_doller, txt_six_month, txt_six_doller, txt_plan_four_monthly, tv_six_monthly;
    private ScreenDimensions screenDimensions;
    private TextView txtmonthDoller, txtyearDoller, txtlifetimeDoller, txtPlanTwoPrice, txtPlanOnePrice, txtPlanThreePrice, tv_terms_of_use, tv_privacy_policy;
    private String activeSubscriptionPeriod;//P1M: Monthly, P6M: Six months, P1Y: Yearly, Premium: Lifetime
    /**
     * Base products loaded from the database. makePurchase picks an entry using
     * SubsType.getValue() as the list index, so the stored order must match that enum's values.
     */
    private ArrayList<InappProduct> alInappProduct = null;
    /**
     * Price text of the most recently selected card, used as the total amount in the summary
     * strings.
     */
    private String subTot = "";
    private View incPb;
    /**
     * Record the active paid plan for updateViews. P1M sets only currentPlan, P1Y only
     * currentPlanUpgrade, and P6M sets all three. updateViews maps these combinations to
     * setCurrentplan 1, 2 or 3; with none set, no current-plan layout is arranged.
     */
    private boolean currentPlan, currentPlanUpgrade, currentPlanNew;
    /**
     * Whether the caller or deep link reports an active plan. Without it, displayInappProducts
     * treats a present period as expired and shows only the buy cards.
     */
    private boolean isUpgrade;
    private DBHandler dbHandler;
    private PrefManager prefManager;
    private PremiumFeatureAdapter featureAdapter;
    private RecyclerView featureList;
    private TextView tv_privacy_policy_upgrade, tv_terms_of_use_upgrade;
    private TextView[] dots;
    private int[] layouts;
    /**
     * Milliseconds left on the active plan, turned into a day count by Util.millisToDays for the
     * heading text. Defaults to 0 when no extra is given.
     */
    private long remainingTime;
    /**
     * productId is the id of the active plan, passed to Play as the old SKU on a subscription
     * upgrade. purchaseType is the SUBS or INAPP type of the last launched flow, read again in
     * onTaskComplete.
     */
    private String productId, purchaseType;
    /**
     * Server id of the active subscription record, sent to the cancel endpoint. It is 0 when
     * neither the extras nor the deep link supply it.
     */
    private long subsServerId;
    private LoadingDialog loadingDialog;
    private String utm_source, utm_medium, utm_term, utm_content, utm_campaign;

    /**
     * Tags the pending server call so onTaskComplete can tell a subscription result from a cancel
     * result; only the distinctness of the values matters. apiSelection must be set before a call
     * starts, because the listener reads it on completion.
     */
    private final int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;
    private final int API_SUBSCRIPTION = 76;
    private final int API_SUBS_CANCEL = 77;
    private final int NONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;
        prefManager = new PrefManager(PaymentActivity.this);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        buyFromMarketing = false;
        getFromIntent();
        getFromIntentFilter();
        init();
        productsFromDb();
        findViewByIds();
        afterFindIds();
        clickListeners();
        essentialOnCreate();

        // Handles the update service's result. On failure it rebuilds the product tables from the
        // bundled asset. In both cases it then reloads both lists from the database, redraws the
        // cards and connects billing, reaching the same state as essentialOnCreate with stored
        // products.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final boolean result = intent.getBooleanExtra(Constant.IS_SUCCESS_CUPDATE, false);
                if (result) {
                    Log.i(TAG, "success");
                } else {
                    fromLocal();
                }
                incPb.setVisibility(View.GONE);
                alInappProduct = dbHandler.getAlInappProduct();
                seasonalProducts = dbHandler.getSeasonalProducts();
                displayInappProducts();
                connectBillingService();
            }
        };

        // The service's own startup runs on the main thread only after this onCreate returns, so
        // the receiver is registered before that service can broadcast. onDestroy unregisters it
        // with the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.bitguardian.parentalcontrol.cupdate_filter"));
    }

    /**
     * Receiver for the update service broadcast. It is assigned in onCreate and kept as a field,
     * so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Loads both product lists from the database. An empty base list sends essentialOnCreate down
     * the update-service path.
     */
    private void productsFromDb() {
        alInappProduct = dbHandler.getAlInappProduct();
        seasonalProducts = dbHandler.getSeasonalProducts();
    }

    /**
     * With products already stored, prices are shown at once and billing connects for live prices.
     * With none stored, the progress view is shown and CUpdate is started, and the broadcast
     * receiver finishes the work when the service answers.
     */
    private void essentialOnCreate() {

        if (alInappProduct != null && alInappProduct.size() > 0) {
            displayInappProducts();
            connectBillingService();

        } else {
            incPb.setVisibility(View.VISIBLE);
            startService(new Intent(PaymentActivity.this, CUpdate.class));
        }
    }

    /**
     * Runs after the views are bound. selectPlan sizes the buy cards and installs the checkbox
     * listeners, setView builds the intro pager, and then a screen view is reported for tracking.
     */
    private void afterFindIds() {
        setDesignText();
        selectPlan();
        setView();
        Util.sendGoogleScreenTracking(PaymentActivity.this, "UPGRADE_SCREEN");
    }

    /**
     * Handles the screen being opened from a link. Only the one exact payment URI is acted on; any
     * other data URI is logged and ignored, and a plain launch has no data and returns at once.
     */
    private void getFromIntentFilter() {

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null)
            return;

        Log.i(TAG, "data uri: " + data);
        if (data.toString().equals("https://www.payment-link.example/payment")) {
            // Without a login, every activity in the task is finished and the splash screen is
            // started instead; onCreate still runs to its end on this instance.
            if (!prefManager.isLoggedIn()) {
                finishAffinity();
                Intent it = new Intent(PaymentActivity.this, SplashActivity.class);
                startActivity(it);
            } else {
                PaymentDetail paymentDetail = dbHandler.getPaymentDetail(parentServerId);
                // A null payment detail leaves the intent-extra values in place. Unpaid parents
                // are sent to the free-trial screen; paid ones get the plan state that the extras
                // would otherwise carry, with isUpgrade following the record's active flag.
                if (paymentDetail != null) {
                    if (!paymentDetail.isPaid()) {
                        //open_trial
                        openFreeTrial();
                    } else {
                        if (paymentDetail.isActive()) {
                            isUpgrade = true;
                        } else {
                            isUpgrade = false;
                        }
                        productId = paymentDetail.getProductId();
                        remainingTime = paymentDetail.getRemainingTime();
                        // The period lookup tries the base product table, then the seasonal plan
                        // table when that result is null or empty, then getSeasonalSubsPlan when
                        // it is still null. A null productId skips the first two lookups and goes
                        // straight to the last.
                        String subsType = null;
                        if (productId != null) {
                            subsType = dbHandler.getSubscriptionPlan(productId);
                            if (subsType == null || subsType.isEmpty()) {
                                //check in seasonal
                                subsType = dbHandler.getSubscriptionPlanSeasonal(productId);
                            }
                        }
                        if (subsType == null) {
                            subsType = dbHandler.getSeasonalSubsPlan(productId);
                        }
                        activeSubscriptionPeriod = subsType;
                        subsServerId = paymentDetail.getId();
                        buyFromMarketing = true;
                    }
                }

            }
        }
    }

    /**
     * Starts the trial screen with feature id 0 on top of this one, without finishing this
     * activity, using the right-to-left slide transition.
     */
    private void openFreeTrial() {
        startActivity(new Intent(context, FreeTrialActivity.class).putExtra("feature_id", 0));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Reads the plan state passed by the caller; missing extras give null strings, false and 0.
     * The promo restart in onClick writes these same keys, so the spelling must match on both
     * sides.
     */
    private void getFromIntent() {
        activeSubscriptionPeriod = getIntent().getStringExtra("subscripton_period");
        productId = getIntent().getStringExtra("product_id");
        isUpgrade = getIntent().getBooleanExtra("is_upgrade", false);
        remainingTime = getIntent().getLongExtra("remaining_time", 0);
        subsServerId = getIntent().getLongExtra("subs_server_id", 0);
    }

    /**
     * Fills the buy cards from stored product prices, then picks the heading, title and visible
     * cards from activeSubscriptionPeriod and isUpgrade. The currency labels start as the fixed
     * text USD until updateViews replaces them with Play currency codes.
     */
    private void displayInappProducts() {

        featureAdapter = new PremiumFeatureAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        featureList.setLayoutManager(mLayoutManager);
        featureAdapter.setSubsUiModelArrayList(AppController.getInstance().subs.getSubsUiModels());
        featureList.setAdapter(featureAdapter);

        txtCheckTot.setVisibility(View.GONE);
        txtUpgradeTot.setVisibility(View.GONE);
        llPlanMsg.setVisibility(View.GONE);

        // Each stored product is placed by its period code, compared ignoring case. A code other
        // than P1M, P6M, P1Y or Premium is skipped, and with two products of one period the later
        // one wins.
        for (InappProduct inappProduct : alInappProduct) {

            if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P1M")) {
                //monthly
                txtOneMonthPrice.setText(inappProduct.getPrice());
                txtmonthDoller.setText("USD");
                txtOneMonth.setText(getResources().getString(R.string.one_month_membership));

            } else if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P6M")) {
                //six month
                txt_six_month_price.setText(inappProduct.getPrice());
                txt_six_doller.setText("USD");
                txt_six_month.setText(getResources().getString(R.string.six_months_membership));

            } else if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                //yearly
                txtOneYearPrice.setText(inappProduct.getPrice());
                txtyearDoller.setText("USD");
                txtOneYear.setText(getResources().getString(R.string.one_year_membership));
            } else if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("Premium")) {
                //life time
                txtLifetimePrice.setText(inappProduct.getPrice());
                txtlifetimeDoller.setText("USD");
                txtLifetime.setText(getResources().getString(R.string.lifetime_membership));
            }

        }

        // isUpgrade only changes the button, badge and title wording here; the branches below
        // decide which cards are visible.
        if (isUpgrade) {
            txtBest.setText(getStr(R.string.best_seller));
            tv_btn_price.setText(getString(R.string.upgrade_now));
            txtTitleCenter.setText("" + getStr(R.string.upgrade_license));

        } else {
            tv_btn_price.setText(getString(R.string.buy_now));
            txtBest.setText(getStr(R.string.basic_plan));
            txtTitleCenter.setText("" + getStr(R.string.premium_features));
        }
        //if licence not active.
        if (activeSubscriptionPeriod == null && !isUpgrade) {
            tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.upgrade_license_msg)));
            llOneMonth.setVisibility(View.VISIBLE);
            llOneYear.setVisibility(View.VISIBLE);
            llLifetime.setVisibility(View.GONE);
            ll_six_month.setVisibility(View.VISIBLE);

            llFreeConti.setVisibility(View.GONE);
            btnFreeConti.setVisibility(View.GONE);
            //Feature listing
            findViewById(R.id.feature_list_linear).setVisibility(View.VISIBLE);
            return;

        } else if (activeSubscriptionPeriod != null && !isUpgrade) { //Expired License for all plans.

            if (activeSubscriptionPeriod.equalsIgnoreCase("P15D")) {
                txtTitleCenter.setText("" + getStr(R.string.premium_features));
                tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.free_trial_expire)));
            } else if (activeSubscriptionPeriod.equalsIgnoreCase("P1M")) {
                txtTitleCenter.setText("" + getStr(R.string.premium_features));
                tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.premium_plan_expire, getStr(R.string.monthly))));
            }
            if (activeSubscriptionPeriod.equalsIgnoreCase("P6M")) {
                txtTitleCenter.setText("" + getStr(R.string.premium_features));
                tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.premium_plan_expire, getStr(R.string.six_months))));
            }
            if (activeSubscriptionPeriod.equalsIgnoreCase("P1Y")) {
                txtTitleCenter.setText("" + getStr(R.string.premium_features));
                tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.premium_plan_expire, getStr(R.string.yearly))));
            }
            llOneMonth.setVisibility(View.VISIBLE);
            llOneYear.setVisibility(View.VISIBLE);
            llLifetime.setVisibility(View.GONE);
            ll_six_month.setVisibility(View.VISIBLE);

            llFreeConti.setVisibility(View.GONE);
            btnFreeConti.setVisibility(View.GONE);
            //Feature listing
            findViewById(R.id.feature_list_linear).setVisibility(View.VISIBLE);
            return;

        } else if (activeSubscriptionPeriod != null && activeSubscriptionPeriod.equalsIgnoreCase("P15D")) { //Active Trial Plan

            String remainingDays = Util.millisToDays(remainingTime, context);
            String txt = "";
            if (remainingDays.trim().equalsIgnoreCase("0")) {
                txt = getResources().getString(R.string.free_expires_min);
            } else {
                txt = getResources().getString(R.string.free_expires_msg, remainingDays);
            }
            tvUpgradeHeading.setText(txt);
            txtTitleCenter.setText("" + getStr(R.string.premium_features));
            llOneMonth.setVisibility(View.VISIBLE);
            llOneYear.setVisibility(View.VISIBLE);
            llLifetime.setVisibility(View.GONE);
            ll_six_month.setVisibility(View.VISIBLE);
            llFreeConti.setVisibility(View.VISIBLE);

        }

        // Active monthly plan: the buy block is hidden and the upgrade layout is sized. The flag
        // set true, false, false makes updateViews call setCurrentplan with 1.
        if (activeSubscriptionPeriod != null && activeSubscriptionPeriod.equalsIgnoreCase("P1M")) {//Active Monthly Plan

            tvUpgradeHeading.setText(getResources().getString(R.string.premium_plan_now, getStr(R.string.monthly), (String.valueOf(Util.millisToDays(remainingTime, context)))));
            currentPlan = true;
            currentPlanUpgrade = false;
            currentPlanNew = false;
            txtTitleCenter.setText("" + getStr(R.string.upgrade_license));
            findViewById(R.id.buy_linear).setVisibility(View.GONE);
            setCurrentScreenDesign();
        }

        // Active six-month plan: all three flags become true, which updateViews maps to
        // setCurrentplan with 3.
        if (activeSubscriptionPeriod != null && activeSubscriptionPeriod.equalsIgnoreCase("P6M")) {//Active Six Month Plan

            tvUpgradeHeading.setText(getResources().getString(R.string.premium_plan_now, getStr(R.string.six_months), (String.valueOf(Util.millisToDays(remainingTime, context)))));
            currentPlan = true;
            currentPlanUpgrade = true;
            currentPlanNew = true;
            txtTitleCenter.setText("" + getStr(R.string.upgrade_license));
            findViewById(R.id.buy_linear).setVisibility(View.GONE);
            setCurrentScreenDesign();
        }

        // Active yearly plan: only currentPlanUpgrade is true, which updateViews maps to
        // setCurrentplan with 2.
        if (activeSubscriptionPeriod != null && activeSubscriptionPeriod.equalsIgnoreCase("P1Y")) {//Active Yearly Plan
            tvUpgradeHeading.setText(getResources().getString(R.string.premium_plan_now, getStr(R.string.yearly), (String.valueOf(Util.millisToDays(remainingTime, context)))));
            txtTitleCenter.setText("" + getStr(R.string.upgrade_license));
            currentPlan = false;
            currentPlanUpgrade = true;
            currentPlanNew = false;
            findViewById(R.id.buy_linear).setVisibility(View.GONE);
            setCurrentScreenDesign();
        }
        // Reached only on the upgrade path, or when no period is set but isUpgrade is true. It
        // re-applies the year card's styling and totals, which has an effect only while the year
        // box is checked.
        oneYear();
    }

    /**
     * Sets upgrade card widths as fractions of the screen width held by the base activity. For a
     * 1080-pixel-wide screen, the current card gets (int)(1080 / 2.45) = 440 and plan two gets
     * (int)(1080 / 2.60) = 415. The width is changed on each view's existing params object, so it
     * applies when that view is next laid out.
     */
    private void setCurrentScreenDesign() {
        int sixMonthWidht = (int) (width / 2.4);
        int sixMonthHeight = (int) (height / 4.82);
        LinearLayout.LayoutParams sixMonthParams = new LinearLayout.LayoutParams(sixMonthWidht, sixMonthHeight);
        sixMonthParams.setMargins(5, 0, 5, 0);

        int monthlyPlanWidht = (int) (width / 2.1);
        int monthlyPlanHight = (int) (height / 4.12);
        LinearLayout.LayoutParams monthlyPlanParams = new LinearLayout.LayoutParams(monthlyPlanWidht, monthlyPlanHight);
        monthlyPlanParams.setMargins(5, 0, 5, 0);

        ViewGroup.LayoutParams currentPlanParams = llCurentPlan.getLayoutParams();
        currentPlanParams.width = (int) (width / 2.45);

        ViewGroup.LayoutParams planTwoParams = llPlanTwo.getLayoutParams();
        planTwoParams.width = (int) (width / 2.60);

        ViewGroup.LayoutParams threePlanParams = llPlanOne.getLayoutParams();
        threePlanParams.width = (int) (width / 2.60);

        ViewGroup.LayoutParams fourPlanParams = ll_plan_four.getLayoutParams();
        fourPlanParams.width = (int) (width / 2.60);

        ViewGroup.LayoutParams sixPlanParams = llPlanThree.getLayoutParams();
        sixPlanParams.width = (int) (width / 2.20);

    }

    /**
     * Arranges the upgrade layout around the active plan. curr is 1 for monthly, 2 for yearly and
     * 3 for six-month, per the branch comments. It pre-checks one upgrade card, hides the card
     * matching the current plan, and copies prices and titles from the buy-card labels into the
     * current and upgrade cards. It is called only from the Month price callback, after live
     * prices are written into those labels.
     */
    private void setCurrentplan(int curr, String productId) {
        if (curr == 3) { //six month
            cbPlanTwo.setChecked(true);
        } else if (curr == 2) { //yearly
            cb_plan_four.setChecked(true);
        } else if (curr == 1) { //monthly
            cbPlanTwo.setChecked(true);
        }

        // Styles the pre-checked card before its labels are copied; the upgradeCheck calls inside
        // each branch redo this with the copied text.
        upgradeCheck();

        // Monthly plan: plan one, which holds the monthly labels, is hidden, leaving the year card
        // and the six-month card (plan four) as upgrade choices.
        if (curr == 1) { //monthly
            llPlanOne.setVisibility(View.GONE);
            llPlanTwo.setVisibility(View.VISIBLE);
            ll_plan_four.setVisibility(View.VISIBLE);
            setCurrentScreenDesign();

            txtCurrentPlanDoller.setText("" + txtmonthDoller.getText().toString());
            txtCurrentPlanPrice.setText("" + txtOneMonthPrice.getText().toString());
            txtCurrentPlan.setText("" + txtOneMonth.getText().toString());

            txtPlanOneDoller.setText("" + txtmonthDoller.getText().toString());
            txtPlanOnePrice.setText("" + txtOneMonthPrice.getText().toString());
            txtPlanOne.setText("" + txtOneMonth.getText().toString());

            txtPlanTwoDoller.setText("" + txtyearDoller.getText().toString());
            txtPlanTwoPrice.setText("" + txtOneYearPrice.getText().toString());
            txtPlanTwo.setText("" + txtOneYear.getText().toString());

            txtPlanThreeDoller.setText("" + txtlifetimeDoller.getText().toString());
            txtPlanThreePrice.setText("" + txtLifetimePrice.getText().toString());
            txtPlanThree.setText("" + txtLifetime.getText().toString());

            txt_current_offer_price.setText("" + txtOneMonthPrice.getText().toString());

            txt_plan_four_doller.setText("" + txt_six_doller.getText().toString());
            txt_plan_four_price.setText("" + txt_six_month_price.getText().toString());
            txt_plan_four.setText("" + txt_six_month.getText().toString());

            upgradeRelative.setVisibility(View.VISIBLE);

            upgradeCheck();
        } else if (curr == 2) { //yearly
            llPlanOne.setVisibility(View.VISIBLE);
            llPlanTwo.setVisibility(View.GONE);
            ll_plan_four.setVisibility(View.VISIBLE);
            setCurrentScreenDesign();

            txtCurrentPlanDoller.setText("" + txtyearDoller.getText().toString());
            txtCurrentPlanPrice.setText("" + txtOneYearPrice.getText().toString());
            txtCurrentPlan.setText("" + txtOneYear.getText().toString());

            txtPlanOneDoller.setText("" + txtmonthDoller.getText().toString());
            txtPlanOnePrice.setText("" + txtOneMonthPrice.getText().toString());
            txtPlanOne.setText("" + txtOneMonth.getText().toString());

            txtPlanTwoDoller.setText("" + txtyearDoller.getText().toString());
            txtPlanTwoPrice.setText("" + txtOneYearPrice.getText().toString());
            txtPlanTwo.setText("" + txtOneYear.getText().toString());

            txtPlanThreeDoller.setText("" + txtlifetimeDoller.getText().toString());
            txtPlanThreePrice.setText("" + txtLifetimePrice.getText().toString());
            txtPlanThree.setText("" + txtLifetime.getText().toString());

            txt_plan_four_doller.setText("" + txt_six_doller.getText().toString());
            txt_plan_four_price.setText("" + txt_six_month_price.getText().toString());
            txt_plan_four.setText("" + txt_six_month.getText().toString());

            upgradeRelative.setVisibility(View.VISIBLE);

            txt_current_offer_price.setText(txt_year_offer_price.getText().toString());
            Log.w("----------","val >>> "+txt_year_offer_price.getText().toString());
            //set current price.
            upgradeCheck();
        } else if (curr == 3) { //six month

            llPlanOne.setVisibility(View.VISIBLE);
            llPlanTwo.setVisibility(View.VISIBLE);
            ll_plan_four.setVisibility(View.GONE);
            setCurrentScreenDesign();

            txtCurrentPlanDoller.setText("" + txt_six_doller.getText().toString());
            txtCurrentPlanPrice.setText("" + txt_six_month_price.getText().toString());
            txtCurrentPlan.setText("" + txt_six_month.getText().toString());

            txtPlanOneDoller.setText("" + txtmonthDoller.getText().toString());
            txtPlanOnePrice.setText("" + txtOneMonthPrice.getText().toString());
            txtPlanOne.setText("" + txtOneMonth.getText().toString());

            txtPlanTwoDoller.setText("" + txtyearDoller.getText().toString());
            txtPlanTwoPrice.setText("" + txtOneYearPrice.getText().toString());
            txtPlanTwo.setText("" + txtOneYear.getText().toString());

            txtPlanThreeDoller.setText("" + txtlifetimeDoller.getText().toString());
            txtPlanThreePrice.setText("" + txtLifetimePrice.getText().toString());
            txtPlanThree.setText("" + txtLifetime.getText().toString());

            txt_plan_four_doller.setText("" + txt_six_doller.getText().toString());
            txt_plan_four_price.setText("" + txt_six_month_price.getText().toString());
            txt_plan_four.setText("" + txt_six_month.getText().toString());

            upgradeRelative.setVisibility(View.VISIBLE);

            txt_current_offer_price.setText(txt_six_offer_price.getText().toString());
            Log.w("----------","val >>> "+txt_six_offer_price.getText().toString());
            upgradeCheck();
        }
        // An empty id, as passed when there is no active payment detail, skips the live price
        // query and leaves txtCurrentPrice as the selection handlers set it.
        if (!TextUtils.isEmpty(productId)) {
            setCurrentPlanPrice(productId);
        }
    }

    /**
     * Asks Play for the single subscription id of the active plan and writes its formatted price
     * string into txtCurrentPrice. A null or empty answer changes nothing. The callback then runs
     * upgradeCheck.
     */
    private void setCurrentPlanPrice(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                txtCurrentPrice.setText(skuDetailsList.get(0).getPrice());

                upgradeCheck();
            }
        });
    }

    /**
     * Re-applies the selection styling and totals for whichever of plan two or plan four is
     * checked; plan one and plan three are not refreshed here.
     */
    public void upgradeCheck() {
        if (cbPlanTwo.isChecked()) {
            plantwo();
        }
        if (cb_plan_four.isChecked()) {
            planFour();
        }
    }

    /**
     * Creates the helpers used later: the loading dialog shown during the first billing query, the
     * screen-size source used to size the cancel dialog, and the Util instance for connectivity
     * checks and snackbars.
     */
    private void init() {
        loadingDialog = new LoadingDialog(this);
        screenDimensions = new ScreenDimensions(this);
        util = new Util(this);

    }

    /**
     * Routes all taps to onClick, which switches on the view id; a view added to this screen needs
     * both an entry here and a case there.
     */
    private void clickListeners() {
        btnBuyNow.setOnClickListener(this);
        ivRestorepay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        btnFreeConti.setOnClickListener(this);
        llOneMonth.setOnClickListener(this);
        llOneYear.setOnClickListener(this);
        llLifetime.setOnClickListener(this);
        btnCheckUpgradeNow.setOnClickListener(this);
        llPlanTwo.setOnClickListener(this);
        llPlanThree.setOnClickListener(this);
        llPlanOne.setOnClickListener(this);
        ll_six_month.setOnClickListener(this);
        ll_plan_four.setOnClickListener(this);
        btHavePromo.setOnClickListener(this);
        fab.setOnClickListener(this);
        fab_r.setOnClickListener(this);
        tv_terms_of_use.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        tv_terms_of_use_upgrade.setOnClickListener(this);
        tv_privacy_policy_upgrade.setOnClickListener(this);
    }

    /**
     * Binds every view field to the activity layout. Every method that touches these fields
     * depends on this having run, which is why onCreate calls it before afterFindIds.
     */
    private void findViewByIds() {
        featureList = findViewById(R.id.feature_list);
        tvRecomm = findViewById(R.id.tv_recomm);
        backButton = findViewById(R.id.back_button);
        txtTitleCenter = findViewById(R.id.title_center_tv);
        tvUpgradeHeading = findViewById(R.id.tv_upgrade_heading);
        ivRestorepay = findViewById(R.id.kids_appblock_setting);
        ivMonthCheck = findViewById(R.id.iv_month_check);
        ivYearCheck = findViewById(R.id.iv_year_check);
        ivLefttimeCheck = findViewById(R.id.iv_lefttime_check);
        btnBuyNow = findViewById(R.id.btn_buy_now);
        btnFreeConti = findViewById(R.id.btn_free_conti);
        cbOneMonth = findViewById(R.id.cb_one_month);
        cbOneYear = findViewById(R.id.cb_one_year);
        cbLifeTime = findViewById(R.id.cb_lifetime);
        txtLifetimeNote = findViewById(R.id.txt_lifetime_note);
        txtLifetimeNoteCurrent = findViewById(R.id.txt_lifetime_note_current);
        llOneMonth = findViewById(R.id.ll_one_month);
        llOneYear = findViewById(R.id.ll_one_year);
        llLifetime = findViewById(R.id.ll_lifetime);
        llDots = findViewById(R.id.ll_dots);
        llFreeConti = findViewById(R.id.ll_free_conti);
        txtOneMonthPrice = findViewById(R.id.txt_one_month_price);
        txtOneMonth = findViewById(R.id.txt_one_month);
        txtOneMembership = findViewById(R.id.txt_one_membership);
        txtOneYearPrice = findViewById(R.id.txt_one_year_price);
        txtOneYear = findViewById(R.id.txt_one_year);
        txtYearMembership = findViewById(R.id.txt_year_membership);
        txtLifetimePrice = findViewById(R.id.txt_lifetime_price);
        txtLifetime = findViewById(R.id.txt_lifetime);
        txtLifetimeMembership = findViewById(R.id.txt_lifetime_membership);
        txtUpgradeTot = findViewById(R.id.txt_upgrade_tot);
        viewPager = findViewById(R.id.view_pager);
        monthView = findViewById(R.id.month_view);
        yearView = findViewById(R.id.year_view);
        lifetimeView = findViewById(R.id.lifetime_view);
        txtInclude = findViewById(R.id.txt_include);
        txtmonthDoller = findViewById(R.id.txt_month_doller);
        txtyearDoller = findViewById(R.id.txt_year_doller);
        txtlifetimeDoller = findViewById(R.id.txt_lifetime_doller);
        incPb = findViewById(R.id.inc_pb);

        //monthly
        tvMonthMonthly = findViewById(R.id.tv_month_monthly);
        tvYearMonthly = findViewById(R.id.tv_year_monthly);
        tvLifetimeMonthly = findViewById(R.id.tv_lifetime_monthly);
        tvLifetimePlan = findViewById(R.id.tv_lifetime_plan);


        //current plan
        llCurentPlan = findViewById(R.id.ll_curent_plan);
        txtCurrentPlanDoller = findViewById(R.id.txt_current_plan_doller);
        txtCurrentPlanPrice = findViewById(R.id.txt_current_plan_price);
        txtCurrentPlan = findViewById(R.id.txt_current_plan);

        tvCurrentOne = findViewById(R.id.tv_current_one);
        tvCurrentTwo = findViewById(R.id.tv_current_two);
        tvCurrentThree = findViewById(R.id.tv_current_three);
        tvCurrentFour = findViewById(R.id.tv_current_four);

        //second plan
        llPlanTwo = findViewById(R.id.ll_plan_two);
        planTwoView = findViewById(R.id.plan_two_view);
        cbPlanTwo = findViewById(R.id.cb_plan_two);
        txtPlanTwoDoller = findViewById(R.id.txt_plan_two_doller);
        txtPlanTwoPrice = findViewById(R.id.txt_plan_two_price);
        txtPlanTwo = findViewById(R.id.txt_plan_two);
        txtPlanTwoMembership = findViewById(R.id.txt_plan_two_membership);
        txtPlanTwoMonthly = findViewById(R.id.txt_plan_two_monthly);

        //three plan
        llPlanThree = findViewById(R.id.ll_plan_three);
        cbPlanThree = findViewById(R.id.cb_plan_three);
        tvPlanThreeRecomm = findViewById(R.id.tv_plan_three_recomm);
        planThreeView = findViewById(R.id.plan_three_view);
        txtPlanThreeDoller = findViewById(R.id.txt_plan_three_doller);
        txtPlanThreePrice = findViewById(R.id.txt_plan_three_price);
        tvPlanThreeMonthly = findViewById(R.id.tv_plan_three_monthly);
        txtPlanThree = findViewById(R.id.txt_plan_three);
        txtPlanThreeMembership = findViewById(R.id.txt_plan_three_membership);
        tvPlanThreePlan = findViewById(R.id.tv_plan_three_plan);

        btnCheckUpgradeNow = findViewById(R.id.btn_check_upgrade_now);
        txtCheckTot = findViewById(R.id.txt_check_tot);
        upgradeRelative = findViewById(R.id.upgrade_relative);

        //one plan
        llPlanOne = findViewById(R.id.ll_plan_one);
        cbPlanOne = findViewById(R.id.cb_plan_one);
        txtPlanOneDoller = findViewById(R.id.txt_plan_one_doller);
        txtPlanOnePrice = findViewById(R.id.txt_plan_one_price);
        txtPlanOneMonthly = findViewById(R.id.txt_plan_one_monthly);
        planOneView = findViewById(R.id.plan_one_view);
        txtPlanOne = findViewById(R.id.txt_plan_one);
        txtPlanOneMembership = findViewById(R.id.txt_plan_one_membership);

        //current upgrade
        ivPlanOne = findViewById(R.id.iv_plan_one);
        ivPlanTwo = findViewById(R.id.iv_plan_two);
        ivPlanThree = findViewById(R.id.iv_plan_three);
        txtPrice = findViewById(R.id.txt_price);
        txtBest = findViewById(R.id.txt_best);
        txtCurrentPrice = findViewById(R.id.txt_current_price);
        txtCurrentBest = findViewById(R.id.txt_current_best);

        llPlanMsg = findViewById(R.id.ll_plan_msg);
        rlMain = findViewById(R.id.rl_main);


        //offer prices
        txt_month_offer_price = findViewById(R.id.txt_month_offer_price);
        txt_year_offer_price = findViewById(R.id.txt_year_offer_price);
        txt_lifetime_offer_price = findViewById(R.id.txt_lifetime_offer_price);
        txt_current_offer_price = findViewById(R.id.txt_current_offer_price);
        txt_plan_one_offer_price = findViewById(R.id.txt_plan_one_offer_price);
        txt_plan_two_offer_price = findViewById(R.id.txt_plan_two_offer_price);
        txt_plan_three_offer_price = findViewById(R.id.txt_plan_three_offer_price);
        //offer containers
        rl_month_offer = findViewById(R.id.rl_month_offer);
        rl_year_offer = findViewById(R.id.rl_year_offer);
        rl_lifetime_offer = findViewById(R.id.rl_lifetime_offer);
        rl_current_offer = findViewById(R.id.rl_current_offer);
        rl_plan_one_offer = findViewById(R.id.rl_plan_one_offer);
        rl_plan_two_offer = findViewById(R.id.rl_plan_two_offer);
        rl_plan_three_offer = findViewById(R.id.rl_plan_three_offer);
        //offer currencies
        txt_offer_one_doller = findViewById(R.id.txt_offer_one_doller);
        txt_offer_year_doller = findViewById(R.id.txt_offer_year_doller);
        txt_offer_lifeime_doller = findViewById(R.id.txt_offer_lifeime_doller);
        txt_plan_current_offer_doller = findViewById(R.id.txt_plan_current_offer_doller);
        txt_plan_one_offer_doller = findViewById(R.id.txt_plan_one_offer_doller);
        txt_plan_two_offer_doller = findViewById(R.id.txt_plan_two_offer_doller);
        txt_plan_three_offer_doller = findViewById(R.id.txt_plan_three_offer_doller);

        //six month
        txt_six_month_price = findViewById(R.id.txt_six_month_price);
        txt_six_doller = findViewById(R.id.txt_six_doller);
        tv_six_monthly = findViewById(R.id.tv_six_monthly);
        txt_six_offer_price = findViewById(R.id.txt_six_offer_price);
        txt_offer_six_doller = findViewById(R.id.txt_six_month);
        txt_six_month = findViewById(R.id.txt_six_month);
        txt_six_membership = findViewById(R.id.txt_six_membership);
        ll_six_month = findViewById(R.id.ll_six_month);
        cb_six_month = findViewById(R.id.cb_six_month);
        iv_six_check = findViewById(R.id.iv_six_check);
        rl_six_offer = findViewById(R.id.rl_six_offer);
        six_view = findViewById(R.id.six_view);


        //fourth plan
        ll_plan_four = findViewById(R.id.ll_plan_four);
        cb_plan_four = findViewById(R.id.cb_plan_four);
        iv_plan_four = findViewById(R.id.iv_plan_four);
        txt_plan_four_price = findViewById(R.id.txt_plan_four_price);
        txt_plan_four_doller = findViewById(R.id.txt_plan_four_doller);
        txt_plan_four_offer_price = findViewById(R.id.txt_plan_four_offer_price);
        txt_plan_four_offer_doller = findViewById(R.id.txt_plan_four_offer_doller);
        txt_plan_four_monthly = findViewById(R.id.txt_plan_four_monthly);
        txt_plan_four = findViewById(R.id.txt_plan_four);
        txt_plan_four_membership = findViewById(R.id.txt_plan_four_membership);
        plan_four_view = findViewById(R.id.plan_four_view);

        rl_plan_four_offer = findViewById(R.id.rl_plan_four_offer);
        tv_year_recomm = findViewById(R.id.tv_year_recomm);
        tv_plan_two_recomm = findViewById(R.id.tv_plan_two_recomm);

        btHavePromo = findViewById(R.id.bt_have_promo);
        fab = findViewById(R.id.fab);
        fab_r = findViewById(R.id.fab_r);

        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_terms_of_use = findViewById(R.id.tv_terms_of_use);
        tv_btn_price = findViewById(R.id.tv_btn_price);

        tv_terms_of_use_upgrade = findViewById(R.id.tv_terms_of_use_upgrade);
        tv_privacy_policy_upgrade = findViewById(R.id.tv_privacy_policy_upgrade);
    }

    /**
     * The restore icon gets its image but is hidden. Both lifetime notes are filled from the same
     * HTML string.
     */
    private void setDesignText() {
        ivRestorepay.setImageResource(R.drawable.restore);
        ivRestorepay.setVisibility(View.GONE);
        txtLifetimeNote.setText(Html.fromHtml(getStr(R.string.lifetime_note)));
        txtLifetimeNoteCurrent.setText(Html.fromHtml(getStr(R.string.lifetime_note)));
    }

    /**
     * Builds the four-page intro pager. layouts must be set before addBottomDots, which sizes its
     * dot array from it; the dot row is drawn for page 0, and the page listener redraws it on
     * every switch.
     */
    private void setView() {
        layouts = new int[]{
                R.layout.upgrade_sceen_one,
                R.layout.upgrade_sceen_two,
                R.layout.upgrade_sceen_three,
                R.layout.upgrade_sceen_four};
        addBottomDots(0);
        upgradeViewPagerAdapter = new UpgradeViewPagerAdapter();
        viewPager.setAdapter(upgradeViewPagerAdapter);

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i(TAG, "on purchase update: " + purchases + " with response code " + responseCode);
        Log.i(TAG, "PayAct - onPurchasesUpdated: " + purchases + ", responseCode " + responseCode + ", checkActivePurchaseOnGoogle");

        try {
            // If the raw code cannot be mapped, or maps to no constant so the switch throws, the
            // catch below repeats the success path by comparing the raw value with the OK code.
            InAppErrorCodes errorCode = InAppErrorCodes.forValue(responseCode);

            switch (errorCode) {

                case BILLING_RESPONSE_RESULT_OK:
                    Log.i(TAG, "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");
                    if (purchases != null) {
                        if (purchases.size() > 0) {
                            Log.i(TAG, "PayAct - purchases size greater than 0 -checkActivePurchaseOnGoogle");
                            //skip an order that was already sent
                            if (!purchases.get(0).getOrderId().equalsIgnoreCase(orderId)) {
                                // The server request starts here and orderId is recorded right
                                // after. Example: order A delivered twice passes on the first
                                // delivery; on the second, orderId already equals A, so it is
                                // skipped.
                                apiPayment(purchases.get(0));
                                orderId = purchases.get(0).getOrderId();
                                Util.sendGoogleEventTracking(getApplicationContext(), "PaymentActivity", "Payment_Done");
                            }
                        }
                    }
                    break;
                // Failure and cancel codes are only written to the log; the screen stays as it is,
                // so the user can choose a plan again.
                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_USER_CANCELED:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    Util.appendLog(TAG, "purchase error code====" + InAppErrorCodes.forValue(responseCode));
                    break;
                // Play reports the item as already owned. The visited flag is set and a
                // RestorePayment is created with this activity and the value 2001.
                case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    prefManager.setPaymentActivityVisited(true);
                    new RestorePayment(PaymentActivity.this, 2001);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCode == InAppErrorCodes.BILLING_RESPONSE_RESULT_OK.getValue()) {
                Log.i(TAG, "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");
                if (purchases != null) {
                    if (purchases.size() > 0) {
                        Log.i(TAG, "PayAct - purchases size greater than 0 -checkActivePurchaseOnGoogle");
                        if (!purchases.get(0).getOrderId().equalsIgnoreCase(orderId)) {
                            apiPayment(purchases.get(0));
                            orderId = purchases.get(0).getOrderId();
                            Util.sendGoogleEventTracking(getApplicationContext(), "PaymentActivity", "Payment_Done");
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // Promo path: the coupon flag makes every seasonal product count as active in
            // makePurchase, updateViews and getSkuList. The screen is restarted with the same plan
            // extras, so prices are queried again with the flag set, and zero-length transitions
            // hide the restart.
            case R.id.bt_have_promo:
                prefManager.setHaveCoupon(true);
                finish();
                Intent it = new Intent(context, PaymentActivity.class);
                it.putExtra("is_upgrade", isUpgrade);
                it.putExtra("subscripton_period", activeSubscriptionPeriod);
                it.putExtra("product_id", productId);
                it.putExtra("remaining_time", remainingTime);
                it.putExtra("subs_server_id", subsServerId);
                overridePendingTransition(0, 0);
                startActivity(it);
                overridePendingTransition(0, 0);
                break;
            case R.id.btn_buy_now:
                buyNow();
                break;
            case R.id.btn_check_upgrade_now:
                upgradeNow();
                break;
            case R.id.btn_free_conti:
                finish();
                break;
            // Opens live chat. Taps within 2000 ms of the last guarded tap are dropped, and
            // lastClickedTime is shared with fab_r and urlCall. Example: a tap at 10,000 ms opens
            // chat, one at 11,500 ms is ignored, and one at 12,100 ms goes through.
            case R.id.fab:
                if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
                    return;
                }
                lastClickedTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    util.openLiveChatUrl(context, "paid_user");
                } else {
                    util.showSnackBottomError(fab, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            case R.id.fab_r:
                if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
                    return;
                }
                lastClickedTime = SystemClock.elapsedRealtime();
                if (util.isConnectingToInternet()) {
                    util.openLiveChatUrl(context, "paid_user");

                } else {
                    util.showSnackBottomError(fab_r, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;
            // Tapping a card checks its box. setChecked does not notify the listener when the box
            // was already checked, so the direct call makes sure styling and totals are applied in
            // that case too.
            case R.id.ll_one_month:
                cbOneMonth.setChecked(true);
                oneMonth();
                break;
            case R.id.ll_one_year:
                cbOneYear.setChecked(true);
                oneYear();
                break;
            case R.id.ll_lifetime:
                cbLifeTime.setChecked(true);
                lifeTime();
                break;
            case R.id.ll_plan_two:
                cbPlanTwo.setChecked(true);
                plantwo();
                break;
            case R.id.ll_plan_three:
                cbPlanThree.setChecked(true);
                planthree();
                break;
            case R.id.ll_plan_one:
                cbPlanOne.setChecked(true);
                planOne();
                break;
            // The value sent as the url_check extra to AgreementActivity is 1 for both privacy
            // links and 5 for both terms links.
            case R.id.tv_privacy_policy_upgrade:
            case R.id.tv_privacy_policy:
                urlCall(1);
                break;
            case R.id.tv_terms_of_use:
            case R.id.tv_terms_of_use_upgrade:
                urlCall(5);
                break;

            case R.id.ll_six_month:
                cb_six_month.setChecked(true);
                sixMonth();
                break;

            case R.id.ll_plan_four:
                cb_plan_four.setChecked(true);
                planFour();
                break;
            default:
                break;
        }
    }

    /**
     * Elapsed-realtime stamp of the last guarded tap, used for the 2000 ms debounce by both chat
     * buttons and urlCall. SystemClock.elapsedRealtime does not move with wall-clock changes, so
     * adjusting the device time cannot unblock or freeze the guard.
     */
    private long lastClickedTime = 0;

    /**
     * Opens the agreement page only when online; offline, it shows a snackbar on the content root.
     * The stamp is updated before the connectivity check, so an offline tap also starts the 2000
     * ms window.
     */
    private void urlCall(int urlType) {
        if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        if (util.isConnectingToInternet()) {
            startActivity(new Intent(context, AgreementActivity.class).putExtra("url_check", urlType));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            util.showSnackBottomError(findViewById(android.R.id.content), getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Marks the screen as visited, then buys the first checked card in the order month, year,
     * six-month. With none of those checked, the lifetime product is bought.
     */
    private void buyNow() {
        prefManager.setPaymentActivityVisited(true);
        if (cbOneMonth.isChecked()) {
            makePurchase(SubsType.Month, false);

        } else if (cbOneYear.isChecked()) {
            makePurchase(SubsType.Year, false);

        } else if (cb_six_month.isChecked()) {
            makePurchase(SubsType.HalfYear, false);

        } else {
            makePurchase(SubsType.LifeTime, false);
        }
    }


    /**
     * Upgrade cards map plan one to Month, plan two to Year and plan four to HalfYear; with none
     * of those checked (plan three), LifeTime is bought. The true flag lets makePurchase pass the
     * current productId as the old SKU for subscriptions.
     */
    private void upgradeNow() {
        if (cbPlanOne.isChecked()) {
            makePurchase(SubsType.Month, true);
        } else if (cbPlanTwo.isChecked()) {
            makePurchase(SubsType.Year, true);
        } else if (cb_plan_four.isChecked()) {
            makePurchase(SubsType.HalfYear, true);
        } else {
            makePurchase(SubsType.LifeTime, true);
        }
    }

    /**
     * Resolves the id to buy and launches Play's billing flow. It maps the SubsType to SUBS or
     * INAPP, takes the base product at index subsType.getValue(), and swaps in a matching seasonal
     * id when the offer is active or the coupon flag is set.
     */
    private void makePurchase(SubsType subsType, boolean isUpgrade) {

        // Nothing is loaded yet, so there is no product to index and the tap is ignored.
        if (alInappProduct.size() == 0) {
            return;
        }

        skuList.clear();
        // purchaseType is a field because onTaskComplete reads it later to detect a lifetime
        // purchase; it must describe the flow that produced the purchase being reported.
        purchaseType = "";
        switch (subsType) {
            case Month:
            case Year:
            case HalfYear:
                purchaseType = BillingClient.SkuType.SUBS;
                break;
            case LifeTime:
                purchaseType = BillingClient.SkuType.INAPP;
                break;
            default:
                break;
        }
        Log.i(TAG, "purchaseType: " + purchaseType);

        boolean found = false;
        // Precondition: alInappProduct holds an entry at index subsType.getValue(). Its id is
        // trimmed, so stray spaces in stored ids do not break the seasonal match below.
        String orgProdId = alInappProduct.get(subsType.getValue()).getProductId().trim();
        try {
            // Every matching seasonal id is appended, but only skuList.get(0) is bought, so with
            // two matches the first in list order wins. A null seasonal list throws inside the
            // try, which leaves found false and the base id in use.
            if (seasonalProducts.size() > 0) {
                for (int i = 0; i < seasonalProducts.size(); i++) {
                    if (seasonalProducts.get(i).getActive() || prefManager.haveCoupon()) {
                        if (seasonalProducts.get(i).getOriginalProductId().equalsIgnoreCase(orgProdId)) {
                            skuList.add(seasonalProducts.get(i).getProductId());
                            found = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!found) skuList.add(alInappProduct.get(subsType.getValue()).getProductId().trim());

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(purchaseType);

        BillingFlowParams mBillingFlowParams;

        //if upgrade, and product type is subs
        if (isUpgrade && purchaseType != BillingClient.SkuType.INAPP) {
            // setOldSku carries the current subscription id, so Play handles the purchase as a
            // replacement of that subscription; lifetime is an in-app item and is bought without
            // an old id.
            mBillingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSku(skuList.get(0))
                    .setOldSku(productId)
                    .setType(purchaseType)
                    .build();
        } else {
            mBillingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSku(skuList.get(0))
                    .setType(purchaseType)
                    .build();
        }

        // Checked only after the parameters are built: if billing never connected, there is no
        // client and the tap does nothing.
        if (mBillingClient == null) return;

        mBillingClient.launchBillingFlow(PaymentActivity.this, mBillingFlowParams);
    }


    /**
     * Creates a new client with this activity as the purchase listener and connects. On success,
     * and only when PrefManager.isLoginAs() returns 1, it hides the main layout behind the loading
     * dialog and queries lifetime and then subscription prices. Other outcomes leave the database
     * prices on screen, and a disconnect is not retried.
     */
    private void connectBillingService() {
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int response) {
                Util.appendLog(TAG, "response: " + response);

                if (response == BillingClient.BillingResponse.OK) {
                    if (prefManager.isLoginAs() != 1) {
                        return;
                    }
                    isBillingConnected = true;

                    rlMain.setVisibility(View.GONE);
                    loadingDialog.show();

                    // Lifetime is queried before Month, and the Month answer dismisses the dialog
                    // and shows the main layout. SubsType.Month covers every non-premium product,
                    // so no separate Year query is made.
                    updateViews(SubsType.LifeTime);
                    updateViews(SubsType.Month);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads Play's local record of owned subscriptions and in-app items and only writes the two
     * results to the log.
     */
    private void checkPurchaseHistory() {
        Purchase.PurchasesResult activeSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Purchase.PurchasesResult activeInApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        Log.i(TAG, "active purchase: " + activeSubs + "-----" + activeInApp);

    }

    /**
     * Builds an id list from the seasonal table. Each seasonal entry gives its own id when active
     * or coupon-flagged, else the base id it replaces. With no seasonal entries it returns every
     * base id. Example: S1 active, and S2 inactive replacing B2, give [S1, B2].
     */
    private List<String> getSkuList() {
        List<String> skuList = new ArrayList<>();
        if (seasonalProducts.size() > 0) {
            for (int i = 0; i < seasonalProducts.size(); i++) {
                if (seasonalProducts.get(i).getActive() || prefManager.haveCoupon()) {
                    skuList.add(seasonalProducts.get(i).getProductId());
                } else {
                    for (int j = 0; j < alInappProduct.size(); j++) {
                        if (seasonalProducts.get(i)
                                .getOriginalProductId()
                                .equalsIgnoreCase(alInappProduct.get(j).getProductId())) {
                            skuList.add(alInappProduct.get(j).getProductId());
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < alInappProduct.size(); i++) {
                skuList.add(alInappProduct.get(i).getProductId());
            }
        }
        return skuList;
    }

    /**
     * Queries Play prices in two stages. The first asks for the ids to show: seasonal when active
     * or coupon-flagged, otherwise the original. If that answers and seasonal entries exist, a
     * second query for the original ids fills the offer labels and hides offer rows whose price
     * matches the shown one.
     */
    private void updateViews(final SubsType subsType) {
        skuList.clear();
        String purchaseType = "";
        ArrayList<String> skuOldList = new ArrayList<>();

        // Month and Year share one pass over every non-premium product, so one query returns
        // month, six-month and year details together; premium rows are skipped on both the base
        // and the seasonal side.
        switch (subsType) {
            case Month:
            case Year:

                for (int i = 0; i < alInappProduct.size(); i++) {

                    if (alInappProduct.get(i).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                        continue;
                    }

                    String orgProdId = alInappProduct.get(i).getProductId();
                    for (int j = 0; j < seasonalProducts.size(); j++) {
                        if (seasonalProducts.get(j).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                            continue;
                        }

                        // Each base product uses only the first non-premium seasonal entry naming
                        // it as original; a base product with no such entry is added to neither
                        // list. Example: base M and Y with seasonal S_M (active, original M) and
                        // S_Y (inactive, original Y) give skuList [S_M, Y] and skuOldList [M, Y].
                        if (seasonalProducts.get(j).getOriginalProductId().equalsIgnoreCase(orgProdId)) {
                            String seaProdId = seasonalProducts.get(j).getProductId();
                            if (seasonalProducts.get(j).getActive() || prefManager.haveCoupon()) {
                                skuList.add(seaProdId);
                                skuOldList.add(orgProdId);
                                break;
                            } else {
                                skuOldList.add(orgProdId);
                                skuList.add(orgProdId);
                                break;
                            }
                        }
                    }
                }

                purchaseType = BillingClient.SkuType.SUBS;
                break;
            // Lifetime uses the same pairing restricted to premium rows and is queried as an
            // in-app product.
            case LifeTime:

                for (int i = 0; i < alInappProduct.size(); i++) {

                    if (alInappProduct.get(i).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                        String orgProdId = alInappProduct.get(i).getProductId();
                        for (int j = 0; j < seasonalProducts.size(); j++) {
                            if (seasonalProducts.get(j).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                                if (seasonalProducts.get(j).getOriginalProductId().equalsIgnoreCase(orgProdId)) {
                                    String seaProdId = seasonalProducts.get(j).getProductId();
                                    if (seasonalProducts.get(j).getActive() || prefManager.haveCoupon()) {
                                        skuList.add(seaProdId);
                                        skuOldList.add(orgProdId);
                                        break;
                                    } else {
                                        skuOldList.add(orgProdId);
                                        skuList.add(orgProdId);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                purchaseType = BillingClient.SkuType.INAPP;
                break;
            default:
                break;
        }

        // Copied to a final local because the anonymous callbacks below capture it.
        final String skuType = purchaseType;
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(purchaseType);

        mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode,
                                             List<SkuDetails> skuDetailsList) {

                Log.i(TAG, "skuDetailsList: " + skuDetailsList);

                // A null or empty answer closes the loading dialog and shows the main layout with
                // the prices already drawn from the database; the totals and plan message stay
                // hidden.
                if (skuDetailsList == null) {
                    loadingDialog.dismiss();
                    rlMain.setVisibility(View.VISIBLE);

                    txtCheckTot.setVisibility(View.GONE);
                    txtUpgradeTot.setVisibility(View.GONE);
                    llPlanMsg.setVisibility(View.GONE);

                    return;
                } else if (skuDetailsList.size() == 0) {
                    loadingDialog.dismiss();
                    rlMain.setVisibility(View.VISIBLE);
                    txtCheckTot.setVisibility(View.GONE);
                    txtUpgradeTot.setVisibility(View.GONE);
                    llPlanMsg.setVisibility(View.GONE);
                    return;
                }

                //original prices of the products on offer
                if (seasonalProducts.size() > 0) {
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    builder.setSkusList(skuOldList).setType(skuType);
                    mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode,
                                                         List<SkuDetails> skuDetailsOldList) {

                            // Without original prices, the offer labels keep their earlier text
                            // and no offer row is hidden.
                            if (skuDetailsOldList == null) {
                                return;
                            } else if (skuDetailsOldList.size() == 0) {
                                return;
                            }

                            // Month stage: currency codes and original prices fill the offer
                            // labels on both the buy cards and the upgrade cards.
                            if (subsType == SubsType.Month) {
                                txt_offer_one_doller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());
                                // Indices 0, 1 and 2 assume Play returns the details in month,
                                // year, six-month order. Results come back in the store's own
                                // order, so the labels may not line up with the request order. A
                                // shorter list skips the year and six-month offers through the
                                // catch below.
                                txt_plan_current_offer_doller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());

                                try {
                                    monthPlanOfferValid(skuDetailsOldList.get(0).getPriceAmountMicros());
                                    txt_offer_year_doller.setText(skuDetailsOldList.get(1).getPriceCurrencyCode());
                                    txt_plan_one_offer_doller.setText(skuDetailsOldList.get(1).getPriceCurrencyCode());
                                    txt_plan_two_offer_doller.setText(skuDetailsOldList.get(1).getPriceCurrencyCode());
                                    txt_plan_three_offer_doller.setText(skuDetailsOldList.get(1).getPriceCurrencyCode());
                                    txt_plan_four_offer_doller.setText(skuDetailsOldList.get(1).getPriceCurrencyCode());
                                    yearPlanOfferValid(skuDetailsOldList.get(1).getPriceAmountMicros());
                                    SixMonthPlanOfferValid(skuDetailsOldList.get(2).getPriceAmountMicros());
                                }catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                // The current offer row is hidden before the comparison. The parse
                                // compares only the integer parts, so 4.99 and 4.50 both give 4,
                                // and empty or non-numeric text ends in the NumberFormatException
                                // catch.
                                rl_current_offer.setVisibility(View.GONE);
                                try {
                                    Double cur_offer = Double.parseDouble(txt_current_offer_price.getText().toString());
                                    Double cur_plan = Double.parseDouble(txtCurrentPlanPrice.getText().toString());
                                    if (cur_offer.intValue()==cur_plan.intValue()) {
                                        rl_current_offer.setVisibility(View.GONE);
                                    }
                                } catch (NumberFormatException n) {
                                    n.printStackTrace();
                                } catch (Exception n) {
                                    n.printStackTrace();
                                }
                                // Each offer row is hidden when its original-price text equals the
                                // shown price text, ignoring case, meaning the shown product costs
                                // the same as its original. Example: original 4.99 and shown 4.99
                                // hide the row; shown 2.99 keeps it visible.
                                if (txt_plan_one_offer_price.getText().toString().equalsIgnoreCase(txtPlanOnePrice.getText().toString())) {
                                    rl_plan_one_offer.setVisibility(View.GONE);
                                }
                                if (txt_plan_two_offer_price.getText().toString().equalsIgnoreCase(txtPlanTwoPrice.getText().toString())) {
                                    rl_plan_two_offer.setVisibility(View.GONE);
                                }
                                if (txt_month_offer_price.getText().toString().equalsIgnoreCase(txtOneMonthPrice.getText().toString())) {
                                    rl_month_offer.setVisibility(View.GONE);
                                }
                                if (txt_year_offer_price.getText().toString().equalsIgnoreCase(txtOneYearPrice.getText().toString())) {
                                    rl_year_offer.setVisibility(View.GONE);
                                }
                                if (txt_six_offer_price.getText().toString().equalsIgnoreCase(txt_six_month_price.getText().toString())) {
                                    rl_six_offer.setVisibility(View.GONE);
                                }
                                if (txt_plan_four_offer_price.getText().toString().equalsIgnoreCase(txt_plan_four_price.getText().toString())) {
                                    rl_plan_four_offer.setVisibility(View.GONE);
                                }

                            } else if (subsType == SubsType.LifeTime) {
                                // Lifetime stage: the original premium price fills the lifetime
                                // and plan-three offer labels. Those rows become INVISIBLE rather
                                // than GONE, so they keep their space in the layout.
                                txt_plan_current_offer_doller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());
                                txtlifetimeDoller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());
                                txt_offer_lifeime_doller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());
                                txt_plan_three_offer_doller.setText(skuDetailsOldList.get(0).getPriceCurrencyCode());
                                lifeTimePlanOfferValid(skuDetailsOldList.get(0).getPriceAmountMicros());

                                if (txt_plan_three_offer_price.getText().toString().equalsIgnoreCase(txtLifetimePrice.getText().toString())) {
                                    rl_plan_three_offer.setVisibility(View.INVISIBLE);
                                }
                                if (txt_lifetime_offer_price.getText().toString().equalsIgnoreCase(txtLifetimePrice.getText().toString())) {
                                    rl_lifetime_offer.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                    });
                }

                // Main prices: the Month answer carries every subscription period, and each detail
                // is matched by its period code rather than by its position in the list.
                llPlanMsg.setVisibility(View.GONE);
                if (subsType == SubsType.Month) {
                    rlMain.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();

                    try {
                        // All three subscription currency labels take the first detail's currency
                        // code.
                        txtmonthDoller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                        txtyearDoller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                        txt_six_doller.setText(skuDetailsList.get(0).getPriceCurrencyCode());

                        try {
                            for (SkuDetails details : skuDetailsList) {
                                if ("P1M".equalsIgnoreCase(details.getSubscriptionPeriod())) {
                                    monthPlanValid(details.getPriceAmountMicros());
                                } else if ("P1Y".equalsIgnoreCase(details.getSubscriptionPeriod())) {
                                    yearPlanValid(details.getPriceAmountMicros());
                                } else if ("P6M".equalsIgnoreCase(details.getSubscriptionPeriod())) {
                                    sixMonthPlanValid(details.getPriceAmountMicros());
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                             e.printStackTrace();
                        }

                        // The buy-card handlers run again, so the checked card's totals use the
                        // new prices; each one acts only when its box is checked.
                        oneMonth();
                        oneYear();
                        sixMonth();

                        // planPriceSign is the currency text inserted twice into every total
                        // string built by the selection handlers.
                        planPriceSign = skuDetailsList.get(0).getPriceCurrencyCode();

                        // The id passed on is that of the stored active payment. An inactive or
                        // missing detail passes an empty id, which skips the live current-price
                        // query in setCurrentplan.
                        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
                        String prodId = "";

                        if (paymentDetail != null && paymentDetail.isActive()) {
                            prodId = paymentDetail.getProductId();
                        }

                        // Maps the three flags from displayInappProducts to the current plan. With
                        // no active paid period, none match and the upgrade cards keep their
                        // default layout.
                        if (currentPlan && !currentPlanUpgrade && !currentPlanNew) {
                            setCurrentplan(1, prodId);
                        } else if (currentPlanUpgrade && !currentPlan && !currentPlanNew) {
                            setCurrentplan(2, prodId);
                        } else if (currentPlan && currentPlanNew && currentPlanUpgrade) {
                            setCurrentplan(3, prodId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (subsType == SubsType.LifeTime) {
                    // Lifetime stage: the premium detail sets planPriceSign and the lifetime
                    // price. Plan three is then checked, and through its listener this unchecks
                    // the other upgrade cards.
                    planPriceSign = skuDetailsList.get(0).getPriceCurrencyCode();

                    //premium.
                    txtlifetimeDoller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                    lifeTimePlanValid(skuDetailsList.get(0).getPriceAmountMicros());
                    lifeTime();

                    cbPlanThree.setChecked(true);
                    tvPlanThreePlan.setText("*" + getStr(R.string.lifetime_membership) + " = " + getStr(R.string.lifetime_plan_valid));

                    upgradeCheck();
                }

            }
        });

    }

    /**
     * Formats the original monthly price for both month offer labels. Micros from
     * getPriceAmountMicros are divided by Constant.MICRO_VAL and printed as #0.00, so 4.5 becomes
     * 4.50 and 0.5 becomes 0.50. monthPlanValid also writes monthPrice, so it holds the value from
     * whichever ran last.
     */
    private void monthPlanOfferValid(double price) {
        monthPrice = new DecimalFormat("#0.00").format(price / Constant.MICRO_VAL);
        txt_month_offer_price.setText(monthPrice);
        txt_plan_one_offer_price.setText(monthPrice);
        offerMonth = monthPrice;
    }

    /**
     * Same conversion for the original six-month price, which is shown in the buy-card and
     * plan-four offer labels.
     */
    private void SixMonthPlanOfferValid(double price) {
        double totalPrice = price / Constant.MICRO_VAL;
        NumberFormat formatter = new DecimalFormat("#0.00");
        double val = totalPrice;

        offerLifetime = formatter.format(val);


        txt_six_offer_price.setText(formatter.format(val));
        txt_plan_four_offer_price.setText(formatter.format(val));
    }

    /**
     * Same conversion for the original lifetime price, which is shown in the lifetime and
     * plan-three offer labels and kept in offerLifetime.
     */
    private void lifeTimePlanOfferValid(double price) {
        double lifeTimePrice = price / Constant.MICRO_VAL;
        NumberFormat formatter = new DecimalFormat("#0.00");
        double val = lifeTimePrice;
        offerLifetime = formatter.format(val);

        txt_lifetime_offer_price.setText(formatter.format(val));
        txt_plan_three_offer_price.setText(formatter.format(val));
    }

    /**
     * Same conversion for the original yearly price, which is shown in the year and plan-two offer
     * labels and kept in offerYear.
     */
    private void yearPlanOfferValid(double price) {
        double yearlyPrice = price / Constant.MICRO_VAL;
        NumberFormat formatter = new DecimalFormat("#0.00");
        double val = yearlyPrice;
        offerYear = formatter.format(val);

        txt_year_offer_price.setText(formatter.format(val));
        txt_plan_two_offer_price.setText(formatter.format(val));
    }

    /**
     * Live monthly price, converted and stored in monthPrice; oneMonth and planOne read it when
     * they build their totals.
     */
    private void monthPlanValid(double price) {
        double plan = price / Constant.MICRO_VAL;
        NumberFormat formatter = new DecimalFormat("#0.00");
        monthPrice = formatter.format(plan);

        txtOneMonthPrice.setText(monthPrice);
    }

    /**
     * Shows the full six-month price while sixMonthPrice holds that price divided by
     * Constant.SIX_MONTH. Both values use the same formatter, so each is rounded to two decimals
     * separately.
     */
    private void sixMonthPlanValid(double price) {
        double totalPrice = price / Constant.MICRO_VAL;
        double totalMonthsPrice = totalPrice / Constant.SIX_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");
        sixMonthPrice = formatter.format(totalMonthsPrice);
        double val = totalPrice;

        txt_six_month_price.setText(formatter.format(val));
    }

    /**
     * Shows the full lifetime price while lifeTimePrice holds it divided by
     * Constant.LIFETIME_MONTH; lifeTime and planthree use that quotient in their totals.
     */
    private void lifeTimePlanValid(double price) {
        double totalPrice = price / Constant.MICRO_VAL;
        double totalMonthsPrice = totalPrice / Constant.LIFETIME_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");
        lifeTimePrice = formatter.format(totalMonthsPrice);
        double val = totalPrice;

        txtLifetimePrice.setText(formatter.format(val));
    }

    /**
     * Shows the full yearly price and keeps its quotient by Constant.ONEYEAR_MONTH in yearPrice.
     * The headline price and the button text are written here as well, so the year card is
     * described before oneYear runs.
     */
    private void yearPlanValid(double price) {
        double yearlyPrice = price / Constant.MICRO_VAL;
        double totalMonthsPrice = yearlyPrice / Constant.ONEYEAR_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");
        yearPrice = formatter.format(totalMonthsPrice);

        double val = yearlyPrice;

        txtOneYearPrice.setText(formatter.format(val));

        // Reads the year currency label, so it shows the Play code only when that label was set
        // earlier in the same callback.
        txtPrice.setText(txtyearDoller.getText().toString() + " " + yearPrice);
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_yearly),txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));
    }

    /**
     * Sizes the buy cards and makes the year card the default before any listener exists, so these
     * setChecked calls trigger no handler and oneYear is called directly. Widths are fractions of
     * the screen width: on 1080 pixels, 1080 / 3.30 gives 327 and 1080 / 3.20 gives 337.
     */
    private void selectPlan() {
        ViewGroup.LayoutParams oneYearParams = llOneYear.getLayoutParams();
        oneYearParams.width = (int) (width / 3.30);
        ViewGroup.LayoutParams oneMonthParams = llOneMonth.getLayoutParams();
        oneMonthParams.width = (int) (width / 3.30);
        ViewGroup.LayoutParams lifetimeParams = llLifetime.getLayoutParams();
        lifetimeParams.width = (int) (width / 3.20);

        cbOneYear.setChecked(true);
        llLifetime.setVisibility(View.GONE);

        //six month
        ViewGroup.LayoutParams sixMonthParams = ll_six_month.getLayoutParams();
        sixMonthParams.width = (int) (width / 3.30);

        cbLifeTime.setChecked(false);

        if (cbLifeTime.isChecked()) {
            lifeTime();
        }
        if (cbOneYear.isChecked()) {
            oneYear();
        }

        tvLifetimePlan.setText("*" + getStr(R.string.lifetime_membership) + " = " + getStr(R.string.lifetime_plan_valid));

        // Radio behaviour: checking a box unchecks the other three, and unchecking the only
        // checked box checks it again, so one plan stays selected. setChecked notifies only on a
        // real change, so the nested calls stop after one level. Example: tapping the checked year
        // box unchecks it, its listener finds no other box checked, and it re-checks it.
        cbOneMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbOneMonth.isChecked()) {
                    oneMonth();
                    cbOneYear.setChecked(false);
                    cbLifeTime.setChecked(false);
                    cb_six_month.setChecked(false);//six month
                } else {
                    if (cbOneYear.isChecked() || cbLifeTime.isChecked() || cb_six_month.isChecked()) {
                        cbOneMonth.setChecked(false);
                    } else {
                        cbOneMonth.setChecked(true);
                    }
                }
            }
        });

        cbOneYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbOneYear.isChecked()) {
                    oneYear();
                    cbOneMonth.setChecked(false);
                    cbLifeTime.setChecked(false);
                    cb_six_month.setChecked(false);//six month
                } else {
                    if (cbOneMonth.isChecked() || cbLifeTime.isChecked() || cb_six_month.isChecked()) {
                        cbOneYear.setChecked(false);
                    } else {
                        cbOneYear.setChecked(true);
                    }
                }
            }
        });

        cb_six_month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //six month
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_six_month.isChecked()) {
                    sixMonth();
                    cbOneMonth.setChecked(false);
                    cbLifeTime.setChecked(false);
                    cbOneYear.setChecked(false);
                } else {
                    if (cbOneMonth.isChecked() || cbLifeTime.isChecked() || cbOneYear.isChecked()) {
                        cb_six_month.setChecked(false);
                    } else {
                        cb_six_month.setChecked(true);
                    }
                }
            }
        });

        cbLifeTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbLifeTime.isChecked()) {
                    lifeTime();
                    cbOneMonth.setChecked(false);
                    cbOneYear.setChecked(false);
                    cb_six_month.setChecked(false);//six month
                } else {
                    if (cbOneMonth.isChecked() || cbOneYear.isChecked() || cb_six_month.isChecked()) {
                        cbLifeTime.setChecked(false);
                    } else {
                        cbLifeTime.setChecked(true);
                    }
                }
            }
        });
        // Installs the same one-of-four rule on the upgrade cards.
        currentPlanUpgrade();
    }

    /**
     * Same radio rule for plans one, two, three and four of the upgrade layout. Each newly checked
     * box runs its own styling method before clearing the others.
     */
    private void currentPlanUpgrade() {
        cbPlanOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbPlanOne.isChecked()) {
                    planOne();
                    cbPlanThree.setChecked(false);
                    cbPlanTwo.setChecked(false);
                    cb_plan_four.setChecked(false);//six month
                } else {
                    if (cbPlanThree.isChecked() || cbPlanTwo.isChecked() || cb_plan_four.isChecked()) {
                        cbPlanOne.setChecked(false);
                    } else {
                        cbPlanOne.setChecked(true);
                    }
                }
            }
        });

        cbPlanTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbPlanTwo.isChecked()) {
                    plantwo();
                    cbPlanThree.setChecked(false);
                    cbPlanOne.setChecked(false);
                    cb_plan_four.setChecked(false);//six month
                } else {
                    if (cbPlanThree.isChecked() || cbPlanOne.isChecked() || cb_plan_four.isChecked()) {
                        cbPlanTwo.setChecked(false);
                    } else {
                        cbPlanTwo.setChecked(true);
                    }
                }
            }
        });

        cbPlanThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbPlanThree.isChecked()) {
                    planthree();
                    cbPlanTwo.setChecked(false);
                    cbPlanOne.setChecked(false);
                    cb_plan_four.setChecked(false);//six month
                } else {
                    if (cbPlanTwo.isChecked() || cbPlanOne.isChecked() || cb_plan_four.isChecked()) {
                        cbPlanThree.setChecked(false);
                    } else {
                        cbPlanThree.setChecked(true);
                    }
                }
            }
        });

        cb_plan_four.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_plan_four.isChecked()) {
                    planFour();
                    cbPlanThree.setChecked(false);
                    cbPlanTwo.setChecked(false);
                    cbPlanOne.setChecked(false);
                } else {
                    if (cbPlanThree.isChecked() || cbPlanTwo.isChecked() || cbPlanOne.isChecked()) {
                        cb_plan_four.setChecked(false);
                    } else {
                        cb_plan_four.setChecked(true);
                    }
                }
            }
        });

    }

    /**
     * Redraws the page dots. Every dot gets the inactive colour at index currentPage, and the dot
     * for that page gets the active colour at the same index, so both colour arrays need at least
     * one entry per page.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.dot_active_array);
        int[] colorsInactive = getResources().getIntArray(R.array.dot_inactive_array);

        llDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(colorsInactive[currentPage]);
            llDots.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Page index offset from the current page; for example, getItem(1) on page 2 returns 3.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Callback handed to UsersTask together with the cancel call; for SUB_CANCEL the cancel
     * request is sent again, and other types are ignored.
     */
    @Override
    public void onTokenResume(ApiCallType type) {
        switch (type) {
            case SUB_CANCEL:
                apiSubsCancel();
                break;
            default:
                break;
        }
    }

    //  View pager adapter
    public class UpgradeViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) PaymentActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the pager builds it again through instantiateItem when the
            // user scrolls back.
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Only page selection matters here: the dot row is rebuilt for the new page, and scroll events
     * are ignored.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Styles the month card as selected, with white text on the selected background, and the other
     * cards in the primary colour, then writes the totals and button text from the monthly price.
     * It does nothing unless the month box is checked. On Android M and later, the check images
     * are hidden and the box keeps its custom drawable; below M, the box background is cleared.
     */
    public void oneMonth() {

        if (cbOneMonth.isChecked()) {
            // Sets the headline price and button text from the label text straight away, without
            // any arithmetic.
            monthPlanNoInternet(txtOneMonthPrice.getText().toString());
            txtBest.setText(getStr(R.string.basic_plan));

            txtLifetimeNote.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);//six month

                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                cbOneMonth.setBackground(null);
            }

            cbOneYear.setChecked(false);
            cbLifeTime.setChecked(false);
            cb_six_month.setChecked(false);//six month

            if (!cbOneYear.isChecked() || !cbLifeTime.isChecked()) {
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llOneMonth.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));

            txtOneMonthPrice.setTextColor(getResources().getColor(R.color.color_white));
            txtOneMonth.setTextColor(getResources().getColor(R.color.color_white));
            txtOneMembership.setTextColor(getResources().getColor(R.color.color_white));
            txtmonthDoller.setTextColor(getResources().getColor(R.color.color_white));
            tvMonthMonthly.setTextColor(getResources().getColor(R.color.color_white));
            monthView.setBackgroundColor(getResources().getColor(R.color.color_white));

            //six month
            ll_six_month.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_six_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            six_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llOneYear.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvYearMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            yearView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llLifetime.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtLifetimePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(R.color.colorPrimary));

            // The total string takes, in order: currency sign, per-period price, plan title,
            // currency sign and full amount. Here both prices come from the monthly values.
            subTot = txtOneMonthPrice.getText().toString();


            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, monthPrice, txtOneMonth.getText().toString(), planPriceSign, subTot));
            txtInclude.setText(Html.fromHtml(getStr(R.string.upgrade_include_msg) + " " + txtmonthDoller.getText().toString() + "<b><big>" + subTot + "</big>/" + getStr(R.string.month) + "</b>"));

            txtPrice.setText(txtmonthDoller.getText().toString() + " " + subTot);
            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_monthly),txtmonthDoller.getText().toString() + " " + txtOneMonthPrice.getText().toString().trim()));

        }

    }

    /**
     * Year counterpart of oneMonth. Its per-period figure is yearPrice, which stays null until
     * Play answers.
     */
    public void oneYear() {

        if (cbOneYear.isChecked()) {
            txtLifetimeNote.setVisibility(View.GONE);
            txtBest.setText(getStr(R.string.best_buy));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE); //six month

                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                cbOneYear.setBackground(null);
            }
            cbOneMonth.setChecked(false);
            cbLifeTime.setChecked(false);
            cb_six_month.setChecked(false);//six month

            if (!cbOneMonth.isChecked() || !cbLifeTime.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llOneYear.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));

            txtOneYearPrice.setTextColor(getResources().getColor(R.color.color_white));
            txtOneYear.setTextColor(getResources().getColor(R.color.color_white));
            txtYearMembership.setTextColor(getResources().getColor(R.color.color_white));
            txtyearDoller.setTextColor(getResources().getColor(R.color.color_white));
            tvYearMonthly.setTextColor(getResources().getColor(R.color.color_white));
            yearView.setBackgroundColor(getResources().getColor(R.color.color_white));

            llOneMonth.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvMonthMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            monthView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            //six month
            ll_six_month.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_six_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            six_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llLifetime.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtLifetimePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(R.color.colorPrimary));

            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, yearPrice, txtOneYear.getText().toString(), planPriceSign, txtOneYearPrice.getText().toString()));
            txtInclude.setText(Html.fromHtml(getStr(R.string.upgrade_include_msg) + "<b><big>" + yearPrice + "</big>/" + getStr(R.string.month) + ",</b>"));

            txtPrice.setText(txtyearDoller.getText().toString() + " " + yearPrice);
            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_yearly),txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));

            // With no year price text there is nothing to fall back on, so the method stops after
            // the styling.
            if (txtOneYearPrice.getText().toString().isEmpty()) {
                return;
            }

            // Offline, or before Play answers, the headline is recomputed from the label. Example:
            // text 59.88 parses to 59.88 and is divided by Constant.ONEYEAR_MONTH. Text that does
            // not parse only hides the plan message.
            if (yearPrice == null || !util.isConnectingToInternet()) {
                if (util.isDoubleParse(txtOneYearPrice.getText().toString())) {
                    double price = Double.parseDouble(txtOneYearPrice.getText().toString());
                    yearPlanNoInternet(price);
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Copies the lifetime labels into plan three every time, checked or not, so the upgrade card
     * mirrors the buy card. The rest runs only when the lifetime box is checked and ends by
     * calling planthree.
     */
    public void lifeTime() {

        txtPlanThreeDoller.setText("" + txtlifetimeDoller.getText().toString());
        txtPlanThreePrice.setText("" + txtLifetimePrice.getText().toString());
        txtPlanThree.setText("" + txtLifetime.getText().toString());

        if (cbLifeTime.isChecked()) {
            txtLifetimeNote.setVisibility(View.GONE);
            txtBest.setText(getStr(R.string.best_seller));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);//six month

                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                cbLifeTime.setBackground(null);
            }
            cbOneMonth.setChecked(false);
            cbOneYear.setChecked(false);
            cb_six_month.setChecked(false);//six month

            if (!cbOneMonth.isChecked() || !cbOneYear.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llLifetime.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));

            txtLifetimePrice.setTextColor(getResources().getColor(R.color.color_white));
            txtLifetime.setTextColor(getResources().getColor(R.color.color_white));
            txtLifetimeMembership.setTextColor(getResources().getColor(R.color.color_white));
            txtlifetimeDoller.setTextColor(getResources().getColor(R.color.color_white));
            tvRecomm.setTextColor(getResources().getColor(R.color.color_white));
            tvLifetimeMonthly.setTextColor(getResources().getColor(R.color.color_white));
            tvLifetimePlan.setTextColor(getResources().getColor(R.color.color_white));

            //six month
            ll_six_month.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_six_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));

            llOneYear.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvYearMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));

            llOneMonth.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvMonthMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));

            subTot = txtLifetimePrice.getText().toString();

            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, lifeTimePrice, getStr(R.string.lifttime_month), planPriceSign, subTot));
            txtInclude.setText(Html.fromHtml(getStr(R.string.upgrade_include_msg) + "<b><big>" + lifeTimePrice + "</big>/" + getStr(R.string.lifetime_membership) + ",</b>"));

            txtPrice.setText(txtlifetimeDoller.getText().toString() + " " + lifeTimePrice);

            // Unlike oneYear, this fallback runs only when offline, not when lifeTimePrice is
            // still null.
            if (!txtLifetimePrice.getText().toString().isEmpty() && !util.isConnectingToInternet()) {
                if (util.isDoubleParse(txtLifetimePrice.getText().toString())) {
                    double price = Double.parseDouble(txtLifetimePrice.getText().toString());
                    lifeTimePlanNoInternet(price);
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }

            planthree();

        }
    }

    /**
     * Sends a completed Play purchase to the server. apiSelection is set before the request, so
     * onTaskComplete reads the answer as a subscription result; the progress view stays visible
     * until then.
     */
    private void apiPayment(Purchase purchase) {
        Log.i(TAG, "PayAct- purchaseType: " + purchaseType + ", checkActivePurchaseOnGoogle");
        incPb.setVisibility(View.VISIBLE);
        apiSelection = API_SUBSCRIPTION;
        SubscriptionEditorViewModel model = subscriptionRequest(purchase);
        if (model != null) {
            ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
            Call<ApiResponse<PaymentDetail>> call = apiService.createSubscriptionGoogle(model);
            if (call != null) {
                new UsersTask(call, context, this).call();
            }
        }
    }

    /**
     * Copies the order id, product id and purchase token from the Play purchase; the server
     * request carries only these three values.
     */
    private SubscriptionEditorViewModel subscriptionRequest(Purchase purchase) {

        String orderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String token = purchase.getPurchaseToken();
        SubscriptionEditorViewModel model = new SubscriptionEditorViewModel();
        model.setProductId(productId);
        model.setOrderId(orderId);
        model.setToken(token);
        return model;

    }

    @Override
    public void onTaskComplete(Object obj) {
        Log.i(TAG, "purchaseType: " + purchaseType);
        incPb.setVisibility(View.GONE);

        if (obj == null) return;

        if (apiSelection == API_SUBSCRIPTION) {
            if (obj instanceof PaymentDetail) {
                // Push topics move from the trial topics to the paid-user topic; this happens
                // before the payment is stored locally.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("TRIALEXPIRED");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.Trial.name());
                FirebaseMessaging.getInstance().subscribeToTopic("PAID_USER");

                Log.i(TAG, "response: " + obj);
                // Storing the payment also sends the purchase tracking event with the server
                // record id.
                insertInLocalDb((PaymentDetail) obj);

                //lifetime bought over an active subscription: cancel the subscription
                if (activeSubscriptionPeriod != null
                        && !activeSubscriptionPeriod.equalsIgnoreCase("P15D")
                        && isUpgrade
                        && purchaseType == BillingClient.SkuType.INAPP) {
                    // A lifetime in-app purchase made as an upgrade over a paid, non-trial period
                    // leads to a cancel request for the old subscription, using subsServerId. The
                    // screen closes when the cancel answer arrives.
                    apiSubsCancel();
                } else if (!buyFromMarketing) {
                    // Normal case: RESULT_OK tells the caller that started this screen for a
                    // result that the purchase went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Deep-link case: no caller is waiting for a result, so the dashboard opens in
                    // a new task that replaces this one.
                    Intent i = new Intent(PaymentActivity.this, ParentDashboardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }

        }

        //API SUB CANCELLED.
        if (apiSelection == API_SUBS_CANCEL) {
            // After apiSubsCancel changes apiSelection, this block is also reached within the same
            // call, but obj is still a PaymentDetail, so the instanceof check skips it. Only a
            // real cancel answer enters.
            if (obj instanceof SingleValue) {
                SingleValue result = (SingleValue) obj;
                boolean response = (Boolean) result.value;
                if (response) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refused cancel shows a dialog that points the user to manage the
                    // subscription in Play.
                    dlgSubsToLifetime();
                }

            }
        }
    }

    /**
     * Asks the server to cancel the subscription record subsServerId. The call is registered with
     * SUB_CANCEL, so onTokenResume can send it again after a token refresh.
     */
    private void apiSubsCancel() {
        apiSelection = API_SUBS_CANCEL;
        ApiInterface apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
        Call<ApiResponse<SingleValue<Boolean>>> call = apiService.subscriptionCancel(subsServerId);
        if (call != null) {
            new UsersTask(call, context, this).call(ApiCallType.SUB_CANCEL, this);
        }
    }

    /**
     * Writes the server's payment detail under parentServerId, with booleans stored as 1 or 0 and
     * the start time filling two columns, then reports the purchase for tracking under the server
     * record id.
     */
    private void insertInLocalDb(PaymentDetail paymentDetail) {

        String orderId = paymentDetail.getOrderId();
        long id = paymentDetail.getId();

        dbHandler.insertPaymentDetail(
                parentServerId,
                id,
                1,
                orderId,
                paymentDetail.getProductId(),
                paymentDetail.getStartTime(),
                paymentDetail.getPurchaseState(),
                paymentDetail.getPurchaseToken(),
                paymentDetail.isAutoRenewing() ? 1 : 0,
                paymentDetail.getStartTime(),
                paymentDetail.getEndTime(),
                paymentDetail.getKey(),
                paymentDetail.isActive() ? 1 : 0,
                paymentDetail.getRemainingTime()
        );

        trackingForPurchase(id);

    }

    /**
     * Collects device and campaign data for a purchase event keyed by the server record id and
     * sends it through TrackingAsyncTask. Missing campaign values become empty strings. The
     * Android id is joined onto an empty string, so a null id becomes the text null.
     */
    private void trackingForPurchase(long keyId) {

        String android_Id = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        int versionSDK = Build.VERSION.SDK_INT;

        String deviceName = Build.BRAND + " " + Build.MODEL;

        String lang;
        try {
            // getDisplayLanguage returns the language name in the device's own locale; if it
            // throws, an empty string is used.
            lang = Locale.getDefault().getDisplayLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            lang = "";
        }

        int root = getInt(isRooted());
        String x_Version = String.valueOf(75);

        String xAppIP = prefManager.getDownloadIp();

        String xAt = prefManager.getX_At();

        String referUrl = prefManager.getTrackingUrl();

        utm_source = (prefManager.getTrackingSource() == null) ? "" : prefManager.getTrackingSource();
        utm_medium = (prefManager.getTrackingMedium() == null) ? "" : prefManager.getTrackingMedium();
        utm_term = (prefManager.getTrackingTerm() == null) ? "" : prefManager.getTrackingTerm();
        utm_content = (prefManager.getTrackingContent() == null) ? "" : prefManager.getTrackingContent();
        utm_campaign = (prefManager.getTrackingCamp() == null) ? "" : prefManager.getTrackingCamp();

        String country = prefManager.getCountry();

        TrackParams trackParamsForPurchase = new TrackParams();
        trackParamsForPurchase.setCountry(country);
        trackParamsForPurchase.setUtmSource(utm_source);
        trackParamsForPurchase.setlPId(utm_term);
        trackParamsForPurchase.setUtmPubId("");
        trackParamsForPurchase.setxContext(utm_content);
        trackParamsForPurchase.setPxl(utm_medium);
        trackParamsForPurchase.setUtmCampaign(utm_campaign);
        trackParamsForPurchase.setReferUrl(referUrl);
        trackParamsForPurchase.setxUId(android_Id);
        trackParamsForPurchase.setxAt(xAt);
        trackParamsForPurchase.setoS(versionSDK);
        trackParamsForPurchase.setxDvname(deviceName);
        trackParamsForPurchase.setLang(lang);
        trackParamsForPurchase.setxVersion(x_Version);
        trackParamsForPurchase.setxAppIP(xAppIP);
        trackParamsForPurchase.setiSRooted(root);
        trackParamsForPurchase.setTest(false);


        TrackModel trackModelForPurchase = new TrackModel();
        trackModelForPurchase.setUserAction(4);
        trackModelForPurchase.setActionParameter(String.valueOf(keyId));
        trackModelForPurchase.setTrackParams(trackParamsForPurchase);
        trackModelForPurchase.setXuId(android_Id);
        new TrackingAsyncTask(this, 4, null).execute(trackModelForPurchase);
    }

    /**
     * Reports whether IPFetcher.findBinary finds a binary named su; getInt turns the result into 1
     * or 0 for the tracking field.
     */
    private static boolean isRooted() {
        return IPFetcher.findBinary("su");
    }

    @Override
    public void onBackPressed() {
        // The slide-back animation replaces the default exit transition, and finish makes sure the
        // screen closes.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }

    /**
     * Upgrade-card counterpart of oneMonth. It styles plan one as selected and the rest in the
     * primary colour, writes the upgrade total into txtCheckTot, and shows currency and monthly
     * price in txtCurrentPrice. It does nothing unless plan one is checked.
     */
    public void planOne() {

        if (cbPlanOne.isChecked()) {
            txtLifetimeNoteCurrent.setVisibility(View.GONE);
            txtCurrentBest.setText(getStr(R.string.basic_plan));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivPlanOne.setVisibility(View.GONE);
                ivPlanTwo.setVisibility(View.GONE);
                ivPlanThree.setVisibility(View.GONE);
                iv_plan_four.setVisibility(View.GONE);

                cbPlanOne.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                ivPlanOne.setVisibility(View.VISIBLE);
                cbPlanOne.setBackground(null);
            }
            cbPlanThree.setChecked(false);
            cbPlanTwo.setChecked(false);

            if (!cbPlanThree.isChecked()) {
                cbPlanThree.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llPlanOne.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));

            txtPlanOneDoller.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanOnePrice.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanOneMonthly.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanOne.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanOneMembership.setTextColor(getResources().getColor(R.color.color_white));
            planOneView.setBackgroundColor(getResources().getColor(R.color.color_white));

            llPlanTwo.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanTwoDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            planTwoView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_plan_two_recomm.setTextColor(getResources().getColor(R.color.colorPrimary));

            llPlanThree.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            tvPlanThreeRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThree.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreePlan.setTextColor(getResources().getColor(R.color.colorPrimary));

            ll_plan_four.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_plan_four_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_membership.setTextColor(getResources().getColor(R.color.colorPrimary));
            plan_four_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            subTot = txtPlanOnePrice.getText().toString();

            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, monthPrice, txtPlanOne.getText().toString(), planPriceSign, subTot));
            txtCurrentPrice.setText(txtPlanOneDoller.getText().toString() + " " + txtPlanOnePrice.getText().toString());
        }

    }

    /**
     * Selects plan two. The current-price line shows yearPrice, the per-period figure, rather than
     * the full yearly label.
     */
    public void plantwo() {
        if (cbPlanTwo.isChecked()) {
            txtCurrentBest.setText(getStr(R.string.best_buy));
            txtLifetimeNoteCurrent.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivPlanOne.setVisibility(View.GONE);
                ivPlanTwo.setVisibility(View.GONE);
                ivPlanThree.setVisibility(View.GONE);
                iv_plan_four.setVisibility(View.GONE);

                cbPlanTwo.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                ivPlanTwo.setVisibility(View.VISIBLE);
                cbPlanTwo.setBackground(null);
            }

            cbPlanThree.setChecked(false);
            cbPlanOne.setChecked(false);

            if (!cbPlanThree.isChecked()) {
                cbPlanThree.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llPlanOne.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanOneDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOnePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOne.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            planOneView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


            llPlanTwo.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));

            txtPlanTwoDoller.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanTwoPrice.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanTwoMonthly.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanTwo.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanTwoMembership.setTextColor(getResources().getColor(R.color.color_white));
            planTwoView.setBackgroundColor(getResources().getColor(R.color.color_white));
            tv_plan_two_recomm.setTextColor(getResources().getColor(R.color.color_white));

            llPlanThree.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            tvPlanThreeRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThree.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreePlan.setTextColor(getResources().getColor(R.color.colorPrimary));

            ll_plan_four.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_plan_four_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_membership.setTextColor(getResources().getColor(R.color.colorPrimary));
            plan_four_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            subTot = txtPlanTwoPrice.getText().toString();


            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, yearPrice, txtPlanTwo.getText().toString(), planPriceSign, subTot));
            txtCurrentPrice.setText(txtPlanTwoDoller.getText().toString() + " " + yearPrice);
        }

    }

    /**
     * Selects plan three, the lifetime card. Its total uses lifeTimePrice and the lifetime labels
     * that lifeTime copies in.
     */
    public void planthree() {

        if (cbPlanThree.isChecked()) {
            txtCurrentBest.setText(getStr(R.string.best_seller));
            txtLifetimeNoteCurrent.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivPlanOne.setVisibility(View.GONE);
                ivPlanTwo.setVisibility(View.GONE);
                ivPlanThree.setVisibility(View.GONE);
                iv_plan_four.setVisibility(View.GONE);

                cbPlanThree.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                ivPlanThree.setVisibility(View.VISIBLE);
                cbPlanThree.setBackground(null);
            }
            cbPlanTwo.setChecked(false);
            cbPlanOne.setChecked(false);

            if (!cbPlanTwo.isChecked()) {
                cbPlanTwo.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llPlanOne.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanOneDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOnePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOne.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));


            llPlanThree.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));
            tvPlanThreeRecomm.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanThreeDoller.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanThreePrice.setTextColor(getResources().getColor(R.color.color_white));
            tvPlanThreeMonthly.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanThree.setTextColor(getResources().getColor(R.color.color_white));
            txtPlanThreeMembership.setTextColor(getResources().getColor(R.color.color_white));
            tvPlanThreePlan.setTextColor(getResources().getColor(R.color.color_white));

            llPlanTwo.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanTwoDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMembership.setTextColor(getResources().getColor(R.color.colorPrimary));

            ll_plan_four.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txt_plan_four_doller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_monthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four.setTextColor(getResources().getColor(R.color.colorPrimary));
            txt_plan_four_membership.setTextColor(getResources().getColor(R.color.colorPrimary));


            subTot = txtPlanThreePrice.getText().toString();


            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, lifeTimePrice, txtPlanThree.getText().toString(), planPriceSign, subTot));
            txtCurrentPrice.setText(txtPlanThreeDoller.getText().toString() + " " + lifeTimePrice);

        }


    }

    /**
     * Fallback when the update service fails. It parses the bundled products asset into base
     * products, optional seasonal offers and optional settings, then replaces the four product
     * tables. A missing required key throws JSONException during parsing, before any delete, so a
     * malformed file leaves the tables untouched.
     */
    private void fromLocal() {
        try {
            CUpdateModule inAppLocal = new CUpdateModule();
            List<InappProduct> inappProducts = new ArrayList<>();

            String jsonStr = loadJSONFromAsset();

            JSONObject rootObj = new JSONObject(jsonStr);

            JSONArray productJSONArr = rootObj.getJSONArray(Constant.NODE_INAPP_PRODUCTS);
            for (int i = 0; i < productJSONArr.length(); i++) {
                JSONObject productObj = productJSONArr.getJSONObject(i);

                InappProduct inappProduct = new InappProduct();
                String productId = productObj.getString(Constant.NODE_PRODUCTID);
                String price = productObj.getString(Constant.NODE_PRICE);
                String subscriptionPeriod = productObj.getString(Constant.NODE_SUBSCRIPTIONPERIOD);
                String title = productObj.getString(Constant.NODE_TITLE);
                String description = productObj.getString(Constant.NODE_DESCRIPTION);
                int key = productObj.getInt(Constant.NODE_KEY);
                int disc = productObj.getInt(Constant.NODE_DISC);
                boolean active = productObj.getBoolean(Constant.NODE_ACTIVE);

                inappProduct.setProductId(productId);
                inappProduct.setPrice(price);
                inappProduct.setSubscriptionPeriod(subscriptionPeriod);
                inappProduct.setTitle(title);
                inappProduct.setDescription(description);
                inappProduct.setKey(key);
                inappProduct.setDisc(disc);
                inappProduct.setActive(active);

                //Seasonal Product
                if (productObj.has("seasonal_offer")) {
                    JSONObject seasonalProductJSONObj = productObj.getJSONObject("seasonal_offer");
                    // An empty seasonal_offer object counts as no offer, and the product is stored
                    // without a seasonal entry.
                    if (seasonalProductJSONObj != null && seasonalProductJSONObj.keys().hasNext()) {
                        SeasonalProduct seasonalProduct = new SeasonalProduct();
                        seasonalProduct.setOriginalProductId(seasonalProductJSONObj.getString("original_product_id"));
                        seasonalProduct.setProductId(seasonalProductJSONObj.getString("productId"));
                        seasonalProduct.setPrice(seasonalProductJSONObj.getString("price"));
                        seasonalProduct.setSubscriptionPeriod(seasonalProductJSONObj.getString("subscriptionPeriod"));
                        seasonalProduct.setTitle(seasonalProductJSONObj.getString("title"));
                        seasonalProduct.setDescription(seasonalProductJSONObj.getString("description"));
                        seasonalProduct.setActive(seasonalProductJSONObj.getBoolean("active"));
                        inappProduct.setSeasonalProduct(seasonalProduct);
                    }
                }

                inappProducts.add(inappProduct);
            }
            inAppLocal.setInappProducts(inappProducts);

            if (rootObj.has("in_app_settings")) {
                JSONObject inAppSetting = rootObj.getJSONObject("in_app_settings");
                if (inAppSetting != null) {
                    InAppSettings cInAppSettings = new InAppSettings();
                    cInAppSettings.setSeasonalOfferUrl(inAppSetting.getString("seasonal_offer_url"));
                    cInAppSettings.setSeasonalOfferProductId(inAppSetting.getString("seasonal_offer_product_id"));
                    cInAppSettings.setSeasonalOfferDiscount(inAppSetting.getInt("seasonal_offer_discount"));
                    cInAppSettings.setSeasonalOfferBannerUrl(inAppSetting.getString("seasonal_offer_banner_img_url"));
                    inAppLocal.setInAppSettings(cInAppSettings);
                }
            }

            // Tables are cleared only when at least one product was parsed, so an empty product
            // array keeps the previous data.
            if (inAppLocal.getInappProducts() != null) {
                if (inAppLocal.getInappProducts().size() > 0) {
                    dbHandler.deleteInappProduct();
                    dbHandler.deleteInappSettings();
                    dbHandler.deleteInappSeasonalProduct();
                    dbHandler.deleteInappDiscountedProduct();

                    for (int i = 0; i < inAppLocal.getInappProducts().size(); i++) {
                        dbHandler.insertInappProducts(inAppLocal.getInappProducts().get(i));
                        if (inAppLocal.getInappProducts().get(i).getDiscountedProduct() != null) {
                            dbHandler.insertInappDiscountedProducts(inAppLocal.getInappProducts().get(i)
                                    .getProductId(), inAppLocal.getInappProducts().get(i).getDiscountedProduct());
                        }
                        if (inAppLocal.getInappProducts().get(i).getSeasonalProduct() != null) {
                            dbHandler.insertInappSeasonalProducts(inAppLocal.getInappProducts().get(i)
                                    .getProductId(), inAppLocal.getInappProducts().get(i).getSeasonalProduct());
                        }
                    }

                    if (inAppLocal.getInAppSettings() != null) {
                        dbHandler.insertInappSettings(inAppLocal.getInAppSettings());
                    }
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into memory in one read, using available() as the size, decodes it as
     * UTF-8, and returns null on IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open(Constant.PRODUCTS_FILE);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Writes the monthly headline and button text from the given label text without any
     * arithmetic; the second setText replaces the first.
     */
    private void monthPlanNoInternet(String price) {
        txtPrice.setText(price);
        txtPrice.setText(txtmonthDoller.getText().toString() + " " + price);
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_monthly),txtmonthDoller.getText().toString() + " " + txtOneMonthPrice.getText().toString().trim()));
    }

    /**
     * Example: 59.88 divided by Constant.ONEYEAR_MONTH is formatted to two decimals and placed
     * after the year currency label; the button keeps the full yearly label.
     */
    private void yearPlanNoInternet(double price) {
        double totalMonthsPrice = price / Constant.ONEYEAR_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");
        txtPrice.setText(txtyearDoller.getText().toString() + " " + formatter.format(totalMonthsPrice));
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_yearly),txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));

    }

    /**
     * Six-month counterpart: the label price divided by Constant.SIX_MONTH becomes the headline,
     * and the button shows the full six-month label.
     */
    private void sixPlanNoInternet(double price) {
        double totalMonthsPrice = price / Constant.SIX_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");
        txtPrice.setText(txt_six_doller.getText().toString() + " " + formatter.format(totalMonthsPrice));
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_half_yearly),txt_six_doller.getText().toString() + " " + txt_six_month_price.getText().toString().trim()));

    }

    /**
     * Lifetime counterpart: the label price divided by Constant.LIFETIME_MONTH becomes the
     * headline; the button text is left as it was.
     */
    private void lifeTimePlanNoInternet(double price) {
        double totalMonthsPrice = price / Constant.LIFETIME_MONTH;
        NumberFormat formatter = new DecimalFormat("#0.00");

        txtPrice.setText(txtlifetimeDoller.getText().toString() + " " + formatter.format(totalMonthsPrice));
    }

    /**
     * Shown when the server refuses to cancel the old subscription after a lifetime purchase. Back
     * and outside taps cannot dismiss it and its close icon is hidden, so OK, which finishes with
     * RESULT_OK, is the way out. The underlined link opens Play's subscription page for this
     * package.
     */
    private void dlgSubsToLifetime() {

        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_subs_upgrade);
        dialog.setCancelable(false);

        LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) linear.getLayoutParams();

        LinearLayout.LayoutParams lParams;
        // Dialog width depends on the screen size. At least 800 wide and at most 1280 high gets 85
        // percent, so 800 gives 680. At least 480 wide and at most 800 high gets 90 percent, so
        // 480 gives 432. Anything else also gets 90 percent.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            lParams = new LinearLayout.LayoutParams(width / 3, height / 18);
            params1.width = screenDimensions.getWidth() * 85 / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            params1.width = screenDimensions.getWidth() * 90 / 100;
            lParams = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
        } else {
            lParams = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
            params1.width = screenDimensions.getWidth() * 90 / 100;
        }
        linear.setLayoutParams(params1);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ImageView dialog_close = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_manage = (TextView) dialog.findViewById(R.id.tv_manage);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setText(getResources().getString(android.R.string.ok));


        tv_manage.setText(Html.fromHtml("<u>" + getResources().getString(R.string.mng_subs) + "</u>"));

        dialog_close.setVisibility(View.GONE);

        title.setText(getResources().getString(R.string.title_subs_to_lifetime));

        tv_msg.setText(getResources().getString(R.string.subs_to_lifetime));

        dialog_close.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


        try {
            btn_yes.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds Play's subscription management address for this package;
                    // ActivityNotFoundException is caught when no app handles the view intent.
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?package=" + getPackageName()));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Skipped while the activity is finishing, because showing a dialog on a window that is
        // going away can fail with a bad-token error.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Six-month counterpart of oneYear. sixMonthPrice stays null until Play answers, and that null
     * triggers the fallback below.
     */
    public void sixMonth() {

        if (cb_six_month.isChecked()) {
            txtLifetimeNote.setVisibility(View.GONE);
            txtBest.setText(getStr(R.string.best_seller));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);//six month

                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                cb_six_month.setBackground(null);
            }
            cbOneMonth.setChecked(false);
            cbOneYear.setChecked(false);
            cbLifeTime.setChecked(false);

            if (!cbOneMonth.isChecked() || !cbOneYear.isChecked() || !cbLifeTime.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            ll_six_month.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));
            txt_six_month_price.setTextColor(getResources().getColor(R.color.color_white));
            txt_six_month.setTextColor(getResources().getColor(R.color.color_white));
            txt_six_membership.setTextColor(getResources().getColor(R.color.color_white));
            txt_six_doller.setTextColor(getResources().getColor(R.color.color_white));
            tv_six_monthly.setTextColor(getResources().getColor(R.color.color_white));
            six_view.setBackgroundColor(getResources().getColor(R.color.color_white));

            llOneYear.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvYearMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            yearView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llOneMonth.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvMonthMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            monthView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llLifetime.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtLifetimePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(R.color.colorPrimary));

            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, sixMonthPrice, txtOneYear.getText().toString(), planPriceSign, txtOneYearPrice.getText().toString()));
            txtInclude.setText(Html.fromHtml(getStr(R.string.upgrade_include_msg) + "<b><big>" + sixMonthPrice + "</big>/" + getStr(R.string.six_months_membership) + ",</b>"));

            txtPrice.setText(txt_six_doller.getText().toString() + " " + sixMonthPrice);
            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at),getString(R.string.str_half_yearly),txt_six_doller.getText().toString() + " " + txt_six_month_price.getText().toString().trim()));

            if (txt_six_month_price.getText().toString().isEmpty()) {
                return;
            }

            if (sixMonthPrice == null || !util.isConnectingToInternet()) {
                if (util.isDoubleParse(txt_six_month_price.getText().toString())) {
                    double price = Double.parseDouble(txt_six_month_price.getText().toString());
                    sixPlanNoInternet(price);
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Selects plan four, the six-month upgrade card. The current-price line shows sixMonthPrice,
     * the per-period figure.
     */
    public void planFour() {

        if (cb_plan_four.isChecked()) {
            txtCurrentBest.setText(getStr(R.string.best_seller));
            txtLifetimeNoteCurrent.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivPlanOne.setVisibility(View.GONE);
                ivPlanTwo.setVisibility(View.GONE);
                ivPlanThree.setVisibility(View.GONE);
                iv_plan_four.setVisibility(View.GONE);

                cb_plan_four.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else {
                iv_plan_four.setVisibility(View.VISIBLE);
                cb_plan_four.setBackground(null);
            }
            cbPlanThree.setChecked(false);
            cbPlanOne.setChecked(false);
            cbLifeTime.setChecked(false);

            if (!cbPlanThree.isChecked()) {
                cbPlanThree.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llPlanOne.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanOneDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOnePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOne.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanOneMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            planOneView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            llPlanTwo.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            txtPlanTwoDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanTwoMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            planTwoView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_plan_two_recomm.setTextColor(getResources().getColor(R.color.colorPrimary));

            ll_plan_four.setBackground(getResources().getDrawable(R.drawable.upgrade_select_bg));
            txt_plan_four_doller.setTextColor(getResources().getColor(R.color.color_white));
            txt_plan_four_price.setTextColor(getResources().getColor(R.color.color_white));
            txt_plan_four_monthly.setTextColor(getResources().getColor(R.color.color_white));
            txt_plan_four.setTextColor(getResources().getColor(R.color.color_white));
            txt_plan_four_membership.setTextColor(getResources().getColor(R.color.color_white));
            plan_four_view.setBackgroundColor(getResources().getColor(R.color.color_white));

            llPlanThree.setBackground(getResources().getDrawable(R.drawable.parent_dashboard_main));
            tvPlanThreeRecomm.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeDoller.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreePrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreeMonthly.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThree.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtPlanThreeMembership.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvPlanThreePlan.setTextColor(getResources().getColor(R.color.colorPrimary));


            subTot = txtPlanTwoPrice.getText().toString();


            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot), planPriceSign, sixMonthPrice, txtPlanTwo.getText().toString(), planPriceSign, subTot));
            txtCurrentPrice.setText(txtPlanTwoDoller.getText().toString() + " " + sixMonthPrice);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        try {
            mBillingClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getInt(boolean value) {
        if (value) {
            return 1;
        }
        return 0;
    }
}
