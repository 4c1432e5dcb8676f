package com.huawei.diagnosis.commonutil;

/**
 * Detection parameter types.
 */

public class DetectionParams {
    /**
     * Local detection.
     */
    public static final int SELF_DETECTION_TYPE = 0;

    /**
     * Remote detection.
     */
    public static final int REMOTE_DETECTION_TYPE = 1;

    /**
     * Onside detection.
     */
    public static final int SIDE_DETECTION_TYPE = 2;

    /**
     * Smart notification.
     */
    public static final int SMART_NOTIFY_TYPE = 3;

    /**
     * One-click online detection.
     */
    public static final int REMOTE_REPAIR_TYPE = 4;

    /**
     * Local detection & repair.
     */
    public static final int SELF_DETECTION_REPAIR_TYPE = 5;

    /**
     * Private constructor.
     */
    private DetectionParams() {
    }
}
