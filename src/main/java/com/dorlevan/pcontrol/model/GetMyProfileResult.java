/*
 * Gson-mapped result holding the values under the keys EC, ISEX and RV. All three fields are
 * object types, so any key missing from the JSON leaves its field null, and callers should check
 * before unboxing.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMyProfileResult {

    @SerializedName("EC")
    @Expose
    private Integer eC;
    @SerializedName("ISEX")
    @Expose
    private Boolean iSEX;
    @SerializedName("RV")
    @Expose
    private RvProfile rV;

    public Integer getEC() {
        return eC;
    }

    public void setEC(Integer eC) {
        this.eC = eC;
    }

    public Boolean getISEX() {
        return iSEX;
    }

    public void setISEX(Boolean iSEX) {
        this.iSEX = iSEX;
    }

    public RvProfile getRV() {
        return rV;
    }

    public void setRV(RvProfile rV) {
        this.rV = rV;
    }

}
