/*
 * Gson maps a reports request payload into these fields: group id, day, minutes, a list of blocked
 * app ids, an access item type, and a nested ReportsRequestSchedule.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportsRequestData {
    /**
     * The numbers use boxed types, so any key missing from the JSON leaves its field null rather
     * than 0. Callers that unbox a value must null-check it first.
     */
    @SerializedName("accessItemType")
    @Expose
    private Double accessItemType;
    /**
     * The ids are stored as Double, so JSON 12 reads as 12.0. Compare them numerically, because
     * string comparison would see "12.0" rather than "12".
     */
    @SerializedName("blockedAppIds")
    @Expose
    private ArrayList<Double> blockedAppIds;
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("groupId")
    @Expose
    private Integer groupId;
    @SerializedName("minutes")
    @Expose
    private Integer minutes;
    @SerializedName("schedule")
    @Expose
    private ReportsRequestSchedule schedule;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    /**
     * The list held here is returned, not a copy, so changes made through it show up in this
     * object.
     */
    public ArrayList<Double> getBlockedAppIds() {
        return blockedAppIds;
    }

    public void setBlockedAppIds(ArrayList<Double> blockedAppIds) {
        this.blockedAppIds = blockedAppIds;
    }

    public Double getAccessItemType() {
        return accessItemType;
    }

    public void setAccessItemType(Double accessItemType) {
        this.accessItemType = accessItemType;
    }

    public ReportsRequestSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(ReportsRequestSchedule schedule) {
        this.schedule = schedule;
    }
}
