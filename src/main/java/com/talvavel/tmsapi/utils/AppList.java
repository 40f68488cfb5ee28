/*
 * Turns an already-built list of app entries into display-ready lists by dropping fixed sets of
 * package names and sorting what remains alphabetically by label. Each of the three list methods
 * copies the kept entries into a fresh ArrayList, so the caller's list is left untouched while the
 * AppBean objects themselves are shared. The Comparator_Name field sets the order for all three.
 * getAutoAppList also uses the Context from the constructor to build a placeholder entry that
 * always sits at the head of its result.
 */
package com.talvavel.tmsapi.utils;

import android.content.Context;

import com.talvavel.tmsapi.R;
import com.talvavel.tmsapi.retrofit2.entity.AppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppList {

    /**
     * Used only to load the blank drawable for the placeholder in getAutoAppList; the other
     * methods never read it.
     */
    private Context mContext;

    public AppList(Context context) {
        mContext = context;
    }

    //过滤部分
    public ArrayList<AppBean> getAppList(ArrayList<AppBean> arrayList){

        ArrayList<AppBean> filter_arrayList = new ArrayList<AppBean>();

        // An empty input skips the loop and yields an empty list. The input itself must be
        // non-null, since size() is called on it.
        if (arrayList.size() != 0) {
            for (AppBean appbean : arrayList) {
                // Exact, case-sensitive match on package name. An entry is kept only if it equals
                // none of the eight excluded names.
                if (!appbean.getPackageName().equals("com.talvavel.glauncher") &&
                        !appbean.getPackageName().equals("com.talvavel.m9lite") &&
                        !appbean.getPackageName().equals("com.talvavel.tvlauncher") &&
                        !appbean.getPackageName().equals("com.android.soundrecorder") &&
                        !appbean.getPackageName().equals("com.softwinner.power") &&
                        !appbean.getPackageName().equals("com.android.settings") &&
                        !appbean.getPackageName().equals("com.example.playreadydemo") &&
                        !appbean.getPackageName().equals("com.android.puretv")) {
                    filter_arrayList.add(appbean);
                }
            }
        }
            // Sorting happens after filtering, so only kept entries are ordered.
            Collections.sort(filter_arrayList, Comparator_Name);
        return filter_arrayList;
    }

    //自动通道中没有application的应用
    public ArrayList<AppBean> getAutoAppList(ArrayList<AppBean> arrayList){

        ArrayList<AppBean> filter_arrayList = new ArrayList<AppBean>();

        // The placeholder has "None" as its label and "none" in every other string field, so a
        // caller can offer an empty choice. It is always added first, before any filtering.
        AppBean noneApp = new AppBean();
        noneApp.setIcon(mContext.getResources().getDrawable(R.drawable.blank));
        noneApp.setName("None");
        noneApp.setPackageName("none");
        noneApp.setDataDir("none");
        noneApp.setPackageName2("none");
        filter_arrayList.add(noneApp);

        if (arrayList.size() != 0) {
            for (AppBean appbean : arrayList) {
                if (!appbean.getPackageName().equals("com.talvavel.glauncher") &&
                        !appbean.getPackageName().equals("com.talvavel.m9lite") &&
                        !appbean.getPackageName().equals("com.talvavel.tvlauncher") &&
                        !appbean.getPackageName().equals("com.android.soundrecorder") &&
                        !appbean.getPackageName().equals("com.softwinner.power") &&
                        !appbean.getPackageName().equals("com.android.settings") &&
                        !appbean.getPackageName().equals("com.example.playreadydemo") &&
                        !appbean.getPackageName().equals("com.android.puretv")) {
                    filter_arrayList.add(appbean);
                }
            }
        }
        // subList is a view over filter_arrayList, so sorting it reorders the backing list and
        // leaves the placeholder at index 0. With empty input the range is 1..1 and the sort does
        // nothing. Example: [None, Zoo, Abc] becomes [None, Abc, Zoo].
        Collections.sort(filter_arrayList.subList(1,filter_arrayList.size()), Comparator_Name);
        return filter_arrayList;
    }

    //获取非系统应用去掉指定列表
    public ArrayList<AppBean> getNotSystemAppList(ArrayList<AppBean> arrayList){

        ArrayList<AppBean> filter_arrayList = new ArrayList<AppBean>();

        if (arrayList.size() != 0) {
            for (AppBean appbean : arrayList) {
                // This method has its own exclusion list of twelve names, which differs from the
                // other two methods. No system flag is checked here, only these package names.
                if (!appbean.getPackageName().equals("com.talvavel.glauncher") &&
                        !appbean.getPackageName().equals("com.android.gallery3d") &&
                        !appbean.getPackageName().equals("com.android.music") &&
                        !appbean.getPackageName().equals("com.talvavel.tvlauncher") &&
                        !appbean.getPackageName().equals("com.softwinner.power") &&
                        !appbean.getPackageName().equals("com.talvavel.updatesystem") &&
                        !appbean.getPackageName().equals("com.droidlogic.videoplayer") &&
                        !appbean.getPackageName().equals("com.android.superuser") &&
                        !appbean.getPackageName().equals("com.android.tv.settings") &&
                        !appbean.getPackageName().equals("com.rockchip.wfd") &&
                        !appbean.getPackageName().equals("com.rockchips.dlna") &&
                        !appbean.getPackageName().equals("com.android.documentsui")) {
                    filter_arrayList.add(appbean);
                }
            }
        }
        Collections.sort(filter_arrayList, Comparator_Name);
        return filter_arrayList;
    }

    /**
     * Orders by label with String.compareTo, which compares UTF-16 code units and so is
     * case-sensitive. For example, "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97.
     * Labels must be non-null.
     */
    public Comparator<AppBean> Comparator_Name = new Comparator<AppBean>() {
        @Override
        public int compare(AppBean lhs, AppBean rhs) {
            return   lhs.getName().compareTo(rhs.getName());
        }
    };

}
