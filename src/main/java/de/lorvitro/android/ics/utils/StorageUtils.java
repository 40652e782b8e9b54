/*
 * Builds the list of storage locations offered for downloads: internal storage first, then one
 * entry for each removable volume that is currently mounted. Each entry is a StorageInfo, which
 * gives a display name and the absolute folder to write into.
 */
package de.lorvitro.android.ics.utils;

import android.content.Context;
import android.os.Environment;

import de.lorvitro.android.ics.controller.MainController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places a download can be stored: the internal storage first, then every mounted
 * removable volume.
 */
public class StorageUtils {

    /**
     * The internal storage is always listed. A removable volume is listed when it is mounted
     * writable and has an app folder, so the app needs no storage permission for it.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        // Internal storage has no folder and the number 0. getWriteableLocation resolves it
        // through the Context.
        list.add(new StorageInfo(null, 0));

        int number = 0;
        for (File dir : MainController.getInstance().getExternalFilesDirs(null)) {
            // An entry is null while its volume is unavailable.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                // Cards are numbered from 1 in the order getExternalFilesDirs returns them. A
                // volume that is not removable is left out.
                list.add(new StorageInfo(dir, ++number));
            }
        }
        return list;
    }

    public static class StorageInfo {

        // null stands for the internal storage.
        private final File mDir;
        private final int mNumber;

        StorageInfo(File dir, int number) {
            mDir = dir;
            mNumber = number;
        }

        /**
         * A second or further card gets its number, e.g. "SD-Karte 2".
         */
        public String getDisplayName() {
            if (mDir == null) {
                return "Interner Speicher";
            }
            // With two cards, the first shows without a number and the second with number 2.
            return mNumber > 1 ? "SD-Karte " + mNumber : "SD-Karte";
        }

        /**
         * The internal storage gives getFilesDir(), the same folder as the downloader's default
         * root, so a default download path matches it.
         */
        public String getWriteableLocation(Context context) {
            return (mDir == null ? context.getFilesDir() : mDir).getAbsolutePath();
        }
    }
}
