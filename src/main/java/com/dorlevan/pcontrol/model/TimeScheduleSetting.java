package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kid's time schedules, one list per category.
 */
public class TimeScheduleSetting implements Serializable {
    @SerializedName("items")
    @Expose
    private Items items;

    public Items getItems() {
        return items;
    }
}
