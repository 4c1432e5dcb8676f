/*
 * Base fragment for result pages. On attach it reads the transaction id and the entry point from
 * the arguments. It offers two helpers: one opens an external service by a fixed URI, and the
 * other uploads a status record tagged with that transaction id through CommitResultTask.
 * Subclasses call these helpers in response to user actions.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.config.CommitResultEntity;
import com.huawei.plugin.diagnosisui.config.CommitResultTask;

/**
 * 结果页面的base fragment
 *
 */
public class FinishBaseFragment extends Fragment {
    private static final String TAG = "FinishBaseFragment";

    /**
     * Argument key "transactionid", which differs from the "transaction_id" preference key used by
     * DetectionFragment.
     */
    private static final String TRANSACTION_ID = "transactionid";

    /**
     * Fixed URI opened with ACTION_VIEW by startOtherService.
     */
    private static final String HWPHONE_SERVICE_PROTOCOL =
            "hwphoneservice://dispatchapp/otherservices?checkitem=&repair=0";

    // 标记从哪个入口进入
    int mFrom;

    // 事务标识
    protected String mTransactionId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave the id null and the entry point 0.
            mTransactionId = bundle.getString(TRANSACTION_ID);
            mFrom = bundle.getInt("from");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void startOtherService() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(HWPHONE_SERVICE_PROTOCOL);
        intent.setData(uri);
        try {
            // If no installed activity handles the URI, the failure is only logged.
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not get more service activity");
        }
    }

    /**
     * 检测结果上传
     *
     * @param tag tag
     * @param userAdvice userAdvice
     */
    protected void upLoadStatus(String tag, String userAdvice) {
        // Same skip rule as DetectionFragment: tablets that are not the China version never
        // upload.
        if (PlatformUtils.isTablet() && !Utils.isChinaVersion()) {
            Log.i(TAG, "upLoadStatus: this is oversea table, no upload status");
            return;
        }
        CommitResultEntity entity = new CommitResultEntity();
        entity.setTag(tag);
        entity.setTransId(mTransactionId);
        Log.d(TAG, "transaction: " + mTransactionId);
        // Unlike uploadDetectResult, no detection dates or result file are attached, and the
        // attached-state check is absent, so callers must ensure getActivity() is non-null.
        entity.setOperate("1");
        entity.setType("1");
        entity.setUseradvice(userAdvice);
        new CommitResultTask(getActivity().getApplicationContext()).commitResultUpload(entity);
    }
}
