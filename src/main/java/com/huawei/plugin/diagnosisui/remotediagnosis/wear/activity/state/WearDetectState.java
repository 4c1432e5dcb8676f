/*
 * Shows the normal view of the wear panel and asks the hosting activity to start wear detection
 * each time the state is entered. It shares the layout_wear container and its normal and error
 * children with the disconnected state. For that reason showWearLayout sets all three, resetting
 * whatever that state left.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.view.View;
import android.widget.LinearLayout;

import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.WearRemoteDiagnosisActivity;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

public class WearDetectState extends AbstractDetectState {

    private LinearLayout mWearLayout;

    private LinearLayout mWearErrorLayout;

    private LinearLayout mWearNormalLayout;

    private HwProgressIndicator mWearProgressIndicator;

    public WearDetectState(WearRemoteDiagnosisActivity activity) {
        super(activity);
    }

    private void initWearLayout() {
        mWearErrorLayout = mActivity.findViewById(R.id.layout_wear_error);
        mWearLayout = mActivity.findViewById(R.id.layout_wear);
        mWearProgressIndicator = mActivity.findViewById(R.id.indicator_wear);
        // The indicator is put into its waiting animation once at init, not on every enter.
        mWearProgressIndicator.setWaitingAnimationEnabled(true);
        mWearNormalLayout = mActivity.findViewById(R.id.layout_wear_normal);
    }

    private void showWearLayout() {
        mWearLayout.setVisibility(View.VISIBLE);
        mWearErrorLayout.setVisibility(View.GONE);
        mWearNormalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        initWearLayout();
    }

    @Override
    public void enter() {
        showWearLayout();

        if (mActivity instanceof WearRemoteDiagnosisActivity) {
            ((WearRemoteDiagnosisActivity) mActivity).startWearDetect();
        }
    }

    @Override
    public void exit() {
        // Hiding the container hides both children regardless of their own visibility.
        mWearLayout.setVisibility(View.GONE);
    }
}
