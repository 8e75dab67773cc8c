package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One device permission of the kid's phone and the times it was switched on and off.
 */
public class Permission implements Serializable {
    @SerializedName("permission")
    @Expose
    private int permission;
    @SerializedName("startTimestamp")
    @Expose
    private long startTimestamp;
    @SerializedName("stopTimestamp")
    @Expose
    private long stopTimestamp;

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }
}
