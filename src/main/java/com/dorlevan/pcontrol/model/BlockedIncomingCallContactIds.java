/*
 * Gson model mapping integer keys to sets of contact ids under blockedIncomingCallContactIds. Each
 * HashSet drops duplicates, and Gson converts the string keys to Integer when reading.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;

public class BlockedIncomingCallContactIds {


    @Expose
    @SerializedName("blockedIncomingCallContactIds")
    private HashMap<Integer, HashSet<Integer>> blockedIncomingCallContactIds;

    public HashMap<Integer, HashSet<Integer>> getBlockedIncomingCallContactIds() {
        return blockedIncomingCallContactIds;
    }

    public void setBlockedIncomingCallContactIds(HashMap<Integer, HashSet<Integer>> ids) {
        this.blockedIncomingCallContactIds = ids;
    }


}
