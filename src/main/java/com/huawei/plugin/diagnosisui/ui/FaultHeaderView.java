/*
 * Header showing a fault summary icon and text, with a restart button whose click handling and
 * visibility the caller sets. init inflates the layout, finds the child views and calls
 * refreshView. refreshView applies the column layout widths and text scale, and it runs again on
 * every configuration change so these follow the new screen. setCount and setResultNormal each
 * overwrite both the icon and the title, so the last call wins.
 */
package com.huawei.plugin.diagnosisui.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;

/**
 * Fault Header View
 */
public class FaultHeaderView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private Button mRestartBtn;

    public FaultHeaderView(Context context) {
        this(context, null);
    }

    public FaultHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaultHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.fault_header_view, this);
        mImageView = findViewById(R.id.img);
        mTextView = findViewById(R.id.fault_title_tv);
        ViewUtils.updateTextScale(getContext(), mTextView);
        mRestartBtn = findViewById(R.id.restart_btn);
        refreshView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshView();
    }

    /**
     * refresh listHeaderView
     */
    public void refreshView() {
        ColumnUtil.getDisplayMetrics(getContext());
        ColumnUtil.setHwColumnLinearLayout(mTextView, false);
        ColumnUtil.setSingleButtonWidth(mRestartBtn);
        ViewUtils.updateTextScale(getContext(), mTextView);
    }

    /**
     * set number of faults
     * @param faultNum fault number
     */
    public void setCount(int faultNum) {
        if (faultNum == 0) {
            mImageView.setImageResource(R.drawable.detect_result_ic_normal);
        } else {
            mImageView.setImageResource(R.drawable.detect_result_ic_faulty);
        }
        String text = mTextView.getResources()
            .getQuantityString(R.plurals.self_there_are, faultNum, faultNum);
        mTextView.setText(text);
    }

    /**
     * set result normal
     */
    public void setResultNormal() {
        mImageView.setImageResource(R.drawable.detect_result_ic_normal);
        mTextView.setText(R.string.self_finish_normal);
    }

    /**
     * set restart click listener
     * @param listener listener
     */
    public void setRestartClickListener(View.OnClickListener listener) {
        mRestartBtn.setOnClickListener(listener);
    }

    /**
     * set button visibility
     * @param isShow show button or not
     */
    public void setShowRestartButton(boolean isShow) {
        int visibility = isShow ? VISIBLE : INVISIBLE;
        mRestartBtn.setVisibility(visibility);
    }
}
