/*
 * Runs repair commands and repair-info queries as batches of plugin tasks, one per item, and
 * merges the answers for each item into one completion report. startRepair and getRepairInfo check
 * the command, wait on a repeated pid, create the matching result collector, store it in
 * mTaskCallback and hand it to the inherited loadTask with a dispatcher sized to the item count.
 * Each collector keeps an ordered map from item name to a recorded flag. Results, timeouts and
 * failures mark an item once, under a lock. When every item is marked, the collector reports an
 * overall status, removes the task set and clears its map.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.detectrepairengine.utils.RepairResultUtils;
import com.huawei.diagnosis.oal.android.PluginUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.DeviceRepairResult;
import com.huawei.diagnosis.pluginsdk.GetRepairInfoCallback;
import com.huawei.diagnosis.pluginsdk.RepairItem;
import com.huawei.diagnosis.pluginsdk.RepairResult;
import com.huawei.diagnosis.pluginsdk.RepairTaskCallback;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.faulttreeengine.database.RepairDbUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RepairTask Manager
 *
 */
public class RepairTaskManager extends TaskManager {
    private static final String TAG = "RepairTaskManager";

    /**
     * Holds only the collector of the latest request; isComplete looks at this one alone.
     */
    private TaskCallback mTaskCallback;

    public RepairTaskManager(Context context) {
        super(context, TAG);
    }

    /**
     * Builds a result with status code 2, the file path as task name and -1 fail times, and feeds
     * it through onRepairComplete, so a RepairCallback records it like any other answer. Info
     * queries get an empty info string instead.
     */
    @Override
    protected void resultIsNA(TaskCallback taskCallback, String filePath, int curReportType) {
        if (taskCallback instanceof RepairTaskCallback) {
            RepairResult result = new RepairResult();
            result.setStatus(RepairResultUtils.repairStatusToJsonString(String.valueOf(2)));
            result.setTaskName(filePath);
            result.setFailTimes(-1);
            ((RepairTaskCallback) taskCallback).onRepairComplete(filePath, result);
        } else if (taskCallback instanceof GetRepairInfoCallback) {
            ((GetRepairInfoCallback) taskCallback).onComplete(filePath, "");
        } else {
            LogUtil.error(TAG, "callback is not repair task callback");
        }
    }

    /**
     * The casts hold because only RepairCallback and GetRepairShowInfoCallback instances are ever
     * stored in mTaskCallback. Before any request the field is null and the result is false.
     */
    @Override
    protected boolean isComplete() {
        if (mTaskCallback instanceof RepairTaskCallback) {
            return ((RepairCallback) mTaskCallback).isComplete();
        } else if (mTaskCallback instanceof GetRepairShowInfoCallback) {
            return ((GetRepairShowInfoCallback) mTaskCallback).isComplete();
        }
        return false;
    }

    /**
     * get repair info
     *
     * @param baseCommand repair info
     */
    public void getRepairInfo(BaseCommand baseCommand) {
        if (baseCommand == null) {
            LogUtil.error(TAG, "detection input parameter is null");
            return;
        }

        List<String> repairItems = baseCommand.getItems();
        if (repairItems == null) {
            LogUtil.error(TAG, "repair items is null");
            return;
        }
        // The wait runs before mTaskCallback is replaced, so until it returns isComplete still
        // answers for the previous collector.
        waitIfPidRepeated(baseCommand.getPid());
        // The item count is the expected total for the status and the capacity of the dispatcher
        // and future list. An empty item list gives a collector whose isComplete is already true.
        mTaskCallback = new GetRepairShowInfoCallback(repairItems.size(), repairItems,
                baseCommand.getProcessCallback(), baseCommand.getTaskPlugins());
        TaskDispatcher taskDispatcher = new TaskDispatcher(repairItems.size(), baseCommand, mContext, mTaskCallback);
        loadTask(baseCommand, mTaskCallback, taskDispatcher,
                new ArrayList<FutureTask<Integer>>(repairItems.size()));
    }

