/*
 * Queries the PackageManager for activities that answer ACTION_MAIN and turns each match into an
 * AppBean holding an icon, a label, the package name, a path or activity name, and the activity
 * class name. Three of the list methods run two passes: first CATEGORY_LAUNCHER, then
 * CATEGORY_LEANBACK_LAUNCHER. In the second pass a leanback activity is added only if no entry
 * with the same package name is already in the list, so an app exposed to both categories appears
 * once, as its launcher entry. getExistApps and getNotSystemApps use the launcher pass alone, and
 * getNotSystemApps also filters through isSystemApp. Icons come from getIconFromPackageName, which
 * tries several screen densities in turn.
 */
package com.talvavel.tmsapi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvavel.tmsapi.retrofit2.entity.AppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListBiz {
    private static final String TAG = "AppListBiz";
    /**
     * Supplies the PackageManager for the list methods and, through its application context, for
     * isSystemApp. getIconFromPackageName and getVersionCode use the Context passed to them
     * instead.
     */
    private Context mContext;

    public AppListBiz(Context context) {
        mContext = context;
    }

    //获取已安装的所有应用app
    public ArrayList<AppBean> getLauncherApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // GET_INTENT_FILTERS asks the PackageManager to fill in the matching filter on each
        // ResolveInfo. Only activityInfo is read below.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);

        ArrayList<AppBean> atvArrayList = null;

        if (apps != null) {
            atvArrayList = new ArrayList<AppBean>();
            // This pass does no de-duplication, so an app with two launcher activities yields two
            // entries.
            for (ResolveInfo info : apps) {
                AppBean appBean = new AppBean();
                appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                appBean.setName(info.activityInfo.loadLabel(pm).toString());
                appBean.setPackageName(info.activityInfo.packageName);
                // In this method the data dir holds the APK path from publicSourceDir, and
                // packageName2 holds the activity class name.
                appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
                appBean.setPackageName2(info.activityInfo.name);
                atvArrayList.add(appBean);
            }
        }

        Intent leanbackIntent = new Intent(Intent.ACTION_MAIN);
        leanbackIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> atvApps = pm.queryIntentActivities(leanbackIntent, PackageManager.GET_INTENT_FILTERS);


        if (atvApps != null) {
            for (ResolveInfo info : atvApps) {
                boolean flag = false;
                // Linear scan over everything gathered so far, including earlier leanback
                // additions, so it also stops a package from repeating within this pass. The scan
                // keeps going after a match. Example: the launcher pass gives [A, B] and leanback
                // gives [B, C, C]; B is skipped, the first C is added and the second C is skipped,
                // giving [A, B, C].
                for (int i = 0; i < atvArrayList.size(); i++) {
                    if (atvArrayList.get(i).getPackageName().equals(info.activityInfo.packageName)) {
                        flag = true;
                    }
                }
                if (!flag) {
                    AppBean appBean = new AppBean();
                    appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                    appBean.setName(info.activityInfo.loadLabel(pm).toString());
                    appBean.setPackageName(info.activityInfo.packageName);
                    appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
                    appBean.setPackageName2(info.activityInfo.name);
                    atvArrayList.add(appBean);
                }
            }
        }
        // Launcher entries come first in PackageManager order, followed by leanback-only entries.
        // Nothing is sorted here.
        return atvArrayList;
    }


    //获取收藏列表中的app
    public ArrayList<AppBean> getFavApps(List<String> favAppList) {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);

        ArrayList<AppBean> atvArrayList = null;

        // When favAppList is empty the list is never created. The inner loops below then never
        // run, so the method returns null rather than an empty list.
        if (apps != null && favAppList.size() != 0) {
            atvArrayList = new ArrayList<AppBean>();
            for (ResolveInfo info : apps) {
                // Result order follows the PackageManager's activity order, not the order of
                // favAppList. A package listed twice in favAppList matches twice and is added
                // twice in this pass.
                for (int i = 0; i < favAppList.size(); i++) {
                    if (info.activityInfo.packageName.equals(favAppList.get(i))) {
                        AppBean appBean = new AppBean();
                        appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                        appBean.setName(info.activityInfo.loadLabel(pm).toString());
                        appBean.setPackageName(info.activityInfo.packageName);
                        appBean.setDataDir(info.activityInfo.name);
                        appBean.setPackageName2(info.activityInfo.name);
                        atvArrayList.add(appBean);
                    }
                }
            }
        }

        Intent leanbackIntent = new Intent(Intent.ACTION_MAIN);
        leanbackIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> atvApps = pm.queryIntentActivities(leanbackIntent, PackageManager.GET_INTENT_FILTERS);


        if (atvApps != null) {
            for (ResolveInfo info : atvApps) {
                for (int j = 0; j < favAppList.size(); j++) {
                    // The duplicate check runs only for favorite packages, so non-favorites never
                    // touch atvArrayList.
                    if (info.activityInfo.packageName.equals(favAppList.get(j))) {
                        boolean flag = false;
                        for (int i = 0; i < atvArrayList.size(); i++) {
                            if (atvArrayList.get(i).getPackageName().equals(info.activityInfo.packageName)) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            AppBean appBean = new AppBean();
                            appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                            appBean.setName(info.activityInfo.loadLabel(pm).toString());
                            appBean.setPackageName(info.activityInfo.packageName);
                            appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
                            appBean.setPackageName2(info.activityInfo.name);
                            atvArrayList.add(appBean);
                        }
                    }
                }
            }
        }

        return atvArrayList;
    }

    //根据包名获取app
    public ArrayList<AppBean> getCustomApps(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm
                .queryIntentActivities(mainIntent,
                        PackageManager.GET_INTENT_FILTERS);

        ArrayList<AppBean> atvArrayList = null;

        // An empty name leaves the list null. The leanback pass then matches nothing, since no
        // installed package has an empty name, and null is returned. A name that matches no
        // activity yields an empty list.
        if (apps != null && !packageName.equals("")) {
            atvArrayList = new ArrayList<AppBean>();
            for (ResolveInfo info : apps) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    AppBean appBean = new AppBean();
                    appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                    appBean.setName(info.activityInfo.loadLabel(pm).toString());
                    appBean.setPackageName(info.activityInfo.packageName);
                    appBean.setDataDir(info.activityInfo.name);
                    appBean.setPackageName2(info.activityInfo.name);
                    atvArrayList.add(appBean);
                }
            }
        }

        Intent leanbackIntent = new Intent(Intent.ACTION_MAIN);
        leanbackIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> atvApps = pm.queryIntentActivities(leanbackIntent, PackageManager.GET_INTENT_FILTERS);


        if (atvApps != null) {
            for (ResolveInfo info : atvApps) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    boolean flag = false;
                    for (int i = 0; i < atvArrayList.size(); i++) {
                        if (atvArrayList.get(i).getPackageName().equals(info.activityInfo.packageName)) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        AppBean appBean = new AppBean();
                        appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                        appBean.setName(info.activityInfo.loadLabel(pm).toString());
                        appBean.setPackageName(info.activityInfo.packageName);
                        appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
                        appBean.setPackageName2(info.activityInfo.name);
                        atvArrayList.add(appBean);
                    }
                }
            }
        }


        return atvArrayList;
    }

    //根据包名获取启动器中的app
    public ArrayList<AppBean> getExistApps(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm
                .queryIntentActivities(mainIntent,
                        PackageManager.GET_INTENT_FILTERS);
        ArrayList<AppBean> atvArrayList = null;

        // Launcher category only, with no leanback pass. A package reachable only from the
        // leanback launcher gives an empty list, and an empty name gives null. Each launcher
        // activity of the package adds its own entry.
        if (apps != null && !packageName.equals("")) {
            atvArrayList = new ArrayList<AppBean>();
            for (ResolveInfo info : apps) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    AppBean appBean = new AppBean();
                    appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                    appBean.setName(info.activityInfo.loadLabel(pm).toString());
                    appBean.setPackageName(info.activityInfo.packageName);
                    appBean.setDataDir(info.activityInfo.name);
                    appBean.setPackageName2(info.activityInfo.name);
                    atvArrayList.add(appBean);
                }
            }
        }
        return atvArrayList;
    }


    //获取非系统应用
    public ArrayList<AppBean> getNotSystemApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only launcher-category activities are considered, so apps that appear only in the
        // leanback launcher never show up here.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);

        ArrayList<AppBean> atvArrayList = null;

        if (apps != null) {
            atvArrayList = new ArrayList<AppBean>();
            for (ResolveInfo info : apps) {

                // Each activity triggers its own package lookup inside isSystemApp. A package that
                // cannot be looked up counts as non-system and is kept.
                if (!isSystemApp(info.activityInfo.packageName)) {
                    AppBean appBean = new AppBean();
                    appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
                    appBean.setName(info.activityInfo.loadLabel(pm).toString());
                    appBean.setPackageName(info.activityInfo.packageName);
                    appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
                    appBean.setPackageName2(info.activityInfo.name);
                    atvArrayList.add(appBean);
                }
            }
        }


        return atvArrayList;
    }


    //根据应用程序包名返回icon
    public Drawable getIconFromPackageName(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        // getDrawableForDensity exists from API 15 (ICE_CREAM_SANDWICH_MR1), so older devices go
        // straight to the loadIcon fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                // CONTEXT_IGNORE_SECURITY lets this process load the other package's resources, so
                // its icon can be read by resource id.
                Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                int[] dpis = new int[] {
                        DisplayMetrics.DENSITY_XXXHIGH,
                        DisplayMetrics.DENSITY_XXHIGH,
                        DisplayMetrics.DENSITY_XHIGH,
                        DisplayMetrics.DENSITY_HIGH,
                        DisplayMetrics.DENSITY_TV} ;
                int density;
                Drawable d;
                // Densities are tried in descending order, ending with TV density. The first
                // lookup that returns a non-null drawable ends the search.
                for (int i = 0; i < dpis.length; i++) {
                    density = dpis[i];
                    try {
                        d = otherContext.getResources().getDrawableForDensity(packageInfo.applicationInfo.icon, density);
                        if (d != null) {
                            return d;
                        }
                    } catch (Resources.NotFoundException e) {}
                }
            } catch (Exception e) {}
        }
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo( packageName, 0 );
        } catch( final PackageManager.NameNotFoundException e ) {
            // Returns null when the package is not installed, so callers must accept a null icon.
            return null;
        }
        // loadIcon resolves the icon at the device's own density and returns a default icon when
        // the app declares none.
        return appInfo.loadIcon( pm );
    }

    public boolean isSystemApp(String packageName) {
        PackageInfo pi = null;
        try {
            // Any lookup failure, including a missing package, is logged as a warning and leaves
            // pi null, which makes the method return false.
            pi = mContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable t) {
            Log.w(TAG, t.getMessage(), t);
        }

        if(pi != null) {
            // FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1.
            boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            // Apps carrying FLAG_UPDATED_SYSTEM_APP are also treated as system apps.
            boolean isSysUpd = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if(isSysApp || isSysUpd) {
                return true;
            }
        }

        return false;
    }

    //获取本机应用版本号
    public int getVersionCode(Context ctx,String packageName) {
        //包管理操作管理类
        PackageManager pm = ctx.getPackageManager();
        // Stays 0 when the package is not installed, so 0 also serves as the not-found result.
        int versionCode = 0;
        try {
            //获取包的信息
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


}
