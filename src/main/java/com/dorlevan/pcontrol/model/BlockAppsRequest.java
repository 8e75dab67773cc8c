/*
 * Gson body holding a set of app ids under blockedAppIds. The HashSet drops duplicate ids and
 * keeps no order.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class BlockAppsRequest {

    @Expose
    @SerializedName("blockedAppIds")
    private HashSet<Integer> blockedAppIds;

    public HashSet<Integer> getBlockedAppIds() {
        return blockedAppIds;
    }

    public void setBlockedAppIds(HashSet<Integer> blockedAppIds) {
        this.blockedAppIds = blockedAppIds;
    }


}
