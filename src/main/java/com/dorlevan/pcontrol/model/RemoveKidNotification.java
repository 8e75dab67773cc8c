/*
 * Gson fills this from JSON with the id and token of a device to remove, plus an int from value.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveKidNotification {
    @SerializedName("deviceId")
    @Expose
    private int deviceId;

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    /**
     * Like the other primitive fields, from is 0 when the JSON omits it, so callers cannot tell a
     * missing value from 0.
     */
    @SerializedName("from")
    @Expose
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public final int getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceToken() {
        return this.deviceToken;
    }

    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
