/*
 * Plain state holder for a completion flag, an impression count and a day count; it has no Gson
 * annotations and no logic, so callers update each value themselves.
 */
package com.dorlevan.pcontrol.model;

public class NotifUsr {

    private boolean isCompleted;
    private int spentImpression;
    private int spentDays;

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getSpentImpression() {
        return spentImpression;
    }

    public void setSpentImpression(int spentImpression) {
        this.spentImpression = spentImpression;
    }

    public int getSpentDays() {
        return spentDays;
    }

    public void setSpentDays(int spentDays) {
        this.spentDays = spentDays;
    }
}
