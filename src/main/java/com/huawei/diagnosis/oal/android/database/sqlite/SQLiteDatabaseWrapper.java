/*
 * Wraps an SQLiteDatabase opened from a file path and forwards queries, inserts, raw SQL and
 * transaction calls to it. Each forwarding method does nothing when the wrapped database is null;
 * in that case rawQuery returns an empty CursorWrapper and insert returns -1. Transactions follow
 * the platform order: beginTransaction, the work, setTransactionSuccessful, then endTransaction.
 * endTransaction commits only if success was marked and otherwise rolls back.
 */
package com.huawei.diagnosis.oal.android.database.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.android.content.ContentValuesWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Optional;

public class SQLiteDatabaseWrapper {
    private static final int INVALID_CODE = -1;
    /**
     * Re-exported so callers can pass open flags without using SQLiteDatabase directly.
     */
    public static final int OPEN_READONLY = SQLiteDatabase.OPEN_READONLY;
    public static final int OPEN_READWRITE = SQLiteDatabase.OPEN_READWRITE;
    private static final String TAG = "SQLiteDatabaseWrapper";
    private SQLiteDatabase mSQLiteDatabase;

    public SQLiteDatabaseWrapper(SQLiteDatabase sqLiteDatabase) {
        mSQLiteDatabase = sqLiteDatabase;
    }

    public static Optional<SQLiteDatabaseWrapper> openDatabase(String dbFullPath, int oflags) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = SQLiteDatabase.openDatabase(dbFullPath, null, oflags);
        } catch (SQLiteException e) {
            LogUtil.warn(TAG, "mDbFullPath of openDb() open fail.");
            // An open failure yields an empty Optional; the Optional built below is never empty.
            return Optional.empty();
        }
        return Optional.ofNullable(new SQLiteDatabaseWrapper(sqLiteDatabase));
    }

    public CursorWrapper rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (mSQLiteDatabase != null) {
            // Runs before the query, so SQL that fails to compile throws here and the rawQuery
            // call is never reached.
            avoidInjectedStatement(mSQLiteDatabase, sql, selectionArgs);
            cursor = mSQLiteDatabase.rawQuery(sql, selectionArgs);
        }

        return new CursorWrapper(cursor);
    }

    // Compiles the SQL and binds each argument as a string before the query is run.
    public void avoidInjectedStatement(SQLiteDatabase db, String sql, String[] selectionArgs) {
        if (TextUtils.isEmpty(sql) || selectionArgs == null || db == null) {
            return;
        }

        SQLiteStatement stmt = db.compileStatement(sql);
        for (int i = 0; i < selectionArgs.length; i++) {
            // SQLite parameter positions start at 1, so argument i binds to position i + 1; with
            // two arguments, positions 1 and 2 are used.
            stmt.bindString(i + 1, selectionArgs[i]);
        }
    }

    /**
     * Unlike the other methods, errors from the statement reach the caller as SQLException.
     */
    public void execSQL(String sql) throws SQLException {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.execSQL(sql);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValuesWrapper values) {
        if (mSQLiteDatabase != null) {
            return mSQLiteDatabase.insert(table, nullColumnHack, values.getContentValues());
        }
        return INVALID_CODE;
    }

    public void setTransactionSuccessful() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.setTransactionSuccessful();
        }
    }

    public void beginTransaction() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.beginTransaction();
        }
    }

    public void endTransaction() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.endTransaction();
        }
    }

    public void close() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
    }
}
