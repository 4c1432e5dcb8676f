/*
 * Shows detection results. A static launcher packs the result lists, a wear flag and a transaction
 * id into one Bundle, and the activity hands that same Bundle as arguments to a
 * DetectionResultFragment in the result_fragment container. skipResultCheckFragment later swaps in
 * a FaultDisplayFragment with the same arguments and pushes it onto the back stack, so the up
 * button, routed through onBackPressed, returns to the result view.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.ui.fragment.DetectionResultFragment;
import com.huawei.plugin.diagnosisui.ui.fragment.FaultDisplayFragment;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;

public class IntelligentDetectResultActivity extends BaseActivity {
    private static final String TAG = "IntelligentDetectResultActivity";

    private static final String DEVICE_TYPE = "device_type";
    private static final String DEVICE_WEAR = "wear";
    private static final String TRANSACTION_ID = "transactionid";
    private static final String RESULT_LIST_FLAG = "resultList";

    private static final String RECORD_LIST_FLAG = "recordList";

    /**
     * Extras of the launching intent, shared as arguments by both fragments; they stay null if
     * onCreate returned early on a null intent, which skipResultCheckFragment checks.
     */
    private Bundle mBundle;

    /**
     * 跳转方法
     *
     * @param context 上下文对象
     * @param list 用来绑定参数的list
     * @param isWear 用来判断是否为穿戴设备
     */
    public static void skipNewDetectResultActivity(Context context,
        List<SelfDetectResult> list, List<DetectionRecord> detectionRecords, String transactionId, boolean isWear) {
        Bundle bundle = new Bundle();
        // Only ArrayList instances are stored, since putSerializable needs a Serializable; any
        // other List type, or null, is left out, so the fragment finds no entry under that key.
        if (list instanceof ArrayList) {
            Log.e(TAG, "instanceof resultList");
            bundle.putSerializable(RESULT_LIST_FLAG, (ArrayList) list);
        }
        if (detectionRecords instanceof ArrayList) {
            bundle.putSerializable(RECORD_LIST_FLAG, (ArrayList) detectionRecords);
        }
        // The device-type key is set only for wear; for other devices the key is absent rather
        // than holding another value.
        if (isWear) {
            bundle.putString(DEVICE_TYPE, DEVICE_WEAR);
        }
        // Stored even when the transaction id is null.
        bundle.putString(TRANSACTION_ID, transactionId);
        try {
            Intent intent = new Intent(context, IntelligentDetectResultActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity_error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        mIsSuitBorder = false; // 不适配环形边框
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_result);
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            return;
        }
        mBundle = intent.getExtras();
        setActionTitle();

        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.hw_toolbar);
        setActionBar(hwToolbar);
        // getActionBar now returns the toolbar installed on the line above.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // 获取fragment
        FragmentManager fragmentManager = getFragmentManager();
        // After a configuration change or a restore, the framework recreates the fragment already
        // in the container; the lookup finds it, so no second copy is added on top.
        Fragment detectionResultFragment = fragmentManager.findFragmentById(R.id.result_fragment);
        if (detectionResultFragment == null) {
            detectionResultFragment = new DetectionResultFragment();
            detectionResultFragment.setArguments(mBundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.result_fragment, detectionResultFragment);
            transaction.commit();
        }
    }

    private void setActionTitle() {
        ActionBar actionBar = getActionBar();
        ViewUtils.initActionBar(actionBar, R.string.self_detect_title_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back pops the fault view pushed by skipResultCheckFragment if one is there;
                // otherwise it closes the activity.
                onBackPressed();
                break;

            default:
                Log.i(TAG, "unknown item.getItemId :" + item);
                break;
        }
        return true;
    }

    /**
     * 跳转结果查看的fragment
     */
    public void skipResultCheckFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FaultDisplayFragment faultDisplayFragment = new FaultDisplayFragment();
        // With no extras, the fault fragment gets no arguments at all.
        if (mBundle != null) {
            faultDisplayFragment.setArguments(mBundle);
        }
        transaction.replace(R.id.result_fragment, faultDisplayFragment);
        // Pushing the transaction lets back or up return to the result fragment it replaced.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
