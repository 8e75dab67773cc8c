/*
 * Plain holder, without Gson annotations, for a week day and group id together with a current
 * time, previous time and their difference.
 */
package com.dorlevan.pcontrol.model;

public class AppTimeLimitStats {

    private int weekDay;
    private long groupId;
    private long currentTime;
    private long previousTime;
    /**
     * Nothing here derives this from currentTime and previousTime; callers set all five fields
     * themselves and must keep them consistent.
     */
    private long timeDifference;

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }
}
