/*
 * Holds one installed app's id, icon string, package id and display name for JSON exchange through
 * Gson's @Expose and @SerializedName, next to transient platform objects used only on the device.
 * The loader constructor keeps the platform ApplicationInfo and its APK file, and loadLabel then
 * fills the name from them. Setters for icon, package name and label return this, so calls can be
 * chained.
 */
package com.dorlevan.pcontrol.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevan.pcontrol.services.AppsLoader;

import java.io.File;
import java.io.Serializable;

public class AppEntry implements Serializable {


    private boolean mMounted;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("icon")
    private String icon;

    private transient Drawable mIcon;
    @Expose
    @SerializedName("packageId")
    private String packageId;
    /**
     * The name of this application.
     */
    @Expose
    @SerializedName("name")
    private String name;
    private transient android.content.pm.ApplicationInfo mInfo;
    private transient AppsLoader mLoader;
    private File mApkFile;

    public AppEntry() {

    }

    public AppEntry(AppsLoader loader, android.content.pm.ApplicationInfo info, boolean mounted) {
        mLoader = loader;
        mInfo = info;
        mApkFile = new File(info.sourceDir);

    }

    public AppEntry setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageId;
    }

    public AppEntry setPackageName(String pkgName) {
        this.packageId = pkgName;
        return this;
    }

    public AppEntry setmLabel(String label) {
        this.name = label;
        return this;
    }

    public String getLabel() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Reloads only while no name is set or the entry is not marked mounted, so a mounted entry
     * keeps its name. Needs the loader constructor, because mInfo and mApkFile stay null after the
     * no-arg one.
     */
    public AppEntry loadLabel(Context context) {
        if (name == null || !mMounted) {
            // When the APK file is gone, the package name stands in for the label. Otherwise the
            // package manager's label is used, again falling back to the package name if that
            // label is null.
            if (!mApkFile.exists()) {
                mMounted = false;
                name = mInfo.packageName;
            } else {
                mMounted = true;
                CharSequence label = mInfo.loadLabel(context.getPackageManager());
                name = label != null ? label.toString() : mInfo.packageName;
            }
        }
        return this;
    }

}
