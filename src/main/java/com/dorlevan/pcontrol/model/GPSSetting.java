/*
 * Gson-mapped GPS settings: a CenterLocation plus integer speedLimit and radius values. The two
 * ints read as 0 when their keys are absent, and centerLocation stays null.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GPSSetting {
    @SerializedName("centerLocation")
    @Expose
    private CenterLocation centerLocation;
    @SerializedName("speedLimit")
    @Expose
    private int speedLimit;
    @SerializedName("radius")
    @Expose
    private int radius;

    public CenterLocation getCenterLocation() {
        return centerLocation;
    }

    public void setCenterLocation(CenterLocation centerLocation) {
        this.centerLocation = centerLocation;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
