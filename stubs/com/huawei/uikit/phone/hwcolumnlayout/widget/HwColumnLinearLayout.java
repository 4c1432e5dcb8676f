/*
 * Stand-in for the UI kit widget com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout:
 * the phone flavour of the column linear layout, which the code casts to the plain one.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Linear layout laid out on the phone's column grid.
 */
public class HwColumnLinearLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
