package com.talvavel.store.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.JsonElement;
import com.talvavel.store.R;
import com.talvavel.store.StoreTestSupport;
import com.talvavel.store.pojo.AppBean;
import com.talvavel.tmsapi.retrofit2.entity.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StoreTestSupport {

    private MainActivity activity;
    private BrowseFragment browse;

    private void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talvavel.store", MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        browse = (BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
        waitFor("rows or the no-data screen", () -> browse.getAdapter().size() > 0
                || shadowOf(activity).peekNextStartedActivity() != null);
    }

    private ListRow row(int i) {
        return (ListRow) browse.getAdapter().get(i);
    }

    private List<String> names(ListRow row) {
        List<String> names = new ArrayList<>();
        ObjectAdapter items = row.getAdapter();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            names.add(item instanceof App ? ((App) item).getAppName()
                    : item instanceof AppBean ? ((AppBean) item).getName() : item.toString());
        }
        return names;
    }

    private void click(int rowIndex, int itemIndex) {
        browse.getOnItemViewClickedListener().onItemClicked(null, row(rowIndex).getAdapter().get(itemIndex), null, row(rowIndex));
    }

    private void select(int rowIndex, int itemIndex) {
        browse.getOnItemViewSelectedListener().onItemSelected(null, row(rowIndex).getAdapter().get(itemIndex), null, row(rowIndex));
    }

    @Test
    public void catalogueBuildsSortedTypeRowsThenLocalAppsAndSettings() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        installApp("com.talvavel.tvlauncher", "Launcher", 1, false, true);
        launch();

        assertEquals(5, browse.getAdapter().size());
        String[] titles = {"Game", "News", "Tool", "My apps", "Settings"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], row(i).getHeaderItem().getName());
        }
        assertEquals(List.of("Chess Master", "Racing Kart"), names(row(0)));
        assertEquals(List.of("Chess Trainer", "Store"), names(row(2)));
        List<String> local = names(row(3));
        assertTrue(local.contains("Notes"));
        assertFalse(local.contains("Launcher"));
        assertEquals(List.of("Check update", "Uninstall"), names(row(4)));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void emptyOrFailedCatalogueOpensNoDataMainScreen() throws Exception {
        server.records("apps").forEach(app -> app.getAsJsonObject().remove("userIds"));
        launch();
        assertEquals(NoDataMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, browse.getAdapter().size());

        useProxyPort(closedPort());
        launch();
        assertEquals(NoDataMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, browse.getAdapter().size());
    }

    @Test
    public void firstRowFillsThePanelOtherRowsHideItAndNavigationSelectsRows() throws Exception {
        launch();
        View panel = activity.findViewById(R.id.layout_app_content);
        afterGate();
        select(0, 1);
        afterGate();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Racing Kart", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertEquals("4.0", ((TextView) activity.findViewById(R.id.rating_bar_num)).getText().toString());
        assertEquals("Version: 3.0  Size: 1.2 M  Fast Fun",
                ((TextView) activity.findViewById(R.id.app_other_info)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_mouse).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_google).getVisibility());

        select(1, 0);
        afterGate();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        activity.findViewById(R.id.navigation_myapp).requestFocus();
        afterGate();
        assertEquals(3, browse.getSelectedPosition());
        activity.findViewById(R.id.navigation_setting).requestFocus();
        afterGate();
        assertEquals(4, browse.getSelectedPosition());
        activity.findViewById(R.id.navigation_category).requestFocus();
        afterGate();
        assertEquals(1, browse.getSelectedPosition());

        View navigation = activity.findViewById(R.id.layout_navigation);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        afterGate();
        assertEquals(View.GONE, navigation.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        afterGate();
        assertEquals(View.VISIBLE, navigation.getVisibility());
    }

    @Test
    public void clicksOpenLocalAppsAndAppDetails() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        launch();
        click(3, names(row(3)).indexOf("Notes"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes", open.getPackage() != null ? open.getPackage() : open.getComponent().getPackageName());

        click(0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsAppActivity.class.getName(), details.getComponent().getClassName());
        App app = (App) details.getBundleExtra("bundle").getSerializable("app");
        assertEquals("com.example.chess", app.getPackageName());
    }

    @Test
    public void uninstallDialogListsNonSystemAppsAndClosesOnDelete() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        installApp("com.example.system", "System Tool", 1, true, true);
        launch();
        click(4, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        HorizontalGridView list = dialog.findViewById(R.id.del_rv);
        List<String> listed = new ArrayList<>();
        for (AppBean bean : ((com.talvavel.store.adapter.DelRecyclerViewAdapter) list.getAdapter()).apps) {
            listed.add(bean.getName());
        }
        assertEquals(List.of("Notes", "Store"), listed);
        assertEquals(View.GONE, dialog.findViewById(R.id.del_tips).getVisibility());

        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), delete.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uninstallDialogShowsTipWhenNoAppCanGo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talvavel.store").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        launch();
        click(4, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.del_tips).getVisibility());
        assertEquals(0, ((HorizontalGridView) dialog.findViewById(R.id.del_rv)).getAdapter().getItemCount());
    }

    @Test
    public void checkUpdateDownloadsTheNewerStoreAndRejectsAnArchiveNotSignedLikeTheApp() throws Exception {
        launch();
        click(4, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Store", ((TextView) dialog.findViewById(R.id.update_appname)).getText().toString());
        assertEquals("Version: 4.0.1", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("A new version of the store.", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        waitFor("the download and the signature check", () -> !dialog.isShowing());
        assertTrue(new File("/data/data/com.talvavel.store/store-4.0.1.apk").isFile());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress).getVisibility());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller()
                .getAllSessions().isEmpty());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        ShadowLooper.idleMainLooper();
        assertFalse(new File("/data/data/com.talvavel.store/store-4.0.1.apk").exists());
    }

    /**
     * Gives the host what it cannot read from the downloaded archive itself: that it holds
     * com.talvavel.store, and its signatures.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SignedArchives extends ShadowApplicationPackageManager {
        static final Signature[] SIGNATURES = {new Signature(new byte[]{1, 2, 3})};

        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
            PackageInfo archive = new PackageInfo();
            archive.packageName = new File(archiveFilePath).isFile() ? "com.talvavel.store" : null;
            archive.signatures = SIGNATURES;
            return archive;
        }
    }

    @Test
    @Config(shadows = SignedArchives.class)
    public void checkUpdateInstallsAnArchiveSignedLikeTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talvavel.store").signatures = SignedArchives.SIGNATURES;
        launch();
        click(4, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_update).performClick();
        PackageInstaller installer = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
        waitFor("the install session", () -> !installer.getAllSessions().isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void checkUpdateSaysLatestVersionWhenTheServerHasNoNewerStore() throws Exception {
        for (JsonElement app : server.records("apps")) {
            if (app.getAsJsonObject().get("packageName").getAsString().equals("com.talvavel.store")) {
                app.getAsJsonObject().addProperty("versionCode", "400");
            }
        }
        launch();
        click(4, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenKeysShowTheServerAndBackTwiceExits() throws Exception {
        launch();
        for (int key : new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("http://store-server.example/ [6]", ShadowToast.getTextOfLatestToast());

        afterGate();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertEquals(0, ExitTrap.run(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, ExitTrap.run(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(activity.isFinishing());
    }
}
