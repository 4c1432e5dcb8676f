/*
 * Entry point for fetching devices. getDevices handles only the wear type and forwards the
 * request, together with the context kept from construction, to the shared WearEngineDeviceManager
 * instance. Any other type is only logged, and the callback is not invoked.
 */
package com.huawei.plugin.foundation;

import android.content.Context;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.pluginsdk.connector.GetDeviceCallback;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceManager;

/**
 * 获取设备实例，可以用于消息发送、文件传输等
 */
public class DeviceManager implements IDeviceManager {
    private static final String TAG = "DeviceManager";

    private static final int WEAR_TYPE = 0;

    private static DeviceManager sDeviceManager;

    private Context mContext;

    public DeviceManager(Context context) {
        Log.i(TAG, TAG + " ()");
        mContext = context;
    }

    /**
     * 获取设备
     * @param type int 设备类型
     * @param callback GetDeviceCallback 获取设备的回调
     */
    @Override
    public void getDevices(int type, GetDeviceCallback callback) {
        Log.i(TAG, "DeviceManager getDevices()");
        // Type 0 is the only type this method serves; the callback reaches the wear engine manager
        // unchanged.
        if (type == WEAR_TYPE) {
            WearEngineDeviceManager.getInstance(mContext).getDevices(type, callback);
        } else {
            Log.w(TAG, "getDevices err, type : " + type);
        }
    }
}
