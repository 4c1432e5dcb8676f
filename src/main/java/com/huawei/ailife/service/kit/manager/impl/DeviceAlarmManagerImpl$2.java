package com.huawei.ailife.service.kit.manager.impl;

import aidl.commcallback.CommCallback;

import service.dispatch.JsonUtil2;

import android.os.RemoteException;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.model.DeviceAlarmEntity;

import java.util.Collections;
import java.util.List;

    /**
     * Reply handler for getAllDeviceAlarmState. It passes errors through unchanged and parses
     * alarmState as a JSON array on success.
     */
    class DeviceAlarmManagerImpl$2 extends CommCallback.Stub {
            public final DeviceAlarmManagerImpl outer;
            public final DataCallback callback;

            public DeviceAlarmManagerImpl$2(DeviceAlarmManagerImpl outer, DataCallback callback) {
                this.outer = outer;
                this.callback = callback;
            }

            @Override
            public void onResult(String traceId, int errorCode, String errorMsg, String alarmState) throws RemoteException {
                // Any non-zero code is a failure, forwarded with the service's own message.
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                List<DeviceAlarmEntity> deviceAlarmEntities = JsonUtil2.parseArray(alarmState, DeviceAlarmEntity.class)
                ;
                // A null parse result becomes an empty list, so onSuccess never receives null.
                if (deviceAlarmEntities == null) {
                    callback.onSuccess(Collections.emptyList());
                } else {
                    callback.onSuccess(deviceAlarmEntities);
                }
            }
        }
