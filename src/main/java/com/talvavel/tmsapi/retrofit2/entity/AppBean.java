package com.talvavel.tmsapi.retrofit2.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed launcher activity: its icon and label, its package, and what the list builders
 * put in dataDir and packageName2 (the source path or the activity class name).
 */
public class AppBean {

    private Drawable icon;
    private String name;
    private String packageName;
    private String dataDir;
    private String packageName2;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getPackageName2() {
        return packageName2;
    }

    public void setPackageName2(String packageName2) {
        this.packageName2 = packageName2;
    }
}
