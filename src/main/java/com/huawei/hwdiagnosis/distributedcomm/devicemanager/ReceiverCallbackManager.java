/*
 * Routes messages and disconnects received from adapters to caller callbacks. Callbacks for
 * messages sent to secondary devices are kept in a two-level map from device id to identity to
 * ReceiverCallbackProxy, and a single fallback receiver set by the host-side registration takes
 * messages that no proxy claims. handleReceiver picks proxies whose stored hash equals the
 * message's transaction id and otherwise falls back; disconnect notifies every proxy of a device.
 */
package com.huawei.hwdiagnosis.distributedcomm.devicemanager;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理消息回调接口
 *
 */
public class ReceiverCallbackManager {
    private static final String TAG = "ReceiverCallbackManager";
    /**
     * Maps device id to (identity to proxy); an inner map stays in place, empty, after its last
     * identity is removed.
     */
    private Map<String, Map<IdentityInfo, ReceiverCallbackProxy>> mDeviceReceiverCallbackMap =
            new ConcurrentHashMap<>();
    /**
     * The single fallback receiver; addReceiverCallback(ReceiverCallback) sets it and
     * removeReceiverCallback() clears it.
     */
    private ReceiverCallback mSubDeviceReceiver;

    ReceiverCallbackManager() {
    }

    /**
     * An empty device id or a null proxy yields ERROR_CODE_INVALID_ARGUMENT. identityInfo is not
     * checked here, and a null one makes ConcurrentHashMap.put throw NullPointerException; an
     * identity already present under the same device has its proxy replaced.
     */
    int addReceiverCallback(String deviceId, IdentityInfo identityInfo, ReceiverCallbackProxy proxy) {
        if (TextUtils.isEmpty(deviceId) || proxy == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        LogUtil.info(TAG, "registerReceiver new receiver");
        if (mDeviceReceiverCallbackMap.containsKey(deviceId)) {
            mDeviceReceiverCallbackMap.get(deviceId).put(identityInfo, proxy);
        } else {
            Map<IdentityInfo, ReceiverCallbackProxy> map = new ConcurrentHashMap<>();
            map.put(identityInfo, proxy);
            mDeviceReceiverCallbackMap.put(deviceId, map);
        }
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    int addReceiverCallback(ReceiverCallback receiverCallback) {
        if (receiverCallback != null) {
            LogUtil.info(TAG, "registerReceiver new receiver");
            mSubDeviceReceiver = receiverCallback;
            return CommonErrorCode.ERROR_CODE_SUCCESS;
        }
        return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
    }

    void handleReceiver(String deviceId, MessageEntity msgEntity) {
        LogUtil.info(TAG, "handleReceiver enter");
        if (TextUtils.isEmpty(deviceId) || msgEntity == null) {
            LogUtil.error(TAG, "handleReceive parameters is invalid");
            return;
        }
        // A message from a device with no registered proxies goes straight to the fallback
        // receiver; if none is set, the message is dropped.
        if (!mDeviceReceiverCallbackMap.containsKey(deviceId)) {
            dispatchMessage(msgEntity);
            return;
        }
        Map<IdentityInfo, ReceiverCallbackProxy> map = mDeviceReceiverCallbackMap.get(deviceId);
        // The transaction id carries the identity hash set by
        // CommonDeviceManager.sendMessageToSecondary; for example, a callback with identity hash
        // 12345 receives only messages whose transaction id is 12345.
        int hashCode = msgEntity.getTransactionId();
        ReceiverCallback callback = null;
        // Every matching proxy is called, not just the first; callback ends up holding the last
        // match and only serves to show whether any proxy matched.
        for (Map.Entry<IdentityInfo, ReceiverCallbackProxy> entry : map.entrySet()) {
            ReceiverCallbackProxy proxy = entry.getValue();
            if (proxy.getHashCode() == hashCode) {
                LogUtil.info(TAG, "handleReceive by master device");
                callback = proxy.getReceiverCallback();
                callback.onMsgReceived(msgEntity);
            }
        }
        if (callback == null) {
            dispatchMessage(msgEntity);
        }
    }

    void disconnect(String deviceId) {
        LogUtil.info(TAG, "disconnect");
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.error(TAG, "parameters is invalid");
            return;
        }
        Map<IdentityInfo, ReceiverCallbackProxy> map = mDeviceReceiverCallbackMap.get(deviceId);
        if (map == null) {
            LogUtil.error(TAG, "map is null");
            return;
        }
        // Notifies every proxy of the device whatever its transaction id, and removes none of
        // them.
        for (Map.Entry<IdentityInfo, ReceiverCallbackProxy> entry : map.entrySet()) {
            ReceiverCallbackProxy proxy = entry.getValue();
            proxy.getReceiverCallback().onDisconnected();
        }
    }

    /*
     *反注册时候清除receiver
     * */
    public void removeReceiverCallback(String deviceId, IdentityInfo identityInfo) {
        // With an empty device id or a null identity nothing is removed, but the size is still
        // logged.
        if (!TextUtils.isEmpty(deviceId) && identityInfo != null) {
            LogUtil.info(TAG, "removeReceiverCallback");
            if (mDeviceReceiverCallbackMap.containsKey(deviceId)) {
                mDeviceReceiverCallbackMap.get(deviceId).remove(identityInfo);
            }
        }
        LogUtil.info(TAG, "removeReceiverCallback deviceReceiverCallbackMap size is:" + mDeviceReceiverCallbackMap.size());
    }

    void removeReceiverCallback() {
        LogUtil.info(TAG, "removeReceiverCallback");
        mSubDeviceReceiver = null;
    }

    /**
     * Counts device ids, including ones whose inner map has become empty.
     */
    int getReceiverMapSize() {
        return mDeviceReceiverCallbackMap.size();
    }

    private void dispatchMessage(MessageEntity msgEntity) {
        if (mSubDeviceReceiver != null) {
            LogUtil.info(TAG, "handleReceive by sub device");
            mSubDeviceReceiver.onMsgReceived(msgEntity);
        }
    }
}
