/*
 * Sizes buttons, layouts and list dividers to the platform column grid. Each public method builds
 * an HwColumnSystem and feeds it a body width. That width comes from the cached screen metrics,
 * the ring-area safe insets and a device-dependent margin allowance. The method then writes the
 * resulting width, and sometimes start/end margins, into the view's layout params. Screen metrics
 * and the margin and gutter allowances live in static fields filled by getDisplayMetrics. Most
 * methods fill them lazily, only while the metrics are still null, so values persist until
 * getDisplayMetrics runs again; the two private modify helpers refresh them first.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.os.BuildEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Arrays;
import java.util.List;

/**
 * 分栏工具类 (用于兼容HwColumn分栏方法)
 *
 */
public class ColumnUtil {
    private static final String TAG = "COLUMNS";

    /**
     * Gutter allowance in dp for tablets. It is multiplied by density wherever it is turned into
     * pixels, except in the text-width estimate of setSingleButtonWidth.
     */
    private static final int GUTTER_SLATE_MODIFY = 12;

    private static final int GUTTER_DEFAULT_MODIFY = 8;

    /**
     * Factor of two, used both to count a margin on each side and to split a width between two
     * buttons.
     */
    private static final int MULTIPLIER_MARGINS = 2;

    /**
     * 默认button 在分辨率卡片外边距
     */
    private static final int DEFUALT_BUTTON_MARGIN = 16;

    /**
     * 双button模式下默认button 在分辨率卡片外边距
     */
    private static final int DOUBLE_BUTTON_MARGINS = 16;

    /**
     * Card padding in dp that setSingleButtonWidth deducts from the maximum column width when
     * padding is enabled.
     */
    private static final int CARD_PADDING = 24;

    /**
     * 分栏个数为8
     */
    private static final int COLUMN_COUNTS = 8;

    /**
     * Margin allowance in dp for non-tablets. It is added on both sides of the screen width to
     * form the grid body width, e.g. 8 dp at density 3 adds 48 px.
     */
    private static final int MARGINS_DEFAULT_MODIFY = 8;

    /**
     * Text-layout margin allowance on EMUI 11 and above; the next constant is the value used below
     * that.
     */
    private static final int MARGINS_TEXTVIEW_MODIFY = 0;

    private static final int MARGINS_TEXTVIEW_MODIFY_EIGHT = 8;

    private static final int MARGINS_SLATE_MODIFY = 0;

    /**
     * Set only by getDisplayMetrics: 0 on tablets, 8 otherwise.
     */
    private static int sMarginModify = 0;

    private static int sGutterModify = 0;

    /**
     * Scratch value that setHwColumnLinearLayout and setHwColumnTextViewLayout overwrite before
     * each use; it carries nothing between calls.
     */
    private static int sLayoutMarginModify = 0;

    /**
     * Null until the first getDisplayMetrics call; methods test it to decide whether the metrics
     * still need filling.
     */
    private static DisplayMetrics sDisplayMetrics;

    /**
     * Last non-null ring safe insets. They are kept so that a null result from
     * getDisplaySafeInsets reuses the previous values, or zero if none were ever read.
     */
    private static int ringSafeLeft = 0;

    private static int ringSafeRight = 0;

    /**
     * ListView Divider的margin start
     */
    private static final float DIVIDER_MARGIN_START = 56.0f;


    /**
     * Static helpers only; no instances.
     */
    private ColumnUtil() {
    }

