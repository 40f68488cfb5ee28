/*
 * Filters and sorts lists of launchable apps held as AppBean objects. Each filter drops a fixed
 * set of package names, copies the rest into a new list and sorts it by display name with
 * Comparator_Name, leaving the input list unchanged. getAutoAppList also puts a placeholder "none"
 * entry at the head. isAppExist queries the package manager through AppListBiz and then reuses the
 * getAppList filter, so a blocked package counts as absent.
 */
package com.talvavel.store.util;

import android.content.Context;

import com.talvavel.store.R;
import com.talvavel.store.pojo.AppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppList {
	private Context mContext;

	public AppList(Context mContext) {
		this.mContext = mContext;
	}


	/**
	 * appList must not be null, and an empty list gives an empty result. Every entry needs a
	 * non-null package name, and every kept entry a non-null name for the sort.
	 */
	public ArrayList<AppBean> getAppList(ArrayList<AppBean> appList) {
		ArrayList<AppBean> filteredList = new ArrayList<>();
		if (appList.size() != 0) {
			for (AppBean info : appList) {
				if (
					info.getPackageName().equals("com.talvavel.glauncher")	|| 										// 智能桌面
					info.getPackageName().equals("com.softwinner.power")	|| 										// 自动开关机
					info.getPackageName().equals("com.android.music")	||										// 本地音乐
					info.getPackageName().equals("com.talvavel.tvlauncher")									    // 桌面
					) {
					continue;
				}
				filteredList.add(info);
			}
		}
		Collections.sort(filteredList, Comparator_Name); // 按名称排序
		return filteredList;
	}


	public ArrayList<AppBean> getAutoAppList(ArrayList<AppBean> appList) {
		ArrayList<AppBean> filteredList = new ArrayList<>();
		// The placeholder carries "none" in each of its string fields, so callers can tell it
		// apart from a real app.
		AppBean appBean = new AppBean();
		appBean.setIcon(mContext.getResources().getDrawable(R.drawable.blank));
		appBean.setName(mContext.getResources().getString(R.string.none));
		appBean.setPackageName("none");
		appBean.setDataDir("none");
		appBean.setPackageName2("none");
		filteredList.add(appBean);
		if (appList.size() != 0) {
			for (AppBean info : appList) {
				if (
					info.getPackageName().equals("com.talvavel.glauncher")	|| 										// 智能桌面
					info.getPackageName().equals("com.softwinner.power")	|| 										// 自动开关机
					info.getPackageName().equals("com.android.music")	||										// 本地音乐
					info.getPackageName().equals("com.talvavel.tvlauncher")									    // 桌面
					) {
					continue;
				}
				filteredList.add(info);
			}
		}
		// Only the view from index 1 on is sorted, so the placeholder stays first. For example,
		// apps named B and A come back as none, A, B.
		Collections.sort(filteredList.subList(1, filteredList.size()), Comparator_Name); // 按名称排序
		return filteredList;
	}


	
	/**
	 * Drops thirteen packages instead of the four that getAppList drops.
	 */
	public ArrayList<AppBean> getNotSystemAppList(ArrayList<AppBean> appList) {
		ArrayList<AppBean> filteredList = new ArrayList<>();
		if (appList.size() != 0) {
			for (AppBean info : appList) {
				if (
					info.getPackageName().equals("com.talvavel.glauncher")	|| 										// 智能桌面
					info.getPackageName().equals("com.android.gallery3d")	||									// 图片播放
					info.getPackageName().equals("com.android.music")	||										// 本地音乐
					info.getPackageName().equals("com.talvavel.tvlauncher")	|| 									// 桌面
					info.getPackageName().equals("com.softwinner.power")	|| 									// 自动开关机
					info.getPackageName().equals("com.talvavel.updatesystem")	|| 								    // 升级
					info.getPackageName().equals("com.droidlogic.videoplayer")	|| 								// 视频播放
					info.getPackageName().equals("com.android.superuser")	|| 								    // 权限申请
					info.getPackageName().equals("com.android.tv.settings")	|| 								    // 系统设置
					info.getPackageName().equals("com.rockchip.wfd")	|| 								        // 打开投屏
					info.getPackageName().equals("com.rockchips.dlna")	|| 								        // 打开DLNA
					info.getPackageName().equals("com.android.rockchip")	|| 								    // 打开system update
					info.getPackageName().equals("com.android.documentsui")								    // 文件管理器
					) {
					continue;
				}
				filteredList.add(info);
			}
		}
		Collections.sort(filteredList, Comparator_Name); // 按名称排序
		return filteredList;
	}

	public boolean isAppExist(Context context, String packageName) {
		AppListBiz appListBiz = new AppListBiz(context);
		ArrayList<AppBean> existApps = appListBiz.getExistApps(packageName);
		// getExistApps gives null for an empty package name or a null query result, and
		// packageName must not be null. A blocked package such as com.android.music returns false
		// even when installed, because getAppList drops it before the loop.
		if (existApps == null) {
			return false;
		}
		ArrayList<AppBean> appList = getAppList(existApps);
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares names with String.compareTo, so the order goes by UTF-16 code units and is
	 * case-sensitive: "Zoo" sorts before "apple".
	 */
	public Comparator<AppBean> Comparator_Name = new Comparator<AppBean>() {
		public int compare(AppBean obj1, AppBean obj2) {
			return obj1.getName().compareTo(obj2.getName());
		}
	};
}
