/*
 * Stand-in for the UI kit widget com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView:
 * the phone flavour of the rounded card.
 */
package com.huawei.uikit.phone.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card with rounded corners, phone flavour.
 */
public class HwAdvancedCardView extends com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
