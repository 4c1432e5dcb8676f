/*
 * Runs the quick detection flow and relays its events to every attached DetectionUi. Configuration
 * records come from a DetectionLoader, and detections run on the engine and callbacks inherited
 * from AbstractPresenter. Each UI notification iterates mUis while holding mUiLocks. A
 * pre-detection result is handled only once per static fragment flag: it checks for SIM faults,
 * then starts the fragment's filtered detection list. formatResult prepares raw SelfDetectResult
 * items for display by whitelist filtering, resolving fault and advice text with EMUI-version
 * overrides, and sorting by handle-type priority.
 */
package com.huawei.plugin.diagnosisui.ui.presenter;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.RepairIdMap;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.plugin.diagnosisui.records.DetectionLoader;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.ui.DetectionUi;
import com.huawei.plugin.diagnosisui.ui.fragment.QuickDetectionFragment;
import com.huawei.plugin.diagnosisui.utils.FaultTools;
import com.huawei.plugin.diagnosisui.utils.ResourcesUtils;
import com.huawei.plugin.diagnosisui.whitelist.SelfDetectFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick具体实现类
 */
@RequiresApi(api = 24)
public class QuickPresenter extends AbstractPresenter {
    private static final String TAG = "QuickPresenter";
    private static final String POWER_KEY_HANGUP = "804003006";
    private static final String AIRPLANE_MODE_ON = "804001001";
    private static final String SIM1_CARD_NOT_ACTIVE = "804001018";
    private static final String SIM1_CARD_PIN_OR_PUK_LOCKED = "804001020";
    private static final String SIM2_CARD_NOT_ACTIVE = "804001024";
    private static final String SIM2_CARD_PIN_OR_PUK_LOCKED = "804001026";
    private static final String DT_CARD_ABSENT = "804001002";
    private static final String DT_CARD_NOT_READY = "804001005";
    private static final String DT_CARD_NOT_ACTIVE = "804001004";
    private static final String SIM1_CARD_NOT_READY = "804001019";
    private static final String SIM2_CARD_NOT_READY = "804001025";
    /**
     * JSON naming an activity and its package; handleCompatibility sets it as the handle action
     * for POWER_KEY_HANGUP only when the EMUI version is 8.0 or lower.
     */
    private static final String POWER_KEY_HANGUP_ACTION =
            "{\"activity\":\"com.android.phone.MSimCallFeaturesSetting\"," + "\"package\":\"com.android.phone\"}";
    /**
     * Description resource names are built from these two parts, e.g. SIM1_CARD_NOT_ACTIVE
     * resolves to "fault_804001018_new", while DT_CARD_ABSENT resolves to "fault_804001002"
     * without the suffix.
     */
    private static final String FAULT_RES_ID_PREFIX = "fault_";
    private static final String FAULT_RES_ID_NEW = "_new";
    /**
     * On EMUI 8.x, a SAVE_MODE result is rewritten to manual repair with click-more "1" and
     * SAVE_MODE_ACTION, which also moves it to sort priority 4.
     */
    private static final String SAVE_MODE_MANUAL = "ManualRepair";
    private static final String SAVE_MODE = "847001006";
    private static final String SAVE_MODE_CLICK = "1";
    private static final String SAVE_MODE_ACTION =
            "{\"activity\":\"com.huawei.systemmanager.power.ui.HwPowerManagerActivity\","
                    + "\"package\":\"com.huawei.systemmanager\"}";

    private static final String COMMUNICATION_SIM_TEST = "sim";
    private static final String EMPTY_STR = "";
    /**
     * Bounds for the version checks: 8.0 <= v < 9.0 is the 8.x range, and v <= 8.0 applies to the
     * power key case.
     */
    private static final double EMUI_P = 9.0;
    private static final double EMUI_O = 8.0;

    /**
     * Faults in these two ids are kept by handleCompatibility even when no description text
     * resolves.
     */
    public static final String FAULT_WIRED_PERIPHERAL = "820001091";
    public static final String FAULT_WIRED_DIRECT_PERIPHERAL = "820001094";
    private static final int UNKNOWN_ID = -1;
    private static final int LIST_SIZE = 10;
    private static final int MAP_SIZE = 10;
    /**
     * Zero-length array used only as a monitor; every read or change of mUis synchronizes on it.
     */
    private final byte[] mUiLocks = new byte[0];
    private Context mContext;
    private DetectionLoader mDetectionLoader;
    /**
     * Starts empty, and loadConfig uses that emptiness to decide whether to load; it is replaced
     * only by a non-empty loaded list.
     */
    private List<DetectionRecord> mDetectionRecords;
    /**
     * Sort priority per handle type in formatResult: lower values come first, so MajorTip (1)
     * precedes MinorTip (5).
     */
    private Map<String, Integer> mTypeMap = new HashMap<>(MAP_SIZE);
    private List<DetectionUi> mUis = new ArrayList<>(MAP_SIZE);
    /**
     * Parsed and raw forms of the last final result; both stay null until handleResult runs.
     */
    private List<DetectionResult> mAutoResults;
    private String mAutoResult;

