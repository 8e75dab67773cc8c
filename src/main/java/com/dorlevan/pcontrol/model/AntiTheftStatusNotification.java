/*
 * Serializable notification reporting the status of an anti-theft request by request id. Request
 * type and status travel as raw ints, not the enums used by AntiTheftRequestViewModel. Gson maps
 * the three fields under their own names, and the accessors are final and unchecked.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AntiTheftStatusNotification extends Notification implements Serializable {
    @SerializedName("requestId")
    @Expose
    private long requestId;
    @SerializedName("requestType")
    @Expose
    private int requestType;
    @SerializedName("status")
    @Expose
    private int status;

    public final long getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public final int getRequestType() {
        return this.requestType;
    }

    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
