package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.BuildEx;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class related to folding screen.
 */
public class FoldScreenUtils {
    /**
     * 4part padding enum.
     */
    public enum MarginsType {
        /**
         * Selects which theme dimension getPaddingByMarginsType resolves.
         */
        MAX_PADDING_START, MAX_PADDING_END, DEFAULT_PADDING_START, DEFAULT_PADDING_END
    }
    private static final String TAG = "FoldScreenUtils";
    private static final int INVALID_MARGIN = 0;
    private static final int FULL_SCREEN_MODE = 1;
    /**
     * The accuracy of the decimal.
     */
    public static final int SCALE = 2;
    private static final int NUM_ZERO = 0;

    /**
     * 字符串参数提示
     */
    private static final String ILLEGAL_ARGUMENT_INFO = "The scale must be one positive integer or zero";

    /**
     * 缺省参数数量
     */
    private static final int PARAMS_NUM = 2;

    /**
     * Width-to-height scaling value for Tahiti
     */
    public static final double WIDTH_HEIGHT_RADIO_TAHITI;

    /**
     * the dividend of the display scaling
     */
    public static final double DIVIDEND = 1136;
    /**
     * the divisor of the display scaling
     */
    public static final double DIVISOR = 2480;

    public static final String FINGER_TOUCH_MODULE = "finger_touch";
    public static final String FRONT_CAMERA_MODULE = "front_camera";

    /**
     * Special Module Name List
     */
    public static final List<String> MANUAL_DETECT_TAHITI_EXCEPTIONS = Arrays.asList(FINGER_TOUCH_MODULE,
            FRONT_CAMERA_MODULE);

    static {
        // 1136 / 2480 = 0.45806..., which rounds half-up at SCALE 2 to 0.46.
        WIDTH_HEIGHT_RADIO_TAHITI = divideBigDecimal(DIVIDEND, DIVISOR, SCALE);
    }

    private FoldScreenUtils() {
    }

