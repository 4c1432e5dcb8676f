/*
 * Stand-in for the UI kit widget com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView: a
 * FrameLayout drawn as a rounded card of one colour.
 */
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Card with rounded corners.
 */
public class HwAdvancedCardView extends FrameLayout {
    private GradientDrawable mCardBackground = new GradientDrawable();

    /**
     * Constructor
     *
     * @param context context
     */
    public HwAdvancedCardView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor with a default style
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style
     */
    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The card starts white with square corners and ignores the card attributes in the layout,
        // which the UI kit card reads; only setRadius and setCardBackgroundColor change its look.
        mCardBackground.setColor(Color.WHITE);
        setBackground(mCardBackground);
    }

    /**
     * Sets the corner radius
     *
     * @param radius radius in pixels
     */
    public void setRadius(float radius) {
        mCardBackground.setCornerRadius(radius);
    }

    /**
     * Sets the colour of the card
     *
     * @param color colour
     */
    public void setCardBackgroundColor(int color) {
        mCardBackground.setColor(color);
    }

    /**
     * Turns the press animation on or off. A plain card has no press animation, so this changes
     * nothing.
     *
     * @param isEnable true to animate presses
     */
    public void setClickAnimationEnable(boolean isEnable) {
    }
}
