package com.talvavel.store.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes everything inside dir, folders included, and keeps dir itself.
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }
}
