/*
 * Holds one installed app's label, icon key, package, version name and version code; apart from
 * toString, only the package name and version code can be read back.
 */
package com.talvavel.store.localapp;

/**
 * An installed app as AppManage lists it. appIcon holds the package name the icon is loaded from.
 */
public class AppModel {

    private String appName;
    private String appIcon;
    private String packageName;
    private String versionName;
    private int versionCode;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Unset fields print as null, e.g. a model with only package "p" and version code 0 gives
        // "null (p null/0)".
        return appName + " (" + packageName + " " + versionName + "/" + versionCode + ")";
    }
}
