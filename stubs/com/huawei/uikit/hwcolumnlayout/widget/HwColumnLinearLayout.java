/*
 * Stand-in for the UI kit widget com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout: a
 * plain LinearLayout.
 */
package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout laid out on the column grid.
 */
public class HwColumnLinearLayout extends LinearLayout {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the kind of column grid the layout takes its width from. A plain layout takes the width
     * that its parent gives, so the type changes nothing.
     *
     * @param columnType column type
     */
    public void setColumnType(int columnType) {
    }
}
