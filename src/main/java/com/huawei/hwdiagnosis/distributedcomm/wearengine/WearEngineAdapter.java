/*
 * Maps the IDevice session, ping, message and receiver calls onto wearable connections obtained
 * from the shared WearEngineDeviceManager. Each WearEngineDevice is built from a queried device
 * list and cached in mDeviceMap under the caller's device id. Ping and unregisterSession refresh
 * that entry through a blocking query. SendMessageToSecondary, and registerReceiver and
 * unregisterReceiver with a DeviceInfo, only read the cache, so they report no device until one of
 * the former has stored one. ReleaseResource closes every cached entry and then empties the cache.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.IDevice;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;
import com.huawei.wearengine.device.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WearEngineAdapter implements IDevice {
    /**
     * Upper bound, 10 seconds, that getWearEngineDevice blocks while waiting for the device-list
     * callback.
     */
    private static final long SLEEP_TIME_MILLS = 10000L;
    private static final String TAG = "WearEngineAdapter";
    private static final int DEFAULT_SIZE = 16;
    private static final int LATCH_COUNT = 1;
    private static final String TYPE_WATCH = "watch";
    private static final String EMPTY_STRING = "";
    private static final String KEY_FP_NAME = "fp_key";

    /**
     * Cache of open device wrappers keyed by the requested DeviceInfo device id, which need not be
     * the id of the wrapped device. It is written from device-list callbacks in
     * saveWearEngineDevice and read by calling threads, hence the concurrent map.
     */
    private final Map<String, WearEngineDevice> mDeviceMap = new ConcurrentHashMap<>(DEFAULT_SIZE);

    /**
     * Process-wide singleton, so peer info registered through any adapter lands on the same
     * P2pClient.
     */
    private final WearEngineDeviceManager mWearEngineDeviceManager;
    private final Context mContext;

    public WearEngineAdapter(Context context) {
        mContext = context;
        mWearEngineDeviceManager = WearEngineDeviceManager.getInstance(context);
    }

    @Override
    public int registerSession(IdentityInfo identityInfo) {
        // The fingerprint comes from the fp_key member of the JSON extra info. When the key is
        // absent or empty, or the JSON fails to parse, the fingerprint already in identityInfo is
        // kept.
        String fp = EMPTY_STRING;
        try {
            JSONObject jsonObject = new JSONObject(identityInfo.getExtraInfo());
            fp = jsonObject.optString(KEY_FP_NAME, EMPTY_STRING);
        } catch (JSONException e) {
            LogUtil.error(TAG, "parse fp err");
        }
        if (!TextUtils.isEmpty(fp)) {
            identityInfo.setFingerPrint(fp);
        }
        // Sets package name and fingerprint on the manager's single P2pClient, so the most recent
        // registration applies to later sends. Success is returned even when parsing failed.
        mWearEngineDeviceManager.registerPeerInfo(identityInfo);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int registerSession(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        // deviceInfo不使用
        return registerSession(identityInfo);
    }

    /**
     * Runs the blocking device lookup, which may create and cache a new wrapper, and then releases
     * that wrapper's connection. The entry itself stays in mDeviceMap.
     */
    @Override
    public int unregisterSession(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        // 断开设备连接
        getWearEngineDevice(deviceInfo).ifPresent(WearEngineDevice::releaseConnection);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int getLocalDeviceInfo(DeviceFoundCallback deviceFoundCallback) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int getConnectedDevices(DeviceFoundCallback deviceFoundCallback) {
        // Returns success at once. The outcome reaches deviceFoundCallback later through the
        // manager's callback, and a failed query is reported as an empty list rather than as an
        // error.
        mWearEngineDeviceManager.getBoundDevicesList(new GetDeviceListCallback() {
            @Override
            public void onDeviceCallback(List<Device> list) {
                if (deviceFoundCallback != null) {
                    deviceFoundCallback.onDeviceFound(getConnectedDevices(list));
                }
            }

            @Override
            public void onDeviceFailCallback() {
                if (deviceFoundCallback != null) {
                    deviceFoundCallback.onDeviceFound(Collections.emptyList());
                }
            }
        });
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int ping(DeviceInfo deviceInfo, IdentityInfo identityInfo, PingCallback pingCallback) {
        // Goes through the blocking lookup, waiting up to SLEEP_TIME_MILLS, so the cached wrapper
        // is refreshed before pinging. Returns ERROR_CODE_NO_DEVICE when no wrapper is stored
        // afterward.
        return Optional.ofNullable(getWearEngineDevice(deviceInfo).orElse(null))
                .map(wearEngineDevice -> wearEngineDevice.ping(pingCallback))
                .orElse(CommonErrorCode.ERROR_CODE_NO_DEVICE);
    }

    @Override
    public int sendMessageToSecondary(DeviceInfo deviceInfo, IdentityInfo identityInfo,
                                      MessageEntity messageEntity, SendCallback sendCallback) {
        // Reads the cache only and makes no device query here. The result is ERROR_CODE_NO_DEVICE
        // unless an earlier ping or unregisterSession stored a wrapper under this device id.
        return Optional.ofNullable(mDeviceMap.get(deviceInfo.getDeviceId()))
                .map(wearEngineDevice -> wearEngineDevice
                        .sendToDeviceMessage(identityInfo, messageEntity, sendCallback))
                .orElse(CommonErrorCode.ERROR_CODE_NO_DEVICE);
    }

    @Override
    public int sendMessageToHost(IdentityInfo identityInfo, MessageEntity messageEntity,
                                 SendCallback sendCallback) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int registerReceiver(DeviceInfo deviceInfo, IdentityInfo identityInfo,
                                ReceiverInnerCallback receiverInnerCallback) {
        // Uses the same cache-only lookup as sendMessageToSecondary, and passes the requested
        // device id on to the wrapper's receiver registration.
        return Optional.ofNullable(mDeviceMap.get(deviceInfo.getDeviceId()))
                .map(wearEngineDevice -> wearEngineDevice
                        .receiveDeviceMsgOrFiles(deviceInfo.getDeviceId(), receiverInnerCallback))
                .orElse(CommonErrorCode.ERROR_CODE_NO_DEVICE);
    }

    @Override
    public int registerReceiver(IdentityInfo identityInfo, ReceiverInnerCallback receiverInnerCallback) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int unregisterReceiver(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        // Cache-only as well, so a device never looked up by ping or unregisterSession yields
        // ERROR_CODE_NO_DEVICE.
        return Optional.ofNullable(mDeviceMap.get(deviceInfo.getDeviceId()))
                .map(WearEngineDevice::unregisterReceiver)
                .orElse(CommonErrorCode.ERROR_CODE_NO_DEVICE);
    }

    @Override
    public int unregisterReceiver(IdentityInfo identityInfo) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public void releaseResource() {
        // Each cached wrapper has receiving cancelled before its connection is released. Clearing
        // the map afterwards makes later cache-only calls report no device until a new lookup.
        Collection<WearEngineDevice> wearEngineDevices = mDeviceMap.values();
        for (WearEngineDevice wearEngineDevice : wearEngineDevices) {
            wearEngineDevice.cancelReceiveMessageOrFiles();
            wearEngineDevice.releaseConnection();
        }
        mDeviceMap.clear();
    }

    /**
     * Turns the manager's list into DeviceInfo entries for connected devices only, using the uuid
     * as device id plus fixed type and numeric fields. For example, three devices of which two are
     * connected give a list of two, and a null or empty input gives an empty list.
     */
    private List<DeviceInfo> getConnectedDevices(List<Device> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            return Collections.emptyList();
        }
        List<DeviceInfo> infoList = new ArrayList<>(deviceList.size());
        for (Device device : deviceList) {
            if (device.isConnected()) {
                DeviceInfo deviceInfo = new DeviceInfo(TYPE_WATCH, device.getUuid(),
                        device.getName(), device.getModel(), 2,
                        EMPTY_STRING);
                deviceInfo.setConnectState(1);
                infoList.add(deviceInfo);
            }
        }
        return infoList;
    }

    /**
     * Starts an asynchronous device-list query and waits on a one-count latch. Both the success
     * path (through saveWearEngineDevice) and the failure path count it down. The map is read
     * after the wait whatever happened, so a failed or timed-out query, or an interrupt, still
     * returns any wrapper cached earlier under this id.
     */
    private Optional<WearEngineDevice> getWearEngineDevice(DeviceInfo deviceInfo) {
        CountDownLatch countDownLatch = new CountDownLatch(LATCH_COUNT);
        mWearEngineDeviceManager.getBoundDevicesList(new GetDeviceListCallback() {
            // 查询回调
            @Override
            public void onDeviceCallback(List<Device> deviceList) {
                saveWearEngineDevice(deviceList, deviceInfo, countDownLatch);
            }

            @Override
            public void onDeviceFailCallback() {
                // 查询回调失败，减计数器
                countDownLatch.countDown();
            }
        });
        try {
            // 因为接口无同步方法去获得连接,且只有回调,所以等待回调设备initial
            countDownLatch.await(SLEEP_TIME_MILLS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt is only logged, and the method falls through to the cache read.
            LogUtil.error(TAG, "getWearEngineDevice: sleep err");
        }
        return Optional.ofNullable(mDeviceMap.get(deviceInfo.getDeviceId()));
    }

    /**
     * Stores a new WearEngineDevice under the requested id and replaces and releases any earlier entry. If no
     * device is connected, the map is left as it was.
     */
    private void saveWearEngineDevice(List<Device> deviceList, DeviceInfo deviceInfo,
                                      CountDownLatch countDownLatch) {
        // Example: for the list A (disconnected), B (connected), C (connected, with matching name
        // and uuid), C is chosen. If C did not match, B, the first connected device, would be
        // chosen. Disconnected devices are never picked.
        Device findDevice = null;
        List<Device> connectedDevices = new ArrayList<>();
        for (Device device : deviceList) {
            if (!device.isConnected()) {
                continue;
            }
            connectedDevices.add(device);
            // 穿戴场景多设备时，按照deviceId和name查找设备
            if (device.getName().equals(deviceInfo.getName())
                    && device.getUuid().equals(deviceInfo.getDeviceId())) {
                LogUtil.info(TAG, "find device by device info, break");
                // A match needs both name and uuid to equal the requested ones, and the loop stops
                // at the first match.
                findDevice = device;
                break;
            }
        }
        // 未找到匹配设备时，默认取已连接的第一个device
        if (NullUtil.isNull(findDevice) && !connectedDevices.isEmpty()) {
            LogUtil.info(TAG, "It's the old connect device APP");
            findDevice = connectedDevices.get(0);
        }
        if (!NullUtil.isNull(findDevice)) {
            WearEngineDevice wearEngineDevice = new WearEngineDevice(mContext, findDevice);
            // Stored under the requested id even when the fallback picked a device with a
            // different uuid. A new wrapper is created on every successful lookup.
            WearEngineDevice previousDevice = mDeviceMap.put(deviceInfo.getDeviceId(), wearEngineDevice);
            if (previousDevice != null && previousDevice != wearEngineDevice) {
                previousDevice.cancelReceiveMessageOrFiles();
                previousDevice.releaseConnection();
            }
        }
        // Counted down on every normal return, including when nothing was stored, so the waiting
        // getWearEngineDevice resumes before its timeout.
        countDownLatch.countDown();
    }
}
