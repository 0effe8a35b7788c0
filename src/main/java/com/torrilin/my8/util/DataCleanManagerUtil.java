package com.torrilin.my8.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Deletes the app's local data (factory reset).
 */
public class DataCleanManagerUtil {

    /**
     * Deletes the contents of the caches, databases, shared preferences and files, and the given paths.
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        String dataDir = context.getApplicationInfo().dataDir;
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(new File(dataDir, "databases"));
        deleteContents(new File(dataDir, "shared_prefs"));
        deleteContents(context.getFilesDir());
        for (String path : filepath) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        for (File file : directory.listFiles()) {
            deleteContents(file);
            file.delete();
        }
    }
}
