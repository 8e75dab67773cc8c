package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One anti-theft request of the report (ring, reset or locate), with its status and, for a
 * located phone, the encrypted position found.
 */
public class Item implements Serializable {
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("timestamp")
    @Expose
    private long timestamp;
    @SerializedName("responseData")
    @Expose
    private ResponseData responseData;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    /**
     * Where a located phone was: coordinates encrypted as the kid's phone sends them, and the
     * address text.
     */
    public static class ResponseData implements Serializable {
        @SerializedName("latitude")
        @Expose
        private String latitude;
        @SerializedName("longitude")
        @Expose
        private String longitude;
        @SerializedName("address")
        @Expose
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }
    }
}
