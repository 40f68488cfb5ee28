/*
 * Installs an APK from a file path in one of two ways: by handing the file to the system installer
 * activity for the user to confirm, or by streaming it into a PackageInstaller session and
 * committing it, with the outcome sent as a broadcast named after the app's package. The class
 * keeps no state, and copy is the byte pump for the session path.
 */
package com.talvavel.store.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallUtils {

    /**
     * Opens the system installer's prompt for the APK at apkPath.
     */
    public static void normalTipInstallApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Installs the APK at apkPath through a PackageInstaller session, without a prompt. The
     * result goes to the broadcast INSTALL_RESULT.
     */
    public static void installDownloadedAPK(String apkPath) throws Exception {
        // The method takes no Context, so it reaches the running Application by reflection; any
        // reflection failure surfaces as the declared Exception.
        Context context = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        File apk = new File(apkPath);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                copy(in, out);
                // The bytes must be synced, and the stream closed by the inner block, before
                // commit runs.
                session.fsync(out);
            }
            Intent result = new Intent(context.getPackageName() + ".INSTALL_RESULT");
            // The session id as request code keeps each install's PendingIntent distinct.
            session.commit(PendingIntent.getBroadcast(context, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, writing only the count read, and leaves
        // both streams open.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
