/*
 * Holds one child record from the server as read by Gson: an id, a profile, device tokens, an
 * unresolved panic alert id, a list of unresolved alerts and a pending-request count. Two further
 * fields, a list position and a panic flag, carry no Gson annotations, so a Gson that honours only
 * @Expose skips them.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Kid implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("profile")
    @Expose
    private Profile profile;
    @SerializedName("deviceTokens")
    @Expose
    private List<DeviceToken> deviceTokens;
    @SerializedName("unresolvedPanicAlertId")
    @Expose
    private Integer unresolvedPanicAlertId;
    @SerializedName("unresolvedAlerts")
    @Expose
    private List<UnresolvedAlert> unresolvedAlerts;
    @SerializedName("pendingRequestsCount")
    @Expose
    private Integer pendingRequestsCount;
    private int positionInList;
    /**
     * Set only through setPanic; nothing in this class derives it from unresolvedPanicAlertId, so
     * the two values can differ.
     */
    private boolean isPanic;

    public boolean isPanic() {
        return isPanic;
    }

    public void setPanic(boolean panic) {
        isPanic = panic;
    }

    public Integer getPendingRequestsCount() {
        return pendingRequestsCount;
    }

    public void setPendingRequestsCount(Integer pendingRequestsCount) {
        this.pendingRequestsCount = pendingRequestsCount;
    }

    /**
     * Returns int while the field is Integer, so calling this before id is set, or after parsing
     * JSON without an id, throws NullPointerException on unboxing.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public List<DeviceToken> getDeviceTokens() {
        return deviceTokens;
    }

    public void setDeviceTokens(List<DeviceToken> deviceTokens) {
        this.deviceTokens = deviceTokens;
    }

    public Integer getUnresolvedPanicAlertId() {
        return unresolvedPanicAlertId;
    }

    public void setUnresolvedPanicAlertId(Integer unresolvedPanicAlertId) {
        this.unresolvedPanicAlertId = unresolvedPanicAlertId;
    }

    public List<UnresolvedAlert> getUnresolvedAlerts() {
        return unresolvedAlerts;
    }

    public void setUnresolvedAlerts(List<UnresolvedAlert> unresolvedAlerts) {
        this.unresolvedAlerts = unresolvedAlerts;
    }

}
