package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the call that sets the advance (data-protection) password. Both passwords are
 * sent already hashed.
 */
public class EncryptionPasswordModel implements Serializable {
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("confirmPassword")
    @Expose
    private String confirmPassword;
    @SerializedName("hint")
    @Expose
    private String hint;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
