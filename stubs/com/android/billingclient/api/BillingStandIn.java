// Test-only side of the Play Billing stand-in (no such class exists in the real library). The
// stand-in BillingClient answers "unpaid" until a TEST calls recordPurchase here: that stands for
// the user paying in Play's own purchase screen. The next launchBillingFlow for that SKU then
// delivers the Purchase (OK) to the app's PurchasesUpdatedListener, later flows for it answer
// ITEM_ALREADY_OWNED, and queryPurchases of its type lists it. registerSkuDetails gives
// querySkuDetailsAsync a store listing for a SKU (otherwise it answers an empty list).
// The app's main code never calls this class.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStandIn {

    static final class Record {
        final String skuType;
        final Purchase purchase;
        boolean delivered;

        Record(String skuType, Purchase purchase) {
            this.skuType = skuType;
            this.purchase = purchase;
        }
    }

    private static final Map<String, Record> purchases = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private static int orderCount;

    private BillingStandIn() {
    }

    /** Records that the Play account bought {@code sku} ({@link BillingClient.SkuType}); returns the purchase. */
    public static synchronized Purchase recordPurchase(String sku, String skuType) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", ++orderCount));
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("autoRenewing", BillingClient.SkuType.SUBS.equals(skuType));
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.put(sku, new Record(skuType, purchase));
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives {@code sku} a store listing, e.g. ("month_sku", SUBS, "$4.99", 4990000, "USD"). */
    public static synchronized SkuDetails registerSkuDetails(String sku, String skuType, String price,
                                                             long priceAmountMicros, String priceCurrencyCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("price", price);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("price_currency_code", priceCurrencyCode);
            SkuDetails details = new SkuDetails(json.toString());
            skuDetails.put(sku, details);
            return details;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets every recorded purchase and SKU listing. */
    public static synchronized void reset() {
        purchases.clear();
        skuDetails.clear();
    }

    static synchronized Record takeForFlow(String sku) {
        return purchases.get(sku);
    }

    static synchronized List<Purchase> purchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Record record : purchases.values()) {
            if (record.skuType != null && record.skuType.equals(skuType)) list.add(record.purchase);
        }
        return list;
    }

    static synchronized SkuDetails skuDetails(String sku, String skuType) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null || (skuType != null && !skuType.equals(details.getType()))) return null;
        return details;
    }
}
