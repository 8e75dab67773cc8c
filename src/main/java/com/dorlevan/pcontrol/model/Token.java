package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Access and refresh tokens of a login, with their expiry times.
 */
public class Token implements Serializable {
    @SerializedName("accessToken")
    @Expose
    private String accessToken;
    @SerializedName("accessTokenExpiry")
    @Expose
    private long accessTokenExpiry;
    @SerializedName("refreshToken")
    @Expose
    private String refreshToken;
    @SerializedName("refreshTokenExpiry")
    @Expose
    private long refreshTokenExpiry;

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenExpiry() {
        return accessTokenExpiry;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }
}
