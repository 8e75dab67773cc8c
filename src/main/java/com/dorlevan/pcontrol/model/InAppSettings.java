/*
 * Gson-mapped seasonal offer settings: a discount int, banner image URL, offer URL, product id and
 * an active flag. The JSON uses snake_case keys, which the @SerializedName annotations map onto
 * camelCase fields.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InAppSettings {
    @SerializedName("seasonal_offer_discount")
    @Expose
    private int seasonalOfferDiscount;

    /**
     * The key seasonal_offer_banner_img_url fills seasonalOfferBannerUrl, whose name drops the img
     * part.
     */
    @SerializedName("seasonal_offer_banner_img_url")
    @Expose
    private String seasonalOfferBannerUrl;
    @SerializedName("seasonal_offer_url")
    @Expose
    private String seasonalOfferUrl;
    @SerializedName("seasonal_offer_product_id")
    @Expose
    private String seasonalOfferProductId;

    /**
     * Primitive, so an absent key reads as false, just as seasonalOfferDiscount reads as 0; the
     * string fields stay null.
     */
    @SerializedName("active")
    @Expose
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSeasonalOfferDiscount() {
        return seasonalOfferDiscount;
    }

    public void setSeasonalOfferDiscount(int seasonalOfferDiscount) {
        this.seasonalOfferDiscount = seasonalOfferDiscount;
    }

    public String getSeasonalOfferUrl() {
        return seasonalOfferUrl;
    }

    public void setSeasonalOfferUrl(String seasonalOfferUrl) {
        this.seasonalOfferUrl = seasonalOfferUrl;
    }

    public String getSeasonalOfferProductId() {
        return seasonalOfferProductId;
    }

    public void setSeasonalOfferProductId(String seasonalOfferProductId) {
        this.seasonalOfferProductId = seasonalOfferProductId;
    }

    public String getSeasonalOfferBannerUrl() {
        return seasonalOfferBannerUrl;
    }

    public void setSeasonalOfferBannerUrl(String seasonalOfferBannerUrl) {
        this.seasonalOfferBannerUrl = seasonalOfferBannerUrl;
    }
}
