/*
 * Notification subtype carrying a device id, an app version and a device token string under
 * deviceId, appVersion and deviceToken. The two ints default to 0, while the token stays null when
 * absent.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignDeviceNotification extends Notification {
    @Expose
    @SerializedName("deviceId")
    private int deviceId;

    public final int getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Its accessors, unlike those of deviceId and deviceToken, are not final.
     */
    @Expose
    @SerializedName("appVersion")
    private int appVersion;


    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }


    public final String getDeviceToken() {
        return this.deviceToken;
    }

    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
