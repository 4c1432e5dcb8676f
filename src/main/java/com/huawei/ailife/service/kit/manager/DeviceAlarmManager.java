/*
 * Exposes device alarm queries and alarm event subscriptions as a process-wide singleton that
 * forwards every call unchanged to one DeviceAlarmManagerImpl created with it. No argument checks
 * happen here; the overloads without homeGroupId pass an empty string in its place.
 */
package com.huawei.ailife.service.kit.manager;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceAlarmListener;
import com.huawei.ailife.service.kit.manager.impl.DeviceAlarmManagerImpl;
import com.huawei.ailife.service.kit.model.DeviceAlarmEntity;

import java.util.List;

/**
 * 系统-设备告警信息 功能接口类
 */
public class DeviceAlarmManager {
    /**
     * Set once in the private constructor, so every caller reaches the same impl instance.
     */
    private DeviceAlarmManagerImpl mDeviceAlarmManagerImpl;

    private DeviceAlarmManager() {
        this.mDeviceAlarmManagerImpl = new DeviceAlarmManagerImpl();
    }

    public static DeviceAlarmManager getInstance() {
        return DeviceAlarmManager.DeviceAlarmManagerHolder.INSTANCE;
    }

    /**
     * 获取设备告警信息
     *
     * @param homeGroupId 家庭组账号的登录令牌
     * @param deviceList 查询的设备列表
     * @param dataCallback 获取锁安防信息的回调接口
     */
    public void getAllDeviceAlarmState(
            String homeGroupId, List<String> deviceList, DataCallback<List<DeviceAlarmEntity>> dataCallback) {
        mDeviceAlarmManagerImpl.getAllDeviceAlarmState(homeGroupId, deviceList, dataCallback);
    }

    /**
     * 获取设备告警信息
     *
     * @param deviceList 查询的设备列表
     * @param dataCallback 获取锁安防信息的回调接口
     */
    public void getAllDeviceAlarmState(List<String> deviceList, DataCallback<List<DeviceAlarmEntity>> dataCallback) {
        // Delegates to the three-argument overload with an empty homeGroupId, so both paths end in
        // the same impl call.
        this.getAllDeviceAlarmState("", deviceList, dataCallback);
    }

    /**
     * 订阅设备告警信息
     *
     * @param homeGroupId 家庭组账号的登录令牌
     * @param deviceList 查询的设备列表
     * @param listener 被回调的监听接口
     */
    public void subscribeAlarmEvent(String homeGroupId, List<String> deviceList, DeviceAlarmListener listener) {
        mDeviceAlarmManagerImpl.subscribeAlarmEvent(homeGroupId, deviceList, listener);
    }

    /**
     * 订阅设备告警信息
     *
     * @param deviceList 查询的设备列表
     * @param listener 被回调的监听接口
     */
    public void subscribeAlarmEvent(List<String> deviceList, DeviceAlarmListener listener) {
        this.subscribeAlarmEvent("", deviceList, listener);
    }

    /**
     * 取消订阅设备告警信息
     *
     * @param listener 被回调的监听接口
     */
    public void unSubscribeAlarmEvent(DeviceAlarmListener listener) {
        // Only the listener is passed on; the homeGroupId and deviceList given at subscription are
        // not repeated.
        mDeviceAlarmManagerImpl.unSubscribeAlarmEvent(listener);
    }

    /**
     * INSTANCE is built when the JVM first initializes this holder, which happens on the first
     * getInstance call; class initialization runs once even with concurrent callers, so no lock is
     * needed.
     */
    public static class DeviceAlarmManagerHolder {
        private static final DeviceAlarmManager INSTANCE = new DeviceAlarmManager();

        private DeviceAlarmManagerHolder() {}
    }
}
