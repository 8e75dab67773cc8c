/*
 * RequestNotification subtype carrying a list of app ids under appIds. The list stays null until
 * it is set or read from JSON.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AppsRequestNotification extends RequestNotification implements Serializable {

    @Expose
    @SerializedName("appIds")
    private ArrayList<Integer> appIds;

    public final ArrayList<Integer> getAppIds() {
        return this.appIds;
    }

    public final void setAppIds(ArrayList<Integer> appIds) {
        this.appIds = appIds;
    }
}
