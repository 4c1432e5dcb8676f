/*
 * Clips a view to a rounded rectangle whose bottom lies one corner radius below the view, so only
 * the top corners look rounded. On each layout, updateOutline builds the rectangle using
 * horizontal insets from getSafeRect. It installs a new outline provider only when that rectangle
 * differs from the last one kept in mRect. onApplyWindowInsets does nothing.
 */
package com.huawei.plugin.diagnosisui.config;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;

import androidx.annotation.NonNull;

import com.huawei.hwdiagnosisui.R;

public class TopCornerHelper {
    private static final int LOCATION_SIZE = 2;
    private static final String TAG = "TopCornerHelper";
    /**
     * Corner radius in pixels, taken from the card corner dimension.
     */
    private final int mRadius;
    /**
     * Last rectangle applied. It is null before the first layout, so the first call always
     * installs an outline.
     */
    private Rect mRect;
    private final View mView;

    public TopCornerHelper(@NonNull View view, @NonNull Context context) {
        this.mView = view;
        this.mRadius = context.getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_card);
    }

    public void onApplyWindowInsets(WindowInsets windowInsets, Context context) {
    }

    public void onLayout() {
        updateOutline();
    }

    // The outline extends one radius below the view so only the top corners appear rounded.
    private void updateOutline() {
        Rect safeRect = getSafeRect(this.mView);
        int left = safeRect.left;
        int right = safeRect.right;
        Rect rect = new Rect();
        rect.left = left;
        // The right edge is the view width minus the right inset. With both insets 0 the rectangle
        // spans 0 to the full width.
        rect.right = this.mView.getWidth() - right;
        // Example: height 400 and radius 16 give a bottom of 416, so the rounded bottom corners
        // fall outside the view and are clipped away.
        rect.bottom = this.mView.getHeight() + this.mRadius;
        // Rect.equals compares coordinates, so a layout with an unchanged size does not rebuild
        // the outline.
        if (!rect.equals(this.mRect)) {
            setTopCornerOutline(this.mView, rect, this.mRadius);
            this.mRect = rect;
        }
    }

    /**
     * Compares the view's horizontal extent with the root view's, both in window coordinates.
     * Where the view reaches past the root on one side, that side's inset is 0.
     */
    private Rect getSafeRect(View view) {
        Rect rect = new Rect();
        View rootView = view.getRootView();
        if (rootView == null) {
            return rect;
        }
        // One array is reused for both location calls; each value is read out before the next call
        // overwrites it.
        int[] iArr = new int[2];
        view.getLocationInWindow(iArr);
        int viewLeft = iArr[0];
        int viewRight = viewLeft + view.getWidth();
        rootView.getLocationInWindow(iArr);
        int rootLeft = iArr[0];
        int rootRight = rootLeft + rootView.getWidth();
        if (viewLeft < rootLeft) {
            rect.left = 0;
        }
        if (viewRight > rootRight) {
            rect.right = 0;
        }
        return rect;
    }

    /**
     * The provider captures the rectangle and radius. setClipToOutline makes drawing follow the
     * rounded shape, and invalidateOutline makes the view query the new provider.
     */
    private static void setTopCornerOutline(View view, Rect rect, int radius) {
        if (view != null && rect != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(rect, radius);
                }
            });
            view.setClipToOutline(true);
            view.invalidateOutline();
        }
    }
}
