/*
 * Stand-in for the EMUI widget huawei.android.widget.ListView: a plain android.widget.ListView.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List of rows.
 */
public class ListView extends android.widget.ListView {
    /**
     * Constructor used in code
     *
     * @param context context
     */
    public ListView(Context context) {
        super(context);
    }

    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with a default style
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
