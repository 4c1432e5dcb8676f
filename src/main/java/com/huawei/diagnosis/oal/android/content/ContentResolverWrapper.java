/*
 * Runs a content-provider query for a URI string and always hands back a CursorWrapper. It wraps a
 * null cursor when the context or URI is null, when the URI fails ProviderUtil validation, or when
 * the query throws.
 */
package com.huawei.diagnosis.oal.android.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.ProviderUtil;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;

public class ContentResolverWrapper {
    private static final String TAG = "ContentResolverWrapper";

    private ContentResolverWrapper() {

    }

    public static CursorWrapper query(Context context, String lookupUri, String[] whereParams) {
        Cursor cur = null;
        if (!NullUtil.isNull(context) && !NullUtil.isNull(lookupUri)) {
            if (!ProviderUtil.isUriValid(context, Uri.parse(lookupUri))) {
                Log.w(TAG, "uri invalid");
                return new CursorWrapper(null);
            }
            ContentResolver resolver = context.getContentResolver();
            try {
                // No projection or selection is passed, so all columns are returned and
                // whereParams reach the provider only as selection arguments.
                cur = resolver.query(Uri.parse(lookupUri), null, null, whereParams, null);
            } catch (SQLException e1) {
                Log.e(TAG, "the cursor has problem.");
            } catch (IllegalStateException e) {
                Log.e(TAG, "the cursor has problem. IllegalStateException");
            }
        }

        return new CursorWrapper(cur);
    }
}
