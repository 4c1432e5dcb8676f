/*
 * Stand-in for the UI kit widget com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator:
 * a plain ProgressBar whose waiting animation is the indeterminate one.
 */
package com.huawei.uikit.phone.hwprogressindicator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress ring.
 */
public class HwProgressIndicator extends ProgressBar {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the waiting animation on or off
     *
     * @param isEnabled true while waiting
     */
    public void setWaitingAnimationEnabled(boolean isEnabled) {
        setIndeterminate(isEnabled);
    }
}
