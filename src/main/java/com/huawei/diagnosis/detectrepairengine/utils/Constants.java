/*
 * Holds shared int codes and string keys for task return codes, per-item and overall results,
 * sizes, timeouts and JSON or intent keys.
 */
package com.huawei.diagnosis.detectrepairengine.utils;

/**
 * constant files
 */
public class Constants {
    public static final int RETURN_CODE_TASK_FAIL = -1;

    public static final int RETURN_CODE_TASK_SUCCESS = 1;

    public static final int RETURN_CODE_TASK_TIME_OUT = 2;

    public static final int INVALID_PID = -1;

    public static final String ACTIVITY_TASK_ID = "taskId";

    public static final int FAIL_TIMES_NA = -1;

    /**
     * Per-item results use 0 for success and -1 for failure, whereas the task return codes above
     * use 1 for success.
     */
    public static final int TASK_ITEM_SUCCESS = 0;

    public static final int TASK_ITEM_FAIL = -1;

    public static final int TASK_ITEM_NFF = 1;

    public static final int TASK_ITEM_NA = 2;

    public static final int TASK_ALL_SUCCESS = 0;

    public static final int TASK_ALL_FAIL = -1;

    public static final int TASK_PARTIAL_SUCCESS = 1;

    public static final int DEFAULT_TASK_SIZE = 50;

    public static final int TASK_ITEM_TIME_OUT = 60;

    public static final String DETECT_SUCCESS = "success";

    public static final String DETECT_STATUS = "detect_status";

    /**
     * Key that RepairResultUtils reads and writes.
     */
    public static final String JSON_KEY_REPAIR_RESULT = "repairResult";

    private Constants() {
    }
}
