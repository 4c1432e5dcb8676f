/*
 * Draws a red circle badge, sized from a fixed dp value, that floats over another view inside that
 * view's parent. bindTarget moves the badge into the target's parent and places it over the
 * corner. setBadgeNumber picks a dot, a number or hidden, and onDraw paints from that stored
 * number. bindTarget reads the target's position and width, so it gives a useful position only
 * after the target has been laid out.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Red dot, or red circle with a number, shown over the top end corner of a target view
 */
public class BadgeView extends View {
    private static final int DOT_SIZE_DP = 8;

    private static final float TEXT_SCALE = 0.75f;

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mBadgeNumber;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Starts hidden, so nothing shows until setBadgeNumber is given a non-zero value.
        setVisibility(GONE);
    }

    /**
     * Puts the badge over a view: the badge joins the view's parent, at the view's top end corner
     *
     * @param target view
     */
    public void bindTarget(View target) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewParent oldParent = getParent();
        ViewGroup parent = (ViewGroup) target.getParent();
        // The badge is re-added only when the parent changes, so repeated calls for the same
        // target do not add it twice. A view can have only one parent, so it leaves the old parent
        // first.
        if (oldParent != parent) {
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(this);
            }
            // Converts the dp size to pixels by screen density; for example 8 × 3.0 gives 24 px on
            // a density-3 screen, and the int cast truncates any fraction.
            int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
            parent.addView(this, new ViewGroup.LayoutParams(size, size));
        }
        // Lines up the badge's right edge with the target's right edge. For example, a target at x
        // 100 that is 50 wide, with a 24 px badge, puts the badge at x 126.
        setX(target.getX() + target.getWidth() - getLayoutParams().width);
        setY(target.getY());
    }

    /**
     * Sets what the badge shows
     *
     * @param badgeNumber -1 for a dot, 0 to hide the badge, else the number
     */
    public void setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        // Any non-zero value shows the badge, including -1. onDraw adds text only for positive
        // numbers, so negative values draw the plain dot.
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, mBadgePaint);
        if (mBadgeNumber > 0) {
            mTextPaint.setTextSize(radius * 2 * TEXT_SCALE);
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // below the centre by half the glyph height, which centres the number vertically.
            float baseline = getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mBadgeNumber), getWidth() / 2.0f, baseline, mTextPaint);
        }
    }
}
