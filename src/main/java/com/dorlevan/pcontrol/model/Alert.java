/*
 * Alert is the in-memory alert record, holding a place (latitude and longitude as numbers) plus
 * list display data such as header flag, time, date, icon and message. The two static Map methods
 * convert between Alert and AlertNew. Alert to AlertNew encrypts the coordinates into strings
 * through the crypto instance from AppController. AlertNew to Alert decrypts them and parses them
 * back into doubles. Setters that return this can be chained while an alert is built.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.enums.FeatureId;

public class Alert {

    private int kidServerId;

    private String msg;
    @SerializedName("id")
    private int id;
    private boolean isHeader;
    private FeatureId featureId;
    private String time;
    private String date;
    private String dateTime;
    private String icon;
    /**
     * Copied in both Map directions, though it has no JSON annotation here.
     */
    private TimeRequest timeRequest;

    @SerializedName("alertType")
    @Expose
    private Integer alertType;
    @SerializedName("speed")
    @Expose
    private Double speed;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("resolved")
    @Expose
    private Boolean resolved;


    @SerializedName("groupId")
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns this so calls can be chained, like the other Alert-returning setters.
     */
    public Alert setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
        return this;
    }

    public FeatureId getFeatureId() {
        return featureId;
    }

    public String getAddress() {
        return address;
    }

    public Alert setAddress(String address) {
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
     * Reads the field named id, which is serialized as "id"; setId is its matching setter.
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

    public Alert setAlertType(Integer alertType) {
        this.alertType = alertType;
        return this;
    }

    public Double getSpeed() {
        return speed;
    }

    public Alert setSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Alert setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Alert setLongitude(Double longitude) {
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

    /**
     * Builds an AlertNew by copying each shared field one for one, then replacing the numeric
     * coordinates with encrypted strings. featureId and groupId are not carried over, because
     * AlertNew has no such fields.
     */
    public static AlertNew Map(Alert alert) {
        AlertNew alertNew = new AlertNew();

        alertNew.setId(alert.getAlertId());
        alertNew.setAlertType(alert.getAlertType());
        alertNew.setSpeed(alert.getSpeed());
        alertNew.setAddress(alert.getAddress());
        alertNew.setResolved(alert.getResolved());
        alertNew.setDate(alert.getDate());
        alertNew.setTime(alert.getTime());
        alertNew.setHeader(alert.isHeader());
        alertNew.setMsg(alert.getMsg());
        alertNew.setDateTime(alert.getDateTime());
        alertNew.setIcon(alert.getIcon());
        alertNew.setTimeRequest(alert.getTimeRequest());
        alertNew.setKidServerId(alert.getKidServerId());


        // Unboxing the Double fields means a null latitude or longitude throws
        // NullPointerException here, so both must be set before mapping.
        double lat = alert.getLatitude();
        double lng = alert.getLongitude();

        // coordinates are stored encrypted in AlertNew
        String lat_o = AppController.getCryptoInstance()
                .getEncryptVal(String.valueOf(lat));
        // Each value is turned into text first, so 32.5 becomes "32.5", and that text is what gets
        // encrypted.
        String lng_o = AppController.getCryptoInstance()
                .getEncryptVal(String.valueOf(lng));

        alertNew.setLatitude(lat_o);
        alertNew.setLongitude(lng_o);

        return alertNew;
    }

    /**
     * Reverse of the method above: copies the shared fields, then decrypts the coordinate strings
     * and parses them into doubles. featureId and groupId stay at their defaults, null and 0.
     */
    public static Alert Map(AlertNew alertNew) {
        Alert alert = new Alert();

        alert.setId(alertNew.getAlertId());
        alert.setAlertType(alertNew.getAlertType());
        alert.setSpeed(alertNew.getSpeed());
        alert.setAddress(alertNew.getAddress());
        alert.setResolved(alertNew.getResolved());
        alert.setDate(alertNew.getDate());
        alert.setTime(alertNew.getTime());
        alert.setHeader(alertNew.isHeader());
        alert.setMsg(alertNew.getMsg());
        alert.setDateTime(alertNew.getDateTime());
        alert.setIcon(alertNew.getIcon());
        alert.setTimeRequest(alertNew.getTimeRequest());
        alert.setKidServerId(alertNew.getKidServerId());

        String lat_en = alertNew.getLatitude();
        String lng_en = alertNew.getLongitude();

        String lat_dec = AppController.getCryptoInstance()
                .getDecryptVal(lat_en);
        String lng_dec = AppController.getCryptoInstance()
                .getDecryptVal(lng_en);

        // A coordinate stays 0 when its decrypted text is null or empty, so a missing coordinate
        // is never left null.
        double lat = 0;
        double lng = 0;

        // Latitude is parsed before longitude inside one try. If lat_dec is "32.1" and lng_dec is
        // "abc", lat keeps 32.1 and lng stays 0.
        try {
            if (lat_dec != null) {
                if (!lat_dec.isEmpty()) {
                    lat = Double.parseDouble(lat_dec);
                }
            }

            if (lng_dec != null) {
                if (!lng_dec.isEmpty()) {
                    lng = Double.parseDouble(lng_dec);
                }
            }
        } catch (NumberFormatException e) {
            // Parse failures are only printed. The method still returns an alert with whatever
            // coordinates were parsed, so callers get no signal that the parse failed.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        alert.setLatitude(lat);
        alert.setLongitude(lng);

        return alert;
    }

}
