/*
 * Holds one installed app's label, icon and package name as values fixed at construction, for one
 * row of an app list.
 */
package com.garlavia.device.info;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its label, its icon and its package name.
 */
public class AppInfo {

    private final String appName;
    private final Drawable icon;
    private final String packageName;

    public AppInfo(String appName, Drawable icon, String packageName) {
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
