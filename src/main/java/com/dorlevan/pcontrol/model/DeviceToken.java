/*
 * Gson payload pairing a device id with a token string and an app version.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceToken implements Serializable {

    @SerializedName("appVersion")
    @Expose
    private int appVersion;


    /**
     * Boxed Integer, so an absent or never-set id stays null rather than 0, and unboxing it into
     * an int would throw.
     */
    @SerializedName("deviceId")
    @Expose
    private Integer deviceId;


    @SerializedName("token")
    @Expose
    private String token;

    public Integer getDeviceId() {
        return deviceId;
    }


    /**
     * Returns this so it can be chained with setToken. setAppVersion returns void, so it has to
     * come last or stand alone.
     */
    public DeviceToken setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getToken() {
        return token;
    }

    public DeviceToken setToken(String token) {
        this.token = token;
        return this;
    }
}
