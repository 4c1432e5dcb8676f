/*
 * A RecyclerView that measures itself at the full height of its content. It replaces the parent's
 * height spec with a very large AT_MOST bound, so it can sit inside a scrolling parent and grow
 * instead of scrolling on its own. The width spec is passed through unchanged.
 */
package com.huawei.plugin.diagnosisui.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FullRecyclerView extends RecyclerView {
    private static final int NUM = 2;

    public FullRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FullRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FullRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Measure with an AT_MOST height as large as possible so all items are laid out.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE has the same bit pattern as MeasureSpec.AT_MOST. Shifting MAX_VALUE
        // right by 2 keeps the size within the 30 bits a MeasureSpec reserves for size, so the
        // mode bits are not overwritten.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }
}