    /**
     * start repair
     *
     * @param baseCommand repair info
     */
    public void startRepair(BaseCommand baseCommand) {
        if (baseCommand == null) {
            LogUtil.error(TAG, "detection input parameter is null");
            return;
        }

        List<String> repairItems = baseCommand.getItems();
        if (repairItems == null) {
            LogUtil.error(TAG, "repair items is null");
            return;
        }
        waitIfPidRepeated(baseCommand.getPid());
        // A fresh collector per request keeps results of an earlier request out of this report.
        mTaskCallback = new RepairCallback(repairItems.size(), repairItems,
                baseCommand.getProcessCallback(), baseCommand.getTaskPlugins());
        TaskDispatcher taskDispatcher = new TaskDispatcher(repairItems.size(), baseCommand, mContext, mTaskCallback);
        loadTask(baseCommand, mTaskCallback, taskDispatcher,
                new ArrayList<FutureTask<Integer>>(repairItems.size()));
    }

    /**
     * cancel repair task
     *
     * @param pid int
     */
    public void cancelRepair(int pid) {
        cancelTask(pid);
    }

    /**
     * Collects one RepairResult per item and reports them all through
     * ResultSaver.saveRepairResultXml with an overall status. Device-level results are kept apart
     * in mDeviceResults and reported by onDeviceRepairComplete.
     */
    private class RepairCallback implements RepairTaskCallback {
        /**
         * Serialises record updates and the completion report, since tasks run on engine pool
         * threads and can call back concurrently.
         */
        private final Object mRepairLock = new Object();

        private transient ResultHead mResultHead;

        private List<RepairResult> mTaskResults = new CopyOnWriteArrayList<>(new ArrayList<RepairResult>(50));

        private List<DeviceRepairResult> mDeviceResults;

        /**
         * Maps each item name to whether its result is recorded. It keeps the item list's order,
         * and duplicate item names share one entry.
         */
        private Map<String, Boolean> mTaskRecords;

        private int mTotalItem;

        private TaskInnerCallback mDetectionRepairCallback;

        private Map<String, String> mPluginMap;

        RepairCallback(int totalItem, List<String> items, TaskInnerCallback taskInnerCallback, Map<String, String>
                map) {
            mDetectionRepairCallback = taskInnerCallback;
            mTotalItem = totalItem;
            mTaskRecords = new LinkedHashMap<>(totalItem);
            mPluginMap = map;
            initRecord(items);
        }

