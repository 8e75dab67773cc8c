package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the external (Google or Facebook) sign-up: the provider's token and user id,
 * the new account's profile and this device.
 */
public class ExternalUserEditorViewModel implements Serializable {
    @SerializedName("profile")
    @Expose
    private Profile profile;
    @SerializedName("device")
    @Expose
    private int device;
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("externalAccessToken")
    @Expose
    private String externalAccessToken;
    @SerializedName("externalUserId")
    @Expose
    private String externalUserId;
    @SerializedName("username")
    @Expose
    private String username;

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExternalAccessToken(String externalAccessToken) {
        this.externalAccessToken = externalAccessToken;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
