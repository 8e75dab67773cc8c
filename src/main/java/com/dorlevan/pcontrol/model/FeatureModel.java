/*
 * One feature entry: id, display name, two drawable resource ids and an enabled flag, all mapped
 * for Gson, plus a settingTimestamp that has no Gson annotations. Instances are either built empty
 * and filled through setters, as FeaturesTask does, or built with the four-argument constructor.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureModel {
    @Expose
    @SerializedName("featureId")
    private int featureId;

    @Expose
    @SerializedName("featureName")
    private String featureName;

    @Expose
    @SerializedName("featureResId")
    private int featureResId;

    @Expose
    @SerializedName("featureResChildId")
    private int featureResChildId;

    @Expose
    @SerializedName("isEnabled")
    private boolean isEnabled;

    private long settingTimestamp;

    public long getSettingTimestamp() {
        return settingTimestamp;
    }

    public void setSettingTimestamp(long settingTimestamp) {
        this.settingTimestamp = settingTimestamp;
    }

    public FeatureModel() {

    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setFeatureResId(int featureResId) {
        this.featureResId = featureResId;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    /**
     * Arguments come in the order name, resource id, enabled, id, which differs from the field
     * order. featureResChildId and settingTimestamp are left at 0.
     */
    public FeatureModel(String featureName, int featureResId, boolean isEnabled, int featureId) {
        this.featureId = featureId;
        this.featureName = featureName;
        this.featureResId = featureResId;
        this.isEnabled = isEnabled;
    }

    public int getFeatureId() {
        return featureId;
    }

    public int getFeatureResId() {
        return featureResId;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public String getFeatureName() {
        return featureName;
    }

    public int getFeatureResChildId() {
        return featureResChildId;
    }

    public void setFeatureResChildId(int featureResChildId) {
        this.featureResChildId = featureResChildId;
    }
}
