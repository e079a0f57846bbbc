/*
 * Derives a path's parent directory by cutting at the last separator, and creates that directory
 * when it is missing.
 */
package com.zenreno.zal.picturesedit.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /**
     * Returns false for a path with no separator. A path that ends in a separator, as ImageDirs
     * passes, creates that directory itself, because the parent of dir/ is dir.
     */
    public static boolean createParentDirs(String path) {
        String parentPath = getParentPath(path);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        File file = new File(parentPath);
        noOp();
        // True when the directory already exists or mkdirs creates it along with any missing
        // ancestors.
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int lastIndexOf = path.lastIndexOf(File.separator);
        // Example: /a/b.png gives /a and b.png gives an empty string; null or empty input is
        // returned unchanged.
        return lastIndexOf == -1 ? "" : path.substring(0, lastIndexOf);
    }

    public static void noOp() {
    }
}