    /**
     * 获取displayMetrics
     *
     * @param context context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A fresh DisplayMetrics replaces the cached one on every call. With a null context or no
        // WindowManager it is returned unfilled, and later width calculations use it as is.
        sDisplayMetrics = new DisplayMetrics();
        if (context != null) {
            Object obj = context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager windowManager = null;
            if (obj instanceof WindowManager) {
                windowManager = (WindowManager) obj;
            }
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(sDisplayMetrics);
            }
        }
        // The allowances are re-chosen on each call, so a later call picks up any change in the
        // tablet check.
        if (PlatformUtils.isTablet()) {
            sMarginModify = MARGINS_SLATE_MODIFY;
            sGutterModify = GUTTER_SLATE_MODIFY;
        } else {
            sMarginModify = MARGINS_DEFAULT_MODIFY;
            sGutterModify = GUTTER_DEFAULT_MODIFY;
        }
        Log.i(TAG, "displayMetrics = " + sDisplayMetrics);
        return sDisplayMetrics;
    }

    /**
     * 对两个Button按两分栏宽度进行排列
     *
     * @param context     context
     * @param parentView  左button父容器
     * @param leftButton  左button容器
     * @param rightButton 右button容器
     */
    public static void setDoubleButtonWidth(Context context, View parentView, View leftButton, View rightButton) {
        // Any null argument makes the call a silent no-op.
        if (context == null || parentView == null || leftButton == null || rightButton == null) {
            return;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(2);
        // Example: a 1080 px screen with no ring insets on a phone at density 3 gives 1080 + 8*3*2
        // = 1128 px.
        int bodyWidth = (int) (sDisplayMetrics.widthPixels - getRingSafePadding()
            + sMarginModify * sDisplayMetrics.density * 2.0F);
        hwColumnSystem.updateConfigation(context, bodyWidth,
            sDisplayMetrics.heightPixels, sDisplayMetrics.density);

        int maxColumnWidthValue = hwColumnSystem.getMaxColumnWidth();
        int margins = Utils.dip2px(context, DOUBLE_BUTTON_MARGINS);
        Log.i(TAG, "gutter：" + hwColumnSystem.getGutter());
        // The parent gets the full max column width and each button gets half of what remains
        // after one gap. Example: max 1000 and a 48 px gap give (1000 - 48) / 2 = 476. Each button
        // then takes half the gap (24) on its inner side, so 476 + 24 + 24 + 476 = 1000.
        int buttonWidth = (maxColumnWidthValue - margins) / MULTIPLIER_MARGINS;
        setViewLayoutParams(parentView, maxColumnWidthValue);
        setViewLayoutParams(leftButton, buttonWidth);
        setViewLayoutParams(rightButton, buttonWidth);
        setMargins(leftButton, 0, margins / MULTIPLIER_MARGINS);
        setMargins(rightButton, margins / MULTIPLIER_MARGINS, 0);
    }

    /**
     * Convenience overload that never deducts card padding; a null button is ignored.
     */
    public static void setSingleButtonWidth(Button button) {
        if (button == null) {
            return;
        }
        setSingleButtonWidth(button.getContext(), button, false);
    }

    /**
     * 对独占一栏的Buttons按照分栏方式排列
     *
     * @param button         button
     * @param paddingEnabled （最大宽度是否需要扣除卡片padding）
     */
    public static void setSingleButtonWidth(Button button, boolean paddingEnabled) {
        if (button == null) {
            return;
        }
        setSingleButtonWidth(button.getContext(), button, paddingEnabled);
    }

    /**
     * 对独占一栏的buttons按照分栏方式排列
     *
     * @param context         context
     * @param button          button
     * @param isPaddingEnabled （最大宽度是否需要扣除卡片padding）
     */
    public static void setSingleButtonWidth(Context context, Button button, boolean isPaddingEnabled) {
        if (context == null || button == null) {
            return;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = getHwColumnSystem(context);
        int widthCopy;

        // With 8 or more columns the suggested width is used as is. Otherwise two margin
        // allowances and one gutter allowance are removed. Example on a phone at density 3: 900 -
        // (16 + 8) * 3 = 828.
        if (hwColumnSystem.getTotalColumnCount() >= COLUMN_COUNTS) {
            widthCopy = hwColumnSystem.getSuggestWidth();
        } else {
            widthCopy = (int) (hwColumnSystem.getSuggestWidth()
                - (sMarginModify * MULTIPLIER_MARGINS + sGutterModify) * sDisplayMetrics.density);
        }
        TextPaint textPaint = button.getPaint();
        // This sets the text size on the button's own paint, so later drawing uses it too, and
        // measureText reflects the button1 size.
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.emui_text_size_button1));
        int padding = Utils.dip2px(context, DEFUALT_BUTTON_MARGIN);
        // Text width plus 16 dp of padding per side, minus twice sGutterModify as a raw unscaled
        // number. Example: 300 px text, 48 px padding, phone gutter 8 gives 300 + 96 - 16 = 380.
        int textLayoutWidth = (int) (textPaint.measureText(button.getText().toString()) + padding * MULTIPLIER_MARGINS
            - sGutterModify * MULTIPLIER_MARGINS);
        // The button is never narrower than its estimated text width.
        widthCopy = widthCopy < textLayoutWidth ? textLayoutWidth : widthCopy;
        // When the available width (max column, less card padding if enabled) is not larger than
        // the text width, the button takes the available width. Otherwise the widened value stays.
        // Example: available 600 and text 700 give 600.
        if (isPaddingEnabled) {
            int dipIndent = Utils.dip2px(context, CARD_PADDING);
            int loadingColumnWide = hwColumnSystem.getMaxColumnWidth() - dipIndent;

            widthCopy = loadingColumnWide > textLayoutWidth ? widthCopy : loadingColumnWide;
        } else {
            int maxColumnWidth = hwColumnSystem.getMaxColumnWidth();
            widthCopy = maxColumnWidth > textLayoutWidth ? widthCopy : maxColumnWidth;
        }
        button.measure(0, 0);
        button.setMaxWidth(hwColumnSystem.getMaxColumnWidth());
        // Clears start/end margins such as those setDoubleButtonWidth leaves behind, so a button
        // moved from a horizontal pair starts at zero.
        setMargins(button, 0, 0);
        setViewLayoutParams(button, widthCopy);
    }

