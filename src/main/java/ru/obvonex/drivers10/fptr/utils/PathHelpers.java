/*
 * Builds absolute paths under the app-specific external files directory "drivers10" and creates
 * each directory when asked for it. Every directory path ends with a separator, so a file name can
 * be appended directly. listFiles filters any directory by file-name suffix.
 */
package ru.obvonex.drivers10.fptr.utils;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

public class PathHelpers {
    public static String nativeLibraryPath(Context ctx) {
        return ctx.getApplicationInfo().nativeLibraryDir;
    }

    public static String homeDirectory(Context ctx) {
        File dir = ctx.getExternalFilesDir("drivers10");
        dir.mkdirs();
        // The trailing separator lets callers append a file name without adding one.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String configFile(Context ctx) {
        // homeDirectory already ends with a separator, so the returned string contains a doubled
        // separator before the file name.
        return homeDirectory(ctx) + "/fptr10_log.properties";
    }

    public static String logsDirectory(Context ctx) {
        File logsDir = new File(homeDirectory(ctx), "logs");
        logsDir.mkdirs();
        return logsDir.getAbsolutePath() + File.separator;
    }

    public static String tablesDirectory(Context ctx) {
        File tablesDirectory = new File(homeDirectory(ctx), "tables");
        tablesDirectory.mkdirs();
        return tablesDirectory.getAbsolutePath() + File.separator;
    }

    public static String picturesDirectory(Context ctx, String appName) {
        File picturesRoot = new File(homeDirectory(ctx), "pictures");
        // Each app name gets its own subfolder, e.g. "x" gives ".../drivers10/pictures/x/".
        File pictureStore = new File(picturesRoot, appName);
        pictureStore.mkdirs();
        return pictureStore.getAbsolutePath() + File.separator;
    }

    public static String updaterCacheDirectory(Context ctx) {
        File cacheDirectory = new File(homeDirectory(ctx), "updater_cache");
        cacheDirectory.mkdirs();
        return cacheDirectory.getAbsolutePath() + File.separator;
    }

    public static String cacheDirectory(Context ctx) {
        File cacheDirectory = new File(homeDirectory(ctx), "cache");
        cacheDirectory.mkdirs();
        return cacheDirectory.getAbsolutePath() + File.separator;
    }

    public static String[] listFiles(Context ctx, String path, final String ext) {
        File file = new File(path);
        // This is a plain suffix match, so "log" also matches "catalog". File.list returns null
        // when the path is not a directory.
        return file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(ext);
            }
        });
    }
}
