/*
 * Gson model of one contact group: a fold flag, an id and a name, keyed isFold, groupId and
 * groupName. The id and name are set only by the constructor and have no setters, so only the fold
 * flag can change afterwards.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactGroupsModel {

    @Expose
    @SerializedName("isFold")
    private boolean isFold;

    @Expose
    @SerializedName("groupId")
    private int groupId;

    @Expose
    @SerializedName("groupName")
    private String groupName;

    public ContactGroupsModel(int id, String title, boolean fold) {
        this.groupId = id;
        this.groupName = title;
        this.isFold = fold;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

}
