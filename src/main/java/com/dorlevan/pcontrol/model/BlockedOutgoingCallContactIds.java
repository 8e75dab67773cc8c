/*
 * Gson model mapping integer keys to sets of contact ids. Each HashSet drops duplicate ids and
 * keeps no order, and Gson converts the string keys from JSON to Integer when reading.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;

public class BlockedOutgoingCallContactIds {


    @Expose
    @SerializedName("blockedIncomingCallContactIds")
    private HashMap<Integer, HashSet<Integer>> blockedOutgoingCallContactIds;

    public HashMap<Integer, HashSet<Integer>> getBlockedOutgoingCallContactIds() {
        return blockedOutgoingCallContactIds;
    }

    public void setBlockedOutgoingCallContactIds(HashMap<Integer, HashSet<Integer>> ids) {
        this.blockedOutgoingCallContactIds = ids;
    }


}
