/*
 * AlertNew is the storage form of an alert and matches Alert field for field, except that it has
 * no feature id or group id. Latitude and longitude are kept as strings because Alert.Map fills
 * them with the output of getEncryptVal. The reverse Alert.Map turns them back into doubles. Gson
 * maps only the fields annotated below by their given names.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertNew {

    private int kidServerId;

    private String msg;

    @SerializedName("id")
    private int id;

    private boolean isHeader;
    private String time;
    private String date;
    private String dateTime;
    private String icon;
    private TimeRequest timeRequest;

    @SerializedName("alertType")
    @Expose
    private Integer alertType;

    @SerializedName("speed")
    @Expose
    private Double speed;

    /**
     * Holds cipher text, not a number. Reading it back needs the same crypto instance's
     * getDecryptVal, as Alert.Map does.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    /**
     * Same encrypted-text form as latitude, written and read in step with it by the Map methods in
     * Alert.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("resolved")
    @Expose
    private Boolean resolved;

    public String getAddress() {
        return address;
    }

    /**
     * Fluent setter that returns this; only some setters in this class chain, the others return
     * void.
     */
    public AlertNew setAddress(String address) {
        this.address = address;
        return this;
    }

    public int getKidServerId() {
        return kidServerId;
    }

    public void setKidServerId(int kidServerId) {
        this.kidServerId = kidServerId;
    }

    /**
     * Getter for the field id, named to match Alert.getAlertId so the Map methods can copy between
     * the two.
     */
    public int getAlertId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public AlertNew setAlertType(Integer alertType) {
        this.alertType = alertType;
        return this;
    }

    public Double getSpeed() {
        return speed;
    }

    public AlertNew setSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public AlertNew setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    public AlertNew setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public Boolean getResolved() {
        return resolved;
    }

    public void setResolved(Boolean resolved) {
        this.resolved = resolved;
    }

    public void setTimeRequest(TimeRequest timeRequest) {
        this.timeRequest = timeRequest;
    }

    public TimeRequest getTimeRequest() {
        return timeRequest;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