    public QuickPresenter(Context context) {
        super(context);
        this.mContext = context;
        mDetectionLoader = new DetectionLoader(this, context, true);
        mDetectionRecords = new ArrayList<>(LIST_SIZE);
        // 初始化故障项显示对应排序
        mTypeMap.put("MajorTip", 1);
        mTypeMap.put("CustomerRepair", 2);
        mTypeMap.put("AutoRepair", 3);
        mTypeMap.put("ManualRepair", 4);
        mTypeMap.put("MinorTip", 5);
    }

    @Override
    protected void handlePreDetectionOnComplete(String results) {
        List<DetectionResult> result = ResultParser.getDetectionResults(results);
        // The static flag makes this block run once across presenter instances. handlerSimFault
        // must come before filterDetectionsList, so that a need-filter flag it sets can shape the
        // list that is started.
        if (!QuickDetectionFragment.isUpdatedPreDetections()) {
            handlerSimFault(result);
            QuickDetectionFragment.setIsUpdatedPreDetections(true);
            startDetections(QuickDetectionFragment.filterDetectionsList());
        }
    }

    @Override
    protected void handleResult(String result) {
        mAutoResults = ResultParser.getDetectionResults(result);
        mAutoResult = result;
        // UIs are handed an empty list and read the stored results through getAutoResults or
        // getAutoResult.
        uiOnDetectFinish();
    }

    /**
     * getAutoResults
     *
     * @return List<DetectionResult>
     */
    public List<DetectionResult> getAutoResults() {
        return mAutoResults;
    }

    /**
     * getAutoResult
     *
     * @return String
     */
    public String getAutoResult() {
        return mAutoResult;
    }

    @Override
    public void onLoadConfigurationComplete(List<DetectionRecord> records) {
        if (records == null) {
            Log.e(TAG, "onLoadConfigurationComplete, records=null");
            return;
        }
        Log.i(TAG, "onConfiguration complete, record size : " + records.size());

        // An empty record list keeps the previous records, but the UIs are still notified with
        // whatever mDetectionRecords holds.
        if (records.size() > 0) {
            this.mDetectionRecords = records;
        }
        uiOnItemsLoadComplete();
    }

    @Override
    public void attachDetectUi(DetectionUi ui) {
        synchronized (mUiLocks) {
            mUis.add(ui);
        }
    }

    @Override
    public void onDetectUiDestroyed(DetectionUi uis) {
        synchronized (mUiLocks) {
            if (mUis.contains(uis)) {
                mUis.remove(uis);
                Log.i(TAG, "detect ui has been destroyed, release reference");
            }
        }
    }

    /**
     * loadConfig
     */
    @Override
    public void loadConfig() {
        // Loading starts only when the list exists and is still empty; otherwise the UIs get the
        // current records at once.
        if (mDetectionRecords != null && mDetectionRecords.isEmpty()) {
            mDetectionLoader.startLoadConfigurations();
        } else {
            uiOnItemsLoadComplete();
        }
    }

    /**
     * startDetection
     *
     * @param item 检测项目
     */
    @Override
    public void startDetection(String item) {
        // A single item runs with the pre-detection callback, unlike startDetections, which uses
        // the detect callback.
        initTaskResultList(Arrays.asList(item));
        mDiagnosisEngine.startDetection(
                Arrays.asList(item), 0, mPreDetectRepairCallback, mDiagnosisDeviceInfo);
    }

    /**
     * startDetections
     *
     * @param items 检测项目列表
     */
    @Override
    public void startDetections(List<String> items) {
        // An empty list returns before the task result list is initialised and before any engine
        // call.
        if (items.isEmpty()) {
            return;
        }
        initTaskResultList(items);
        mDiagnosisEngine.startDetection(items, 0, mDetectRepairCallback, mDiagnosisDeviceInfo);
    }

