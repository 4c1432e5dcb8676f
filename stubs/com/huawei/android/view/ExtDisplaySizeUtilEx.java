/*
 * Stand-in for the EMUI framework class com.huawei.android.view.ExtDisplaySizeUtilEx: a phone whose
 * screen has no curved or cut-out edges, so the safe insets are empty.
 */
package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Display size extensions.
 */
public class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    /**
     * Gets the safe insets of the display
     *
     * @return empty insets
     */
    public static Rect getDisplaySafeInsets() {
        // The stub always returns an empty Rect, whatever the screen, so every inset reads 0. The
        // EMUI class reports the display's actual safe insets on a device with curved or cut-out
        // edges.
        return new Rect();
    }
}
