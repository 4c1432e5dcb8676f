package com.huawei.hwdiagnosis.distributedcomm.beans;

import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;

/**
 * IDevice
 *
 */
public interface IDevice {

    /**
     * registerSession
     *
     * @param identityInfo 身份信息
     * @return int
     */
    int registerSession(IdentityInfo identityInfo);

    /**
     * registerSession
     *
     * @param localDevice  设备信息
     * @param identityInfo 身份信息
     * @return int
     */
    int registerSession(DeviceInfo localDevice, IdentityInfo identityInfo);

    /**
     * unregisterSession
     *
     * @param localDevice  设备信息
     * @param identityInfo 身份信息
     * @return int
     */
    int unregisterSession(DeviceInfo localDevice, IdentityInfo identityInfo);

    /**
     * registerReceiver
     *
     * @param remoteDevice    设备信息
     * @param identityInfo    身份信息
     * @param receiverCallback 回调
     * @return int
     */
    int registerReceiver(DeviceInfo remoteDevice, IdentityInfo identityInfo,
                         ReceiverInnerCallback receiverCallback);

    /**
     * registerReceiver
     *
     * @param identityInfo    身份信息
     * @param receiverCallback 回调
     * @return int
     */
    int registerReceiver(IdentityInfo identityInfo, ReceiverInnerCallback receiverCallback);

    /**
     * unregisterReceiver
     *
     * @param identityInfo 身份信息
     * @return int
     */
    int unregisterReceiver(IdentityInfo identityInfo);

    /**
     * unregisterReceiver
     *
     * @param remoteDevice 设备信息
     * @param identityInfo 身份信息
     * @return int
     */
    int unregisterReceiver(DeviceInfo remoteDevice, IdentityInfo identityInfo);

    /**
     * sendMessageToHost
     *
     * @param identityInfo 身份信息
     * @param msgEntity    消息实体
     * @param sendCallback 回调
     * @return int
     */
    int sendMessageToHost(IdentityInfo identityInfo, MessageEntity msgEntity, SendCallback sendCallback);

    /**
     * sendMessageToSecondary
     *
     * @param local        设备信息
     * @param identityInfo 身份信息
     * @param msgEntity    消息实体
     * @param sendCallback 回调
     * @return int
     */
    int sendMessageToSecondary(DeviceInfo local, IdentityInfo identityInfo, MessageEntity msgEntity,
                               SendCallback sendCallback);

    /**
     * ping
     *
     * @param local       设备信息
     * @param identityInfo 身份信息
     * @param pingCallback 回调
     * @return int
     */
    int ping(DeviceInfo local, IdentityInfo identityInfo, PingCallback pingCallback);

    /**
     * getLocalDeviceInfo
     *
     * @param deviceFoundCallback 回调
     * @return int
     */
    int getLocalDeviceInfo(DeviceFoundCallback deviceFoundCallback);

    /**
     * getConnectedDevices
     *
     * @param deviceFoundCallback 回调
     * @return int
     */
    int getConnectedDevices(DeviceFoundCallback deviceFoundCallback);

    /**
     * 释放资源
     */
    void releaseResource();
}
