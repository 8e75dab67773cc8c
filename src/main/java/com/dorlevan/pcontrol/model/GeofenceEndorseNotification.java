/*
 * Notification subtype carrying one address string under the key address, as a public field with
 * no accessors.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeofenceEndorseNotification extends Notification {
    @SerializedName("address")
    @Expose
    public String address;

}
