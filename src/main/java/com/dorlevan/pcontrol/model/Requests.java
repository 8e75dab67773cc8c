package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A kid's pending request to the parent: which kid, which feature and what the kid asked
 * for (data).
 */
public class Requests implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("featureId")
    @Expose
    private int featureId;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public Data getData() {
        return data;
    }

    /**
     * What was asked: app ids to unblock or install, minutes for a time-limit group on a day, or
     * a time window (schedule) for an access item type.
     */
    public static class Data implements Serializable {
        @SerializedName("blockedAppIds")
        @Expose
        private List<Integer> blockedAppIds;
        @SerializedName("groupId")
        @Expose
        private int groupId;
        @SerializedName("minutes")
        @Expose
        private int minutes;
        @SerializedName("day")
        @Expose
        private int day;
        @SerializedName("requestTimestamp")
        @Expose
        private long requestTimestamp;
        @SerializedName("accessItemType")
        @Expose
        private int accessItemType;
        @SerializedName("schedule")
        @Expose
        private TimeRequest schedule;

        public List<Integer> getBlockedAppIds() {
            return blockedAppIds;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getDay() {
            return day;
        }

        public long getRequestTimestamp() {
            return requestTimestamp;
        }

        public int getAccessItemType() {
            return accessItemType;
        }

        public TimeRequest getSchedule() {
            return schedule;
        }
    }
}
