/*
 * Fetches a home's location and weather from the remote service and delivers home location changes
 * to caller listeners. Each call validates its callback, listener or home ID and the service
 * version, then runs the remote call through AidlExecutor with a binder callback.
 * HomeLocationCallback and HomeWeatherCallback parse query replies from JSON into entities.
 * Location events also pass through splitLocation, which fills the province and locality fields
 * from the address string. mListenerMap pairs each caller listener with its binder stub so that
 * unsubscribing can hand the same stub back to the service.
 */
package com.huawei.ailife.service.kit.manager.impl;

import aidl.LocationListener;
import aidl.commcallback.CommCallback;

import client.AiLifeClient;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.HomeLocationListener;
import com.huawei.ailife.service.kit.model.HomeLocationEntity;
import com.huawei.ailife.service.kit.model.HomeWeatherEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取家的位置信息管理类
 *
 */
public class HomeLocationWeatherManagerImpl {
    private static final String TAG = HomeLocationWeatherManagerImpl.class.getSimpleName();

    /**
     * Keyed by caller listener instance. A second subscribe with the same listener replaces the
     * stored stub.
     */
    private Map<HomeLocationListener, LocationListener> mListenerMap = new ConcurrentHashMap<>();

    private static final String SPLIT_PARAM_OLD = "-";

    private static final String SPLIT_PARAM_NEW = ",";

    /**
     * Rejects only the literal "default". A null or empty home ID passes this check and is sent to
     * the service as is.
     */
    private boolean isValidHomeId(String homeId) {
        if (TextUtils.equals(homeId, "default")) {
            LogUtil2.warn(true, TAG, "home id is invalid");
            return false;
        }
        return true;
    }

    /**
     * Changes the given entity in place and returns it. An address with exactly three
     * hyphen-separated parts sets all three fields, so "A-B-C" gives province A, locality B and
     * sub-locality C. Otherwise a comma split into two or three parts sets only locality and
     * sub-locality from the first two parts: "B,C" gives locality B and sub-locality C, and for
     * "A,B,C" the third part is ignored. Any other part count leaves the fields untouched.
     */
    private HomeLocationEntity splitLocation(HomeLocationEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getAddress())) {
            return entity;
        }
        String address = entity.getAddress();
        if (address.contains(SPLIT_PARAM_OLD)) {
            String[] addressOldSplit = address.split(SPLIT_PARAM_OLD);
            // String.split drops trailing empty parts, so "A-B-" yields two parts and falls
            // through to the comma rule.
            if (addressOldSplit.length == 3) {
                entity.setProvince(addressOldSplit[0]);
                entity.setLocality(addressOldSplit[1]);
                entity.setSubLocality(addressOldSplit[2]);
                return entity;
            }
        }
        String[] addressNewSplit = address.split(SPLIT_PARAM_NEW);
        if (addressNewSplit.length == 3 || addressNewSplit.length == 2) {
            entity.setLocality(addressNewSplit[0]);
            entity.setSubLocality(addressNewSplit[1]);
        }
        return entity;
    }

    /**
     * 获取家的位置信息
     * @param homeId 家的ID
     * @param callback 处理获取结果的回调
     */
    public void getLocation(String homeId, DataCallback<HomeLocationEntity> callback) {
        if (callback == null) {
            return;
        }
        // The version is checked before the home ID, so an old service reports -5 even for the
        // "default" ID.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(8)) {
            callback.onFailure(-5, "version is not support");
            return;
        }
        if (!isValidHomeId(homeId)) {
            callback.onFailure(-4, "home id is invalid");
            return;
        }
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> service.getHomeLocation(homeId, bundle, new HomeLocationCallback(this, callback)));
    }

    /**
     * 获取家的天气信息
     * @param homeId 家的ID
     * @param callback 处理获取结果的回调
     */
    public void getWeather(String homeId, DataCallback<HomeWeatherEntity> callback) {
        if (callback == null) {
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(8)) {
            callback.onFailure(-5, "version is not support");
            return;
        }
        if (!isValidHomeId(homeId)) {
            callback.onFailure(-4, "home id is invalid");
            return;
        }
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> service.getHomeWeather(homeId, bundle, new HomeWeatherCallback(this, callback)));
    }

    /**
     * 订阅家的位置变换事件
     *
     * @param homeId   家ID
     * @param listener 事件监听
     */
    public void subscribeLocationEvent(String homeId, final HomeLocationListener listener) {
        // There is no callback to report to, so a null listener or the "default" ID is only
        // logged.
        if (listener == null || !isValidHomeId(homeId)) {
            LogUtil2.warn(true, TAG, "param is invalid");
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(8)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Each event is parsed and then split into address fields before it reaches the caller. An
        // event that parses to null is logged and dropped.
        LocationListener locationChangedListener = new LocationListener.LocationListenerStub() {
            @Override
            public void onEvent(String eventInfo) throws RemoteException {
                HomeLocationEntity locationEntity = splitLocation(JsonUtil2.parseObject(eventInfo, HomeLocationEntity.class));
                if (locationEntity == null) {
                    LogUtil2.warn(true, TAG, "locationEntity is null");
                    return;
                }
                listener.onHomeLocationChanged(locationEntity);
            }
        };
        AidlExecutor.execute(service -> service.subscribeLocationEvent(homeId, bundle, locationChangedListener));
        // Stored after the remote call is handed to AidlExecutor, so that unSubscribeLocationEvent
        // can look up this stub.
        mListenerMap.put(listener, locationChangedListener);
    }


    public void unSubscribeLocationEvent(HomeLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(6)) {
            return;
        }
        // Only listeners registered through subscribeLocationEvent have a stub. For any other
        // listener the method returns without contacting the service.
        LocationListener locationListener = mListenerMap.get(listener);
        if (locationListener == null) {
            return;
        }
        AidlExecutor.execute(service -> service.unSubscribeLocationEvent(new Bundle(), locationListener));
        mListenerMap.remove(listener);
    }

    /**
     * Relays the location query reply. Unlike subscription events, this result is not passed
     * through splitLocation, so province and locality come only from the parsed JSON. A parse
     * result of null is delivered as a null success, not as a failure.
     */
    static class HomeLocationCallback extends CommCallback.Stub {
            public final HomeLocationWeatherManagerImpl outer;
            public final DataCallback callback;

            public HomeLocationCallback(HomeLocationWeatherManagerImpl outer, DataCallback callback) {
                this.outer = outer;
                this.callback = callback;
            }

            @Override
            public void onResult(String traceId, int errorCode, String errorMsg, String result) throws RemoteException {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                HomeLocationEntity entity = JsonUtil2.parseObject(result, HomeLocationEntity.class);
                if (entity == null) {
                    callback.onSuccess(null);
                    return;
                }
                callback.onSuccess(entity);
            }
        }
    /**
     * Relays the weather query reply the same way: a nonzero code becomes onFailure with the
     * service's message, and a null parse result is delivered as a null success.
     */
    static class HomeWeatherCallback extends CommCallback.Stub {
             public final HomeLocationWeatherManagerImpl outer;
             public final DataCallback callback;

             public HomeWeatherCallback(HomeLocationWeatherManagerImpl outer, DataCallback callback) {
                 this.outer = outer;
                 this.callback = callback;
             }

            @Override
            public void onResult(String traceId, int errorCode, String errorMsg, String result) throws RemoteException {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                HomeWeatherEntity entity = JsonUtil2.parseObject(result, HomeWeatherEntity.class);
                if (entity == null) {
                    callback.onSuccess(null);
                    return;
                }
                callback.onSuccess(entity);
            }
        }
}
