/*
 * Opens repair_record.db at version 1 through SQLiteOpenHelper. Its onCreate runs on first open
 * and creates the repair_data table, which stores repair ids and dates as text.
 */
package com.huawei.faulttreeengine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * repair db
 */
public class RepairDbHelper extends SQLiteOpenHelper {
    public static final String REPAIR_RECORD_DB_NAME = "repair_record.db";

    public static final int DATABASE_VERSION = 1;

    /**
     * Dates are stored as text, so ordering or comparing them depends on the format the writer
     * uses.
     */
    private static final String CREATE_RRPAIR_DATA = "create table repair_data ( "
        + "_id integer primary key autoincrement, "
        + "repair_id text, "
        + "repair_date text)";

    /**
     * construct method，create database and table
     *
     * @param context context
     */
    public RepairDbHelper(Context context) {
        super(context, REPAIR_RECORD_DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
        * create repair table
        */
        String repairTableSql = CREATE_RRPAIR_DATA;
        db.execSQL(repairTableSql);
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves the existing repair_data table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
