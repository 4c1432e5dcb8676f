/*
 * Stand-in for the EMUI widget huawei.android.widget.ShowPasswordEditText: a plain
 * android.widget.EditText.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password field.
 */
public class ShowPasswordEditText extends EditText {
    /**
     * Constructor used by layouts
     *
     * @param context context
     * @param attrs attributes
     */
    public ShowPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
