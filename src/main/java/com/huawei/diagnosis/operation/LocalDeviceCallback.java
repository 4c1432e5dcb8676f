/*
 * Relays a found-device list to the remote side through SessionManager as a JSON array, then drops
 * its own registration.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.manager.SessionManager;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;

import java.util.List;

import org.json.JSONArray;

public class LocalDeviceCallback implements DeviceFoundCallback {
    private SessionManager mSessionManager;

    public LocalDeviceCallback(SessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    @Override
    public void onLocalDeviceFound(String deviceInfo) {
    }

    @Override
    public void onDeviceFound(List<DeviceInfo> deviceInfoList) {
        JSONArray jsonArray = new JSONArray();
        // Each device becomes its JSON string, so the array holds strings; for example, two
        // devices give ["{...}","{...}"] and an empty list sends "[]".
        for (DeviceInfo deviceInfo : deviceInfoList) {
            jsonArray.put(deviceInfo.toJsonString());
        }
        if (mSessionManager != null) {
            // This instance's hashCode keys both the delivery and the unregister, so one
            // found-device report ends the callback.
            mSessionManager.callbackRemote(hashCode(),
                    "onResult", new Class[] {String.class}, jsonArray.toString());
            mSessionManager.unregisterCallback(hashCode());
        }
    }
}
