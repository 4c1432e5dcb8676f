package com.huawei.diagnosis.pluginsdk;

/**
 * Constants of the diagnosis plugin sdk.
 *
 */
public class Constants {
    /**
     * level pass
     */
    public static final int LVL_PASS = 0;

    /**
     * level error
     */
    public static final int LVL_ERR = 1;

    /**
     * level nff
     */
    public static final int LVL_NFF = 2;

    /**
     * level info
     */
    public static final int LVL_INFO = 3;

    /**
     * level time out
     */
    public static final int LVL_TIME_OUT = 4;

    /**
     * the key of detection task id
     */
    public static final String DETECTION_TASK_ID = "taskId";

    /**
     * Key name for the callback entry, the companion of DETECTION_TASK_ID.
     */
    public static final String DETECTION_CALLBACK = "callback";

    /**
     * the return code when task succeed
     */
    public static final int RETURN_CODE_TASK_SUCCESS = 1;

    /**
     * the return code when task fail
     */
    public static final int RETURN_CODE_TASK_FAIL = -1;

    /**
     * the return code when task time out
     */
    public static final int RETURN_CODE_TASK_TIME_OUT = 2;

    /**
     * empty string
     */
    public static final String EMPTY_STRING = "";

    /**
     * success
     */
    public static final String REMOTE_REPAIR_RESULT_SUCCESS = "succ";

    /**
     * fail
     */
    public static final String REMOTE_REPAIR_RESULT_FAIL = "fail";

    /**
     * partial
     */
    public static final String REMOTE_REPAIR_RESULT_PARTIAL = "partial";

    /**
     * unsupport
     */
    public static final String REMOTE_REPAIR_RESULT_UNSUPPORTED = "unsupport";

    /**
     * manual
     */
    public static final String REMOTE_REPAIR_RESULT_MANUAL = "manual";

    /**
     * succ code
     */
    public static final String REMOTE_REPAIR_RESULT_SUCCESS_CODE = "0";

    /**
     * fail code
     */
    public static final String REMOTE_REPAIR_RESULT_FAIL_CODE = "1";

    /**
     * partial code
     */
    public static final String REMOTE_REPAIR_RESULT_PARTIAL_CODE = "2";

    /**
     * unsupport code
     */
    public static final String REMOTE_REPAIR_RESULT_UNSUPPORTED_CODE = "-1";

    /**
     * manual code
     */
    public static final String REMOTE_REPAIR_RESULT_MANUAL_CODE = "5";

    /**
     * Constants holder, not instantiable. Repair result names pair with the codes above: succ "0",
     * fail "1", partial "2", unsupport "-1", manual "5".
     */
    private Constants() {
    }
}
