/*
 * Extends the feature change notification with an enable flag under the key enable, which reads as
 * false when the key is absent. featureId and currentMis come from the parent.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureEnableNotification extends FeatureChangeNotification implements Serializable {
    @SerializedName("enable")
    @Expose
    private boolean enable;

    public final boolean getEnable() {
        return enable;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }
}
