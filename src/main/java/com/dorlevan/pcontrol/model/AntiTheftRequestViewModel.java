/*
 * AntiTheftRequestViewModel is a plain record of one anti-theft request: its id, user and device,
 * type and status as enums, a response payload and a timestamp. It has no Gson annotations. Every
 * accessor is final and stores or returns values without checks.
 */
package com.dorlevan.pcontrol.model;

import com.dorlevan.pcontrol.enums.AntiTheftRequestType;
import com.dorlevan.pcontrol.enums.RequestStatus;

import java.time.LocalDateTime;

public class AntiTheftRequestViewModel {
    private long Id;
    private int UserId;
    private int DeviceId;
    /**
     * Typed as Object, so callers must know the request type to cast the payload; it is null until
     * set.
     */
    private Object ResponseData;
    /**
     * Starts at LocalDateTime.MIN rather than null, so a timestamp that was never set reads as the
     * earliest possible time. setTimestamp still accepts null.
     */
    private LocalDateTime Timestamp = LocalDateTime.MIN;
    /**
     * Enum here, while AntiTheftStatusNotification carries status and request type as raw ints;
     * converting between them is not done in this class.
     */
    private RequestStatus Status;
    private AntiTheftRequestType Type;

    public final long getId() {
        return this.Id;
    }

    public final void setId(long id) {
        this.Id = id;
    }

    public final int getUserId() {
        return this.UserId;
    }

    public final void setUserId(int userId) {
        this.UserId = userId;
    }

    public final int getDeviceId() {
        return this.DeviceId;
    }

    public final void setDeviceId(int deviceId) {
        this.DeviceId = deviceId;
    }

    public final AntiTheftRequestType getType() {
        return this.Type;
    }

    public final void setType(AntiTheftRequestType type) {
        this.Type = type;
    }

    public final RequestStatus getStatus() {
        return this.Status;
    }

    public final void setStatus(RequestStatus status) {
        this.Status = status;
    }

    public final Object getResponseData() {
        return this.ResponseData;
    }

    public final void setResponseData(Object responseData) {
        this.ResponseData = responseData;
    }

    public final LocalDateTime getTimestamp() {
        return this.Timestamp;
    }

    public final void setTimestamp(LocalDateTime timestamp) {
        this.Timestamp = timestamp;
    }
}
