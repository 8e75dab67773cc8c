package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An app of a kid's device as the server lists it (KidsAppsViewModel) or the local apps
 * table holds it. checked and installed are local state of the screens and the database.
 */
public class AppEntryResponse implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("packageId")
    @Expose
    private String packageId;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("timeVisible")
    @Expose
    private boolean timeVisible;
    private boolean installed;
    private boolean checked;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
