package com.huawei.hwdiagnosis.distributedcomm.callback;

import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;

/**
 * 消息接收监听器的内部回调接口，某些设备商实现后进行调用
 *
 */
public interface ReceiverInnerCallback {
    /**
     * onMessageReceived
     * 收到消息时回调
     *
     * @param deviceId   发送消息方deviceId
     * @param msgEntity 消息实体
     */
    void onMessageReceived(String deviceId, MessageEntity msgEntity);

    /**
     * onDisconnected
     * 连接断开时回调
     *
     * @param deviceId 断链的设备Id
     */
    void onDisconnected(String deviceId);
}
