package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An alert pushed to the parent, with plain (decrypted) coordinates; built from
 * AlertNotificationNew by its Map methods.
 */
public class AlertNotification extends Notification implements Serializable {
    @SerializedName("alertId")
    @Expose
    private long alertId;
    @SerializedName("alertType")
    @Expose
    private int alertType;
    @SerializedName("speed")
    @Expose
    private double speed;
    @SerializedName("timestamp")
    @Expose
    private long timestamp;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("deviceTime")
    @Expose
    private String deviceTime;

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }
}
