package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Centre of a kid's geofence. The coordinates are kept as text as the database stores them;
 * each may be null when no centre is set.
 */
public class CenterLocation implements Serializable {
    @SerializedName("centerAdd")
    @Expose
    private String centerAdd;
    @SerializedName("centerLat")
    @Expose
    private String centerLat;
    @SerializedName("centerLong")
    @Expose
    private String centerLong;

    public String getCenterAdd() {
        return centerAdd;
    }

    public void setCenterAdd(String centerAdd) {
        this.centerAdd = centerAdd;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    public String getCenterLong() {
        return centerLong;
    }

    public void setCenterLong(String centerLong) {
        this.centerLong = centerLong;
    }
}
