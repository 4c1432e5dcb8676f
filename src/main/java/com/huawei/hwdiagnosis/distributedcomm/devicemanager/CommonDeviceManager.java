/*
 * Routes cross-device requests from callers to an IDevice adapter that DevicePolicyManager picks
 * from the target DeviceInfo, a connect type number, or the local platform's device type. Most
 * public calls check their arguments and return a CommonErrorCode value when a required value is
 * null or no adapter can be built; otherwise they return the adapter's own result. Incoming
 * traffic takes a second path: registerReceiver gives the adapter one shared
 * ReceiverInnerCallback, which hands received messages to ReceiverCallbackManager for routing to
 * caller callbacks. startConnection registers the session before it pings, and
 * sendMessageToSecondary registers its reply receiver before it sends.
 */
package com.huawei.hwdiagnosis.distributedcomm.devicemanager;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.IDevice;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;

import java.util.Map;
import java.util.Optional;

/**
 * 跨设备消息收发管理接口
 *
 */
public class CommonDeviceManager {
    private static final String TAG = "CommonDeviceManager";
    /**
     * Passed to DevicePolicyManager on every lookup; an adapter built on its first lookup is
     * constructed with the context given at that time.
     */
    private Context mContext;
    /**
     * Holds caller callbacks by device id and identity, plus one fallback receiver; shared by both
     * registerReceiver variants and both unregisterReceiver variants.
     */
    private ReceiverCallbackManager mReceiverCallbackManager;
    /**
     * Created lazily by whichever registerReceiver overload runs first and then reused by both, so
     * that first call fixes its onDisconnected behaviour; the unregister calls set it back to null
     * so the next registration builds a new one.
     */
    private ReceiverInnerCallback mReceiverInnerCallback = null;

    /**
     * 有参构造
     *
     * @param context context
     */
    public CommonDeviceManager(Context context) {
        mContext = context;
        mReceiverCallbackManager = new ReceiverCallbackManager();
    }

