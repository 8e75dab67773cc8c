/*
 * Plain holder for one child row of a contacts group, keyed by integer ids, with the checked and
 * enabled states kept as int flags rather than booleans. grpChildId and viewType have no setters,
 * so they are fixed by the nine-argument constructor or stay 0.
 */
package com.dorlevan.pcontrol.model;

public class ContactsGroupChildModel {

    private int grpChildId;
    private int viewType;
    private int parentId;
    private int childId;
    private int groupId;
    private int isChecked;
    private int isEnabled;
    private String name;
    private String description;

    public ContactsGroupChildModel() {

    }

    /**
     * Arguments are stored by position, not by their names: the fourth (ppgId) goes to childId and
     * the fifth (childId) goes to groupId. Callers must therefore pass values in that field order.
     */
    public ContactsGroupChildModel(int ppgChildId, int viewType, int parentChildId, int ppgId, int childId, int isEnabled, int isChecked, String name, String description) {
        this.grpChildId = ppgChildId;
        this.isEnabled = isEnabled;
        this.viewType = viewType;
        this.parentId = parentChildId;
        this.childId = ppgId;
        this.groupId = childId;
        this.isChecked = isChecked;
        this.name = name;
        this.description = description;
    }

    public int getGrpChildId() {
        return grpChildId;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * The parameter named ppgId is stored as childId. setGroupId below likewise stores a parameter
     * named childId into groupId.
     */
    public void setChildId(int ppgId) {
        this.childId = ppgId;
    }

    public void setGroupId(int childId) {
        this.groupId = childId;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public void setParentId(int parentChildId) {
        this.parentId = parentChildId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParentId() {
        return parentId;
    }

    public int getChildId() {
        return childId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
