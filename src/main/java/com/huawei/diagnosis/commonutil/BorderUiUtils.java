/*
 * Adapts screens to devices whose display has side regions. It opts the window into a side display
 * mode and pads views by the left and right safe insets the extension SDK reports. Each public
 * method returns early for null input or a BuildEx SDK level below 21. setRingArea sets the side
 * mode on the activity's window and attaches a shared insets listener that pads the root view on
 * each insets dispatch. setViewPadding and setActionBarPadding apply the same padding once, using
 * display-wide safe insets instead.
 */
package com.huawei.diagnosis.commonutil;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.os.BuildEx;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.WindowManagerEx;

/**
 * 处理边框屏联动的类
 *
 */
public class BorderUiUtils {
    /**
     * 默认包名
     */
    private static final String DEFAULT_PACKAGE_VALUE = "android";

    /**
     * 默认资源类型ID
     */
    private static final String DEFAULT_TYPE_ID = "id";

    /**
     * action bar 容器的ID
     */
    private static final String ACTION_BAR_CONTAINER = "action_bar_container";

    /**
     * 根据系统划分的应用显示安全区调整view的padding
     */
    private static View.OnApplyWindowInsetsListener sApplyWindowInsetListener = new View.OnApplyWindowInsetsListener() {
        // Padding is added only when the left safe inset is larger than the view's current left
        // padding, so repeated dispatches do not stack. For example, with safe insets of 40 on
        // both sides and zero padding, the view gets padding 40/40; the next dispatch sees 40 <=
        // 40 and leaves it alone.
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            DisplaySideRegionEx sidRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            if (sidRegion != null) {
                int safeLeft = 0;
                int safeRight = 0;
                Rect rect = sidRegion.getSafeInsets();
                // A null safe rect leaves both insets at 0, which cannot exceed a non-negative
                // padding, so the view is left unchanged.
                if (rect != null) {
                    safeLeft = rect.left;
                    safeRight = rect.right;
                }
                if (safeLeft <= view.getPaddingLeft()) {
                    Log.d(TAG, "setRingArea view now padding = " + view.getPaddingLeft());
                    return insets;
                }
                Log.d(TAG, "setRingArea view safeLeft = " + safeLeft + "  safeRight=" + safeRight);

                view.setPadding(view.getPaddingLeft() + safeLeft, view.getPaddingTop(),
                    view.getPaddingRight() + safeRight, view.getPaddingBottom());
            }
            return insets;
        }
    };

    private static final String TAG = "BorderUiUtils";

    private BorderUiUtils() {
    }

    /**
     * 设置页面以边框模式显示
     *
     * @param window 页面窗口
     */
    public static void setDisplaySideMode(Window window) {
        if (window == null) {
            Log.d(TAG, "setDisplaySideMode window is NULL .");
            return;
        }

        if (BuildEx.VERSION.EMUI_SDK_INT < 21) {
            Log.i(TAG, "setRingArea: not setRingArea when EMUI is lower than 10.0 .");
            return;
        }

        final WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(attributes);

        paramsEx.setDisplaySideMode(1);
    }

    /**
     * 设置view的padding来使其适配边框屏
     * 该函数需要在Activity#onCreate(Bundle)函数中使用,否则获取不到正确的安全显示区
     *
     * @param view     当前显示页面的根view,通常为decorView
     * @param activity 边框屏相关联的Activity
     */
    public static void setRingArea(View view, Activity activity) {
        if (view == null) {
            Log.w(TAG, "setRingArea: view is null.");
            return;
        }

        if (BuildEx.VERSION.EMUI_SDK_INT < 21) {
            Log.i(TAG, "setRingArea: not setRingArea when EMUI is lower than 10.0 .");
            return;
        }

        // activity is used without a null check, so callers must pass a non-null one; the side
        // mode is set before the listener is attached.
        setDisplaySideMode(activity.getWindow());
        view.setOnApplyWindowInsetsListener(sApplyWindowInsetListener);
    }

    /**
     * 设置view的padding来使其适配边框屏
     *
     * @param view 当前显示页面的根view,通常为decorView
     */
    public static void setViewPadding(View view) {
        if (view == null) {
            Log.w(TAG, "setViewPadding: view is null");
            return;
        }

        if (BuildEx.VERSION.EMUI_SDK_INT < 21) {
            Log.i(TAG, "setViewPadding: not setRingArea when EMUI is lower than 10.0");
            return;
        }

        // Reads display-wide safe insets instead of per-dispatch WindowInsets, so this can be
        // called outside an insets dispatch.
        Rect safeRect = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        int safeLeft = 0;
        int safeRight = 0;
        if (safeRect != null) {
            safeLeft = safeRect.left;
            safeRight = safeRect.right;
        }
        // This is the same guard as in the listener: padding grows only when the left safe inset
        // is larger than the current left padding, so calling again does not add it twice.
        if (safeLeft <= view.getPaddingLeft()) {
            return;
        }
        view.setPadding(view.getPaddingLeft() + safeLeft, view.getPaddingTop(),
            view.getPaddingRight() + safeRight, view.getPaddingBottom());
    }

    /**
     * 设置action bar的padding来使其适配边框屏
     * 注: 调用该函数前请保证当前activity的action bar已初始化（即在Activity的onCreate(Bundle) 调用之后）
     *
     * @param activity 当前的Activity
     */
    public static void setActionBarPadding(Activity activity) {
        if (activity == null) {
            Log.w(TAG, "setActionBarPadding: activity is null");
            return;
        }

        if (BuildEx.VERSION.EMUI_SDK_INT < 21) {
            Log.i(TAG, "setActionBarPadding: not setRingArea when EMUI is lower than 10.0");
            return;
        }

        // If no container is found, the null result is caught by the null check in setViewPadding.
        View actionbarContainer = getActionBarView(activity);
        setViewPadding(actionbarContainer);
    }

    /**
     * 获取Activity的action bar的container
     *
     * @param activity 当前的activity
     * @return Activity的action bar的container, 获取不到则返回null
     */
    private static View getActionBarView(Activity activity) {
        Window window = activity.getWindow();
        // Resolves the framework's action_bar_container id by name at runtime and searches the
        // decor view for it.
        View containView = window.getDecorView()
                .findViewById(activity.getResources()
                        .getIdentifier(ACTION_BAR_CONTAINER, DEFAULT_TYPE_ID, DEFAULT_PACKAGE_VALUE));
        return containView;
    }
}
