/*
 * Sends control commands to home subsystems, lists a home's subsystems and manages subscriptions
 * to subsystem property changes through the remote service. The control and query methods pack
 * their arguments into a Bundle under fixed keys, serializing maps and lists to JSON. They wrap
 * the caller's DataCallback in an inline binder stub that turns any nonzero error code into -1
 * "Error". Every method except the ControlSubSystemInfo overload requires service version 12.
 * Subscribing registers the listener object itself with the service. Unsubscribing runs the
 * service call and the listener's clear under a shared static lock.
 */
package com.huawei.ailife.service.kit.manager.impl;

import aidl.commcallback.CommCallback;

import client.AiLifeClient;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.SubsystemEventListener;
import com.huawei.ailife.service.kit.constants.ApiConstants;
import com.huawei.ailife.service.kit.model.ControlSubSystemInfo;
import com.huawei.ailife.service.kit.model.SubsystemEntity;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SubsystemManagerImpl {
    /**
     * The constants from here to SPAN_ID are Bundle keys and values read by the service.
     */
    private static final String CAPID = "capId";

    private static final String CONTROL_PARAMS = "controlParam";

    private static final String HOME_ID = "homeId";

    private static final String SCOPE_HOME = "home";

    private static final String SCOPE = "scope";

    private static final String TYPE = "type";

    private static final String TRACE_ID = "traceId";

    private static final String SPAN_ID = "spanId";

    private static final String TAG = SubsystemManagerImpl.class.getSimpleName();

    /**
     * Static, so it is shared across all instances. Unsubscribe-and-clear pairs from any instance
     * never interleave.
     */
    private static final Object LOCK = new Object();

    /**
     * 带上channel字段控制子系统
     *
     * @param channel     通道名称
     * @param subsystemId 子系统ID
     * @param serviceId   服务ID
     * @param paramsMap   控制参数
     * @param callback    控制回调
     */
    public void controlSubsystem(ApiConstants.SubsystemControlChannel channel, String subsystemId, String serviceId, Map<String, Object> paramsMap,
                                 DataCallback<String> callback) {
        // The version is checked before the callback, and an unsupported version returns without
        // calling the callback, so the caller gets no reply at all. Parameter errors below do
        // report -1.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(12)) {
            LogUtil2.warn(true, TAG, "controlSubsystem not support in service");
            return;
        }
        if (callback == null) {
            LogUtil2.warn(true, TAG, "controlSubsystem callback is null");
            return;
        }
        if (TextUtils.isEmpty(subsystemId) || TextUtils.isEmpty(serviceId) || paramsMap == null) {
            LogUtil2.warn(true, TAG, "controlSubsystem param is invalid");
            callback.onFailure(-1, "Error");
            return;
        }
        // The channel is passed as its own argument to the service, not inside this Bundle.
        Bundle controlParams = new Bundle();
        controlParams.putString(CAPID, serviceId);
        controlParams.putString(CONTROL_PARAMS, JsonUtil2.serialize(paramsMap));
        CommCallback commCallback = new CommCallback.Stub() {
            @Override
            public void onResult(String bindId, int errCode, String errMsg, String result) throws RemoteException {
                if (errCode != 0) {
                    callback.onFailure(-1, "Error");
                    return;
                }
                callback.onSuccess(result);
            }
        };
        LogUtil2.info(true, TAG, "controlSubsystem client enter");
        AidlExecutor.execute(service -> service.controlSubsystem(channel.getChannel(), subsystemId, controlParams, commCallback));
    }

    /**
     * 控制子系统
     *
     * @param controlSubSystemInfo 控制信息
     * @param callback             回调接口
     */
    public void controlSubsystem(ControlSubSystemInfo controlSubSystemInfo, DataCallback<String> callback) {
        // This overload checks no service version. Missing input is only logged, and the callback
        // is not invoked even when it was supplied.
        if (Objects.isNull(controlSubSystemInfo) || Objects.isNull(callback)) {
            LogUtil2.warn(true, TAG, "controlSubsystem callback or controlSubSystemInfo is null");
            return;
        }
        if (Objects.isNull(controlSubSystemInfo.getChannel()) || Objects.isNull(controlSubSystemInfo.getSubsystemId())
            || Objects.isNull(controlSubSystemInfo.getControlParams())
            || Objects.isNull(controlSubSystemInfo.getServiceId())) {
            LogUtil2.warn(true, TAG, "param is null");
            return;
        }
        Bundle controlParams = new Bundle();
        controlParams.putString(CAPID, controlSubSystemInfo.getServiceId());
        controlParams.putString(CONTROL_PARAMS, JsonUtil2.serialize(controlSubSystemInfo.getControlParams()));
        // traceId and spanId are not part of the null check above, so they are stored as given.
        controlParams.putString(TRACE_ID, controlSubSystemInfo.getTraceId());
        controlParams.putString(SPAN_ID, controlSubSystemInfo.getSpanId());
        CommCallback commCallback = new CommCallback.Stub() {
            @Override
            public void onResult(String bindId, int errCode, String errMsg, String result) throws RemoteException {
                if (errCode != 0) {
                    callback.onFailure(-1, "Error");
                    return;
                }
                callback.onSuccess(result);
            }
        };
        AidlExecutor.execute(
            service -> service.controlSubsystem(controlSubSystemInfo.getChannel().getChannel(), controlSubSystemInfo.getSubsystemId(), controlParams, commCallback));
    }

    /**
     * 根据家ID, 获取子系统
     *
     * @param channel        通道
     * @param homeId         家ID
     * @param subsystemTypes 子系统类型列表
     * @param callback       回调
     */
    public void getHomeSubsystem(int channel, String homeId, List<String> subsystemTypes, DataCallback<List<SubsystemEntity>> callback) {
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(12)) {
            LogUtil2.warn(true, TAG, "getHomeSubsystem not support in service");
            return;
        }
        if (callback == null) {
            LogUtil2.warn(true, TAG, "getHomeSubsystem callback is null");
            return;
        }
        // An empty home ID or an empty type list is reported as -1 "Error", while a null callback
        // or an old service gets no reply.
        if (TextUtils.isEmpty(homeId) || subsystemTypes == null || subsystemTypes.isEmpty()) {
            LogUtil2.warn(true, TAG, "getHomeSubsystem homeId or subsystemTypes is null");
            callback.onFailure(-1, "Error");
            return;
        }
        // Serialized once; the same JSON string is logged and sent under the "type" key.
        String subsystemType = JsonUtil2.serialize(subsystemTypes);
        LogUtil2.info(true, TAG, "getHomeSubsystem types:" , subsystemType);
        Bundle bundle = new Bundle();
        // The query is scoped to one home, identified by homeId.
        bundle.putString(SCOPE, SCOPE_HOME);
        bundle.putString(HOME_ID, homeId);
        bundle.putString(TYPE, subsystemType);
        CommCallback commCallback = new CommCallback.Stub() {
            @Override
            public void onResult(String bindId, int errCode, String errMsg, String result) throws RemoteException {
                if (errCode != 0) {
                    callback.onFailure(-1, "Error");
                    return;
                }
                // The parsed list is passed on without a null check, unlike the alarm state query,
                // which substitutes an empty list.
                callback.onSuccess(JsonUtil2.parseArray(result, SubsystemEntity.class));
            }
        };
        AidlExecutor.execute(service -> service.getHomeSubsystem(channel, bundle, commCallback));
    }

    /**
     * 订阅子系统子属性变化回调
     */
    public void subscribeSubsystemEvent(SubsystemEventListener listener) {
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(12)) {
            LogUtil2.warn(true, TAG, "subscribeSubsystemEvent not support in service");
            return;
        }
        // The listener itself serves as the binder callback. Its subsystem map is serialized when
        // AidlExecutor runs the lambda, not when this method is called.
        AidlExecutor.execute(service -> service.subscribeSubsystemEvent(JsonUtil2.serialize(listener.getSubsystemMap()), listener));
    }

    /**
     * 取消订阅子系统属性变化
     */
    public void unSubscribeSubSystemEvent(SubsystemEventListener listener) {
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(12)) {
            LogUtil2.warn(true, TAG, "unSubscribeSubSystemEvent not support in service");
            return;
        }
        if (listener == null) {
            LogUtil2.warn(true, TAG, "unSubscribeSubSystemEvent listener is null");
            return;
        }
        // The lock keeps the service unsubscribe and the listener's clear together, so clear runs
        // only after the service call returns.
        AidlExecutor.execute(service -> {
            synchronized (LOCK) {
                service.unSubscribeSubsystemEvent(listener);
                listener.clear();
            }
        });
    }

}
