package com.talvavel.store.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the files inside dir, the downloaded packages, and keeps dir and its folders
     * (the app's databases and preferences live in the same folder).
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
