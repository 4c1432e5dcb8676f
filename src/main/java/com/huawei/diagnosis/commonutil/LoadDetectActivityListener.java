package com.huawei.diagnosis.commonutil;

/**
 * Loading activity callback
 *
 */
public interface LoadDetectActivityListener {
    /**
     * Occurrence error callback
     *
     * @param format A string representing the display of an error message
     * @param detectMode The detection mode
     */
    void error(String format,int detectMode);
}
