/*
 * Extends Notification with a long request id and an int feature id, both filled by Gson. It is
 * marked Serializable for Java serialization as well.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestNotification extends Notification implements Serializable{
    /**
     * When the JSON omits requestId or featureId, the field stays 0.
     */
    @SerializedName("requestId")
    @Expose
    private long requestId;

    @SerializedName("featureId")
    @Expose
    private int featureId;

    public final int getFeatureId() {
        return this.featureId;
    }

    public final void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public final long getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
