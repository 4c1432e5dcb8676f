/*
 * Runs one self-detection pass for a single detection class and shows its progress in a top
 * indicator and an item list. The presenter loads the items into onItemsLoadComplete. The fragment
 * then either refreshes the self-detect config (at most once per 168-hour cycle, tracked in shared
 * preferences) or skips it. Both paths post MSG_UPDATE_CONFIG_FINISH, which opens the
 * mIsUpdateConfig gate and calls startDetections. The five communication classes first run a SIM
 * pre-check through the presenter and CheckSimUtils before their real items; other classes go
 * straight to the presenter. Presenter callbacks are funnelled through MyHandler, and the final
 * results go to DetectResultActivity, deferred to onResume if the fragment is not in front.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.pluginsdk.RemoteRepairData;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.CacheUtils;
import com.huawei.plugin.diagnosisui.activity.DetectResultActivity;
import com.huawei.plugin.diagnosisui.config.ConfigUpdateCallback;
import com.huawei.plugin.diagnosisui.config.ConfigUpdateResult;
import com.huawei.plugin.diagnosisui.config.SelfServiceConfigUpdate;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.ui.adapter.DetectionAdapter;
import com.huawei.plugin.diagnosisui.ui.presenter.DetectPresenterInterface;
import com.huawei.plugin.diagnosisui.utils.CheckSimUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@RequiresApi(api = Build.VERSION_CODES.N)
public class DetectNormalFragment extends DetectionFragment {
    private static final String TAG = "DetectNormalFragment";
    private static final String SELF_CONFIG_UPDATE_TIME_FILE_NAME = "self_config_update";
    private static final String SELF_CONFIG_UPDATE_TIME_KEY = "self_config_update_time";
    /**
     * 24 * 7 = 168 hours, the minimum gap between two config refreshes checked in
     * isCheckUpdateFrequency.
     */
    private static final int SELF_CONFIG_UPDATE_CYCLE_HOUR = 24 * 7;

    private static final String DETECT_CLASS = "detectClass";
    private static final String IS_START_FORM_SUPPORT_SERVICE = "isStartFromSupportService";

    private static final String RESULT_LIST = "resultList";
    private static final String TRANSACTION_ID = "transactionid";
    private static final String COMMUNICATION = "communication";
    private static final String SIM = "sim";
    private static final String CALL = "call";
    private static final String GPRS = "gprs";
    private static final String SIGNAL = "networkSignal";
    private static final String ROOT_STATUS = "RootStatus";
    private static final String SYSTEM = "system";

    private static final float PERCENT_FIFTY = 0.5f;
    private static final float PERCENT_CIRCLE_WIDTH = 0.645f;

    /**
     * Returned by updateDetectionRecord when no record in mRecordList has the reported name; such
     * results are not counted as progress.
     */
    private static final int ERROR_INDEX = -1;

    /**
     * Codes handled by MyHandler; the restart and finish codes are sent from detailResult after a
     * SIM repair result.
     */
    private final static int MSG_NOTIFY_RESTART_PRE_DETECTION = 1000;
    private final static int MSG_NOTIFY_FINISH_ACTIVITY = 1001;
    private static final int MSG_NOTIFY_DATA_CHANGED = 1;
    private static final int MSG_DETECT_FINISH = 2;
    private static final int MSG_UPDATE_CONFIG_FINISH = 5;

    private static final String APP_MSG = "app_message";
    private static final String CONTACT_DETECT = "ContactDetection";
    private static final String SMS_DETECT = "SMSDetection";
    /**
     * Detection classes whose list card is made invisible by hideList, so only the top indicator
     * shows for them.
     */
    private static final String[] ARRAY = {APP_MSG, SYSTEM, SMS_DETECT, CONTACT_DETECT};
    private static final int LIST_SIZE = 10;
    private static final int INIT_CAPACITY = 10;

    private ImageView mIndicateImage;
    private HwProgressIndicator mProgressIndicator;

    private DetectionAdapter mListAdapter;

    private ListView mListView;

    /**
     * Held while scanning mRecordList in findRecord and updateDetectionRecord.
     */
    private final Object mRecordLock = new Object();

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; every posted message runs handleMessage there.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * Starts empty and is replaced wholesale by the list passed to onItemsLoadComplete.
     */
    private List<DetectionRecord> mRecordList = new ArrayList<>(LIST_SIZE);

    /**
     * Holds the final results only when detection finished while the fragment was not in front;
     * onResume sends them on.
     */
    private ArrayList<SelfDetectResult> mSelfDetectResults;

    private String mDetectClass;

    private HwAdvancedCardView mCardView;

    private HwColumnLinearLayout mDetectionCheckingLayout;

    private HwColumnLinearLayout mDetectionListLayout;
    private FrameLayout mTopImage;

    private TextView mTopChecking;
    /**
     * Maps a detection class to the drawable shown in the top indicator; filled by createMap.
     */
    private Map<String, Integer> mMap;
    private CheckSimUtils mUtils;

    private boolean mIsStartFromSupportService;
    /**
     * Becomes true once the SIM pre-check passes or is skipped; finishDetect uses it to tell the
     * pre-check's finish from the real run's finish.
     */
    private boolean mIsPreDetectionFinished = false;

    /**
     * True between onResume and onPause; decides whether finishDetect can open the result screen
     * at once.
     */
    private boolean mIsFront = false;

    /**
     * Set by finishDetect; when onResume sees it, the stored results are passed to the result
     * screen.
     */
    private boolean mIsFinished = false;

    /**
     * Number of items in mRecordList at the start of the run; a RootStatus item appended for the
     * system class is not included.
     */
    private int mDetectionCount;

    private int mCurrentDetection = 0;

    private Context mContext;

    /**
     * Item names for a communication class, kept by startDetections and started only after the SIM
     * pre-check.
     */
    private List<String> mCommDetectList;
    private int mFrom;

    /**
     * Gate for startDetections: cleared while a config refresh is running and set when
     * MSG_UPDATE_CONFIG_FINISH is handled.
     */
    private boolean mIsUpdateConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The host activity, used for shared preferences, the network check and the result cache.
        this.mContext = getActivity();
        mListAdapter = new DetectionAdapter(getActivity(), null);
        mMap = createMap();
    }

    @Override
    public void attachPresenter(DetectPresenterInterface presenter) {
        super.attachPresenter(presenter);
        if (mPresenter != null) {
            // Registers this fragment as the presenter's detect UI so that load, result and finish
            // callbacks come back here.
            mPresenter.attachDetectUi(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        Bundle data = getArguments();
        // Without this argument mDetectClass stays null: no indicator icon is set and
        // startDetections takes the generic branch.
        if (data != null && data.containsKey(DETECT_CLASS)) {
            mDetectClass = data.getString(DETECT_CLASS);
        }
        View rootView = inflater.inflate(R.layout.detection_normal_fragment, container, false);

        mListView = rootView.findViewById(R.id.list);
        mTopImage = rootView.findViewById(R.id.top_image);

        mProgressIndicator = rootView.findViewById(R.id.progress_indicator);
        mDetectionCheckingLayout = rootView.findViewById(R.id.detection_checking_layout);
        mDetectionListLayout = rootView.findViewById(R.id.detection_list_layout);
        mCardView = rootView.findViewById(R.id.list_cardView);

        mCardView.setClickAnimationEnable(false);
        mCardView.setRadius(getResources().getDimension(R.dimen.emui_corner_radius_large));
        // Sets the top image height first; setColumnModify then runs Utils.setFrameWidthAndHeight
        // on the same view.
        setTopFrameViewSize();
        mListView.setAdapter(mListAdapter);
        setColumnModify();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            setStartTime(data.getString("start_time", ""));
            mIsStartFromSupportService = data.getBoolean(IS_START_FORM_SUPPORT_SERVICE);
            mFrom = data.getInt("from");
        }
        // Relies on mDetectClass having been read from the arguments in onCreateView.
        hideList();
        mTopChecking = view.findViewById(R.id.tv_top_checking);
        mIndicateImage = view.findViewById(R.id.indicate_image);
        setIndicateImage(mDetectClass);
        // The top indicator spins from the moment the view exists, through item loading and the
        // config check.
        startAnim();
        if (mListAdapter != null) {
            // For the five communication classes, the per-item spinners stay off until the SIM
            // pre-check lets the real run start (setDetectItemAnim(true)).
            if (COMMUNICATION.equals(mDetectClass)) {
                mListAdapter.setIsProgressBarStatus(false);
            }
            if (SIM.equals(mDetectClass)) {
                mListAdapter.setIsProgressBarStatus(false);
            }
            if (SIGNAL.equals(mDetectClass)) {
                mListAdapter.setIsProgressBarStatus(false);
            }
            if (CALL.equals(mDetectClass)) {
                mListAdapter.setIsProgressBarStatus(false);
            }
            if (GPRS.equals(mDetectClass)) {
                mListAdapter.setIsProgressBarStatus(false);
            }
        }

        if (mPresenter != null) {
            // The loaded items come back through onItemsLoadComplete, which starts the config
            // check and then detection.
            mPresenter.loadDetectItem(mDetectClass);
        }
    }

    private void hideList() {
        // Arrays.asList(...).contains compares with equals, so a null mDetectClass does not match
        // and the card stays visible.
        if (Arrays.asList(ARRAY).contains(mDetectClass)) {
            mCardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mIsFront = true;
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        // Detection finished while paused; the stored results are sent now and the host activity
        // is finished so back navigation does not return to the progress screen.
        if (mIsFinished) {
            try {
                Intent intent = new Intent(getActivity(), DetectResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(RESULT_LIST, mSelfDetectResults);
                bundle.putString(TRANSACTION_ID, getTransactionId());
                bundle.putInt("from", mFrom);
                bundle.putString(DETECT_CLASS, mDetectClass);
                bundle.putBoolean(IS_START_FORM_SUPPORT_SERVICE, mIsStartFromSupportService);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "activity not found");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsFront = false;
    }

    @Override
    public void updateDetectionResult(String itemName, ResultRecord record) {
        // 对sim卡不做检测显示
        if (SIM.equals(itemName)) {
            return;
        }
        // Unknown item names give ERROR_INDEX and are ignored, so only matched records count
        // toward mDetectionCount.
        int index = updateDetectionRecord(itemName, record);
        if (index == ERROR_INDEX) {
            return;
        }
        mCurrentDetection++;

        Log.i(TAG, "mCurrentDetection:" + mCurrentDetection + "   mDetectionCount:" + mDetectionCount);
        // With 4 items, results 1 to 3 each post a list refresh; the 4th makes the count 4, so no
        // refresh is posted here and the finish path takes over.
        if (mCurrentDetection < mDetectionCount) {
            Message message = mHandler.obtainMessage(MSG_NOTIFY_DATA_CHANGED);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 检测项加载完成后，按需更新白名单配置，随后开始检测
     *
     * @param detectionRecord List<DetectionRecord>
     */
    @Override
    public void onItemsLoadComplete(List<DetectionRecord> detectionRecord) {
        // A null list keeps the previous mRecordList, which at first is empty, so detection would
        // start with zero items.
        if (detectionRecord != null) {
            mRecordList = detectionRecord;
            if (mListAdapter != null) {
                mListAdapter.isSwapData(mRecordList);
            }
        }
        // isCheckUpdateFrequency also writes the current time whenever it returns true, so the
        // stamp is saved before the refresh even starts.
        if (isCheckUpdateFrequency()) {
            Log.i(TAG, "going to update self detect white list config.");
            updateSelfDetectConfig();
        } else {
            selfConfigNotNeedToUpdate();
        }
    }

    private void setTopFrameViewSize() {
        if (mTopImage == null || mProgressIndicator == null) {
            Log.e(TAG, "mTopImage or mMinCircal is null");
            return;
        }

        // Half the screen height minus the action and status bars, e.g. a 2400 px screen gives
        // 1200, and with 200 px of bars the image is 1000 px tall.
        int height = (int) (Utils.getScreenHeight(getContext()) * PERCENT_FIFTY);
        height -= ViewUtils.getActionAndStatusBarHeight(getActivity());

        // 设置image高度
        ViewGroup.LayoutParams lp = mTopImage.getLayoutParams();
        lp.height = height;
        mTopImage.setLayoutParams(lp);
    }

    /**
     * 校验最后一次保存的时间，检测频率是否大于7天
     *
     * @return 是否可以更新
     */
    private boolean isCheckUpdateFrequency() {
        // 获取上次更新时间
        String lastUpdateTimeStr = getLastUpdateTimeStr();
        // 获取当前时间
        String currentTimeStr = DateUtil.getCurrentDateString();
        // 校验检测更新频率
        boolean checkUpdateFrequency;
        // No stored stamp, whether on first run or after a failed refresh cleared it, counts as
        // due.
        if (lastUpdateTimeStr == null) {
            checkUpdateFrequency = true;
            recordCurrentTime(currentTimeStr);
        } else if (DateUtil.isAfterCertainHours(lastUpdateTimeStr, currentTimeStr, SELF_CONFIG_UPDATE_CYCLE_HOUR)) {
            checkUpdateFrequency = true;
            Log.i(TAG, "self_config_update_time: later update");
            recordCurrentTime(currentTimeStr);
        } else {
            Log.e(TAG, "self_config_update_time: frequency limit");
            checkUpdateFrequency = false;
        }
        return checkUpdateFrequency;
    }

    /**
     * 记录当前时间
     *
     * @param currentTimeStr 设置时间
     */
    private void recordCurrentTime(String currentTimeStr) {
        if (mContext != null) {
            // Uses the same file and key as getLastUpdateTimeStr. A null value makes putString
            // drop the key, so the next check treats the refresh as due; apply writes
            // asynchronously.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SELF_CONFIG_UPDATE_TIME_FILE_NAME,
                Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(SELF_CONFIG_UPDATE_TIME_KEY, currentTimeStr);
            edit.apply();
        }
    }

    /**
     * 获取上次更新时间
     *
     * @return 上次更新时间存储字符串
     */
    private String getLastUpdateTimeStr() {
        // Stays null when there is no context or no stored key, and the caller treats that as due.
        String lastUpdateTimeStr = null;
        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SELF_CONFIG_UPDATE_TIME_FILE_NAME,
                Context.MODE_PRIVATE);
            lastUpdateTimeStr = sharedPreferences.getString(SELF_CONFIG_UPDATE_TIME_KEY, null);
        }
        return lastUpdateTimeStr;
    }

    private void updateSelfDetectConfig() {
        // Closes the gate so startDetections stays a no-op until the callback's message arrives.
        mIsUpdateConfig = false;
        // Needs the fragment to be attached, since getActivity() is dereferenced directly.
        SelfServiceConfigUpdate configUpdate = SelfServiceConfigUpdate
            .getInstance(getActivity().getApplicationContext()).baseUrl(CountryUtils.getUrl());
        configUpdate.updateConfig(new SelfConfigUpdateCallback());
    }

    /**
     * Whatever thread calls it, the rest of the work is handed to mHandler, so startDetections
     * runs on the handler's thread.
     */
    class SelfConfigUpdateCallback implements ConfigUpdateCallback {
        @Override
        public void call(ConfigUpdateResult result) {
            if (!result.isSuccess()) {
                // Clears the stored stamp so the next item load tries the refresh again rather
                // than waiting 168 hours.
                recordCurrentTime(null);
                Log.i(TAG, "update self detect white list config failed," +
                    "will try next time.");
            } else {
                Log.i(TAG, "update self detect white list config success.");
            }
            // 不论成功失败，仍进行检测流程
            Message message = mHandler.obtainMessage(MSG_UPDATE_CONFIG_FINISH);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDetectionFinish(List<SelfDetectResult> selfDetectResults) {
        Log.i(TAG, "onDetectionFinish");
        // Results are handed to MyHandler; finishDetect runs there and decides between the SIM
        // pre-check and the final result screen.
        Message message = mHandler.obtainMessage(MSG_DETECT_FINISH, selfDetectResults);
        mHandler.sendMessage(message);
    }

    @Override
    public void onUploadDetectionResult() {
        // The end time is stamped before the data bundle is uploaded or cached.
        setEndTime(DateUtil.getCurrentDateString());
        // upload to server
        // 上传检测
        if (Utils.isNetworkConnected(mContext)) {
            // Uploads at once when a network is connected; otherwise getDataBundle() is written to
            // the local cache through CacheUtils.
            uploadDetectResult("notiscomment", null);
        } else {
            // 保存在本地
            CacheUtils.getInstance().saveResultCacheFile(getDataBundle(), mContext);
        }
    }

    private void startDetections() {
        Log.e(TAG, "startDetections");
        // Reached early if called before the config step posts MSG_UPDATE_CONFIG_FINISH.
        if (!mIsUpdateConfig) {
            return;
        }
        // Names in mRecordList order; this is a separate list, so appending to it below leaves
        // mRecordList unchanged.
        List<String> detectList = mRecordList.stream().map(DetectionRecord -> DetectionRecord.getName())
            .collect(Collectors.toList());
        this.mDetectionCount = detectList.size();
        this.mCurrentDetection = 0;

        Log.i(TAG, "detect class:" + mDetectClass);
        // 先执行preDetections
        if (mDetectClass != null && (COMMUNICATION.equals(mDetectClass) || SIM.equals(mDetectClass)
            || CALL.equals(mDetectClass) || GPRS.equals(mDetectClass) || SIGNAL.equals(mDetectClass))) {
            mCommDetectList = detectList;
            preDetections();
        } else if (SYSTEM.equals(mDetectClass)) {
            if (mPresenter != null) {
                // 追加RootStatus检测项
                detectList.add(ROOT_STATUS);
                mPresenter.startDetections(detectList);
            } else {
                Log.e(TAG, "presenter or detectList is empty");
            }
        } else {
            // 调用presenter里面的方法
            if (mPresenter != null) {
                mPresenter.startDetections(detectList);
            } else {
                Log.e(TAG, "presenter or detectList is empty");
            }
        }
    }

    private void preDetections() {
        // Its finish arrives through onDetectionFinish and finishDetect, which sends it to
        // preDetections(resultList) while mIsPreDetectionFinished is false;
        // MSG_NOTIFY_RESTART_PRE_DETECTION runs it again after a successful repair.
        mPresenter.startDetection(SIM);
    }

    private void preDetections(ArrayList<SelfDetectResult> resultList) {
        // With no SIM results, or when the class itself is SIM, the check is skipped and the
        // stored item list starts at once, along with both animations and the checking text.
        if (resultList == null || resultList.isEmpty() || SIM.equals(mDetectClass)) {
            Log.i(TAG, "preDetections: resultList is null ! start detect communication !");
            mIsPreDetectionFinished = true;
            mPresenter.startDetections(mCommDetectList);
            setTopAnimStatus(true);
            setDetectItemAnim(true);
            mTopChecking.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "preDetections: resultList size : " + resultList.size());
            // CheckSimUtils is given mHandler; checkItem returns whether the SIM results let the
            // run continue.
            mUtils = CheckSimUtils.getInstance(getContext(), mHandler);
            mIsPreDetectionFinished = mUtils.checkItem(resultList, getTransactionId());
            if (mIsPreDetectionFinished) {
                Log.i(TAG, "preDetections: preDetections isOK ! start detect communication !");
                mPresenter.startDetections(mCommDetectList);
                setDetectItemAnim(true);
            } else {
                setTopAnimStatus(false);
                mTopChecking.setVisibility(View.INVISIBLE);
                Log.i(TAG, "preDetections: preDetections mIsPreDetectoionFinished : false ");
            }
        }
    }

    private int updateDetectionRecord(String itemName, ResultRecord record) {
        // findRecord takes and releases the lock; it is taken again below to read the index and
        // apply the update.
        DetectionRecord item = findRecord(itemName).orElse(null);
        if (item == null) {
            return ERROR_INDEX;
        }
        synchronized (mRecordLock) {
            // indexOf uses equals; the caller only compares the index with ERROR_INDEX.
            int index = mRecordList.indexOf(item);
            item.updateRecord(record);
            return index;
        }
    }

    private Optional<DetectionRecord> findRecord(String itemName) {
        synchronized (mRecordLock) {
            for (DetectionRecord record : mRecordList) {
                // The first record with a matching name wins, so a later record with the same name
                // is never updated.
                if (record.getName().equals(itemName)) {
                    return Optional.ofNullable(record);
                }
            }
        }
        return Optional.empty();
    }

    private void finishDetect(ArrayList<SelfDetectResult> resultList) {
        // While the pre-check is pending for a communication class, this finish carries the SIM
        // results, not the final ones.
        if (!mIsPreDetectionFinished && (COMMUNICATION.equals(mDetectClass) || SIM.equals(mDetectClass)
            || CALL.equals(mDetectClass) || SIGNAL.equals(mDetectClass) || GPRS.equals((mDetectClass)))) {
            preDetections(resultList);
            return;
        }
        // Results arriving after the fragment is detached are dropped.
        if (getActivity() == null) {
            Log.i(TAG, "activity is null");
            return;
        }
        mIsFinished = true;
        // In the background the results are kept for onResume; in front they are shown at once.
        if (!mIsFront) {
            this.mSelfDetectResults = resultList;
        } else {
            jumpToDetectResultActivity(resultList);
        }
    }

    private void jumpToDetectResultActivity(ArrayList<SelfDetectResult> resultList) {
        try {
            Intent intent = new Intent(getActivity(), DetectResultActivity.class);
            // Restricts the intent to this app's own package.
            intent.setPackage(getContext().getPackageName());
            Bundle bundle = new Bundle();
            bundle.putSerializable(RESULT_LIST, resultList);
            bundle.putString(TRANSACTION_ID, getTransactionId());
            bundle.putInt("from", mFrom);
            bundle.putBoolean(IS_START_FORM_SUPPORT_SERVICE, mIsStartFromSupportService);
            bundle.putString(DETECT_CLASS, mDetectClass);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "activity not found");
        }
    }

    private Map<String, Integer> createMap() {
        // Capacity 10 matches the ten entries added below.
        final Map<String, Integer> map = new HashMap<>(INIT_CAPACITY);

        map.put(SYSTEM, R.drawable.icon_performance_system_check);
        map.put(COMMUNICATION, R.drawable.icon_network_ckeck);
        map.put(CALL, R.drawable.icon_network_ckeck);
        map.put(SIM, R.drawable.icon_sim_check);
        map.put(SIGNAL, R.drawable.icon_signal_check);
        map.put(GPRS, R.drawable.icon_data_check);
        map.put("power", R.drawable.icon_battery_check);
        map.put(APP_MSG, R.drawable.icon_app_msg_check);
        map.put(CONTACT_DETECT, R.drawable.icon_contact_check);
        map.put(SMS_DETECT, R.drawable.icon_sms_check);

        return map;
    }

    private void setIndicateImage(String detectClass) {
        if (detectClass == null || mIndicateImage == null) {
            return;
        }
        // A class with no mapping keeps whatever image the layout sets.
        Integer src = mMap.get(detectClass);
        if (src != null) {
            mIndicateImage.setImageResource(src);
        }
    }

    private void setTopAnimStatus(boolean start) {
        if (start) {
            startAnim();
        } else {
            pauseAnim();
        }
    }

    private void startAnim() {
        if (mProgressIndicator != null) {
            mProgressIndicator.setWaitingAnimationEnabled(true);
        }
    }

    private void pauseAnim() {
        if (mProgressIndicator != null) {
            mProgressIndicator.setWaitingAnimationEnabled(false);
        }
    }

    private void setDetectItemAnim(boolean status) {
        if (mListAdapter != null) {
            // Toggles the per-item spinners and redraws the list so the change shows at once.
            mListAdapter.setIsProgressBarStatus(status);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 不需要更新白名单配置
     */
    private void selfConfigNotNeedToUpdate() {
        // Posted rather than calling startDetections directly, so both config paths reach it the
        // same way through MyHandler.
        Message message = mHandler.obtainMessage(MSG_UPDATE_CONFIG_FINISH);
        mHandler.sendMessage(message);
    }

    private void detailResult(Message message) {
        // Two repair outcomes: when the associated item is not "associatedItem", success is the
        // string "true" and the pre-check restarts; otherwise success is "succ" and the host
        // activity finishes. Any other result only shows the failure toast.
        RemoteRepairData result = (RemoteRepairData) message.obj;
        if (!"associatedItem".equals(result.getAssociatedItem())) {
            if (String.valueOf(true).equals(result.getRepairResultStr())) {
                if (mUtils != null) {
                    // Closes the CheckSimUtils dialog before the follow-up message is handled.
                    mUtils.dismissDialog();
                }
                mHandler.sendEmptyMessage(MSG_NOTIFY_RESTART_PRE_DETECTION);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.self_pre_sim_check_settings_fail),
                    Toast.LENGTH_LONG).show();
            }
        } else {
            if ("succ".equals(result.getRepairResultStr())) {
                if (mUtils != null) {
                    mUtils.dismissDialog();
                }
                mHandler.sendEmptyMessage(MSG_NOTIFY_FINISH_ACTIVITY);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.self_pre_sim_check_settings_fail),
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases CheckSimUtils, created only when the SIM pre-check ran with results.
        if (mUtils != null) {
            mUtils.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On foldable devices the SIM dialog is refreshed for the new screen configuration.
        if (HwFoldScreenManagerEx.isFoldable()) {
            if (mUtils != null) {
                mUtils.updateDialog();
            }
        }
        super.onConfigurationChanged(newConfig);
        // mListAdapter is created in onCreate, so it exists here.
        mListAdapter.notifyDataSetChanged();
        setColumnModify();
    }

    private void setColumnModify() {
        Activity activity = getActivity();
        ColumnUtil.getDisplayMetrics(activity);
        // The checking layout is passed true and the list layout false, giving the two column
        // layouts different settings.
        ColumnUtil.setHwColumnLinearLayout(activity, mDetectionCheckingLayout, true);
        ColumnUtil.setHwColumnLinearLayout(activity, mDetectionListLayout, false);
        updateTopFrameViewHeight();
        ViewUtils.updateTextScale(mContext, mTopChecking);
    }

    private void updateTopFrameViewHeight() {
        // Reapplies the top frame size through Utils on each column update, after the initial
        // height set by setTopFrameViewSize.
        Utils.setFrameWidthAndHeight(mTopImage);
    }

    /**
     * Every presenter callback, config result and repair result goes through this handler, so
     * record counting and screen changes happen in message order.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DETECT_FINISH:
                    // An obj that is not an ArrayList becomes an empty list, which finishDetect
                    // treats as no SIM results, or as an empty final result.
                    ArrayList<SelfDetectResult> resultList = new ArrayList<>(LIST_SIZE);
                    if (msg.obj instanceof ArrayList) {
                        resultList = (ArrayList<SelfDetectResult>) msg.obj;
                    }
                    finishDetect(resultList);
                    break;
                case MSG_NOTIFY_DATA_CHANGED:
                    mListAdapter.notifyDataSetChanged();
                    break;
                case MSG_NOTIFY_RESTART_PRE_DETECTION:
                    setTopAnimStatus(true);
                    preDetections();
                    break;
                case MSG_NOTIFY_FINISH_ACTIVITY:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case MSG_UPDATE_CONFIG_FINISH:
                    // Opens the gate before calling startDetections, which otherwise returns at
                    // once.
                    mIsUpdateConfig = true;
                    startDetections();
                    break;
                // Messages with code 17 carry a RemoteRepairData in obj and go to detailResult.
                case 17:
                    detailResult(msg);
                    break;
                default:
                    Log.i(TAG, "msg default");
                    break;
            }
        }
    }
}
