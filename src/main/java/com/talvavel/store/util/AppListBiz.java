/*
 * Reads installed apps from the PackageManager and wraps them in AppBean objects. Each list method
 * runs the same query for activities with the MAIN action and LAUNCHER category. It then keeps all
 * results, the ones matching given package names, or the ones that are not system apps, copying
 * icon, label, package name and activity class name into a new bean. Icons come from
 * getIconFromPackageName, which prefers a high-density version. Every list method returns null
 * when the query gives null, and the name-based ones also do so when their filter input is empty.
 */
package com.talvavel.store.util;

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

import com.talvavel.store.pojo.AppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListBiz {
	private static final String TAG = "AppListBiz";
	/**
	 * Used by every list method and by isSystemApp. getIconFromPackageName and getVersionCode use
	 * the context passed to them instead.
	 */
	private Context mContext;

	public AppListBiz(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获得所有桌面应用List
	 */
	public ArrayList<AppBean> getLauncherApps() {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// One bean is made per launcher activity, so a package with two launcher activities
		// appears twice. In this method dataDir holds the APK path from publicSourceDir.
		List<ResolveInfo> listResolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList<AppBean> listApplicationInfos = null;

		if (listResolveInfos != null) {
			listApplicationInfos = new ArrayList<>();

			for (ResolveInfo info : listResolveInfos) {
				AppBean appBean = new AppBean();
				appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
				appBean.setName(info.activityInfo.loadLabel(packageManager).toString());
				appBean.setPackageName(info.activityInfo.packageName);
				appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
				appBean.setPackageName2(info.activityInfo.name);
				listApplicationInfos.add(appBean);
			}
		}

		return listApplicationInfos;
	}



	/**
	 * 按包名列表获得应用List
	 */
	public ArrayList<AppBean> getFavApps(List<String> appStrings) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listResolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList<AppBean> listApplicationInfos = null;

		// An empty appStrings gives null rather than an empty list, and appStrings must not be
		// null.
		if (listResolveInfos != null && appStrings.size() != 0) {
			listApplicationInfos = new ArrayList<>();

			for (ResolveInfo info : listResolveInfos) {
				// Results follow the query order, not the order of appStrings. A package named
				// twice in appStrings yields two beans for each of its activities. Here dataDir is
				// set to the activity class name.
				for (int i = 0; i < appStrings.size(); i++) {
					if (info.activityInfo.packageName.equals(appStrings.get(i))) {
						AppBean appBean = new AppBean();
						appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
						appBean.setName(info.activityInfo.loadLabel(packageManager).toString());
						appBean.setPackageName(info.activityInfo.packageName);
						appBean.setDataDir(info.activityInfo.name);
						appBean.setPackageName2(info.activityInfo.name);
						listApplicationInfos.add(appBean);
					}
				}
			}
		}

		return listApplicationInfos;
	}


	/**
	 * 按包名获得应用List
	 */
	public ArrayList<AppBean> getCustomApps(String packageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listResolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList<AppBean> listApplicationInfos = null;

		// An empty package name gives null, a name with no launcher activity gives an empty list,
		// and a null name throws.
		if (listResolveInfos != null && !packageName.equals("")) {
			listApplicationInfos = new ArrayList<>();

			for (ResolveInfo info : listResolveInfos) {
				if (info.activityInfo.packageName.equals(packageName)) {
					AppBean appBean = new AppBean();
					appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
					appBean.setName(info.activityInfo.loadLabel(packageManager).toString());
					appBean.setPackageName(info.activityInfo.packageName);
					appBean.setDataDir(info.activityInfo.name);
					appBean.setPackageName2(info.activityInfo.name);
					listApplicationInfos.add(appBean);
				}
			}
		}

		return listApplicationInfos;
	}

	public ArrayList<AppBean> getExistApps(String packageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listResolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList<AppBean> listApplicationInfos = null;

		// Same lookup as getCustomApps. AppList.isAppExist checks for the null result this gives
		// for an empty name.
		if (listResolveInfos != null && !packageName.equals("")) {
			listApplicationInfos = new ArrayList<>();

			for (ResolveInfo info : listResolveInfos) {
				if (info.activityInfo.packageName.equals(packageName)) {
					AppBean appBean = new AppBean();
					appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
					appBean.setName(info.activityInfo.loadLabel(packageManager).toString());
					appBean.setPackageName(info.activityInfo.packageName);
					appBean.setDataDir(info.activityInfo.name);
					appBean.setPackageName2(info.activityInfo.name);
					listApplicationInfos.add(appBean);
				}
			}
		}

		return listApplicationInfos;
	}
	
	/**
	 * 获得所有非系统应用List
	 */
	public ArrayList<AppBean> getNotSystemApps() {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listResolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList<AppBean> listApplicationInfos = null;

		if (listResolveInfos != null) {
			listApplicationInfos = new ArrayList<>();

			for (ResolveInfo info : listResolveInfos) {
				// Each launcher activity costs one more package lookup here, since isSystemApp
				// queries the PackageManager again.
				if (!isSystemApp(info.activityInfo.packageName)) {
					AppBean appBean = new AppBean();
					appBean.setIcon(getIconFromPackageName(info.activityInfo.packageName, mContext));
					appBean.setName(info.activityInfo.loadLabel(packageManager).toString());
					appBean.setPackageName(info.activityInfo.packageName);
					appBean.setDataDir(info.activityInfo.applicationInfo.publicSourceDir);
					appBean.setPackageName2(info.activityInfo.name);
					listApplicationInfos.add(appBean);
				}
			}
		}

		return listApplicationInfos;
	}
	
	public Drawable getIconFromPackageName(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		// Tries the highest densities first (xxxhdpi, xxhdpi, xhdpi, hdpi, tvdpi) to get a sharper
		// icon than the default density gives. A density that throws
		// NotFoundException is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				// The context for the other package lets its icon resource id be resolved in that
				// package's own resources at a chosen density.
				Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				int[] dens = { DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH,
						DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV };
				for (int i = 0; i < dens.length; i++) {
					int density = dens[i];
					try {
						Drawable drawable = otherContext.getResources().getDrawableForDensity(info.applicationInfo.icon,
								density);
						if (drawable != null) {
							return drawable;
						}
					} catch (Resources.NotFoundException e) {
						continue;
					}
				}
			} catch (Exception e) {

			}
		}
		// Reached when the SDK is older, when no density gave a drawable, or when any step above
		// threw. loadIcon then uses the default density.
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that isn't installed gives a null icon instead of an exception.
			return null;
		}
		return appInfo.loadIcon(pm);
	}

	/**
	 * 判断一个应用是否是系统自带的应用
	 */
	public boolean isSystemApp(String packageName) {
		boolean isSysApp;
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (Throwable e) {
			// Any failure, including a package that isn't installed, is logged and then treated as
			// not a system app.
			Log.w(TAG, e.getMessage(), e);
		}

		if (packageInfo != null) {
			// FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests that bit. A system
			// app that got an update also counts, because flags with FLAG_UPDATED_SYSTEM_APP set
			// give true.
			isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
			boolean isSysUpd = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
			isSysApp = isSysApp || isSysUpd;
		} else {
			// 未安装
			isSysApp = false;
		}

		return isSysApp;
	}
	
	/**
	 * 获取应用版本号
	 */
	public int getVersionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 0 is returned when the package is not installed.
		return 0;
	}
}
