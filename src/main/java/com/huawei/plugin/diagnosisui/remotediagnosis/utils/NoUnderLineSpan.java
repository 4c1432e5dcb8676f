/*
 * Underline span that draws its text without an underline and, when it has a context, in the
 * theme's primary text color looked up through ViewUtils. With a null context only the underline
 * is removed and the paint keeps its current color.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.huawei.diagnosis.commonutil.ViewUtils;

/**
 * No underline class.
 */
public class NoUnderLineSpan extends UnderlineSpan {
    private Context mContext;

    public NoUnderLineSpan(Context context) {
        this.mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (mContext != null) {
            ds.setColor(ViewUtils.getColorByAttrId(mContext, android.R.attr.textColorPrimary));
        }
        ds.setUnderlineText(false);
    }
}
