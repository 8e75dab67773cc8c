/*
 * Notification subtype carrying a call state code, a phone number and a contact name under
 * call_state, number and contactName.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactEndorseNotification extends Notification {

    @Expose
    @SerializedName("call_state")
    private int callState;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("contactName")
    private String contactName;

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public String getNumber() {
        return number;
    }

    public String getContactName() {
        return contactName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Writes contactName, which is read back through getContactName, so the setter and getter
     * names differ.
     */
    public void setName(String name) {
        this.contactName = name;
    }


}
