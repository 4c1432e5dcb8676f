package com.huawei.hwdiagnosis.distributedcomm.devicemanager;

import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;

import java.util.Objects;

/**
 * 对跨设备通信回调接口的简单封装
 *
 */
public class ReceiverCallbackProxy {
    /**
     * Pairs a receiver callback with the transaction id that handleReceiver matches against
     * incoming messages.
     */
    private int mHashCode;
    private ReceiverCallback mReceiverCallback;

    /**
     * 构造方法
     *
     * @param hashCode hashCode
     * @param receiverCallback receiverCallback
     */
    public ReceiverCallbackProxy(int hashCode, ReceiverCallback receiverCallback) {
        mHashCode = hashCode;
        mReceiverCallback = receiverCallback;
    }

    /**
     * get hash code
     *
     * @return int
     */
    public int getHashCode() {
        return mHashCode;
    }

    /**
     * set hash code
     *
     * @param hashCode hashCode
     */
    public void setHashCode(int hashCode) {
        // Changing the id after registration changes which replies reach this proxy.
        mHashCode = hashCode;
    }

    /**
     * get receiver callback
     *
     * @return ReceiverCallback
     */
    public ReceiverCallback getReceiverCallback() {
        return mReceiverCallback;
    }

    /**
     * set receiver callback
     *
     * @param dataReceiverCallback dataReceiverCallback
     */
    public void setReceiverCallback(ReceiverCallback dataReceiverCallback) {
        mReceiverCallback = dataReceiverCallback;
    }

    /**
     * 比较HashCode
     * @param obj obj
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        // Two proxies are equal when their ids match, whatever callbacks they hold.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof ReceiverCallbackProxy) {
            ReceiverCallbackProxy proxy = (ReceiverCallbackProxy) obj;
            return mHashCode == proxy.mHashCode;
        }
        return super.equals(obj);
    }

    /**
     * get custom hashcode
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        // The hash combines both the id and the callback.
        return Objects.hash(mHashCode, mReceiverCallback);
    }
}
