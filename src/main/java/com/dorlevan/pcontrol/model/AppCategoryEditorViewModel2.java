/*
 * Reduced exposed category model with only id, category and icon, using the same JSON keys as
 * AppCategoryEditorViewModel. It has no upload flag, package id or internal category. Its setters
 * return this for chaining.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppCategoryEditorViewModel2 {

    @Expose
    @SerializedName("id")
    private int id;

    @SerializedName("category")
    @Expose
    private String category;

    /**
     * Stored as iconName but read from and written to JSON under "icon", as in
     * AppCategoryEditorViewModel.
     */
    @SerializedName("icon")
    @Expose
    private String iconName;

    public final int getId() {
        return this.id;
    }

    public final AppCategoryEditorViewModel2 setId(int id) {
        this.id = id;
        return this;
    }

    public final String getCategory() {
        return this.category;
    }

    public final AppCategoryEditorViewModel2 setCategory(String value) {
        this.category = value;
        return this;
    }

    public String getIconName() {
        return iconName;
    }

    public AppCategoryEditorViewModel2 setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }
}
