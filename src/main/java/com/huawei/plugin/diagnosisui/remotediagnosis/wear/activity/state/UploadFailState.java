/*
 * Shows the upload-failure panel with a button that opens network settings and a clickable text
 * area that retries the upload. The retry goes through the hosting activity only when it is a
 * WearRemoteDiagnosisActivity and a network is connected. Every other click falls back to the base
 * class.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.WearRemoteDiagnosisActivity;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

public class UploadFailState extends AbstractDetectState {

    private LinearLayout mUploadFailLayout;

    private HwColumnLinearLayout mTvLayout;

    private Button mSettingNetworkBtn;

    public UploadFailState(Activity activity) {
        super(activity);
    }

    private void initUploadFailLayout() {
        mUploadFailLayout = mActivity.findViewById(R.id.layout_upload_fail);
        mTvLayout = mActivity.findViewById(R.id.layout_tv_upload_fail);
        mSettingNetworkBtn = mActivity.findViewById(R.id.btn_setting_network);
        mSettingNetworkBtn.setOnClickListener(this);
        mTvLayout.setClickable(true);
        mTvLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_tv_upload_fail && mActivity instanceof WearRemoteDiagnosisActivity) {
            if (Utils.isNetworkConnected(mActivity)) {
                // Clickability is turned off before upload so repeated taps cannot start more
                // uploads; in this class only init turns it back on.
                mTvLayout.setClickable(false);
                ((WearRemoteDiagnosisActivity) mActivity).upload();
            } else {
                // Without a network the click goes to the base class, which for this view id only
                // logs it.
                super.onClick(v);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void init() {
        initUploadFailLayout();
    }

    @Override
    public void enter() {
        mUploadFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void exit() {
        mUploadFailLayout.setVisibility(View.GONE);
    }
}
