/*
 * Extends Notification with the answer to a request: the request id, a RequestStatus, an int
 * response and the request's creation time.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevan.pcontrol.enums.RequestStatus;

public class RequestResponseNotification extends Notification {

    @SerializedName("requestId")
    @Expose
    private long requestId;

    /**
     * Gson matches the JSON status text against the RequestStatus constants. A value that matches
     * no constant leaves status null, so check it before switching on it.
     */
    @SerializedName("status")
    @Expose
    private RequestStatus status;

    @SerializedName("response")
    @Expose
    private int response;

    /**
     * This field is read from the JSON key createTimestamp, not requestTimestamp, so keep that key
     * if the field is renamed.
     */
    @SerializedName("createTimestamp")
    @Expose
    private long requestTimestamp;

    public final long getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public final RequestStatus getStatus() {
        return this.status;
    }

    public final void setStatus(RequestStatus status) {
        this.status = status;
    }

    public final int getResponse() {
        return this.response;
    }

    public final void setResponse(int response) {
        this.response = response;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
