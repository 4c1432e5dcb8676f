/*
 * Wraps one SQLite database file, given by path, and reaches it in two ways. The direct way goes
 * through a SQLiteDatabaseWrapper that openOrCreateDataBaseByContext must create first. The other
 * way goes through a content provider: its base URI is read from the "dbUri" asset configuration
 * and extended with the path, "&sql=" and the SQL text. Most direct-way methods return false, null
 * or -1, or do nothing, while the database isn't open. queryHighLevelSql tries the provider first
 * and falls back to the direct query.
 */
package com.huawei.diagnosis.oal.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.content.ContentResolverWrapper;
import com.huawei.diagnosis.oal.android.content.ContentValuesWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.oal.android.database.sqlite.SQLiteDatabaseWrapper;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Db utils class.
 */
public class DbUtils {
    /**
     * Counts sqlite_master rows of type table with the bound name, so a result above zero means
     * the table exists.
     */
    private static final String SQL_STATEMENT =
            "select count(*) as c from Sqlite_master where type =" + "'table' and name =?";

    private static final int INVALID_CODE = -1;

    private static final String PRAGMA_TABLE_INFO = "PRAGMA table_info(%s)";

    /**
     * Separates the database path from the SQL text in provider URIs.
     */
    private static final String SQL = "&sql=";

    private static final String CHARSET_UTF8 = "UTF-8";

    private static final Logger logger = Logger.getLogger(DbUtils.class.getSimpleName());

    /**
     * Set only by a successful openOrCreateDataBaseByContext; the direct-way methods read it.
     */
    private SQLiteDatabaseWrapper mDbWrapper;

    private String mDbFullPath;

    public DbUtils(String dbFullPath) {
        mDbFullPath = dbFullPath;
    }

    /**
     * openOrCreateDatabase
     *
     * @param context context
     * @return boolean
     */
    public boolean openOrCreateDataBaseByContext(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // Mode 0 is Context.MODE_PRIVATE and a null factory uses the default cursors; on
            // failure the previous handle is left in place and false is returned.
            mDbWrapper = new SQLiteDatabaseWrapper(context.openOrCreateDatabase(mDbFullPath, 0, null));
        } catch (SQLiteException ex) {
            logger.log(Level.WARNING, "mDbFullPath of openDb() open fail.");
            return false;
        }

