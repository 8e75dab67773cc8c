package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the add-kid and update-kid calls: the kid's profile as the parent typed it.
 * The picture is uploaded on its own afterwards, so it is not part of this request.
 */
public class AddKidRequest implements Serializable {
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("gender")
    @Expose
    private int gender;
    @SerializedName("birthDate")
    @Expose
    private long birthDate;

    public AddKidRequest(String firstName, String lastName, String email, String phoneNumber, int gender, long birthDate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.gender = gender;
        this.birthDate = birthDate;
    }
}
