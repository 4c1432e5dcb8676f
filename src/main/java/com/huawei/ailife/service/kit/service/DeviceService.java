/*
 * Wraps remote device operations in a Java API that reports results through DataCallback. Each
 * public method packs its arguments, and sometimes the inherited device list, into a Bundle. It
 * then passes a lambda to AidlExecutor.execute; the lambda calls one method on the supplied
 * openService, along with an inherited getType() or getHomeId() value. The reply comes back
 * through an anonymous CommCallback.Stub. There, an errorCode of 0 becomes onSuccess with the
 * result string, parsed into a list for the query methods. Any other code becomes onFailure. A
 * null callback drops the reply.
 */
package com.huawei.ailife.service.kit.service;

import aidl.commcallback.CommCallback;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.RoomMemberSelector;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceServiceEventListener;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.ServiceDataEntity;

import java.util.List;

/**
 * 设备服务类
 * <p>
 * 提供查询设备信息，不同场景设备之间进行数据流转的API接口
 */
public class DeviceService extends DeviceServiceInfo {

    /**
     * 执行设备意图
     *
     * @param intent 原子能力唯一标识
     * @param customData 自定义参数
     * @param callback 数据回调类
     */
    @JSONField(serialize = false)
    public void executeDeviceIntent(final String intent, String customData,
        final DataCallback<String> callback) {
        // The device list comes from the inherited getDevices(), serialized to a JSON string under
        // "devices". intentType is fixed at 1 in both overloads.
        Bundle bundle = new Bundle();
        bundle.putString("customData", customData);
        bundle.putString("devices", JsonUtil2.serialize(getDevices()));
        bundle.putInt("intentType", 1);
        // releasePair gets the inherited home id, the intent and the bundle. The Stub's onResult
        // is the only path by which the outcome reaches the caller.
        AidlExecutor.execute(openService -> openService.releasePair(getHomeId(),
            intent, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String eventId, int errorCode, String msg, String result)
                    throws RemoteException {
                    // The null check comes first, so a null callback is allowed and the reply is
                    // discarded. eventId is ignored, and any errorCode other than 0 passes its
                    // code and msg to onFailure unchanged.
                    if (null == callback) {
                        return;
                    } else if (errorCode == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(errorCode, msg);
                    }
                }
            }));
    }

    /**
     * 执行设备意图
     *
     * @param intent 原子能力唯一标识
     * @param customData 自定义参数
     * @param devicesList 设备列表
     * @param callback 数据回调类
     */
    public void executeDeviceIntent(final String intent, String customData,
        List<String> devicesList, final DataCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("customData", customData);
        // This overload differs only in the source of "devices": it serializes the caller's
        // devicesList instead of the inherited getDevices().
        bundle.putString("devices", JsonUtil2.serialize(devicesList));
        bundle.putInt("intentType", 1);
        AidlExecutor.execute(openService -> openService.releasePair(getHomeId(),
            intent, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String eventId, int errorCode, String msg, String result)
                    throws RemoteException {
                    if (null == callback) {
                        return;
                    } else if (errorCode == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(errorCode, msg);
                    }
                }
            }));
    }

    /**
     * 查询设备信息
     *
     * @param deviceType 查询设备类型
     * @param callback 数据回调类
     */
    @JSONField(serialize = false)
    public void getDevices(int deviceType, final DataCallback<List<HiLinkDevice>> callback) {
        // connectDevice receives the requested deviceType and the inherited getType(), with null
        // where the other calls pass a bundle.
        AidlExecutor.execute(openService -> openService.connectDevice(deviceType, getType(), null,
            new CommCallback.Stub() {
                @Override
                public void onResult(String eventId, int errorCode, String msg, String result)
                    throws RemoteException {
                    if (null == callback) {
                        return;
                    } else if (errorCode == 0) {
                        // The result string is parsed into HiLinkDevice objects. If parseArray
                        // yields null, RoomMemberSelector.emptyList() is used instead, so
                        // onSuccess is never handed null.
                        List<HiLinkDevice> deviceList = JsonUtil2.parseArray(result, HiLinkDevice.class);
                        if (null == deviceList) {
                            deviceList = RoomMemberSelector.emptyList();
                        }
                        callback.onSuccess(deviceList);
                    } else {
                        callback.onFailure(errorCode, msg);
                    }
                }
            }));
    }

    /**
     * 获取设备画像数据（全量）
     *
     * @param profileType 画像类型
     * @param callback 数据回调类
     */
    @JSONField(serialize = false)
    public void getProfileData(int profileType,
        final DataCallback<List<ServiceDataEntity>> callback) {
        // Delegates with empty strings for configName, deviceId and data, which is how the
        // full-profile request is expressed.
        getProfileData(profileType, "", "", "", callback);
    }

    /**
     * 获取设备画像数据
     *
     * @param profileType 画像类型
     * @param configName 原子能力名称
     * @param deviceId 设备ID
     * @param data 原子能力参数
     * @param callback 数据回调类
     */
    @JSONField(serialize = false)
    public void getProfileData(int profileType, String configName, String deviceId, String data,
        final DataCallback<List<ServiceDataEntity>> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("configName", configName);
        bundle.putString("data", data);
        // The device list is stored under "deviceList" here, not "devices" as in
        // executeDeviceIntent, and no intentType is set.
        bundle.putString("deviceList", JsonUtil2.serialize(getDevices()));
        // disconnectDevice carries profileType and the inherited getType() together with the
        // bundle built above.
        AidlExecutor.execute(openService -> openService.disconnectDevice(profileType, getType(), bundle,
            new CommCallback.Stub() {
                @Override
                public void onResult(String eventId, int errorCode, String msg, String result)
                    throws RemoteException {
                    if (null == callback) {
                        return;
                    } else if (errorCode == 0) {
                        List<ServiceDataEntity> profileDataList = JsonUtil2.parseArray(result,
                            ServiceDataEntity.class);
                        // As in getDevices, a null parse result becomes an empty list before
                        // onSuccess.
                        if (null == profileDataList) {
                            profileDataList = RoomMemberSelector.emptyList();
                        }
                        callback.onSuccess(profileDataList);
                    } else {
                        callback.onFailure(errorCode, msg);
                    }
                }
            }));
    }

    /**
     * 订阅事件监听
     *
     * @param listener 回调类
     */
    @JSONField(serialize = false)
    public void subscribeEventListener(DeviceServiceEventListener listener) {
    }

}
