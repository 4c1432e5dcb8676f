/*
 * A ScrollView that takes vertical drags away from its children once the finger has moved past the
 * system touch slop. When built by the two-argument constructor, it also keeps rounded top corners
 * through TopCornerHelper on every layout. Only that constructor creates the helper, so views
 * built by the other two skip outline handling. Every constructor reads the slop from
 * ViewConfiguration.
 */
package com.huawei.plugin.diagnosisui.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int slop;
    /**
     * Raw Y of the last ACTION_DOWN, the reference for later moves.
     */
    private int touch;
    private TopCornerHelper mTopCornerHelper;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mTopCornerHelper = new TopCornerHelper(this, context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setSlop(context);
    }

    // Take over vertical drags beyond the touch slop so the inner list does not consume them.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. Every other action goes straight to the
        // superclass.
        if (action != 0) {
            // Example: with a slop of 8 px and a down at rawY 500, a move to 509 is intercepted
            // and a move to 506 is not. Raw coordinates are screen-based, so scrolling this view
            // does not shift the reference point.
            if (action == 2 && Math.abs(((int) motionEvent.getRawY()) - this.touch) > this.slop) {
                return true;
            }
        } else {
            this.touch = (int) motionEvent.getRawY();
        }
        // The superclass still sees the down event, so ScrollView keeps its own drag state up to
        // date.
        return super.onInterceptTouchEvent(motionEvent);
    }

    private void setSlop(Context context) {
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.mTopCornerHelper != null) {
            this.mTopCornerHelper.onLayout();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        if (this.mTopCornerHelper != null) {
            this.mTopCornerHelper.onApplyWindowInsets(windowInsets, getContext());
        }
        return super.onApplyWindowInsets(windowInsets);
    }
}
