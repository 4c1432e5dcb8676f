/*
 * Gives a random id of 32 hex characters by passing straight through to DeviceInfo, which does the
 * generation.
 */
package com.huawei.diagnosis.commonutil;

import com.huawei.diagnosis.oal.comm.DeviceInfo;

/**
 * Generates ids
 */
public class IdGenerator {
    private IdGenerator() {
    }

    /**
     * Gets a random id of 32 hex characters from a secure random source
     *
     * @return the id
     */
    public static String getSecureRandomUUID() {
        return DeviceInfo.getSecureRandomUuid();
    }
}
