/*
 * Keeps a process-wide terms-status flag behind a static setter and getter, and reports whether
 * the screen is locked through the keyguard service.
 */
package com.huawei.diagnosis.commonutil;

import android.app.KeyguardManager;
import android.content.Context;

public class PhoneInfoUtils {
    private static final String TAG = "PhoneInfoUtils";

    /**
     * Starts false, so isTermsStatusTrue reports false until setTermsStatus is called.
     */
    private static boolean sIsTermsStatusTrue = false;

    private PhoneInfoUtils() {
    }

    /**
     * isTermsStatusTrue
     *
     * @return isTermsStatusTrue
     */
    public static boolean isTermsStatusTrue() {
        return sIsTermsStatusTrue;
    }

    /**
     * setTermsStatus
     *
     * @param status status
     */
    public static void setTermsStatus(boolean status) {
        sIsTermsStatusTrue = status;
    }

    /**
     * hasScreenLocked
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasScreenLocked(Context context) {
        KeyguardManager keyguardManager = Utils.safeTypeConvert(context.
            getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class).orElse(null);
        // When no KeyguardManager is obtained, the screen is reported as not locked.
        if (keyguardManager == null) {
            return false;
        }
        return keyguardManager.isKeyguardLocked();
    }
}
