/*
 * Wraps a possibly null Cursor so callers can read rows without null checks. With no cursor, moves
 * return false, counts are 0, and getters return 0 or an empty string. As a Closeable it can sit
 * in try-with-resources, as SiteInfoHelper does.
 */
package com.huawei.diagnosis.oal.android.database;

import android.database.Cursor;

import java.io.Closeable;

public class CursorWrapper implements Closeable {
    private static final double DEFAULT_VALUE_DOUBLE = 0.0;
    private static final float DEFAULT_VALUE_FLOAT = 0.0f;
    private static final int DEFAULT_VALUE_INT = 0;
    private static final long DEFAULT_VALUE_LONG = 0;
    private static final String EMPTY_STRING = "";
    private static final int INVALID_INDEX = -1;

    private Cursor mCursor;

    public CursorWrapper(Cursor cursor) {
        this.mCursor = cursor;
    }

    /**
     * The previous cursor is not closed here; whoever set it still owns it.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public boolean isEmpty() {
        return mCursor == null;
    }

    public int getCount() {
        return isEmpty() ? 0 : mCursor.getCount();
    }

    public int getColumnIndex(String key) {
        return isEmpty() ? INVALID_INDEX : mCursor.getColumnIndex(key);
    }

    public boolean moveToFirst() {
        return isEmpty() ? false : mCursor.moveToFirst();
    }

    public boolean moveToNext() {
        return isEmpty() ? false : mCursor.moveToNext();
    }

    public String getString(int index) {
        // A negative index also yields the default instead of reaching the cursor, for example the
        // -1 that getColumnIndex gives for a missing column.
        return !isEmpty() && index >= 0 ? mCursor.getString(index) : EMPTY_STRING;
    }

    public int getInt(int index) {
        return !isEmpty() && index >= 0 ? mCursor.getInt(index) : DEFAULT_VALUE_INT;
    }

    public long getLong(int index) {
        return !isEmpty() && index >= 0 ? mCursor.getLong(index) : DEFAULT_VALUE_LONG;
    }

    public float getFloat(int index) {
        return !isEmpty() && index >= 0 ? mCursor.getFloat(index) : DEFAULT_VALUE_FLOAT;
    }

    public double getDouble(int index) {
        return !isEmpty() && index >= 0 ? mCursor.getDouble(index) : DEFAULT_VALUE_DOUBLE;
    }

    @Override
    public void close() {
        // Closing with no cursor does nothing.
        if (isEmpty() != true) {
            mCursor.close();
        }
    }
}
