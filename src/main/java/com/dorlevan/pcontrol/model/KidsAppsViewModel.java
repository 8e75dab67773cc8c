/*
 * Holds an app list plus a two-level integer map under the key kids, both filled by Gson.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class KidsAppsViewModel implements Serializable {
    @SerializedName("apps")
    @Expose
    private ArrayList<AppEntryResponse> apps;
    /**
     * Gson turns the string keys of both JSON object levels into Integer, so each key must be
     * numeric: {"5":{"2":[7,9]}} gives getKids().get(5).get(2) equal to [7, 9].
     */
    @SerializedName("kids")
    @Expose
    private HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> kids;

    public final ArrayList<AppEntryResponse> getApps() {
        return apps;
    }

    public final void setApps(ArrayList<AppEntryResponse> apps) {
        this.apps = apps;
    }

    public final HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getKids() {
        return kids;
    }

    public final void setKids(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> kids) {
        this.kids = kids;
    }
}
