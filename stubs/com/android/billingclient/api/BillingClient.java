// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 1.x),
// which Maven Central does not serve. It answers as a Play account that has paid for nothing:
// queryPurchases finds no purchase and a purchase flow ends USER_CANCELED, unless a test recorded
// a purchase or SKU details through BillingStandIn. Callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return broadcast(BillingResponse.SERVICE_DISCONNECTED, null);
        if (params == null || params.getSku() == null) return broadcast(BillingResponse.DEVELOPER_ERROR, null);
        Purchase bought;
        synchronized (BillingStandIn.class) {
            BillingStandIn.Record record = BillingStandIn.takeForFlow(params.getSku());
            if (record == null) {
                // The flow opens and the user leaves it without paying.
                broadcast(BillingResponse.USER_CANCELED, null);
                return BillingResponse.OK;
            }
            if (record.delivered) return broadcast(BillingResponse.ITEM_ALREADY_OWNED, null);
            record.delivered = true;
            bought = record.purchase;
        }
        broadcast(BillingResponse.OK, Collections.singletonList(bought));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, BillingStandIn.purchases(skuType));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = BillingStandIn.skuDetails(sku, params.getSkuType());
                if (details != null) found.add(details);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    private int broadcast(final int responseCode, final List<Purchase> purchases) {
        mainHandler.post(() -> listener.onPurchasesUpdated(responseCode, purchases));
        return responseCode;
    }
}
