/*
 * Stand-in for the database provider of the privileged HwDetectRepair app
 * (content://com.huawei.hwdetectrepair.dbprovider), through which the phone's hiview log database
 * and other system databases are read. URIs have the form <authority><db path>&sql=<statement>;
 * query runs the statement with the selection args on the database at that path, update executes it.
 * The phone's own files (such as the hiview log database /data/log/log.db) are kept under the app's
 * files directory in device/: a path outside the app's data directory is read from
 * <files>/device<path>; paths inside it are used as they are.
 */
package com.huawei.hwdetectrepair;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Runs the SQL carried in the URI on the database file the URI names.
 */
public class DbProvider extends ContentProvider {
    private static final String TAG = "DbProvider";

    private static final String SQL = "&sql=";

    private static final String DEVICE_DIR = "device";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = parse(uri);
        if (target == null || !new File(target[0]).isFile()) {
            Log.w(TAG, "no database to query");
            return null;
        }
        // The rows are copied, so the database is closed before the cursor goes to the caller.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(target[0], null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(target[1], selectionArgs)) {
            MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? cursor.getLong(i) : cursor.getString(i);
                }
                result.addRow(row);
            }
            return result;
        } catch (SQLiteException e) {
            Log.w(TAG, "query failed");
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = parse(uri);
        if (target == null) {
            return 0;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(target[0], null)) {
            db.execSQL(target[1]);
        } catch (SQLiteException e) {
            Log.w(TAG, "update failed");
        }
        return 0;
    }

    /**
     * Splits the URI into the database path and the decoded statement; null without a statement.
     */
    private String[] parse(Uri uri) {
        String text = uri.toString();
        String prefix = "content://" + uri.getAuthority();
        int sqlIndex = text.indexOf(SQL);
        if (!text.startsWith(prefix) || sqlIndex < prefix.length()) {
            return null;
        }
        String path = text.substring(prefix.length(), sqlIndex);
        if (!path.startsWith(getContext().getDataDir().getPath())) {
            path = new File(new File(getContext().getFilesDir(), DEVICE_DIR), path).getPath();
        }
        return new String[] {path, Uri.decode(text.substring(sqlIndex + SQL.length()))};
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
