/*
 * Stand-in for the XAPK installer library (com.wuliang.lib), which no registry serves. An XAPK is
 * a zip archive holding one or more APKs (a base and its splits) and, under Android/obb/, the
 * app's OBB files. installXapk installs the APKs in one PackageInstaller session and copies the
 * OBB files to the same path on external storage.
 */
package com.wuliang.lib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XapkInstaller {

    private final String xapkPath;

    XapkInstaller(String xapkPath) {
        this.xapkPath = xapkPath;
    }

    public void installXapk(Context context) {
        try (ZipFile zip = new ZipFile(xapkPath)) {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (entry.getName().endsWith(".apk")) {
                        try (InputStream in = zip.getInputStream(entry);
                             OutputStream out = session.openWrite(new File(entry.getName()).getName(), 0, entry.getSize())) {
                            copy(in, out);
                            session.fsync(out);
                        }
                    } else if (entry.getName().startsWith("Android/obb/")) {
                        File obb = new File(Environment.getExternalStorageDirectory(), entry.getName());
                        obb.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(obb)) {
                            copy(in, out);
                        }
                    }
                }
                Intent result = new Intent(context.getPackageName() + ".XAPK_INSTALL_RESULT");
                session.commit(PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
            }
        } catch (IOException e) {
            throw new IllegalStateException("XAPK install failed: " + xapkPath, e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