    /**
     * 适配button
     *
     * @param context         context
     * @param parentLayout    parentView
     * @param firstButton     第一个button
     * @param secondButton 第二个button
     */
    public static void adaptTwoButtons(Context context, LinearLayout parentLayout, Button firstButton,
        Button secondButton) {
        // The orientation is read only after ViewUtils.adaptButtons has run, so the branch follows
        // whatever orientation that call leaves; parentLayout must be non-null.
        ViewUtils.adaptButtons(context, parentLayout, firstButton, secondButton);
        if (parentLayout.getOrientation() == LinearLayout.VERTICAL) {
            // 双button竖放时对两个Button进行排列
            setVerticalColumnModify(context, parentLayout, firstButton, secondButton);
            List<Button> buttonList = Arrays.asList(firstButton, secondButton);
            ViewUtils.setButtonMinWidth(buttonList);
        } else {
            // 双button横放时对两个Button进行排列
            setHorizontalColumnModify(context, parentLayout, firstButton, secondButton);
        }
    }

    /**
     * The metrics are refreshed unconditionally here. The parent is then sized as a column-type-0
     * layout with the full margin allowance, and each button as a single full-column button.
     */
    private static void setVerticalColumnModify(Context context, LinearLayout parentLayout, Button firstButton,
        Button secondButton) {
        getDisplayMetrics(context);
        ColumnUtil.setHwColumnLinearLayout(context, parentLayout, false);
        ColumnUtil.setSingleButtonWidth(firstButton);
        ColumnUtil.setSingleButtonWidth(secondButton);
    }

    /**
     * Refreshes the metrics unconditionally, then lays the pair side by side via
     * setDoubleButtonWidth.
     */
    private static void setHorizontalColumnModify(Context context, LinearLayout parentLayout, Button firstButton,
        Button secondButton) {
        getDisplayMetrics(context);
        ColumnUtil.setDoubleButtonWidth(context, parentLayout, firstButton, secondButton);
    }

    /**
     * 设置HwColumnLinearLayout根据屏幕宽度分盘的类型
     *
     * @param view          view
     * @param marginEnabled 分栏数小于8时是否不补建左右margin
     */
    public static void setHwColumnLinearLayout(View view, boolean marginEnabled) {
        if (view == null) {
            return;
        }
        ColumnUtil.setHwColumnLinearLayout(view.getContext(), view, marginEnabled);
    }

    /**
     * 设置HwColumnLinearLayout根据屏幕宽度分盘的类型
     *
     * @param context       context
     * @param view          view
     * @param marginEnabled 分栏数小于8时是否不补建左右margin
     */
    public static void setHwColumnLinearLayout(Context context, View view, boolean marginEnabled) {
        if (context == null || view == null) {
            return;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);

        Log.i(TAG, "hwColumnSystem.getTotalColumnCount = " + hwColumnSystem.getTotalColumnCount());
        // The column count is read before setColumnType and updateConfigation are called, so it
        // reflects the instance's initial configuration for this context. With marginEnabled and
        // fewer than 8 columns, the margin allowance drops to zero.
        if (marginEnabled && hwColumnSystem.getTotalColumnCount() < COLUMN_COUNTS) {
            sLayoutMarginModify = MARGINS_SLATE_MODIFY;
        } else {
            sLayoutMarginModify = sMarginModify;
        }
        hwColumnSystem.setColumnType(0);
        int bodyWidth = (int) (sDisplayMetrics.widthPixels - getRingSafePadding()
            + sLayoutMarginModify * sDisplayMetrics.density * 2.0F);
        hwColumnSystem.updateConfigation(context, bodyWidth,
            sDisplayMetrics.heightPixels, sDisplayMetrics.density);
        setViewLayoutParams(view, hwColumnSystem.getMaxColumnWidth());
    }

