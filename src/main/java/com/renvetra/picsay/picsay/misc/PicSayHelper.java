/*
 * Static helpers for local image files. They split a slash-separated path into its file name or
 * its directory, list the other images next to a given file, create a file's parent directories
 * and check that a path exists. isDebug reads the app's debuggable flag through the shared root
 * context. The methods hold no state, and getOtherImageFileInSameDir builds on filePath2DirPath
 * and isImageFile.
 */
package com.renvetra.picsay.picsay.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.renvetra.picsay.picsay.framework.PicSayRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicSayHelper {

    /**
     * Returns the text after the last '/': "/sdcard/a.jpg" gives "a.jpg", a name with no slash is
     * returned whole, and null input or a path ending in '/' gives null.
     */
    public static String path2FileName(String strFilePath) {
        String s = null;
        if (strFilePath != null) {
            int posSlash = strFilePath.lastIndexOf('/');
            if (posSlash + 1 < strFilePath.length()) {
                s = strFilePath.substring(posSlash + 1);
            }
        }
        return s;
    }

    /**
     * Returns an empty list for an empty path, and null when the derived directory is not a
     * directory; for example "a.jpg" has no slash, so it maps to itself, which is not a directory.
     * Each entry is compared by absolute path, so the input is left out of the result only when it
     * is given in absolute form.
     */
    public static List<String> getOtherImageFileInSameDir(String strImagePath) {
        List<String> pathList = new ArrayList<>();
        String strDirPath = null;
        if (!TextUtils.isEmpty(strImagePath) && !TextUtils.isEmpty(strDirPath = filePath2DirPath(strImagePath))) {
            final File dir = new File(strDirPath);
            if (dir.isDirectory()) {
                final File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.getAbsolutePath().equals(strImagePath)) {
                            if (isImageFile(file.getName())) {
                                pathList.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            } else {
                pathList = null;
            }
        }
        return pathList;
    }

    public static boolean isImageFile(final String name) {
        // Suffixes are matched case-sensitively, so "b.JPG" is not counted as an image.
        return !TextUtils.isEmpty(name) && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg"));
    }

    /**
     * Keeps the trailing slash, so "/sdcard/a.jpg" gives "/sdcard/". Empty input gives null, and
     * input with no slash is returned unchanged.
     */
    public static String filePath2DirPath(String strImagePath) {
        if (TextUtils.isEmpty(strImagePath)) {
            strImagePath = null;
        } else {
            int posSlash = strImagePath.lastIndexOf('/');
            if (posSlash >= 0) {
                strImagePath = strImagePath.substring(0, posSlash + 1);
            }
        }
        return strImagePath;
    }

    public static void createDirInPath(File file) {
        if (file != null && !file.exists()) {
            final String strFileDir = file.getParent();
            final File fDir = new File(strFileDir);
            fDir.mkdirs();
        }
    }

    public static boolean isDebug() {
        boolean debuggable = false;
        final Context appContext = PicSayRoot.getInstance().getAppContext();
        if (appContext != null) {
            final ApplicationInfo appInfo = appContext.getApplicationInfo();
            if (appInfo != null) {
                // Returns false when the root has no app context or no application info.
                debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
        }
        return debuggable;
    }

    public static boolean isFileExist(String strFilePath) {
        boolean exists = false;
        if (!TextUtils.isEmpty(strFilePath)) {
            final File file = new File(strFilePath);
            if (file != null) {
                exists = file.exists();
            }
        }
        return exists;
    }
}
