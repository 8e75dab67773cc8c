/*
 * Notification subtype carrying the id and integer type of an alert being answered. The accessors
 * store and return the values as given.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertResponseNotification extends Notification {
    @SerializedName("alertId")
    @Expose
    private long alertId;
    @SerializedName("alertType")
    @Expose
    private int alertType;


    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public final long getAlertId() {
        return this.alertId;
    }

    public final void setAlertId(long alertId) {
        this.alertId = alertId;
    }
}
