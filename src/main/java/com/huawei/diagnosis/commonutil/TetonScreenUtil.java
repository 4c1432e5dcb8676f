/*
 * Reports from a read-only system property whether the phone has the outer screen used for front
 * camera tests.
 */
package com.huawei.diagnosis.commonutil;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Tells whether a foldable phone has the outer screen whose front camera can be tested
 */
public class TetonScreenUtil {
    private static final String TETON_SCREEN_PROP = "ro.config.hw_teton_screen";

    private TetonScreenUtil() {
    }

    /**
     * Whether the phone has that screen
     *
     * @return true when the phone's configuration says so
     */
    public static boolean isSupportTetonScreen() {
        // A missing property reads as false.
        return SystemPropertiesEx.getBoolean(TETON_SCREEN_PROP, false);
    }
}
