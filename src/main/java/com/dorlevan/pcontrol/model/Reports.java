package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of a kid's report: an SOS, geofence or speed alert (position, address, speed) or a
 * feature request (feature id, response, request data). Numbers arrive as JSON numbers read as double.
 */
public class Reports implements Serializable {
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("alertType")
    @Expose
    private double alertType;
    @SerializedName("speed")
    @Expose
    private double speed;
    @SerializedName("featureId")
    @Expose
    private double featureId;
    @SerializedName("response")
    @Expose
    private Double response;
    @SerializedName("data")
    @Expose
    private ReportsRequestData data;
    @SerializedName("createTimestamp")
    @Expose
    private long createTimestamp;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getAlertType() {
        return alertType;
    }

    public double getSpeed() {
        return speed;
    }

    public double getFeatureId() {
        return featureId;
    }

    public Double getResponse() {
        return response;
    }

    public ReportsRequestData getData() {
        return data;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }
}
