/*
 * Notification subtype that assigns a category name to an app id. Both fields are exposed under
 * their own names, and the final accessors do no checks.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppCategoryNotification extends Notification {
    @SerializedName("appId")
    @Expose
    private int appId;
    @SerializedName("category")
    @Expose
    private String category;

    public final int getAppId() {
        return this.appId;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }
}
