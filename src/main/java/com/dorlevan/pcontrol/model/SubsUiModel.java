/*
 * Describes one feature entry for display: a featureId, a title, a full and a short description,
 * and two int image values. Each setter returns this, so an entry can be built as new
 * SubsUiModel().setFeatureId(3).setTitle(t). Subs looks entries up by featureId, and a default
 * instance has featureId 0, null texts and 0 for both images.
 */
package com.dorlevan.pcontrol.model;

import java.io.Serializable;

public class SubsUiModel implements Serializable{
    private int featureId;
    private String title;
    private String description;
    private String shortDescription;
    /**
     * fullImg and shortImg are ints, so they read as 0 until they are set.
     */
    private int fullImg;
    private int shortImg;

    public SubsUiModel setFullImg(int fullImg) {
        this.fullImg = fullImg;
        return this;
    }

    public int getFullImg() {
        return fullImg;
    }

    public int getFeatureId() {
        return featureId;
    }

    public SubsUiModel setFeatureId(int featureId) {
        this.featureId = featureId;
        return this;
    }

    public int getShortImg() {
        return shortImg;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public SubsUiModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public SubsUiModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public SubsUiModel setShortImg(int shortImg) {
        this.shortImg = shortImg;
        return this;
    }

    public SubsUiModel setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
        return this;
    }
}
