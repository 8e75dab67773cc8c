package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kid's location settings: geofence centre (text coordinates), radius and speed limit.
 */
public class RequestGPS implements Serializable {
    @SerializedName("centerLatitude")
    @Expose
    private String centerLatitude;
    @SerializedName("centerLongitude")
    @Expose
    private String centerLongitude;
    @SerializedName("radius")
    @Expose
    private double radius;
    @SerializedName("speedLimit")
    @Expose
    private double speedLimit;

    public String getCenterLatitude() {
        return centerLatitude;
    }

    public String getCenterLongitude() {
        return centerLongitude;
    }

    public double getRadius() {
        return radius;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }
}
