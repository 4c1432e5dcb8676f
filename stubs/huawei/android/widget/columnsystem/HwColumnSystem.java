/*
 * Stand-in for the UI kit class huawei.android.widget.columnsystem.HwColumnSystem: a plain column
 * grid (4, 8 or 12 columns by screen width) that gives the widths the layouts ask for.
 */
package huawei.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column grid of the screen.
 */
public class HwColumnSystem {
    private static final int SMALL_WIDTH_DP = 600;

    private static final int MEDIUM_WIDTH_DP = 840;

    private static final int SMALL_COLUMNS = 4;

    private static final int MEDIUM_COLUMNS = 8;

    private static final int LARGE_COLUMNS = 12;

    private static final int MARGIN_DP = 24;

    private static final int GUTTER_DP = 12;

    private int mWidth;

    private float mDensity;

    /**
     * Constructor
     *
     * @param context context
     */
    public HwColumnSystem(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mDensity = metrics.density;
    }

    /**
     * Sets the column type. This plain grid gives the same widths for every type.
     *
     * @param columnType type
     */
    public void setColumnType(int columnType) {
    }

    /**
     * Updates the grid to a width
     *
     * @param context context
     * @param width width in px
     * @param height height in px
     * @param density density
     */
    public void updateConfigation(Context context, int width, int height, float density) {
        mWidth = width;
        mDensity = density;
    }

    /**
     * Gets the gap between columns
     *
     * @return px
     */
    public int getGutter() {
        return (int) (GUTTER_DP * mDensity);
    }

    /**
     * Gets the margin of the grid
     *
     * @return px
     */
    public int getMargin() {
        return (int) (MARGIN_DP * mDensity);
    }

    /**
     * Gets the number of columns
     *
     * @return columns
     */
    public int getTotalColumnCount() {
        float widthDp = mDensity > 0 ? mWidth / mDensity : mWidth;
        if (widthDp < SMALL_WIDTH_DP) {
            return SMALL_COLUMNS;
        }
        return widthDp < MEDIUM_WIDTH_DP ? MEDIUM_COLUMNS : LARGE_COLUMNS;
    }

    /**
     * Gets the width the content may take
     *
     * @return px
     */
    public int getMaxColumnWidth() {
        return Math.max(0, mWidth - 2 * getMargin());
    }

    /**
     * Gets the width suggested for the content
     *
     * @return px
     */
    public int getSuggestWidth() {
        return getMaxColumnWidth();
    }
}
