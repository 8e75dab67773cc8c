/*
 * Adds a schedule id and an enable flag to AppSchedulesNotification, serialized under scheduleId
 * and enable. The inherited device and app ids travel in the same notification.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppScheduleEnableNotification extends AppSchedulesNotification {

    @Expose
    @SerializedName("scheduleId")
    private int scheduleId;

    public final int getScheduleId() {
        return this.scheduleId;
    }

    public final void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Expose
    @SerializedName("enable")
    private boolean enable;

    public final boolean getEnable() {
        return this.enable;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }
}
