/*
 * Sends device bind, scan and BLE register requests through AidlExecutor and maps each
 * CommCallback result onto the caller's callback. Each start method first checks its arguments on
 * the calling thread, returning silently when the callback is null and reporting -4 for missing
 * inputs, then serializes its parameters with JsonUtil2 and registers a CommCallback.Stub. Bind
 * and scan results are dispatched by the eventType string, register results by the status code.
 */
package com.huawei.ailife.service.kit.manager;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;

import aidl.commcallback.CommCallback;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceBindCallback;
import com.huawei.ailife.service.kit.callback.DeviceScanCallback;
import com.huawei.ailife.service.kit.params.BindParams;
import com.huawei.ailife.service.kit.params.BleBindParams;
import com.huawei.ailife.service.kit.params.ScanParams;
import com.huawei.ailife.service.kit.result.BleDeviceRegisterCallbackEntity;
import com.huawei.ailife.service.kit.result.DiscoveredDevice;

public class DeviceAddManager {
    private static final String TAG = "DeviceAddManager";

    /**
     * volatile makes the unlocked read in getInstance see a fully built instance once another
     * thread has published it.
     */
    private volatile static DeviceAddManager sInstance = null;

    private static final Object LOCK = new Object();

    public static DeviceAddManager getInstance() {
        // The first check avoids taking LOCK after creation; the second check inside the lock
        // stops two racing threads from each constructing an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DeviceAddManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设备入网绑定
     *
     * @param callback callback
     */
    public void startDeviceBind(String token, String requestId, BindParams bindParams, DeviceBindCallback callback) {
        // With no callback there is nowhere to report results, so the request is dropped before
        // the executor is reached.
        if (callback == null) {
            return;
        }
        // A null or empty requestId or a missing bindParams is reported as -4 before any remote
        // call; token is not checked here, unlike in oneKeyRegisterDevice.
        if (TextUtils.isEmpty(requestId) || bindParams == null) {
            callback.onFailure(-4);
            return;
        }
        AidlExecutor.execute(e -> e.updateNotify(token, requestId, JsonUtil2.serialize(bindParams), new CommCallback.Stub() {
            @Override
            public void onResult(String token, int status, String eventType, String reportData) throws RemoteException {
                // The returned token and status are ignored; only eventType and reportData decide
                // what the caller sees.
                processDeviceBindEvent(eventType, reportData, callback);
            }
        }));
    }

    /**
     * Passes no token or requestId, so nothing here ties the reset to a particular startDeviceBind
     * call.
     */
    public void stopDeviceBind() {
        AidlExecutor.execute(e -> e.reset());
    }

    /**
     * eventType must be non-null, since a switch on a null String throws NullPointerException;
     * unknown event names are only logged.
     */
    final void processDeviceBindEvent(String eventType, String reportData, DeviceBindCallback callback) {
        LogUtil2.info(true, TAG, "processDeviceBindEvent: ", eventType);
        switch (eventType) {
            case "onSuccess":
                callback.onSuccess(reportData);
                break;
            case "onFailure":
                // The failure code comes from reportData parsed as an Integer, not from the status
                // argument; if parsing yields null the event is dropped after a warning and the
                // callback hears nothing, and onStatus below follows the same rule.
                Integer errorCode = JsonUtil2.parseObject(reportData, Integer.class);
                if (errorCode == null) {
                    LogUtil2.warn(true, TAG, "processDeviceBindEvent errorCode is null");
                    return;
                }
                callback.onFailure(errorCode);
                break;
            case "onStatus":
                Integer status = JsonUtil2.parseObject(reportData, Integer.class);
                if (status == null) {
                    LogUtil2.warn(true, TAG, "processDeviceBindEvent status is null");
                    return;
                }
                LogUtil2.info(true, TAG, "processDeviceBindEvent status is ", status);
                callback.onStatus(status);
                break;
            default:
                LogUtil2.warn(true, TAG, "processDeviceBindEvent other event ", eventType);
                break;
        }
    }

    /**
     * 设备扫描
     *
     * @param scanParams scanParams
     * @param callback callback
     */
    public void startDeviceScan(ScanParams scanParams, DeviceScanCallback callback) {
        if (callback == null) {
            return;
        }
        if (scanParams == null) {
            callback.onFailure(-4);
            return;
        }
        AidlExecutor.execute(e -> e.addListener(JsonUtil2.serialize(scanParams), new CommCallback.Stub() {
            @Override
            public void onResult(String token, int status, String eventType, String reportData) throws RemoteException {
                // A null or empty eventType is ignored, which also keeps the switch below from
                // throwing on null.
                if (TextUtils.isEmpty(eventType)) {
                    return;
                }
                switch (eventType) {
                    case "onSessionCreated":
                        callback.onSessionCreated(reportData);
                        break;
                    case "onFailure":
                        // Scan failures take their code from status, whereas bind failures parse
                        // it from reportData.
                        callback.onFailure(status);
                        break;
                    case "onDeviceDiscovered":
                        // reportData is parsed as a JSON array of DiscoveredDevice, delivered as
                        // one list per event.
                        callback.onDeviceDiscovered(JsonUtil2.parseArray(reportData, DiscoveredDevice.class));
                        break;
                    case "onDeviceDiscoveryFinished":
                        callback.onDeviceDiscoveryFinished();
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    public void stopDeviceScan(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AidlExecutor.execute(e -> e.removeListener(token));
    }

    /**
     * 设备入网绑定
     *
     * @param callback callback
     */
    public void oneKeyRegisterDevice(String token, String requestId, BleBindParams bindParams,
                                     DataCallback<BleDeviceRegisterCallbackEntity> callback) {
        if (callback == null) {
            return;
        }
        // Here token is also required, so an empty token, an empty requestId or a null bindParams
        // each give onFailure(-4, "") on the calling thread.
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(token) || bindParams == null) {
            // 非法参数直接返回错误
            callback.onFailure(-4, "");
            return;
        }
        AidlExecutor.execute(e -> e.bindAndNotify(token, requestId, JsonUtil2.serialize(bindParams),
            new CommCallback.Stub() {
                @Override
                public void onResult(String token, int status, String eventType, String jsonStr) throws RemoteException {
                    // Status 0 counts as success and jsonStr is parsed into
                    // BleDeviceRegisterCallbackEntity; any other status goes to onFailure with
                    // eventType as the second argument.
                    if (status == 0) {
                        callback.onSuccess(JsonUtil2.parseObject(jsonStr, BleDeviceRegisterCallbackEntity.class));
                    } else {
                        callback.onFailure(status, eventType);
                    }
                }
            }));
    }
}
