/*
 * Notification subtype carrying a device id and an app id under the JSON keys deviceId and appId.
 * Both ints stay 0 until set or read from JSON.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppsNotification extends Notification implements Serializable {

    @Expose
    @SerializedName("deviceId")
    private int deviceId;

    public final int getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Expose
    @SerializedName("appId")
    private int appId;

    public final int getAppId() {
        return this.appId;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }
}
