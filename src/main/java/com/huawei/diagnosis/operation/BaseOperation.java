/*
 * Abstract serializable command: each subclass stores its inputs at construction, filling these
 * shared fields as needed, and does its work in perform().
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.io.Serializable;

public abstract class BaseOperation implements Serializable {
    private static final long serialVersionUID = -7347476051186780244L;
    protected OperateDeviceInfo mOperateDeviceInfo;
    protected CommonDeviceManager mCommonDeviceManager;

    public abstract void perform();
}
