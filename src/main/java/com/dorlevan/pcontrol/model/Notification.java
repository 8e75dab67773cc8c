/*
 * Base notification message that Gson maps from JSON: alertTypeId, from, type and c2CType codes, a
 * SyncKidLocation payload, currentMisInNotif and appVersionInNotif values, a feature flag and a
 * server settings timestamp. Subclasses add item and schedule fields on top, and Gson reads these
 * base fields for them too. Two permission fields carry no Gson annotations, so a Gson limited to
 * @Expose fields neither reads nor writes them.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {
    /**
     * All int and long fields default to 0 when their key is absent, so a missing value cannot be
     * told apart from an explicit 0.
     */
    @SerializedName("alertTypeId")
    @Expose
    private int alertTypeId;
    @SerializedName("from")
    @Expose
    private int from;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("c2CType")
    @Expose
    private int c2CType;
    /**
     * Null unless the JSON includes syncKidLocation.
     */
    @SerializedName("syncKidLocation")
    @Expose
    private SyncKidLocation syncKidLocation;
    @SerializedName("currentMisInNotif")
    @Expose
    private long currentMisInNotif;
    @SerializedName("appVersionInNotif")
    @Expose
    private int appVersionInNotif;
    @SerializedName("flagForFeature")
    @Expose
    private boolean flagForFeature;
    @SerializedName("lastSettingServerTimeStamp")
    @Expose
    private long lastSettingServerTimeStamp;
    /**
     * Starts null; the setter stores the caller's list reference, so later changes to that list
     * are visible here.
     */
    private List<Integer>updatedPermissionList=null;
    /**
     * Independent of the list above: setting one does not update the other, so callers must keep
     * them consistent if both are used.
     */
    private String updatedPermissionStringList;

    /**
     * Final, like setType, getFrom and setFrom, so subclasses cannot override how type and from
     * are read or written; the other accessors here can be overridden.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getFrom() {
        return from;
    }

    public final void setFrom(int from) {
        this.from = from;
    }

    public int getC2CType() {
        return c2CType;
    }

    public void setC2CType(int c2CType) {
        this.c2CType = c2CType;
    }

    public SyncKidLocation getSyncKidLocation() {
        return syncKidLocation;
    }

    public void setSyncKidLocation(SyncKidLocation syncKidLocation) {
        this.syncKidLocation = syncKidLocation;
    }

    public long getCurrentMisInNotif() {
        return currentMisInNotif;
    }

    public void setCurrentMisInNotif(long currentMisInNotif) {
        this.currentMisInNotif = currentMisInNotif;
    }

    public int getAppVersionInNotif() {
        return appVersionInNotif;
    }

    public void setAppVersionInNotif(int appVersionInNotif) {
        this.appVersionInNotif = appVersionInNotif;
    }

    public int getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(int alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public boolean isFlagForFeature() {
        return flagForFeature;
    }

    public void setFlagForFeature(boolean flagForFeature) {
        this.flagForFeature = flagForFeature;
    }

    public long getLastSettingServerTimeStamp() {
        return lastSettingServerTimeStamp;
    }

    public void setLastSettingServerTimeStamp(long lastSettingServerTimeStamp) {
        this.lastSettingServerTimeStamp = lastSettingServerTimeStamp;
    }

    public List<Integer> getUpdatedPermissionList() {
        return updatedPermissionList;
    }

    public void setUpdatedPermissionList(List<Integer> updatedPermissionList) {
        this.updatedPermissionList = updatedPermissionList;
    }

    public String getUpdatedPermissionStringList() {
        return updatedPermissionStringList;
    }

    public void setUpdatedPermissionStringList(String updatedPermissionStringList) {
        this.updatedPermissionStringList = updatedPermissionStringList;
    }
}
