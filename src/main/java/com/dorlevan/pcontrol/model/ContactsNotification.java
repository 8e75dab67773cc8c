/*
 * Notification subtype that carries a contact id string and a device id under the keys contactId
 * and deviceId. deviceId reads as 0 when its key is absent, while a missing contactId stays null.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactsNotification extends Notification{

    @SerializedName("contactId")
    @Expose
    private String contactId;

    @SerializedName("deviceId")
    @Expose
    private int deviceId;
    public final int getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(int value) {
        deviceId = value;
    }


    public final String getContactId() {
        return contactId;
    }

    public final void setContactId(String value) {
        contactId = value;
    }

}
