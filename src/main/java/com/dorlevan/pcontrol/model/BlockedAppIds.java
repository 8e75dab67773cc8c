/*
 * Gson model mapping integer keys to lists of app ids under appIds. JSON object keys are strings,
 * and Gson converts them to Integer when reading.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockedAppIds {


    @Expose
    @SerializedName("appIds")
    private HashMap<Integer, ArrayList<Integer>> appIds = null;

    public HashMap<Integer, ArrayList<Integer>> getAppIds() {
        return appIds;
    }

    public void setAppIds(HashMap<Integer, ArrayList<Integer>> appIds) {
        this.appIds = appIds;
    }


}
