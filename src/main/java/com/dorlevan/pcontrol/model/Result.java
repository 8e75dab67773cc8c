/*
 * Gson builds this result from JSON. It holds password and encryption-password flags with a hint,
 * a QR code string, a kid count and ids, and nested Token, PrimaryDeviceToken, Profile and
 * subscription objects. The primitive fields default to false or 0 when absent, while the strings
 * and nested objects stay null. Because it is Serializable, Java serialization of a Result also
 * requires that each non-null nested object, including every PaymentDetail in the list, be
 * serializable.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable{
    @SerializedName("hasEncryptionPassword")
    @Expose
    private boolean hasEncryptionPassword;
    @SerializedName("encryptionPasswordHint")
    @Expose
    private String encryptionPasswordHint;
    @SerializedName("hasPassword")
    @Expose
    private boolean hasPassword;
    @SerializedName("qrCode")
    @Expose
    private String qrCode;
    @SerializedName("kidCount")
    @Expose
    private int kidCount;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("deviceId")
    @Expose
    private int deviceId;
    @SerializedName("token")
    @Expose
    private Token token;

    @SerializedName("primaryDeviceToken")
    @Expose
    private PrimaryDeviceToken primaryDeviceToken;

    @SerializedName("profile")
    @Expose
    private Profile profile;

    @SerializedName("subscriptions")
    @Expose
    private ArrayList<PaymentDetail> subscriptions;

    public boolean isHasEncryptionPassword() {
        return hasEncryptionPassword;
    }

    public void setHasEncryptionPassword(boolean hasEncryptionPassword) {
        this.hasEncryptionPassword = hasEncryptionPassword;
    }

    public String getEncryptionPasswordHint() {
        return encryptionPasswordHint;
    }

    public void setEncryptionPasswordHint(String encryptionPasswordHint) {
        this.encryptionPasswordHint = encryptionPasswordHint;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * This accessor name has no is or get prefix. Gson fills the field directly, so the name has
     * no effect on parsing.
     */
    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public int getKidCount() {
        return kidCount;
    }

    public void setKidCount(int kidCount) {
        this.kidCount = kidCount;
    }

    /**
     * The int is boxed on return, so this is never null, and an absent userId reads as 0.
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * The argument is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Same as userId: never null, and 0 when the JSON has no deviceId.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Passing null throws NullPointerException when the argument is unboxed.
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public PrimaryDeviceToken getPrimaryDeviceToken() {
        return primaryDeviceToken;
    }

    public void setPrimaryDeviceToken(PrimaryDeviceToken primaryDeviceToken) {
        this.primaryDeviceToken = primaryDeviceToken;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * The list held here is returned, not a copy, so adding or removing through it changes this
     * Result.
     */
    public ArrayList<PaymentDetail> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(ArrayList<PaymentDetail> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
