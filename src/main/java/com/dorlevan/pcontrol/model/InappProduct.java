package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An in-app subscription product. The JSON keys are those of the products file
 * (Constant.NODE_*), with an optional seasonal offer and discounted variant.
 */
public class InappProduct implements Serializable {
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("key")
    @Expose
    private int key;
    @SerializedName("subscriptionPeriod")
    @Expose
    private String subscriptionPeriod;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("discount")
    @Expose
    private int disc;
    @SerializedName("active")
    @Expose
    private boolean active;
    @SerializedName("seasonal_offer")
    @Expose
    private SeasonalProduct seasonalProduct;
    @SerializedName("discounted_offer")
    @Expose
    private DiscountedProduct discountedProduct;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisc() {
        return disc;
    }

    public void setDisc(int disc) {
        this.disc = disc;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public SeasonalProduct getSeasonalProduct() {
        return seasonalProduct;
    }

    public void setSeasonalProduct(SeasonalProduct seasonalProduct) {
        this.seasonalProduct = seasonalProduct;
    }

    public DiscountedProduct getDiscountedProduct() {
        return discountedProduct;
    }
}
