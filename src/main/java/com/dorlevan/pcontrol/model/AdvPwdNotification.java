/*
 * Notification subtype that adds two exposed string fields, advPwd and passHint, to whatever the
 * base class carries. The accessors store and return the values as given, with no null or empty
 * check.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvPwdNotification extends Notification {
    @SerializedName("advPwd")
    @Expose
    private String AdvPwd;
    @SerializedName("passHint")
    @Expose
    private String PassHint;

    public String getAdvPwd() {
        return AdvPwd;
    }

    public void setAdvPwd(String advPwd) {
        AdvPwd = advPwd;
    }

    public String getPassHint() {
        return PassHint;
    }

    public void setPassHint(String passHint) {
        PassHint = passHint;
    }
}
