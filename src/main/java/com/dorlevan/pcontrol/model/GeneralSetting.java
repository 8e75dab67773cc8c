/*
 * Gson-mapped bundle of app-wide settings: supported and default cultures, server notification,
 * SMS and location flags, kid-location thresholds and sync frequency, attempt limits, URLs, a
 * current time and several durations. It only stores values: every getter returns its field as it
 * is, with no unit conversion, range check or defaulting. Missing JSON keys therefore surface
 * directly to callers as null or 0.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralSetting {

    @SerializedName("supportedCultures")
    @Expose
    private List<String> supportedCultures = null;
    @SerializedName("defaultCulture")
    @Expose
    private String defaultCulture;

    /**
     * These flags use boxed Boolean, so an absent key leaves them null. Unboxing one in a plain if
     * or && throws NullPointerException, so callers need a null check or Boolean.TRUE.equals.
     */
    @SerializedName("isServerNotificationEnabled")
    @Expose
    private Boolean isServerNotificationEnabled;

    @SerializedName("isServerSmsEnabled")
    @Expose
    private Boolean isServerSmsEnabled;


    @SerializedName("syncLocationToServer")
    @Expose
    private Boolean syncLocationToServer;

    @SerializedName("showLocationFromServer")
    @Expose
    private Boolean showLocationFromServer;

    /**
     * Primitive fields such as this one default to 0 when their keys are absent, and callers
     * cannot tell that apart from an explicit 0.
     */
    @SerializedName("kidLocationSuspiciousTimeDelta")
    @Expose
    private long kidLocationSuspiciousTimeDelta;

    /**
     * maxAttemptCount and resetAttemptAfterMinutes are plain ints stored as received, so a zero or
     * negative value passes through unchanged.
     */
    @SerializedName("maxAttemptCount")
    @Expose
    private int maxAttemptCount;

    @SerializedName("resetAttemptAfterMinutes")
    @Expose
    private int resetAttemptAfterMinutes;

    @SerializedName("kidLocationSuspiciousDistanceDelta")
    @Expose
    private int kidLocationSuspiciousDistanceDelta;

    /**
     * appIconUrlBase and productsUrl are plain strings, returned without validation or joining,
     * and null if absent.
     */
    @SerializedName("appIconUrlBase")
    @Expose
    private String appIconUrlBase;

    /**
     * Holds whatever value the JSON carries for currentTime; this class does not compare it with
     * the device clock.
     */
    @SerializedName("currentTime")
    @Expose
    private long currentTime;

    @SerializedName("productsUrl")
    @Expose
    private String productsUrl;

    @SerializedName("differenceInMinutesForFeature")
    @Expose
    private int differenceInMinutesForFeature;

    @SerializedName("endorsementInterval")
    @Expose
    private long endorsementInterval;

    @SerializedName("kidLocationSyncFrequency")
    @Expose
    private long kidLocationSyncFrequencyMinutes;

    @SerializedName("subscriptionCacheDuration")
    @Expose
    private long subscriptionCacheDuration;

    public long getSubscriptionCacheDuration() {
       return subscriptionCacheDuration;
    }

    public void setSubscriptionCacheDuration(long subscriptionCacheDuration) {
        this.subscriptionCacheDuration = subscriptionCacheDuration;
    }

    public long getKidLocationSyncFrequencyMinutes() {
       return this.kidLocationSyncFrequencyMinutes;
    }

    public void setKidLocationSyncFrequencyMinutes(long kidLocationSyncFrequencyMinutes) {
        this.kidLocationSyncFrequencyMinutes = kidLocationSyncFrequencyMinutes;
    }

    public long getEndorsementInterval() {
        return endorsementInterval;
    }

    public void setEndorsementInterval(long endorsementInterval) {
        this.endorsementInterval = endorsementInterval;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getProductsUrl() {
        return productsUrl;
    }

    public void setProductsUrl(String productsUrl) {
        this.productsUrl = productsUrl;
    }

    public String getAppIconUrlBase() {
        return appIconUrlBase;
    }

    public void setAppIconUrlBase(String appIconUrlBase) {
        this.appIconUrlBase = appIconUrlBase;
    }

    public List<String> getSupportedCultures() {
        return supportedCultures;
    }

    public void setSupportedCultures(List<String> supportedCultures) {
        this.supportedCultures = supportedCultures;
    }

    public String getDefaultCulture() {
        return defaultCulture;
    }

    public void setDefaultCulture(String defaultCulture) {
        this.defaultCulture = defaultCulture;
    }

    /**
     * Returns the boxed value as stored, including null when the key was missing.
     */
    public Boolean getIsServerNotificationEnabled() {
        return isServerNotificationEnabled;
    }

    public void setIsServerNotificationEnabled(Boolean isServerNotificationEnabled) {
        this.isServerNotificationEnabled = isServerNotificationEnabled;
    }

    public Boolean getIsServerSmsEnabled() {
        return isServerSmsEnabled;
    }

    public void setIsServerSmsEnabled(Boolean isServerSmsEnabled) {
        this.isServerSmsEnabled = isServerSmsEnabled;
    }

    public Boolean getSyncLocationToServer() {
        return syncLocationToServer;
    }

    public void setSyncLocationToServer(Boolean syncLocationToServer) {
        this.syncLocationToServer = syncLocationToServer;
    }

    public Boolean getShowLocationFromServer() {
        return showLocationFromServer;
    }

    public void setShowLocationFromServer(Boolean showLocationFromServer) {
        this.showLocationFromServer = showLocationFromServer;
    }

    public long getKidLocationSuspiciousTimeDelta() {
        return kidLocationSuspiciousTimeDelta;
    }

        public void setKidLocationSuspiciousTimeDelta(long kidLocationSuspiciousTimeDelta) {
        this.kidLocationSuspiciousTimeDelta = kidLocationSuspiciousTimeDelta;
    }

    public void setKidLocationSuspiciousDistanceDelta(int kidLocationSuspiciousDistanceDelta) {
        this.kidLocationSuspiciousDistanceDelta = kidLocationSuspiciousDistanceDelta;
    }

    public int getKidLocationSuspiciousDistanceDelta() {

        return kidLocationSuspiciousDistanceDelta;
    }

    public int getDifferenceInMinutesForFeature() {
        return differenceInMinutesForFeature;
    }

    public void setDifferenceInMinutesForFeature(int differenceInMinutesForFeature) {
        this.differenceInMinutesForFeature = differenceInMinutesForFeature;
    }
    public int getMaxAttemptCount() {
        return maxAttemptCount;
    }

    public void setMaxAttemptCount(int maxAttemptCount) {
        this.maxAttemptCount = maxAttemptCount;
    }

    public int getResetAttemptAfterMinutes() {
        return resetAttemptAfterMinutes;
    }

    public void setResetAttemptAfterMinutes(int resetAttemptAfterMinutes) {
        this.resetAttemptAfterMinutes = resetAttemptAfterMinutes;
    }
}
