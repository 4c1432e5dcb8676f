/*
 * Shows a start-or-cancel prompt, clears the fullscreen flag so the status bar is visible, and
 * opens AvailableWlanActivity when the user chooses to start. setColumns sizes the layout and
 * labels the two buttons, and it runs again on every configuration change. When the button row is
 * laid out vertically the labels swap, and mIsVertical tells the click listeners which button now
 * means start.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;

import java.util.ArrayList;
import java.util.List;

public class LockDetectionActivity extends LockDetectionBaseActivity {
    private static final String TAG = "WifiConnectActivity";

    private static final int INIT_BUTTON_LIST_SIZE = 2;

    private Button mStartButton;

    /**
     * True when the button row is vertical; the two buttons then trade roles.
     */
    private boolean mIsVertical;

    private Button mCancleButton;

    private LinearLayout mLlTwoBtn;

    /**
     * Filled once in initViews; setColumns passes it to setButtonMinWidth each time it runs
     * vertically.
     */
    private List<Button> mButtons = new ArrayList<>(INIT_BUTTON_LIST_SIZE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_detection);

        showStatusBar();
        initViews();
        setButtonsListener();
    }

    private void showStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears only the fullscreen bit and leaves the other window flags as they are.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        TextView desc = (TextView) findViewById(R.id.tv_desc);
        desc.setText(PlatformUtils.isOdmDevice() ? R.string.diagnostic_analysis_use_odm
            : R.string.diagnostic_analysis_use);
        mLlTwoBtn = (LinearLayout) findViewById(R.id.ll_two_btn);
        mStartButton = (Button) findViewById(R.id.id_start);
        mCancleButton = (Button) findViewById(R.id.id_cancel);
        mButtons.add(mStartButton);
        mButtons.add(mCancleButton);

        setColumns();
    }

    private void setColumns() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(findViewById(R.id.ll_logo), false);
        ColumnUtil.setHwColumnLinearLayout(findViewById(R.id.ll_description), true);
        ColumnUtil.setDoubleButtonWidth(this, mLlTwoBtn, mCancleButton, mStartButton);
        ViewUtils.adaptButtons(this, mLlTwoBtn, mCancleButton, mStartButton);
        // The flag and the default labels are reset on each call, so a change from vertical back
        // to horizontal restores the original roles.
        mIsVertical = false;
        mStartButton.setText(R.string.start_diagnosis);
        mCancleButton.setText(R.string.rd_common_cancel);
        // Example: in a vertical row the cancel button reads start_diagnosis and the start button
        // reads exit_diagnosis; the start button's listener then passes false and the cancel
        // button's passes true.
        if (mLlTwoBtn.getOrientation() == LinearLayout.VERTICAL) {
            mIsVertical = true;
            mCancleButton.setText(R.string.start_diagnosis);
            mStartButton.setText(R.string.exit_diagnosis);
            ColumnUtil.setHwColumnLinearLayout(mLlTwoBtn, false);
            ColumnUtil.setSingleButtonWidth(mCancleButton);
            ColumnUtil.setSingleButtonWidth(mStartButton);
            ViewUtils.setButtonMinWidth(mButtons);
        }
    }

    private void setButtonsListener() {
        if (null != mStartButton) {
            // The listeners read mIsVertical at click time, not when they are set, so they follow
            // the latest setColumns result.
            mStartButton.setOnClickListener(v -> clickFunction(!mIsVertical));
        }
        if (null != mCancleButton) {
            mCancleButton.setOnClickListener(v -> clickFunction(mIsVertical));
        }
    }

    private void clickFunction(boolean needStartDiagnosis) {
        if (needStartDiagnosis) {
            Intent intent = new Intent(LockDetectionActivity.this, AvailableWlanActivity.class);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can not get Activity");
            }
        }
        // Both choices close this screen; choosing start opens AvailableWlanActivity first, and a
        // failed launch is only logged.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumns();
    }

}