        return true;
    }

    /**
     * isTableExist
     *
     * @param tableName tableName
     * @return boolean
     */
    public boolean isTableExist(String tableName) {
        if (tableName == null) {
            return false;
        }

        int result = 0;
        CursorWrapper cursor = null;
        try {
            // Needs an open database, since mDbWrapper is used here without a check; the name is
            // trimmed and bound as an argument, and only the first row's count is read.
            cursor = mDbWrapper.rawQuery(SQL_STATEMENT, new String[] {tableName.trim()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (SQLiteException ex) {
            logger.log(Level.WARNING, "table not exists");
        } finally {
            // The cursor is closed even when the query failed, and a close failure is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLiteException ex) {
                    logger.log(Level.WARNING, "cursor close failed");
                }
            }
        }

        return result > 0;
    }

    /**
     * check table is exist or not
     *
     * @param tableName table name
     * @param context context
     * @return Boolean true: exist
     */
    public boolean isTableExist(String tableName, Context context) {
        if (tableName == null) {
            return false;
        }

        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(context, "dbUri");
        if (TextUtils.isEmpty(dbUri)) {
            return false;
        }
        int result = 0;
        // With dbUri D and path P the URI is D + P + "&sql=" + the count statement, and the table
        // name is sent separately as a selection argument.
        Uri uri = Uri.parse(dbUri + mDbFullPath + SQL + SQL_STATEMENT);
        String[] args = new String[] {tableName.trim()};
        // try-with-resources closes the cursor; a SQLiteException leaves the count at 0, which
        // reads as absent.
        try (CursorWrapper cursor = ContentResolverWrapper.query(context, uri.toString(), args)) {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (SQLiteException ex) {
            logger.log(Level.WARNING, "sql error");
        }
        return result > 0;
    }

    /**
     * isTableCreated
     *
     * @param sqlStatement sqlStatement
     * @return boolean
     */
    public boolean isSuccessCreateTable(String sqlStatement) {
        // Fails without running any SQL when the database isn't open or NullUtil.isNull rejects
        // the statement.
        if (mDbWrapper == null || NullUtil.isNull(sqlStatement)) {
            return false;
        }

        try {
            mDbWrapper.execSQL(sqlStatement);
            return true;
        } catch (SQLiteException exception) {
            logger.log(Level.WARNING, "create table failed");
            return false;
        }
    }

    /**
     * createTable
     *
     * @param context context
     * @param dbPath db path
     * @param tableSql sql
     * @return boolean whether
     */
    public boolean isSuccessCreateTable(Context context, String dbPath, String tableSql) {
        if (context == null || NullUtil.isNull(dbPath) || NullUtil.isNull(tableSql)) {
            logger.log(Level.WARNING, "params invalid");
            return false;
        }
        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(context, "dbUri");
        if (TextUtils.isEmpty(dbUri)) {
            return false;
        }
        // Unlike the existence query, the SQL here is passed through Uri.encode before being
        // appended.
        Uri uri = Uri.parse(dbUri + dbPath + SQL + Uri.encode(tableSql, CHARSET_UTF8));
        // The URI is checked by ProviderUtil.isUriValid before any provider call.
        if (!ProviderUtil.isUriValid(context, uri)) {
            logger.log(Level.WARNING, "uri invalid");
            return false;
        }
        // The statement travels in the URI, so the update carries empty values and no selection;
        // true is returned whatever the update count.
        context.getContentResolver().update(uri, new ContentValues(), null, null);
        return true;
    }

    /**
     * query: without precondition conditions, it's usually used for high level
     * sqlite.
     *
     * @param context context
     * @param sql sql statement
     * @return cursor
     */
    public Optional<CursorWrapper> queryHighLevelSql(Context context, String sql) {
        if (NullUtil.isNull(sql)) {
            logger.log(Level.WARNING, "sql is null.");
            return Optional.empty();
        }

        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(context, "dbUri");
        if (TextUtils.isEmpty(dbUri)) {
            logger.log(Level.WARNING, "uri is null.");
            return Optional.empty();
        }
        CursorWrapper cursor = ContentResolverWrapper.query(context, dbUri + mDbFullPath + SQL + sql, null);
        // When the provider gives no underlying cursor the SQL runs directly instead, which yields
        // an empty Optional if the database isn't open.
        if (cursor.getCursor() == null) {
            return query(sql);
        }
        return Optional.of(cursor);
    }

    /**
     * query: without precondition conditions, it's usually used for high level
     * sqlite.
     *
     * @param sql sql statement
     * @return cursor
     */
    public Optional<CursorWrapper> query(String sql) {
        if (NullUtil.isNull(sql)) {
            return Optional.empty();
        }

        CursorWrapper cursor = null;
        if (mDbWrapper != null) {
            try {
                cursor = mDbWrapper.rawQuery(sql, null);
            } catch (SQLiteException e) {
                logger.log(Level.WARNING, "occur sqlite error.");
            }
        }
        // Empty when sql fails NullUtil.isNull, when the database isn't open, or when rawQuery
        // throws.
        return Optional.ofNullable(cursor);
    }

    /**
     * isDeleteTable
     *
     * @param tableName table name
     * @return result
     */
    public boolean isSuccessDeleteTable(String tableName) {
        if (tableName == null) {
            return false;
        }

        if (mDbWrapper == null) {
            return false;
        }

        try {
            // The trimmed name is concatenated into the statement, not bound as an argument.
            String sql = "drop table " + tableName.trim();
            mDbWrapper.execSQL(sql);
            return true;
        } catch (SQLiteException exception) {
            logger.log(Level.WARNING, "delete table failed");
            return false;
        }
    }

    /**
     * getAllColNameByTable
     *
     * @param tableName table name
     * @return result
     */
    public List<String> getAllColNameByTable(String tableName) {
        if (mDbWrapper == null) {
            return null;
        }

        if (!isTableExist(tableName)) {
            return null;
        }

        List<String> allColNames = new ArrayList<String>(10);
        String pragmaSql = String.format(Locale.ENGLISH, PRAGMA_TABLE_INFO, tableName);
        CursorWrapper pragmaCursor = null;
        try {
            pragmaCursor = mDbWrapper.rawQuery(pragmaSql, null);
            while (pragmaCursor.moveToNext()) {
                // The following is a concrete form
                // cursor columnInfo at index 0~5
                // cid: the column id.
                // name: the colomn name.
                // type: the column type.
                // notnull: is notnull or not.
                // dflt_value: if has, blank otherwise.
                // pk: is primary or not.

                String colName =
                        pragmaCursor.getString(pragmaCursor.getColumnIndex("name")).toLowerCase(Locale.ENGLISH);
                // Names are lowercased with the English locale, so callers must compare against
                // lowercase names.
                allColNames.add(colName);
            }
            pragmaCursor.close();
        } catch (SQLiteException e) {
            logger.log(Level.WARNING, "get table all colName fail");
        }
        return allColNames;
    }

    /**
     * insert
     *
     * @param table table name
     * @param nullColumnHack nullColumnHack
     * @param cv values
     * @return result
     */
    public long insert(String table, String nullColumnHack, ContentValuesWrapper cv) {
        if (mDbWrapper == null) {
            return INVALID_CODE;
        }

        // Passes the wrapper's result through; here INVALID_CODE (-1) comes only from an unopened
        // database.
        return mDbWrapper.insert(table, nullColumnHack, cv);
    }

    /**
     * setTransactionSuccessful
     */
    public void setTransactionSuccessful() {
        if (mDbWrapper != null) {
            mDbWrapper.setTransactionSuccessful();
        }
    }

    /**
     * beginTransaction
     */
    public void beginTransaction() {
        // Like setTransactionSuccessful and endTransaction, this does nothing while the database
        // isn't open.
        if (mDbWrapper != null) {
            mDbWrapper.beginTransaction();
        }
    }

    /**
     * endTransaction
     */
    public void endTransaction() {
        if (mDbWrapper != null) {
            mDbWrapper.endTransaction();
        }
    }

    /**
     * closeDb
     */
    public void closeDb() {
        if (mDbWrapper != null) {
            mDbWrapper.close();
        }
    }
}
