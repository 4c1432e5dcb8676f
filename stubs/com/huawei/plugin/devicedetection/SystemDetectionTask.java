package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.Constants;
import com.huawei.diagnosis.pluginsdk.DetectStatus;
import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.DetectionTask;
import com.huawei.diagnosis.pluginsdk.RepairItem;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's detection plug-in: checks the free space of the volume that holds the
 * app's data, and the CPU load measured from /proc/stat over one sample interval. Low space is a
 * fault whose repair is CacheCleanRepairTask. A cancel ends the sampling and is reported. The task
 * "system" makes both checks; the item "storage" only the space, "performance" only the CPU load.
 */
public class SystemDetectionTask extends DetectionTask {
    private static final String TAG = "SystemDetectionTask";

    /**
     * Repair id of the cache clean-up.
     */
    static final String REPAIR_ID_CLEAN_CACHE = "clean_cache";

    private static final String PROC_STAT = "/proc/stat";

    private static final long SAMPLE_INTERVAL_MS = 1000L;

    private static final int MIN_FREE_PERCENT = 10;

    private static final int MAX_CPU_LOAD_PERCENT = 95;

    private static final int PERCENT = 100;

    /**
     * Index of the idle and iowait columns after the "cpu" label.
     */
    private static final int IDLE_INDEX = 4;

    private static final int IOWAIT_INDEX = 5;

    private static final String ITEM_STORAGE = "storage";

    private static final String ITEM_PERFORMANCE = "performance";

    public SystemDetectionTask(Context baseContext, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(baseContext, pluginContext, callback, taskRunningInfo);
    }

    @Override
    public DetectionResult performDetection() {
        if (mDetectionCallback != null) {
            mDetectionCallback.onDetectStart(mTaskId, mTaskId);
        }
        DetectionResult result = new DetectionResult();
        result.setTestTimes(1);
        File dataDir = mBaseContext.getFilesDir();
        long total = dataDir.getTotalSpace();
        if (total <= 0) {
            Log.w(TAG, "no volume size");
            result.setStatus(String.valueOf(DetectStatus.STAT_FAILED));
            return result;
        }
        List<ResultItem> faults = new ArrayList<>();
        long freePercent = dataDir.getUsableSpace() * PERCENT / total;
        if (freePercent < MIN_FREE_PERCENT && !ITEM_PERFORMANCE.equals(mTaskId)) {
            ResultItem item = newFault("storage_space_low", "advice_storage_clean", freePercent);
            RepairItem repairItem = new RepairItem();
            repairItem.setRepairId(REPAIR_ID_CLEAN_CACHE);
            List<RepairItem> repairItems = new ArrayList<>(1);
            repairItems.add(repairItem);
            item.setRepairItems(repairItems);
            faults.add(item);
        }
        // No CPU times, no sample: the storage item does not measure the load.
        long[] before = ITEM_STORAGE.equals(mTaskId) ? new long[0] : readCpuTimes();
        try {
            Thread.sleep(before.length > 0 ? SAMPLE_INTERVAL_MS : 0L);
        } catch (InterruptedException e) {
            Log.i(TAG, "sampling interrupted");
            result.setStatus(String.valueOf(DetectStatus.STAT_UNCOMPLETED));
            return result;
        }
        long[] after = readCpuTimes();
        long totalTime = before.length > 0 && after.length > 0 ? after[0] - before[0] : 0L;
        if (totalTime > 0) {
            long load = (totalTime - (after[1] - before[1])) * PERCENT / totalTime;
            if (load > MAX_CPU_LOAD_PERCENT) {
                faults.add(newFault("cpu_load_high", "advice_close_background_apps", load));
            }
        }
        result.setResultItems(faults);
        result.setFailTimes(faults.size());
        result.setStatus(String.valueOf(DetectStatus.STAT_SUCCEED));
        return result;
    }

    @Override
    public void onTaskCancel() {
        super.onTaskCancel();
        if (mDetectionCallback != null) {
            mDetectionCallback.onTaskCancel(mTaskId);
        }
    }

    /**
     * @return total and idle jiffies of all CPUs, or an empty array when /proc/stat can't be read
     */
    private static long[] readCpuTimes() {
        try {
            String[] fields = Files.readAllLines(new File(PROC_STAT).toPath(), StandardCharsets.UTF_8)
                .get(0).trim().split("\\s+");
            long total = 0L;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            return new long[] {total, Long.parseLong(fields[IDLE_INDEX]) + Long.parseLong(fields[IOWAIT_INDEX])};
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cpu times unavailable");
            return new long[0];
        }
    }

    private static ResultItem newFault(String faultId, String adviceId, long value) {
        ResultItem item = new ResultItem();
        item.setFaultDescriptionId(faultId);
        item.setRepairSuggestionId(adviceId);
        List<String> params = new ArrayList<>(1);
        params.add(String.valueOf(value));
        item.setFaultDescriptionExtraParam(params);
        item.setLevel(Constants.LVL_ERR);
        return item;
    }
}
