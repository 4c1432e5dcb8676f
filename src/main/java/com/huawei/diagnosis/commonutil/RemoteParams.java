/*
 * Holds the fixed path of the result XML that a remote detection uploads when its caller gives no
 * other file; the class cannot be instantiated.
 */
package com.huawei.diagnosis.commonutil;

import java.io.File;

/**
 * Paths of a remote detection
 */
public class RemoteParams {
    /**
     * Result file uploaded when the caller names none
     */
    public static final String RESULT_FILE_PATH = File.separator + "data" + File.separator + "log" + File.separator
        + "remote_debug" + File.separator + "hwdetectrepair" + File.separator + "remote_result.xml";

    private RemoteParams() {
    }
}
