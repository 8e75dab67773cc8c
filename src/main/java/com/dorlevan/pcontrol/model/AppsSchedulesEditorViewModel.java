/*
 * Gson model pairing a list of TimeRequest schedules with a list of app ids, keyed schedules and
 * appIds. The getters return the stored lists, so changes through them alter this object, and both
 * lists stay null until set.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AppsSchedulesEditorViewModel implements Serializable {

    @Expose
    @SerializedName("schedules")
    private ArrayList<TimeRequest> schedules;


    public final ArrayList<TimeRequest> getSchedules() {
        return this.schedules;
    }

    public final void setSchedules(ArrayList<TimeRequest> schedules) {
        this.schedules = schedules;
    }

    @Expose
    @SerializedName("appIds")
    private ArrayList<Integer> appIds;

    public final ArrayList<Integer> getAppIds() {
        return this.appIds;
    }

    public final void setAppIds(ArrayList<Integer> appIds) {
        this.appIds = appIds;
    }
}