    @Override
    public void loadDetectItem(String item) {
        // Prepares the log directory, system state snapshot, repair map and the FaultTools
        // resources that handleCompatibility later queries.
        ParametersUtils.initLogFileDir(mContext);
        Utils.saveSystemStates(mContext);
        RepairIdMap.initRepairMap(mContext);
        FaultTools.loadRes(mContext);
    }

    /**
     * uploadDetectResult
     */
    @Override
    public void uploadDetectResult() {
        synchronized (mUiLocks) {
            mUis.forEach(ui -> {
                ui.onUploadDetectionResult();
            });
        }
    }

    /**
     * updateDetectionResult
     *
     * @param itemId 当前ID
     * @param res    当前结果
     */
    @Override
    public void uiUpdateDetectionResult(String itemId, ResultRecord res) {
        synchronized (mUiLocks) {
            mUis.forEach(ui -> {
                ui.updateDetectionResult(itemId, res);
            });
        }
    }

    /**
     * onDetectionFinish
     */
    @Override
    public void uiOnDetectFinish() {
        synchronized (mUiLocks) {
            mUis.forEach(ui -> {
                ui.onDetectionFinish(Collections.emptyList());
            });
        }
    }

    private void uiOnItemsLoadComplete() {
        synchronized (mUiLocks) {
            mUis.forEach(ui -> {
                ui.onItemsLoadComplete(mDetectionRecords);
            });
        }
    }

    /**
     * 将获取到的结果结合白名单之后进行排序
     *
     * @param resultList 原始结果
     * @return 排序结果
     */
    public List<SelfDetectResult> formatResult(List<SelfDetectResult> resultList) {
        // Null or empty input yields a new empty list, never null.
        if (resultList == null || resultList.size() == 0) {
            return new ArrayList<>(LIST_SIZE);
        }
        // Order is filter, then text resolution (which may drop items), then sort.
        // Collections.sort is stable, so items with the same handle type keep their filtered
        // order.
        List<SelfDetectResult> list =
                SelfDetectFilter.getInstance(mContext.getApplicationContext()).deviceType(true).filter(resultList);
        list = handleCompatibility(list);
        Collections.sort(list, (result, nextResult) -> {
            String type = result.getHandleType();
            String nextType = nextResult.getHandleType();
            // Priorities are 1 to 5, so the subtraction stays small; for example MajorTip against
            // ManualRepair gives 1 - 4 = -3, placing MajorTip first.
            return mTypeMap.get(type) - mTypeMap.get(nextType);
        });
        return list;
    }

    /**
     * 处理不同版本下的显示差异
     *
     * @param list 待处理结果
     * @return 处理后结果
     */
    private List<SelfDetectResult> handleCompatibility(List<SelfDetectResult> list) {
        // EMUI8.0
        double curEmuiVer = CommonUtils.getEmuiVersion();
        // Worked values: 8.0 sets both flags; 8.1 sets only isEMUIE0; 7.0 sets only isEMUILE0; 9.0
        // sets neither.
        boolean isEMUIE0 = (curEmuiVer >= EMUI_O) && (curEmuiVer < EMUI_P);
        boolean isEMUILE0 = curEmuiVer <= EMUI_O;
        List<SelfDetectResult> newDetectResults = new ArrayList<>(LIST_SIZE);
        List<String> specialHandlingFaultIdList = getSpecialHandlingFaultIdList();
        for (SelfDetectResult detectResult : list) {
            String faultId = detectResult.getFaultDescriptionId();
            String advice;
            String faultDes;
            // Three text sources: DT_CARD_ABSENT reads "fault_"+id directly, ids in the special
            // list read the "_new" variant, and all others go through FaultTools.
            if (DT_CARD_ABSENT.equals(faultId)) {
                advice = FaultTools.getAdviceRes(faultId);
                String faultDesId = FAULT_RES_ID_PREFIX + faultId;
                faultDes = ResourcesUtils.getString(mContext, faultDesId);
            } else if (specialHandlingFaultIdList.contains(faultId)) {
                advice = FaultTools.getAdviceRes(faultId);
                String faultDesId = FAULT_RES_ID_PREFIX + faultId + FAULT_RES_ID_NEW;
                faultDes = ResourcesUtils.getString(mContext, faultDesId);
            } else {
                faultDes = FaultTools.getFaultRes(faultId);
                advice = FaultTools.getAdviceRes(faultId);
            }

            // An empty description drops the item via continue unless it is a wired peripheral
            // fault, which is kept with an empty description.
            if (faultDes.isEmpty()) {
                if (isCustomizedProcess(detectResult)) {
                    faultDes = EMPTY_STR;
                } else {
                    continue;
                }
            }
            detectResult.setFaultDes(faultDes);
            // Empty advice leaves any existing advice untouched, except for wired peripheral
            // faults, where it is set to the empty string.
            if (!advice.isEmpty()) {
                detectResult.setAdviseDes(advice);
            } else {
                if (isCustomizedProcess(detectResult)) {
                    detectResult.setAdviseDes(EMPTY_STR);
                }
            }
            // Only one branch applies, so a SAVE_MODE result on EMUI 8.0 gets the save-mode
            // rewrite and never the power-key action.
            if (SAVE_MODE.equals(faultId) && isEMUIE0) {
                detectResult.setClickMore(SAVE_MODE_CLICK);
                detectResult.setHandleType(SAVE_MODE_MANUAL);
                detectResult.setHandleAction(SAVE_MODE_ACTION);
            } else if (POWER_KEY_HANGUP.equals(faultId) && isEMUILE0) {
                detectResult.setHandleAction(POWER_KEY_HANGUP_ACTION);
            } else {
                Log.i(TAG, "fault: " + faultId);
            }
            // Kept items are added in input order; the sort happens afterwards in formatResult.
            newDetectResults.add(detectResult);
        }

        return newDetectResults;
    }