    /**
     * 设置TextView根据屏幕宽度分盘的类型
     *
     * @param context              context
     * @param hwColumnLinearLayout TextView
     */
    public static void setHwColumnTextViewLayout(Context context, HwColumnLinearLayout hwColumnLinearLayout) {
        if (context == null || hwColumnLinearLayout == null) {
            return;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(0);
        // The grid width is computed, but only its margin is used below.
        int bodyWidth = (int) (sDisplayMetrics.widthPixels - getRingSafePadding()
            + sMarginModify * sDisplayMetrics.density * 2.0F);
        hwColumnSystem.updateConfigation(context, bodyWidth,
            sDisplayMetrics.heightPixels, sDisplayMetrics.density);
        if (CommonUtils.isEmuiAbove11x()) {
            sLayoutMarginModify = MARGINS_TEXTVIEW_MODIFY;
        } else {
            sLayoutMarginModify = MARGINS_TEXTVIEW_MODIFY_EIGHT;
        }
        // Width is the screen less ring insets less both grid margins, each reduced by the
        // allowance. Example: 1080 px and a 72 px margin give 1080 - 144 = 936 on EMUI 11+, or
        // 1080 - 2 * (72 - 24) = 984 below it at density 3.
        int hwColumnLinearLayoutWidth = (int) (sDisplayMetrics.widthPixels - getRingSafePadding() - (
            hwColumnSystem.getMargin()
                - sLayoutMarginModify * sDisplayMetrics.density) * 2.0F);
        Log.i(TAG, "hwColumnLinearLayout Width：" + hwColumnLinearLayoutWidth);
        setViewLayoutParams(hwColumnLinearLayout, hwColumnLinearLayoutWidth);
    }

    /**
     * 设置ListView的divider根据屏幕宽度分盘的类型
     *
     * @param view       view
     * @param fromLeft   分割线起始处是否留出左间距
     */
    public static void setHwColumnListDividerLayout(View view, boolean fromLeft) {
        if (view == null) {
            return;
        }
        ColumnUtil.setHwColumnListDividerLayout(view.getContext(), view, fromLeft);
    }

    /**
     * 设置ListView的divider根据屏幕宽度分盘的类型
     *
     * @param context  context
     * @param view     view
     * @param fromLeft 分割线起始处是否留出左间距
     */
    public static void setHwColumnListDividerLayout(Context context, View view, boolean fromLeft) {
        if (context == null || view == null) {
            return;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(1);
        // Unlike the other builders, this body width leaves out the ring insets; they are
        // subtracted once, at the end.
        hwColumnSystem.updateConfigation(context, (int) (
                sDisplayMetrics.widthPixels + sMarginModify * sDisplayMetrics.density * 2.0F),
            sDisplayMetrics.heightPixels, sDisplayMetrics.density);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        int listWidth;
        if (totalColumnCount >= COLUMN_COUNTS) {
            if (!PlatformUtils.isTablet()) {
                listWidth = sDisplayMetrics.widthPixels;
            } else {
                // 平板上分割线宽度扣除两侧横向边距
                listWidth = (int) (sDisplayMetrics.widthPixels - sMarginModify * sDisplayMetrics.density * 2);
            }
        } else {
            // With fewer than 8 columns, the divider spans the max column width plus both grid
            // margins less the allowances. Example: 936 + 2 * (72 - 24) = 1032 at density 3.
            listWidth = (int) (hwColumnSystem.getMaxColumnWidth() + (hwColumnSystem.getMargin()
                - sMarginModify * sDisplayMetrics.density) * 2.0F);
        }
        // 留出左间距时起始margin为零且宽度扣除divider的margin start；否则两侧按分栏margin向外延伸
        if (!fromLeft) {
            setMargins(view, -hwColumnSystem.getMargin(), -hwColumnSystem.getMargin());
        } else {
            setMargins(view, 0, -hwColumnSystem.getMargin());
            listWidth -= Utils.dip2px(context, DIVIDER_MARGIN_START);
        }
        // Ring insets come off the final width in every branch, after any divider start margin has
        // been deducted.
        int hwColumnListWidth = listWidth - getRingSafePadding();
        setViewLayoutParams(view, hwColumnListWidth);
    }

    /**
     * Precondition: a non-null view must already carry layout params, since their width is written
     * directly.
     */
    private static void setViewLayoutParams(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * set view margins
     *
     * @param view   view
     * @param start  margin start
     * @param end    margin end
     */
    public static void setMargins(View view, int start, int end) {
        // Only MarginLayoutParams are changed; other param types are left untouched without error.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
            view.setLayoutParams(layoutParams);
        }
    }

    private static int getRingSafePadding() {
        // Below EMUI SDK level 21, no ring padding is applied and the cached insets are not
        // updated.
        if (21 > BuildEx.VERSION.EMUI_SDK_INT) {
            Log.i(TAG, "setViewPadding: not setRingArea when EMUI is lower than 10.0");
            return 0;
        }
        // 适配环区 考虑盘区两边安全距离
        Rect safeArea = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        // On a null result the insets from the last successful read are reused.
        if (safeArea != null) {
            ringSafeLeft = safeArea.left;
            ringSafeRight = safeArea.right;
        }
        return ringSafeLeft + ringSafeRight;
    }

    /**
     * 获取多个TextView列表最长的TextView宽度
     *
     * @param context  context
     * @param textList TextView
     * @return （宽度）
     */
    public static int getTextColumnWidth(Context context, List<TextView> textList) {
        // Returns the widest text plus 16 dp of padding per side. The result is 0 for a null
        // context or an empty list, and null entries are skipped. It also sets the button1 text
        // size on each TextView's own paint.
        int textMaxWidth = 0;
        if (context == null || NullUtil.isNull(textList)) {
            return textMaxWidth;
        }
        for (TextView textView : textList) {
            if (textView == null) {
                continue;
            }
            TextPaint textPaint = textView.getPaint();
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.emui_text_size_button1));
            int padding = Utils.dip2px(context, DEFUALT_BUTTON_MARGIN);
            int textViewLayoutWidth = (int) (textPaint.measureText(textView.getText().toString())
                + padding * MULTIPLIER_MARGINS);
            textMaxWidth = Math.max(textMaxWidth, textViewLayoutWidth);
        }
        return textMaxWidth;
    }

