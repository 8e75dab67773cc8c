/*
 * Notification subtype that names a feature by the integer featureId, plus a currentMis long that
 * has no JSON key of its own.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureChangeNotification extends Notification implements Serializable{
    @SerializedName("featureId")
    @Expose
    private int featureId;

    private long currentMis;

    public long getCurrentMis() {
        return currentMis;
    }

    public void setCurrentMis(long currentMis) {
        this.currentMis = currentMis;
    }

    public final int getFeatureId() {
        return featureId;
    }

    public final void setFeatureId(int featureId) {
        this.featureId = featureId;
    }
}
