/*
 * Reads a country code from the site-info content provider once, when the object is built, and
 * keeps it for `getCountryCode`. A null context gives an empty string. So does a null cursor or an
 * empty result.
 */
package com.huawei.hwdiagnosis.connection.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * SiteInfoHelper class, it is used to judge the site.
 */
public class SiteInfoHelper {
    private static final String TAG = "SiteInfoHelper";
    private static final String SQL_URL = "content://smart_provider/siteinfostate";
    private static final String SQL_KEY_COUNTRY_CODE = "countryCode";
    private static final String SQL_KEY_LANG_CODE = "langCode";
    private static final String COLUMN_SERVER_ADDRESS = "serverAddress";

    private static final String EMPTY_STRING = "";
    private static final String CHINESE_CODE = "CN";

    private Context mContext;

    private String mCountryCode;

    /**
     * SiteInfoHelper limited constructor.
     *
     * @param context activity context.
     */
    public SiteInfoHelper(Context context) {
        mContext = context;
        // The query runs only here, so later changes in the provider are not seen by this
        // instance.
        mCountryCode = isUserSelectSite();
    }

    private String isUserSelectSite() {
        String countryCode = EMPTY_STRING;
        String langCodeTemp;
        String serverAddress;
        if (mContext == null) {
            return countryCode;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(SQL_URL);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return EMPTY_STRING;
            }
            // Each row overwrites the previous values, so when several rows exist the last row's
            // country code is returned. The language code and server address are read but never
            // returned.
            while (cursor.moveToNext()) {
                countryCode = cursor.getString(cursor.getColumnIndex(SQL_KEY_COUNTRY_CODE));
                langCodeTemp = cursor.getString(cursor.getColumnIndex(SQL_KEY_LANG_CODE));
                serverAddress = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_ADDRESS));
            }
        } catch (SQLException e) {
            // After an SQLException the method returns whatever country code was read before the
            // failure, or the empty string.
            LogUtil.debug(TAG, "the cursor has problem.");
        } finally {
            // The finally block closes the cursor on every path, including the early return of an
            // empty string when the query gives no cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
