/*
 * Immutable set of a control type, a JSON command string and optional extras, fixed at
 * construction.
 */
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

/**
 * A control command for several devices at once (DeviceManager.multiDevsControl).
 */
public class DeviceControlParam {
    private final int mType;

    /**
     * Carried as text that is already serialised; this class does not parse or validate it.
     */
    private final String mCommand;

    private final Bundle mExtraParams;

    /**
     * 构造方法
     *
     * @param type 控制类型
     * @param command 控制命令，JSON
     * @param extraParams 额外参数
     */
    public DeviceControlParam(int type, String command, Bundle extraParams) {
        mType = type;
        mCommand = command;
        // The Bundle is kept by reference, so later changes by the caller show through
        // getExtraParams.
        mExtraParams = extraParams;
    }

    public int getType() {
        return mType;
    }

    public String getCommand() {
        return mCommand;
    }

    public Bundle getExtraParams() {
        return mExtraParams;
    }
}
