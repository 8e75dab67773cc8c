/*
 * Gson body pairing a list of AppEntry objects with a platform code under apps and platform. When
 * Gson honors @Expose, only each entry's id, icon, packageId and name are written.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppsRequest implements Serializable {

    @Expose
    @SerializedName("apps")
    private List<AppEntry> apps = null;

    @Expose
    @SerializedName("platform")
    private Integer platform;


    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }


    public List<AppEntry> getApps() {
        return apps;
    }

    public void setApps(List<AppEntry> apps) {
        this.apps = apps;
    }


}
