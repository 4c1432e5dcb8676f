/*
 * Adapts a wear engine Device to the SDK's IDevice interface. Messaging, file sending, receiver
 * registration and connection-state monitoring all delegate to the WearEngineDeviceManager passed
 * in, which receives the wrapped Device where the call names one. isConnected and getDeviceInfo
 * read the Device directly.
 */
package com.huawei.plugin.foundation;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.pluginsdk.connector.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.connector.DeviceReceiver;
import com.huawei.diagnosis.pluginsdk.connector.IDevice;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceConnectionCallback;
import com.huawei.diagnosis.pluginsdk.connector.ILogCollectCallback;
import com.huawei.diagnosis.pluginsdk.connector.SendMessageCallback;
import com.huawei.diagnosis.pluginsdk.connector.SuccessFailCallback;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.monitor.MonitorItem;

import java.io.File;

/**
 * WE设备
 */

public class WearEngineDevice implements IDevice {

    private static final String TAG = "WearEngineDevice";

    /**
     * Must be non-null, since isConnected and getDeviceInfo dereference it without a check.
     */
    private Device mDevice;

    /**
     * Performs every transfer and registration; this class keeps no connection or receiver state
     * of its own.
     */
    private WearEngineDeviceManager mWearEngineDeviceManager;

    public WearEngineDevice(Device device, WearEngineDeviceManager wearEngineDeviceManager) {
        Log.d(TAG, "WearEngineDevice");
        mDevice = device;
        mWearEngineDeviceManager = wearEngineDeviceManager;
    }

    @Override
    public boolean isConnected() {
        return mDevice.isConnected();
    }

    @Override
    public void sendMessage(String msg, SendMessageCallback callback) {
        mWearEngineDeviceManager.sendToDeviceMessage(msg, mDevice, callback);
    }

    @Override
    public void senFile(File file, SendMessageCallback callback) {
        mWearEngineDeviceManager.sendToDeviceFile(file, mDevice, callback);
    }

    @Override
    public void registerReceiver(DeviceReceiver receiver, SuccessFailCallback callback) {
        // Binds the receiver to this particular device at registration time.
        mWearEngineDeviceManager.receiveDeviceMsgOrFiles(mDevice, receiver, callback);
    }

    @Override
    public void unregisterReceiver(DeviceReceiver receiver, SuccessFailCallback callback) {
        // Unlike registration, the device is not passed; only the receiver and callback reach the
        // manager.
        mWearEngineDeviceManager.cancelReceiveMessageOrFiles(receiver, callback);
    }

    @Override
    public void registerDeviceState(IDeviceConnectionCallback callback) {
        // Monitoring is requested for the connection item only.
        mWearEngineDeviceManager.registerDeviceState(mDevice, MonitorItem.MONITOR_ITEM_CONNECTION, callback);
    }

    @Override
    public void unregisterDeviceState() {
        // Takes no arguments, so neither this device nor the earlier state callback is named in
        // the call.
        mWearEngineDeviceManager.unRegisterDeviceState();
    }

    @Override
    public void captureLog(ILogCollectCallback callback) {

    }

    @Override
    public void openLogSwitch(String functionName, ILogCollectCallback callback) {

    }

    @Override
    public void closeLogSwitch(String functionName, ILogCollectCallback callback) {

    }

    @Override
    public void uploadLog(String url, int duration, ILogCollectCallback callback) {
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Builds a fresh DeviceInfo on every call, copying uuid, name, model and product type from
        // the wrapped device as they are at call time.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUuid(mDevice.getUuid());
        deviceInfo.setName(mDevice.getName());
        deviceInfo.setModel(mDevice.getModel());
        deviceInfo.setProductType(mDevice.getProductType());

        return deviceInfo;
    }
}
