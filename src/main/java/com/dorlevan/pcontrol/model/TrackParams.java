package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Context of a tracked action: campaign source, device and app.
 */
public class TrackParams implements Serializable {
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("utmSource")
    @Expose
    private String utmSource;
    @SerializedName("lPId")
    @Expose
    private String lPId;
    @SerializedName("utmPubId")
    @Expose
    private String utmPubId;
    @SerializedName("xContext")
    @Expose
    private String xContext;
    @SerializedName("pxl")
    @Expose
    private String pxl;
    @SerializedName("utmCampaign")
    @Expose
    private String utmCampaign;
    @SerializedName("referUrl")
    @Expose
    private String referUrl;
    @SerializedName("xUId")
    @Expose
    private String xUId;
    @SerializedName("xAt")
    @Expose
    private String xAt;
    @SerializedName("oS")
    @Expose
    private int oS;
    @SerializedName("xDvname")
    @Expose
    private String xDvname;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("xVersion")
    @Expose
    private String xVersion;
    @SerializedName("xAppIP")
    @Expose
    private String xAppIP;
    @SerializedName("iSRooted")
    @Expose
    private int iSRooted;
    @SerializedName("test")
    @Expose
    private boolean test;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public void setlPId(String lPId) {
        this.lPId = lPId;
    }

    public void setUtmPubId(String utmPubId) {
        this.utmPubId = utmPubId;
    }

    public void setxContext(String xContext) {
        this.xContext = xContext;
    }

    public void setPxl(String pxl) {
        this.pxl = pxl;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public void setxUId(String xUId) {
        this.xUId = xUId;
    }

    public void setxAt(String xAt) {
        this.xAt = xAt;
    }

    public void setoS(int oS) {
        this.oS = oS;
    }

    public void setxDvname(String xDvname) {
        this.xDvname = xDvname;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setxVersion(String xVersion) {
        this.xVersion = xVersion;
    }

    public void setxAppIP(String xAppIP) {
        this.xAppIP = xAppIP;
    }

    public void setiSRooted(int iSRooted) {
        this.iSRooted = iSRooted;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
