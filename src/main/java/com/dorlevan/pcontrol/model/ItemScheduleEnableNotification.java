/*
 * Notification message carrying a schedule id and an enable flag on top of the inherited item type
 * and base fields, which Gson serializes together.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemScheduleEnableNotification extends ItemSchedulesNotification implements Serializable {
    @SerializedName("scheduleId")
    @Expose
    private int scheduleId;
    /**
     * Primitive, so a JSON message without "enable" leaves it false.
     */
    @SerializedName("enable")
    @Expose
    private boolean enable;

    public final int getScheduleId() {
        return scheduleId;
    }

    public final void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public final boolean getEnable() {
        return enable;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }
}
