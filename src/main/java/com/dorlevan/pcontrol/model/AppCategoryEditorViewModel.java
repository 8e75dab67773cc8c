/*
 * Exposed model for one app category entry: id, category name, icon name, upload flag, package id
 * and internal category. Most setters return this so an entry can be built in one chained call.
 * setInternalCategory is the only setter here that returns void.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppCategoryEditorViewModel {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("category")
    @Expose
    private String category;

    /**
     * The Java name is iconName, but the JSON key is "icon"; renaming the field leaves the JSON
     * key as it is.
     */
    @SerializedName("icon")
    @Expose
    private String iconName;

    /**
     * Defaults to false, so an entry built in code counts as not uploaded until setUploaded(true)
     * is called. Gson may overwrite it when it reads JSON.
     */
    @SerializedName("isUploaded")
    @Expose
    private boolean isUploaded = false;

    @Expose
    @SerializedName("pkgId")
    private String pkgId;

    public int getInternalCategory() {
        return internalCategory;
    }

    public void setInternalCategory(int internalCategory) {
        this.internalCategory = internalCategory;
    }

    /**
     * Declared after its accessors but still exposed, under "internalCategory". An int left unset
     * reads as 0.
     */
    @Expose
    @SerializedName("internalCategory")
    private int internalCategory;
    public final int getId() {
        return this.id;
    }

    public final AppCategoryEditorViewModel setId(int id) {
        this.id = id;
        return this;
    }

    public final String getCategory() {
        return this.category;
    }

    public final AppCategoryEditorViewModel setCategory(String value) {
        this.category = value;
        return this;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public AppCategoryEditorViewModel setUploaded(boolean uploaded) {
        isUploaded = uploaded;
        return this;
    }

    public String getIconName() {
        return iconName;
    }

    public AppCategoryEditorViewModel setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }

    public AppCategoryEditorViewModel setPkgId(String pkgId) {
        this.pkgId = pkgId;
        return this;
    }

    public String getPkgId() {
        return pkgId;
    }
}
