/*
 * Stand-in for the EMUI framework class com.huawei.android.view.DisplaySideRegionEx: the curved side
 * region of a screen, taken from the public window insets.
 */
package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Side region of the display.
 */
public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    /**
     * Constructor
     *
     * @param safeInsets safe insets
     */
    public DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets;
    }

    /**
     * Gets the safe insets
     *
     * @return insets
     */
    public Rect getSafeInsets() {
        return mSafeInsets;
    }
}
