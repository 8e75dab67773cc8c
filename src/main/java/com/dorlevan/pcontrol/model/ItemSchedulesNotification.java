/*
 * Adds an integer item type to the base notification fields; the accessors are final, so
 * subclasses such as the schedule-enable notification inherit them unchanged.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemSchedulesNotification extends Notification implements Serializable {
    public ItemSchedulesNotification() {
    }

    @SerializedName("itemType")
    @Expose
    private int itemType;

    public final int getItemType() {
        return itemType;
    }

    public final void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
