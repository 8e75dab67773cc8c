package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An app entry of AppsViewModel: a reported app with the id the server gave it.
 */
public class AppsRequestResponse implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("packageId")
    private String packageId;

    public int getId() {
        return id;
    }

    public String getPackageId() {
        return packageId;
    }
}
