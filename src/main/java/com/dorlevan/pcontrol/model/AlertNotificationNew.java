/*
 * AlertNotificationNew is an alert notification as received, with coordinates as encrypted strings
 * plus an alert id, type, speed, timestamp and device time. Two static converters build an
 * AlertNotification from it. Both decrypt the coordinates through AppController's crypto instance
 * and parse them as doubles. Map copies only the core alert fields. Map2 also fills a
 * SyncKidLocation, the device time and the notification's extra fields inherited from
 * Notification.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevan.pcontrol.AppController;

import java.io.Serializable;

public class AlertNotificationNew extends Notification implements Serializable {

    @SerializedName("alertId")
    @Expose
    private long alertId;


    @SerializedName("alertType")
    @Expose
    private int alertType;

    @SerializedName("speed")
    @Expose
    private double speed;

    /**
     * Encrypted text. Both Map methods must decrypt it before it can be parsed as a number.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * No setter is declared here, so this value is filled only by Gson or stays 0.
     */
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("deviceTime")
    private String deviceTime;

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public final long getAlertId() {
        return alertId;
    }

    public final void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public final int getAlertType() {
        return this.alertType;
    }

    public final void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public final double getSpeed() {
        return this.speed;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies id, type, speed, timestamp and the inherited from and type fields, then decrypts and
     * parses the coordinates. It does not set device time, SyncKidLocation or the other inherited
     * fields that Map2 copies.
     */
    public static AlertNotification Map(AlertNotificationNew alertNotificationNew) {
        AlertNotification alertNotification = new AlertNotification();

        alertNotification.setAlertId(alertNotificationNew.getAlertId());
        alertNotification.setAlertType(alertNotificationNew.getAlertType());
        alertNotification.setSpeed(alertNotificationNew.getSpeed());
        alertNotification.setTimestamp(alertNotificationNew.getTimestamp());
        alertNotification.setFrom(alertNotificationNew.getFrom());
        alertNotification.setType(alertNotificationNew.getType());

        String lat = alertNotificationNew.getLatitude();
        String lng = alertNotificationNew.getLongitude();

        String lat_dec = AppController.getCryptoInstance()
                .getDecryptVal(lat);
        String lng_dec = AppController.getCryptoInstance()
                .getDecryptVal(lng);

        double lat_d = 0;
        double lng_d = 0;

        // Both parses share one try. If latitude fails to parse, longitude is never attempted, and
        // both stay 0 even if longitude was valid.
        try {
            lat_d = Double.parseDouble(lat_dec);
            lng_d = Double.parseDouble(lng_dec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertNotification.setLatitude(lat_d);
        alertNotification.setLongitude(lng_d);
        return alertNotification;
    }

    /**
     * Builds a fuller AlertNotification than Map. It tolerates failed decryption, attaches a
     * SyncKidLocation and makes sure a device time is present when a timestamp exists.
     */
    public static AlertNotification Map2(AlertNotificationNew alertNotificationNew) {
        AlertNotification alertNotification = new AlertNotification();

        alertNotification.setAlertId(alertNotificationNew.getAlertId());
        alertNotification.setAlertType(alertNotificationNew.getAlertType());
        alertNotification.setSpeed(alertNotificationNew.getSpeed());
        alertNotification.setTimestamp(alertNotificationNew.getTimestamp());
        alertNotification.setFrom(alertNotificationNew.getFrom());
        alertNotification.setType(alertNotificationNew.getType());

        String lat = alertNotificationNew.getLatitude();
        String lng = alertNotificationNew.getLongitude();


        String lat_dec = AppController.getCryptoInstance().getDecryptVal(lat);
        String lng_dec = AppController.getCryptoInstance().getDecryptVal(lng);


        // falls back to the raw value when decryption fails
        SyncKidLocation k=new SyncKidLocation();
        if (lat_dec == null) {
            lat_dec = alertNotificationNew.getLatitude();
        }
        else {
            k.setLats(lat_dec);
        }

        if (lng_dec == null) {
            lng_dec = alertNotificationNew.getLongitude();
        }
        else{
            k.setLngs(lng_dec);
        }

        double lat_d = 0;
        double lng_d = 0;

        // As in Map, a failed latitude parse skips longitude, so both fall back to 0. A raw value
        // that is not numeric text lands here too.
        try {
            lat_d = Double.parseDouble(lat_dec);
            lng_d = Double.parseDouble(lng_dec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A SyncKidLocation already on the incoming notification wins. The one built from
        // decrypted coordinates is used only when none was sent.
        if(alertNotificationNew.getSyncKidLocation()==null){
            alertNotification.setSyncKidLocation(k);
        }
        else{
            alertNotification.setSyncKidLocation(alertNotificationNew.getSyncKidLocation());
        }


        alertNotification.setLatitude(lat_d);
        alertNotification.setLongitude(lng_d);

        // These getters come from the Notification base class. Map does not copy them.
        alertNotification.setCurrentMisInNotif(alertNotificationNew.getCurrentMisInNotif());
        alertNotification.setAppVersionInNotif(alertNotificationNew.getAppVersionInNotif());

        // When deviceTime is absent, the numeric timestamp is used as text, so a timestamp of
        // 12345 gives the device time "12345".
        String devTime=alertNotificationNew.getDeviceTime();
        if(devTime==null){
            try{
                devTime=String.valueOf(alertNotificationNew.getTimestamp());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        alertNotification.setDeviceTime(devTime);
        return alertNotification;
    }
}
