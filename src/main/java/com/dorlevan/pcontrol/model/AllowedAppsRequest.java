/*
 * Gson-mapped request holding the set of allowed app ids. The getter returns the same HashSet
 * object, so changes a caller makes to it change this request.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class AllowedAppsRequest {

    @SerializedName("allowedAppIds")
    @Expose
    private HashSet<Integer> allowedAppIds;

    public HashSet<Integer> getAllowedAppIds() {
        return allowedAppIds;
    }

    public void setAllowedAppIds(HashSet<Integer> allowedAppIds) {
        this.allowedAppIds = allowedAppIds;
    }
}
