/*
 * Drives DetailsAppActivity under Robolectric against the StoreServer that the base class starts
 * for each test, opening it with catalogue records looked up by id. Each test checks the views,
 * started activities and files in the app's data folder. The cases cover the info fields, which
 * buttons show for installed and absent packages, the screenshot and related rows (empty, failing
 * and recycled), APK and XAPK installs, a failed download, and BACK during a download.
 */
package com.talvavel.store.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavel.store.R;
import com.talvavel.store.StoreTestSupport;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailsAppActivityTest extends StoreTestSupport {

    /**
     * The tests expect downloads to land directly in this folder, while databases sit in a
     * subfolder, which the BACK test relies on.
     */
    private static final File DOWNLOADS = new File("/data/data/com.talvavel.store/");

    private DetailsAppActivity activity;

    /** The App as the catalogue hands it to a tile click. */
    private App app(int id) {
        // Reads the server's live "apps" list, so records a test adds are found too.
        for (JsonElement app : server.records("apps")) {
            if (app.getAsJsonObject().get("id").getAsInt() == id) {
                return new Gson().fromJson(app, App.class);
            }
        }
        // An unknown id fails the test here instead of opening the screen with null.
        throw new AssertionError("no app " + id);
    }

    private void open(App app) {
        // The record travels as the serializable "app" inside a Bundle stored under the extra
        // "bundle", the shape the screen is started with; window focus lets key presses and focus
        // changes act as on a device.
        Bundle bundle = new Bundle();
        bundle.putSerializable("app", app);
        activity = Robolectric.buildActivity(DetailsAppActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().windowFocusChanged(true).get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void packageBroadcast(String action, String packageName) {
        // A package: URI mirrors the system's package broadcasts; the idle delivers it to
        // registered receivers before the next assertion.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheAppAndInstallWhenItIsNotInstalled() {
        open(app(2));
        assertEquals("Racing Kart", text(R.id.app_name));
        assertEquals("4.0", text(R.id.rating_bar_num));
        assertEquals("Version: 3.0  Size: 1.2 M  Fast Fun", text(R.id.app_other_info));
        assertEquals("Kart races on six tracks.", text(R.id.app_describe));
        assertEquals(View.GONE, visibility(R.id.icon_mouse));
        assertEquals(View.VISIBLE, visibility(R.id.icon_remote));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_install));
        // The button shows the size without the space the info line uses: "1.2M" against "1.2 M".
        assertEquals("Install (1.2M)", text(R.id.label_install));
        assertEquals(View.GONE, visibility(R.id.frame_app_open));
        assertEquals(View.GONE, visibility(R.id.frame_app_uninstall));
    }

    @Test
    public void installedAppShowsOpenAndUninstallAndUpdateOnlyWhenOlder() {
        // Installed at version 11, record 1 must offer Update; reinstalled at 12 below, it must
        // not, so the screen treats 11 as older and 12 as current.
        installApp("com.example.chess", "com.example.chess", 11, false, true);
        open(app(1));
        assertEquals(View.GONE, visibility(R.id.frame_app_install));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_open));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_uninstall));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_update));
        assertEquals("Update (0.5M)", text(R.id.label_update));

        installApp("com.example.chess", "com.example.chess", 12, false, true);
        open(app(1));
        assertEquals(View.GONE, visibility(R.id.frame_app_update));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_open));
    }

    @Test
    public void screenshotsThenRelatedAppsAndTheirClicks() throws Exception {
        open(app(1));
        RecyclerView shots = activity.findViewById(R.id.recyclerView_explore);
        // Screenshots load asynchronously; waitFor idles the looper until the row shows, and the
        // record is expected to list two.
        waitFor("screenshots", () -> shots.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(R.id.explore_name));
        assertEquals(2, shots.getChildCount());
        // A screenshot click opens a dialog banner holding every shot, so its real count is also
        // 2.
        shots.getChildAt(0).performClick();
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        assertEquals(2, ((Banner) banner.findViewById(R.id.back_banner)).getRealCount());

        RecyclerView related = activity.findViewById(R.id.recyclerView_utilities);
        // The related row is still hidden after the screenshots arrive; advancing the looper three
        // seconds runs delayed work before waiting for its data.
        assertEquals(View.GONE, related.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("related apps", () -> related.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        related.getLocationInWindow(at);
        // The row must lie vertically inside the decor view: top at or below 0 and bottom within
        // its height.
        assertTrue(at[1] >= 0 && at[1] + related.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals(1, related.getChildCount());
        related.getChildAt(0).performClick();
        // A related tile opens another details screen, carrying that app's record in the same
        // bundle shape open uses.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Chess Trainer", ((App) next.getBundleExtra("bundle").getSerializable("app")).getAppName());
    }

    @Test
    public void withoutScreenshotsOrRelatedAppsTheRowsStayHidden() throws Exception {
        open(app(3));
        // The looper advance runs delayed work, the sleep lets background requests finish, and the
        // final idle delivers their results, so a late row would show before the assertions.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, visibility(R.id.recyclerView_explore));
        assertEquals(View.GONE, visibility(R.id.recyclerView_utilities));
        assertEquals(View.GONE, visibility(R.id.utilities_name));

        // Every request now gets a 503 with no body, and useProxyPort also drops the helpers'
        // cached clients so the new port takes effect.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        useProxyPort(failing.getAddress().getPort());
        open(app(1));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        failing.stop(0);
        assertEquals(View.GONE, visibility(R.id.recyclerView_explore));
        assertEquals(View.GONE, visibility(R.id.recyclerView_utilities));
    }

    @Test
    public void relatedAppWithoutAnImageShowsNoImageOfAnotherApp() throws Exception {
        // Adds 24 related records, indexes 0 to 22 with an icon and 23 without; with the one
        // related record already there, that makes 25 tiles at positions 0 to 24, the icon-less
        // one last.
        for (int i = 0; i < 24; i++) {
            JsonObject relatedApp = new JsonObject();
            relatedApp.addProperty("id", 100 + i);
            relatedApp.addProperty("parentAppId", 1);
            if (i < 23) {
                relatedApp.addProperty("iconUrl", "http://store.example/files/chess_icon.png");
            }
            server.records("apps").add(relatedApp);
        }
        open(app(1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecyclerView related = activity.findViewById(R.id.recyclerView_utilities);
        waitFor("related apps", () -> related.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        // Focus starts on the first tile, and 24 right presses walk it to position 24, pausing
        // half a second after each so scrolling and image loads settle in recycled views.
        related.getChildAt(0).requestFocus();
        for (int i = 0; i < 24; i++) {
            press(related, KeyEvent.KEYCODE_DPAD_RIGHT);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        View last = related.getFocusedChild();
        assertEquals(24, related.getChildAdapterPosition(last));
        // Neither logo may show, so an image bound earlier in a recycled holder must have been
        // cleared.
        assertEquals(View.GONE, last.findViewById(R.id.app_logo).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.app_logo1).getVisibility());
    }

    @Test
    public void installDownloadsTheApkAndOpensTheSystemInstaller() throws Exception {
        open(app(1));
        // The click downloads through the proxy, and the first recorded activity start is the
        // installer prompt.
        activity.findViewById(R.id.frame_app_install).performClick();
        waitFor("the installer prompt", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, prompt.getAction());
        assertEquals("application/vnd.android.package-archive", prompt.getType());
        // The APK is saved in the data folder under its file name and handed over as a file: URI.
        File apk = new File(DOWNLOADS, "chess.apk");
        assertEquals(Uri.fromFile(apk), prompt.getData());
        assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
        assertEquals(View.VISIBLE, visibility(R.id.frame_installing));
        assertEquals(View.GONE, visibility(R.id.frame_app_install));
        // A further pause must record no second start, so the download or prompt never fires
        // twice.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull("one download, one prompt", shadowOf(activity).getNextStartedActivity());

        // Package-added switches to Open and Uninstall, hides the indicator and deletes the APK;
        // package-removed then restores Install.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.chess");
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_open));
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_uninstall));
        assertEquals(View.GONE, visibility(R.id.frame_installing));
        assertFalse(apk.exists());

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.chess");
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_install));
        assertEquals(View.GONE, visibility(R.id.frame_app_open));
    }

    @Test
    public void xapkInstallsItsApkCopiesItsObbAndShowsOpen() throws Exception {
        open(app(2));
        activity.findViewById(R.id.frame_app_install).performClick();
        // Record 2 is an XAPK: Open must appear with no broadcast sent, and exactly one
        // PackageInstaller session must exist.
        waitFor("the XAPK install", () -> activity.findViewById(R.id.frame_app_open).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(R.id.frame_app_uninstall));
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller()
                .getAllSessions().size());
        // The archive's OBB is copied unchanged into shared storage's obb folder for the package,
        // named with version 3.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.example.kart/main.3.com.example.kart.obb");
        assertEquals("kart track data\n", new String(Files.readAllBytes(obb.toPath()), "UTF-8"));
        assertFalse(new File(DOWNLOADS, "kart.xapk").exists());
    }

    @Test
    public void failedDownloadBringsInstallBack() throws Exception {
        // Record 3's download is expected to fail; Install must return, the progress layout must
        // hide, and no partial file may remain.
        open(app(3));
        activity.findViewById(R.id.frame_app_install).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("the failure", () -> activity.findViewById(R.id.frame_app_install).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.download_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, visibility(R.id.frame_installing));
        assertFalse(new File(DOWNLOADS, "missing.apk").exists());
    }

    @Test
    public void openAndUninstallButtons() {
        installApp("com.example.chess", "com.example.chess", 12, false, true);
        open(app(1));
        activity.findViewById(R.id.frame_app_open).performClick();
        assertEquals("com.example.chess", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.frame_app_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.chess"), delete.getData());

        // Installed without a launcher activity, the package gives Open nothing to start, so a
        // toast appears instead.
        installApp("com.example.kart", "com.example.kart", 3, false, false);
        open(app(2));
        activity.findViewById(R.id.frame_app_open).performClick();
        assertEquals("Unable to open this application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsTheDownloadClearsTheFolderAndOpensMain() throws Exception {
        open(app(1));
        // One loose file and one file in a subfolder are planted before the download starts.
        File leftover = new File(DOWNLOADS, "leftover.apk");
        File database = new File(DOWNLOADS, "databases/store.db");
        database.getParentFile().mkdirs();
        Files.write(leftover.toPath(), new byte[]{1});
        Files.write(database.toPath(), new byte[]{1});
        try (ServerSocket slowServer = new ServerSocket(0)) {
            // The download's answer is held back until BACK has been pressed.
            useProxyPort(slowServer.getLocalPort());
            // accept gives up after ten seconds, so a click that never connects fails the test
            // instead of hanging.
            slowServer.setSoTimeout(10_000);
            activity.findViewById(R.id.frame_app_install).performClick();
            // With the connection held open and unanswered, BACK must delete the loose file, keep
            // the database and start MainActivity.
            try (Socket download = slowServer.accept()) {
                press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
                assertFalse(leftover.exists());
                assertTrue("only the downloads go", database.exists());
                assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                // The late, complete 4-byte answer gives the cancelled download a chance to
                // finish.
                download.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\napk!".getBytes("UTF-8"));
                Thread.sleep(500);
            }
        }
        // No further activity may start and no APK may appear, so the cancelled download must not
        // resume.
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(DOWNLOADS, "chess.apk").exists());
    }
}
