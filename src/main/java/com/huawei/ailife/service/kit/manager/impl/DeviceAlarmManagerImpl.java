/*
 * Queries the armed state of security devices from the remote service and relays changes in that
 * state to caller listeners. Each public method first checks its caller argument and that the
 * connected service is version 6 or later. It then hands AidlExecutor a lambda that calls the
 * service with a fresh Bundle and a binder stub. Replies and events arrive as JSON text and are
 * parsed into DeviceAlarmEntity objects before they reach caller code. The subscribe and
 * unsubscribe calls share mListenerMap, so unsubscribing can pass the service the same stub that
 * was registered.
 */
package com.huawei.ailife.service.kit.manager.impl;

import aidl.DeviceAlarmEventListener;
import aidl.commcallback.CommCallback;

import client.AiLifeClient;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceAlarmListener;
import com.huawei.ailife.service.kit.model.DeviceAlarmEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备警报状态信息管理实现类
 *
 */
public class DeviceAlarmManagerImpl {
    /**
     * Maps each caller listener instance to the binder stub registered for it. Subscribing the
     * same listener again replaces its entry, so only the latest stub can later be unsubscribed.
     */
    private Map<DeviceAlarmListener, DeviceAlarmEventListener> mListenerMap = new ConcurrentHashMap<>();

    /**
     * 查询所有设备布防状态
     *
     * @param homeId         家庭Id
     * @param securityDevIds 安防型设备Id列表
     * @param callback       获取结果回调
     */
    public void getAllDeviceAlarmState(String homeId, List<String> securityDevIds, DataCallback<List<DeviceAlarmEntity>> callback) {
        // With no callback there is nowhere to report an error, so the call ends silently.
        if (callback == null) {
            return;
        }
        // The version is checked before the ID list, so an old service given an empty list reports
        // -5 rather than -4.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(6)) {
            callback.onFailure(-5, "version is not support");
            return;
        }
        if (securityDevIds == null || securityDevIds.isEmpty()) {
            callback.onFailure(-4, "invalid param");
            return;
        }
        Bundle bundle = new Bundle();
        // The ID list travels as a JSON string. AlarmStateCallback turns the reply into
        // entities.
        AidlExecutor.execute(service -> service.getAllDeviceAlarmState(homeId, JsonUtil2.serialize(securityDevIds), bundle,
                new AlarmStateCallback(this, callback)));
    }

    /**
     * 订阅某个安防型设备的警报状态变化
     *
     * @param homeId         家庭Id
     * @param securityDevIds 安防型设备Id列表
     * @param listener       设备警报状态变化监听器
     */
    public void subscribeAlarmEvent(String homeId, List<String> securityDevIds, final DeviceAlarmListener listener) {
        if (listener == null) {
            return;
        }
        // Unlike the query, a subscription has no callback, so an old service makes it return
        // without any signal.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(6)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Wraps the caller listener in a binder stub. Each event string is parsed into one entity,
        // and an event that parses to null is dropped instead of being delivered.
        DeviceAlarmEventListener alarmEventInnerListener =
                new DeviceAlarmEventListener.DeviceAlarmEventListenerStub() {
                    @Override
                    public void onEvent(String eventInfo) throws RemoteException {
                        DeviceAlarmEntity deviceAlarmEntity = JsonUtil2.parseObject(eventInfo, DeviceAlarmEntity.class);
                        if (deviceAlarmEntity == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onDeviceAlarmStateChanged(deviceAlarmEntity);
                        }
                    }
        };
        AidlExecutor.execute(service -> service.subscribeAlarmEvent(homeId, JsonUtil2.serialize(securityDevIds), bundle, alarmEventInnerListener));
        // Recorded so that unSubscribeAlarmEvent can find the stub by the same listener instance.
        mListenerMap.put(listener, alarmEventInnerListener);
    }

    /**
     * 取消订阅设备警报状态变化事件
     *
     * @param listener 安防设备布离防事件监听器
     */
    public void unSubscribeAlarmEvent(DeviceAlarmListener listener) {
        if (listener == null) {
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(6)) {
            return;
        }
        // A listener that was never subscribed, or was already removed, has no entry, so the
        // service is not contacted.
        DeviceAlarmEventListener alarmEventListener = mListenerMap.get(listener);
        if (alarmEventListener == null) {
            return;
        }
        AidlExecutor.execute(service -> service.unSubscribeAlarmEvent(new Bundle(), alarmEventListener));
        mListenerMap.remove(listener);
    }

    /**
     * Turns the service's reply into the caller's DataCallback result. A nonzero errorCode is
     * passed through with its message unchanged.
     */
    static class AlarmStateCallback extends CommCallback.Stub {
            public final DeviceAlarmManagerImpl outer;
            public final DataCallback callback;

            public AlarmStateCallback(DeviceAlarmManagerImpl outer, DataCallback callback) {
                this.outer = outer;
                this.callback = callback;
            }

            @Override
            public void onResult(String traceId, int errorCode, String errorMsg, String alarmState) throws RemoteException {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                List<DeviceAlarmEntity> deviceAlarmEntities = JsonUtil2.parseArray(alarmState, DeviceAlarmEntity.class)
                ;
                // When parsing yields null, the caller still gets success with an empty list
                // rather than null.
                if (deviceAlarmEntities == null) {
                    callback.onSuccess(Collections.emptyList());
                } else {
                    callback.onSuccess(deviceAlarmEntities);
                }
            }
        }
}
