/*
 * Gson model of a credential set: a session token, access key id, secret access key and expiration
 * value, keyed sessionToken, accessKeyId, secretAccessKey and expiration. AppsViewModel nests it.
 * The expiration is a primitive long taken as given, 0 when absent, and nothing here compares it
 * with the clock, so callers decide when the set is stale.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CdnCredentialsViewModel {

    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    @Expose
    @SerializedName("accessKeyId")
    private String accessKeyId;

    @Expose
    @SerializedName("expiration")
    private long expiration;

    public final String getAccessKeyId() {
        return accessKeyId;
    }

    public final void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public final long getExpiration() {
        return this.expiration;
    }

    public final void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    @Expose
    @SerializedName("secretAccessKey")
    private String secretAccessKey;

    public final String getSecretAccessKey() {
        return secretAccessKey;
    }

    public final void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
