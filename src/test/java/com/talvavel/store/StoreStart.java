/*
 * Runs the app's launcher activity under Robolectric against a local StoreServer and prints the
 * main screen. HTTP traffic reaches the server through the JVM proxy properties. The launcher
 * activity is resolved from the package manager, then the main looper is pumped until the browse
 * fragment has rows or another activity has started. Each row prints as "Header: item, item", and
 * the server is stopped in finally.
 */
package com.talvavel.store;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.talvavel.store.pojo.AppBean;
import com.talvavel.tmsapi.retrofit2.entity.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store's start (README): the stand-in server on 127.0.0.1:8090 behind the JVM's HTTP proxy
 * setting, then the launcher activity as the host opens it; prints the main screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreStart {

    @Test
    public void start() throws Exception {
        // The port and data file can be overridden with the standin.port and standin.data system
        // properties.
        StoreServer server = new StoreServer(Integer.getInteger("standin.port", 8090),
                new File(System.getProperty("standin.data", "stubs/data/store.json")));
        // Set before the activity starts, so requests made over plain HTTP go to the local server
        // without changing any URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match and throws if no launcher activity is declared.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            BrowseFragment browse = null;
            // Polls for up to 30 seconds, idling the main looper every 100 ms so posted callbacks
            // and network results reach the UI.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.browse_fragment);
                browse = (BrowseFragment) fragment;
                Intent next = shadowOf(activity).peekNextStartedActivity();
                // Rows appearing and another screen being opened both end the wait.
                if (browse.getAdapter().size() > 0 || next != null) {
                    break;
                }
            }
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("Opened " + next.getComponent().getShortClassName());
            }
            ObjectAdapter rows = browse.getAdapter();
            for (int i = 0; i < rows.size(); i++) {
                ListRow row = (ListRow) rows.get(i);
                StringBuilder line = new StringBuilder(row.getHeaderItem().getName()).append(":");
                for (int j = 0; j < row.getAdapter().size(); j++) {
                    Object item = row.getAdapter().get(j);
                    // Catalogue App items print their app name, installed AppBean items their
                    // name, and anything else its toString.
                    line.append(j == 0 ? " " : ", ").append(item instanceof App ? ((App) item).getAppName()
                            : item instanceof AppBean ? ((AppBean) item).getName() : item);
                }
                System.out.println(line);
            }
        } finally {
            server.stop();
        }
    }
}
