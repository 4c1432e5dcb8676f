/*
 * Sizes a progress view to half the screen height minus the action-bar and status-bar dimensions.
 * setProgressHeight writes that value into the view's layout params, while getProgressHeight only
 * returns it, or returns -1 when the view is null.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * ProgressUtils
 *
 *
 */
public class ProgressUtils {
    private static final String TAG = "ProgressUtils";

    private static final float SCREEN_HALF = 0.5f;

    private static final int GET_PROGRESS_HEIGHT_FAIL = -1;

    private ProgressUtils() {
    }

    /**
     * setProgressHeight
     *
     * @param view View
     * @param app    Context
     */
    public static void setProgressHeight(View view, Context app) {
        if (view == null) {
            Log.e(TAG, "view is null.");
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int barHeight = getStatusAndActionHeight(app);
        // A 2000-pixel screen with bars of 56 and 24 pixels gives 1000 - 80 = 920; the cast drops
        // the half pixel that an odd screen height leaves.
        int viewHeight = (int) (Utils.getScreenHeight(app) * SCREEN_HALF - barHeight);
        layoutParams.height = viewHeight;
        // Setting the params again makes the view request a new layout with the new height.
        view.setLayoutParams(layoutParams);
    }

    /**
     * getProgressHeight
     *
     * @param view View
     * @param app  Context
     * @return int
     */
    public static int getProgressHeight(View view, Context app) {
        if (view == null) {
            Log.e(TAG, "view is null.");
            return GET_PROGRESS_HEIGHT_FAIL;
        }
        int barHeight = getStatusAndActionHeight(app);
        int viewHeight = (int) (Utils.getScreenHeight(app) * SCREEN_HALF - barHeight);
        return viewHeight;
    }

    /**
     * getDimensionPixelSize
     *
     * @param context  Context
     * @param resourceId  int
     * @return int
     */
    public static int getDimensionPixelSize(Context context, int resourceId) {
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * getStatusAndActionHeight
     *
     * @param app Context
     * @return int
     */
    public static int getStatusAndActionHeight(Context app) {
        // Both dimensions come from this module's resources and are read in pixels for the given
        // context.
        return getDimensionPixelSize(app, R.dimen.action_bar_height)
                + getDimensionPixelSize(app, R.dimen.status_bar_height);
    }
}
