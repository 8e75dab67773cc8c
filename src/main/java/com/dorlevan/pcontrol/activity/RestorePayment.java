/*
 * Restores a Google Play purchase the user already owns by reporting it to the app's server and
 * recording the result locally. Construction does all the work: it connects a BillingClient, asks
 * Play for owned in-app items first and subscriptions second, and sends the first purchase found
 * to createSubscriptionGoogle through UsersTask. The server's PaymentDetail comes back in
 * onTaskComplete, which stores it, switches Firebase topics for an active payment, and may close
 * the calling screen depending on fromWhichPaymentScreen. It is built with new rather than started
 * as an activity, so dialog, billing, request and screen calls all go through the Context passed
 * in.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.SubscriptionEditorViewModel;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.ui.LoadingDialog;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.List;

import retrofit2.Call;

public class RestorePayment extends FragmentActivity implements PurchasesUpdatedListener, AsyncCompleteListener {

    private static final String TAG = RestorePayment.class.getName();
    private PrefManager prefManager;
    private DBHandler dbHandler;
    private LoadingDialog loadingDialog;
    /**
     * Code of the calling screen; 2001 and 1001 are the values this class compares it against.
     */
    private int fromWhichPaymentScreen;
    Context context;

    /**
     * Starts the billing query at once, so creating an instance runs the whole restore; context
     * should be the screen that onTaskComplete may finish.
     */
    public RestorePayment(Context context, int fromWhichPaymentScreen) {
        this.context = context;
        prefManager = new PrefManager(context);
        dbHandler = AppController.getDBHandler();
        loadingDialog = new LoadingDialog(context);
        this.fromWhichPaymentScreen = fromWhichPaymentScreen;
        queryToGoogleForActivePurchase();
    }

    private void queryToGoogleForActivePurchase() {
        final BillingClient mBillingClient = BillingClient
                .newBuilder(context).setListener(this).build();
        // Shown here and again once setup returns; each exit path below, or onTaskComplete,
        // dismisses it.
        loadingDialog.show();
        mBillingClient
                .startConnection(new BillingClientStateListener() { // this is querying google for active purchase
                    @Override
                    public void onBillingSetupFinished(int response) {
                        Util.appendLog(TAG, "response: " + response);
                        // For screen code 2001 the restore only continues when isLoginAs() returns
                        // 1; otherwise the dialog closes and nothing is queried.
                        if (fromWhichPaymentScreen == 2001 && prefManager.isLoginAs() != 1) {
                            loadingDialog.dismiss();
                            return;
                        } else {
                            loadingDialog.show();
                        }
                        // 0 is the billing library's OK response; any other setup result falls
                        // through to dismissing the dialog.
                        if (response == 0) {
                            Purchase.PurchasesResult subResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                            Purchase.PurchasesResult inAppResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                            Log.i(TAG, "active purchase: " + subResult + "-----" + inAppResult);
                            List<Purchase> purchaseList = null;
                            // In-app purchases are checked before subscriptions and only the first
                            // item of a list is sent, so with one owned in-app item and one
                            // subscription only the in-app item reaches the server.
                            if (inAppResult != null && inAppResult.getPurchasesList() != null) {
                                purchaseList = inAppResult.getPurchasesList();
                                if (purchaseList.size() > 0) {
                                    apiPayment(purchaseList.get(0));
                                    Util.sendGoogleEventTracking(context, TAG, "InApp_Payment_Found_And_Hit_API");
                                    // Returning leaves the dialog up; onTaskComplete dismisses it
                                    // once the server answers.
                                    return;
                                }
                            }
                            if (subResult != null && subResult.getPurchasesList() != null) {
                                purchaseList = subResult.getPurchasesList();
                                if (purchaseList.size() > 0) {
                                    apiPayment(purchaseList.get(0));
                                    Util.sendGoogleEventTracking(context, TAG, "Subscription_Payment_Found_And_Hit_API");
                                    return;
                                }
                            }
                        }
                        // Reached when setup did not return 0 or neither list held a purchase.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A dropped connection only closes the dialog; no retry is made here.
                        loadingDialog.dismiss();
                    }
                });
    }

    private void apiPayment(Purchase purchase) {
        SubscriptionEditorViewModel subscriptionEditorViewModel = subscriptionRequest(purchase);
        if (subscriptionEditorViewModel != null) {
            // The client is built with the stored access token; the response arrives in
            // onTaskComplete through UsersTask.
            Call<ApiResponse<PaymentDetail>> call = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class).createSubscriptionGoogle(subscriptionEditorViewModel);
            if (call != null) {
                UsersTask usersTask = new UsersTask(call, context, this);
                usersTask.call();
            }
        }
    }

    /**
     * Copies the order id, SKU and purchase token into the request body; it never returns null, so
     * apiPayment's null check always passes.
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
        // The dialog closes first, so it also goes away on null or non-PaymentDetail output.
        loadingDialog.dismiss();
        if (output == null)
            return;
        if (output instanceof PaymentDetail) {
            PaymentDetail paymentDetail = (PaymentDetail) output;
            insertInLocalDb(paymentDetail); // putting the status of Local table Active or Disable
            // An active payment moves the device off the two trial topics and onto the paid-user
            // topic; an inactive one leaves topics as they are.
            if (paymentDetail.isActive()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("TRIALEXPIRED");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.Trial.name());
                FirebaseMessaging.getInstance().subscribeToTopic("PAID_USER");
            }

            // Code 2001 only closes a PaymentActivity, while 1001 closes a
            // PaymentAfterRegisterActivity and then opens VerifyEmailActivity; other pairings
            // leave the screen open.
            if (context instanceof PaymentActivity && fromWhichPaymentScreen == 2001) {
                ((PaymentActivity) context).finish();
            }

            if (context instanceof PaymentAfterRegisterActivity && fromWhichPaymentScreen == 1001) {
                ((PaymentAfterRegisterActivity) context).finish();
                Intent intent = new Intent(context, VerifyEmailActivity.class);
                context.startActivity(intent);
            }
        }
    }

    private void insertInLocalDb(PaymentDetail paymentDetail) {
        // Passes the logged parent id, a constant 1 and the server's PaymentDetail fields
        // positionally, with booleans turned into 1 or 0 and getStartTime() supplied in two
        // positions.
        dbHandler.insertPaymentDetail(dbHandler.getLoggedParent(), paymentDetail.getId(), 1
                , paymentDetail.getOrderId(), paymentDetail.getProductId()
                , paymentDetail.getStartTime(), paymentDetail.getPurchaseState(), paymentDetail.getPurchaseToken(),
                paymentDetail.isAutoRenewing() ? 1 : 0,
                paymentDetail.getStartTime(), paymentDetail.getEndTime(), paymentDetail.getKey(), paymentDetail.isActive() ? 1 : 0, paymentDetail.getRemainingTime());
    }

    /**
     * Left empty: this class only reads purchases Play already reports as owned.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

    }
}