        /**
         * Fills in the task name, the plugin mapped to that task and its installed version.
         * Succeeded items are saved to the database before updateRecord runs, so that step happens
         * even for a result that is then dropped as unknown or repeated. Only an accepted result
         * is sent as progress and can trigger the final report.
         */
        @Override
        public void onRepairComplete(String taskName, RepairResult repairResult) {
            synchronized (mRepairLock) {
                repairResult.setTaskName(taskName);
                String pluginName = mPluginMap.get(taskName);
                repairResult.setPluginName(pluginName);
                int pluginVersion = PluginUtils.getInstalledPluginVersion(pluginName);
                repairResult.setPluginVersion(pluginVersion);

                updateRepairResultDb(repairResult.getRepairItems());

                if (updateRecord(taskName, repairResult)) {
                    mDetectionRepairCallback.onProcess(taskName, repairResult.getStatus());
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onDeviceRepairProcess(String requestHead, DeviceRepairResult repairResult) {
            synchronized (mRepairLock) {
                if (repairResult == null) {
                    LogUtil.warn(TAG, "device detection result is null");
                    return;
                }

                // Created on the first device result, so it stays null when none arrives;
                // getDeviceRepairStatus then returns -1.
                if (mDeviceResults == null) {
                    mDeviceResults = new CopyOnWriteArrayList<>(new ArrayList<DeviceRepairResult>(50));
                }
                mDeviceResults.add(repairResult);
                LogUtil.debug(TAG, "onDeviceRepairProcess: " + repairResult.toJsonString());

                mDetectionRepairCallback.onProcess(requestHead,
                        repairResult.toJsonString());
            }
        }

        @Override
        public void onDeviceRepairComplete(String requestHead) {
            synchronized (mRepairLock) {
                mDetectionRepairCallback.onComplete(getDeviceRepairStatus(),
                        ResultSaver.saveDeviceRepairResultList("", mDeviceResults));
            }
        }

        /**
         * Counts every nested RepairResult across the device results, overwriting mTotalItem with
         * that count, and compares it with the number whose status is exactly "0". Example:
         * devices with statuses [0, -1] and [0] give 2 of 3, so "1"; all zeros give "0"; no zeros
         * give "-1". Entries without a result list are skipped; if all are skipped, both counts
         * are 0 and "0" wins.
         */
        private String getDeviceRepairStatus() {
            if (NullUtil.isNull(mDeviceResults)) {
                return String.valueOf(-1);
            }

            int successTotalItem = 0;
            mTotalItem = 0;
            for (DeviceRepairResult deviceRepairResult : mDeviceResults) {
                if (deviceRepairResult.getRepairResults() == null) {
                    continue;
                }
                for (RepairResult repairResult : deviceRepairResult.getRepairResults()) {
                    mTotalItem++;
                    if (String.valueOf(0).equals(repairResult.getStatus())) {
                        successTotalItem++;
                    }
                }
            }

            LogUtil.debug(TAG, "getDeviceRepairStatus:" + successTotalItem + " / " + mTotalItem);

            if (successTotalItem == mTotalItem) {
                return String.valueOf(0);
            } else if (successTotalItem == 0) {
                return String.valueOf(-1);
            } else {
                return String.valueOf(1);
            }
        }

        private void updateRepairResultDb(List<RepairItem> repairItems) {
            if (NullUtil.isNull(repairItems)) {
                return;
            }

            for (RepairItem repairItem : repairItems) {
                if (repairItem.getRepairResult() != null && "succ".equals(repairItem.getRepairResult())) {
                    RepairDbUtil.getInstance().saveRepairDataToDb(repairItem.getRepairId());
                }
            }
        }

        /**
         * Records a status 60 result for the timed-out item. Unlike onRepairComplete it sends no
         * progress event, but it can still complete the batch. onFail does the same with status
         * -1.
         */
        @Override
        public void onTimeOut(String requestHead) {
            synchronized (mRepairLock) {
                RepairResult repairResult = new RepairResult();
                repairResult.setTaskName(requestHead);
                repairResult.setStatus(RepairResultUtils.repairStatusToJsonString(String.valueOf(60)));
                if (updateRecord(requestHead, repairResult)) {
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onFail(String requestHead) {
            synchronized (mRepairLock) {
                RepairResult repairResult = new RepairResult();
                repairResult.setTaskName(requestHead);
                repairResult.setStatus(RepairResultUtils.repairStatusToJsonString(String.valueOf(-1)));
                if (updateRecord(requestHead, repairResult)) {
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onTaskCancel(String requestHead) {
            mDetectionRepairCallback.onCancel(requestHead);
        }

        @Override
        public void onHeadReady(ResultHead resultHead) {
            mResultHead = resultHead;
        }

        @Override
        public void onTaskDone(int pid) {
            removeTaskSet(pid);
        }

        private void initRecord(List<String> detectionItems) {
            for (String item : detectionItems) {
                mTaskRecords.put(item, false);
            }
        }

        /**
         * Accepts only a known item that is not yet recorded, so the first answer for each item
         * wins and later timeouts or repeats are ignored. The get cannot unbox null, because
         * initRecord stores false under every key.
         */
        private boolean updateRecord(String fileName, RepairResult result) {
            if (!mTaskRecords.containsKey(fileName) || mTaskRecords.get(fileName)) {
                // unknown task or result already recorded
                return false;
            }
            mTaskResults.add(result);
            mTaskRecords.put(fileName, true);
            return true;
        }

        /**
         * An empty map counts as complete, which is also the state after reportIfComplete clears
         * it.
         */
        protected boolean isComplete() {
            for (Map.Entry<String, Boolean> entry : mTaskRecords.entrySet()) {
                if (!entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Counts results whose parsed status is "0" against the item total. Example: 3 items with
         * 2 successes give 1, none give -1 and all give 0, each wrapped by
         * repairStatusToJsonString. With zero items the first branch wins.
         */
        private String getStatus() {
            int successTotalItem = 0;
            for (RepairResult result : mTaskResults) {
                if (RepairResultUtils.parseRepairStatus(result.getStatus()).equals(String.valueOf(0))) {
                    successTotalItem++;
                }
            }

            if (successTotalItem == mTotalItem) {
                return RepairResultUtils.repairStatusToJsonString(String.valueOf(0));
            } else if (successTotalItem == 0) {
                return RepairResultUtils.repairStatusToJsonString(String.valueOf(-1));
            } else {
                return RepairResultUtils.repairStatusToJsonString(String.valueOf(1));
            }
        }

        /**
         * Runs under mRepairLock, so only one thread sees completion. Clearing the records
         * afterwards makes every later event an unknown item, so each collector reports at most
         * once.
         */
        private void reportIfComplete() {
            if (isComplete()) {
                LogUtil.info(TAG, "complete report");
                mDetectionRepairCallback
                        .onComplete(getStatus(), ResultSaver.saveRepairResultXml(mTaskResults, mResultHead));
                // mCurrentPid is read from the manager when the report fires; this collector does
                // not capture it.
                onTaskDone(mCurrentPid);
                mTaskRecords.clear();
            }
        }
    }

    /**
     * Collects repair display info per item into a JSON object keyed by item name and reports it
     * as one string once every item has answered. Its status codes are plain numbers, not
     * JSON-wrapped ones.
     */
    private class GetRepairShowInfoCallback implements GetRepairInfoCallback {
        private final Object mRepairLock = new Object();

        private List<String> mTaskRepairInfos = new CopyOnWriteArrayList<>(new ArrayList<String>(50));

        private Map<String, Boolean> mTaskRecords;

        private int mTotalItem;

        private TaskInnerCallback mDetectionRepairCallback;

        /**
         * Maps each recorded item to its info, or to an empty string after a timeout or failure.
         */
        private JSONObject mRepairInfoJson;

        GetRepairShowInfoCallback(int totalItem, List<String> items, TaskInnerCallback taskInnerCallback,
                                  Map<String, String> map) {
            mDetectionRepairCallback = taskInnerCallback;
            mTotalItem = totalItem;
            mTaskRecords = new LinkedHashMap<>(totalItem);
            mRepairInfoJson = new JSONObject();
            initRecord(items);
        }

        @Override
        public void onHeadReady(ResultHead resultHead) {

        }

        @Override
        public void onComplete(String requestHead, String info) {
            synchronized (mRepairLock) {
                if (updateRecord(requestHead, info)) {
                    mDetectionRepairCallback.onProcess(requestHead, info);
                    reportIfComplete();
                }
            }
        }

        /**
         * A timeout records an empty string as the item's info and sends no progress event.
         */
        @Override
        public void onTimeOut(String requestHead) {
            synchronized (mRepairLock) {
                if (updateRecord(requestHead, "")) {
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onFail(String requestHead) {
            synchronized (mRepairLock) {
                RepairResult repairResult = new RepairResult();
                repairResult.setTaskName(requestHead);
                repairResult.setStatus(RepairResultUtils.repairStatusToJsonString(String.valueOf(-1)));
                if (updateRecord(requestHead, "")) {
                    reportIfComplete();
                }
            }
        }

        @Override
        public void onTaskCancel(String requestHead) {
            mDetectionRepairCallback.onCancel(requestHead);
        }

        @Override
        public void onTaskDone(int pid) {
            removeTaskSet(pid);
        }

        private void initRecord(List<String> detectionItems) {
            for (String item : detectionItems) {
                mTaskRecords.put(item, false);
            }
        }

        /**
         * Same first-answer-wins rule as in RepairCallback. The info goes both to the list used
         * for the status count and to the JSON object used for the report. If the JSON put fails,
         * the error is logged and the item is still marked as recorded.
         */
        private boolean updateRecord(String fileName, String result) {
            if (!mTaskRecords.containsKey(fileName) || mTaskRecords.get(fileName)) {
                // unknown task or result already recorded
                return false;
            }
            mTaskRepairInfos.add(result);
            try {
                mRepairInfoJson.put(fileName, result);
            } catch (JSONException e) {
                LogUtil.error(TAG, "json exception");
            }
            mTaskRecords.put(fileName, true);
            return true;
        }

        protected boolean isComplete() {
            for (Map.Entry<String, Boolean> entry : mTaskRecords.entrySet()) {
                if (!entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * An item counts as a success when NullUtil does not treat its info as null. Example: 4
         * items with 3 such infos give 1.
         */
        private String getStatus() {
            int successTotalItem = 0;
            for (String result : mTaskRepairInfos) {
                if (!NullUtil.isNull(result)) {
                    successTotalItem++;
                }
            }

            if (successTotalItem == mTotalItem) {
                return String.valueOf(0);
            } else if (successTotalItem == 0) {
                return String.valueOf(-1);
            } else {
                return String.valueOf(1);
            }
        }

        /**
         * As in RepairCallback, clearing the map after the report stops any second report.
         */
        private void reportIfComplete() {
            if (isComplete()) {
                LogUtil.info(TAG, "complete report");
                mDetectionRepairCallback.onComplete(getStatus(), mRepairInfoJson.toString());
                onTaskDone(mCurrentPid);
                mTaskRecords.clear();
            }
        }
    }
}
