/*
 * Gson model holding two lists of contact ids read from the JSON keys "1" and "2". Each list stays
 * null when its key is absent, and each getter returns the stored list.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedIncomingSmsContactIds {
    @Expose
    @SerializedName("1")
    private List<Integer> _1 = null;
    @Expose
    @SerializedName("2")
    private List<Integer> _2 = null;

    public List<Integer> get1() {
        return _1;
    }

    public void set1(List<Integer> _1) {
        this._1 = _1;
    }

    public List<Integer> get2() {
        return _2;
    }

    public void set2(List<Integer> _2) {
        this._2 = _2;
    }
}
