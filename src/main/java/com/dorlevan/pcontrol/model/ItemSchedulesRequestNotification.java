/*
 * Request notification that carries an integer item type and one TimeRequest schedule, mapped by
 * Gson under the keys itemType and schedule.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemSchedulesRequestNotification extends RequestNotification implements Serializable {
    @SerializedName("itemType")
    @Expose
    private int itemType;
    /**
     * Stays null when the JSON has no schedule key, so callers must check before use.
     */
    @SerializedName("schedule")
    @Expose
    private TimeRequest schedule;

    public final int getItemType() {
        return itemType;
    }

    public final void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public final TimeRequest getSchedule() {
        return schedule;
    }

    public final void setSchedule(TimeRequest schedule) {
        this.schedule = schedule;
    }
}
