/*
 * Gson-mapped snapshot of a device's permission state: a gps int, restart and service start/stop
 * timestamps as longs, and a Permissions object. Primitive fields become 0 when their keys are
 * absent, and permissions stays null.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevicePermissionViewModel implements Serializable {

    @SerializedName("gps")
    @Expose
    private int gps;
    @SerializedName("restartTimestamp")
    @Expose
    private long restartTimestamp;
    /**
     * The Java field names differ from the JSON keys: serviceStartTime maps to
     * serviceStartTimestamp, and serviceEndTime below maps to serviceStopTimestamp.
     */
    @SerializedName("serviceStartTimestamp")
    @Expose
    private long serviceStartTime;

    @SerializedName("serviceStopTimestamp")
    @Expose
    private long serviceEndTime;


    /**
     * This class is Serializable and the field is not transient, so Java serialization also needs
     * Permissions to be Serializable.
     */
    @SerializedName("permissions")
    @Expose
    private Permissions permissions;

    public long getServiceEndTime() {
        return serviceEndTime;
    }

    public long getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceEndTime(long serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public int getGps() {
        return gps;
    }

    public long getRestartTimestamp() {
        return restartTimestamp;
    }

    public void setRestartTimestamp(long restartTimestamp) {
        this.restartTimestamp = restartTimestamp;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }
}
