package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every server reply comes in: {"success":..,"statusCode":..,"errorMessage":..,"result":..}
 * (the same keys as LoginResponse). result is null for replies that carry no data.
 */
public class ApiResponse<T> {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("statusCode")
    @Expose
    private int statusCode;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("result")
    @Expose
    private T result;

    public boolean getSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResult() {
        return result;
    }
}
