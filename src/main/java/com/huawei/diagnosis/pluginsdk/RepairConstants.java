package com.huawei.diagnosis.pluginsdk;

/**
 * Constant used to do remote diagnosis.
 */
public class RepairConstants {
    /**
     * Repair key: repair id in datum.
     */
    public static final String KEY_REPAIR_ID = "repairid";

    /**
     * Repair key: repair operation int datum.
     */
    public static final String KEY_REPAIR_OPERATION = "operation";

    /**
     * Repair key: repair param extra datum.
     */
    public static final String KEY_REPAIR_PARAM_EXTRA = "extra";

    /**
     * Repair result: success.
     */
    public static final String REPAIR_RESULT_SUCCESS = "succ";

    /**
     * Repair result: unsupport.
     */
    public static final String REPAIR_RESULT_UNSUPPORT = "unsupport";

    /**
     * Repair result: failed.
     */
    public static final String REPAIR_RESULT_FAILED = "fail";

    /**
     * Holds constants only and is never instantiated. The operation and extra keys have the same
     * values as the keys RepairTask reads from its extra info JSON.
     */
    private RepairConstants() {
    }
}
