/*
 * Gson model of call and SMS settings: six Boolean flags for monitoring calls and SMS and for
 * blocking all or unknown incoming and outgoing calls, plus two sets of contact id strings for
 * blocked incoming and outgoing calls. Every flag starts false when built through the no-arg
 * constructor.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class CallSMSSettings {

    /**
     * Boxed Boolean, so it can become null through a setter, and unboxing a null getter result in
     * a condition throws NullPointerException. The false initializer covers the default case.
     */
    @Expose
    @SerializedName("monitorCalls")
    private Boolean monitorCalls=false;

    @Expose
    @SerializedName("monitorSms")
    private Boolean monitorSms=false;

    @Expose
    @SerializedName("blockAllIncomingCalls")
    private Boolean blockAllIncomingCalls=false;

    @Expose
    @SerializedName("blockAllOutgoingCalls")
    private Boolean blockAllOutgoingCalls=false;

    @Expose
    @SerializedName("blockUnknownIncomingCalls")
    private Boolean blockUnknownIncomingCalls=false;

    @Expose
    @SerializedName("blockUnknownOutgoingCalls")
    private Boolean blockUnknownOutgoingCalls=false;

    /**
     * Contact ids are kept as strings here, unlike the integer id sets in the Blocked...ContactIds
     * models. Both sets start null rather than empty, so check them before iterating or adding.
     */
    @Expose
    @SerializedName("blockedIncomingCallContactIds")
    private HashSet<String> blockedIncomingCallContactIds;

    @Expose
    @SerializedName("blockedOutgoingCallContactIds")
    private HashSet<String> blockedOutgoingCallContactIds;

    public Boolean getMonitorCalls() {
        return monitorCalls;
    }

    public Boolean getMonitorSms() {
        return monitorSms;
    }

    public void setMonitorCalls(Boolean monitorCalls) {
        this.monitorCalls = monitorCalls;
    }

    public void setMonitorSms(Boolean monitorSms) {
        this.monitorSms = monitorSms;
    }

    public Boolean getBlockAllIncomingCalls() {
        return blockAllIncomingCalls;
    }

    public void setBlockAllIncomingCalls(Boolean blockAllIncomingCalls) {
        this.blockAllIncomingCalls = blockAllIncomingCalls;
    }

    public HashSet<String> getBlockedOutgoingCallContactIds() {
        return blockedOutgoingCallContactIds;
    }

    public void setBlockedOutgoingCallContactIds(HashSet<String> blockedOutgoingCallContactIds) {
        this.blockedOutgoingCallContactIds = blockedOutgoingCallContactIds;
    }

    public HashSet<String> getBlockedIncomingCallContactIds() {
        return blockedIncomingCallContactIds;
    }

    public void setBlockedIncomingCallContactIds(HashSet<String> blockedIncomingCallContactIds) {
        this.blockedIncomingCallContactIds = blockedIncomingCallContactIds;
    }

    /**
     * An explicit no-arg constructor that Gson can use, so the field initializers run and each
     * flag begins false.
     */
    public CallSMSSettings() {

    }

    public Boolean getBlockAllOutgoingCalls() {
        return blockAllOutgoingCalls;
    }

    public void setBlockAllOutgoingCalls(Boolean blockAllOutgoingCalls) {
        this.blockAllOutgoingCalls = blockAllOutgoingCalls;
    }

    public Boolean getBlockUnknownIncomingCalls() {
        return blockUnknownIncomingCalls;
    }

    public void setBlockUnknownIncomingCalls(Boolean blockUnknownIncomingCalls) {
        this.blockUnknownIncomingCalls = blockUnknownIncomingCalls;
    }

    public Boolean getBlockUnknownOutgoingCalls() {
        return blockUnknownOutgoingCalls;
    }

    public void setBlockUnknownOutgoingCalls(Boolean blockUnknownOutgoingCalls) {
        this.blockUnknownOutgoingCalls = blockUnknownOutgoingCalls;
    }
}
