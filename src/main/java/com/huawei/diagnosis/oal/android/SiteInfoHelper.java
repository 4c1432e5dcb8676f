/*
 * Looks up the country code from the siteinfostate content provider and caches it in a static
 * field. getCountryCode returns the cached value when it is non-empty. Otherwise it runs
 * getAppCountryCode on a pool thread, which reads the first row through ContentResolverWrapper and
 * stores that row's column value, and it waits for that thread with a time-limited latch.
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.database.SQLException;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.android.content.ContentResolverWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.oal.comm.LocalThreadPool;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SiteInfoHelper {
    private static final String EMPTY_STRING = "";
    private static final int QUERY_TIME_OUT = 4000;
    private static final String SQL_KEY_COUNTRY_CODE = "countryCode";
    private static final String SQL_URL = "content://smart_provider/siteinfostate";
    private static final String TAG = "SiteInfoHelper";
    /**
     * Empty means not fetched yet, so each call repeats the query until a non-empty code has been
     * stored.
     */
    private static String mCountryCode = "";

    private SiteInfoHelper() {

    }

    public static String getCountryCode(Context context) {
        if (context == null || !StringUtil.isEmptyString(mCountryCode)) {
            return mCountryCode;
        }
        // Query on a pool thread and wait at most QUERY_TIME_OUT ms for the result.
        CountDownLatch latch = new CountDownLatch(1);
        LocalThreadPool.getInstance().executor(() -> {
            getAppCountryCode(context);
            latch.countDown();
        });

        try {
            // If the 4000 ms wait runs out, the current cached value is returned, possibly still
            // empty, and the pool task may fill the cache later.
            latch.await(QUERY_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "InterruptedException");
        }
        return mCountryCode;
    }

    private static void getAppCountryCode(Context context) {
        LogUtil.info(TAG, "getAppCountryCode");
        try (CursorWrapper cur = ContentResolverWrapper.query(context, SQL_URL, null)) {
            if (cur.moveToNext()) {
                String appCountryCode = cur.getString(cur.getColumnIndex(SQL_KEY_COUNTRY_CODE));
                mCountryCode = appCountryCode;
            }
        } catch (SQLException e1) {
            LogUtil.error(TAG, "the cursor has problem.");
        }
    }
}
