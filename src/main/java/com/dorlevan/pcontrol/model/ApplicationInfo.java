/*
 * Launcher-style record of an app's title, launch intent, icon and a filtered flag. It is separate
 * from the platform ApplicationInfo class that AppEntry uses.
 */
package com.dorlevan.pcontrol.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ApplicationInfo {
    public CharSequence title;
    public Intent intent;
    public Drawable icon;
    public boolean filtered;

    /**
     * Builds the MAIN/LAUNCHER intent whose component class name equals and hashCode read.
     */
    public final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    /**
     * Equal means same title and same component class name, so title and setActivity must be set
     * first. hashCode combines the same two values, giving equal objects equal hashes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ApplicationInfo)) return false;

        ApplicationInfo appInfo = (ApplicationInfo) obj;

        return title.equals(appInfo.title) &&
                (intent.getComponent().getClassName()
                        .equals(appInfo.intent.getComponent().getClassName()));

    }

    @Override
    public int hashCode() {
        int hash = (title != null ? title.hashCode() : 0);
        String className = intent.getComponent().getClassName();
        return 31 * hash + (className != null ? className.hashCode() : 0);
    }
}
