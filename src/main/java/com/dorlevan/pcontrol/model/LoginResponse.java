/*
 * Login reply read by Gson: a success flag, a Result payload, an error message and a status code.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("result")
    @Expose
    private Result result;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    /**
     * Stored as primitive int, so an absent statusCode reads as 0; the getter boxes it and the
     * setter unboxes its argument, so passing null throws NullPointerException.
     */
    @SerializedName("statusCode")
    @Expose
    private int statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Boxes the primitive field, so this never returns null; setSuccess(null) throws on unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
