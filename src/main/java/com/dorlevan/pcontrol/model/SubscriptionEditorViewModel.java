package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the call that reports a Google Play purchase to the server.
 */
public class SubscriptionEditorViewModel implements Serializable {
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("token")
    @Expose
    private String token;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
