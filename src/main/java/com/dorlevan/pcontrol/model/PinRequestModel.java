package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the create-PIN call.
 */
public class PinRequestModel implements Serializable {
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("confirmPin")
    @Expose
    private String confirmPin;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setConfirmPin(String confirmPin) {
        this.confirmPin = confirmPin;
    }
}
