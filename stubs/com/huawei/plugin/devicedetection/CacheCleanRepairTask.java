package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.pluginsdk.RepairConstants;
import com.huawei.diagnosis.pluginsdk.RepairItem;
import com.huawei.diagnosis.pluginsdk.RepairResult;
import com.huawei.diagnosis.pluginsdk.RepairTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's detection plug-in: frees space by deleting the app's cache files. The
 * repair info is the number of cache bytes that a repair would free.
 */
public class CacheCleanRepairTask extends RepairTask {
    private static final String TAG = "CacheCleanRepairTask";

    private static final String KEY_REPAIR_RESULT = "repairResult";

    private static final String KEY_CACHE_SIZE = "cacheSize";

    private static final String SUCCESS = "0";

    private static final String FAIL = "-1";

    public CacheCleanRepairTask(Context context, Context pluginContext, TaskCallback taskCallback,
        TaskRunningInfo taskInfo) {
        super(context, pluginContext, taskCallback, taskInfo);
    }

    @Override
    public String getRepairInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put(KEY_CACHE_SIZE, sizeOf(mBaseContext.getCacheDir()));
        } catch (JSONException e) {
            Log.e(TAG, "repair info json error");
        }
        return info.toString();
    }

    @Override
    public RepairResult performRepair() {
        boolean isCleaned = deleteChildren(mBaseContext.getCacheDir());
        RepairItem item = new RepairItem();
        item.setRepairId(SystemDetectionTask.REPAIR_ID_CLEAN_CACHE);
        item.setRepairResult(isCleaned ? RepairConstants.REPAIR_RESULT_SUCCESS : RepairConstants.REPAIR_RESULT_FAILED);
        List<RepairItem> items = new ArrayList<>(1);
        items.add(item);
        RepairResult result = new RepairResult();
        result.setRepairItems(items);
        result.setRepairTimes(1);
        result.setFailTimes(isCleaned ? 0 : 1);
        JSONObject status = new JSONObject();
        try {
            status.put(KEY_REPAIR_RESULT, isCleaned ? SUCCESS : FAIL);
        } catch (JSONException e) {
            Log.e(TAG, "repair status json error");
        }
        result.setStatus(status.toString());
        return result;
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return dir != null;
        }
        for (File child : children) {
            FileUtils.deleteDirOrFile(child);
        }
        String[] left = dir.list();
        return left != null && left.length == 0;
    }
}
