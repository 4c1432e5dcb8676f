/*
 * Abstract base for a detection screen that ties a presenter to the fragment lifecycle and reports
 * results. On attach it gets a transaction id from Utils.getDetectNumber(0) and writes it to the
 * "count_fault" preferences. On view creation it applies the saved language and asks the presenter
 * to load the configuration. On destroy it tells the presenter this UI is gone. Subclasses set the
 * start and end times, then either upload a CommitResultEntity through uploadDetectResult or hand
 * the same values on as a Bundle from getDataBundle. attachPresenter must be called before
 * onViewCreated, or configuration loading is skipped.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.diagnosis.commonutil.Constants;
import com.huawei.diagnosis.commonutil.LanguageUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.config.CommitResultEntity;
import com.huawei.plugin.diagnosisui.config.CommitResultTask;
import com.huawei.plugin.diagnosisui.ui.DetectionUi;
import com.huawei.plugin.diagnosisui.ui.presenter.DetectPresenterInterface;

/**
 * 启动检测的父类
 *
 */
public abstract class DetectionFragment extends Fragment implements DetectionUi {
    /**
     * Preference key for the transaction id inside the "count_fault" file.
     */
    private static final String TRANSACTION_ID = "transaction_id";

    private static final String COUNT_FAULT = "count_fault";

    private static final String TAG = "DetectionFragment";

    /**
     * 点检检测表现层
     */
    DetectPresenterInterface mPresenter;

    /**
     * Set in onAttach and replaceable through setTransactionId; it is null when getDetectNumber
     * yields nothing.
     */
    private String mTransactionId;

    /**
     * Start and end times are only stored here; subclasses fill them through the setters, and they
     * are passed on unchanged to uploads and bundles.
     */
    private String mStartTime;

    private String mEndTime;

    /**
     * attach
     *
     * @param presenterInterface presenterInterface
     */
    public void attachPresenter(DetectPresenterInterface presenterInterface) {
        // Stored without a null check; onViewCreated and onDestroy both guard against a null
        // presenter.
        mPresenter = presenterInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // orElse(null) means an empty result is persisted as a null value under the key.
        mTransactionId = Utils.getDetectNumber(0).orElse(null);
        // Runs in onAttach because saveTransactionId needs getContext(), which is only available
        // once the fragment is attached.
        saveTransactionId(TRANSACTION_ID, mTransactionId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored locale is applied again here and in onPause, so a language chosen elsewhere
        // takes effect when the view is rebuilt.
        changeLanguage();
        if (mPresenter != null) {
            Log.i(TAG, "onViewCreated, start to trigger configuration loading");
            // This is the only place loading starts; a presenter attached after the view exists
            // never triggers it.
            mPresenter.loadConfig();
        } else {
            Log.e(TAG, " mPresenter=null,do not trigger detection");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Passes this instance so the presenter knows which UI was destroyed.
            mPresenter.onDetectUiDestroyed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeLanguage();
    }

    protected void uploadDetectResult(String tag, String userAdvice) {
        // Returns early unless the fragment is attached and staying, because getContext() is
        // dereferenced at the end.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }
        // Tablets that are not the China version never upload.
        if (PlatformUtils.isTablet() && !Utils.isChinaVersion()) {
            Log.i(TAG, "uploadDetectResult: this is oversea table, no upload detect result");
            return;
        }
        CommitResultEntity entity = new CommitResultEntity();
        entity.setTag(tag);
        entity.setTransId(mTransactionId);
        Log.d(TAG, "transaction: " + mTransactionId);
        // Operate and type are both fixed to "1", matching the values getDataBundle writes.
        entity.setOperate("1");
        entity.setType("1");
        entity.setDetectionStartDate(mStartTime);
        entity.setDetectionEndDate(mEndTime);
        if ("iscomment".equalsIgnoreCase(tag) || userAdvice != null) {
            entity.setUseradvice(userAdvice);
        }
        // Only the "notiscomment" tag attaches self_test_result.xml from the log directory.
        if ("notiscomment".equalsIgnoreCase(tag)) {
            entity.setFileName("self_test_result.xml");
            entity.setFilePath(ParametersUtils.getLogFileDir() + Constants.SEPARATOR
                    + "self_test_result.xml");
        }
        entity.setUseradvice(userAdvice);
        new CommitResultTask(getContext().getApplicationContext()).commitResultUpload(entity);
    }

    /**
     * Packs the same upload fields as a Bundle: tag fixed to "notiscomment", no user advice,
     * detect_type 0, and the stored transaction id and times.
     */
    protected Bundle getDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("TransactionId", getTransactionId());
        bundle.putString("type", "1");
        bundle.putString("operate", "1");
        bundle.putString("tag", "notiscomment");
        bundle.putString("filename", "self_test_result.xml");
        bundle.putString("FILE_PATH", ParametersUtils.getLogFileDir() + Constants.SEPARATOR
                + "self_test_result.xml");
        bundle.putString("UserAdvice", null);
        bundle.putInt("detect_type", 0);
        bundle.putString("DetectionDate", getStartTime());
        bundle.putString("DetCloseDate", getEndTime());
        return bundle;
    }

    /**
     * save transaction
     *
     * @param key key
     * @param value value
     */
    public void saveTransactionId(String key, String value) {
        // Requires an attached fragment; the value goes to the private "count_fault" preferences
        // file.
        SharedPreferences sp = getContext().getSharedPreferences(COUNT_FAULT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so the id is on disk before onAttach returns.
        editor.commit();
    }

    private void changeLanguage() {
        Log.i(TAG, "DetectionFragment changeLanguage");
        SharedPreferences shared = getActivity().getSharedPreferences("languageConfig", Context.MODE_PRIVATE);
        if (shared != null) {
            String langCode = shared.getString("langCode", "");
            String countryCode = shared.getString("countryCode", "");
            // The locale changes only when both language and country codes are non-empty;
            // otherwise the current locale stays.
            if (!TextUtils.isEmpty(langCode) && !TextUtils.isEmpty(countryCode)) {
                LanguageUtil.changeLanguage(getActivity(), langCode, countryCode, null);
            }
        }
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }
}
