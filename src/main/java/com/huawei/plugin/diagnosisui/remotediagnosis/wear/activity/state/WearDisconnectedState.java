/*
 * Shows the error view inside the same wear container that the detect state uses, hides its normal
 * view, and wires the exit and more-services buttons to the base class click handling. init must
 * run before enter or exit, since both use the views it looks up.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.plugin.diagnosisui.remotediagnosis.R;

public class WearDisconnectedState extends AbstractDetectState {

    private static final String TAG = "WearDisconnectedState";

    private LinearLayout mWearLayout;

    private LinearLayout mWearErrorLayout;

    private LinearLayout mWearNormalLayout;

    private Button mExitBtn;

    private Button mMoreServiceBtn;

    public WearDisconnectedState(Activity activity) {
        super(activity);
    }

    private void initWearDisconnectedLayout() {
        mWearLayout = (LinearLayout) mActivity.findViewById(R.id.layout_wear);
        mWearNormalLayout = (LinearLayout) mActivity.findViewById(R.id.layout_wear_normal);
        mWearErrorLayout = (LinearLayout) mActivity.findViewById(R.id.layout_wear_error);
        mExitBtn = (Button) mActivity.findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(this);
        mMoreServiceBtn = (Button) mActivity.findViewById(R.id.more_services);
        mMoreServiceBtn.setOnClickListener(this);
    }

    private void showWearErrLayout() {
        mWearLayout.setVisibility(View.VISIBLE);
        mWearErrorLayout.setVisibility(View.VISIBLE);
        // The normal child is hidden so only the error content shows inside the container.
        mWearNormalLayout.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        initWearDisconnectedLayout();
    }

    @Override
    public void enter() {
        showWearErrLayout();
    }

    @Override
    public void exit() {
        // Only the error child is hidden; the container stays visible and the normal child stays
        // gone until another state changes them.
        mWearErrorLayout.setVisibility(View.GONE);
    }
}
