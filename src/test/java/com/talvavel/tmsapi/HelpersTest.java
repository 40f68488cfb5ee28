/*
 * Checks the installed-app helpers in both packages (the tmsapi.utils and store.util AppList and
 * AppListBiz), AppManage, and two DBUtils tables against packages installed before each test. The
 * installed set mixes ordinary apps, the tvlauncher package, a gallery, two Google packages and
 * one app whose fourth installApp argument flags it as system. That mix shows which helper drops
 * which package. The list helpers take the package list from an AppListBiz query and return beans
 * whose package names packages() extracts in order.
 */
package com.talvavel.tmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvavel.store.db.DBUtils;
import com.talvavel.store.localapp.AppManage;
import com.talvavel.store.localapp.AppModel;
import com.talvavel.tmsapi.retrofit2.entity.AppBean;
import com.talvavel.tmsapi.utils.AppList;
import com.talvavel.tmsapi.utils.AppListBiz;

import static com.talvavel.store.StoreTestSupport.installApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The installed-app, device and cache helpers over packages installed through the host. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The Robolectric application, fresh for each test together with the installed packages.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps the order of the beans, so the assertions on the first and last entries test the
     * helpers' sorting.
     */
    private static List<String> packages(List<? extends AppBean> beans) {
        List<String> out = new ArrayList<>();
        for (AppBean bean : beans) {
            out.add(bean.getPackageName());
        }
        return out;
    }

    @Before
    public void installApps() {
        // The third argument is the version code, used below: zebra has 5. The fourth flags a
        // system app.
        installApp("com.example.zebra", "zebra", 5, false, true);
        installApp("com.example.apple", "Apple", 2, false, true);
        installApp("com.talvavel.tvlauncher", "Launcher", 1, false, true);
        installApp("com.android.gallery3d", "Gallery", 1, false, true);
        installApp("com.google.android.youtube.tv", "YouTube", 9, false, true);
        installApp("com.google.android.gms", "Services", 9, false, true);
        installApp("com.example.firmware", "Firmware", 1, true, true);
    }

    @Test
    public void clientListsFilterSortAndStartWithNone() {
        AppListBiz biz = new AppListBiz(context);
        AppList list = new AppList(context);
        // The tvlauncher package is hidden. Apple comes first and zebra last.
        List<String> shown = packages(list.getAppList(biz.getLauncherApps()));
        assertFalse(shown.contains("com.talvavel.tvlauncher"));
        assertEquals("com.example.apple", shown.get(0));
        assertEquals("com.example.zebra", shown.get(shown.size() - 1));

        // The auto list puts a "None"/"none" entry before the sorted apps.
        ArrayList<AppBean> auto = list.getAutoAppList(biz.getLauncherApps());
        assertEquals("None", auto.get(0).getName());
        assertEquals("none", auto.get(0).getPackageName());
        assertEquals("com.example.apple", auto.get(1).getPackageName());

        // This list keeps firmware, which isSystemApp reports as system, and drops the gallery,
        // which is not flagged, so the flag alone does not decide it.
        List<String> notSystem = packages(list.getNotSystemAppList(biz.getLauncherApps()));
        assertFalse(notSystem.contains("com.android.gallery3d"));
        assertTrue(notSystem.contains("com.example.firmware"));
        assertTrue(biz.isSystemApp("com.example.firmware"));
        assertFalse(biz.isSystemApp("com.example.zebra"));
        assertEquals(5, biz.getVersionCode(context, "com.example.zebra"));
    }

    @Test
    public void storeListsDropSystemAppsAndKnowWhatIsInstalled() {
        com.talvavel.store.util.AppListBiz biz = new com.talvavel.store.util.AppListBiz(context);
        com.talvavel.store.util.AppList list = new com.talvavel.store.util.AppList(context);
        // Here firmware and the tvlauncher package are both dropped.
        List<String> removable = packages(list.getAppList(biz.getNotSystemApps()));
        assertFalse(removable.contains("com.example.firmware"));
        assertFalse(removable.contains("com.talvavel.tvlauncher"));
        assertEquals("Apple", list.getAppList(biz.getNotSystemApps()).get(0).getName());
        assertEquals("None", list.getAutoAppList(biz.getLauncherApps()).get(0).getName());
        assertTrue(list.isAppExist(context, "com.example.zebra"));
        // Installed, yet reported as absent, like the empty package name.
        assertFalse(list.isAppExist(context, "com.talvavel.tvlauncher"));
        assertFalse(list.isAppExist(context, ""));
        assertNull(biz.getCustomApps(""));
        // Only the installed one of the two given packages counts.
        assertEquals(1, biz.getFavApps(List.of("com.example.zebra", "com.example.none")).size());
    }

    @Test
    public void appManageJudgesSystemAppsByNameAndComparesVersions() {
        List<String> names = new ArrayList<>();
        for (AppModel model : AppManage.getLocalApp4NotSystem(context)) {
            names.add(model.getPackageName());
        }
        // None of these three is flagged system, yet gms and gallery3d are dropped and youtube.tv
        // is kept, so the choice rests on package names.
        assertTrue(names.contains("com.google.android.youtube.tv"));
        assertFalse(names.contains("com.google.android.gms"));
        assertFalse(names.contains("com.android.gallery3d"));
        assertTrue(AppManage.isAppExist(context, "com.example.apple"));
        assertFalse(AppManage.isAppExist(context, "com.google.android.gms"));
        // True only when the given code exceeds the installed one: 6 > 5. An equal code or a
        // missing package gives false.
        assertTrue(AppManage.hasNewerVersion(context, "com.example.zebra", 6));
        assertFalse(AppManage.hasNewerVersion(context, "com.example.zebra", 5));
        assertFalse(AppManage.hasNewerVersion(context, "com.example.missing", 6));
        List<String> appInfo = new ArrayList<>();
        for (AppModel model : AppManage.getAppInfo(context)) {
            appInfo.add(model.getPackageName());
        }
        // getAppInfo instead drops the flagged firmware and keeps gms.
        assertFalse(appInfo.contains("com.example.firmware"));
        assertTrue(appInfo.contains("com.google.android.gms"));
    }

    @Test
    public void boxAppTableDeleteRemovesEveryRowOfThePackage() {
        DBUtils.createOpenHelper(context);
        DBUtils.insertApp2TableBoxApp("com.example.zebra");
        DBUtils.insertApp2TableBoxApp("com.example.apple");
        DBUtils.insertApp2TableBoxApp("com.example.zebra");
        // Both zebra rows go, and the apple row stays.
        DBUtils.deleteApp2TableBoxApp("com.example.zebra");
        assertEquals(List.of("com.example.apple"), DBUtils.selectApp2TableBoxApp());
    }

    @Test
    public void searchNameUpdateRenamesOnlyAStoredName() {
        DBUtils.createOpenHelper(context);
        DBUtils.deleteTableSearch();
        DBUtils.insertSearchName2Table("kart");
        // True only when the old name was stored. The false case leaves the table unchanged.
        assertTrue(DBUtils.updateSearchName2Table("kart", "karting"));
        assertFalse(DBUtils.updateSearchName2Table("chess", "checkers"));
        assertEquals(List.of("karting"), DBUtils.selectSearchName4Table());
    }
}