    /**
     * division-operation of two BigDecimal digit
     *
     * @param dividend  dividend
     * @param divisor   divisor
     * @param decimalNumber the accuracy of decimal
     * @return the quotient
     */
    public static double divideBigDecimal(double dividend, double divisor, int decimalNumber) {
        // A negative scale is rejected. Zero is allowed and gives a whole number: 7 / 2 at scale 0
        // is 4 (half-up). A zero divisor makes divide throw ArithmeticException.
        if (decimalNumber < NUM_ZERO) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_INFO);
        }
        BigDecimal dividendBigDecimal = new BigDecimal(dividend);
        BigDecimal divisorBigDecimal = new BigDecimal(divisor);

        // Division uses four rounding
        BigDecimal result = dividendBigDecimal.divide(divisorBigDecimal, decimalNumber, BigDecimal.ROUND_HALF_UP);

        return result.doubleValue();
    }

    /**
     * get the DISPLAY METRICS of an application
     *
     * @return DISPLAY METRICS
     */
    public static DisplayMetrics getDisplayMetrics() {
        // When the window service cannot be obtained, the metrics come back unfilled.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = Utils.safeTypeConvert(ApplicationUtils.getApplication()
                .getSystemService(Context.WINDOW_SERVICE), WindowManager.class).orElse(null);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);
        }
        return metric;
    }

    /**
     * if the screen is unfolded
     *
     * @return support landscape or not
     */
    public static boolean isSupportLandscape() {
        // True only on a foldable device whose display mode equals FULL_SCREEN_MODE (1).
        return HwFoldScreenManagerEx.isFoldable()
                && HwFoldScreenManagerEx.getDisplayMode() == FULL_SCREEN_MODE;
    }

    /**
     * Gets padding value for pad:21 or higher version.
     *
     * @param context       Context
     * @param type          MarginsType
     * @return padding value
     */
    public static int getPaddingByMarginsType(Context context, MarginsType type) {
        // 0 means no margin. Callers treat a 0 from either side as a reason to leave the view
        // untouched.
        if (context == null || BuildEx.VERSION.EMUI_SDK_INT < 21) {
            return INVALID_MARGIN;
        }

        // theme attribute ids of the system extension resources
        int attrString;
        // type must not be null, since a switch on a null enum throws NullPointerException. Any
        // other value falls back to MAX_PADDING_START.
        switch (type) {
            case MAX_PADDING_END:
                attrString = 33620170;
                break;
            case DEFAULT_PADDING_START:
                attrString = 33620167;
                break;
            case DEFAULT_PADDING_END:
                attrString = 33620169;
                break;
            case MAX_PADDING_START:
            default:
                attrString = 33620168;
        }
        TypedValue tempTypeValue = new TypedValue();
        // If the theme lacks the attribute, resourceId stays 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        context.getTheme().resolveAttribute(attrString, tempTypeValue, true);
        return context.getResources().getDimensionPixelSize(tempTypeValue.resourceId);
    }

    /**
     * Update ListView paddings.
     *
     * @param context   Context
     * @param viewList  List of view
     * @param startType MarginsType of start
     * @param endType   MarginsType of end
     */
    public static void updateViewListPadding(Context context, List<View> viewList,
        MarginsType startType, MarginsType endType) {
        // Only start and end paddings change; top and bottom are kept. List elements must be
        // non-null.
        if (context == null || viewList == null || viewList.isEmpty()) {
            return;
        }
        int[] paddings = getPaddings(context, startType, endType);
        // An empty array from getPaddings means the views stay as they are.
        if (paddings == null || paddings.length < PARAMS_NUM) {
            return;
        }
        for (View view : viewList) {
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            // Relative padding, so start and end swap sides in right-to-left layouts.
            view.setPaddingRelative(paddings[NUM_ZERO], paddingTop, paddings[NUM_ZERO + 1], paddingBottom);
        }
    }

    /**
     * Update ListView paddings.
     *
     * @param context  Context
     * @param viewList List of view
     */
    public static void updateViewListPadding(Context context, List<View> viewList) {
        updateViewListPadding(context, viewList, MarginsType.MAX_PADDING_START, MarginsType.MAX_PADDING_END);
    }

    /**
     * Returns {start, end}. The array is empty, never null, when the device is not foldable, EMUI
     * is below 21, or either padding is 0.
     */
    private static int[] getPaddings(Context context, MarginsType startType, MarginsType endType) {
        if (!HwFoldScreenManagerEx.isFoldable()
                || BuildEx.VERSION.EMUI_SDK_INT < 21) {
            return new int[NUM_ZERO];
        }
        int startPadding = getPaddingByMarginsType(context, startType);
        int endPadding = getPaddingByMarginsType(context, endType);
        // Both sides or neither, so a view never gets padding on one side only.
        if (startPadding == 0 || endPadding == 0) {
            return new int[NUM_ZERO];
        }
        return new int[] {startPadding, endPadding};
    }

    /**
     * Update single view paddings.
     *
     * @param context Context
     * @param view    View
     */
    public static void updateViewPadding(Context context, View view) {
        if (context == null || view == null || !HwFoldScreenManagerEx.isFoldable()
                || BuildEx.VERSION.EMUI_SDK_INT < 21) {
            return;
        }
        // Always uses the MAX_PADDING pair.
        int startPadding = getPaddingByMarginsType(context, MarginsType.MAX_PADDING_START);
        int endPadding = getPaddingByMarginsType(context, MarginsType.MAX_PADDING_END);
        if (startPadding == 0 || endPadding == 0) {
            return;
        }
        view.setPaddingRelative(startPadding, view.getPaddingTop(), endPadding, view.getPaddingBottom());
    }

    /**
     * Update ListView margins.
     *
     * @param context   Context
     * @param viewList  List of view
     * @param startType MarginsType of start
     * @param endType   MarginsType of end
     */
    public static void updateViewListMargins(Context context, List<ViewGroup> viewList,
        MarginsType startType, MarginsType endType) {
        if (context == null || viewList == null || viewList.isEmpty()) {
            return;
        }
        int[] paddings = getPaddings(context, startType, endType);
        if (paddings == null || paddings.length < PARAMS_NUM) {
            return;
        }
        for (ViewGroup viewGroup : viewList) {
            updateViewGroupMargins(viewGroup, paddings[NUM_ZERO], paddings[NUM_ZERO + 1]);
        }
    }

    /**
     * Update ListView margins.
     *
     * @param context  Context
     * @param viewList List of view
     */
    public static void updateViewListMargins(Context context, List<ViewGroup> viewList) {
        updateViewListMargins(context, viewList, MarginsType.MAX_PADDING_START, MarginsType.MAX_PADDING_END);
    }

    private static void updateViewGroupMargins(ViewGroup viewGroup, int startMargin, int endMargin) {
        if (viewGroup == null) {
            return;
        }
        LayoutParams layoutParams = viewGroup.getLayoutParams();
        MarginLayoutParams marginLayoutParams = null;
        // Params without margins are copied into MarginLayoutParams, keeping width and height.
        if (layoutParams instanceof MarginLayoutParams) {
            marginLayoutParams = (MarginLayoutParams) layoutParams;
        } else if (layoutParams != null) {
            marginLayoutParams = new MarginLayoutParams(layoutParams);
        }
        if (marginLayoutParams == null) {
            return;
        }
        marginLayoutParams.setMarginStart(startMargin);
        marginLayoutParams.setMarginEnd(endMargin);
        // This installs the copy on the view and requests a new layout; changing the copy alone
        // would not reach the view.
        viewGroup.setLayoutParams(marginLayoutParams);
    }

    /**
     * Update width of button list.
     *
     * @param buttonLayout   root view of button list
     * @param verticalButtons vertical distribution button list
     */
    public static void updateButtonListViewWidth(final View buttonLayout,
        final List<Button> verticalButtons) {
        if (buttonLayout == null || buttonLayout.getViewTreeObserver() == null) {
            return;
        }
        // Widths are set on the first global layout, after the buttons have been measured.
        buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (verticalButtons != null && verticalButtons.size() > 0) {
                    ViewUtils.setButtonMinWidth(verticalButtons);
                }
                // The listener removes itself, so widths are set once per call; each call adds a
                // new listener.
                buttonLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Update width of buttons.
     *
     * @param buttonLayout         root view of button list
     * @param verticalButtons     vertical distribution button list
     * @param horizontalButtons horizontal distribution button list
     */
    public static void updateButtonListViewWidth(final View buttonLayout,
        final List<Button> verticalButtons, final List<Button> horizontalButtons) {
        if (buttonLayout == null || buttonLayout.getViewTreeObserver() == null) {
            return;
        }
        buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (verticalButtons != null && verticalButtons.size() > 0) {
                    ViewUtils.setButtonMinWidth(verticalButtons);
                }
                if (horizontalButtons != null && horizontalButtons.size() > 0) {
                    ViewUtils.setButtonMinWidth(horizontalButtons);
                }
                // Same one-shot removal as the single-list overload.
                buttonLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Check whether the folding screen method exists.
     *
     * @return true: the folding screen method exists,otherwise false.
     */
    public static boolean isFoldable() {
        // A framework without this class or method counts as not foldable instead of crashing.
        try {
            return HwFoldScreenManagerEx.isFoldable();
        } catch (NoClassDefFoundError | NoSuchMethodError exp) {
            Log.e(TAG, "get screen state error");
            return false;
        }
    }
}
