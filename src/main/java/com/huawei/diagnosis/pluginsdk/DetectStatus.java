package com.huawei.diagnosis.pluginsdk;

/**
 * This class defines the detection status of each feature.
 */
public class DetectStatus {
    /**
     * STAT_UNDETECT -1.
     */
    public static final int STAT_UNDETECT = -1;

    /**
     * STAT_IDLE 0.
     */
    public static final int STAT_IDLE = 0;

    /**
     * STAT_DETECTING 1.
     */
    public static final int STAT_DETECTING = 1;

    /**
     * STAT_SUCCEED 2.
     */
    public static final int STAT_SUCCEED = 2;

    /**
     * STAT_FAILED 3.
     */
    public static final int STAT_FAILED = 3;

    /**
     * STAT_UNCOMPLETED 4.
     */
    public static final int STAT_UNCOMPLETED = 4;

    /**
     * STAT_UNSUPPORT 5.
     */
    public static final int STAT_UNSUPPORT = 5;

    /**
     * STAT_NO_PLUGIN 6.
     */
    public static final int STAT_NO_PLUGIN = 6;

    /**
     * STAT_UNAUTHORIZED 7.
     */
    public static final int STAT_UNAUTHORIZED = 7;

    /**
     * STAT_USER_SKIP 13.
     */
    public static final int STAT_USER_SKIP = 13;

    /**
     * constructor.
     */
    private DetectStatus() {
    }

    /**
     * STAT_DETECT_TIME_OUT 14.
     * the detect timed out
     */
    public static final int STAT_DETECT_TIME_OUT = 14;

    /**
     * STAT_LOSS_DETECT_CONFIG 15.
     * the DetectConfig file is missing
     */
    public static final int STAT_LOSS_DETECT_CONFIG = 15;
}
