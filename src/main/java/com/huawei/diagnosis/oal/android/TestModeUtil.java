/*
 * Maps the device state to a test-mode code string, checking in priority order: the lock-detection
 * flag set by callers, then repair mode, then whether the process runs as user 0. "0" is returned
 * when none of these applies.
 */
package com.huawei.diagnosis.oal.android;

import com.huawei.android.os.UserHandleEx;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class TestModeUtil {
    private static final String LOCK_DETECTION_MODE = "3";
    private static final String MAIN_USER_MODE = "1";
    private static final String REPAIR_MODE = "2";
    private static final String UNKNOW_MODE = "0";
    private static final String USER_HANDLE_EX_PACKAGE_NAME = "com.huawei.android.os.UserHandleEx";
    /**
     * Defaults to false until setIsLockDetection is called; when true it overrides every other
     * mode in getTestMode.
     */
    private static boolean sIsLockDetection;

    private TestModeUtil() {
    }

    public static String getTestMode() {
        if (getIsLockDetection()) {
            return LOCK_DETECTION_MODE;
        }
        if (PlatformUtils.isRepairMode()) {
            return REPAIR_MODE;
        }

        if (isOwnerUser()) {
            return MAIN_USER_MODE;
        }
        return UNKNOW_MODE;
    }

    public static boolean isOwnerUser() {
        // The class check runs first and short-circuits, so UserHandleEx is only called when it
        // can be loaded.
        return isSupportUserHandlerEx() && UserHandleEx.myUserId() == 0;
    }

    public static void setIsLockDetection(boolean isLockDetection) {
        sIsLockDetection = isLockDetection;
    }

    public static boolean getIsLockDetection() {
        return sIsLockDetection;
    }

    public static boolean isSupportUserHandlerEx() {
        try {
            Class.forName(USER_HANDLE_EX_PACKAGE_NAME);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            LogUtil.debug(TestModeUtil.class.getSimpleName(), "class is not found.");
            return false;
        }
    }
}
