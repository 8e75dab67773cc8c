package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A parent account as the kid's phone reads it: id, phone number and the parent's devices.
 */
public class Parent implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("deviceTokens")
    @Expose
    private List<DeviceToken> deviceTokens;

    public int getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<DeviceToken> getDeviceTokens() {
        return deviceTokens;
    }
}