    /**
     * 获取最小分栏宽度
     *
     * @param context context
     * @return int
     */
    public static int getMinColumnWith(Context context) {
        if (context == null) {
            return 0;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = getHwColumnSystem(context);

        int widthCopy;
        // Same start as setSingleButtonWidth, then two density-scaled gutter allowances are
        // removed. Example: 828 - 8*3*2 = 780.
        if (hwColumnSystem.getTotalColumnCount() >= COLUMN_COUNTS) {
            widthCopy = hwColumnSystem.getSuggestWidth();
        } else {
            widthCopy = (int) (hwColumnSystem.getSuggestWidth()
                - (sMarginModify * MULTIPLIER_MARGINS + sGutterModify) * sDisplayMetrics.density);
        }
        int dipIndent = (int) (widthCopy
            - sGutterModify * sDisplayMetrics.density * 2.0F);
        return dipIndent;
    }


    /**
     * 获取最大分栏宽度
     *
     * @param context context
     * @return （最大宽度）
     */
    public static int getMaxColumnWith(Context context) {
        if (context == null) {
            return 0;
        }
        if (sDisplayMetrics == null) {
            getDisplayMetrics(context);
        }
        HwColumnSystem hwColumnSystem = getHwColumnSystem(context);
        return hwColumnSystem.getMaxColumnWidth();
    }

    /**
     * Shared type-1 grid builder. It needs sDisplayMetrics to be non-null, so every caller fills
     * it first. Body width is the screen plus two margin allowances minus ring padding.
     */
    private static HwColumnSystem getHwColumnSystem(Context context) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(1);
        int bodyWidth = (int) (sDisplayMetrics.widthPixels + sMarginModify * sDisplayMetrics.density
            * 2.0F - getRingSafePadding());
        hwColumnSystem.updateConfigation(context, bodyWidth,
            sDisplayMetrics.heightPixels, sDisplayMetrics.density);
        return hwColumnSystem;
    }

}
