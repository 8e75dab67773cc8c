package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tracked user action with its parameters.
 */
public class TrackModel implements Serializable {
    @SerializedName("userAction")
    @Expose
    private int userAction;
    @SerializedName("actionParameter")
    @Expose
    private String actionParameter;
    @SerializedName("trackParams")
    @Expose
    private TrackParams trackParams;
    @SerializedName("xuId")
    @Expose
    private String xuId;

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public void setActionParameter(String actionParameter) {
        this.actionParameter = actionParameter;
    }

    public void setTrackParams(TrackParams trackParams) {
        this.trackParams = trackParams;
    }

    public void setXuId(String xuId) {
        this.xuId = xuId;
    }
}
