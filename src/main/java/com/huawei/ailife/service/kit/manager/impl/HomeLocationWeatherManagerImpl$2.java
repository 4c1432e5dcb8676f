package com.huawei.ailife.service.kit.manager.impl;

import aidl.commcallback.CommCallback;

import service.dispatch.JsonUtil2;

import android.os.RemoteException;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.model.HomeLocationEntity;

    class HomeLocationWeatherManagerImpl$2 extends CommCallback.Stub {
            public final HomeLocationWeatherManagerImpl outer;
            public final DataCallback callback;

            public HomeLocationWeatherManagerImpl$2(HomeLocationWeatherManagerImpl outer, DataCallback callback) {
                this.outer = outer;
                this.callback = callback;
            }

            @Override
            public void onResult(String traceId, int errorCode, String errorMsg, String result) throws RemoteException {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                // A parse that yields null still counts as success.
                HomeLocationEntity entity = JsonUtil2.parseObject(result, HomeLocationEntity.class);
                // Both branches deliver the parsed value, so callers must handle a null entity.
                // The address fields are not split here.
                if (entity == null) {
                    callback.onSuccess(null);
                    return;
                }
                callback.onSuccess(entity);
            }
        }
