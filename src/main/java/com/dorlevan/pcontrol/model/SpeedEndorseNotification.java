/*
 * Notification subtype that adds a public double, speedInKm, read from the JSON key of the same
 * name.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeedEndorseNotification extends Notification {
    @SerializedName("speedInKm")
    @Expose
    public double speedInKm;
}
