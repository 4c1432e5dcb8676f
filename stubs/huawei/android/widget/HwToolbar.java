/*
 * Stand-in for the EMUI widget huawei.android.widget.HwToolbar: a plain android.widget.Toolbar.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * Title bar of a screen.
 */
public class HwToolbar extends Toolbar {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
