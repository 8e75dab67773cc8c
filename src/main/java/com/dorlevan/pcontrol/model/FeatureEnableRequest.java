package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the call that switches one feature of a kid on or off.
 */
public class FeatureEnableRequest implements Serializable {
    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    public FeatureEnableRequest(boolean enabled) {
        this.enabled = enabled;
    }
}
