/*
 * Notification subtype carrying a device id and its token string under the keys deviceId and
 * token. The accessors are final, so subclasses cannot override them, and deviceId reads as 0 when
 * its key is absent.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenChangeNotification extends Notification {

    @SerializedName("deviceId")
    @Expose
    private int deviceId;
    public final int getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(int value) {
        deviceId = value;
    }


    @SerializedName("token")
    @Expose
    private String token;
    public final String getToken() {
        return token;
    }

    public final void setToken(String value) {
        token = value;
    }



}
