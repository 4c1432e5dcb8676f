package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.Constants;
import com.huawei.diagnosis.pluginsdk.DetectStatus;
import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.DetectionTask;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's detection plug-in: checks the battery from the sticky
 * ACTION_BATTERY_CHANGED broadcast (health, temperature, and charge when not plugged in). A battery
 * in bad health is fault 820002020 (poor condition); one kept too hot or run too low wears out
 * faster than usual, fault 820002019. Each fault's advice id is its id with a leading 5. The task
 * "power" makes all three checks; an item's task only its own: "battery" and "battery_health_status"
 * the health, "temperature" the temperature, "charging" and "charging_exception" the charge.
 */
public class PowerDetectionTask extends DetectionTask {
    private static final String TAG = "PowerDetectionTask";

    /**
     * Battery temperature limit in tenths of a degree Celsius.
     */
    private static final int MAX_TEMPERATURE = 450;

    private static final int MIN_LEVEL_PERCENT = 20;

    private static final int PERCENT = 100;

    private static final String FAULT_BATTERY_CONDITION = "820002020";

    private static final String ADVICE_BATTERY_CONDITION = "520002020";

    private static final String FAULT_BATTERY_WEAR = "820002019";

    private static final String ADVICE_BATTERY_WEAR = "520002019";

    private static final String TASK_ALL_CHECKS = "power";

    public PowerDetectionTask(Context baseContext, Context pluginContext, TaskCallback callback,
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
        Intent battery = mBaseContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            Log.w(TAG, "no battery state");
            result.setStatus(String.valueOf(DetectStatus.STAT_FAILED));
            return result;
        }
        List<ResultItem> faults = new ArrayList<>();
        int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        if (isChecked("battery", "battery_health_status") && health != BatteryManager.BATTERY_HEALTH_GOOD
            && health != BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            faults.add(newFault(FAULT_BATTERY_CONDITION, ADVICE_BATTERY_CONDITION, String.valueOf(health)));
        }
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, PERCENT);
        boolean isPlugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        if (isChecked("temperature") && temperature > MAX_TEMPERATURE) {
            faults.add(newFault(FAULT_BATTERY_WEAR, ADVICE_BATTERY_WEAR, String.valueOf(temperature)));
        } else if (isChecked("charging", "charging_exception") && level >= 0 && scale > 0 && !isPlugged
            && level * PERCENT / scale < MIN_LEVEL_PERCENT) {
            faults.add(newFault(FAULT_BATTERY_WEAR, ADVICE_BATTERY_WEAR, String.valueOf(level * PERCENT / scale)));
        }
        result.setResultItems(faults);
        result.setFailTimes(faults.size());
        result.setStatus(String.valueOf(DetectStatus.STAT_SUCCEED));
        return result;
    }

    private boolean isChecked(String... items) {
        return TASK_ALL_CHECKS.equals(mTaskId) || Arrays.asList(items).contains(mTaskId);
    }

    private static ResultItem newFault(String faultId, String adviceId, String value) {
        ResultItem item = new ResultItem();
        item.setFaultDescriptionId(faultId);
        item.setRepairSuggestionId(adviceId);
        List<String> params = new ArrayList<>(1);
        params.add(value);
        item.setFaultDescriptionExtraParam(params);
        item.setLevel(Constants.LVL_ERR);
        return item;
    }
}
