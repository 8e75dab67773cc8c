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
import com.dorlevan.pcontrol.rest.LogoutBeforeAssign;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the billing purchase callback, the click handler for every view wired in
 * clickListeners, the reply handler for UsersTask and the token-resume callback, so all these
 * events arrive on this one instance and share its fields.
 */
public class PaymentAfterRegisterActivity extends BaseActivity implements PurchasesUpdatedListener,
        View.OnClickListener, AsyncCompleteListener, RefreshTokenResume {

    private final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Product ids handed to Play; makePurchase and updateViews both clear and refill this single
     * list, and makePurchase launches the flow for its first entry only.
     */
    private List<String> skuList = new ArrayList<>();
    /**
     * Seasonal offers read from DBHandler; null until productsFromDb runs, and each entry points
     * at the regular product it stands in for through getOriginalProductId.
     */
    private List<SeasonalProduct> seasonalProducts = null;
    private Context context;
    private PremiumFeatureAdapter featureAdapter;
    private RecyclerView featureList;
    private TextView tvRecomm, txtTitleCenter, tvUpgradeHeading;
    private RelativeLayout backButton;
    private ImageView ivRestorepay, ivMonthCheck, ivYearCheck, ivLefttimeCheck;
    private LinearLayout btnBuyNow;
    private CheckBox cbOneMonth, cbOneYear, cbLifeTime;
    private TextView txtLifetimeNote, txtLifetimeNoteCurrent, txtOneMonthPrice, txtOneMonth, txtOneMembership;
    private TextView txtOneYearPrice, txtOneYear, txtYearMembership, txtLifetimePrice, txtLifetime, txtLifetimeMembership;
    private TextView txtUpgradeTot, txtInclude, txtmonthDoller, txtyearDoller, txtlifetimeDoller, tvMonthMonthly, tvYearMonthly,
            tvLifetimeMonthly, tvLifetimePlan;
    private LinearLayout llDots, llPlanOne, llPlanTwo, llPlanThree, btnCheckUpgradeNow, llOneMonth, llOneYear, llCurentPlan;
    private CheckBox cbPlanOne, cbPlanTwo, cbPlanThree;
    private TextView txtCurrentPlanDoller, txtCurrentPlanPrice, txtCurrentPlan, tvCurrentOne, tvCurrentTwo, tvCurrentThree, tvCurrentFour;
    private TextView txtPlanTwoDoller, txtPlanTwoPrice, txtPlanTwo, txtPlanTwoMembership, txtPlanTwoMonthly, txtCheckTot;
    private View planTwoView;
    private TextView tvPlanThreeRecomm, txtPlanThreeDoller, txtPlanThreePrice, tvPlanThreeMonthly, txtPlanThree, txtPlanThreeMembership, tvPlanThreePlan;
    private View planThreeView;
    private RelativeLayout upgradeRelative;
    private TextView txtPlanOneDoller, txtPlanOnePrice, txtPlanOneMonthly, txtPlanOne, txtPlanOneMembership;
    private View planOneView;
    private ImageView ivPlanOne, ivPlanTwo, ivPlanThree;
    private TextView txtPrice, txtBest;
    private TextView txtCurrentPrice, txtCurrentBest;
    private LinearLayout llPlanMsg;
    private RelativeLayout rlMain;
    private LoadingDialog loadingDialog;
    private PrefManager prefManager;
    private ViewPager viewPager;
    private TextView[] dots;
    private UpgradeViewPagerAdapter upgradeViewPagerAdapter;
    private int[] layouts;
    /**
     * Only page selection matters here: it rebuilds the dot row so the dot of the newly shown page
     * takes the active colour.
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
    private View monthView;
    private View yearView;
    private View lifetimeView;
    private View incPb;
    /**
     * Built anew in connectBillingService; it stays null while the screen waits for the CUpdate
     * broadcast, which is why makePurchase checks it and onDestroy wraps endConnection in a try.
     */
    private BillingClient mBillingClient;
    /**
     * Play sku type of the latest purchase attempt: SUBS for the month, six-month and year plans
     * and INAPP for lifetime; after the purchase it is only logged.
     */
    private String purchaseType;
    private int parentServerId;
    /**
     * Caller tag read from the intent, 0 when the extra is absent; 0 makes back press offer a
     * logout dialog, and 202 makes a successful payment simply finish instead of opening
     * VerifyEmailActivity.
     */
    private int navFrom;
    /**
     * Currency code from the most recent Play price reply; the upgrade_pay_tot string receives it
     * twice, once for the per-period figure and once for the total.
     */
    private String planPriceSign;
    /**
     * Formatted month amount; monthPlanValid and monthPlanOfferValid both write it, so it holds
     * whichever of the two replies was handled last.
     */
    private String monthPrice;
    /**
     * Lifetime price divided by Constant.LIFETIME_MONTH, used as the per-period figure in the
     * lifetime totals and the txtPrice header.
     */
    private String lifeTimePrice;
    private DBHandler dbHandler;
    /**
     * Full price text of the card most recently styled as selected, fed into the total strings by
     * the styling methods.
     */
    private String subTot = "";
    /**
     * apiSelection tags which server request is outstanding so onTaskComplete can tell a
     * subscription reply (API_SUBSCRIPTION) from a cancel reply (API_SUBS_CANCEL); the numbers are
     * only compared within this class.
     */
    private final int API_DEFAULT = -1;
    private int apiSelection = API_DEFAULT;
    private final int API_SUBSCRIPTION = 76;
    private final int API_SUBS_CANCEL = 77;
    private final int NONE = 0;
    private Util util;
    /**
     * Year price divided by Constant.ONEYEAR_MONTH; it stays null until the first Play reply, and
     * oneYear takes null as the cue to compute the figure from the card text instead.
     */
    private String yearPrice;
    private TextView txt_month_offer_price, txt_year_offer_price, txt_lifetime_offer_price, txt_current_offer_price,
            txt_plan_one_offer_price, txt_plan_two_offer_price, txt_plan_three_offer_price;
    private RelativeLayout rl_month_offer, rl_year_offer, rl_lifetime_offer, rl_current_offer, rl_plan_one_offer, rl_plan_two_offer, rl_plan_three_offer;
    private TextView txt_offer_one_doller, txt_offer_year_doller, txt_offer_lifeime_doller, txt_plan_current_offer_doller, txt_plan_one_offer_doller,
            txt_plan_two_offer_doller, txt_plan_three_offer_doller;
    private TextView txt_six_month_price, txt_six_doller, tv_six_monthly, txt_six_offer_price, txt_offer_six_doller, txt_six_month, txt_six_membership;
    private LinearLayout ll_six_month;
    private CheckBox cb_six_month;
    private ImageView iv_six_check;
    private RelativeLayout rl_six_offer;
    private View six_view;
    private LinearLayout ll_plan_four;
    private CheckBox cb_plan_four;
    private ImageView iv_plan_four;
    private TextView txt_plan_four_price, txt_plan_four_doller, txt_plan_four_offer_price, txt_plan_four_offer_doller, txt_plan_four_monthly,
            txt_plan_four;
    private TextView txt_plan_four_membership;
    private View plan_four_view;
    /**
     * Together these choose the setCurrentplan case once prices load: currentPlan alone gives 1,
     * currentPlanUpgrade alone gives 2, all three true gives 3, and any other mix keeps the normal
     * plan cards.
     */
    private boolean currentPlan, currentPlanUpgrade, currentPlanNew;
    private RelativeLayout rl_plan_four_offer;
    private TextView tv_year_recomm, tv_plan_two_recomm;
    private Button btHavePromo;
    private ImageView fab, fab_r;
    private TextView tv_terms_of_use, tv_privacy_policy;
    private TextView tv_privacy_policy_upgrade, tv_terms_of_use_upgrade, tv_btn_price;
    /**
     * Tracking values copied from PrefManager in trackingForPurchase, with a null preference
     * replaced by an empty string before it is sent.
     */
    private String utm_source, utm_medium, utm_term, utm_content, utm_campaign;
    private String offerLifetime;
    private String offerYear;
    private String offerMonth;
    /**
     * Six-month price divided by Constant.SIX_MONTH, used as the per-month figure in the six-month
     * totals and the txtPrice header.
     */
    private String sixMonthPrice;
    private ScreenDimensions screenDimensions;
    /**
     * Regular products from DBHandler; makePurchase picks one by using the SubsType value as a
     * list index, so the stored order must line up with those values.
     */
    private ArrayList<InappProduct> alInappProduct = null;
    private String fourPlanpriceStr;
    private String planTwoPrice;

    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Reads both product lists from the database; the broadcast receiver repeats these two reads
     * after CUpdate has refreshed the tables.
     */
    private void productsFromDb() {
        alInappProduct = dbHandler.getAlInappProduct();
        seasonalProducts = dbHandler.getSeasonalProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = PaymentAfterRegisterActivity.this;

        prefManager = new PrefManager(this);

        dbHandler = AppController.getDBHandler();
        // Server id of the logged-in parent, stored later with the payment record in
        // insertInLocalDb.
        parentServerId = dbHandler.getLoggedParent();

        getFromIntent();

        // Order matters: views are bound by findViewByIds before afterFindIds and clickListeners
        // touch them, and productsFromDb runs before essentialOnCreate, which decides from
        // alInappProduct whether a fetch is needed.
        init();
        productsFromDb();
        findViewByIds();
        afterFindIds();
        clickListeners();
        essentialOnCreate();

        // Handles the CUpdate result: a failed update falls back to the bundled asset through
        // fromLocal, and in both cases the screen hides incPb, rereads products from the database,
        // renders them and connects billing, the same steps essentialOnCreate takes when the cache
        // is already filled.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, so it is treated as a failed update and
                // fromLocal runs.
                boolean isSuccessCUpdate = intent.getBooleanExtra(Constant.IS_SUCCESS_CUPDATE, false);
                if (!isSuccessCUpdate) {
                    fromLocal();
                } else {
                    Log.i(TAG, "success");
                }

                incPb.setVisibility(View.GONE);
                alInappProduct = dbHandler.getAlInappProduct();
                seasonalProducts = dbHandler.getSeasonalProducts();

                displayInappProducts();
                connectBillingService();
            }
        };
        // Registered under a fixed action string; a broadcast sent under any other action never
        // reaches this receiver, and incPb then stays visible.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(broadcastReceiver,
                        new IntentFilter("com.bitguardian.parentalcontrol.cupdate_filter"));
    }

    /**
     * A non-empty cache lets the screen render and connect billing straight away; a null or empty
     * cache shows incPb and starts CUpdate, and the broadcast receiver completes the setup when
     * the update reports back.
     */
    private void essentialOnCreate() {
        if (alInappProduct != null && alInappProduct.size() > 0) {
            displayInappProducts();
            connectBillingService();


        } else {
            incPb.setVisibility(View.VISIBLE);
            Intent serviceIntent = new Intent(PaymentAfterRegisterActivity.this, CUpdate.class);
            startService(serviceIntent);
        }
    }

    /**
     * Runs after the views are bound: static texts first, then the default year selection and
     * listeners, then the pager and its dots.
     */
    private void afterFindIds() {
        setDesignText();
        selectPlan();
        setView();

        Util.sendGoogleScreenTracking(PaymentAfterRegisterActivity.this, "UPGRADE_SCREEN");
    }

    private void getFromIntent() {
        // Missing extra gives 0, the value onBackPressed treats as the logout case.
        navFrom = getIntent().getIntExtra("payment_after_register_nav_from", 0);
    }

    /**
     * Fills the plan cards from cached products before Play prices arrive: each subscription
     * period picks its card, and the currency label starts as the literal USD until updateViews
     * replaces it with the Play currency code. A product whose period is none of P1M, P6M or P1Y,
     * such as the premium lifetime entry, is skipped here. It ends with oneYear so the year card
     * shows as the default choice.
     */
    private void displayInappProducts() {

        featureAdapter = new PremiumFeatureAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        featureList.setLayoutManager(layoutManager);
        // Feature rows come from the subs model held by AppController, not from the product list.
        featureAdapter.setSubsUiModelArrayList(AppController.getInstance().subs.getSubsUiModels());
        featureList.setAdapter(featureAdapter);

        // Totals and the plan message stay hidden; only the plan cards and the header price are
        // shown.
        txtCheckTot.setVisibility(View.GONE);
        txtUpgradeTot.setVisibility(View.GONE);
        llPlanMsg.setVisibility(View.GONE);

        // Periods are compared ignoring case, so p1m and P1M pick the same card; a product listed
        // twice with one period leaves the later one on the card.
        for (InappProduct inappProduct : alInappProduct) {
            if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P1M")) {
                txtOneMonthPrice.setText(inappProduct.getPrice());
                txtmonthDoller.setText("USD");
                txtOneMonth.setText(getResources().getString(R.string.one_month_membership));
            } else if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P6M")) {
                txt_six_month_price.setText(inappProduct.getPrice());
                txt_six_doller.setText("USD");
                txt_six_month.setText(getResources().getString(R.string.six_months_membership));
            } else if (inappProduct.getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                txtOneYearPrice.setText(inappProduct.getPrice());
                txtyearDoller.setText("USD");
                txtOneYear.setText(getResources().getString(R.string.one_year_membership));
            }
        }
        txtBest.setText(getStr(R.string.basic_plan));
        txtTitleCenter.setText(getStr(R.string.premium_features) + "");

        // The heading string is rendered as HTML, so markup inside the resource shows as
        // formatting.
        tvUpgradeHeading.setText(Html.fromHtml(getResources().getString(R.string.payment_after_register_heading)));

        llOneMonth.setVisibility(View.VISIBLE);
        llOneYear.setVisibility(View.VISIBLE);
        ll_six_month.setVisibility(View.VISIBLE);

        findViewById(R.id.feature_list_linear).setVisibility(View.VISIBLE);
        // Restyles the year card; it acts only while cbOneYear is checked, which selectPlan has
        // already arranged.
        oneYear();
    }

    /**
     * Sizes the upgrade cards as fractions of the screen width; with width 1080 the current card
     * becomes 440 px, plan one, two and four 415 px and plan three 490 px, the int casts
     * truncating 440.8, 415.4 and 490.9.
     */
    private void setCurrentScreenDesign() {
        LinearLayout.LayoutParams plan_one_params = new LinearLayout.LayoutParams((int) (width / 2.4), (int) (height / 4.82));
        plan_one_params.setMargins(5, 0, 5, 0);
        LinearLayout.LayoutParams plan_two_params = new LinearLayout.LayoutParams((int) (width / 2.1), (int) (height / 4.12));
        plan_two_params.setMargins(5, 0, 5, 0);
        llCurentPlan.getLayoutParams().width = (int) (width / 2.45);
        llPlanTwo.getLayoutParams().width = (int) (width / 2.6);
        llPlanOne.getLayoutParams().width = (int) (width / 2.6);
        ll_plan_four.getLayoutParams().width = (int) (width / 2.6);
        llPlanThree.getLayoutParams().width = (int) (width / 2.2);
    }

    /**
     * Switches to the upgrade panel for a subscriber: planCheck names the current plan (1 month, 2
     * year, 3 six-month), that card is hidden from the choices, and every upgrade card copies its
     * text from the main plan cards, so those must already hold the Play prices.
     */
    private void setCurrentplan(int planCheck, String oldPlanProductId) {

        // Preselects plan two (year) for a month or six-month subscriber and plan four (six-month)
        // for a year subscriber; checking the box runs its listener, which styles the card.
        if (planCheck == 3) {
            cbPlanTwo.setChecked(true);
        }
        if (planCheck == 2) {
            cb_plan_four.setChecked(true);
        }
        if (planCheck == 1) {
            cbPlanTwo.setChecked(true);
        }
        // setChecked fires the listener only on a change, so this call also styles a card whose
        // box was already checked beforehand.
        upgradeCheck();
        switch (planCheck) {

            case 1:
                /*
                isMonthPlan
                 */

                llPlanOne.setVisibility(View.GONE);
                llPlanTwo.setVisibility(View.VISIBLE);
                ll_plan_four.setVisibility(View.VISIBLE);
                setCurrentScreenDesign();
                // The empty-string prefix only turns the text into a String; the copy takes
                // whatever the main month card shows at this moment.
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

                // For a month subscriber the current card's offer label shows the live month price
                // itself.
                txt_current_offer_price.setText("" + txtOneMonthPrice.getText().toString());

                txt_plan_four_doller.setText("" + txt_six_doller.getText().toString());
                txt_plan_four_price.setText("" + txt_six_month_price.getText().toString());
                txt_plan_four.setText("" + txt_six_month.getText().toString());

                upgradeRelative.setVisibility(View.VISIBLE);
                upgradeCheck();
                break;


            case 2:
                /*
                isYearPlan
                 */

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
                // For a year subscriber the offer label is copied from the year offer field, which
                // updateViews fills from its second query when seasonal products exist.
                txt_current_offer_price.setText(txt_year_offer_price.getText().toString());
                Log.w("----------", "val >>> " + txt_year_offer_price.getText().toString());
                upgradeCheck();
                break;

            case 3:
                /*
                isSixMonthPlan
                 */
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
                // Same idea for a six-month subscriber, reading the six-month offer field.
                txt_current_offer_price.setText(txt_six_offer_price.getText().toString());
                Log.w("----------", "val >>> " + txt_six_offer_price.getText().toString());
                upgradeCheck();

                break;
        }

        // An empty product id, meaning no active PaymentDetail, leaves the current price label as
        // the styling methods set it.
        if (!TextUtils.isEmpty(oldPlanProductId)) {
            setCurrentPlanPrice(oldPlanProductId);
        }
    }


    /**
     * Asks Play for the live price of the product the parent already holds; the type is fixed to
     * SUBS because only the three subscription plans reach setCurrentplan. The reply writes
     * txtCurrentPrice and then upgradeCheck restyles whichever upgrade card is checked.
     */
    private void setCurrentPlanPrice(String oldPlanProductId) {

        List<String> plans = new ArrayList<>();
        plans.add(oldPlanProductId);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        String skuDetailsType;
        skuDetailsType = BillingClient.SkuType.SUBS;

        params.setSkusList(plans)
                .setType(skuDetailsType);

        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int code,
                                                     List<SkuDetails> skuDetailsList) {
                        txtCurrentPrice.setText(skuDetailsList.get(0).getPrice());
                        upgradeCheck();
                    }
                });
    }

    /**
     * Re-applies the selected style to plan two or plan four when its box is checked; plan one and
     * plan three are not covered, so code that needs them calls planOne or planthree directly.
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
     * Helpers built here are used by nearly every later step: loadingDialog during billing
     * queries, screenDimensions in dlgSubsToLifetime, util for connectivity checks and snackbars.
     */
    private void init() {
        loadingDialog = new LoadingDialog(this);
        screenDimensions = new ScreenDimensions(this);
        util = new Util(this);
    }

    /**
     * The plan card layouts are wired here, not their checkboxes; onClick checks the matching box
     * itself and then restyles the card.
     */
    private void clickListeners() {
        btnBuyNow.setOnClickListener(this);
        ivRestorepay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        llOneMonth.setOnClickListener(this);
        llOneYear.setOnClickListener(this);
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
     * Each field used later must be bound here before afterFindIds or clickListeners run, or those
     * calls act on null references.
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
        cbOneMonth = findViewById(R.id.cb_one_month);
        cbOneYear = findViewById(R.id.cb_one_year);
        cbLifeTime = findViewById(R.id.cb_lifetime);
        txtLifetimeNote = findViewById(R.id.txt_lifetime_note);
        txtLifetimeNoteCurrent = findViewById(R.id.txt_lifetime_note_current);
        llOneMonth = findViewById(R.id.ll_one_month);
        llOneYear = findViewById(R.id.ll_one_year);
        llDots = findViewById(R.id.ll_dots);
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


        tvMonthMonthly = findViewById(R.id.tv_month_monthly);
        tvYearMonthly = findViewById(R.id.tv_year_monthly);
        tvLifetimeMonthly = findViewById(R.id.tv_lifetime_monthly);
        tvLifetimePlan = findViewById(R.id.tv_lifetime_plan);
        llCurentPlan = findViewById(R.id.ll_curent_plan);
        txtCurrentPlanDoller = findViewById(R.id.txt_current_plan_doller);
        txtCurrentPlanPrice = findViewById(R.id.txt_current_plan_price);
        txtCurrentPlan = findViewById(R.id.txt_current_plan);
        tvCurrentOne = findViewById(R.id.tv_current_one);
        tvCurrentTwo = findViewById(R.id.tv_current_two);
        tvCurrentThree = findViewById(R.id.tv_current_three);
        tvCurrentFour = findViewById(R.id.tv_current_four);
        llPlanTwo = findViewById(R.id.ll_plan_two);
        planTwoView = findViewById(R.id.plan_two_view);
        cbPlanTwo = findViewById(R.id.cb_plan_two);
        txtPlanTwoDoller = findViewById(R.id.txt_plan_two_doller);
        txtPlanTwoPrice = findViewById(R.id.txt_plan_two_price);
        txtPlanTwo = findViewById(R.id.txt_plan_two);
        txtPlanTwoMembership = findViewById(R.id.txt_plan_two_membership);
        txtPlanTwoMonthly = findViewById(R.id.txt_plan_two_monthly);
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
        llPlanOne = findViewById(R.id.ll_plan_one);
        cbPlanOne = findViewById(R.id.cb_plan_one);
        txtPlanOneDoller = findViewById(R.id.txt_plan_one_doller);
        txtPlanOnePrice = findViewById(R.id.txt_plan_one_price);
        txtPlanOneMonthly = findViewById(R.id.txt_plan_one_monthly);
        planOneView = findViewById(R.id.plan_one_view);
        txtPlanOne = findViewById(R.id.txt_plan_one);
        txtPlanOneMembership = findViewById(R.id.txt_plan_one_membership);
        ivPlanOne = findViewById(R.id.iv_plan_one);
        ivPlanTwo = findViewById(R.id.iv_plan_two);
        ivPlanThree = findViewById(R.id.iv_plan_three);
        txtPrice = findViewById(R.id.txt_price);
        txtBest = findViewById(R.id.txt_best);
        txtCurrentPrice = findViewById(R.id.txt_current_price);
        txtCurrentBest = findViewById(R.id.txt_current_best);
        llPlanMsg = findViewById(R.id.ll_plan_msg);
        rlMain = findViewById(R.id.rl_main);

        txt_month_offer_price = findViewById(R.id.txt_month_offer_price);
        txt_year_offer_price = findViewById(R.id.txt_year_offer_price);
        txt_lifetime_offer_price = findViewById(R.id.txt_lifetime_offer_price);
        txt_current_offer_price = findViewById(R.id.txt_current_offer_price);
        txt_plan_one_offer_price = findViewById(R.id.txt_plan_one_offer_price);
        txt_plan_two_offer_price = findViewById(R.id.txt_plan_two_offer_price);
        txt_plan_three_offer_price = findViewById(R.id.txt_plan_three_offer_price);

        rl_month_offer = findViewById(R.id.rl_month_offer);
        rl_year_offer = findViewById(R.id.rl_year_offer);
        rl_lifetime_offer = findViewById(R.id.rl_lifetime_offer);
        rl_current_offer = findViewById(R.id.rl_current_offer);
        rl_plan_one_offer = findViewById(R.id.rl_plan_one_offer);
        rl_plan_two_offer = findViewById(R.id.rl_plan_two_offer);
        rl_plan_three_offer = findViewById(R.id.rl_plan_three_offer);

        txt_offer_one_doller = findViewById(R.id.txt_offer_one_doller);
        txt_offer_year_doller = findViewById(R.id.txt_offer_year_doller);
        txt_offer_lifeime_doller = findViewById(R.id.txt_offer_lifeime_doller);
        txt_plan_current_offer_doller = findViewById(R.id.txt_plan_current_offer_doller);
        txt_plan_one_offer_doller = findViewById(R.id.txt_plan_one_offer_doller);
        txt_plan_two_offer_doller = findViewById(R.id.txt_plan_two_offer_doller);
        txt_plan_three_offer_doller = findViewById(R.id.txt_plan_three_offer_doller);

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
        tv_terms_of_use = findViewById(R.id.tv_terms_of_use);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy_upgrade = findViewById(R.id.tv_privacy_policy_upgrade);
        tv_terms_of_use_upgrade = findViewById(R.id.tv_terms_of_use_upgrade);
        tv_btn_price = findViewById(R.id.tv_btn_price);
    }

    /**
     * The restore icon gets an image and is hidden straight away; both lifetime notes render the
     * same HTML string.
     */
    private void setDesignText() {

        ivRestorepay.setImageResource(R.drawable.restore);
        ivRestorepay.setVisibility(View.GONE);

        txtLifetimeNote.setText(Html.fromHtml(getStr(R.string.lifetime_note)));
        txtLifetimeNoteCurrent.setText(Html.fromHtml(getStr(R.string.lifetime_note)));
    }

    /**
     * layouts must be filled before addBottomDots and the adapter, since both read its length; the
     * four pages are the upgrade_sceen layouts in this order.
     */
    private void setView() {
        layouts = new int[]{
                R.layout.upgrade_sceen_one,
                R.layout.upgrade_sceen_two,
                R.layout.upgrade_sceen_three,
                R.layout.upgrade_sceen_four};

        // adding bottom dots
        addBottomDots(0);

        upgradeViewPagerAdapter = new UpgradeViewPagerAdapter();
        viewPager.setAdapter(upgradeViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * Play reports here after the purchase flow ends. Only the OK code with at least one purchase
     * posts to the server; an already-owned item starts RestorePayment with request code 1001, and
     * the remaining codes are only logged.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i(TAG, "on purchase update: " + purchases + " with response code " + responseCode);
        Log.i(TAG, "PayAct - onPurchasesUpdated: " + purchases + ", responseCode " + responseCode + ", checkActivePurchaseOnGoogle");
        try {
            // forValue maps the raw Play code to InAppErrorCodes; if that mapping or the switch
            // throws, the catch below repeats the OK handling using the raw number.
            switch (InAppErrorCodes.forValue(responseCode)) {


                case BILLING_RESPONSE_RESULT_OK:
                    Log.i(TAG, "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");

                    if (purchases != null && purchases.size() > 0) {

                        Log.i(TAG, "PayAct - purchases size greater than 0 -checkActivePurchaseOnGoogle");
                        // orderId keeps the last order posted, so a repeated callback for the same
                        // first purchase is not sent twice. Example: orderId is empty, a callback
                        // for order A posts A and stores it; a second callback for A fails the
                        // test and is dropped.
                        if (!purchases.get(0).getOrderId().equalsIgnoreCase(orderId)) {
                            apiPayment(purchases.get(0));
                            orderId = purchases.get(0).getOrderId();
                            Util.sendGoogleEventTracking(getApplicationContext(), "PaymentActivity", "Payment_Done");
                        }
                    }
                    break;
                case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    // Marks the payment screen as visited before the restore starts, as buyNow
                    // does before a purchase.
                    prefManager.setPaymentActivityVisited(true);
                    new RestorePayment(this, 1001);

                    break;
                // These outcomes leave the screen as it is, so the user can pick a plan and try
                // again.
                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_USER_CANCELED:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    Util.appendLog(TAG, "purchase error code====" + InAppErrorCodes.forValue(responseCode));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback path: compares the raw code with the OK value directly and runs the same
            // duplicate check and server post.
            if (responseCode == InAppErrorCodes.BILLING_RESPONSE_RESULT_OK.getValue()) {
                Log.i(TAG, "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");

                if (purchases != null && purchases.size() > 0) {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.btn_buy_now:
                buyNow();
                break;

            case R.id.ll_one_month:
                // setChecked(true) fires the box listener only when the state changes, so oneMonth
                // is called again to restyle a card tapped while already selected.
                cbOneMonth.setChecked(true);
                oneMonth();
                break;

            case R.id.ll_one_year:
                cbOneYear.setChecked(true);
                oneYear();
                break;

            case R.id.ll_plan_three:
                // The upgrade cards follow the same pattern: check the box, then call the styling
                // method in case the box was already on.
                cbPlanThree.setChecked(true);
                planthree();
                break;

            case R.id.ll_plan_two:
                cbPlanTwo.setChecked(true);
                plantwo();
                break;
            case R.id.ll_plan_one:
                cbPlanOne.setChecked(true);
                planOne();
                break;

            case R.id.ll_lifetime:
                cbLifeTime.setChecked(true);
                lifeTime();
                break;


            case R.id.ll_six_month:
                cb_six_month.setChecked(true);
                sixMonth();
                break;
            case R.id.ll_plan_four:
                cb_plan_four.setChecked(true);
                planFour();
                break;


            case R.id.fab:
                // Two-second guard on the chat button, shared through lastClickedTime. Example: a
                // tap at elapsed 10,000 ms passes, one at 11,500 ms (gap 1,500) is ignored, one at
                // 12,100 ms (gap 2,100) passes.
                if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
                    return;
                }
                lastClickedTime = SystemClock.elapsedRealtime();

                if (util.isConnectingToInternet()) {
                    // The chat opens only with a connection; otherwise a snackbar anchored to the
                    // tapped button reports the missing network.
                    util.openLiveChatUrl(context, "before_payment");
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
                    util.openLiveChatUrl(context, "before_payment");
                } else {
                    util.showSnackBottomError(fab_r, getStr(R.string.internet_con_toast_msg), 0);
                }
                break;

            case R.id.tv_terms_of_use:
            case R.id.tv_terms_of_use_upgrade:
                // AgreementActivity receives the number as url_check: both terms links pass 5 and
                // both privacy links pass 1.
                urlCall(5);
                break;

            case R.id.tv_privacy_policy:
            case R.id.tv_privacy_policy_upgrade:
                urlCall(1);
                break;
        }
    }

    /**
     * Shared by both chat buttons and urlCall, so a tap on any of them blocks the others for two
     * seconds too.
     */
    long lastClickedTime;

    /**
     * Opens AgreementActivity with a slide transition when online; offline it shows a snackbar on
     * the content root instead, and either outcome resets the two-second guard.
     */
    private void urlCall(int urlCheck) {
        if (SystemClock.elapsedRealtime() - lastClickedTime < 2000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();

        if (util.isConnectingToInternet()) {
            startActivity(new Intent(context, AgreementActivity.class).putExtra("url_check", urlCheck));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            util.showSnackBottomError(findViewById(android.R.id.content), getStr(R.string.internet_con_toast_msg), 0);
        }
    }

    /**
     * Checks the boxes in the fixed order month, year, six-month; with none of them checked it
     * buys lifetime, so lifetime needs no box test of its own.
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
     * Resolves the chosen plan to a Play product and launches the purchase flow. The sku type
     * follows the plan, and a seasonal product replaces the regular one when its offer applies;
     * the result reaches onPurchasesUpdated.
     */
    private void makePurchase(SubsType subsType, boolean isUpdate) {

        // An empty product list returns before the sku list is cleared or anything is launched.
        if (alInappProduct.size() == 0) {
            return;
        }
        skuList.clear();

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
        }
        Log.i(TAG, "purchaseType: " + purchaseType);

        // The regular product is picked by using the SubsType value as an index into
        // alInappProduct, so that list's order has to match the enum values.
        String Skuid = alInappProduct.get(subsType.getValue()).getProductId().trim();


        // A seasonal product replaces the regular one when its offer is active or the parent holds
        // a coupon. Example: regular year id Y with an active seasonal S_Y gives skuList [S_Y]; if
        // S_Y is inactive and no coupon is held, skuList becomes [Y]. A null seasonalProducts
        // throws inside the try and also falls back to the regular id.
        boolean isSeasonalProductFound = false;
        try {
            if (seasonalProducts.size() > 0) {
                for (int i = 0; i < seasonalProducts.size(); i++) {
                    if (seasonalProducts.get(i).getActive() || prefManager.haveCoupon()) {
                        if (seasonalProducts.get(i).getOriginalProductId().equalsIgnoreCase(Skuid)) {
                            skuList.add(seasonalProducts.get(i).getProductId());
                            isSeasonalProductFound = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSeasonalProductFound) {
            skuList.add(alInappProduct.get(subsType.getValue()).getProductId().trim());
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(purchaseType);

        BillingFlowParams flowParams = null;
        // Flow parameters are built for a new purchase or for lifetime; buyNow always passes
        // isUpdate false, so each tap from this screen builds them, launching skuList.get(0).
        if (!isUpdate || purchaseType == BillingClient.SkuType.INAPP) {
            flowParams = BillingFlowParams.newBuilder()
                    .setSku(skuList.get(0))
                    .setType(purchaseType)
                    .build();

        }

        // A null client means billing never connected, as while the CUpdate fetch is still
        // pending, so the tap does nothing.
        if (mBillingClient == null) {
            return;
        }

        mBillingClient.launchBillingFlow(this, flowParams);

    }

    private boolean isBillingConnected = false;

    /**
     * Builds a new client with this activity as purchase listener and starts the connection; only
     * response code 0, Play's OK code, triggers the price queries, and a disconnect is ignored.
     */
    private void connectBillingService() {

        mBillingClient = BillingClient.newBuilder(this)
                .setListener(PaymentAfterRegisterActivity.this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Util.appendLog(TAG, "response: " + responseCode);
                if (responseCode == 0) {
                    isBillingConnected = true;
                    // The main layout is hidden and the loading dialog shown until updateViews
                    // gets a reply; lifetime prices are requested before subscription prices.
                    rlMain.setVisibility(View.GONE);
                    PaymentAfterRegisterActivity.this.loadingDialog.show();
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
     * Queries Play for live prices of either the subscription products or the lifetime product,
     * then writes them into the cards. skuList gets the ids actually sold (seasonal when its offer
     * applies), while oldProductArrayList gets the regular ids, whose prices fill the offer fields
     * in a second query.
     */
    private void updateViews(final SubsType subsType) {
        skuList.clear();
        String inappType = "";

        ArrayList<String> oldProductArrayList = new ArrayList<>();
        switch (subsType) {
            case Month:
            case Year: {

                // Only products that have a matching seasonal entry are listed; a product with no
                // match adds nothing to either list. Example: month M with active seasonal S_M and
                // year Y with inactive S_Y, no coupon, gives skuList [S_M, Y] and
                // oldProductArrayList [M, Y].
                for (int i = 0; i < alInappProduct.size(); i++) {
                    if (!alInappProduct.get(i).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                        String inAppProdctId = alInappProduct.get(i).getProductId();

                        for (int j = 0; j < seasonalProducts.size(); j++) {
                            if (!seasonalProducts.get(j).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                                String seasonalProductId = seasonalProducts.get(j).getProductId();
                                if (seasonalProducts.get(j).getOriginalProductId().equalsIgnoreCase(inAppProdctId)) {

                                    if (!seasonalProducts.get(j).getActive() && !prefManager.haveCoupon()) {
                                        oldProductArrayList.add(inAppProdctId);
                                        skuList.add(inAppProdctId);
                                    } else {
                                        skuList.add(seasonalProductId);//seasonal
                                        oldProductArrayList.add(inAppProdctId);
                                    }
                                    // Stops at the first seasonal entry for this product, so a
                                    // duplicate seasonal entry for the same original id is
                                    // ignored.
                                    break;
                                }
                            }
                        }
                    }
                }
                inappType = BillingClient.SkuType.SUBS;

            }
            break;
            case LifeTime: {

                // Same selection for the lifetime product, marked by the period text premium on
                // both sides.
                for (int i = 0; i < alInappProduct.size(); i++) {
                    if (alInappProduct.get(i).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                        String inAppProdctId = alInappProduct.get(i).getProductId();

                        for (int j = 0; j < seasonalProducts.size(); j++) {
                            if (seasonalProducts.get(j).getSubscriptionPeriod().equalsIgnoreCase("premium")) {
                                String seasonalProductId = seasonalProducts.get(j).getProductId();
                                if (seasonalProducts.get(j).getOriginalProductId().equalsIgnoreCase(inAppProdctId)) {
                                    if (!seasonalProducts.get(j).getActive() && !prefManager.haveCoupon()) {
                                        oldProductArrayList.add(inAppProdctId);
                                        skuList.add(inAppProdctId);
                                    } else {
                                        skuList.add(seasonalProductId);//seasonal lifetime
                                        oldProductArrayList.add(inAppProdctId);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                inappType = BillingClient.SkuType.INAPP;

            }
            break;
        }


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(inappType);

        // Copied to a final local so the nested listener can reuse the same sku type for the
        // regular-price query.
        final String finalInappType = inappType;
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.i(TAG, "skuDetailsList: " + skuDetailsList);
                // A null or empty reply dismisses the loading dialog and shows the cached prices
                // that displayInappProducts already placed in the cards.
                if (skuDetailsList == null) {
                    PaymentAfterRegisterActivity.this.loadingDialog.dismiss();
                    rlMain.setVisibility(View.VISIBLE);

                    txtCheckTot.setVisibility(View.GONE);
                    txtUpgradeTot.setVisibility(View.GONE);
                    llPlanMsg.setVisibility(View.GONE);
                    return;
                }
                if (skuDetailsList.size() == 0) {
                    PaymentAfterRegisterActivity.this.loadingDialog.dismiss();
                    rlMain.setVisibility(View.VISIBLE);

                    txtCheckTot.setVisibility(View.GONE);
                    txtUpgradeTot.setVisibility(View.GONE);
                    llPlanMsg.setVisibility(View.GONE);
                    return;
                }


                // With seasonal products present, a second query fetches the regular products'
                // prices into the offer fields; its reply can arrive after the styling below has
                // already run.
                if (seasonalProducts.size() > 0) {
                    SkuDetailsParams.Builder paramsOld = SkuDetailsParams.newBuilder();
                    paramsOld.setSkusList(oldProductArrayList).setType(finalInappType);
                    mBillingClient.querySkuDetailsAsync(paramsOld.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> oldSkuDetailsList) {
                            if (oldSkuDetailsList == null) return;
                            if (oldSkuDetailsList.size() == 0) return;

                            if (subsType == SubsType.Month) {

                                // The old-price list is read by position: 0 is month, 1 is year, 2
                                // is six-month. This relies on the reply keeping the requested
                                // order. A missing index 2 only skips the six-month offer, through
                                // the catch below; a missing index 1 also skips the year offer.
                                txt_offer_one_doller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());
                                txt_plan_current_offer_doller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());

                                try {
                                    monthPlanOfferValid(oldSkuDetailsList.get(0).getPriceAmountMicros());
                                    txt_offer_year_doller.setText(oldSkuDetailsList.get(1).getPriceCurrencyCode());
                                    txt_plan_one_offer_doller.setText(oldSkuDetailsList.get(1).getPriceCurrencyCode());
                                    txt_plan_two_offer_doller.setText(oldSkuDetailsList.get(1).getPriceCurrencyCode());
                                    txt_plan_three_offer_doller.setText(oldSkuDetailsList.get(1).getPriceCurrencyCode());
                                    txt_plan_four_offer_doller.setText(oldSkuDetailsList.get(1).getPriceCurrencyCode());
                                    yearPlanOfferValid(oldSkuDetailsList.get(1).getPriceAmountMicros());
                                    SixMonthPlanOfferValid(oldSkuDetailsList.get(2).getPriceAmountMicros());
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }


                                rl_current_offer.setVisibility(View.GONE);
                                try {
                                    // Both labels are parsed as plain numbers and compared after
                                    // dropping the fraction, so 4.99 and 4.10 both give 4; a label
                                    // formatted with a comma separator throws
                                    // NumberFormatException, which is caught.
                                    Double currentPlanPrice1 = Double.parseDouble(txt_current_offer_price.getText().toString());
                                    Double currentPlanPrice2 = Double.parseDouble(txtCurrentPlanPrice.getText().toString());
                                    if (currentPlanPrice1.intValue() == currentPlanPrice2.intValue()) {
                                        rl_current_offer.setVisibility(View.GONE);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // An offer row is hidden when the regular price text equals the
                                // live price text, so a row stays only while the seasonal price
                                // differs. The comparison is textual, which works because both
                                // sides come from the same "#0.00" formatting.
                                if (txt_plan_one_offer_price.getText().toString().equalsIgnoreCase(txtPlanOnePrice.getText().toString()))
                                    rl_plan_one_offer.setVisibility(View.GONE);
                                if (txt_plan_two_offer_price.getText().toString().equalsIgnoreCase(txtPlanTwoPrice.getText().toString()))
                                    rl_plan_two_offer.setVisibility(View.GONE);
                                if (txt_month_offer_price.getText().toString().equalsIgnoreCase(txtOneMonthPrice.getText().toString()))
                                    rl_month_offer.setVisibility(View.GONE);

                                if (txt_year_offer_price.getText().toString().equalsIgnoreCase(txtOneYearPrice.getText().toString()))
                                    rl_year_offer.setVisibility(View.GONE);
                                if (txt_six_offer_price.getText().toString().equalsIgnoreCase(txt_six_month_price.getText().toString()))
                                    rl_six_offer.setVisibility(View.GONE);

                                if (txt_plan_four_offer_price.getText().toString().equalsIgnoreCase(txt_plan_four_price.getText().toString()))
                                    rl_plan_four_offer.setVisibility(View.GONE);

                            } else if (subsType == SubsType.LifeTime) {

                                txt_plan_current_offer_doller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());
                                txtlifetimeDoller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());
                                txt_offer_lifeime_doller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());
                                txt_plan_three_offer_doller.setText(oldSkuDetailsList.get(0).getPriceCurrencyCode());
                                lifeTimePlanOfferValid(oldSkuDetailsList.get(0).getPriceAmountMicros());

                                // Lifetime rows use INVISIBLE rather than GONE, so they keep their
                                // space in the layout.
                                if (txt_plan_three_offer_price.getText().toString().equalsIgnoreCase(txtLifetimePrice.getText().toString()))
                                    rl_plan_three_offer.setVisibility(View.INVISIBLE);
                                if (txt_lifetime_offer_price.getText().toString().equalsIgnoreCase(txtLifetimePrice.getText().toString()))
                                    rl_lifetime_offer.setVisibility(View.INVISIBLE);

                            }


                        }
                    });

                }

                llPlanMsg.setVisibility(View.GONE);

                // The subscription reply ends the loading state and supplies one currency code,
                // from its first entry, for all three subscription cards.
                if (subsType == SubsType.Month) {
                    rlMain.setVisibility(View.VISIBLE);

                    PaymentAfterRegisterActivity.this.loadingDialog.dismiss();
                    try {
                        txtmonthDoller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                        txtyearDoller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                        txt_six_doller.setText(skuDetailsList.get(0).getPriceCurrencyCode());
                        try {
                            // Prices are matched by subscription period, not by position, so the
                            // order of Play's reply does not matter for these cards.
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
                        // Each of these restyles only the card whose box is checked, refreshing
                        // the header and totals with the new prices.
                        oneMonth();
                        oneYear();
                        sixMonth();
                        planPriceSign = skuDetailsList.get(0).getPriceCurrencyCode();


                        // An inactive or missing PaymentDetail leaves oldProductId empty, so
                        // setCurrentplan skips the live price lookup for the current plan.
                        PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
                        String oldProductId = "";
                        if (paymentDetail != null && paymentDetail.isActive()) {
                            oldProductId = paymentDetail.getProductId();
                        }

                        if (currentPlan && !currentPlanUpgrade && !currentPlanNew) {
                            setCurrentplan(1, oldProductId);
                        } else if (currentPlanUpgrade && !currentPlan && !currentPlanNew) {
                            setCurrentplan(2, oldProductId);
                        } else if (currentPlan && currentPlanNew && currentPlanUpgrade) {
                            setCurrentplan(3, oldProductId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (subsType == SubsType.LifeTime) {
                    planPriceSign = skuDetailsList.get(0).getPriceCurrencyCode();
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
     * getPriceAmountMicros gives millionths of the currency unit, and dividing by
     * Constant.MICRO_VAL gives the amount. "#0.00" prints exactly two decimals and at least one
     * integer digit, so 4.5 prints as 4.50 and 0.333 as 0.33; the separator follows the default
     * locale, so a comma locale prints 4,50. This also overwrites monthPrice.
     */
    private void monthPlanOfferValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        DecimalFormat formatter = new DecimalFormat("#0.00");

        monthPrice = formatter.format(priceAmount);
        txt_month_offer_price.setText(monthPrice);
        txt_plan_one_offer_price.setText(monthPrice);
        offerMonth = monthPrice;

    }

    /**
     * Fills both six-month offer labels with the full regular price, not a per-month figure.
     */
    private void SixMonthPlanOfferValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        double amountInMonth = priceAmount / Constant.SIX_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");

        offerLifetime = formatter.format(priceAmount);
        txt_six_offer_price.setText(formatter.format(priceAmount));
        txt_plan_four_offer_price.setText(formatter.format(priceAmount));

    }

    /**
     * Fills both lifetime offer labels with the full regular lifetime price.
     */
    private void lifeTimePlanOfferValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        double amountInMonth = priceAmount / Constant.LIFETIME_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");

        offerLifetime = formatter.format(priceAmount);
        txt_lifetime_offer_price.setText(formatter.format(priceAmount));
        txt_plan_three_offer_price.setText(formatter.format(priceAmount));

    }

    /**
     * Fills both year offer labels with the full regular year price and keeps the same text in
     * offerYear.
     */
    private void yearPlanOfferValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        double amountInYear = priceAmount / Constant.ONEYEAR_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");

        offerYear = formatter.format(priceAmount);
        txt_year_offer_price.setText(formatter.format(priceAmount));
        txt_plan_two_offer_price.setText(formatter.format(priceAmount));
    }

    /**
     * The month card shows the full amount, and monthPrice keeps the same text because one month
     * needs no division.
     */
    private void monthPlanValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        DecimalFormat formatter = new DecimalFormat("#0.00");
        monthPrice = formatter.format(priceAmount);
        txtOneMonthPrice.setText(monthPrice);

    }

    /**
     * The card shows the full six-month price while sixMonthPrice keeps the per-month figure that
     * sixMonth puts into the totals and the header.
     */
    private void sixMonthPlanValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;

        double amountInMonth = priceAmount / Constant.SIX_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");

        sixMonthPrice = formatter.format(amountInMonth);
        txt_six_month_price.setText(formatter.format(priceAmount));

    }

    /**
     * The card shows the full lifetime price while lifeTimePrice keeps the per-period figure used
     * by lifeTime and planthree.
     */
    private void lifeTimePlanValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;
        double lifeTime;

        lifeTime = priceAmount / Constant.LIFETIME_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");

        lifeTimePrice = formatter.format(lifeTime);

        txtLifetimePrice.setText(formatter.format(priceAmount));
    }

    /**
     * The card keeps the full year price while yearPrice holds that amount divided by
     * Constant.ONEYEAR_MONTH; the header shows the per-month figure and the button text quotes the
     * full price.
     */
    private void yearPlanValid(double priceAmountMicros) {
        double priceAmount = priceAmountMicros / Constant.MICRO_VAL;
        double amountInMonth;

        amountInMonth = priceAmount / Constant.ONEYEAR_MONTH;


        DecimalFormat formatter = new DecimalFormat("#0.00");

        yearPrice = formatter.format(amountInMonth);
        txtOneYearPrice.setText(formatter.format(priceAmount));
        // With no currency code yet, the header keeps its earlier text rather than showing a bare
        // number.
        if (!TextUtils.isEmpty(txtyearDoller.getText().toString()))
            txtPrice.setText(txtyearDoller.getText().toString() + " " + yearPrice);

        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_yearly), txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));
    }

    /**
     * Sets the default year selection and attaches the single-choice listeners. With width 1080
     * the three main cards become 327 px wide (1080 / 3.3 = 327.27, truncated).
     */
    private void selectPlan() {
        llOneYear.getLayoutParams().width = (int) (width / 3.3);
        llOneMonth.getLayoutParams().width = (int) (width / 3.3);
        // The year box is checked before any listener is attached, so no callback fires; the
        // explicit oneYear call below does the styling instead.
        cbOneYear.setChecked(true);
        ll_six_month.getLayoutParams().width = (int) (width / 3.3);

        cbLifeTime.setChecked(false);
        if (cbLifeTime.isChecked()) {
            lifeTime();
        }
        if (cbOneYear.isChecked()) {
            oneYear();
        }
        tvLifetimePlan.setText("*" + getStr(R.string.lifetime_membership) + " = " + getStr(R.string.lifetime_plan_valid));

        // Each main-card listener keeps exactly one of the four boxes checked: checking one runs
        // its styling and unchecks the others, and unchecking the only checked box checks it
        // again. Example: tapping the checked month box turns it off, the listener finds year,
        // lifetime and six-month all off and turns month back on.
        cbOneMonth
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbOneMonth.isChecked()) {
                            oneMonth();
                            cbOneYear.setChecked(false);
                            cbLifeTime.setChecked(false);
                            cb_six_month.setChecked(false);
                        } else if (!cbOneYear.isChecked() && !cbLifeTime.isChecked() && !cb_six_month.isChecked()) {
                            // Re-checking fires this listener once more with the box on, which
                            // restyles the month card.
                            cbOneMonth.setChecked(true);
                        } else {
                            // Reached when another box has just been turned on; setting false
                            // again changes nothing and fires no listener.
                            cbOneMonth.setChecked(false);
                        }
                    }
                });

        // Same single-choice rule for the year box.
        cbOneYear
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbOneYear.isChecked()) {
                            oneYear();
                            cbOneMonth.setChecked(false);
                            cbLifeTime.setChecked(false);
                            cb_six_month.setChecked(false);
                        } else if (!cbOneMonth.isChecked() && !cbLifeTime.isChecked() && !cb_six_month.isChecked()) {
                            cbOneYear.setChecked(true);
                        } else {
                            cbOneYear.setChecked(false);
                        }
                    }
                });
        // Same single-choice rule for the six-month box.
        cb_six_month
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cb_six_month.isChecked()) {
                            sixMonth();
                            cbOneMonth.setChecked(false);
                            cbLifeTime.setChecked(false);
                            cbOneYear.setChecked(false);
                        } else if (!cbOneMonth.isChecked() && !cbLifeTime.isChecked() && !cbOneYear.isChecked()) {
                            cb_six_month.setChecked(true);
                        } else {
                            cb_six_month.setChecked(false);
                        }
                    }
                });


        // Same single-choice rule for the lifetime box.
        cbLifeTime
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbLifeTime.isChecked()) {
                            lifeTime();
                            cbOneMonth.setChecked(false);
                            cbOneYear.setChecked(false);
                            cb_six_month.setChecked(false);
                        } else if (!cbOneMonth.isChecked() && !cbOneYear.isChecked() && !cb_six_month.isChecked()) {
                            cbLifeTime.setChecked(true);
                        } else {
                            cbLifeTime.setChecked(false);
                        }
                    }
                });
        // The upgrade-card listeners are attached here too, so they exist before updateViews can
        // check an upgrade box.
        currentPlanUpgrade();
    }

    /**
     * Attaches the single-choice listeners for the four upgrade cards, using the same rule as the
     * main cards: checking one styles it and unchecks the rest, and unchecking the last checked
     * box checks it again.
     */
    private void currentPlanUpgrade() {
        cbPlanOne
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbPlanOne.isChecked()) {
                            planOne();
                            cbPlanThree.setChecked(false);
                            cbPlanTwo.setChecked(false);
                            cb_plan_four.setChecked(false);

                        } else if (!cbPlanThree.isChecked() && !cbPlanTwo.isChecked() && !cb_plan_four.isChecked()) {
                            cbPlanOne.setChecked(true);
                        } else {
                            cbPlanOne.setChecked(false);
                        }
                    }
                });
        cbPlanTwo
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbPlanTwo.isChecked()) {
                            plantwo();
                            cbPlanThree.setChecked(false);
                            cbPlanOne.setChecked(false);
                            cb_plan_four.setChecked(false);

                        } else if (!cbPlanThree.isChecked() && !cbPlanOne.isChecked() && !cb_plan_four.isChecked()) {
                            cbPlanTwo.setChecked(true);
                        } else {
                            cbPlanTwo.setChecked(false);
                        }
                    }
                });
        cbPlanThree
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cbPlanThree.isChecked()) {
                            planthree();
                            cbPlanTwo.setChecked(false);
                            cbPlanOne.setChecked(false);
                            cb_plan_four.setChecked(false);

                        } else if (!cbPlanTwo.isChecked() && !cbPlanOne.isChecked() && !cb_plan_four.isChecked()) {
                            cbPlanThree.setChecked(true);
                        } else {
                            cbPlanThree.setChecked(false);
                        }
                    }
                });
        cb_plan_four
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (cb_plan_four.isChecked()) {
                            planFour();
                            cbPlanThree.setChecked(false);
                            cbPlanTwo.setChecked(false);
                            cbPlanOne.setChecked(false);

                        } else if (!cbPlanThree.isChecked() && !cbPlanTwo.isChecked() && !cbPlanOne.isChecked()) {
                            cb_plan_four.setChecked(true);
                        } else {
                            cb_plan_four.setChecked(false);
                        }
                    }
                });

    }

    /**
     * Rebuilds the dot row: every dot takes the inactive colour at index currentPage, then that
     * page's dot takes the active colour at the same index, so both colour arrays need an entry
     * for each of the four pages.
     */
    private void addBottomDots(int currentPage) {

        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.dot_active_array);
        int[] colorsInactive = getResources().getIntArray(R.array.dot_inactive_array);

        llDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Each dot is a bullet character drawn as 30 sp text.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(colorsInactive[currentPage]);
            llDots.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the current pager index shifted by i, without bounds checking.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onTokenResume(ApiCallType apiCallType) {
        switch (apiCallType) {

        }
    }


    /**
     * Styles the month card as selected when its box is checked and updates the header, totals and
     * button text; it does nothing while the box is off.
     */
    public void oneMonth() {
        if (cbOneMonth.isChecked()) {
            // monthPlanNoInternet runs first so the header and button show the card text even
            // before any Play reply.
            monthPlanNoInternet(txtOneMonthPrice.getText().toString());
            txtBest.setText(getStr(R.string.basic_plan));
            txtLifetimeNote.setVisibility(View.GONE);

            // From Android M the check icons are hidden and the box uses the custom drawable; on
            // older versions the box background is cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else cbOneMonth.setBackground(null);
            cbOneYear.setChecked(false);
            cbLifeTime.setChecked(false);
            cb_six_month.setChecked(false);

            // Both boxes were just unchecked, so this test holds and all three other boxes get the
            // plain checkbox drawable.
            if (!cbOneYear.isChecked() || !cbLifeTime.isChecked()) {
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llOneMonth.setBackground(getResources()
                    .getDrawable(R.drawable.upgrade_select_bg));
            txtOneMonthPrice.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtOneMonth.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtOneMembership.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtmonthDoller.setTextColor(getResources().getColor(
                    R.color.color_white));
            tvMonthMonthly
                    .setTextColor(getResources().getColor(R.color.color_white));
            monthView.setBackgroundColor(getResources().getColor(
                    R.color.color_white));


            ll_six_month.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tv_six_monthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            six_view.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));


            llOneYear.setBackground(getResources().getDrawable(
                    R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvYearMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            yearView.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));

            txtLifetimePrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(
                            R.color.colorPrimary));

            // subTot takes the full month price shown on the card, which the include line and the
            // header both reuse.
            subTot = txtOneMonthPrice.getText().toString();
            // The total string receives the currency code twice, around the per-month figure, the
            // card title and the full price.
            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, monthPrice, txtOneMonth.getText().toString(), planPriceSign, subTot));

            txtInclude
                    .setText(Html
                            .fromHtml(getStr(R.string.upgrade_include_msg)
                                    + " " + txtmonthDoller.getText().toString() + "<b><big>" + subTot
                                    + "</big>/" + getStr(R.string.month) + "</b>"));

            // Without a currency code yet, txtPrice keeps the value monthPlanNoInternet put there.
            if (!TextUtils.isEmpty(txtmonthDoller.getText().toString()))
                txtPrice.setText(txtmonthDoller.getText().toString() + " " + subTot);

            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_monthly), txtmonthDoller.getText().toString() + " " + txtOneMonthPrice.getText().toString().trim()));

        }
    }

    /**
     * Styles the year card as selected when its box is checked, and computes the per-month figure
     * from the card text when no Play figure is available.
     */
    public void oneYear() {

        if (cbOneYear.isChecked()) {
            txtLifetimeNote.setVisibility(View.GONE);
            txtBest.setText(getStr(R.string.best_buy));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else cbOneYear.setBackground(null);
            cbOneMonth.setChecked(false);
            cbLifeTime.setChecked(false);
            cb_six_month.setChecked(false);

            if (!cbOneMonth.isChecked() || !cbLifeTime.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            llOneYear.setBackground(getResources().getDrawable(
                    R.drawable.upgrade_select_bg));
            txtOneYearPrice.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtOneYear.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtYearMembership.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtyearDoller.setTextColor(getResources().getColor(
                    R.color.color_white));
            tvYearMonthly
                    .setTextColor(getResources().getColor(R.color.color_white));
            yearView.setBackgroundColor(getResources().getColor(
                    R.color.color_white));

            llOneMonth.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvMonthMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            monthView.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));


            ll_six_month.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tv_six_monthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            six_view.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));

            txtLifetimePrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(
                            R.color.colorPrimary));

            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, yearPrice, txtOneYear.getText().toString(), planPriceSign, txtOneYearPrice.getText().toString()));

            txtInclude
                    .setText(Html
                            .fromHtml(getStr(R.string.upgrade_include_msg)
                                    + "<b><big>" + yearPrice
                                    + "</big>/" + getStr(R.string.month) + ",</b>"));
            if (!TextUtils.isEmpty(txtyearDoller.getText().toString()))
                txtPrice.setText(txtyearDoller.getText().toString() + " " + yearPrice);

            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_yearly), txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));

            // Fallback when yearPrice is still null or the device is offline: the card text is
            // parsed and divided locally. A text that fails util.isDoubleParse, such as one with a
            // comma separator, only hides the plan message.
            if (!txtOneYearPrice.getText().toString().isEmpty() && (yearPrice == null || !util.isConnectingToInternet())) {
                if (util.isDoubleParse(txtOneYearPrice.getText().toString())) {
                    yearPlanNoInternet(Double.parseDouble(txtOneYearPrice.getText().toString()));
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }


        }

    }

    /**
     * Copies the lifetime card into plan three on every call, then, only when the lifetime box is
     * checked, styles it as selected and updates the totals.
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
                iv_six_check.setVisibility(View.GONE);
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else cbLifeTime.setBackground(null);
            cbOneMonth.setChecked(false);
            cbOneYear.setChecked(false);
            cb_six_month.setChecked(false);
            if (!cbOneMonth.isChecked() || !cbOneYear.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            txtLifetimePrice.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtLifetime.setTextColor(getResources()
                    .getColor(R.color.color_white));
            txtLifetimeMembership.setTextColor(getResources().getColor(
                    R.color.color_white));
            txtlifetimeDoller.setTextColor(getResources().getColor(
                    R.color.color_white));
            tvRecomm
                    .setTextColor(getResources().getColor(R.color.color_white));
            tvLifetimeMonthly.setTextColor(getResources().getColor(
                    R.color.color_white));
            tvLifetimePlan
                    .setTextColor(getResources().getColor(R.color.color_white));


            ll_six_month.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txt_six_month_price.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_month.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_membership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txt_six_doller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tv_six_monthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));


            llOneYear.setBackground(getResources().getDrawable(
                    R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvYearMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));

            llOneMonth.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvMonthMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));

            subTot = txtLifetimePrice.getText().toString();
            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, lifeTimePrice, getStr(R.string.lifttime_month), planPriceSign, subTot));
            txtInclude
                    .setText(Html
                            .fromHtml(getStr(R.string.upgrade_include_msg)
                                    + "<b><big>" + lifeTimePrice
                                    + "</big>/" + getStr(R.string.lifetime_membership) + ",</b>"));
            if (!TextUtils.isEmpty(txtlifetimeDoller.getText().toString()))
                txtPrice.setText(txtlifetimeDoller.getText().toString() + " " + lifeTimePrice);
            // Unlike oneYear, this fallback runs only when offline; a null lifeTimePrice while
            // online prints as null in the texts above.
            if (!txtLifetimePrice.getText().toString().isEmpty() && !util.isConnectingToInternet()) {
                if (util.isDoubleParse(txtLifetimePrice.getText().toString())) {
                    lifeTimePlanNoInternet(Double.parseDouble(txtLifetimePrice.getText().toString()));
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }
            // planthree acts only if cbPlanThree is checked, so this keeps the upgrade panel in
            // step when it is showing.
            planthree();
        }
    }

    /**
     * Order id of the last purchase posted to the server; starts empty so the first purchase
     * always passes the duplicate check.
     */
    String orderId = "";

    /**
     * Posts the purchase to the server: shows incPb, tags the request as API_SUBSCRIPTION and
     * hands the Retrofit call to UsersTask with this activity as the listener whose onTaskComplete
     * handles the reply.
     */
    private void apiPayment(Purchase purchase) {
        Log.i(TAG, "PayAct- purchaseType: " + purchaseType + ", checkActivePurchaseOnGoogle");
        incPb.setVisibility(View.VISIBLE);
        apiSelection = API_SUBSCRIPTION;
        SubscriptionEditorViewModel subscriptionEditorViewModel = subscriptionRequest(purchase);
        if (subscriptionEditorViewModel != null) {
            // The client is built with the stored access token, and the subscription endpoint
            // receives the order id, product id and purchase token.
            Call<ApiResponse<PaymentDetail>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).createSubscriptionGoogle(subscriptionEditorViewModel);
            if (call != null) {
                new UsersTask(call, context, this).call();
            }
        }
    }

    /**
     * Copies the three values the server needs from the Play purchase; getSku gives the product
     * actually bought, seasonal or regular.
     */
    private SubscriptionEditorViewModel subscriptionRequest(Purchase purchase) {

        String orderId, productId, purchaseToken;

        orderId = purchase.getOrderId();
        productId = purchase.getSku();
        purchaseToken = purchase.getPurchaseToken();

        SubscriptionEditorViewModel editorViewModel = new SubscriptionEditorViewModel();
        editorViewModel.setProductId(productId);
        editorViewModel.setOrderId(orderId);
        editorViewModel.setToken(purchaseToken);
        return editorViewModel;
    }


    /**
     * Handles the server reply for whichever request apiSelection names; a null result only hides
     * the progress indicator.
     */
    @Override
    public void onTaskComplete(Object result) {
        Log.i(TAG, "purchaseType: " + purchaseType);
        incPb.setVisibility(View.GONE);
        if (result == null)
            return;

        if (apiSelection == API_SUBSCRIPTION) {
            if (result instanceof PaymentDetail) {
                // A confirmed payment moves the device from the trial topics to the paid topic, so
                // later pushes target it as a paying user.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("TRIALEXPIRED");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.Trial.name());
                FirebaseMessaging.getInstance().subscribeToTopic("PAID_USER");
                Log.i(TAG, "response: " + result);
                // The record is saved before leaving, so the next screen can read the payment from
                // the database.
                insertInLocalDb((PaymentDetail) result);

                // A caller tagged 202 gets this screen simply closed; any other caller continues
                // to VerifyEmailActivity.
                if (navFrom == 202) {
                    finish();


                } else
                {
                    startActivity(new Intent(context, VerifyEmailActivity.class));
                    finish();
                }


            }
        }

        if (apiSelection == API_SUBS_CANCEL) {
            if (result instanceof SingleValue) {
                // The value is cast to boolean directly; true closes the screen with RESULT_OK,
                // false shows the subscription-to-lifetime dialog.
                boolean isCancelled = (boolean) ((SingleValue) result).value;
                if (isCancelled) {
                    setResult(RESULT_OK);
                    finish();
                } else
                    dlgSubsToLifetime();
            }
        }
    }

    /**
     * Stores the server's payment record for the logged-in parent, writing booleans as 1 or 0,
     * then reports the purchase with the record id.
     */
    private void insertInLocalDb(PaymentDetail response) {
        String orderId = response.getOrderId();
        long subscriptionId = response.getId();

        dbHandler.insertPaymentDetail(parentServerId, subscriptionId, 1, orderId,
                response.getProductId(), response.getStartTime(), response.getPurchaseState(), response.getPurchaseToken(),
                response.isAutoRenewing() ? 1 : 0, response.getStartTime(), response.getEndTime(), response.getKey(),response.isActive() ? 1 : 0,response.getRemainingTime());

        trackingForPurchase(subscriptionId);

    }

    /**
     * Sends a purchase tracking event built from device facts and stored preference values; the
     * server record id travels as the action parameter, and TrackingAsyncTask runs it off the
     * caller.
     */
    private void trackingForPurchase(long id) {

        // Prefixing an empty string turns a null ANDROID_ID into the text null instead of a null
        // reference.
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        int mOS = Build.VERSION.SDK_INT;
        String deviceName = Build.BRAND + " " + Build.MODEL;

        String currentLanguage = "";
        try {

            // The language name is shown in the device's own language, e.g. English on an English
            // device.
            currentLanguage = Locale.getDefault().getDisplayLanguage();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Root status is sent as 1 or 0 through getInt.
        boolean flag = isRooted();
        int isRootedInt = getInt(flag);

        String deviceip = prefManager.getDownloadIp();
        String mAccessToken = prefManager.getX_At();
        String referal = prefManager.getTrackingUrl();


        utm_source = prefManager.getTrackingSource() == null ? "" : prefManager.getTrackingSource();
        utm_medium = prefManager.getTrackingMedium() == null ? "" : prefManager.getTrackingMedium();
        utm_term = prefManager.getTrackingTerm() == null ? "" : prefManager.getTrackingTerm();
        utm_content = prefManager.getTrackingContent() == null ? "" : prefManager.getTrackingContent();
        utm_campaign = prefManager.getTrackingCamp() == null ? "" : prefManager.getTrackingCamp();
        String clientCountry = prefManager.getCountry();

        TrackParams trackParams = new TrackParams();
        trackParams.setCountry(clientCountry);
        trackParams.setUtmSource(utm_source);
        trackParams.setlPId(utm_term);
        trackParams.setUtmPubId("");
        trackParams.setxContext(utm_content);
        trackParams.setPxl(utm_medium);
        trackParams.setUtmCampaign(utm_campaign);
        trackParams.setReferUrl(referal);
        trackParams.setxUId(androidId);
        trackParams.setxAt(mAccessToken);
        trackParams.setoS(mOS);
        trackParams.setxDvname(deviceName);
        trackParams.setLang(currentLanguage);
        trackParams.setxVersion(String.valueOf(75));
        trackParams.setxAppIP(deviceip);
        trackParams.setiSRooted(isRootedInt);
        trackParams.setTest(false);

        TrackModel trackModel = new TrackModel();

        trackModel.setUserAction(4);
        trackModel.setActionParameter(String.valueOf(id));
        trackModel.setTrackParams(trackParams);
        trackModel.setXuId(androidId);

        TrackingAsyncTask trackingAsyncTask = new TrackingAsyncTask(this,
                4, null);
        trackingAsyncTask.execute(trackModel);
    }

    /**
     * Turns the root flag into 1 or 0 for the tracking field.
     */
    private int getInt(boolean flag) {
        if (flag) {
            return 1;
        } else
            return 0;
    }

    /**
     * True when IPFetcher.findBinary reports an su binary.
     */
    private static boolean isRooted() {
        boolean superUserExists = IPFetcher.findBinary("su");
        return superUserExists;
    }

    /**
     * navFrom 0, the default when no extra was passed, asks for logout instead of leaving; any
     * other caller simply finishes.
     */
    @Override
    public void onBackPressed() {


        if (navFrom == 0) {

            Log.e("--------", "Constant.VERIFY_EMAIL_FROM_REGISTER");

            dlgPrimaryBackpress(getStr(R.string.alert), getStr(R.string.log_quit_assign), getStr(R.string.logout));
        } else
            finish();
    }

    /**
     * Shows the logout confirmation. Its width depends on the screen: width at least 800 with
     * height at most 1280 gives 85 percent, e.g. 800 gives 680 px; otherwise 90 percent, e.g. 1080
     * by 1920 gives 972 px, both in integer arithmetic.
     */
    private void dlgPrimaryBackpress(String title, String message, String positiveBtnText) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setContentView(R.layout.dialog_primary);
        LinearLayout linearLayout = dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        if (width >= 800 && height <= 1280) {
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width / 3, height / 18);
            linearLayoutParams.width = (width * 85 / 100);
        } else {
            if (width >= 480 && height <= 800) {
                linearLayoutParams.width = (width * 90 / 100);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
            } else {
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
                linearLayoutParams.width = (width * 90 / 100);
            }
        }
        linearLayout.setLayoutParams(linearLayoutParams);

        TextView txtTitle = dialog.findViewById(R.id.title);
        ImageView close = dialog.findViewById(R.id.close_img);
        TextView txtMsg = dialog.findViewById(R.id.tv_msg);
        final Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setText(positiveBtnText);
        Button btnNo = dialog.findViewById(R.id.btn_no);


        txtTitle.setText("" + title);
        txtMsg.setText("" + message);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout runs in order: the server call starts, local tables except splash are
                    // cleared, the session flag and every preference are wiped, all activities of
                    // the task are finished, and the login screen opens.
                    new LogoutBeforeAssign(PaymentAfterRegisterActivity.this, null).execute();
                    dbHandler.clearTablesExceptSplash();
                    prefManager.setLoggedIn(false);
                    prefManager.mEditor.clear().commit();
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), LoginParentActivity.class));
                    overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog cannot be dismissed by back or an outside tap; only close, no or yes end it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Styles upgrade plan one (month) as selected and sets the checkout total and current price
     * from its card; it does nothing while its box is off.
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

            // The checkout total uses monthPrice, which may hold the regular price if the offer
            // reply was handled last.
            subTot = txtPlanOnePrice.getText().toString();
            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, monthPrice, txtPlanOne.getText().toString(), planPriceSign, subTot));

            // The price line shows the currency and the full month price from the card.
            txtCurrentPrice.setText(txtPlanOneDoller.getText().toString() + " " + txtPlanOnePrice.getText().toString());

        }
    }

    /**
     * Styles upgrade plan two (year) as selected; the price line shows yearPrice, the per-month
     * year figure, not the full price on the card.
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
            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, yearPrice, txtPlanTwo.getText().toString(), planPriceSign, subTot));

            txtCurrentPrice.setText(txtPlanTwoDoller.getText().toString() + " " + yearPrice);


        }
    }

    /**
     * Styles upgrade plan three (lifetime) as selected; the price line shows lifeTimePrice, the
     * divided lifetime figure.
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
            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, lifeTimePrice, txtPlanThree.getText().toString(), planPriceSign, subTot));

            txtCurrentPrice.setText(txtPlanThreeDoller.getText().toString() + " " + lifeTimePrice);
        }
    }

    /**
     * Rebuilds the product tables from the bundled asset when CUpdate reports failure. Each
     * product is read with its optional seasonal offer, and the in_app_settings block is read if
     * present; a missing key throws JSONException, which abandons the whole load before any table
     * is touched.
     */
    private void fromLocal() {
        try {

            CUpdateModule cUpdateModule = new CUpdateModule();
            List<InappProduct> mInappProductList = new ArrayList<>();
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray(Constant.NODE_INAPP_PRODUCTS);
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                InappProduct inappProduct = new InappProduct();

                String productId = jo_inside.getString(Constant.NODE_PRODUCTID);
                String proice = jo_inside.getString(Constant.NODE_PRICE);
                String subscriptionPeriod = jo_inside.getString(Constant.NODE_SUBSCRIPTIONPERIOD);
                String title = jo_inside.getString(Constant.NODE_TITLE);
                String desc = jo_inside.getString(Constant.NODE_DESCRIPTION);
                int key = jo_inside.getInt(Constant.NODE_KEY);
                int disc = jo_inside.getInt(Constant.NODE_DISC);
                boolean active = jo_inside.getBoolean(Constant.NODE_ACTIVE);

                inappProduct.setProductId(productId);
                inappProduct.setPrice(proice);
                inappProduct.setSubscriptionPeriod(subscriptionPeriod);
                inappProduct.setTitle(title);
                inappProduct.setDescription(desc);
                inappProduct.setKey(key);
                inappProduct.setDisc(disc);
                inappProduct.setActive(active);

                if (jo_inside.has("seasonal_offer")) {
                    JSONObject jsonObject = jo_inside.getJSONObject("seasonal_offer");
                    // An empty seasonal_offer object is skipped, so a product may carry no
                    // seasonal entry.
                    if (jsonObject != null && jsonObject.keys().hasNext()) {
                        SeasonalProduct seasonalProduct = new SeasonalProduct();
                        seasonalProduct.setOriginalProductId(jsonObject.getString("original_product_id"));
                        seasonalProduct.setProductId(jsonObject.getString("productId"));
                        seasonalProduct.setPrice(jsonObject.getString("price"));
                        seasonalProduct.setSubscriptionPeriod(jsonObject.getString("subscriptionPeriod"));
                        seasonalProduct.setTitle(jsonObject.getString("title"));
                        seasonalProduct.setDescription(jsonObject.getString("description"));
                        seasonalProduct.setActive(jsonObject.getBoolean("active"));
                        inappProduct.setSeasonalProduct(seasonalProduct);
                    }
                }
                mInappProductList.add(inappProduct);
            }
            cUpdateModule.setInappProducts(mInappProductList);

            if (obj.has("in_app_settings")) {
                JSONObject jsonObject = obj.getJSONObject("in_app_settings");
                if (jsonObject != null) {
                    InAppSettings inAppSettings = new InAppSettings();
                    inAppSettings.setSeasonalOfferUrl(jsonObject.getString("seasonal_offer_url"));
                    inAppSettings.setSeasonalOfferProductId(jsonObject.getString("seasonal_offer_product_id"));
                    inAppSettings.setSeasonalOfferDiscount(jsonObject.getInt("seasonal_offer_discount"));
                    inAppSettings.setSeasonalOfferBannerUrl(jsonObject.getString("seasonal_offer_banner_img_url"));
                    cUpdateModule.setInAppSettings(inAppSettings);
                }
            }

            // Tables are emptied and refilled only when at least one product was parsed, so an
            // asset with an empty product array leaves the existing data in place.
            if (cUpdateModule.getInappProducts() != null && cUpdateModule.getInappProducts().size() > 0) {

                dbHandler.deleteInappProduct();
                dbHandler.deleteInappSettings();
                dbHandler.deleteInappSeasonalProduct();
                dbHandler.deleteInappDiscountedProduct();

                for (int idx = 0; idx < cUpdateModule.getInappProducts().size(); idx++) {
                    dbHandler.insertInappProducts((InappProduct) cUpdateModule.getInappProducts().get(idx));
                    if (((InappProduct) cUpdateModule.getInappProducts().get(idx)).getDiscountedProduct() != null) {
                        dbHandler.insertInappDiscountedProducts(((InappProduct) cUpdateModule.getInappProducts().get(idx)).getProductId(), ((InappProduct) cUpdateModule.getInappProducts().get(idx)).getDiscountedProduct());
                    }
                    if (((InappProduct) cUpdateModule.getInappProducts().get(idx)).getSeasonalProduct() != null) {
                        dbHandler.insertInappSeasonalProducts(((InappProduct) cUpdateModule.getInappProducts().get(idx)).getProductId(), ((InappProduct) cUpdateModule.getInappProducts().get(idx)).getSeasonalProduct());
                    }
                }
                if (cUpdateModule.getInAppSettings() != null)
                    dbHandler.insertInappSettings(cUpdateModule.getInAppSettings());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole products asset as UTF-8 text; an IOException returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open(Constant.PRODUCTS_FILE);
            byte[] buffer = new byte[is.available()];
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
     * Header and button text for the month plan from the card price. Example: with no currency
     * code the header shows 4.99; with currency EUR it shows EUR 4.99. The second button text
     * replaces the first.
     */
    private void monthPlanNoInternet(String price) {
        if (!TextUtils.isEmpty(price))
            txtPrice.setText(price);
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_monthly), txtOneMonthPrice.getText().toString().trim()));

        if (!TextUtils.isEmpty(txtmonthDoller.getText().toString()))
            txtPrice.setText(txtmonthDoller.getText().toString() + " " + price);
        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_monthly), txtmonthDoller.getText().toString() + " " + txtOneMonthPrice.getText().toString().trim()));
    }

    /**
     * Per-month year figure from the full price, computed locally; the header changes only when a
     * currency code is present.
     */
    private void yearPlanNoInternet(double marginPriceInMonth) {
        double body;
        body = marginPriceInMonth / Constant.ONEYEAR_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");
        if (!TextUtils.isEmpty(txtyearDoller.getText().toString()))
            txtPrice.setText(txtyearDoller.getText().toString() + " " + formatter.format(body));

        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_yearly), txtyearDoller.getText().toString() + " " + txtOneYearPrice.getText().toString().trim()));
    }

    /**
     * Per-month six-month figure from the full price, with the same currency rule as the year
     * version.
     */
    private void sixPlanNoInternet(double marginPriceInMonth) {
        double body;
        body = marginPriceInMonth / Constant.SIX_MONTH;

        DecimalFormat formatter = new DecimalFormat("#0.00");
        if (!TextUtils.isEmpty(txt_six_doller.getText().toString()))
            txtPrice.setText(txt_six_doller.getText().toString() + " " + formatter.format(body));

        tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_half_yearly), txt_six_doller.getText().toString() + " " + txt_six_month_price.getText().toString().trim()));
    }

    /**
     * Per-period lifetime figure from the full price; only the header is updated.
     */
    private void lifeTimePlanNoInternet(double marginPriceInMonth) {
        double body;
        body = marginPriceInMonth / Constant.LIFETIME_MONTH;
        DecimalFormat formatter = new DecimalFormat("#0.00");
        if (!TextUtils.isEmpty(txtlifetimeDoller.getText().toString()))
            txtPrice.setText(txtlifetimeDoller.getText().toString() + " " + formatter.format(body));
    }

    /**
     * Shown when the server reports that the subscription was not cancelled; OK closes the screen
     * with RESULT_OK, and the underlined link opens the Play subscription page for this package.
     */
    private void dlgSubsToLifetime() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.setContentView(R.layout.dialog_subs_upgrade);
        dialog.setCancelable(false);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // Same width rule as the logout dialog, measured with screenDimensions.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width / 3, height / 18);
            linearLayoutParams.width = (screenDimensions.getWidth() * 85 / 100);
        } else {
            if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
                linearLayoutParams.width = (screenDimensions.getWidth() * 90 / 100);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) (width / 2.9), height / 18);
            } else {
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) (width / 3.1), height / 18);
                linearLayoutParams.width = (screenDimensions.getWidth() * 90 / 100);
            }
        }

        linearLayout.setLayoutParams(linearLayoutParams);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView close = (ImageView) dialog.findViewById(R.id.close_img);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView txtManage = (TextView) dialog.findViewById(R.id.tv_manage);
        final Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        btnYes.setText(getResources().getString(android.R.string.ok));
        txtManage.setText(Html.fromHtml("<u>" + getResources().getString(R.string.mng_subs) + "</u>"));


        // The close icon is hidden, so together with setCancelable(false) only OK or leaving
        // through the link ends the dialog.
        close.setVisibility(View.GONE);

        txtTitle.setText(getResources().getString(R.string.title_subs_to_lifetime));
        txtMsg.setText(getResources().getString(R.string.subs_to_lifetime));


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        try {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A device with nothing that can open the link throws
                    // ActivityNotFoundException, which is caught and leaves the dialog open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            }
        });


        // Skips the dialog when the activity is already finishing.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Styles the six-month card as selected when its box is checked and updates the header and
     * totals with the per-month six-month figure.
     */
    public void sixMonth() {

        if (cb_six_month.isChecked()) {

            txtLifetimeNote.setVisibility(View.GONE);
            txtBest.setText(getStr(R.string.best_seller));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivMonthCheck.setVisibility(View.GONE);
                ivYearCheck.setVisibility(View.GONE);
                ivLefttimeCheck.setVisibility(View.GONE);
                iv_six_check.setVisibility(View.GONE);
                cb_six_month.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            } else cb_six_month.setBackground(null);
            cbOneMonth.setChecked(false);
            cbOneYear.setChecked(false);
            cbLifeTime.setChecked(false);

            if (!cbOneMonth.isChecked() || !cbOneYear.isChecked() || !cbLifeTime.isChecked()) {
                cbOneMonth.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbOneYear.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
                cbLifeTime.setBackground(getResources().getDrawable(R.drawable.custom_checkbox));
            }

            ll_six_month.setBackground(getResources()
                    .getDrawable(R.drawable.upgrade_select_bg));
            txt_six_month_price.setTextColor(getResources().getColor(
                    R.color.color_white));
            txt_six_month.setTextColor(getResources().getColor(
                    R.color.color_white));
            txt_six_membership.setTextColor(getResources().getColor(
                    R.color.color_white));
            txt_six_doller.setTextColor(getResources().getColor(
                    R.color.color_white));
            tv_six_monthly
                    .setTextColor(getResources().getColor(R.color.color_white));
            six_view.setBackgroundColor(getResources().getColor(
                    R.color.color_white));

            llOneYear.setBackground(getResources().getDrawable(
                    R.drawable.parent_dashboard_main));
            txtOneYearPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneYear.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtYearMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtyearDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvYearMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            yearView.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));

            llOneMonth.setBackground(getResources()
                    .getDrawable(R.drawable.parent_dashboard_main));
            txtOneMonthPrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMonth.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtOneMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtmonthDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvMonthMonthly
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            monthView.setBackgroundColor(getResources().getColor(
                    R.color.colorPrimary));


            txtLifetimePrice.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetime.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtLifetimeMembership.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            txtlifetimeDoller.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvRecomm.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimeMonthly.setTextColor(getResources().getColor(
                    R.color.colorPrimary));
            tvLifetimePlan.setTextColor(getResources().getColor(
                    R.color.colorPrimary));

            txtUpgradeTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, sixMonthPrice, txtOneYear.getText().toString(), planPriceSign, txtOneYearPrice.getText().toString()));

            txtInclude
                    .setText(Html
                            .fromHtml(getStr(R.string.upgrade_include_msg)
                                    + "<b><big>" + sixMonthPrice
                                    + "</big>/" + getStr(R.string.six_months_membership) + ",</b>"));
            if (!TextUtils.isEmpty(txt_six_doller.getText().toString()))
                txtPrice.setText(txt_six_doller.getText().toString() + " " + sixMonthPrice);

            tv_btn_price.setText(String.format(getString(R.string.str_yearly_subscription_at), getString(R.string.str_half_yearly), txt_six_doller.getText().toString() + " " + txt_six_month_price.getText().toString().trim()));

            // Fallback when sixMonthPrice is still null or the device is offline: the card price
            // is parsed and divided locally, as in oneYear.
            if (!txt_six_month_price.getText().toString().isEmpty() && (sixMonthPrice == null || !util.isConnectingToInternet())) {
                if (util.isDoubleParse(txt_six_month_price.getText().toString())) {
                    sixPlanNoInternet(Double.parseDouble(txt_six_month_price.getText().toString()));
                } else {
                    llPlanMsg.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Styles upgrade plan four (six-month) as selected; the price line uses sixMonthPrice, the
     * per-month six-month figure.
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
            txtCheckTot.setText(String.format(getStr(R.string.upgrade_pay_tot),
                    planPriceSign, sixMonthPrice, txtPlanTwo.getText().toString(), planPriceSign, subTot));

            txtCurrentPrice.setText(txtPlanTwoDoller.getText().toString() + " " + sixMonthPrice);

        }
    }

    /**
     * Pager adapter for the four upgrade pages; each page is inflated from layouts on demand and
     * removed when the pager discards it.
     */
    public class UpgradeViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with attachToRoot false and then added explicitly, since the
            // pager expects instantiateItem to add it.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {

            // instantiateItem returns the page view itself, so identity is enough to match a page
            // with its key.
            return view == obj;
        }


    }

    /**
     * Unregisters the receiver and ends the billing connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        try {
            // The try covers a client that was never built, which stays null when the screen
            // closes before billing connected.
            mBillingClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
