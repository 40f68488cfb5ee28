/*
 * Builds lists of AppModel entries from the Android PackageManager, either from launcher
 * activities sorted by display label or from installed packages filtered as non-system. Each entry
 * carries the app label and package name; the installed-package lists also carry version name and
 * code. isAppExist and hasNewerVersion rebuild the name-filtered list on every call and scan it in
 * order by package name. All methods are static and share no state.
 */
package com.talvavel.store.localapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppManage {
    /**
     * One entry per launcher activity, in the label order from getResolveInfos, so a package with
     * two launcher activities yields two entries.
     */
    public static List<AppModel> getLocalApp(Context context) {
        List<AppModel> apps = new ArrayList<>();
        List<ResolveInfo> info = getResolveInfos(context);
        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < info.size(); i++) {
            AppModel appModel = new AppModel();
            String appName = (String) packageManager.getApplicationLabel(info.get(i).activityInfo.applicationInfo);
            appModel.setAppName(appName);
            // The icon field receives the package name string, not an image.
            appModel.setAppIcon(info.get(i).activityInfo.packageName);
            appModel.setPackageName(info.get(i).activityInfo.packageName);
            apps.add(appModel);
        }
        return apps;
    }

    /**
     * Non-system here is decided by isSystem's package-name rules, not by the ApplicationInfo
     * flags that getAppInfo tests.
     */
    public static List<AppModel> getLocalApp4NotSystem(Context context) {
        List<AppModel> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for basic package data only, which is enough for label, versionName and
        // versionCode.
        List<PackageInfo> infos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < infos.size(); i++) {
            PackageInfo packageInfo = infos.get(i);
            if (!isSystem(packageInfo.packageName)) {
                AppModel appModel = new AppModel();
                String appName = (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
                appModel.setAppName(appName);
                appModel.setAppIcon(packageInfo.packageName);
                appModel.setPackageName(packageInfo.packageName);
                appModel.setVersionName(packageInfo.versionName);
                appModel.setVersionCode(packageInfo.versionCode);
                apps.add(appModel);
            }
        }
        return apps;
    }

    /**
     * Matches substrings anywhere in the name, e.g. "com.android.settings" gives true,
     * "org.example.app" gives false. The YouTube TV check runs first because that name would
     * otherwise match "com.google." and be treated as system.
     */
    private static boolean isSystem(String packageName) {
        if (packageName.contains("com.google.android.youtube.tv")) {
            return false;
        }
        return packageName.contains("com.android.") || packageName.contains("com.google.");
    }

    /**
     * Lists activities that handle MAIN plus LAUNCHER, i.e. the apps a home screen shows, then
     * sorts the list in place by their display labels.
     */
    public static List<ResolveInfo> getResolveInfos(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> allApps = packageManager.queryIntentActivities(intent, 0);
        Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(packageManager));
        return allApps;
    }

    /**
     * Keeps a package only when its FLAG_SYSTEM bit is clear, so the masked value is 0; each kept
     * entry is logged, then the whole list.
     */
    public static List<AppModel> getAppInfo(Context context) {
        List<AppModel> appList = new ArrayList<AppModel>(); //用来存储获取的应用信息数据
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

                AppModel appModel = new AppModel();
                String appName = (String) pm.getApplicationLabel(packageInfo.applicationInfo);
                appModel.setAppName(appName);
                appModel.setAppIcon(packageInfo.packageName);
                appModel.setPackageName(packageInfo.packageName);
                appModel.setVersionName(packageInfo.versionName);
                appModel.setVersionCode(packageInfo.versionCode);
                appList.add(appModel); //如果非系统应用，则添加至appList
                Log.d("xuy", "getAppInfo: " + appModel.toString());
            }
        }
        Log.d("xuy", "getAppInfo apps: " + appList.toString());

        return appList;
    }

    /**
     * 判断该应用包名是否已安装
     *
     * @param context
     * @param appPackageName  应用包名
     * @return true : 已安装
     * false : 没安装
     */
    public static boolean isAppExist(Context context, String appPackageName) {
        // Because the lookup uses getLocalApp4NotSystem, a package whose name matches isSystem's
        // rules returns false here even when it is installed.
        List<AppModel> appList = getLocalApp4NotSystem(context);
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getPackageName().equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断已安装的应用版本是否低于给定版本号
     *
     * @param context
     * @param appPackageName  应用包名
     * @param appVersionCode  应用版本号
     * @return true : 已安装且版本号低于appVersionCode
     * false : 没安装或版本号不低于appVersionCode
     */
    public static boolean hasNewerVersion(Context context, String appPackageName, int appVersionCode) {
        // Returns at the first package-name match: installed versionCode 5 against 7 gives true,
        // against 5 gives false. A package not in the list gives false.
        List<AppModel> appList = getLocalApp4NotSystem(context);
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getPackageName().equals(appPackageName)) {
                if (appList.get(i).getVersionCode() < appVersionCode) {
                    Log.d("appManage", "hasNewerVersion: " + appList.get(i).getVersionCode() + " " + appVersionCode + " " + appPackageName);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

}
