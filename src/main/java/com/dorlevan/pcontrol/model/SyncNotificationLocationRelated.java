/*
 * Notification subtype holding only a currentMis long and an appVersion int. These are the same
 * two keys that SyncNotification carries alongside its arrays, and each reads as 0 when absent.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncNotificationLocationRelated extends Notification {
    @SerializedName("currentMis")
    @Expose
    private long currentMis;

    @SerializedName("appVersion")
    @Expose
    private int appVersion;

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
