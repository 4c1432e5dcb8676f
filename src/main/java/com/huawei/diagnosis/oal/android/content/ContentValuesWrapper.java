/*
 * Holds a ContentValues instance filled through typed put calls; getContentValues returns that
 * same instance, so puts made later are still seen by whoever holds it.
 */
package com.huawei.diagnosis.oal.android.content;

import android.content.ContentValues;

public class ContentValuesWrapper {
    private ContentValues mContentValue;

    public ContentValuesWrapper() {
        mContentValue = new ContentValues();
    }

    public ContentValues getContentValues() {
        return mContentValue;
    }

    public void put(String key, String value) {
        mContentValue.put(key, value);
    }

    public void put(String key, int value) {
        mContentValue.put(key, Integer.valueOf(value));
    }
}
