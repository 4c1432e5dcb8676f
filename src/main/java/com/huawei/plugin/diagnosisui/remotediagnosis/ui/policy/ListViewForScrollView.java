package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import huawei.android.widget.ListView;

/**
 * to resolve the ScrollView only add the first data.
 *
 */
public class ListViewForScrollView extends ListView {
    private static final int NUMBER_TWO = 2;

    /**
     * ListViewForScrollView
     *
     * @param context context
     */
    public ListViewForScrollView(Context context) {
        super(context);
    }

    /**
     * ListViewForScrollView
     *
     * @param context context
     * @param attrs attrs
     */
    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ListViewForScrollView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry (MAX_VALUE >> 2, because the top
        // two bits hold the mode). The list then reports its full content height inside a
        // ScrollView instead of a single row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> NUMBER_TWO,
            View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
