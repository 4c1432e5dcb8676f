/*
 * Groups of int constants shared by the streaming code, each group told apart by its name prefix.
 * Most groups number their entries from 0, so the same value means different things in different
 * groups and only the surrounding call tells which group applies. The option-type group instead
 * uses a 1000 to 1400 range with bounds given as MIN and MAX.
 */
package com.huawei.hwddmp.sessionservice;

/**
 * StreamCommon, used to define the common interface related to streaming function.<br>
 * This class defines the constant.
 *
 */
public class StreamCommon {
    /**
     * Consecutive keys 0 to 4; these plain ints give no compile-time check against passing a value
     * from another group.
     */
    public static final int FRAME_STATUS_SEQ = 0;
    public static final int FRAME_STATUS_LEVEL = 1;
    public static final int FRAME_STATUS_SUB_SEQ = 2;
    public static final int FRAME_STATUS_TRANS_STATUS = 3;
    public static final int FRAME_STATUS_INTERVAL = 4;

    /**
     * Cost-time buckets take 0 to 6 and bit-rate buckets carry on from 7 to 12, so both kinds
     * share one numbering without overlap.
     */
    public static final int FRAME_STATUS_INFO_COST_TIME_L10MS = 0;
    public static final int FRAME_STATUS_INFO_COST_TIME_L30MS = 1;
    public static final int FRAME_STATUS_INFO_COST_TIME_L50MS = 2;
    public static final int FRAME_STATUS_INFO_COST_TIME_L75MS = 3;
    public static final int FRAME_STATUS_INFO_COST_TIME_L100MS = 4;
    public static final int FRAME_STATUS_INFO_COST_TIME_L120MS = 5;
    public static final int FRAME_STATUS_INFO_COST_TIME_GE120MS = 6;
    public static final int FRAME_STATUS_INFO_BIT_RATE_L3M = 7;
    public static final int FRAME_STATUS_INFO_BIT_RATE_L6M = 8;
    public static final int FRAME_STATUS_INFO_BIT_RATE_L10M = 9;
    public static final int FRAME_STATUS_INFO_BIT_RATE_L20M = 10;
    public static final int FRAME_STATUS_INFO_BIT_RATE_L30M = 11;
    public static final int FRAME_STATUS_INFO_BIT_RATE_GE30M = 12;

    /**
     * Five keys 0 to 4, overlapping numerically with the frame status keys above.
     */
    public static final int DFX_MP_RATIO = 0;
    public static final int DFX_MP_SUB_PATH_RATIO = 1;
    public static final int DFX_MP_AVERAGE_FRAME_TIME_SAVED = 2;
    public static final int DFX_MP_STATUS = 3;
    public static final int DFX_MP_ERROR_INFO = 4;

    /**
     * Two-entry groups: 0 and 1 are reused by both the bandwidth and the jitter sets.
     */
    public static final int BANDWIDTH_DETECTION_BW_STAT = 0;
    public static final int BANDWIDTH_DETECTION_BW_RATE = 1;

    public static final int JITTER_DETECTION_JITTER_LEVEL = 0;
    public static final int JITTER_DETECTION_BUFFER_TIME = 1;

    /**
     * MIN and MAX bracket the option type range; RELIABILITY_POLICY at 1001 sits just above MIN,
     * and any new option type would need to fall between 1000 and 1400.
     */
    public static final int STREAM_OPT_TYPE_MIN = 1000;
    public static final int STREAM_OPT_TYPE_RELIABILITY_POLICY = 1001;
    public static final int STREAM_OPT_TYPE_MAX = 1400;

    /**
     * Values 0 to 2 counted from a default of 0, independent of the 1001 option code.
     */
    public static final int RELIABILITY_POLICY_DEFAULT = 0;
    public static final int RELIABILITY_POLICY_SEMI_RELIABLE_BASIC = 1;
    public static final int RELIABILITY_POLICY_SEMI_RELIABLE_MULTILAYER = 2;

    /**
     * Three event types 0 to 2, again sharing values with the groups above.
     */
    public static final int STREAM_TYPE_EVENT_BANDWIDTH_DETECTION = 0;
    public static final int STREAM_TYPE_EVENT_JITTER_DETECTION = 1;
    public static final int STREAM_TYPE_EVENT_FRAME_TRANS_STATUS = 2;

    private static final String TAG = "StreamCommon";
}
