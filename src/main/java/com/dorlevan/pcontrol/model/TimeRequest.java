package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time window: days as a bit mask, from and to in minutes since midnight (also split into
 * hours and minutes). id is the access item type of a category schedule. The setters return this
 * object so that they can be chained. The hour/minute, app and requested fields are local.
 */
public class TimeRequest implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("from")
    @Expose
    private int from;
    @SerializedName("to")
    @Expose
    private int to;
    @SerializedName("enabled")
    @Expose
    private boolean enabled;
    private int fromHr;
    private int fromMin;
    private int toHr;
    private int toMin;
    private String appName;
    private String appPkgId;
    private int appServerId;
    private boolean requested;

    public int getId() {
        return id;
    }

    public TimeRequest setId(int id) {
        this.id = id;
        return this;
    }

    public int getDay() {
        return day;
    }

    public TimeRequest setDay(int day) {
        this.day = day;
        return this;
    }

    public int getFrom() {
        return from;
    }

    public TimeRequest setFrom(int from) {
        this.from = from;
        return this;
    }

    public int getTo() {
        return to;
    }

    public TimeRequest setTo(int to) {
        this.to = to;
        return this;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public TimeRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getFromHr() {
        return fromHr;
    }

    public TimeRequest setFromHr(int fromHr) {
        this.fromHr = fromHr;
        return this;
    }

    public int getFromMin() {
        return fromMin;
    }

    public TimeRequest setFromMin(int fromMin) {
        this.fromMin = fromMin;
        return this;
    }

    public int getToHr() {
        return toHr;
    }

    public TimeRequest setToHr(int toHr) {
        this.toHr = toHr;
        return this;
    }

    public int getToMin() {
        return toMin;
    }

    public TimeRequest setToMin(int toMin) {
        this.toMin = toMin;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public TimeRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppPkgId() {
        return appPkgId;
    }

    public TimeRequest setAppPkgId(String appPkgId) {
        this.appPkgId = appPkgId;
        return this;
    }

    public TimeRequest setAppServerId(int appServerId) {
        this.appServerId = appServerId;
        return this;
    }

    public boolean isRequested() {
        return requested;
    }

    public TimeRequest setRequested(boolean requested) {
        this.requested = requested;
        return this;
    }
}
