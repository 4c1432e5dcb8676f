/*
 * Stand-in for the EMUI framework class com.huawei.android.view.WindowManagerEx: a screen without
 * curved sides, so no side region is reported and the side mode changes nothing.
 */
package com.huawei.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Window manager extensions.
 */
public class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Layout params extensions.
     */
    public static class LayoutParamsEx {
        /**
         * Constructor
         *
         * @param params window params
         */
        public LayoutParamsEx(WindowManager.LayoutParams params) {
        }

        /**
         * Gets the side region of the display
         *
         * @param insets window insets
         * @return null: the screen has no curved sides
         */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            // The stub gives null for every insets value, so callers must cope with a null region.
            // The EMUI class reports the curved side region on a device whose screen has one.
            return null;
        }

        /**
         * Sets how the window uses the curved sides; a screen without them has nothing to set
         *
         * @param mode mode
         */
        public void setDisplaySideMode(int mode) {
        }
    }
}
