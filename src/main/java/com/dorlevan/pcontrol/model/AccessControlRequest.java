/*
 * Gson-mapped request body pairing an integer access item type with a TimeRequest schedule. Both
 * fields are exposed, and the accessors read and write them with no checks.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessControlRequest {
    @SerializedName("accessItemType")
    @Expose
    private int accessItemType;

    /**
     * The underscored field name is never seen in JSON, because Gson reads and writes this field
     * under the key "schedule".
     */
    @SerializedName("schedule")
    @Expose
    private TimeRequest _Schedule;

    public final int getAccessItemType() {
        return this.accessItemType;
    }

    public final void setAccessItemType(int accessItemType) {
        this.accessItemType = accessItemType;
    }

    public final TimeRequest getSchedule() {
        return this._Schedule;
    }

    public final void setSchedule(TimeRequest schedule) {
        this._Schedule = schedule;
    }
}
