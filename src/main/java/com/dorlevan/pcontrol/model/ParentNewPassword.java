package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the change-password call: the old and the new password.
 */
public class ParentNewPassword implements Serializable {
    @SerializedName("old")
    @Expose
    private String old;
    @SerializedName("new")
    @Expose
    private String newPassword;

    public void setOld(String old) {
        this.old = old;
    }

    public void setNew(String newPassword) {
        this.newPassword = newPassword;
    }
}
