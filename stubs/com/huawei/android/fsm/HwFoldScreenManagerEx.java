/*
 * Stand-in for the EMUI framework class com.huawei.android.fsm.HwFoldScreenManagerEx: a phone with
 * no folding screen.
 */
package com.huawei.android.fsm;

/**
 * Folding screen state.
 */
public class HwFoldScreenManagerEx {
    /**
     * Display mode of a phone that does not fold
     */
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private HwFoldScreenManagerEx() {
    }

    /**
     * Whether the screen folds
     *
     * @return false
     */
    public static boolean isFoldable() {
        return false;
    }

    /**
     * Gets the display mode
     *
     * @return DISPLAY_MODE_UNKNOWN
     */
    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }
}
