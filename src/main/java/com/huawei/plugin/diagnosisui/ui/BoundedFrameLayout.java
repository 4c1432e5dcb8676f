/*
 * Caps the width this FrameLayout is measured with at the max_width attribute. A value of 0 or
 * less means no cap. With the one-argument constructor, mMaxWidth stays 0.
 */
package com.huawei.plugin.diagnosisui.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hwdiagnosisui.R;

/**
 * FrameLayout whose measured width is capped by the max_width attribute
 */
public class BoundedFrameLayout extends FrameLayout {
    private int mMaxWidth;

    public BoundedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public BoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundedFrameLayout);
        mMaxWidth = typedArray.getDimensionPixelSize(R.styleable.BoundedFrameLayout_max_width, 0);
        typedArray.recycle();
    }

    /**
     * The width size is lowered only when the cap is smaller, and the parent's mode is kept. For
     * example, max 600 against an EXACTLY 1080 spec gives EXACTLY 600, while a spec of 400 passes
     * through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (mMaxWidth > 0 && mMaxWidth < originalWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
