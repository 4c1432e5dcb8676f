/*
 * Stand-in for the UI kit widget com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout: a
 * plain FrameLayout.
 */
package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout laid out on the column grid.
 */
public class HwColumnFrameLayout extends FrameLayout {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
