/*
 * Gson model read from the keys apps and cdnCredentials, holding a list of AppsRequestResponse
 * entries and a nested CdnCredentialsViewModel. One parse therefore yields both the app list and
 * the credential object.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppsViewModel {

    @Expose
    @SerializedName("apps")
    private ArrayList<AppsRequestResponse> apps;

    @Expose
    @SerializedName("cdnCredentials")
    private CdnCredentialsViewModel cdnCredentials;

    public final ArrayList<AppsRequestResponse> getApps() {
        return this.apps;
    }

    public final void setApps(ArrayList<AppsRequestResponse> apps) {
        this.apps = apps;
    }

    public final CdnCredentialsViewModel getCdnCredentials() {
        return this.cdnCredentials;
    }

    public final void setCdnCredentials(CdnCredentialsViewModel cdnCredentials) {
        this.cdnCredentials = cdnCredentials;
    }

}
