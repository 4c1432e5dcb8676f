package com.huawei.diagnosis.utils;

/**
 * 检测工具类
 */
public class DetectionUtils {

    /**
     * single self detect
     */
    public static final String DETECT_CLASS = "detectClass";

    /**
     * multi self detect
     */
    public static final String START_DETECT = "startDetect";

    /**
     * Lazily created singleton. getInstance creates it once, under the class lock.
     */
    private static DetectionUtils mDetectionUtils;

    /**
     * The two flags are independent: one tracks single self detect (detectClass) and one tracks
     * multi self detect (startDetect). Both start false.
     */
    private boolean mHasDetectClass;

    private boolean mHasStartDetect;

    private DetectionUtils() {
    }

    /**
     * get instance
     *
     * @return DetectionUtils instance
     */
    public static DetectionUtils getInstance() {
        // Locking on the class means only one instance is created even when first calls race.
        // Every later call returns that same instance.
        synchronized (DetectionUtils.class) {
            if (mDetectionUtils == null) {
                mDetectionUtils = new DetectionUtils();
            }
        }
        return mDetectionUtils;
    }

    /**
     * set single self detect status
     *
     * @param status single self detect status
     */
    public void setSingleSelfDetectStatus(boolean status) {
        mHasDetectClass = status;
    }

    /**
     * get single self detect status
     *
     * @return single self detect status
     */
    public boolean getSingleSelfDetectStatus() {
        return mHasDetectClass;
    }

    /**
     * set multi self detect status
     *
     * @param status multi self detect status
     */
    public void setMultipleSelfDetectStatus(boolean status) {
        mHasStartDetect = status;
    }

    /**
     * get multi self detect status
     *
     * @return multi self detect status
     */
    public boolean getMultipleSelfDetectStatus() {
        return mHasStartDetect;
    }
}
