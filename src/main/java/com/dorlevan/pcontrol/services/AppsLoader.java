package com.dorlevan.pcontrol.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import com.dorlevan.pcontrol.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the launchable apps installed on this device, one AppEntry each (label and package id).
 */
public class AppsLoader extends AsyncTaskLoader<List<AppEntry>> {

    final PackageManager mPm;
    private List<AppEntry> mApps;

    public AppsLoader(Context context) {
        super(context);
        mPm = getContext().getPackageManager();
    }

    @Override
    public List<AppEntry> loadInBackground() {
        List<ApplicationInfo> apps = mPm.getInstalledApplications(0);
        if (apps == null) {
            apps = new ArrayList<>();
        }
        final Context context = getContext();
        List<AppEntry> entries = new ArrayList<>(apps.size());
        for (ApplicationInfo info : apps) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            Intent launch = mPm.getLaunchIntentForPackage(info.packageName);
            if (launch == null || info.sourceDir == null) {
                continue;
            }
            AppEntry entry = new AppEntry(this, info, true);
            entry.loadLabel(context);
            entry.setPackageName(info.packageName);
            entries.add(entry);
        }
        return entries;
    }

    @Override
    public void deliverResult(List<AppEntry> apps) {
        if (isReset()) {
            return;
        }
        mApps = apps;
        if (isStarted()) {
            super.deliverResult(apps);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mApps != null) {
            deliverResult(mApps);
        }
        if (takeContentChanged() || mApps == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mApps = null;
    }
}
