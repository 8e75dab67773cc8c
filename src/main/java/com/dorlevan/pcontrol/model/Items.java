/*
 * Groups seven lists of TimeRequest entries, one per JSON key, so a single Gson parse yields every
 * category at once. The accessors return and store the same list reference, so changes made
 * through a returned list show up in this object.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Items {
    /**
     * Every list starts null and stays null when its key is absent from the JSON, so callers must
     * check for null before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("bedTime")
    @Expose
    private List<TimeRequest> bedTime = null;
    @SerializedName("appTime")
    @Expose
    private List<TimeRequest> appTime = null;
    @SerializedName("media")
    @Expose
    private List<TimeRequest> media = null;
    /**
     * The key games fills gameTime, and likewise social, education and others fill the fields with
     * a Time suffix, while media fills media behind getMediaTime; renaming the Java fields leaves
     * the keys unchanged.
     */
    @SerializedName("games")
    @Expose
    private List<TimeRequest> gameTime = null;
    @SerializedName("social")
    @Expose
    private List<TimeRequest> socialTime = null;
    @SerializedName("education")
    @Expose
    private List<TimeRequest> educationTime = null;
    @SerializedName("others")
    @Expose
    private List<TimeRequest> othersTime = null;

    public List<TimeRequest> getBedTime() {
        return bedTime;
    }

    public void setBedTime(List<TimeRequest> bedTime) {
        this.bedTime = bedTime;
    }

    public List<TimeRequest> getAppTime() {
        return appTime;
    }

    public void setAppTime(List<TimeRequest> appTime) {
        this.appTime = appTime;
    }

    public List<TimeRequest> getMediaTime() {
        return media;
    }

    public void setMediaTime(List<TimeRequest> media) {
        this.media = media;
    }

    public List<TimeRequest> getGameTime() {
        return gameTime;
    }

    public void setGameTime(List<TimeRequest> gameTime) {
        this.gameTime = gameTime;
    }

    public List<TimeRequest> getSocialTime() {
        return socialTime;
    }

    public void setSocialTime(List<TimeRequest> socialTime) {
        this.socialTime = socialTime;
    }

    public List<TimeRequest> getEducationTime() {
        return educationTime;
    }

    public void setEducationTime(List<TimeRequest> educationTime) {
        this.educationTime = educationTime;
    }

    public List<TimeRequest> getothersTime() {
        return othersTime;
    }

    public void setothersTime(List<TimeRequest> othersTime) {
        this.othersTime = othersTime;
    }
}
