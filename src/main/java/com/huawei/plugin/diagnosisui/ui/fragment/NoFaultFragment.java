/*
 * Shows the "no fault found" result page and collects the user's feedback on it. onCreate reads an
 * optional "detectClass" argument, and onViewCreated marks the header result as normal and routes
 * question clicks to ClickEventImpl. The inherited mFrom value decides what happens next. With 1,
 * the header shows a restart button that starts IntelligentDetection with a new job id and the
 * same detectClass, then finishes this activity. With 2, either answer closes the activity.
 * Column-based sizing is refreshed when the view is created and again on each configuration
 * change.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.IdGenerator;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetection;
import com.huawei.plugin.diagnosisui.ui.FaultHeaderView;
import com.huawei.plugin.diagnosisui.ui.QuestionView;

/**
 * Displays that nothing is wrong and provides suggestions to users.
 */
public class NoFaultFragment extends FinishBaseFragment {

    private static final String JOB_ID = "jobId";
    /**
     * Null unless the arguments contain "detectClass"; on restart it is forwarded as-is, including
     * when null.
     */
    private String mDetectClass;
    private FaultHeaderView mFaultHeaderView;
    private QuestionView mQuestionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("detectClass")) {
            mDetectClass = bundle.getString("detectClass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_fault_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setRingBorder();

        mFaultHeaderView = view.findViewById(R.id.header_view);
        mFaultHeaderView.setResultNormal();
        mQuestionView = view.findViewById(R.id.question_view);
        mQuestionView.setClickEvent(new ClickEventImpl());
        //set the button of restart detect
        setRestartView();
        // Must run after both views are looked up, because it calls refreshView and refreshButton
        // on them.
        setColumnModify();
    }

    /**
     * configure restart button
     */
    private void setRestartView() {
        if (mFrom == 1) {
            mFaultHeaderView.setShowRestartButton(true);
            mFaultHeaderView.setRestartClickListener(v -> {
                Intent intent = new Intent(getActivity(), IntelligentDetection.class);
                // Each restart sends a newly generated id under the "jobId" extra.
                intent.putExtra(JOB_ID, IdGenerator.getSecureRandomUUID());
                intent.putExtra("detectClass", mDetectClass);
                getActivity().startActivity(intent);
                // Finishing after startActivity removes this result screen, so going back does not
                // return to it.
                getActivity().finish();
            });
        } else {
            mFaultHeaderView.setShowRestartButton(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setColumnModify();
    }

    private void setRingBorder() {
        BorderUiUtils.setActionBarPadding(getActivity());
    }

    /**
     * Display metrics are re-read first, so the header and button refresh against the current
     * window size.
     */
    private void setColumnModify() {
        ColumnUtil.getDisplayMetrics(getActivity());
        mFaultHeaderView.refreshView();
        mQuestionView.refreshButton();
    }

    private class ClickEventImpl implements QuestionView.ClickEvent {
        @Override
        public void clickResolveItem() {
            // The answer is reported as "solved" under the "iscomment" key before deciding whether
            // to close.
            upLoadStatus("iscomment", "solved");
            if (mFrom == 2) {
                getActivity().finish();
            }
        }

        @Override
        public void clickUnResolveItem() {
            upLoadStatus("iscomment", "unsolved");
            if (mFrom == 2) {
                getActivity().finish();
            } else {
                // For any mFrom other than 2, an unresolved answer calls startOtherService instead
                // of closing the page.
                startOtherService();
            }
        }
    }
}
