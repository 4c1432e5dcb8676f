/*
 * Works out where the diagnosis detect and repair result XML files live, and writes, replaces or
 * deletes them. initResultFileDir must run first: it caches the app's files directory in static
 * state, then setResultFilePath derives a sibling directory named after the app label, creates it
 * and stores both result paths; until then the getters return empty strings.
 * saveXmlStringToXmlFile deletes whatever is at the target path before writing UTF-8 text, and
 * deleteFiles recurses through directories. All state is static and shared by every caller.
 */
package com.huawei.diagnosis.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * result files utils
 */
public class ResultFileUtils {
    private static final String FILE_STR = "files";
    private static final String TAG = "FileUtils";
    private static final String DIAGNOSIS_DETECT_RESULT_PATH = "diagnosis_detect_result.xml";
    private static final String DIAGNOSIS_REPAIR_RESULT_PATH = "diagnosis_repair_result.xml";
    private static final String BACK_SLASH = "/";
    /**
     * Application context used by the later helpers for package and directory lookups; null until
     * initResultFileDir receives a non-null context.
     */
    private static Context sContext;
    private static String sFileDir = "";
    private static String sDetectResultPath = "";
    private static String sRepairResultPath = "";

    private ResultFileUtils() {
    }

    /**
     * init result files directory
     *
     * @param context application context
     */
    public static void initResultFileDir(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        sContext = context.getApplicationContext();
        if (sContext == null) {
            Log.e(TAG, "sContext is null");
            return;
        }
        // The files directory is resolved only on the first successful call; later calls reuse it
        // but still refresh the context and recompute the result paths.
        if (sFileDir.isEmpty()) {
            File fileDir = sContext.getFilesDir();
            if (fileDir != null) {
                try {
                    sFileDir = fileDir.getCanonicalPath();
                } catch (IOException e) {
                    // The fallback builds "<app data dir>/files" so that the "files" segment can
                    // still be swapped for the app name in setResultFilePath.
                    sFileDir = getAppDataDir() + BACK_SLASH + FILE_STR;
                }
            } else {
                sFileDir = getAppDataDir() + BACK_SLASH + FILE_STR;
            }
        }
        if (sFileDir.isEmpty()) {
            Log.e(TAG, "sFileDir is empty");
            return;
        }
        setResultFilePath();
    }

    /**
     * save xml string to file
     *
     * @param xmlString write string
     * @param filePath write file path
     */
    public static void saveXmlStringToXmlFile(String xmlString, String filePath) {
        if (xmlString.isEmpty() || filePath.isEmpty()) {
            Log.e(TAG, "input parameters invalid");
            return;
        }
        FileOutputStream fos = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;
        File targetFile = new File(filePath);
        // If the path is a directory, this deletes the files under it; opening the stream then
        // fails with FileNotFoundException, which is only logged.
        deleteFiles(targetFile);
        try {
            fos = new FileOutputStream(targetFile);
            outputStreamWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            bw = new BufferedWriter(outputStreamWriter);
            bw.write(xmlString);
            bw.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "writeFile fail");
        } catch (IOException e) {
            Log.e(TAG, "writeFile IOException");
        } finally {
            // Streams are closed outermost first, and every close is attempted because
            // closeFileStream catches its own IOException.
            closeFileStream(bw);
            closeFileStream(outputStreamWriter);
            closeFileStream(fos);
        }
    }

    /**
     * delete xml file
     *
     * @param filePath xml file path
     */
    public static void deleteXmlFile(String filePath) {
        if (filePath == null) {
            return;
        }
        deleteFiles(new File(filePath));
    }

    /**
     * delete files
     *
     * @param file delete file
     */
    public static void deleteFiles(File file) {
        if (file == null) {
            Log.e(TAG, "file is null");
            return;
        }
        if (file.exists()) {
            if (file.isFile()) {
                Log.i(TAG, "delete:" + file.delete());
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, in which case nothing
                // under it is removed.
                if (files == null) {
                    return;
                }
                // Recursion deletes only files, so the directory tree itself is left in place.
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i]);
                }
            } else {
                Log.e(TAG, "other situation");
            }
        }
    }

    private static void closeFileStream(Closeable fileStream) {
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                Log.e(TAG, "File Stream IOException");
            }
        }
    }

    /**
     * get app data directory
     *
     * @return app data directory
     */
    private static String getAppDataDir() {
        String appDataDir;
        // getDataDir exists from API 24 (N); earlier versions use the parent of the files
        // directory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appDataDir = sContext.getDataDir().getPath();
        } else {
            appDataDir = sContext.getFilesDir().getParent();
        }
        return appDataDir;
    }

    /**
     * get app name
     *
     * @return app name
     */
    private static String getAppName() {
        try {
            PackageManager packageManager = sContext.getPackageManager();
            if (packageManager != null) {
                PackageInfo info = packageManager.getPackageInfo(sContext.getPackageName(), 0);
                CharSequence label = info.applicationInfo.loadLabel(packageManager);
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get app name fail");
        }
        // Empty string when the package manager is missing or the package lookup fails.
        return "";
    }

    private static void setResultFilePath() {
        // String.replace swaps every "files" occurrence, not just the last segment. For example,
        // "/data/user/0/com.example/files" with the label "Demo" gives
        // "/data/user/0/com.example/Demo", so the detect path is
        // "/data/user/0/com.example/Demo/diagnosis_detect_result.xml". With an empty label the
        // root becomes "/data/user/0/com.example/".
        String rootPath = sFileDir.replace(FILE_STR, getAppName());
        sDetectResultPath = rootPath + BACK_SLASH + DIAGNOSIS_DETECT_RESULT_PATH;
        sRepairResultPath = rootPath + BACK_SLASH + DIAGNOSIS_REPAIR_RESULT_PATH;
        try {
            File rootPathDir = new File(rootPath).getCanonicalFile();
            if (!rootPathDir.exists()) {
                // mkdirs also creates missing parents; its result is only logged, so the paths
                // stay set even if creation fails.
                Log.i(TAG, "mkdir:" + rootPathDir.mkdirs());
            }
        } catch (IOException e) {
            Log.e(TAG, "ResultPath create dirs exception");
        }
    }

    /**
     * get detect result file path
     *
     * @return detect result file path
     */
    public static String getDetectResultFilePath() {
        // Empty until initResultFileDir has reached setResultFilePath.
        return sDetectResultPath;
    }

    /**
     * get repair result file path
     *
     * @return repair result file path
     */
    public static String getRepairResultFilePath() {
        return sRepairResultPath;
    }
}
