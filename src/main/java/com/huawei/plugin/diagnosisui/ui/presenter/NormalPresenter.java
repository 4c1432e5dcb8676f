/*
 * Builds the list of detection items for a chosen category, runs those detections through the
 * inherited diagnosis engine, and turns the engine's result XML into sorted repair suggestions for
 * the attached DetectionUi. attachDetectUi must come before loadDetectItem or any result handling,
 * because every UI update goes through mUi. When the network is connected, a detection run first
 * starts an "update"/"pluginquery" task, and mTaskCallback begins the real detections only after
 * that task reports success. Results arrive through the inherited handler hooks and end in
 * handleComplete, which logs, converts, filters, adjusts per EMUI version, sorts and delivers
 * them.
 */
package com.huawei.plugin.diagnosisui.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.Constants;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.RepairIdMap;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.CommonUtil;
import com.huawei.plugin.diagnosisui.ui.DetectionUi;
import com.huawei.plugin.diagnosisui.utils.FaultTools;
import com.huawei.plugin.diagnosisui.whitelist.SelfDetectFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for category-based self detection; it shares mTaskIds between the public start methods
 * and the update-task callback, and mDetectionList between loadDetectItem and the UI.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class NormalPresenter extends AbstractPresenter {
    private static final int LIST_SIZE = 10;

    private static final String EMPTY_STRING = "";

    /**
     * Lower bound, inclusive, of the version range treated as EMUI O in handleCompatibility.
     */
    private static final double EMUI_O = 8.0;

    /**
     * Exclusive upper bound of the EMUI O range; 9.0 and above gets no O-specific handling.
     */
    private static final double EMUI_P = 9.0;

    private static final String NETWORK_SIGNAL = "networkSignal";

    private static final String CALL = "call";

    private static final String GPRS = "gprs";

    private static final String PHONE = "phone";

    private static final String POWER = "power";

    private static final String SYSTEM = "system";

    private static final String COMMUNICATION = "communication";

    private static final String HARDWARE = "hardware";

    private static final String SIM = "sim";

    private static final String AUTO_REPAIR = "AutoRepair";

    private static final String SAVE_MODE_MANUAL = "ManualRepair";

    private static final int MAP_SIZE = 10;

    private static final double UNKNOWN_ID = -1.0;

    private static final String TAG = "NormalPresenter";

    /**
     * Fault description id that gets a call-settings handle action on EMUI 8.0 and below.
     */
    private static final String POWER_KEY_HANGUP = "804003006";

    /**
     * Fault description id that is rewritten into a manual power-saving suggestion on EMUI O.
     */
    private static final String SAVE_MODE = "847001006";

    private static final String SAVE_MODE_CLICK = "1";

    /**
     * JSON naming the activity and package that handleCompatibility stores as the handle action
     * for POWER_KEY_HANGUP.
     */
    private static final String POWER_KEY_HANGUP_ACTION =
            "{\"activity\":\"com.android.phone.MSimCallFeaturesSetting\",\"package\":\"com.android.phone\"}";

    /**
     * JSON naming the activity and package stored as the handle action for SAVE_MODE on EMUI O.
     */
    private static final String SAVE_MODE_ACTION =
            "{\"activity\":\"com.huawei.systemmanager"
                + ".power.ui.HwPowerManagerActivity\",\"package\":\"com.huawei.systemmanager\"}";

    /**
     * Delay in milliseconds before the hosting Activity is finished after a failed update task.
     */
    private static final int DELAY_TO_FINISH_TIME = 500;

    /**
     * Boolean system property; when it reads true, handleComplete drops auto-repair suggestions.
     * It is read with a default of false.
     */
    public static final String PROP_SUPER_POWER_SAVE = "sys.super_power_save";

    private DetectionUi mUi;

    /**
     * Records for the category last loaded; each init method clears and refills it, and
     * loadDetectItem passes it to the UI.
     */
    private List<DetectionRecord> mDetectionList = new ArrayList<>(10);

    /**
     * Sort rank for each handle type, lower first. Every result reaching the comparator in
     * formatResult must carry one of these five keys, because a missing key unboxes null.
     */
    private Map<String, Integer> mTypeMap = new HashMap<>(10);

    private Context mContext;

    /**
     * Task ids of the current run; set by startDetection(s) and read later by the no-argument
     * startDetections when the update task completes.
     */
    private List<String> mTaskIds = new ArrayList<>();

    /**
     * Receives the outcome of the "update"/"pluginquery" task started when the network is
     * connected; only onComplete acts.
     */
    private TaskCallback mTaskCallback = new TaskCallback.Stub() {
        @Override
        public void onProcess(String taskId, String progress) throws RemoteException {}

        @Override
        public void onComplete(String status, String result) throws RemoteException {
            // Either "Succ" or "0" counts as success; any other status ends the flow without
            // running detections.
            if (!"Succ".equals(status) && !"0".equals(status)) {
                if (mContext instanceof Activity) {
                    // The finish is posted with a delay rather than called directly; if the
                    // context is not an Activity nothing is finished.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> ((Activity) mContext).finish(),
                            DELAY_TO_FINISH_TIME);
                }
                return;
            }
            // Runs the detections for mTaskIds, which the start method stored before launching the
            // update task.
            startDetections();
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {}
    };

    /**
     * Fills mTypeMap so suggestions sort as MajorTip, CustomerRepair, AutoRepair, ManualRepair,
     * MinorTip.
     */
    public NormalPresenter(Context context) {
        super(context);
        this.mContext = context;
        mTypeMap.put("MajorTip", 1);
        mTypeMap.put("CustomerRepair", 2);
        mTypeMap.put(AUTO_REPAIR, 3);
        mTypeMap.put(SAVE_MODE_MANUAL, 4);
        mTypeMap.put("MinorTip", 5);
    }

    @Override
    public void loadConfig() {}

    @Override
    public void onLoadConfigurationComplete(List<DetectionRecord> recordList) {}

    @Override
    public void onDetectUiDestroyed(DetectionUi ui) {}

    /**
     * Must run before loadDetectItem and before any result arrives, since those paths call mUi
     * without a null check.
     */
    @Override
    public void attachDetectUi(DetectionUi ui) {
        this.mUi = ui;
    }

    /**
     * Prepares shared state and then fills mDetectionList for the named category. Unknown names
     * are only logged.
     */
    @Override
    public void loadDetectItem(String detectItem) {
        // These initialisations run before any list is built because later steps depend on them:
        // handleComplete writes into the log directory, and handleCompatibility looks up fault and
        // advice text through FaultTools.
        ParametersUtils.initLogFileDir(mContext);
        Utils.saveSystemStates(mContext);
        RepairIdMap.initRepairMap(mContext);
        FaultTools.loadRes(mContext);
        switch (detectItem) {
            case SYSTEM:
                initSystemData();
                break;
            case COMMUNICATION:
                initCommunicationData();
                break;
            case SIM:
                initSimData();
                break;
            case "app_message":
                initAppMsgData();
                break;
            case NETWORK_SIGNAL:
                initNetworkSignalData();
                break;
            case CALL:
                initCallData();
                break;
            case GPRS:
                initGprsData();
                break;
            case POWER:
                initPowerData();
                break;
            case HARDWARE:
                initHardwareData();
                break;
            case "ContactDetection":
                initContactData();
                break;
            case "SMSDetection":
                initSmsData();
                break;
            default:
                Log.i(TAG, "no this detection");
                break;
        }

        // The UI hears nothing when the list is empty. For hardware and unmatched names the list
        // is not cleared, so it still holds whatever an earlier call loaded.
        if (mDetectionList.size() > 0) {
            this.mUi.onItemsLoadComplete(mDetectionList);
        }
    }

    @Override
    public void uploadDetectResult() {
        this.mUi.onUploadDetectionResult();
    }

    /**
     * Runs one item. When the network is connected, the update task goes first and its callback
     * calls the no-argument startDetections with the regular repair callback. Otherwise the engine
     * starts at once with the pre-detection callback, skipping initTaskResultList.
     */
    @Override
    public void startDetection(String detectItem) {
        // Arrays.asList gives a fixed-size one-element list that is kept as mTaskIds.
        mTaskIds = Arrays.asList(detectItem);
        if (Utils.isNetworkConnected(mContext)) {
            mDiagnosisEngine.startTask("update", "pluginquery",
                    mTaskCallback, mDiagnosisDeviceInfo,
                    CommonUtil.generateExtraInfo(mDiagnosisDeviceInfo.toString(), mTaskIds,
                            "pluginquery", 2, "detect"));
        } else {
            // Results of this path come back through handlePreDetectionOnComplete.
            mDiagnosisEngine.startDetection(mTaskIds, 0,
                    mPreDetectRepairCallback, mDiagnosisDeviceInfo);
        }
    }

    /**
     * Runs several items, with the same network choice as startDetection; offline, detection
     * starts immediately.
     */
    @Override
    public void startDetections(List<String> detectItems) {
        // An empty list leaves mTaskIds untouched and starts nothing.
        if (detectItems.isEmpty()) {
            return;
        }
        mTaskIds = detectItems;
        if (Utils.isNetworkConnected(mContext)) {
            mDiagnosisEngine.startTask("update", "pluginquery",
                    mTaskCallback, mDiagnosisDeviceInfo,
                    CommonUtil.generateExtraInfo(mDiagnosisDeviceInfo.toString(), mTaskIds,
                            "pluginquery", 2, "detect"));
        } else {
            startDetections();
        }
    }

    /**
     * Prepares the per-task result list before starting the engine, so progress reports for
     * mTaskIds have somewhere to go.
     */
    private void startDetections() {
        initTaskResultList(mTaskIds);
        mDiagnosisEngine.startDetection(mTaskIds, 0,
                mDetectRepairCallback, mDiagnosisDeviceInfo);
    }

    @Override
    public void uiOnDetectFinish() {}

    @Override
    public void uiUpdateDetectionResult(String detectItem, ResultRecord detectResult) {
        this.mUi.updateDetectionResult(detectItem, detectResult);
    }

    /**
     * Hands the final, filtered and sorted suggestions to the UI.
     */
    private void finishDetect(List<SelfDetectResult> data) {
        Log.i(TAG, "finish detect");
        this.mUi.onDetectionFinish(data);
    }

    private void initSystemData() {
        mDetectionList.clear();

        DetectionRecord systemRecord = new DetectionRecord("performance",
                mContext.getString(R.string.self_initial_performance), 1);
        DetectionRecord logRecord = new DetectionRecord("LogDiagnostic",
                mContext.getString(R.string.self_initial_LogDiagnostic), 1);

        mDetectionList.add(systemRecord);
        mDetectionList.add(logRecord);
    }

    private void initCommunicationData() {
        mDetectionList.clear();

        // sim state
        DetectionRecord sim = new DetectionRecord(SIM,
                mContext.getString(R.string.self_initial_sim), 1);

        DetectionRecord networkSignal = new DetectionRecord(NETWORK_SIGNAL,
                mContext.getString(R.string.self_initial_signal), 1);

        DetectionRecord call = new DetectionRecord(CALL,
                mContext.getString(R.string.self_initial_call), 1);

        DetectionRecord gprs = new DetectionRecord(GPRS,
                mContext.getString(R.string.self_initial_gprs), 1);

        mDetectionList.add(sim);
        mDetectionList.add(networkSignal);
        mDetectionList.add(call);
        mDetectionList.add(gprs);
    }

    /**
     * Builds nothing and leaves mDetectionList as it was.
     */
    private void initHardwareData() {
    }

    private void initPowerData() {
        mDetectionList.clear();

        DetectionRecord powerConsumption = new DetectionRecord("consumption",
                mContext.getString(R.string.self_initial_consumption), 1);

        DetectionRecord temperature = new DetectionRecord("temperature",
                mContext.getString(R.string.self_initial_temperature), 1);

        DetectionRecord batterySafe = new DetectionRecord("battery",
                mContext.getString(R.string.self_initial_battery), 1);

        DetectionRecord charging = new DetectionRecord("charging",
                mContext.getString(R.string.self_initial_charging), 1);

        mDetectionList.add(powerConsumption);
        mDetectionList.add(temperature);
        mDetectionList.add(batterySafe);
        mDetectionList.add(charging);
    }

    private void initSimData() {
        mDetectionList.clear();

        DetectionRecord simState = new DetectionRecord("simState",
                mContext.getString(R.string.sim_state_detect), 1);

        DetectionRecord simAbrasion = new DetectionRecord("simAbrasion",
                mContext.getString(R.string.sim_abrasion_detect), 1);

        DetectionRecord simAging = new DetectionRecord("simAging",
                mContext.getString(R.string.sim_ageing_detect), 1);

        DetectionRecord simFile = new DetectionRecord("simFile",
                mContext.getString(R.string.sim_file_detect), 1);

        mDetectionList.add(simState);
        mDetectionList.add(simAbrasion);
        mDetectionList.add(simAging);
        mDetectionList.add(simFile);
    }

    private void initAppMsgData() {
        mDetectionList.clear();

        // Single record whose label is the empty string; contact and SMS detection follow the same
        // pattern.
        DetectionRecord appMsg = new DetectionRecord("app_message",
                "", 1);
        mDetectionList.add(appMsg);
    }

    private void initNetworkSignalData() {
        mDetectionList.clear();

        DetectionRecord rfState = new DetectionRecord("rfHardware",
                mContext.getString(R.string.rf_detect), 1);

        DetectionRecord signal = new DetectionRecord("phoneSignal",
                mContext.getString(R.string.signal_detect), 1);

        DetectionRecord apnSettings = new DetectionRecord("apnConfig",
                mContext.getString(R.string.apn_detect), 1);

        DetectionRecord networkSettings = new DetectionRecord("netSet",
                mContext.getString(R.string.network_settings_detect), 1);

        mDetectionList.add(rfState);
        mDetectionList.add(signal);
        mDetectionList.add(apnSettings);
        mDetectionList.add(networkSettings);
    }

    private void initCallData() {
        mDetectionList.clear();

        DetectionRecord rfState = new DetectionRecord("rfHardware",
                mContext.getString(R.string.rf_detect), 1);

        DetectionRecord signal = new DetectionRecord("phoneSignal",
                mContext.getString(R.string.signal_detect), 1);

        DetectionRecord callSettings = new DetectionRecord("callSet",
                mContext.getString(R.string.call_settings_detect), 1);

        DetectionRecord realtimeCall = new DetectionRecord("realtimeCall",
                mContext.getString(R.string.realtime_call_detect), 1);

        DetectionRecord historyCall = new DetectionRecord("historyCall",
                mContext.getString(R.string.history_call_detect), 1);

        mDetectionList.add(rfState);
        mDetectionList.add(signal);
        mDetectionList.add(callSettings);
        mDetectionList.add(realtimeCall);
        mDetectionList.add(historyCall);
    }

    private void initGprsData() {
        mDetectionList.clear();

        DetectionRecord rfState = new DetectionRecord("rfHardware",
                mContext.getString(R.string.rf_detect), 1);

        DetectionRecord signal = new DetectionRecord("phoneSignal",
                mContext.getString(R.string.signal_detect), 1);

        DetectionRecord apnSettings = new DetectionRecord("apnConfig",
                mContext.getString(R.string.apn_detect), 1);

        DetectionRecord networkConnect = new DetectionRecord("networkConnect",
                mContext.getString(R.string.network_connect_detect), 1);

        DetectionRecord networkSettings = new DetectionRecord("netSet",
                mContext.getString(R.string.network_settings_detect), 1);

        DetectionRecord appNetwork = new DetectionRecord("appNetwork",
                mContext.getString(R.string.app_networking_detect), 1);

        DetectionRecord backGroundNetwork = new DetectionRecord("backgroundNetwork",
                mContext.getString(R.string.background_networking_detect), 1);

        // Add order sets display order: netSet is created third but shown last of the seven.
        mDetectionList.add(rfState);
        mDetectionList.add(signal);
        mDetectionList.add(apnSettings);
        mDetectionList.add(networkConnect);
        mDetectionList.add(appNetwork);
        mDetectionList.add(backGroundNetwork);
        mDetectionList.add(networkSettings);
    }

    private void initContactData() {
        mDetectionList.clear();
        DetectionRecord contactItem = new DetectionRecord("ContactDetection",
                "", 1);
        mDetectionList.add(contactItem);
    }

    private void initSmsData() {
        mDetectionList.clear();
        DetectionRecord smsItem = new DetectionRecord("SMSDetection",
                "", 1);
        mDetectionList.add(smsItem);
    }

    /**
     * Final results of a regular run are handled the same way as pre-detection results.
     */
    @Override
    protected void handleResult(String result) {
        handleComplete(result);
    }

    /**
     * The string passed in is handled exactly like result XML: parsed, written to the log file and
     * turned into suggestions.
     */
    @Override
    protected void handlePreDetectionOnComplete(String taskId) {
        handleComplete(taskId);
    }

    /**
     * Intermediate progress goes to the inherited handleTaskResult together with its repair data.
     */
    @Override
    protected void handleOnProcess(String result, String repair) {
        handleTaskResult(result, repair);
    }

    /**
     * Produces one SelfDetectResult per repair advice, not per detection result. A result with
     * three advices yields three entries, and a result with none yields nothing.
     */
    private List<SelfDetectResult> getSelfDetectResult(List<DetectionResult> resultList) {
        List<SelfDetectResult> selfDetectResults = new ArrayList<>(resultList.size());
        for (DetectionResult result : resultList) {
            // Each advice gets its own single-element repair id list.
            for (DetectionResult.RepairAdvice advice : result.getRepairAdvices()) {
                SelfDetectResult temp = new SelfDetectResult();
                temp.setFaultDescriptionId(advice.getFaultId());
                temp.setSuggestionId(advice.getAdviceId());
                List<String> repairIds = new ArrayList<>(1);
                repairIds.add(advice.getRepairId());
                temp.setRepairId(repairIds);
                // Extra parameters are split on ';', so "a;b" becomes ["a", "b"]; an empty string
                // becomes a one-element list holding "".
                temp.setAdviceExtraData(Arrays.asList(advice.getAdviceExtraParam().split(";")));
                temp.setFaultExtraData(Arrays.asList(advice.getFaultExtraParam().split(";")));
                selfDetectResults.add(temp);
            }
        }
        return selfDetectResults;
    }

    /**
     * Order matters: the raw XML is saved and the UI is told to upload before suggestions are
     * built. Then they are filtered for super power save and delivered once through finishDetect.
     */
    protected void handleComplete(String result) {
        List<DetectionResult> resultList = ResultParser.getDetectionResults(result);
        // Overwrites self_test_result.xml in the log directory that loadDetectItem set up.
        FileUtils.writeToFile(result, ParametersUtils.getLogFileDir()
                + Constants.SEPARATOR + "self_test_result.xml");
        uploadDetectResult();

        List<SelfDetectResult> results = formatResult(getSelfDetectResult(resultList));
        // Outside super power save mode the formatted list is delivered unchanged.
        if (!SystemPropertiesEx.getBoolean(PROP_SUPER_POWER_SAVE, false)) {
            finishDetect(results);
            return;
        }
        // no auto repair under super power save mode
        List<SelfDetectResult> handleTypeList = new ArrayList<>(10);
        // Keeps every suggestion whose handle type is not AutoRepair, compared case-insensitively;
        // an empty input delivers an empty list.
        if (results != null && results.size() > 0) {
            for (SelfDetectResult resultTemp : results) {
                if (!AUTO_REPAIR.equalsIgnoreCase(resultTemp.getHandleType())) {
                    handleTypeList.add(resultTemp);
                }
            }
        }
        finishDetect(handleTypeList);
    }

    /**
     * Runs the whitelist filter and the version adjustments, then sorts by mTypeMap rank. Empty or
     * null input returns an immutable empty list.
     */
    private List<SelfDetectResult> formatResult(List<SelfDetectResult> results) {
        if (results == null || results.size() == 0) {
            Log.e(TAG, "result is empty");
            return Collections.emptyList();
        }
        // compatibility for different EMUI version
        List<SelfDetectResult> handleTypeList =
                handleCompatibility(
                        SelfDetectFilter.getInstance(mContext.getApplicationContext())
                                .deviceType(true)
                                .filter(results));
        // Sorting is stable, so entries of equal rank keep their filtered order.
        Collections.sort(
                handleTypeList,
                (o1, o2) -> {
                    String type1 = o1.getHandleType();
                    String type2 = o2.getHandleType();
                    // Rank difference: MajorTip (1) against AutoRepair (3) gives -2, so MajorTip
                    // sorts first.
                    return mTypeMap.get(type1) - mTypeMap.get(type2);
                });
        return handleTypeList;
    }

    /**
     * Attaches text resources and applies version-specific actions, dropping entries whose fault
     * id has no description.
     */
    private List<SelfDetectResult> handleCompatibility(List<SelfDetectResult> selfDetectList) {
        double version = CommonUtils.getEmuiVersion();
        // Worked ranges: 8.0 and 8.1 count as EMUI O; 9.0 and 7.0 do not.
        boolean isEmuiO = version < EMUI_P && version >= EMUI_O;
        // Worked ranges: 7.0 and 8.0 are included, while 8.1 is not, even though it counts as EMUI
        // O above.
        boolean isEmuiOAndBelow = version <= EMUI_O;
        List<SelfDetectResult> list = new ArrayList<>(MAP_SIZE);
        for (SelfDetectResult result : selfDetectList) {
            String id = result.getFaultDescriptionId();

            String description = FaultTools.getFaultRes(id);
            // A fault with no description resource is left out of the returned list entirely.
            if (NullUtil.isNull(description)) {
                continue;
            }
            result.setFaultDes(description);
            description = FaultTools.getAdviceRes(id);
            if (!NullUtil.isNull(description)) {
                result.setAdviseDes(description);
            }
            // On EMUI O the power-saving fault becomes a ManualRepair suggestion, which sorts
            // fourth in formatResult, with a clickable entry.
            if (SAVE_MODE.equals(id) && isEmuiO) {
                result.setClickMore(SAVE_MODE_CLICK);
                result.setHandleType(SAVE_MODE_MANUAL);
                result.setHandleAction(SAVE_MODE_ACTION);

            } else if (POWER_KEY_HANGUP.equals(id) && isEmuiOAndBelow) {
                // Only the handle action changes here; handle type and other fields stay as
                // received.
                result.setHandleAction(POWER_KEY_HANGUP_ACTION);
            } else {
                Log.i(TAG, "fault: " + id);
            }
            // Entries reach the list in input order, whatever branch applied.
            list.add(result);
        }
        return list;
    }
}
