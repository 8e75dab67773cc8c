package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A feature of the kid's dashboard and whether the parent enabled it.
 */
public class ResultFeature implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    public int getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