    /**
     * 搜索连接设备
     *
     * @param targetDeviceType 设备类型
     * @param deviceFoundCallback 搜索到对端设备回调
     * @return int 返回结果
     */
    public int getConnectedDevices(String targetDeviceType, DeviceFoundCallback deviceFoundCallback) {
        // A null callback is reported here as an internal error, not as an invalid argument.
        if (deviceFoundCallback == null) {
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }
        // The adapter is chosen from the device type string and falls back to the soft bus adapter
        // for an unknown type; a null adapter becomes ERROR_CODE_INTERNAL_ERROR.
        return Optional.ofNullable(DevicePolicyManager.getInstance().getActualDevice(targetDeviceType, mContext))
                .map(device -> device.getConnectedDevices(deviceFoundCallback))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 发现连接设备方法，插件调该方法
     *
     * @param localConnectType 本地连接类型
     * @param identityInfo identityInfo
     * @param deviceFoundCallback 设备发现回调
     * @return int 发现结果
     */
    public int getConnectedDevices(int localConnectType, IdentityInfo identityInfo,
            DeviceFoundCallback deviceFoundCallback) {
        if (identityInfo == null || deviceFoundCallback == null) {
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }

        // The connect type selects the adapter: for example 3 picks the HiLink adapter, and an
        // unmapped value such as 9 falls back to soft bus.
        IDevice IDevice = DevicePolicyManager.getInstance().getActualDevice(localConnectType, mContext);
        if (IDevice != null) {
            // The session is registered on the adapter before discovery starts, so the adapter
            // already holds the identity when it reports devices.
            IDevice.registerSession(identityInfo);
            return IDevice.getConnectedDevices(deviceFoundCallback);
        }
        return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
    }

    /**
     * 注册会话密钥
     *
     * @param targetDeviceInfo 对端设备信息，如deviceId或产品类型等
     * @param identityInfo identityInfo
     * @return int 注册结果
     */
    public int registerSession(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo) {
        if (targetDeviceInfo == null || identityInfo == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // The adapter is chosen by connect type if that is nonzero, otherwise by device type, as
        // in DevicePolicyManager.getActualDevice(DeviceInfo, Context).
        return Optional.ofNullable(DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext))
                .map(device -> device.registerSession(targetDeviceInfo, identityInfo))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * Registers a session with no target device, on the adapter mapped from the local platform's
     * device type.
     */
    public int registerSession(IdentityInfo identityInfo) {
        if (identityInfo == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return Optional
                .ofNullable(DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext))
                .map(device -> device.registerSession(identityInfo)).orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 注销会话密钥
     *
     * @param targetDeviceInfo 对端设备信息，如deviceId或产品类型等
     * @param identityInfo identityInfo
     * @return int 返回结果
     */
    public int unregisterSession(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo) {
        if (targetDeviceInfo == null || identityInfo == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return Optional.ofNullable(DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext))
                .map(device -> device.unregisterSession(targetDeviceInfo, identityInfo))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    public int unregisterSession(IdentityInfo identityInfo) {
        if (identityInfo == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // Passes null as the target device, so the adapter for the local device type receives only
        // the identity.
        return Optional
                .ofNullable(DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext))
                .map(device -> device.unregisterSession(null, identityInfo))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * ping跨设备连接性
     *
     * @param targetDeviceInfo 对端设备信息，如deviceId或产品类型等
     * @param identityInfo identityInfo
     * @param pingCallback  ping 结果回调
     * @return int 返回结果
     */
    public int ping(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo, PingCallback pingCallback) {
        // pingCallback is not part of this null check and is handed to the adapter as given.
        if (targetDeviceInfo == null || identityInfo == null) {
            LogUtil.error(TAG, "ping: empty arguments");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return Optional.ofNullable(DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext))
                .map(device -> device.ping(targetDeviceInfo, identityInfo, pingCallback))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 发送数据到从机
     *
     * @param targetDeviceInfo 目标设备信息
     * @param identityInfo identityInfo
     * @param msgEntity 消息实体
     * @param receiverCallback 回调接口
     * @return int 返回结果
     */
    public int sendMessageToSecondary(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo,
            MessageEntity msgEntity, ReceiverCallback receiverCallback) {
        LogUtil.debug(TAG, "sendMessageToSecondary: start send");
        if (targetDeviceInfo == null || identityInfo == null || receiverCallback == null || msgEntity == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // This lookup only makes the method fail early; registerReceiver repeats it and gets the
        // cached instance.
        IDevice IDevice = DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext);
        if (IDevice == null) {
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }
        // The identity hash of the caller's callback ties outgoing and incoming messages together.
        // It is stored in the proxy and set below as the message's transaction id, and
        // ReceiverCallbackManager.handleReceiver delivers a received message to this callback only
        // when the message's transaction id equals that hash.
        int hashCode = System.identityHashCode(receiverCallback);
        ReceiverCallbackProxy proxy = new ReceiverCallbackProxy(hashCode, receiverCallback);
        // The receiver is registered before sending so the reply path already exists when the send
        // starts; a nonzero result stops the send and is returned unchanged.
        int ret = registerReceiver(targetDeviceInfo, identityInfo, proxy);
        LogUtil.debug(TAG, "sendMessageToSecondary: code is " + ret);
        if (ret != 0) {
            LogUtil.error(TAG, "sendMessageToSecondary: register receiver err");
            return ret;
        }
        msgEntity.setTransactionId(hashCode);
        // The returned code is the adapter's immediate result; the send result reported later is
        // only logged, and progress is ignored.
        return IDevice.sendMessageToSecondary(targetDeviceInfo, identityInfo, msgEntity, new SendCallback() {
            @Override
            public void onSendResult(int code) {
                LogUtil.debug(TAG, "onSendResult: send result code is " + code);
            }

            @Override
            public void onSendProgress(long progress) {
                // 跨设备通信发送进度
            }
        });
    }

    /**
     * Stores the proxy under the target's device id and identity, then registers the shared inner
     * callback with the adapter. A repeat call with the same device id and identity replaces the
     * earlier proxy, because the inner map is keyed by identity.
     */
    private int registerReceiver(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo,
            ReceiverCallbackProxy receiverCallbackProxy) {
        if (targetDeviceInfo == null || identityInfo == null || receiverCallbackProxy == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        IDevice IDevice = DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext);
        if (IDevice == null) {
            LogUtil.error(TAG, "registerReceiver deviceAdapter is null");
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }

        String deviceId = targetDeviceInfo.getDeviceId();
        int ret = mReceiverCallbackManager.addReceiverCallback(deviceId, identityInfo, receiverCallbackProxy);
        LogUtil.debug(TAG, "registerReceiver: result is " + ret);
        if (ret != 0) {
            return ret;
        }
        if (mReceiverInnerCallback == null) {
            // This inner callback forwards messages and disconnects from device devId to the
            // manager; on a disconnect the manager notifies every proxy of that device.
            mReceiverInnerCallback = new ReceiverInnerCallback() {
                @Override
                public void onMessageReceived(String devId, MessageEntity msgEntity) {
                    LogUtil.info(TAG, "onDataReceived enter");
                    mReceiverCallbackManager.handleReceiver(devId, msgEntity);
                }

                @Override
                public void onDisconnected(String devId) {
                    mReceiverCallbackManager.disconnect(devId);
                }
            };
        }
        return IDevice.registerReceiver(targetDeviceInfo, identityInfo, mReceiverInnerCallback);
    }

    /**
     * 发送消息到主机
     *
     * @param identityInfo identityInfo
     * @param msgEntity 消息实体
     * @param disconnectCallback 会话断链回调
     * @return int 返回结果
     */
    public int sendMessageToHost(IdentityInfo identityInfo, MessageEntity msgEntity,
            ReceiverCallback disconnectCallback) {
        if (identityInfo == null || disconnectCallback == null || msgEntity == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        IDevice iDevice =
                DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext);
        // Sets the caller's callback as the single fallback receiver for messages that match no
        // per-device proxy, replacing any earlier one; its return code does not change whether the
        // send below happens.
        registerReceiver(identityInfo, disconnectCallback);
        if (iDevice != null) {
            // The SendCallback given to the adapter discards progress and result, so the caller
            // sees only the returned code.
            return iDevice.sendMessageToHost(identityInfo, msgEntity, new SendCallback() {
                @Override
                public void onSendResult(int code) {
                }

                @Override
                public void onSendProgress(long progress) {
                }
            });
        }
        return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
    }

    /**
     * Unlike sendMessageToHost, this registers no receiver and passes the caller's SendCallback
     * through, so the send result and progress reach the caller.
     */
    public int sendMessage(IdentityInfo identityInfo, MessageEntity msgEntity, SendCallback sendCallback) {
        if (identityInfo == null || sendCallback == null || msgEntity == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return Optional
                .ofNullable(DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext))
                .map(device -> device.sendMessageToHost(identityInfo, msgEntity, sendCallback))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 注册消息接收器，接收消息回调
     *
     * @param identityInfo identityInfo
     * @param disconnectCallback 消息回调接口，接收消息和会话断链
     * @return int 返回结果
     */
    public int registerReceiver(IdentityInfo identityInfo, ReceiverCallback disconnectCallback) {
        if (identityInfo == null || disconnectCallback == null) {
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        IDevice iDevice =
                DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext);
        if (iDevice == null) {
            LogUtil.error(TAG, "registerReceiver deviceAdapter is null");
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }
        // Replaces any earlier fallback receiver, since only one is held at a time.
        mReceiverCallbackManager.addReceiverCallback(disconnectCallback);
        if (mReceiverInnerCallback == null) {
            // This variant's onDisconnected does nothing, so when it is the shared instance,
            // disconnects are not passed on to any proxy.
            mReceiverInnerCallback = new ReceiverInnerCallback() {
                @Override
                public void onMessageReceived(String devId, MessageEntity msgEntity) {
                    mReceiverCallbackManager.handleReceiver(devId, msgEntity);
                }

                @Override
                public void onDisconnected(String devId) {
                }
            };
        }
        return iDevice.registerReceiver(identityInfo, mReceiverInnerCallback);
    }

    /**
     * 注销主从机上的消息接收器
     *
     * @param identityInfo identityInfo
     * @return int 返回结果
     */
    public int unregisterReceiver(IdentityInfo identityInfo) {
        // Clears the fallback receiver and the inner callback before the adapter call; per-device
        // proxies stay in place.
        mReceiverCallbackManager.removeReceiverCallback();
        mReceiverInnerCallback = null;
        return Optional
                .ofNullable(DevicePolicyManager.getInstance().getActualDevice(PlatformInfo.getDeviceType(), mContext))
                .map(device -> device.unregisterReceiver(identityInfo))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 注销指定deviceId的消息接收器
     *
     * @param targetDeviceInfo target device info
     * @param identityInfo identityInfo
     * @return int 返回结果
     */
    public int unregisterReceiver(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo) {
        if (targetDeviceInfo == null || identityInfo == null) {
            LogUtil.error(TAG, "unregisterReceiver receiverCallback is null");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        String deviceId = targetDeviceInfo.getDeviceId();
        // Removes only this identity's entry; the device id key stays in the map.
        mReceiverCallbackManager.removeReceiverCallback(deviceId, identityInfo);
        // getReceiverMapSize counts device id keys, not callbacks, so the inner callback is
        // dropped only when that count is zero.
        if (mReceiverCallbackManager.getReceiverMapSize() == 0) {
            mReceiverInnerCallback = null;
        }
        return Optional.ofNullable(DevicePolicyManager.getInstance().getActualDevice(targetDeviceInfo, mContext))
                .map(device -> device.unregisterReceiver(targetDeviceInfo, identityInfo))
                .orElse(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
    }

    /**
     * 插件注销使用
     *
     */
    public void releaseResource() {
        // Only adapters already built and cached by earlier lookups are released. The policy
        // singleton is then dropped, so the next getInstance builds new maps and an empty cache,
        // and later lookups create new adapters.
        Map<String, IDevice> map = DevicePolicyManager.getInstance().getRegisterDeviceAdapters();
        for (IDevice adapter : map.values()) {
            adapter.releaseResource();
        }
        DevicePolicyManager.getInstance().releasePolicy();
    }

    /**
     * 主从机注销会话等接口使用
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo identityInfo
     * @return 操作结果
     */
    public int stopConnection(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        // Ends a connection only by unregistering its session; receivers registered for the device
        // remain.
        return unregisterSession(deviceInfo, identityInfo);
    }

    /**
     * 发起跨设备连接接口，返回连接结果
     *
     * @param targetDeviceInfo targetDeviceInfo
     * @param identityInfo identityInfo
     * @param pingCallback pingCallback
     * @return 连接结果
     */
    public int startConnection(DeviceInfo targetDeviceInfo, IdentityInfo identityInfo, PingCallback pingCallback) {
        // Session registration must return 0 before the ping runs; any other code is returned and
        // no ping is made.
        int result = registerSession(targetDeviceInfo, identityInfo);
        LogUtil.debug(TAG, "startConnection: result =" + result);
        if (result != 0) {
            LogUtil.error(TAG, "startConnection: register session error, result = " + result);
            return result;
        }
        return ping(targetDeviceInfo, identityInfo, pingCallback);
    }
}
