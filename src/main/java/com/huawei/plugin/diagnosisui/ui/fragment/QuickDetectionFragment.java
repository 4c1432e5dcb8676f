/*
 * Runs the quick self-detection screen. On start it collects auto and non-auto task names from the
 * host activity (MyListViewListener). When the network is connected, it first asks the diagnosis
 * engine for a "pluginquery" update and continues to startDetectionsInner only if the callback
 * code is "Succ" or "0"; offline it starts directly. startDetectionsInner switches the page to
 * progress mode, resets listener state, stores the auto task list in a static field and asks the
 * presenter to start with "sim". Results return through updateDetectionResult, which updates the
 * percentage text, and onDetectionFinish shows a non-cancelable dialog that messages the host
 * handler. After items load, a stored timestamp limits the self-detect config update to once per
 * 168 hours.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;
import com.huawei.plugin.diagnosisui.config.ConfigUpdateCallback;
import com.huawei.plugin.diagnosisui.config.ConfigUpdateResult;
import com.huawei.plugin.diagnosisui.config.SelfServiceConfigUpdate;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.CommonUtil;
import com.huawei.plugin.diagnosisui.ui.MyListViewListener;
import com.huawei.plugin.diagnosisui.ui.presenter.DetectPresenterInterface;
import com.huawei.plugin.diagnosisui.utils.CheckSimUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick self-detection page.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickDetectionFragment extends DetectionFragment {
    private static final String TAG = "QuickDetectionFragment";
    private static final double VALUE_HALF = 0.5;
    private static final int PROGRESS = 100;
    /**
     * The progress indicator is sized as a square covering 80% of the screen's short side; a short
     * side of 1080 px gives 864 x 864.
     */
    private static final double PROGRESS_INDICATOR_WIDTH_PERCENT = 0.8;
    private static final int MSG_ITEM_LOAD_COMPLETE = 1;
    private static final String FONT_FEATURE = "ss01";
    private static final double PERCENT_UNIT = 100;
    /**
     * Sent to the host handler when OK is pressed in the finish dialog.
     */
    private static final int MSG_NOTIFY_CHANGE_FRAGMENT = 1002;
    private static final int LIST_SIZE = 10;
    /**
     * Static, so it can be read and set without an instance. startDetectionsInner clears it at
     * each run, and filterDetectionsList checks it before dropping network-related items.
     */
    private static boolean isNeedFilterList = false;
    /**
     * Replaced by the listener's auto task list at each run start. filterDetectionsList removes
     * items from this same list object, so removals stay until the next run replaces it.
     */
    private static List<String> detectionLists = new ArrayList<>(LIST_SIZE);
    /**
     * Cleared to false at each run start; otherwise it changes only through its setter.
     */
    private static boolean isUpdatedPreDetections = false;
    /**
     * detection items
     */
    private List<String> mDetectItems = new ArrayList<>();
    private Context mContext;
    private HwColumnLinearLayout mProgressHwLin;
    private HwColumnLinearLayout mQuickLin;
    private HwProgressIndicator mProgressIndicator;
    private ImageView mDetectImageView;
    private Button mDetectionButton;
    private TextView mShowTextView;
    private TextView mPercentTextView;
    private TextView mPercentTextViewShadow;
    /**
     * Total detection count taken from the listener when a run starts. It is the divisor for the
     * progress percentage, and a value of 0 shows 0.
     */
    private int mDetectCount;
    /**
     * Reset on view creation and set to true once onDetectionFinish runs on the UI thread; on
     * foldable devices a later configuration change shows the finish dialog again.
     */
    private boolean mIsEnd;
    /**
     * Created only if a handler exists at run start. It must be present, along with mIsEnd, for
     * the dialog to reappear on fold changes, and it is released in onDestroy.
     */
    private CheckSimUtils mUtils;
    private MyListViewListener myListViewListener;
    /**
     * Taken from QuickIntelligentDetection; stays null under any other host, and then no
     * CheckSimUtils is created.
     */
    private Handler mHandler;
    /**
     * One static device descriptor shared by all instances; it is passed to the engine task and
     * its string form goes into the extra info.
     */
    private static DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo("phone", 1);
    private DiagnosisSdkManager mDiagnosisSdkManager;
    /**
     * Holds only the start button, for minimum-width setup and fold-screen width updates.
     */
    private List<Button> mVerticalButtons;
    private DiagnosisEngine mDiagnosisEngine;
    /**
     * Binder callbacks run off the UI thread, so both outcomes post their UI work through
     * runOnUiThread.
     */
    private TaskCallback mTaskCallback = new TaskCallback.Stub() {
        @Override
        public void onComplete(String code, String result) throws RemoteException {
            // Only "Succ" or "0" proceed to the real run. Any other code restores the menu and
            // stops the animation, leaving the start button visible and enabled.
            if ("Succ".equals(code) || "0".equals(code)) {
                getActivity().runOnUiThread(() -> {
                    startDetectionsInner();
                });
            } else {
                getActivity().runOnUiThread(() -> {
                    updateStopUi();
                });
            }
        }

        @Override
        public void onProcess(String taskName, String message) throws RemoteException {
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
        }
    };

    public static boolean isNeedFilterList() {
        return isNeedFilterList;
    }

    public static void setIsNeedFilterList(boolean isNeedFilterList) {
        QuickDetectionFragment.isNeedFilterList = isNeedFilterList;
    }

    public static boolean isUpdatedPreDetections() {
        return isUpdatedPreDetections;
    }

    public static void setIsUpdatedPreDetections(boolean isUpdatedPreDetections) {
        QuickDetectionFragment.isUpdatedPreDetections = isUpdatedPreDetections;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // If the host does not implement MyListViewListener, starting, result forwarding and
        // progress updates all return early.
        if (mContext instanceof MyListViewListener) {
            this.myListViewListener = (MyListViewListener) mContext;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine is first taken from the shared SDK manager here; startDetections fetches it
        // again on every network start.
        initDiagnosisEngine();
        ParametersUtils.initLogFileDir(mContext);
        Utils.saveSystemStates(mContext);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (mContext instanceof QuickIntelligentDetection) {
            mHandler = ((QuickIntelligentDetection) mContext).getHandler();
        }
        // A newly created view starts idle: icon shown, progress ring hidden, button enabled and
        // animation paused.
        mIsEnd = false;
        mProgressIndicator = view.findViewById(R.id.progress_indicator);
        mProgressHwLin = view.findViewById(R.id.progressHwLin);
        mProgressHwLin.setColumnType(0);

        mQuickLin = view.findViewById(R.id.quickLin);

        mShowTextView = view.findViewById(R.id.indicate_txt);
        mPercentTextView = view.findViewById(R.id.percent_txt);
        mPercentTextViewShadow = view.findViewById(R.id.percent_txt_shadow);
        mDetectImageView = view.findViewById(R.id.indicate_image);
        mDetectImageView.setImageResource(R.drawable.ic_icon_test);
        mProgressHwLin.setVisibility(View.GONE);
        mDetectImageView.setVisibility(View.VISIBLE);
        pauseAnim();
        mDetectionButton = view.findViewById(R.id.start_detection_button);
        ColumnUtil.getDisplayMetrics(mContext);
        ColumnUtil.setSingleButtonWidth(mDetectionButton);
        mDetectionButton.setVisibility(View.VISIBLE);
        mDetectionButton.setEnabled(true);
        // Minimum-width setup runs only while the list is still unset.
        if (mVerticalButtons == null) {
            mVerticalButtons = new ArrayList<>(LIST_SIZE);
            mVerticalButtons.add(mDetectionButton);
            ViewUtils.setButtonMinWidth(mVerticalButtons);
        }

        startDetectListener();
        mShowTextView.setFontFeatureSettings(FONT_FEATURE);
        mPercentTextView.setFontFeatureSettings(FONT_FEATURE);
        mPercentTextView.setText(CountryUtils.getPercentString(mContext));
        mPercentTextViewShadow.setText(CountryUtils.getPercentString(mContext));
        ViewUtils.updateTextScale(mContext, mPercentTextView);
        ViewUtils.updateTextScale(mContext, mPercentTextViewShadow);
        // The parent's onViewCreated runs after all views are bound. The presenter then loads
        // items with an empty string argument, and the result arrives in onItemsLoadComplete.
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.loadDetectItem("");
        }
        // Posted to the view's queue so the resize runs after the current setup pass.
        mProgressIndicator.post(() -> updateTopFrameViewHeight());
    }

    private void startAnim() {
        if (null != mProgressIndicator) {
            mProgressIndicator.setWaitingAnimationEnabled(true);
        }
    }

    private void pauseAnim() {
        if (null != mProgressIndicator) {
            mProgressIndicator.setWaitingAnimationEnabled(false);
        }
    }

    private void startDetectListener() {
        if (null != mDetectionButton) {
            mDetectionButton.setText(getActivity().getResources().getString(R.string.immediate_detecet));
            mDetectionButton.setOnClickListener(v -> startDetections());
        }
    }

    private void updateTopFrameViewHeight() {
        if (mProgressIndicator != null) {
            ViewGroup.LayoutParams params = mProgressIndicator.getLayoutParams();
            params.height = (int) (ViewUtils.getShortSide() * PROGRESS_INDICATOR_WIDTH_PERCENT);
            params.width = (int) (ViewUtils.getShortSide() * PROGRESS_INDICATOR_WIDTH_PERCENT);
            mProgressIndicator.setLayoutParams(params);
        }
    }

    @Override
    public void attachPresenter(DetectPresenterInterface presenter) {
        super.attachPresenter(presenter);
        if (mPresenter != null) {
            mPresenter.attachDetectUi(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_auto_detect_fragment, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
        // Only foldable devices re-show the finish dialog on a configuration change, and only
        // after a run has ended with a CheckSimUtils instance created.
        if (HwFoldScreenManagerEx.isFoldable() && mIsEnd && mUtils != null) {
            showAutoFinishDialog();
        }
    }

    private void updateLayout() {
        // Same lazy list as in onViewCreated, built here if it is still missing.
        if (mVerticalButtons == null) {
            mVerticalButtons = new ArrayList<>(LIST_SIZE);
            mVerticalButtons.add(mDetectionButton);
        }
        updateTopFrameViewHeight();
        if (mQuickLin != null) {
            FoldScreenUtils.updateButtonListViewWidth(mQuickLin, mVerticalButtons);
        }
    }

    /**
     * start to detect
     */
    public void startDetections() {
        Log.i(TAG, "fragmentId : " + getId() + " fragmentTag : " + getTag());
        if (myListViewListener == null) {
            return;
        }
        // Rebuilt on each press, auto tasks first and then non-auto tasks, so repeated starts do
        // not stack duplicates.
        mDetectItems.clear();
        mDetectItems.addAll(myListViewListener.genericAutoTaskList());
        mDetectItems.addAll(myListViewListener.genericNotAutoTaskList());
        if (Utils.isNetworkConnected(getActivity())) {
            Log.i(TAG, "onReady");
            mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
            // The started UI is shown before the engine task is sent, so the menu stays hidden
            // while the update query runs; the callback then either starts detection or restores
            // the stopped UI.
            updateStartUi();
            mDiagnosisEngine
                    .startTask("update", "pluginquery", mTaskCallback, mDiagnosisDeviceInfo,
                            CommonUtil.generateExtraInfo(mDiagnosisDeviceInfo.toString(), mDetectItems,
                                    "pluginquery",
                                    2,
                                    "detect"));
        } else {
            // Without network the engine update is skipped and detection starts at once.
            startDetection();
        }
    }

    private void startDetection() {
        if (myListViewListener == null) {
            return;
        }
        updateStartUi();
        startDetectionsInner();
    }

    private void updateStartUi() {
        // The counter starts at zero: Arabic locales format it with the percent formatter, others
        // as a plain number.
        if (CountryUtils.isArabicLanguage(mContext)) {
            mShowTextView.setText(NumberFormat.getPercentInstance().format(0));
        } else {
            mShowTextView.setText(NumberFormat.getInstance().format(0));
        }
        myListViewListener.hideMenu();
        // Captured once per run; updateItem divides the finished count by it.
        mDetectCount = myListViewListener.getDetectionCount();
        startAnim();
    }

    private void updateStopUi() {
        if (myListViewListener != null) {
            myListViewListener.showMenu();
        }
        pauseAnim();
    }

    @Override
    public void onUploadDetectionResult() {

    }

    @Override
    public void updateDetectionResult(String type, ResultRecord record) {
        if (myListViewListener != null) {
            // Status correction, listener notification and progress refresh are posted to the UI
            // thread together, so the listener and views are touched only there.
            getActivity().runOnUiThread(() -> {
                record.setStatus(myListViewListener.getCheckDetectStatus(type, record));
                myListViewListener.onQuickDetectionFragmentResult(type, record);
                updateDetectRecord(type);
            });
        }
    }

    private void updateDetectRecord(String type) {
        // Types the listener reports as removed are still forwarded but do not refresh the
        // percentage text.
        if (myListViewListener != null && !myListViewListener.isRemove(type)) {
            updateItem();
        }
    }

    @Override
    public void onItemsLoadComplete(List<DetectionRecord> records) {
        // Item records reach the host through its handler as MSG_ITEM_LOAD_COMPLETE; under any
        // other host they are not forwarded.
        if (mContext instanceof QuickIntelligentDetection) {
            mHandler = ((QuickIntelligentDetection) mContext).getHandler();
            Message msg = mHandler.obtainMessage(MSG_ITEM_LOAD_COMPLETE, records);
            mHandler.sendMessage(msg);
        }

        // 168 hours is seven days, so the config update is tried at most once per interval unless
        // a failure clears the stored time.
        if (isCheckUpdateFrequency(168)) {
            Log.i(TAG, "going to update self detect white list config.");
            updateSelfDetectConfig();
        } else {
            Log.i(TAG, "no need for update self detect white list config.");
        }
    }

    /**
     * Returns true and stores the current time when no time is stored, or when
     * DateUtil.isAfterCertainHours reports that the interval has passed. The time is stored before
     * the update runs, and only the failure callback clears it.
     */
    private boolean isCheckUpdateFrequency(int intervalHours) {
        String lastUpdateTimeStr = getLastUpdateTimeStr();
        String currentTimeStr = DateUtil.getCurrentDateString();
        boolean frequencyCheck = false;

        if (lastUpdateTimeStr == null) {
            recordCurrentTime(currentTimeStr);
            frequencyCheck = true;
        } else {
            if (DateUtil.isAfterCertainHours(lastUpdateTimeStr, currentTimeStr, intervalHours)) {
                Log.i(TAG, "self_config_update_time: later update");
                recordCurrentTime(currentTimeStr);
                frequencyCheck = true;
            } else {
                Log.i(TAG, "self_config_update_time: frequency limit");
            }
        }
        return frequencyCheck;
    }

    private void recordCurrentTime(String currentTimeStr) {
        if (null == mContext) {
            return;
        }
        SharedPreferences.Editor shareActionEditor =
                mContext.getSharedPreferences("self_config_update",
                        Context.MODE_PRIVATE).edit();
        // Passing null to putString removes the key in SharedPreferences, so after a failure the
        // next check finds no time and returns true.
        shareActionEditor.putString("self_config_update_time", currentTimeStr);
        shareActionEditor.apply();
    }

    private String getLastUpdateTimeStr() {
        String lastUpdateTimeStr = null;
        if (null != mContext) {
            SharedPreferences sharePreference =
                    mContext.getSharedPreferences("self_config_update",
                            Context.MODE_PRIVATE);
            // Null when there is no context or nothing is stored yet; both make the check behave
            // as a first run.
            lastUpdateTimeStr = sharePreference.getString("self_config_update_time", null);
        }
        return lastUpdateTimeStr;
    }

    private void updateSelfDetectConfig() {
        // Uses the application context and the country-specific base URL; the callback holds this
        // fragment only weakly.
        SelfServiceConfigUpdate.getInstance(getActivity().getApplicationContext()).baseUrl(CountryUtils.getUrl())
                .updateConfig(new SelfConfigUpdateCallback(this));
    }

    @Override
    public void onDetectionFinish(List<SelfDetectResult> detectResults) {
        Log.i(TAG, "onDetectionFinish");
        // mIsEnd is set on the UI thread just before the dialog is shown, so
        // onConfigurationChanged sees it set only once the dialog has been requested.
        getActivity().runOnUiThread(() -> {
            mIsEnd = true;
            showAutoFinishDialog();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pauseAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mUtils) {
            mUtils.onDestroy();
        }
    }

    private void startDetectionsInner() {
        if (myListViewListener == null || mPresenter == null) {
            return;
        }
        if (mHandler != null) {
            // A CheckSimUtils instance is obtained only when the host supplied a handler.
            mUtils = CheckSimUtils.getInstance(mContext, mHandler);
        }
        mProgressHwLin.setVisibility(View.VISIBLE);
        mDetectImageView.setVisibility(View.GONE);
        // The start button is both hidden and disabled for the running detection.
        mDetectionButton.setVisibility(View.GONE);
        setDetectionButtonDisable(mDetectionButton);
        myListViewListener.resetState();
        myListViewListener.setItemStatus();
        // Stores the auto task list for filterDetectionsList and clears both static flags, so
        // state from an earlier run does not carry over.
        detectionLists = myListViewListener.genericAutoTaskList();
        setIsNeedFilterList(false);
        setIsUpdatedPreDetections(false);
        // The same start time is given to this fragment and to the listener, so both keep one
        // value.
        String startTime = DateUtil.getCurrentDateString();
        setStartTime(startTime);
        myListViewListener.setStartTime(startTime);
        mPresenter.startDetection("sim");
    }

    /**
     * Returns the auto detection list, without the network related items when filtering is needed.
     *
     * @return the detection list
     */
    public static List<String> filterDetectionsList() {
        // Example: with the flag set and a list of networkSignal, call, gprs and one other item,
        // only the other item remains. The removal changes the stored list itself, so later calls
        // return the filtered list even after the flag is cleared.
        if (isNeedFilterList) {
            detectionLists.remove("networkSignal");
            detectionLists.remove("call");
            detectionLists.remove("gprs");
        }
        return detectionLists;
    }

    /**
     * Disables the given button.
     *
     * @param button button
     */
    private void setDetectionButtonDisable(Button button) {
        if (button == null) {
            Log.e(TAG, "target button is null");
            return;
        }
        button.setEnabled(false);
    }

    private void updateItem() {
        if (null != myListViewListener) {
            int finishCount = myListViewListener.getFinishCount();
            // Integer division truncates: 3 of 7 finished gives 3 * 100 / 7 = 42, and a count of 0
            // gives 0 instead of dividing by zero.
            int progress = mDetectCount == 0 ? 0 : finishCount * PROGRESS / mDetectCount;
            String result;
            if (CountryUtils.isArabicLanguage(mContext)) {
                // The percent formatter multiplies by 100, so 42 is passed as 0.42 and shown as a
                // percentage.
                result = NumberFormat.getPercentInstance().format(progress / PERCENT_UNIT);
            } else {
                result = NumberFormat.getInstance().format(progress);
            }
            mShowTextView.setText(result);
        }
    }

    private void showAutoFinishDialog() {
        Activity activity = getActivity();
        Log.i(TAG, "activity :" + activity);
        // No dialog is shown while the fragment is detached or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(R.string.auto_finish_suggestive)
                    .setMessage(R.string.auto_finish_message)
                    .setNeutralButton(R.string.dt_mmi_alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button is the only way to
                            // dismiss it and notify the host handler.
                            mHandler.sendEmptyMessage(MSG_NOTIFY_CHANGE_FRAGMENT);
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void initDiagnosisEngine() {
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
    }

    private static class SelfConfigUpdateCallback implements ConfigUpdateCallback {

        /**
         * A weak reference, so a pending config update does not keep the fragment reachable.
         */
        private WeakReference<QuickDetectionFragment> fragmentWeakReference;

        SelfConfigUpdateCallback(QuickDetectionFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void call(ConfigUpdateResult result) {
            // On failure the stored time is cleared, so the next item load retries the update
            // instead of waiting out the interval.
            if (!result.isSuccess()) {
                QuickDetectionFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    fragment.recordCurrentTime(null);
                }
                Log.i(TAG, "update self detect white list config failed,will try next time.");
            } else {
                Log.i(TAG, "update self detect white list config success.");
            }
        }
    }
}
