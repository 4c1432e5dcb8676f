package com.huawei.diagnosis.common;

/**
 * detection params
 */
public class DetectionParams {
    /**
     * self detection type
     */
    public static final int SELF_DETECTION_TYPE = 0;

    /**
     * remote detection type
     */
    public static final int REMOTE_DETECTION_TYPE = 1;

    /**
     * side detection type
     */
    public static final int SIDE_DETECTION_TYPE = 2;

    /**
     * smart notify type
     */
    public static final int SMART_NOTIFY_TYPE = 3;

    /**
     * remote repair type
     */
    public static final int REMOTE_REPAIR_TYPE = 4;

    /**
     * self detection and repair type
     */
    public static final int SELF_DETECTION_REPAIR_TYPE = 5;

    /**
     * Holds only the int type codes 0 to 5, each distinct; not meant to be instantiated.
     */
    private DetectionParams() {
    }
}
