/*
 * Shows the result panel with one of two button rows, chosen by the hasRepair flag at the time
 * enter runs. Callers set the flag with setHasRepair before enter. init must run first, because it
 * looks up every view and registers this state as the click listener, so the base class handles
 * exit, more services and start repair.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

public class ResultState extends AbstractDetectState {

    private LinearLayout mResultLayout;
    /**
     * False by default, so without a call to setHasRepair the no-repair buttons are shown.
     */
    protected boolean hasRepair;
    private Button mNoneRepairExitBtn;
    private Button mNoneRepairMoreServiceBtn;
    private Button mRepairExitBtn;
    private Button mRepairStartBtn;
    private HwColumnLinearLayout mNoneRepairLayout;
    private HwColumnLinearLayout mRepairLayout;

    public ResultState(Activity activity) {
        super(activity);
    }

    public void setHasRepair(boolean hasRepair) {
        this.hasRepair = hasRepair;
    }

    public boolean hasRepair(){
        return hasRepair;
    }

    private void initResultLayout() {
        mResultLayout = mActivity.findViewById(R.id.layout_result);
        mNoneRepairLayout = mActivity.findViewById(R.id.layout_none_repair_buttons);
        mNoneRepairExitBtn = mActivity.findViewById(R.id.btn_exit_none_repair);
        mNoneRepairMoreServiceBtn = mActivity.findViewById(R.id.more_services_none_repair);

        mRepairLayout = mActivity.findViewById(R.id.layout_repair_buttons);
        mRepairExitBtn = mActivity.findViewById(R.id.btn_exit_repair);
        mRepairStartBtn = mActivity.findViewById(R.id.start_repair);

        mNoneRepairMoreServiceBtn.setOnClickListener(this);
        mNoneRepairExitBtn.setOnClickListener(this);
        mRepairStartBtn.setOnClickListener(this);
        mRepairExitBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the button keeps its space in the row while not being
        // shown.
        mNoneRepairMoreServiceBtn.setVisibility(View.INVISIBLE);
    }

    private void showRepairResultLayout() {
        mResultLayout.setVisibility(View.VISIBLE);
        mRepairLayout.setVisibility(View.VISIBLE);
        mNoneRepairLayout.setVisibility(View.GONE);
    }

    private void showResultLayout() {
        mResultLayout.setVisibility(View.VISIBLE);
        mRepairLayout.setVisibility(View.GONE);
        mNoneRepairLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        initResultLayout();
    }

    @Override
    public void enter() {
        // Each branch sets both rows, so switching the flag between two enters never leaves both
        // rows visible.
        if (!hasRepair) {
            showResultLayout();
        } else {
            showRepairResultLayout();
        }
    }

    @Override
    public void exit() {
        // Only the outer panel is hidden; the rows keep their visibility until the next enter
        // resets them.
        mResultLayout.setVisibility(View.GONE);
    }
}
