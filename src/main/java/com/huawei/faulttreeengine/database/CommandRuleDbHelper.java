/*
 * Opens one SQLite database read-only and runs a single query on it, returning copies of the given
 * params with values filled from the first result row. Callers must call isOpenDbSuccess before
 * every runSql, because runSql always closes the database in its finally block, whatever happens.
 * The only state the two methods share is mDatabase. A runSql without a successful open does not
 * query anything. It returns the copies with null values.
 */
package com.huawei.faulttreeengine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.huawei.faulttreeengine.model.rule.Param;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the SQL of a command rule on a database of the app: the hiview tables that the common
 * part built in JankEventDb.db, or a copy of a device database named by a defDBTable.
 */
public class CommandRuleDbHelper {
    private static final Logger logger = Logger.getLogger("CommandRuleDbHelper");

    /**
     * The database CommonPartDbHelper fills with the hiview tables of the common part.
     */
    private static final String DEFAULT_DB_NAME = "JankEventDb.db";

    private Context mContext;

    /**
     * Only a successful isOpenDbSuccess sets this, and closeDb resets it to null. runSql treats
     * null as nothing open and skips the query.
     */
    private SQLiteDatabase mDatabase;

    public CommandRuleDbHelper(Context context) {
        mContext = context;
    }

    /**
     * Open the database the next runSql queries, closing one still open.
     *
     * @param dbPath path of the database copy, null for the default database
     * @param isDefDb true when dbPath names a defDBTable copy
     * @return true if it is open
     */
    public boolean isOpenDbSuccess(String dbPath, boolean isDefDb) {
        // Closing first means a failed open leaves nothing open. The next runSql then returns
        // copies without values rather than querying a database opened earlier.
        closeDb();
        File dbFile;
        // When isDefDb is false or dbPath is null, the default database in the app's database
        // directory is used. Without a context there is nothing to fall back on.
        if (isDefDb && dbPath != null) {
            dbFile = new File(dbPath);
        } else if (mContext != null) {
            dbFile = mContext.getDatabasePath(DEFAULT_DB_NAME);
        } else {
            return false;
        }
        // isFile is false for a missing path and for a directory, so openDatabase is never tried
        // on either.
        if (!dbFile.isFile()) {
            logger.log(Level.WARNING, "database file not exists");
            return false;
        }
        try {
            // The read-only flag means statements cannot change the database file.
            mDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ex) {
            logger.log(Level.WARNING, "open database failed");
            return false;
        }
        return true;
    }

    /**
     * Run the query on the open database. Each returned param is a copy of the given one whose
     * value is read from the column named by its key in the first result row; with no row or no
     * such column the value stays null. With normalization the start and end time params are
     * among the given params and are read the same way.
     *
     * @param sql the query
     * @param params the params to read
     * @param isNormalization whether the query is a normalization query
     * @param startTime start time param of a normalization query, or null
     * @param endTime end time param of a normalization query, or null
     * @return the params with their values, never null
     */
    public List<Param> runSql(String sql, List<Param> params, boolean isNormalization, Param startTime,
        Param endTime) {
        List<Param> result = new ArrayList<>();
        // The copies are made before the database check, so the caller always gets one entry per
        // non-null param, in the same order, even when no query runs. Null entries are dropped.
        for (Param param : params) {
            if (param == null) {
                continue;
            }
            Param copy = new Param();
            copy.setId(param.getId());
            copy.setKey(param.getKey());
            copy.setType(param.getType());
            result.add(copy);
        }
        if (mDatabase == null || sql == null) {
            return result;
        }
        // Try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor cursor = mDatabase.rawQuery(sql, null)) {
            // Only the first row is read. For example, params keyed "cnt" and "avg", with a query
            // returning the columns cnt and max, get cnt from row one and leave avg null.
            if (cursor.moveToFirst()) {
                for (Param param : result) {
                    // getColumnIndex returns -1 for an unknown column. A null key gets -1 directly
                    // and is never passed to the cursor.
                    int index = param.getKey() == null ? -1 : cursor.getColumnIndex(param.getKey());
                    if (index >= 0) {
                        param.setValue(cursor.getString(index));
                    }
                }
            }
        } catch (SQLiteException ex) {
            logger.log(Level.WARNING, "run sql failed");
        } finally {
            // Each query follows its own isOpenDbSuccess, so the database is closed after it.
            closeDb();
        }
        return result;
    }

    private void closeDb() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
