/*
 * Runs detection tasks for a command and turns plugin callbacks into progress messages and one
 * final report. startDetection builds a DetectionCallback keyed by the command's task names, then
 * hands it with a TaskDispatcher to the inherited loadTask. The callback records each task's first
 * result in an ordered map of pending flags and forwards JSON or saved result strings through the
 * command's TaskInnerCallback. When every flag is set, it reports an aggregated status and calls
 * onTaskDone. onTaskDone releases the pid's task set and deletes the temporary database file. The
 * progress handlers run under mDetectionLock.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.android.DirUtils;
import com.huawei.diagnosis.oal.android.PluginUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.DetectionTaskCallback;
import com.huawei.diagnosis.pluginsdk.DeviceResult;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.pluginmanager.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionTaskManager extends TaskManager {
    private static final String TAG = "DetectionTaskManager";

    /**
     * File name of the temporary database that clearFaultTreeDetectData deletes from the app
     * database directory after each task.
     */
    private static final String TEMP_DB_NAME = "JankEventDb.db";

    /**
     * Minimum plugin SDK version code at which getJsonResult adds the extras object when system
     * property support is reported.
     */
    private static final int PLUGIN_SDK_VERSION_12003 = 12003;

    /**
     * Replaced on every startDetection, so isComplete and the cancel paths always see the most
     * recent command's callback.
     */
    private DetectionCallback mDetectionCallback;

    public DetectionTaskManager(Context context) {
        super(context, TAG);
    }

    public void startDetection(BaseCommand command) {
        if (command == null) {
            LogUtil.error(TAG, "detection input parameter is null");
            return;
        }
        // Task names come from the keys of the command's diagnosis records; they seed the pending
        // flags, and their count sizes the dispatcher and task list.
        List<String> taskNames = new ArrayList<>(command.getDiagnosisRecords().keySet());

        // Runs before mDetectionCallback is replaced, so a request reusing a pid in progress does
        // not swap callbacks under it.
        waitIfPidRepeated(command.getPid());

        mDetectionCallback = new DetectionCallback(taskNames.size(), taskNames,
                command.getProcessCallback(), command.getTaskPlugins());
        TaskDispatcher taskDispatcher = new TaskDispatcher(taskNames.size(), command,
                mContext, mDetectionCallback);
        ArrayList<FutureTask<Integer>> tasks = new ArrayList<>(taskNames.size());
        // The empty task list and the dispatcher are filled and run by the base class; this method
        // returns without waiting for results.
        loadTask(command, mDetectionCallback, taskDispatcher, tasks);
    }

    /**
     * Before any detection has started this reports false, not true, so the base class never
     * treats a manager with no callback as finished.
     */
    @Override
    protected boolean isComplete() {
        if (mDetectionCallback != null) {
            return mDetectionCallback.isComplete();
        }
        return false;
    }

    /**
     * Reports a task that cannot run as a completed detection with the given status code,
     * failTimes of -1 and extra JSON such as {"detect_status":5} for code 5. It goes through
     * onDetectComplete, so it fills the pending flag and can finish the report like a real result.
     */
    @Override
    protected void resultIsNA(TaskCallback callback, String taskName, int statusCode) {
        if (callback instanceof DetectionTaskCallback) {
            DetectionResult result = new DetectionResult();
            result.setTaskName(taskName);
            result.setStatus(String.valueOf(statusCode));
            result.setFailTimes(-1);

            result.setExtraString(getExtraString(statusCode));

            DetectionTaskCallback detectionTaskCallback = (DetectionTaskCallback)callback;
            detectionTaskCallback.onDetectComplete(taskName, result);
        } else {
            LogUtil.error(TAG, "callback is not detection task callback");
        }
    }

    /**
     * A JSONException is only logged, leaving the JSON possibly empty rather than throwing.
     */
    private String getExtraString(int status){
        JSONObject json = new JSONObject();
        try {
            json.put("detect_status", status);
        } catch (JSONException e) {
            LogUtil.error(TAG, "put detect status error.");
        }

        return json.toString();
    }

    public void cancelDetection(int pid) {
        cancelTask(pid);
    }

    /**
     * Cancel all detection tasks.
     */
    public void cancelAllDetection() {
        cancelAllTask();
    }

    /**
     * Per-command collector shared by every task of one startDetection call; mTaskRecords maps
     * each task name to false while pending and true once reported.
     */
    private class DetectionCallback implements DetectionTaskCallback {
        // detect status
        private static final String STR_STATUS = "status";
        private static final String STR_RESULT = "result";
        private static final String STR_FAULT_ID = "faultId";
        private static final String STR_FAULT_RES = "faultRes";
        private static final String STR_ADVICE_ID = "adviceId";
        private static final String STR_ADVICE_RES = "adviceRes";
        private static final String STR_MSG = "msg";
        private static final String STR_EXTRA = "extra";
        private static final String MSG_DETECT_FAIL = "detect fail";
        private static final String EMPTY_STR = "";
        private static final String ROOT_DETECTION_TASK_ID = "RootStatus";
        /**
         * Marker that Utils returns when a task has no recorded start time; it is passed through
         * as the cost time unchanged.
         */
        private static final long INVALID_VALUE = -1L;

        private TaskInnerCallback mDetectionRepairCallback;
        private Map<String, Boolean> mTaskRecords;
        /**
         * Item count that getStatus compares with normal results; it starts as the number of task
         * names and is adjusted by the multi-result and device handlers.
         */
        private int mTotalItem;
        private final Object mDetectionLock = new Object();
        private Map<String, String> mPluginMap;
        /**
         * Copy-on-write list, so the XML save and getStatus can iterate it while other handlers
         * append.
         */
        private List<DetectionResult> mTaskResults = new CopyOnWriteArrayList<>(new ArrayList<DetectionResult>(50));
        private ResultHead mResultHead;
        private List<DeviceResult> mDeviceResults;
        private static final String MSG_TIMEOUT = "task time out";

        DetectionCallback(int itemCount, List<String> taskNames, TaskInnerCallback callback, Map<String, String> plugins) {
            mDetectionRepairCallback = callback;
            mTotalItem = itemCount;
            mTaskRecords = new LinkedHashMap<>(itemCount);
            mPluginMap = plugins;
            initRecord(taskNames);
        }

        @Override
        public void onDetectComplete(String taskName, DetectionResult detectionResult) {
            synchronized (mDetectionLock) {
                Log.i(TAG, "complete: " + taskName);
                detectionResult.setTaskName(taskName);
                setDetectionCostTime(detectionResult);
                // Write plugin name and plugin version
                String pluginName = mPluginMap.get(taskName);
                detectionResult.setPluginName(pluginName);
                int version = PluginUtils.getInstalledPluginVersion(pluginName);
                detectionResult.setPluginVersion(version);

                // For the RootStatus task the head gets "true" when NullUtil finds the item list
                // non-null; mResultHead must already be set by onHeadReady.
                if (ROOT_DETECTION_TASK_ID.equals(detectionResult.getTaskName())) {
                    List<ResultItem> faultList = detectionResult.getResultItems();
                    mResultHead.setInfo("RootStatus", String.valueOf(!NullUtil.isNull(faultList)));
                }
                if (updateRecord(taskName, detectionResult)) {
                    mDetectionRepairCallback.onProcess(taskName, getJsonResult(detectionResult));
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onMutiDetectComplete(String taskName, List<DetectionResult> detectionResults) {
            synchronized (mDetectionLock) {
                Log.i(TAG, "mutiDetection complete: " + taskName);
                String pluginName = mPluginMap.get(taskName);

                for (DetectionResult result : detectionResults) {
                    setDetectionCostTime(result);
                    result.setPluginName(pluginName);
                    int version = PluginUtils.getInstalledPluginVersion(pluginName);
                    result.setPluginVersion(version);
                    mTaskResults.add(result);
                }
                mTotalItem += detectionResults.size() - 1;
                mTaskRecords.put(taskName, true);
                mDetectionRepairCallback.onProcess(taskName, getMultiJsonResult(detectionResults));
                reportIfComplete();
            }
        }

        /**
         * Merges the items of all sub-results into one summary whose status starts at "2". Any "3"
         * switches it to "3", and it becomes "-1" only when every sub-result is "-1". For example,
         * statuses {"2","3"} give "3", and {"-1","-1"} give "-1".
         */
        private String getMultiJsonResult(List<DetectionResult> results) {
            DetectionResult detectionResult = new DetectionResult();
            detectionResult.setStatus(String.valueOf(2));
            int failTime = 0;

            for (DetectionResult item : results) {
                List<ResultItem> subFaultList = item.getResultItems();
                List<ResultItem> faultList = detectionResult.getResultItems();
                // If the new result exposes no item list, nothing can be merged, so the caller
                // gets an empty progress string.
                if (faultList == null) {
                    return EMPTY_STR;
                }
                faultList.addAll(subFaultList);
                if (String.valueOf(3).equals(item.getStatus())) {
                    detectionResult.setStatus(String.valueOf(3));
                }
                if (String.valueOf(-1).equals(item.getStatus())) {
                    failTime++;
                }
            }
            if (results.size() > 0 && failTime == results.size()) {
                detectionResult.setStatus(String.valueOf(-1));
            }
            return getJsonResult(detectionResult);
        }

        @Override
        public void onDetectStart(String taskName, String message) {
            synchronized (mDetectionLock) {
                Log.i(TAG, "start: " + taskName);
                mDetectionRepairCallback.onStart(taskName, message);
            }
        }

        /**
         * Builds {"result":[items with faultId, faultRes, adviceId, adviceRes], "status":...}. An
         * item whose JSON put fails is skipped, and the rest are kept.
         */
        private String getJsonResult(DetectionResult detectionResult) {
            JSONArray resultJsonArray = new JSONArray();
            List<ResultItem> faultList = detectionResult.getResultItems();
            for (int i = 0; i < faultList.size(); i++) {
                try {
                    ResultItem item = faultList.get(i);
                    JSONObject itemJson = new JSONObject();
                    itemJson.put(STR_FAULT_ID, item.getFaultDescriptionId());
                    itemJson.put(STR_FAULT_RES, item.getFaultRes());
                    itemJson.put(STR_ADVICE_ID, item.getRepairSuggestionId());
                    itemJson.put(STR_ADVICE_RES, item.getAdviceRes());
                    resultJsonArray.put(itemJson);
                } catch (JSONException exception) {
                    Log.e(TAG, "getJsonResult JSONException, put item");
                }
            }
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put(STR_RESULT, resultJsonArray);
                jsonResult.put(STR_STATUS, detectionResult.getStatus());
                // Extras are written when the device reports no system property support, or when
                // the plugin SDK version code is at least 12003; otherwise the "extra" key is left
                // out.
                if (!DeviceInfo.isSupportSystemPropertyEx() || PluginManager.getPluginSdkVersionCode() >= PLUGIN_SDK_VERSION_12003) {

                    HashMap<String, Object> extraMap = detectionResult.getExtras();
                    JSONObject extraJson = new JSONObject();
                    if (!extraMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                            extraJson.put(entry.getKey(), entry.getValue());
                        }
                    }
                    jsonResult.put(STR_EXTRA, extraJson);
                }
            } catch (JSONException e) {
                Log.e(TAG, "getJsonResult JSONException, put result");
            }
            return jsonResult.toString();
        }

        /**
         * Produces {"status":"3","msg":msg}, or an empty string if the JSON cannot be built.
         */
        private String getJsonResult(int status, String msg) {
            try {
                JSONObject json = new JSONObject();
                json.put(STR_STATUS, String.valueOf(3));
                json.put(STR_MSG, msg);
                return json.toString();
            } catch (JSONException e) {
                Log.e(TAG, "getJsonResult JSONException");
            }
            return EMPTY_STR;
        }

        @Override
        public void onTimeOut(String taskName) {
            synchronized (mDetectionLock) {
                LogUtil.info(TAG, "detection time out: " + taskName);
                DetectionResult detectionResult = new DetectionResult();
                detectionResult.setTaskName(taskName);
                detectionResult.setStatus(String.valueOf(3));
                setDetectionCostTime(detectionResult);

                String pluginName = mPluginMap.get(taskName);
                detectionResult.setPluginName(pluginName);
                int version = PluginUtils.getInstalledPluginVersion(pluginName);
                detectionResult.setPluginVersion(version);

                if (updateRecord(taskName, detectionResult)) {
                    mDetectionRepairCallback.onProcess(taskName,
                            getJsonResult(60, MSG_TIMEOUT));
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onFail(String taskName) {
            synchronized (mDetectionLock) {
                Log.i(TAG, "detection fail: " + taskName);
                DetectionResult detectionResult = new DetectionResult();
                detectionResult.setTaskName(taskName);
                detectionResult.setStatus(String.valueOf(3));
                setDetectionCostTime(detectionResult);

                String pluginName = mPluginMap.get(taskName);
                detectionResult.setPluginName(pluginName);
                int version = PluginUtils.getInstalledPluginVersion(pluginName);
                detectionResult.setPluginVersion(version);

                if (updateRecord(taskName, detectionResult)) {
                    mDetectionRepairCallback.onProcess(taskName,
                            getJsonResult(-1, MSG_DETECT_FAIL));
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onDeviceDetectProcess(String taskName, DeviceResult result) {
            synchronized (mDetectionLock) {
                if (mDeviceResults == null) {
                    mTotalItem = 0;
                    mDeviceResults = new CopyOnWriteArrayList<>(new ArrayList<DeviceResult>(50));
                }
                if (result == null) {
                    Log.w(TAG, "device detection result is null");
                    return;
                }
                mDeviceResults.add(result);

                if (!NullUtil.isNull(result.getDetectionResults())) {
                    mTaskResults.addAll(result.getDetectionResults());
                    mTotalItem += result.getDetectionResults().size();
                }

                Log.d(TAG, "onDeviceDetectProcess: ");
                mDetectionRepairCallback.onProcess(taskName, result.toJsonString());
            }
        }

        @Override
        public void onDeviceDetectComplete(String taskName) {
            Log.d(TAG, "onDeviceDetectComplete: " + taskName);
            String resultStr = ResultSaver.saveFeatureDetectResult(
                    mDeviceResults != null ? mDeviceResults : new ArrayList<DeviceResult>());
            reportResultXml(resultStr);
            mTaskRecords.remove(taskName);
            if (mDeviceResults != null) {
                mDeviceResults.clear();
            }
        }

        @Override
        public void onFeatureDetectProcess(String taskName, DeviceResult deviceResult) {
            Log.i(TAG, "item : " + taskName + " is feature detect process.");
            synchronized (mDetectionLock) {
                if (mDeviceResults == null) {
                    mTotalItem = 0;
                    mDeviceResults = new CopyOnWriteArrayList<>(new ArrayList<DeviceResult>(50));
                }
                if (deviceResult == null) {
                    Log.w(TAG, "device detection result is null");
                    return;
                }

                if (NullUtil.isNull(deviceResult.getResultHead())) {
                    deviceResult.setResultHead(mResultHead);
                }

                if (!NullUtil.isNull(deviceResult.getDetectionResults())) {
                    mTaskResults.addAll(deviceResult.getDetectionResults());
                    mTotalItem += deviceResult.getDetectionResults().size();
                }

                Log.d(TAG, "onFeatureDetectProcess: ");
                // Only the first report for a pending task is forwarded as a single-device result.
                // When that fills the last flag, the full device list is sent with "success" as
                // the name, then the records and list are cleared for the next run.
                if (updateFeatureRecord(taskName, deviceResult)) {
                    List<DeviceResult> deviceResults = new CopyOnWriteArrayList<>(new ArrayList<DeviceResult>(50));
                    deviceResults.add(deviceResult);
                    String result = ResultSaver.saveFeatureDetectResult(deviceResults);
                    mDetectionRepairCallback.onProcess(taskName, result);
                    if (isComplete()) {
                        mDetectionRepairCallback.onComplete("success", ResultSaver.saveFeatureDetectResult(mDeviceResults));
                        onTaskDone(mCurrentPid);
                        mTaskRecords.clear();
                        mDeviceResults.clear();
                    }
                }
            }
        }

        @Override
        public void onFeatureDetectProcess(String taskName, String detectStr) {
            Log.i(TAG, " onFeatureDetectProcess " + taskName);
            synchronized (mDetectionLock) {
                if (updateDetectRecord(taskName)) {
                    mDetectionRepairCallback.onProcess(taskName, detectStr);
                }
            }
        }

        private boolean updateDetectRecord(String taskName) {
            if (mTaskRecords.containsKey(taskName) && !mTaskRecords.get(taskName)) {
                mTaskRecords.put(taskName, true);
                return true;
            }
            return false;
        }

        /**
         * Keeps a cost time set by the plugin. Otherwise it stores elapsed milliseconds since the
         * task's recorded start: a start of 1000 at now 4500 gives "3500", and a missing start
         * stays "-1".
         */
        private void setDetectionCostTime(DetectionResult detectionResult) {
            if (!NullUtil.isNull(detectionResult.getCostTime())) {
                return;
            }
            long detectStartTime = Utils.getDetectStartTime(detectionResult.getTaskName());
            detectStartTime = detectStartTime == INVALID_VALUE ? INVALID_VALUE : System.currentTimeMillis() - detectStartTime;
            detectionResult.setCostTime(String.valueOf(detectStartTime));
        }

        @Override
        public void onFeatureDetectComplete(String taskName, String result) {
            Log.i(TAG, " onFeatureDetectComplete " + taskName);
            mDetectionRepairCallback.onComplete(taskName, result);
            mDispatchedTasks.remove(mCurrentPid);
            onTaskDone(mCurrentPid);
            mTaskRecords.clear();
        }

        @Override
        public void onTaskDone(int pid) {
            Log.i(TAG, pid + ": task done");
            removeTaskSet(pid);
            // Clear the local database file after the task is completed
            clearFaultTreeDetectData();
        }

        @Override
        public void onHeadReady(ResultHead head) {
            mResultHead = head;
        }

        @Override
        public void onTaskCancel(String taskName) {
            mDetectionRepairCallback.onCancel(taskName);
        }

        /**
         * Every name starts pending; duplicates collapse into one key, and insertion order is kept
         * by the LinkedHashMap.
         */
        private void initRecord(List<String> taskNames) {
            for (String taskName : taskNames) {
                mTaskRecords.put(taskName, false);
            }
        }

        private boolean updateFeatureRecord(String taskName, DeviceResult result) {
            if (mTaskRecords.containsKey(taskName) && !mTaskRecords.get(taskName)) {
                mDeviceResults.add(result);
                mTaskRecords.put(taskName, true);
                return true;
            }
            return false;
        }

        private boolean updateRecord(String taskName, DetectionResult detectionResult) {
            // Returns true only on the first report for a name present in the map, so late or
            // repeated callbacks cannot add a second result.
            if (mTaskRecords.containsKey(taskName) && !mTaskRecords.get(taskName)) {
                mTaskResults.add(detectionResult);
                mTaskRecords.put(taskName, true);
                return true;
            }
            return false;
        }

        /**
         * An empty record map counts as complete, including after the feature paths clear it.
         */
        protected boolean isComplete() {
            Iterator<Map.Entry<String, Boolean>> iterator = mTaskRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                if (!entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns "0" when normal results ("2") equal the item total, "-1" when there are none,
         * and "1" otherwise. For example, with a total of 3, two normal results give "1". With a
         * total of 0 and no results, it gives "0".
         */
        private String getStatus() {
            int normalTime = 0;
            for (DetectionResult detectionResult : mTaskResults) {
                if (detectionResult.getStatus().equals(String.valueOf(2))) {
                    normalTime++;
                }
            }
            if (normalTime == mTotalItem) {
                return String.valueOf(0);
            }

            if (normalTime == 0) {
                return String.valueOf(-1);
            }

            return String.valueOf(1);
        }

        /**
         * Writes all collected results and the head as XML only once no task is pending; until
         * then each result is only forwarded as progress.
         */
        private void reportIfComplete() {
            Log.i(TAG, "reportIfComplete:" + isComplete());
            if (isComplete()) {
                String resultXml = ResultSaver.saveDetectResultXml(mTaskResults, mResultHead);
                reportResultXml(resultXml);
            }
        }

        /**
         * The callback's onComplete receives the aggregate status in place of a task name, and a
         * null XML is sent as an empty string. Ending the task afterward keeps that order: report
         * first, then release.
         */
        private void reportResultXml(String resultXml) {
            if (resultXml == null) {
                resultXml = EMPTY_STR;
            }
            mDetectionRepairCallback.onComplete(getStatus(), resultXml);
            onTaskDone(mCurrentPid);
        }

        /**
         * Hashes by the delivery callback, while equality stays identity-based.
         */
        @Override
        public int hashCode() {
            return mDetectionRepairCallback.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }
    }

    /**
     * The return value of delete is not checked, so a file that cannot be removed stays without
     * any log.
     */
    private void clearFaultTreeDetectData() {
        File dbFile = new File(DirUtils.getAppDataBaseDir(mContext) + File.separator + TEMP_DB_NAME);
        if (dbFile.exists()) {
            dbFile.delete();
        }
    }
}
