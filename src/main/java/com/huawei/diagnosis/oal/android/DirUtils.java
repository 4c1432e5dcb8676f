/*
 * Builds absolute path strings for the app's private files, data and databases directories from a
 * Context. A null context gives an empty string. When the files directory is unavailable or can't
 * be canonicalized, the path is rebuilt as the data directory plus "/files" or "/databases".
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * app directories: getAppFileDir/getAppDataBaseDir/getAppDataDir
 */
public class DirUtils {
    private static final String TAG = "DirUtils";

    private static final String FILE_DIR = "/files";

    private static final String DATABASE_DIR = "/databases";

    private static final String EMPTY_STRING = "";

    private DirUtils() {}

    /**
     * get path under files dir
     *
     * @param context context
     * @return file path
     */
    public static String getAppFileDir(Context context) {
        if (context == null) {
            Log.e(TAG, "getAppFileDir context is null");
            return EMPTY_STRING;
        }

        String fileDir;
        // Uses the application context, so any Context of the app yields the same directory.
        Context applicationContext = context.getApplicationContext();
        File filesDir = applicationContext.getFilesDir();
        // A null files directory falls back to the data directory plus "/files".
        if (filesDir == null) {
            return getAppDataDir(context) + FILE_DIR;
        }
        try {
            // getCanonicalPath resolves symbolic links and relative parts; an IOException takes
            // the same fallback.
            fileDir = filesDir.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "get path error");
            fileDir = getAppDataDir(context) + FILE_DIR;
        }
        return fileDir;
    }

    /**
     * AppDataDir path dir
     *
     * @param context context
     * @return AppDataDir
     */
    public static String getAppDataDir(Context context) {
        if (context == null) {
            Log.e(TAG, "getAppDataDir context is null");
            return EMPTY_STRING;
        }
        // getDataDir exists from API 24 (N); on older releases the parent of the files directory
        // serves as the data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getDataDir().getPath();
        }
        return context.getFilesDir().getParent();
    }

    /**
     * get path of databases dir
     *
     * @param context context
     * @return databases path
     */
    public static String getAppDataBaseDir(Context context) {
        if (context == null) {
            Log.e(TAG, "getAppDataBaseDir context is null");
            return EMPTY_STRING;
        }

        // The directory is neither created nor checked for existence; only its path is
        // canonicalized.
        String filePath = getAppDataDir(context) + DATABASE_DIR;
        String dataBasePath;
        File file = new File(filePath);
        try {
            dataBasePath = file.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "get path error");
            dataBasePath = getAppDataDir(context) + DATABASE_DIR;
        }
        return dataBasePath;
    }
}
