/*
 * Vertical, centred prompt with No and Yes buttons that reports the answer through an optional
 * ClickEvent. init inflates the layout before looking up children, wires both buttons and sizes
 * them through refreshButton. A No click only notifies the listener. A Yes click notifies it, then
 * swaps the prompt for a thank-you text and hides the button group for good, since nothing here
 * shows it again. Both clicks do nothing beyond the view change when no listener is set.
 */
package com.huawei.plugin.diagnosisui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.hwdiagnosisui.R;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

/**
 * QuestionView
 */
public class QuestionView extends LinearLayout {
    private TextView mQuestionTv;
    private HwColumnLinearLayout mTextLayout;
    private LinearLayout mButtonGroup;
    private Button mNoButton;
    private Button mYesButton;
    /**
     * May stay null; both click handlers check it before use.
     */
    private ClickEvent mClickEvent;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.question_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.rr_default_padding_bottom_fixed));
        mQuestionTv = findViewById(R.id.question_tv);
        mTextLayout = findViewById(R.id.fault_text_layout);
        mButtonGroup = findViewById(R.id.button_group);
        mNoButton = findViewById(R.id.no_btn);
        mYesButton = findViewById(R.id.yes_btn);
        mNoButton.setOnClickListener(view -> clickNoButton());
        mYesButton.setOnClickListener(view -> clickYesButton());
        refreshButton();
    }

    /**
     * The view is left as it is, so the question and both buttons stay visible after a No answer.
     */
    private void clickNoButton() {
        if (mClickEvent != null) {
            mClickEvent.clickUnResolveItem();
        }
    }

    /**
     * The listener is called before the view changes. GONE removes the button group from the
     * layout, so the view shrinks to the thank-you text and its bottom padding.
     */
    private void clickYesButton() {
        if (mClickEvent != null) {
            mClickEvent.clickResolveItem();
        }
        mQuestionTv.setText(getResources().getString(R.string.self_finish_thunks));
        mButtonGroup.setVisibility(GONE);
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.mClickEvent = clickEvent;
    }

    /**
     * refresh button group
     */
    public void refreshButton() {
        ColumnUtil.getDisplayMetrics(getContext());
        ColumnUtil.setHwColumnTextViewLayout(getContext(), mTextLayout);
        ColumnUtil.setHwColumnLinearLayout(mTextLayout, false);
        ColumnUtil.setDoubleButtonWidth(getContext(), mButtonGroup, mNoButton, mYesButton);
        ColumnUtil.adaptTwoButtons(getContext(), mButtonGroup, mNoButton, mYesButton);
    }

    /**
     * ClickEvent
     */
    public interface ClickEvent {
        void clickResolveItem();

        void clickUnResolveItem();
    }
}
