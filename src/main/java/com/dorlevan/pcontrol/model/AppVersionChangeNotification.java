/*
 * Notification subtype carrying a device id and an app version number under deviceId and
 * appVersion. Unlike several sibling notification classes, its accessors are not final.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionChangeNotification extends Notification {

    @Expose
    @SerializedName("deviceId")
    private int deviceId;

    @Expose
    @SerializedName("appVersion")
    private int appVersion;

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
