/*
 * Clickable text span that forwards clicks and its link target to a LinkClickListener, and draws
 * in the theme's link colour without an underline.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.diagnosis.commonutil.ViewUtils;

/**
 * Link in a text that hands its target to a LinkClickListener instead of opening it.
 */
public class UrlSpan extends ClickableSpan {
    private Context mContext;

    private String mUrl;

    private LinkClickListener mListener;

    /**
     * UrlSpan
     *
     * @param context context that gives the link colour
     * @param url target of the link
     * @param listener told of the clicks
     */
    public UrlSpan(Context context, String url, LinkClickListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener a click does nothing; the link is never opened here.
        if (mListener != null) {
            mListener.onClick(widget, mUrl);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (mContext != null) {
            // Reads textColorLink from the context's theme, replacing the colour set by super; a
            // null context keeps that colour.
            ds.setColor(ViewUtils.getColorByAttrId(mContext, android.R.attr.textColorLink));
        }
        ds.setUnderlineText(false);
    }
}
