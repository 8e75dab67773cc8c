/*
 * Gson reads a permission code and the time window it applies to into these three fields.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Permissions implements Serializable{
    @SerializedName("permission")
    @Expose
    private int permission;
    /**
     * The JSON keys are startTimestamp and stopTimestamp, but the Java fields are startTime and
     * endTime. Renaming the fields is harmless, but changing the SerializedName values changes
     * which JSON keys are read.
     */
    @SerializedName("startTimestamp")
    @Expose
    private long startTime;
    @SerializedName("stopTimestamp")
    @Expose
    private long endTime;

    public int getPermission() {
        return permission;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
