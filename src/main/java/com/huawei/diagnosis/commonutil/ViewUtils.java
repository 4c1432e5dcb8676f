/*
 * Static layout helpers for screens. They size and align buttons, set up the action bar, work out
 * status-bar, action-bar and short-side sizes in pixels, place the image and text of an empty
 * page, and cap text size under large system font scales. getActionbarDpHeight supplies the dp
 * action-bar height. getActionBarHeight, setEmptyPage and setFourSixDivisionHeight (through
 * getActionAndStatusBarHeight) all build on it. setButtonMinWidth relies on getButtonMaxWidth, and
 * updateTextScale reads the font_scale setting through isScaled and getScaleSize. The class holds
 * no state; each method works only on the views and context passed in.
 */
package com.huawei.diagnosis.commonutil;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.StringRes;

import com.huawei.android.fsm.HwFoldScreenManagerEx;

import java.util.List;

/**
 * View工具类
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";
    /**
     * Action-bar heights in dp; getActionbarDpHeight picks one of the two.
     */
    private static final int ACTIONBAR_HEIGHT = 48;
    private static final int ACTIONBAR_HEIGHT_NEW = 56;
    /**
     * Fallback status-bar height in dp, used when the system dimen is absent or zero.
     */
    private static final int STATUS_BAR_HEIGHT = 24;
    private static final double VALUE = 0.4;
    private static final double VALUE_HALF = 0.5;
    private static final String FONT_SCALE = "font_scale";
    /**
     * A font_scale at or above this value counts as large text for isScaled.
     */
    private static final float SCALE_SIZE = 1.75f;
    private static final int SCALE_DEFAULT_FONT_SIZE = 16;
    /**
     * Upper bound on the text scale that updateTextScale applies.
     */
    private static final float DEFAULT_MAX_SCALE_SIZE = 1.45f;
    /**
     * Empty-page image widths in dp; 72 is also what getStatusBarHeight returns for a null
     * activity.
     */
    private static final int EMPTY_PAGE_DEF_VIEW_WIDTH = 72;
    private static final int EMPTY_PAGE_LONG_SIDE_VIEW_WIDTH = 160;
    private static final int EMPTY_PAGE_SHORT_SIDE_VIEW_WIDTH = 120;
    private static final double SHORT_SIDE_RULE_PORTRAIT_RATIO = 0.5;
    private static final double TOP_PERCENT = 0.4;
    /**
     * Negative dp margin that pulls a phone toolbar past both edges of its parent.
     */
    private static final int MARGIN_START = -8;
    private static final int DENSITY_DEFAULT = 3;
    /**
     * Short-side threshold in dp that chooses between the 120 dp and 160 dp empty-page image.
     */
    private static final int VALUE_SIDE = 600;
    private static final String STATUS_BAR_HEIGHT_NAME = "status_bar_height";
    private static final String DEFAULT_PACKAGE_VALUE = "android";
    private static final String DEFAULT_TYPE_ID = "dimen";
    private static final int VIEW_MARGIN_ZERO = 0;
    private static final int BUTTON_SIZE_TWO = 2;
    private static final int BUTTON_MARGIN_FOUR = 4;

    private ViewUtils() {
    }

    /**
     * 获取列表中可见按钮的最大宽度
     *
     * @param buttonList 按钮列表
     * @return button宽度
     */
    private static int getButtonMaxWidth(List<Button> buttonList) {
        int buttonMaxWidth = 0;
        if (buttonList == null || buttonList.isEmpty()) {
            return buttonMaxWidth;
        }
        for (Button button : buttonList) {
            if (button == null) {
                continue;
            }
            // Clearing any min width left by an earlier setButtonMinWidth call lets each button
            // measure to its natural width instead of the old shared maximum.
            button.setMinWidth(0);
        }
        for (Button button : buttonList) {
            if (button == null) {
                continue;
            }
            if (button.getVisibility() != View.VISIBLE) {
                continue;
            }
            // The running maximum is passed as a raw measure spec. Its mode bits are zero, so the
            // button is measured in unspecified mode and getMeasuredWidth gives the width its
            // content wants.
            button.measure(buttonMaxWidth, 0);
            int buttonWidth = button.getMeasuredWidth();
            if (buttonWidth > buttonMaxWidth) {
                buttonMaxWidth = buttonWidth;
            }
            // A fixed layout width larger than the measured one wins. MATCH_PARENT and
            // WRAP_CONTENT are negative and never win. Example: measured widths 200 and 260, with
            // a fixed width of 300 on the second button, give 300.
            if (buttonMaxWidth < button.getLayoutParams().width) {
                buttonMaxWidth = button.getLayoutParams().width;
            }
        }
        return buttonMaxWidth;
    }

    /**
     * 将列表中可见按钮的宽度统一为最大宽度
     *
     * @param buttonList 按钮列表
     */
    public static void setButtonMinWidth(List<Button> buttonList) {
        if (buttonList == null || buttonList.isEmpty()) {
            return;
        }
        // Example: visible buttons measuring 180 px and 240 px both end with a width and min width
        // of 240; hidden and null buttons are left alone.
        int buttonMaxWidth = ViewUtils.getButtonMaxWidth(buttonList);
        // Zero means no visible button was measured, so nothing is resized.
        if (buttonMaxWidth <= 0) {
            return;
        }
        for (Button button : buttonList) {
            if (button == null || button.getVisibility() != View.VISIBLE) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            layoutParams.width = buttonMaxWidth;
            button.measure(buttonMaxWidth, 0);
            button.setLayoutParams(layoutParams);
            button.requestLayout();
            // This min width is what getButtonMaxWidth clears before its next measurement.
            button.setMinWidth(buttonMaxWidth);
        }
    }

    /**
     * 初始化actionBar
     *
     * @param actionBar mActionBar
     * @param title     标题
     */
    public static void initActionBar(ActionBar actionBar, CharSequence title) {
        // Both overloads enable the up arrow and set the title; this one does nothing when the
        // title is null.
        if (actionBar == null || title == null) {
            Log.d(TAG, "mActionBar or title is null.");
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * 初始化actionBar
     *
     * @param actionBar mActionBar
     * @param title     标题
     */
    public static void initActionBar(ActionBar actionBar, @StringRes int title) {
        // Only the action bar is checked; the string resource id goes to setTitle as given.
        if (actionBar == null) {
            Log.d(TAG, "mActionBar is null.");
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * 获取当前的系统状态栏高度
     *
     * @param activity activity
     * @return 返回系统当前状态栏的高度.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (null == activity) {
            // Without an activity the 72 constant is returned as is, in pixels, with no density
            // conversion.
            return EMPTY_PAGE_DEF_VIEW_WIDTH;
        }
        // Starts from 24 dp in pixels (72 px at density 3). It is replaced only when the
        // platform's status_bar_height dimen exists and is non-zero.
        int statusBarHeight = Utils.dip2px(activity.getApplicationContext(), STATUS_BAR_HEIGHT);
        Resources resources = activity.getResources();
        if (null != resources) {
            int resourceId = resources.getIdentifier(STATUS_BAR_HEIGHT_NAME, DEFAULT_TYPE_ID,
                    DEFAULT_PACKAGE_VALUE);
            if (resourceId > 0) {
                int realStatusBarHeight = resources.getDimensionPixelSize(resourceId);
                if (realStatusBarHeight != 0) {
                    statusBarHeight = realStatusBarHeight;
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取actionBar高度
     *
     * @param activity activity
     * @return actionBar 高度
     */
    public static int getActionBarHeight(Activity activity) {
        int actionBarDefaultHeight = getActionbarDpHeight();
        // The fallback in pixels is the dp height times 3, e.g. 56 dp gives 168 px. It is used for
        // a null activity or for an action bar not yet laid out (height 0).
        int actionBarDefaultHeightPx = actionBarDefaultHeight * 3;
        if (null == activity) {
            return actionBarDefaultHeightPx;
        }
        ActionBar actionBar = activity.getActionBar();
        if (null != actionBar) {
            int realActionBarHeight = actionBar.getHeight();
            return realActionBarHeight != 0 ? realActionBarHeight : actionBarDefaultHeightPx;
        }
        // actionBar为null时, 以内容区域的顶部位置作为高度
        int realActionBarHeight = Utils.dip2px(activity.getApplicationContext(), actionBarDefaultHeight);
        // Without an action bar, the top edge of the content view is taken as the bar height. That
        // top is 0 before layout, in which case the dp height converted with the real density is
        // kept.
        Window window = activity.getWindow();
        if (null != window && null != window.findViewById(android.R.id.content)) {
            int contentViewTop = window.findViewById(android.R.id.content).getTop();
            realActionBarHeight = contentViewTop != 0 ? contentViewTop : realActionBarHeight;
        }
        return realActionBarHeight;
    }

    /**
     * 获取actionBar和statusBar高度总和
     *
     * @param activity activity
     * @return actionBar + statusBar 高度
     */
    public static int getActionAndStatusBarHeight(Activity activity) {
        // Each part falls back on its own, so a null activity gives 72 plus 3 times the dp height,
        // e.g. 72 + 168 = 240.
        return ViewUtils.getStatusBarHeight(activity) + ViewUtils.getActionBarHeight(activity);
    }

    /**
     * 通过属性id获取输入的颜色
     *
     * @param ctx 上下文
     * @param id  属性id
     * @return 颜色值
     */
    public static int getColorByAttrId(Context ctx, int id) {
        TypedValue typedValue = new TypedValue();
        // Resolving with resolveRefs set to true follows references to the final resource, whose
        // id is then read as a color; ctx must not be null.
        ctx.getTheme().resolveAttribute(id, typedValue, true);
        return ctx.getResources().getColor(typedValue.resourceId);
    }

    /**
     * 判断是如果是折叠屏，规则1；否则，规则2
     * 规则1: 短宽 = 长宽 * 折叠屏宽高比
     * 规则2: 短宽 = 设备的 min（0.5 * 长宽，屏幕宽度）
     *
     * @return 短宽
     */
    public static int getShortSide() {
        DisplayMetrics displayMetrics = FoldScreenUtils.getDisplayMetrics();
        double shortSidePx;
        // Example, not foldable, on a 1080 x 2340 display: min(0.5 x 2340 = 1170, 1080) = 1080. In
        // both branches the double is truncated to int on return.
        if (HwFoldScreenManagerEx.isFoldable()) {
            // 折叠屏短宽 = 长宽 * 折叠屏宽高比
            shortSidePx = displayMetrics.heightPixels * FoldScreenUtils.WIDTH_HEIGHT_RADIO_TAHITI;
        } else {
            // 短宽 = min（设备的0.5 * 长宽，设备的屏幕宽度）
            shortSidePx = Math.min(SHORT_SIDE_RULE_PORTRAIT_RATIO * displayMetrics.heightPixels,
                    displayMetrics.widthPixels);
        }
        return (int) shortSidePx;
    }

    /**
     * 根据布局宽度动态调整按钮的摆放方式
     *
     * @param ctx          上下文
     * @param buttonLayout 按钮布局文件
     * @param button1      按钮1
     * @param button2      按钮2
     */
    public static void adaptButtons(Context ctx, LinearLayout buttonLayout,
                                    Button button1, Button button2) {
        if (ctx == null || buttonLayout == null || button1 == null || button2 == null) {
            return;
        }
        // A zero measure spec is unspecified mode, so each button reports the width its text
        // needs.
        button1.measure(VIEW_MARGIN_ZERO, VIEW_MARGIN_ZERO);
        button2.measure(VIEW_MARGIN_ZERO, VIEW_MARGIN_ZERO);
        int maxWidth = Math.max(button1.getMeasuredWidth(), button2.getMeasuredWidth());
        buttonLayout.measure(VIEW_MARGIN_ZERO, VIEW_MARGIN_ZERO);
        // isVertical is true when the layout's declared width exceeds two of the widest button
        // plus a 4 dp gap, meaning the buttons fit side by side. Example: widest 300 px and a 12
        // px gap at density 3 give a threshold of 612, so a 600 px layout is stacked. MATCH_PARENT
        // and WRAP_CONTENT widths are negative, so such layouts are always stacked.
        boolean isVertical = buttonLayout.getLayoutParams().width > BUTTON_SIZE_TWO * maxWidth
                + Utils.dip2px(ctx, BUTTON_MARGIN_FOUR);
        if (!isVertical) {
            // 在横向空间放不下2个按钮情况下,2个按钮垂直摆放.
            drawVerticalButtons(ctx, buttonLayout, button1, button2);
        }
    }

    /**
     * 绘制垂直摆放的按钮
     *
     * @param ctx          上下文
     * @param buttonLayout 按钮布局文件
     * @param button1      按钮1
     * @param button2      按钮2
     */
    public static void drawVerticalButtons(Context ctx, LinearLayout buttonLayout,
                                           Button button1, Button button2) {
        if (ctx == null || buttonLayout == null || button1 == null || button2 == null) {
            return;
        }
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // Only the first button's margins change. All are set to zero except a bottom margin from
        // rr_button_margin_bottom, which spaces it above the second button. Without margin layout
        // params the button is left as is.
        ViewGroup.LayoutParams params = button1.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) params;
            marginParam.setMargins(VIEW_MARGIN_ZERO, VIEW_MARGIN_ZERO, VIEW_MARGIN_ZERO,
                    ctx.getResources().getDimensionPixelSize(R.dimen.rr_button_margin_bottom));
            button1.setLayoutParams(marginParam);
        }
    }

    /**
     * 设置空界面
     *
     * @param activity       Activity
     * @param contentView    内容view
     * @param uiView         图片view
     * @param isFixImageSize 图片尺寸是否固定
     */
    public static void setEmptyPage(Activity activity, View contentView, View uiView, boolean isFixImageSize) {
        if (activity == null || contentView == null || uiView == null) {
            Log.d(TAG, "activity or view is null.");
            return;
        }
        // 内容图片
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(uiView.getLayoutParams());
        int screenShortSide = Math.min(Utils.getScreenHeight(activity), Utils.getScreenWidth(activity));
        int viewShortSideWidth = Utils.dip2px(activity, EMPTY_PAGE_SHORT_SIDE_VIEW_WIDTH);
        int viewLongSideWidth = Utils.dip2px(activity, EMPTY_PAGE_LONG_SIDE_VIEW_WIDTH);
        int viewDefaultWidth = Utils.dip2px(activity, EMPTY_PAGE_DEF_VIEW_WIDTH);
        int imageWidth;
        // In the fixed branch the view keeps its existing size; the 72 dp imageWidth only feeds
        // the text margin below.
        if (isFixImageSize) {
            // 图片内容固定大小
            imageWidth = viewDefaultWidth;
        } else {
            // 图片大小根据屏幕短边确定
            imageWidth = screenShortSide <= Utils.dip2px(activity, VALUE_SIDE)
                    ? viewShortSideWidth : viewLongSideWidth;
            imageLayoutParams.width = imageWidth;
            imageLayoutParams.height = imageWidth;
        }
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        uiView.setLayoutParams(imageLayoutParams);
        // 内容文字
        RelativeLayout.LayoutParams firstLayoutParams = new RelativeLayout.LayoutParams(contentView.getLayoutParams());
        firstLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        firstLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int curOrientation = activity.getResources().getConfiguration().orientation;
        // Both views are aligned to the parent top, so the text's top margin is its whole offset.
        // The margin takes a fraction of the height below the status bar, then subtracts half the
        // image width and the action-bar height.
        int contentHeight = Utils.getScreenHeight(activity) - getStatusBarHeight(activity);
        int readerViewHeight = Utils.dip2px(activity.getApplicationContext(), getActionbarDpHeight());
        if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏情况下，内容位于屏幕1/2处
            firstLayoutParams.topMargin = (int) (contentHeight * VALUE_HALF
                    - imageWidth * VALUE_HALF
                    - readerViewHeight);
            contentView.setLayoutParams(firstLayoutParams);
        } else {
            // 竖屏情况下，内容位于屏幕4/6处
            firstLayoutParams.topMargin = (int) (contentHeight * TOP_PERCENT
                    - imageWidth * 0.5
                    - readerViewHeight);
            contentView.setLayoutParams(firstLayoutParams);
        }
    }

    /**
     * 获取actionbar的高度
     *
     * @return actionbar 的高度
     */
    private static int getActionbarDpHeight() {
        // Returns dp, not pixels; callers convert with dip2px or multiply by 3.
        if (CommonUtils.isEmuiAbove10x()) {
            return ACTIONBAR_HEIGHT_NEW;
        } else {
            return ACTIONBAR_HEIGHT;
        }
    }

    /**
     * 手机设备的toolbar缩进
     *
     * @param context 上下文
     * @param view    toolbar view
     */
    public static void setHwToolbarMarginStart(Context context, Toolbar view) {
        if (PlatformUtils.isPhone()) {
            if (view != null) {
                // New LinearLayout params replace the toolbar's own. The -8 dp left and right
                // margins (-24 px at density 3) stretch it past both parent edges. Non-phone
                // devices and a null view are left untouched.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int marginPx = Utils.dip2px(context, MARGIN_START);
                params.setMargins(marginPx, VIEW_MARGIN_ZERO,
                        Utils.dip2px(context, MARGIN_START),
                        VIEW_MARGIN_ZERO);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 根据屏幕高度设置4/6处的高度的公用方法
     *
     * @param activity      Activity
     * @param view          View
     * @param hasScrollView 是否带有滚动布局
     */
    public static void setFourSixDivisionHeight(Activity activity, View view, boolean hasScrollView) {
        if (activity == null || view == null) {
            return;
        }
        // Example: 2340 px screen, 72 px status bar, 168 px action bar gives 0.4 x 2340 - 240 =
        // 696 px. Views without margin layout params are not changed.
        int height = (int) (Utils.getScreenHeight(activity) * VALUE - getActionAndStatusBarHeight(activity));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.height = height;
            // Without a scroll view, the view is pushed down by a top margin equal to the
            // action-bar height.
            if (!hasScrollView) {
                lp.topMargin = getActionBarHeight(activity);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否为大字体
     *
     * @param mContext Context.
     * @return 是否为大字体.
     */
    public static boolean isScaled(Context mContext) {
        return getScaleSize(mContext) >= SCALE_SIZE;
    }

    /**
     * 获取字体放大倍率
     *
     * @param mContext Context.
     * @return size
     */
    private static float getScaleSize(Context mContext) {
        // Stays 0 when the setting is missing, so isScaled then returns false.
        float size = 0;
        try {
            size = Settings.System.getFloat(mContext.getContentResolver(), FONT_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "get size error");
        }
        return size;
    }

    /**
     * 根据系统字体调整页面字体, 使用默认字体大小
     *
     * @param mContext Context.
     * @param textView 文本view
     */
    public static void updateTextScale(Context mContext, TextView textView) {
        updateTextScale(mContext, textView, SCALE_DEFAULT_FONT_SIZE);
    }

    /**
     * 根据系统字体调整页面字体, 放大倍率超过1.45倍时按1.45倍设置
     *
     * @param mContext        Context.
     * @param textView        文本view
     * @param defaultFontSize 默认字体
     */
    public static void updateTextScale(Context mContext, TextView textView, float defaultFontSize) {
        if (textView == null || mContext == null) {
            return;
        }
        // Text changes only for scales of 1.75 or more; smaller scales leave the current size.
        if (!ViewUtils.isScaled(mContext)) {
            return;
        }
        float scaleSize = getScaleSize(mContext);
        if (scaleSize > DEFAULT_MAX_SCALE_SIZE) {
            // DIP units ignore the system font scale, so the size is fixed at base x 1.45, e.g. 16
            // gives 23.2 dip rather than 28 sp at a scale of 1.75.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    (defaultFontSize * DEFAULT_MAX_SCALE_SIZE));
        } else {
            // The float overload uses sp, which the system font scale multiplies.
            textView.setTextSize(defaultFontSize);
        }
    }
}
