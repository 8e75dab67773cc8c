// Stand-in for com.android.billingclient.api.Purchase (Play Billing 1.x): a purchase read from
// its JSON (orderId, productId, purchaseTime, purchaseToken, autoRenewing), as the real class does.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public boolean isAutoRenewing() {
        return parsedJson.optBoolean("autoRenewing");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        @Override
        public String toString() {
            return "PurchasesResult(" + responseCode + ", " + purchasesList + ")";
        }
    }
}
