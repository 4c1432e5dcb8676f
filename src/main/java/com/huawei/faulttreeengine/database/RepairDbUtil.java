/*
 * Stores one date string per repair ID in the repair_data table and reads it back, through a
 * single shared instance that getInstance creates lazily. saveRepairDataToDb reads all stored IDs,
 * then either updates the matching row or inserts a new one, stamping it with the current date.
 * Each private query or write opens the database from the static helper and closes it before
 * returning. The public methods are synchronized on the instance, so a save's read-then-write is
 * not interleaved with another public call on it.
 */
package com.huawei.faulttreeengine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.oal.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修信息表操作类，单例模式
 */
public class RepairDbUtil {
    private static final String TAG = "RepairDbUtil";

    private static final String TABLE_NAME = "repair_data";

    private static final String REPAIR_ID = "repair_id";

    /**
     * Selection clause that binds the repair ID as an argument; shared by the date query and the
     * update.
     */
    private static final String REPAIR_ID_RES = REPAIR_ID + " = ?";

    private static final String REPAIR_DATE = "repair_date";

    private static final int INIT_LIST_SIZE = 10;

    /**
     * Volatile so that a thread seeing a non-null reference also sees the fully built instance
     * under double-checked locking.
     */
    private static volatile RepairDbUtil sInstance;

    private static RepairDbHelper sDbHelper;

    private RepairDbUtil() {
        sDbHelper = new RepairDbHelper(new DataBaseContext(BaseApplication.getAppContext()));
    }

    /**
     * 获取操作对象
     *
     * @return 维修信息数据库操作对象
     */
    public static RepairDbUtil getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (RepairDbUtil.class) {
                if (sInstance == null) {
                    sInstance = new RepairDbUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存维修时间到数据库，已存在则更新
     *
     * @param repairId 维修ID
     */
    public synchronized void saveRepairDataToDb(String repairId) {
        // queryRepairId returns an empty list when its query fails, so a failed read leads to an
        // insert rather than an update.
        List<String> queryList = queryRepairId();
        if (queryList != null && queryList.contains(repairId)) {
            upDateRepairData(repairId, DateUtil.getCurrentDateString());
        } else {
            insertRepairData(repairId, DateUtil.getCurrentDateString());
        }
    }

    /**
     * 根据维修ID查询维修时间
     *
     * @param repairId 维修ID
     * @return String 维修时间
     */
    public synchronized String queryRepairDate(String repairId) {
        String repairDate = "";
        // A null ID returns the empty string without opening the database; the same empty string
        // comes back when no row matches or the query fails.
        if (repairId == null) {
            return repairDate;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = sDbHelper.getWritableDatabase();
            cursor = db.query(TABLE_NAME, new String[] {REPAIR_DATE}, REPAIR_ID_RES,
                    new String[] {repairId}, null, null, null);

            // If several rows share the ID, the date of the last row the cursor returns is kept.
            while (cursor.moveToNext()) {
                repairDate = cursor.getString(cursor.getColumnIndex(REPAIR_DATE));
            }
        } catch (SQLiteException | IllegalStateException e) {
            Log.e(TAG, "query error");
        } finally {
            closeDb(db, cursor);
        }
        return repairDate;
    }

    private List<String> queryRepairId() {
        List<String> result = new ArrayList<>(INIT_LIST_SIZE);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = sDbHelper.getWritableDatabase();
            cursor = db.query(TABLE_NAME, new String[] {REPAIR_ID}, null, null, null, null, null);

            while (cursor.moveToNext()) {
                String repairId = cursor.getString(cursor.getColumnIndex(REPAIR_ID));
                result.add(repairId);
            }
        } catch (SQLiteException | IllegalStateException e) {
            Log.e(TAG, "query error");
        } finally {
            closeDb(db, cursor);
        }

        return result;
    }

    private void insertRepairData(String repairId, String repairDate) {
        SQLiteDatabase db = null;
        try {
            db = sDbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(REPAIR_ID, repairId);
            values.put(REPAIR_DATE, repairDate);
            long result = db.insert(TABLE_NAME, null, values);
            // insert returns -1 on failure, so only a non-negative row ID commits; otherwise
            // endTransaction rolls the transaction back.
            boolean isSuccess = result >= 0;
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
        } catch (SQLiteException | IllegalStateException e) {
            Log.e(TAG, "insert error");
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
    }

    private void upDateRepairData(String repairId, String repairDate) {
        SQLiteDatabase db = null;
        try {
            db = sDbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(REPAIR_DATE, repairDate);
            int result = db.update(TABLE_NAME, values, REPAIR_ID_RES, new String[] {repairId});
            // update returns the number of affected rows, so zero matching rows still counts as
            // success and commits.
            boolean isSuccess = result >= 0;
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
        } catch (SQLiteException | IllegalStateException e) {
            Log.e(TAG, "update error");
        } finally {
            // The transaction is ended before the database is closed, and only while it is still
            // open.
            if (db != null && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Closes the cursor before the database it reads from; either may be null when opening or
     * querying threw.
     */
    private void closeDb(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
