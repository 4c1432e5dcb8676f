/*
 * Package-visible base that gives cross-device operations the device and identity strings they
 * work on.
 */
package com.huawei.diagnosis.operation;

/**
 * Cross device base operation.
 *
 */
abstract class CrossDeviceBaseOperation extends BaseOperation {
    private static final long serialVersionUID = -2456164616322358157L;

    String mDeviceInfo;

    String mIdentityInfo;
}
