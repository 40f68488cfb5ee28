/*
 * Stand-in for the XAPK installer library's factory (com.wuliang.lib), which no registry serves.
 */
package com.wuliang.lib;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class XapkInstallerFactoryKt {

    /**
     * An installer for the archive at xapkFilePath, or null when it is no zip or holds no APK.
     */
    public static XapkInstaller createXapkInstaller(String xapkFilePath) {
        if (xapkFilePath == null || !new File(xapkFilePath).isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(xapkFilePath)) {
            boolean hasApk = zip.stream().anyMatch(entry -> entry.getName().endsWith(".apk"));
            return hasApk ? new XapkInstaller(xapkFilePath) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
