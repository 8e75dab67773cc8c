package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An alert of a kid that the parent has not resolved yet (panic, speed, geofence). The
 * coordinates are encrypted.
 */
public class UnresolvedAlert implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("alertType")
    @Expose
    private int alertType;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("createTimestamp")
    @Expose
    private long createTimestamp;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getAlertType() {
        return alertType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }
}
