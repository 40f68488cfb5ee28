/*
 * Drives MainActivity through Robolectric with D-pad presses against the test server's catalogue,
 * then checks the rows, the app panel, the navigation column, the two Settings dialogs and the
 * BACK exit. launch() starts the activity as the home screen would and returns once rows exist or
 * a no-data screen has been started. Several tests then call afterGate before pressing keys, and
 * openSetting walks from the navigation column to one Settings tile. The update tests follow a
 * download through the signature check, which the SignedArchives shadow can make pass, and through
 * the cleanup on a package-added broadcast. ExitTrap turns System.exit into a count, so the BACK
 * exits can be asserted without ending the test JVM.
 */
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

import com.google.gson.JsonElement;
import com.talvavel.store.R;
import com.talvavel.store.StoreTestSupport;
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
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StoreTestSupport {

    /**
     * Both fields are replaced on every launch(), so a test that launches twice asserts only on
     * the second activity.
     */
    private MainActivity activity;
    private BrowseFragment browse;

    private void launch() throws Exception {
        // MAIN plus LAUNCHER with an explicit component gives the activity the same start intent
        // it gets from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talvavel.store", MainActivity.class.getName());
        // setup() takes the activity through create, start and resume, so the catalogue request is
        // already under way when it returns.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        browse = (BrowseFragment) activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
        // The catalogue arrives asynchronously, and the wait accepts either outcome. peek leaves
        // the started intent in place, so tests can still take it with getNextStartedActivity.
        waitFor("rows or the no-data screen", () -> browse.getAdapter().size() > 0
                || shadowOf(activity).peekNextStartedActivity() != null);
    }

    /**
     * Keys go to the decor view so they pass through the whole window, as real remote presses
     * would.
     */
    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the navigation column: DOWN to Settings, RIGHT into its row and on to the tile, CENTER. */
    private Dialog openSetting(int tile) throws Exception {
        // From the navigation column DOWN moves the selection 0, 1, 3, 4, as the row test shows,
        // so three presses reach Settings at row 4 of the five-row catalogue.
        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        afterGate();
        // The first RIGHT enters the row at its first tile, and each further RIGHT moves one tile.
        // Tile 0 is "Check update" and tile 1 is "Uninstall".
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < tile; i++) {
            press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(screen(), KeyEvent.KEYCODE_DPAD_CENTER);
        // When no dialog opens, as in the latest-version case, this is null.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void catalogueBuildsSortedTypeRowsThenLocalAppsAndSettings() throws Exception {
        // The tvlauncher package is installed but must not appear under My apps, while the store
        // itself does.
        installApp("com.example.notes", "Notes", 1, false, true);
        installApp("com.talvavel.tvlauncher", "Launcher", 1, false, true);
        launch();
        // The loading layout is hidden once the catalogue has been shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        afterGate();
        // RIGHT moves focus into the rows, so each DOWN below steps exactly one row. The label is
        // read before each press, which yields all five rows in order: type rows sorted by type,
        // then My apps, then Settings.
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(selectedRow(browse));
            press(screen(), KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(List.of("Game: Chess Master, Racing Kart", "News: News Today", "Tool: Chess Trainer, Store",
                "My apps: Notes, Store", "Settings: Check update, Uninstall"), rows);
    }

    @Test
    public void emptyOrFailedCatalogueOpensNoDataMainScreen() throws Exception {
        // With userIds removed from every app record, the adapter ends with two rows instead of
        // the five seen above, and the no-data screen is still started.
        server.records("apps").forEach(app -> app.getAsJsonObject().remove("userIds"));
        launch();
        assertEquals(NoDataMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, browse.getAdapter().size());

        // A closed proxy port makes the request fail, and then not even the local rows are built,
        // which leaves the adapter at 0.
        useProxyPort(closedPort());
        launch();
        assertEquals(NoDataMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, browse.getAdapter().size());
    }

    @Test
    public void leftWhileTheCatalogueLoadsKeepsTheScreen() throws Exception {
        // The socket accepts connections but never answers, so the catalogue request stays pending
        // for as long as the try block lasts.
        try (ServerSocket silent = new ServerSocket(0)) {
            useProxyPort(silent.getLocalPort());
            // This test does not use launch(), because launch() would wait for rows that never
            // come.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // LEFT during loading must leave the loading layout visible.
            press(screen(), KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        }
    }

    @Test
    public void firstRowFillsThePanelOtherRowsHideItAndNavigationSelectsRows() throws Exception {
        launch();
        View panel = activity.findViewById(R.id.layout_app_content);
        View navigation = activity.findViewById(R.id.layout_navigation);
        afterGate();
        // The first RIGHT leaves the navigation column and hides it. The second RIGHT moves to the
        // second tile of the first row, Racing Kart.
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        afterGate();
        assertEquals(View.GONE, navigation.getVisibility());
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        afterGate();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Racing Kart", text(R.id.app_name));
        assertEquals("4.0", text(R.id.rating_bar_num));
        assertEquals("Version: 3.0  Size: 1.2 M  Fast Fun", text(R.id.app_other_info));
        // The two store icons are set from the focused app's record, so they differ per app.
        assertEquals(View.GONE, activity.findViewById(R.id.icon_mouse).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_google).getVisibility());

        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN);
        afterGate();
        // A row other than the first hides the panel as INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // LEFT brings back the navigation column with focus on Explore, resets the selection to
        // row 0 and refills the panel from that row's first tile.
        press(screen(), KeyEvent.KEYCODE_DPAD_LEFT);
        afterGate();
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertTrue(activity.findViewById(R.id.navigation_explore).isFocused());
        assertEquals(0, browse.getSelectedPosition());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Chess Master", text(R.id.app_name));
        assertEquals("Version: 1.2  Size: 0.5 M  Board Games Ltd", text(R.id.app_other_info));

        // These DOWN presses come from the navigation column, which skips row 2, unlike DOWN
        // inside the rows.
        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, browse.getSelectedPosition());
        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, browse.getSelectedPosition());
        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, browse.getSelectedPosition());
    }

    @Test
    public void centerOpensAppDetailsAndLocalApps() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        launch();
        afterGate();
        // CENTER on the first tile opens the details screen. The App travels serialized under
        // "app" inside the "bundle" extra.
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsAppActivity.class.getName(), details.getComponent().getClassName());
        App app = (App) details.getBundleExtra("bundle").getSerializable("app");
        assertEquals("com.example.chess", app.getPackageName());

        // Inside the rows DOWN moves one row at a time, so three presses go from row 0 to My apps
        // at row 3.
        press(screen(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("My apps: Notes, Store", selectedRow(browse));
        press(screen(), KeyEvent.KEYCODE_DPAD_CENTER);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The launch intent may carry the package directly or only in its component, so both are
        // accepted.
        assertEquals("com.example.notes", open.getPackage() != null ? open.getPackage() : open.getComponent().getPackageName());
    }

    @Test
    public void uninstallDialogListsNonSystemAppsAndClosesOnDelete() throws Exception {
        installApp("com.example.notes", "Notes", 1, false, true);
        // The system-flagged app is kept out of the dialog. The store is listed because only its
        // package is checked here, not its origin.
        installApp("com.example.system", "System Tool", 1, true, true);
        launch();
        Dialog dialog = openSetting(1);
        assertTrue(dialog.isShowing());
        View tiles = dialog.findViewById(R.id.del_rv);
        assertEquals(List.of("Notes", "Store"), shownTexts(tiles, R.id.app_text));
        // The tip shows only when no app can be removed.
        assertEquals(View.GONE, dialog.findViewById(R.id.del_tips).getVisibility());

        // RIGHT moves to the second tile, Store. CENTER asks the system to delete that package and
        // closes the dialog.
        press(tiles, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.talvavel.store"), delete.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uninstallDialogShowsTipWhenNoAppCanGo() throws Exception {
        // Once the store itself is marked system and nothing else is installed, the list is empty.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talvavel.store").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        launch();
        Dialog dialog = openSetting(1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.del_tips).getVisibility());
        assertEquals(List.of(), shownTexts(dialog.findViewById(R.id.del_rv), R.id.app_text));
    }

    @Test
    public void checkUpdateDownloadsTheNewerStoreAndRejectsAnArchiveNotSignedLikeTheApp() throws Exception {
        launch();
        Dialog dialog = openSetting(0);
        assertTrue(dialog.isShowing());
        assertEquals("Store", ((TextView) dialog.findViewById(R.id.update_appname)).getText().toString());
        // The dialog shows the server's store record, here version 4.0.1.
        assertEquals("Version: 4.0.1", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("A new version of the store.", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        // The dialog closes once the download and the signature check are done, so its closing is
        // the end signal.
        waitFor("the download and the signature check", () -> !dialog.isShowing());
        assertTrue(new File("/data/data/com.talvavel.store/store-4.0.1.apk").isFile());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress).getVisibility());
        // Without the SignedArchives shadow the archive is not taken as signed like the app, so no
        // install session is opened.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller()
                .getAllSessions().isEmpty());

        File database = new File("/data/data/com.talvavel.store/databases/store.db");
        database.getParentFile().mkdirs();
        // A one-byte database file acts as a sentinel that the cleanup below must leave alone.
        java.nio.file.Files.write(database.toPath(), new byte[]{1});
        // A package-added broadcast, even for an unrelated package, removes the downloaded
        // archives. Idling the main looper delivers it to the receiver.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        ShadowLooper.idleMainLooper();
        assertFalse(new File("/data/data/com.talvavel.store/store-4.0.1.apk").exists());
        assertTrue("only the downloads go", database.exists());
    }

    /**
     * Gives the host what it cannot read from the downloaded archive itself: that it holds
     * com.talvavel.store, and its signatures.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SignedArchives extends ShadowApplicationPackageManager {
        /**
         * One fake signature, which the next test also gives to the installed store, so the two
         * compare equal.
         */
        static final Signature[] SIGNATURES = {new Signature(new byte[]{1, 2, 3})};

        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
            PackageInfo archive = new PackageInfo();
            // A package name is set only when the path is an existing file, so a missing download
            // yields a null name while the signatures are still set.
            archive.packageName = new File(archiveFilePath).isFile() ? "com.talvavel.store" : null;
            archive.signatures = SIGNATURES;
            return archive;
        }
    }

    @Test
    @Config(shadows = SignedArchives.class)
    public void checkUpdateInstallsAnArchiveSignedLikeTheApp() throws Exception {
        // The installed store gets the archive's signatures, so the check passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talvavel.store").signatures = SignedArchives.SIGNATURES;
        launch();
        Dialog dialog = openSetting(0);
        dialog.findViewById(R.id.btn_update).performClick();
        PackageInstaller installer = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
        waitFor("the install session", () -> !installer.getAllSessions().isEmpty());
        // The pause and the idle give a second session time to appear before the test asserts
        // there is exactly one.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("one download, one install", 1, installer.getAllSessions().size());
        // The dialog stays open while the install runs, unlike the rejected case.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void checkUpdateSaysLatestVersionWhenTheServerHasNoNewerStore() throws Exception {
        for (JsonElement app : server.records("apps")) {
            if (app.getAsJsonObject().get("packageName").getAsString().equals("com.talvavel.store")) {
                // The store record's versionCode becomes the string "400", which this test treats
                // as no newer than the installed store.
                app.getAsJsonObject().addProperty("versionCode", "400");
            }
        }
        launch();
        assertNull(openSetting(0));
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenKeysShowTheServerAndBackTwiceExits() throws Exception {
        launch();
        // Four 5s and then four 6s show the server address in a toast.
        press(screen(), KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
        assertEquals("http://store-server.example/ [6]", ShadowToast.getTextOfLatestToast());

        afterGate();
        press(screen(), KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first BACK must not call System.exit. It only shows a hint toast.
        assertEquals(0, ExitTrap.run(() -> press(screen(), KeyEvent.KEYCODE_BACK)));
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second BACK calls System.exit once. ExitTrap's exception stops the key handler
        // there, so isFinishing being true shows that finish ran before the exit call.
        assertEquals(1, ExitTrap.run(() -> press(screen(), KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
