/*
 * Event listener stub whose onEvent receives each event type and device id and does nothing with
 * them.
 */
package com.huawei.ailife.service.kit.callback;

import aidl.EventListener;

import android.os.RemoteException;

public class DeviceServiceEventListener extends EventListener.EventListenerStub {
    @Override
    public void onEvent(String eventType, String deviceId) throws RemoteException {

    }

}
