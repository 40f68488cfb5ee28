package com.talvavel.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.InputEventReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.RowPresenter;

import com.talvavel.tmsapi.retrofit2.helper.LoginHelper;
import com.talvavel.tmsapi.retrofit2.helper.WelcomeHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StoreServer;

/**
 * Each test gets a fresh stand-in server with the shipped data, reached through the JVM's proxy
 * setting as the app's URLs stay as written.
 */
public abstract class StoreTestSupport {

    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer(0, new File("stubs/data/store.json"));
        useProxyPort(server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the proxy at port and drops the helpers' cached clients (and their pooled connections). */
    protected static void useProxyPort(int port) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        for (Class<?> helper : new Class<?>[]{WelcomeHelper.class, LoginHelper.class}) {
            for (Field field : helper.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Installs a package through the host, with a launcher activity when launchable. */
    public static void installApp(String packageName, String label, int versionCode, boolean system, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** A port nothing listens on. */
    protected static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Lets the screens' one- and two-second gates (they read the wall clock) pass, then runs the
     * main looper on past any animation.
     */
    protected static void afterGate() throws InterruptedException {
        Thread.sleep(2100);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Presses each key on the remote: a down and then an up event, delivered at once to the window
     * that holds the view as the host delivers them, focus moves included.
     */
    protected static void press(View inWindow, int... keys) {
        ViewRootImpl root = inWindow.getViewRootImpl();
        if (!inWindow.hasWindowFocus()) {
            root.windowFocusChanged(true);
            ShadowLooper.idleMainLooper();
        }
        for (int key : keys) {
            long down = SystemClock.uptimeMillis();
            deliver(root, new KeyEvent(down, down, KeyEvent.ACTION_DOWN, key, 0));
            deliver(root, new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, key, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    private static void deliver(ViewRootImpl root, KeyEvent event) {
        ReflectionHelpers.callInstanceMethod(root, "enqueueInputEvent",
                ClassParameter.from(InputEvent.class, event), ClassParameter.from(InputEventReceiver.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, true));
    }

    /** The texts that the views with this id show under the view, in layout order. */
    protected static List<String> shownTexts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** The row that a browse screen has selected, as it shows it: "Title: tile, tile". */
    protected static String selectedRow(BrowseFragment browse) {
        RowPresenter.ViewHolder row = browse.getRowsFragment().getRowViewHolder(browse.getSelectedPosition());
        return shownTexts(row.getHeaderViewHolder().view, R.id.row_header).get(0) + ": "
                + String.join(", ", shownTexts(row.view, R.id.app_text));
    }
}