    /**
     * A fresh list is built on each call. DT_CARD_ABSENT is absent because the first branch of
     * handleCompatibility handles it.
     */
    private List<String> getSpecialHandlingFaultIdList() {
        List<String> faultIdList = new ArrayList<>(LIST_SIZE);
        faultIdList.add(AIRPLANE_MODE_ON);
        faultIdList.add(DT_CARD_NOT_ACTIVE);
        faultIdList.add(SIM1_CARD_NOT_ACTIVE);
        faultIdList.add(SIM1_CARD_PIN_OR_PUK_LOCKED);
        faultIdList.add(SIM2_CARD_NOT_ACTIVE);
        faultIdList.add(SIM2_CARD_PIN_OR_PUK_LOCKED);
        return faultIdList;
    }

    /**
     * Null-safe: a null result or a null fault id returns false.
     */
    private boolean isCustomizedProcess(SelfDetectResult result) {
        return result != null && result.getFaultDescriptionId() != null
                && (FAULT_WIRED_PERIPHERAL.equals(result.getFaultDescriptionId())
                || FAULT_WIRED_DIRECT_PERIPHERAL.equals(result.getFaultDescriptionId()));
    }

    /**
     * 判断是否有sim卡故障，有的话标记需要过滤检测列表
     *
     * @param results 需要判断的故障结果
     */
    private void handlerSimFault(List<DetectionResult> results) {
        if (NullUtil.isNull(results)) {
            return;
        }
        // Wider than the special-handling list: it also includes DT_CARD_ABSENT and the three
        // not-ready ids.
        List<String> simFaultId = new ArrayList<>(LIST_SIZE);
        // 飞行模式故障
        simFaultId.add(AIRPLANE_MODE_ON);
        // 电话卡未插入故障
        simFaultId.add(DT_CARD_ABSENT);
        // sim卡解锁故障
        simFaultId.add(SIM1_CARD_PIN_OR_PUK_LOCKED);
        simFaultId.add(SIM2_CARD_PIN_OR_PUK_LOCKED);
        // sim卡未准备就绪
        simFaultId.add(DT_CARD_NOT_READY);
        simFaultId.add(SIM1_CARD_NOT_READY);
        simFaultId.add(SIM2_CARD_NOT_READY);
        // sim卡未激活
        simFaultId.add(DT_CARD_NOT_ACTIVE);
        simFaultId.add(SIM1_CARD_NOT_ACTIVE);
        simFaultId.add(SIM2_CARD_NOT_ACTIVE);

        // True if any repair advice of any result carries one of these ids. The fragment flag is
        // only ever set to true here and never cleared.
        boolean isSimError = results.stream().anyMatch(result -> result.getRepairAdvices()
                .stream()
                .anyMatch(advice -> simFaultId.contains(advice.getFaultId())));
        Log.i(TAG, "simError:" + isSimError);
        if (isSimError) {
            QuickDetectionFragment.setIsNeedFilterList(true);
        }
    }

    @Override
    protected void handleOnProcess(String taskResultId, String result) {
        handleTaskResult(taskResultId, result);
    }
}
