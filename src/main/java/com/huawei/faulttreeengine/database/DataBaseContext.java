/*
 * Redirects database files to a databases_repair folder under the app data directory, so any
 * caller that opens a database through this context opens it there. Both openOrCreateDatabase
 * overloads go through getDatabasePath and ignore the mode, cursor factory and error handler
 * passed in.
 */
package com.huawei.faulttreeengine.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.diagnosis.common.CommonConst;
import com.huawei.diagnosis.oal.android.DirUtils;

import java.io.File;
import java.io.IOException;

/**
 * Override the context to complete the database creation
 */
public class DataBaseContext extends ContextWrapper {
    private static final String TAG = "DataBaseContext";

    private static final String DB_DIR_NAME = "databases_repair";

    public DataBaseContext(Context base) {
        super(base);
    }

    /**
     * Creates the folder and an empty file when they are missing. If either step fails, it returns
     * the directory itself instead of a file.
     */
    @Override
    public File getDatabasePath(String name) {
        String appDataDir = DirUtils.getAppDataDir(this);
        String dir = appDataDir + File.separator + DB_DIR_NAME;
        File dbDir = new File(dir);
        /*
        * if dir is not exist , create it
        */
        boolean isSuccessCreateDir = dbDir.exists() || dbDir.mkdirs();
        if (!isSuccessCreateDir) {
            Log.d(TAG, "creat directory has failed");
            return dbDir;
        }

        /*
        * create db file
        */
        String path;
        try {
            path = dbDir.getCanonicalPath() + CommonConst.SEPARATOR + name;
        } catch (IOException e) {
            Log.e(TAG, "getCanonicalPath IOException");
            return dbDir;
        }
        File dbFile = new File(path);
        boolean isSuccessCreateFile = true;
        if (!dbFile.exists()) {
            try {
                isSuccessCreateFile = dbFile.createNewFile();
            } catch (IOException exception) {
                isSuccessCreateFile = false;
                Log.e(TAG, "creat file error");
            }
        }
        return isSuccessCreateFile ? dbFile : dbDir;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // errorHandler is not passed on, so SQLiteDatabase falls back to its default corruption
        // handling.
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);
    }
}
