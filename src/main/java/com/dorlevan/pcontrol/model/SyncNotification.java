/*
 * Notification subtype carrying sync data: three long arrays named for app time-limit groups, the
 * time scheduler and the sync structure, plus currentMis and appVersion. Gson maps each field
 * under the JSON key of the same name.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncNotification extends Notification {
    /**
     * Each array is filled from a JSON array of numbers, and an absent key leaves it null. The
     * getters return the arrays themselves, so writing to an element changes this object.
     */
    @SerializedName("appTimeLimitGroupStructure")
    @Expose
    private long[] appTimeLimitGroupStructure;

    @SerializedName("timeSchedulerStructure")
    @Expose
    private long[] timeSchedulerStructure;

    @SerializedName("syncStructure")
    @Expose
    private long[] syncStructure;

    /**
     * currentMis and appVersion read as 0 when the JSON omits them. They use the same JSON keys as
     * SyncNotificationLocationRelated.
     */
    @SerializedName("currentMis")
    @Expose
    private long currentMis;

    @SerializedName("appVersion")
    @Expose
    private int appVersion;

    public long[] getAppTimeLimitGroupStructure() {
        return appTimeLimitGroupStructure;
    }

    public void setAppTimeLimitGroupStructure(long[] appTimeLimitGroupStructure) {
        this.appTimeLimitGroupStructure = appTimeLimitGroupStructure;
    }

    public long[] getTimeSchedulerStructure() {
        return timeSchedulerStructure;
    }

    public void setTimeSchedulerStructure(long[] timeSchedulerStructure) {
        this.timeSchedulerStructure = timeSchedulerStructure;
    }

    public long[] getSyncStructure() {
        return syncStructure;
    }

    public void setSyncStructure(long[] syncStructure) {
        this.syncStructure = syncStructure;
    }

    public long getCurrentMis() {
        return currentMis;
    }

    public void setCurrentMis(long currentMis) {
        this.currentMis = currentMis;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
