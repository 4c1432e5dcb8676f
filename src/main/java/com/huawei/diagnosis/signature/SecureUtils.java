/*
 * Gives callers with a context the signing work key by reading raw resource aa2 through the shared
 * commonutil SecureUtils loader.
 */
package com.huawei.diagnosis.signature;

import android.content.Context;

import com.huawei.hwdiagnosisui.R;

/**
 * Reads the work key that signs the requests to the diagnosis server: the raw resource aa2, which
 * holds the key text
 */
public class SecureUtils {
    private SecureUtils() {
    }

    /**
     * Gets the work key
     *
     * @param context context
     * @param secretName name of the secret the key belongs to
     * @return key bytes, empty when the key cannot be read
     */
    public static byte[] getWorkKey(Context context, String secretName) {
        if (context == null) {
            // A null context yields an empty key without any resource being read.
            return new byte[0];
        }
        return com.huawei.diagnosis.commonutil.connection.signature.SecureUtils.getWorkKey(R.raw.aa2);
    }
}
