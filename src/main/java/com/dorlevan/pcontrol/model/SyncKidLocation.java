/*
 * Notification subtype carrying one location fix: lats and lngs as strings, locationTime as a long
 * and accuracy as an int. Gson maps each field under the JSON key of the same name.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncKidLocation extends Notification {
    /**
     * The coordinates are held as strings and nothing here parses them. A missing key leaves the
     * field null, while a missing locationTime or accuracy reads as 0.
     */
    @SerializedName("lats")
    @Expose
    private String lats;

    @SerializedName("lngs")
    @Expose
    private String lngs;

    @SerializedName("locationTime")
    @Expose
    private long locationTime;

    @SerializedName("accuracy")
    @Expose
    private int accuracy;

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public String getLats() {
        return lats;
    }

    public void setLats(String lats) {
        this.lats = lats;
    }

    public String getLngs() {
        return lngs;
    }

    public void setLngs(String lngs) {
        this.lngs = lngs;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }
}
