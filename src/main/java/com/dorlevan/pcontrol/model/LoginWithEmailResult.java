/*
 * Result of an email login as mapped by Gson from the short keys AEC, EC, EM, ISEX and RV, each
 * read into the field of the same name, with RV going to rV.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginWithEmailResult {
    @SerializedName("AEC")
    @Expose
    private int AEC;

    @SerializedName("EC")
    @Expose
    private int EC;
    @SerializedName("EM")
    @Expose
    private String EM;
    @SerializedName("ISEX")
    @Expose
    private boolean ISEX;
    @SerializedName("RV")
    @Expose
    private RV rV;

    /**
     * Read-only from Java: the value comes from parsing, or is 0 when AEC is absent.
     */
    public int getAEC() {
        return AEC;
    }


    public int getEC() {
        return EC;
    }

    public void setEC(int EC) {
        this.EC = EC;
    }

    public String getEM() {
        return EM;
    }

    public void setEM(String EM) {
        this.EM = EM;
    }

    public boolean getISEX() {
        return ISEX;
    }

    public void setISEX(boolean ISEX) {
        this.ISEX = ISEX;
    }

    public RV getRV() {
        return rV;
    }

    public void setRV(RV rV) {
        this.rV = rV;
    }

}
