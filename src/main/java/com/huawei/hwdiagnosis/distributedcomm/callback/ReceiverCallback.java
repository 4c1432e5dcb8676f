package com.huawei.hwdiagnosis.distributedcomm.callback;

import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;

/**
 * 消息回调接口
 *
 */
public interface ReceiverCallback {
    /**
     * onMsgReceived
     * 接收到消息时回调
     *
     * @param entity 消息实体
     */
    void onMsgReceived(MessageEntity entity);

    /**
     * onDisconnected
     * 连接断开时回调
     *
     */
    void onDisconnected();
}
