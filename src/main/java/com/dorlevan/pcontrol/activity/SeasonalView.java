/*
 * Shows a full-screen dialog holding a caller-supplied WebView with a seasonal subscription offer,
 * and runs the Play purchase for that offer. The offer's product id comes from the locally stored
 * in-app settings; onCreate connects a BillingClient, and onClick or the page's BuyNow call
 * launches the billing flow for it. A successful purchase is reported to the server with
 * createSubscriptionGoogle, the returned PaymentDetail is saved locally, the host is told through
 * PurchaseCompleteListener and the dialog closes. setWebView must be called before the dialog is
 * first shown, and the context must be an AppCompatActivity that also implements
 * PurchaseCompleteListener.
 */
package com.dorlevan.pcontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.PurchaseCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.InAppErrorCodes;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.InAppSettings;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.SubscriptionEditorViewModel;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SeasonalView extends Dialog implements
        PurchasesUpdatedListener, AsyncCompleteListener {
    private WebView webView;
    private InAppSettings inAppSettings;
    private DBHandler dbHandler;
    private LoadingDialog loadingDialog;
    private PrefManager prefManager;
    /**
     * Holds the seasonal product id added in onCreate; purchases always use element 0.
     */
    private List<String> skuList = new ArrayList<>();
    private BillingClient mBillingClient;
    private String purchaseType;
    /**
     * Order id of the last purchase sent to the server, starting empty, so a repeated update for
     * the same order is not sent twice.
     */
    String orderId = "";
    private AppCompatActivity activity;
    private PurchaseCompleteListener purchaseCompleteListener;

    /**
     * Both casts throw ClassCastException if the context lacks either type, so the dialog can't be
     * built from a plain Context.
     */
    public SeasonalView(Context context) {
        super(context);
        activity = (AppCompatActivity) context;
        purchaseCompleteListener = (PurchaseCompleteListener) context;
    }

    /**
     * Only stored; the view is attached in onCreate through addWebView.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;

    }

    /**
     * A view can have only one parent, so the WebView must not still be attached elsewhere when
     * this runs.
     */
    private void addWebView() {
        ((CardView) findViewById(R.id.cv)).addView(webView);
    }

    @Override
    public void dismiss() {
        // After closing, the WebView is detached from the card so it can be added to a parent
        // again on a later show.
        super.dismiss();
        ((CardView) findViewById(R.id.cv)).removeView(webView);
    }

    /**
     * Copies the current window attributes, then sets width and height to the full display size,
     * e.g. 1080 by 1920 pixels.
     */
    private void fullScreenDialog() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        int displayWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int dialogWindowWidth = (int) (displayWidth * 1);
        int dialogWindowHeight = (int) (displayHeight * 1);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seasonal_view);
        // The layout must be set before addWebView, which looks up the card by id.
        addWebView();
        fullScreenDialog();
        prefManager = new PrefManager(getContext());
        dbHandler = AppController.getDBHandler();
        loadingDialog = new LoadingDialog(getContext());
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // getInappSettings supplies the seasonal product id; SUBS marks it as a subscription for
        // the billing flow.
        inAppSettings = dbHandler.getInappSettings();
        purchaseType = BillingClient.SkuType.SUBS;
        skuList.add(inAppSettings.getSeasonalOfferProductId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(purchaseType);

        mBillingClient = BillingClient.newBuilder(getContext()).setListener(this).build();
        // Starts the connection that launchBillingFlow uses later; both setup callbacks are empty.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        if (mBillingClient == null) {

        }
    }


    /**
     * Opens the Play purchase screen for the seasonal product over the host activity; the outcome
     * arrives in onPurchasesUpdated and the returned code is only logged.
     */
    public void onClick() {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku((String) skuList.get(0))
                .setType(purchaseType).build();
        int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
        Log.i("", "" + responseCode);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only the OK code is handled; cancelled and error results do nothing.
        switch (InAppErrorCodes.forValue(responseCode)) {
            case BILLING_RESPONSE_RESULT_OK:
                if (purchases != null) {
                    // Example: two OK updates that both carry order A send A once, since orderId
                    // becomes A after the first.
                    if (purchases.size() > 0 && !purchases.get(0).getOrderId().equalsIgnoreCase(orderId)) {
                        // Shown here and dismissed in onTaskComplete when the server answers.
                        loadingDialog.show();
                        apiPayment(purchases.get(0));
                        orderId = purchases.get(0).getOrderId();
                        Util.sendGoogleEventTracking(activity, "SeasonView", "Season_Payment_Done");
                    }
                }
                break;
        }
    }

    private void apiPayment(Purchase purchase) {
        SubscriptionEditorViewModel subscriptionEditorViewModel = subscriptionRequest(purchase);
        if (subscriptionEditorViewModel != null) {
            Call<ApiResponse<PaymentDetail>> call = ApiClient
                    .getClient(prefManager.getAccessToken())
                    .create(ApiInterface.class)
                    .createSubscriptionGoogle(subscriptionEditorViewModel);
            if (call != null) {
                UsersTask usersTask = new UsersTask(call, getContext(), this);
                usersTask.call();
            }
        }
    }

    /**
     * Copies the order id, SKU and token into the request; it never returns null.
     */
    private SubscriptionEditorViewModel subscriptionRequest(Purchase purchase) {
        SubscriptionEditorViewModel subscriptionEditorViewModel = null;
        String orderId = purchase.getOrderId();
        String subsProductId = purchase.getSku();
        String puchaseToken = purchase.getPurchaseToken();
        subscriptionEditorViewModel = new SubscriptionEditorViewModel();
        subscriptionEditorViewModel.setProductId(subsProductId);
        subscriptionEditorViewModel.setOrderId(orderId);
        subscriptionEditorViewModel.setToken(puchaseToken);
        return subscriptionEditorViewModel;
    }

    @Override
    public void onTaskComplete(Object output) {
        loadingDialog.dismiss();
        if (output == null)
            return;
        // Any non-null output is treated as a PaymentDetail.
        PaymentDetail paymentDetail = (PaymentDetail) output;
        insertInLocalDb(paymentDetail);
        // The host is notified before this dialog closes and detaches the WebView.
        purchaseCompleteListener.onPurchaseCompleted();
        dismiss();
    }

    private void insertInLocalDb(PaymentDetail paymentDetail) {
        // Maps PaymentDetail onto insertPaymentDetail's positional arguments with a constant 1,
        // booleans as 1 or 0 and getStartTime() in two positions.
        dbHandler.insertPaymentDetail(dbHandler.getLoggedParent(), paymentDetail.getId(), 1
                , paymentDetail.getOrderId(), paymentDetail.getProductId()
                , paymentDetail.getStartTime(), paymentDetail.getPurchaseState(), paymentDetail.getPurchaseToken(), paymentDetail.isAutoRenewing() ? 1 : 0, paymentDetail.getStartTime(), paymentDetail.getEndTime(), paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail.getRemainingTime());
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void BuyNow() {
            // Runs on the WebView's JavaScript thread rather than the main thread; it logs the
            // click and launches the same flow as onClick.
            Util.sendGoogleEventTracking(activity, "SeasonalView", "Buy_Now_Clicked");
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku((String) skuList.get(0))
                    .setType(purchaseType).build();
            int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
            Log.i("", "" + responseCode);
        }
    }
}
