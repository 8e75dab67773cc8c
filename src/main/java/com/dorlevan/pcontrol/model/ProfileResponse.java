/*
 * Gson wrapper for a response whose top-level JSON key is GetMyProfileResult. It holds that single
 * nested object, which stays null when the key is absent.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("GetMyProfileResult")
    @Expose
    private GetMyProfileResult getMyProfileResult;

    /**
     * @return The getMyProfileResult
     */
    public GetMyProfileResult getGetMyProfileResult() {
        return getMyProfileResult;
    }

    /**
     * @param getMyProfileResult The GetMyProfileResult
     */
    public void setGetMyProfileResult(GetMyProfileResult getMyProfileResult) {
        this.getMyProfileResult = getMyProfileResult;
    }

}
