/*
 * Gson reads a token string, a device id and an app version into this Serializable holder.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimaryDeviceToken implements Serializable {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("deviceId")
    @Expose
    private int deviceId;
    @SerializedName("appVersion")
    @Expose
    private int appVersion;

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
    public int getAppVersion() {
        return appVersion;
    }

    /**
     * The int field is boxed on return, so this never returns null, and a JSON object without
     * deviceId reads as 0.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
