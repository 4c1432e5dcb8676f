/*
 * Offers home location, weather and location-change subscription through a lazily created
 * singleton that passes every call straight to one HomeLocationWeatherManagerImpl. The holder
 * class defers construction until getInstance is first called. Callers subscribe with a listener
 * and later pass that same listener to unSubscribeLocationEvent.
 */
package com.huawei.ailife.service.kit.manager;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.HomeLocationListener;
import com.huawei.ailife.service.kit.manager.impl.HomeLocationWeatherManagerImpl;
import com.huawei.ailife.service.kit.model.HomeLocationEntity;
import com.huawei.ailife.service.kit.model.HomeWeatherEntity;

/**
 * 系统-家庭位置天气 功能接口类
 */
public class HomeLocationWeatherManager {
    /**
     * The only state: set once in the private constructor and shared by all callers through the
     * singleton.
     */
    private HomeLocationWeatherManagerImpl mHomeLocationManagerImpl;

    private HomeLocationWeatherManager() {
        mHomeLocationManagerImpl = new HomeLocationWeatherManagerImpl();
    }

    public static HomeLocationWeatherManager getInstance() {
        return HomeLocationWeatherManager.HomeLocationManagerHolder.INSTANCE;
    }

    /**
     * 获取位置经纬度信息
     *
     * @param homeGroupId 家庭组账号的登录令牌
     * @param homeLocationDataCallback 获取位置信息的回调接口
     */
    public void getLocation(String homeGroupId, DataCallback<HomeLocationEntity> homeLocationDataCallback) {
        // No validation here; homeGroupId and the callback reach the impl as given, and results
        // arrive through the callback rather than a return value.
        mHomeLocationManagerImpl.getLocation(homeGroupId, homeLocationDataCallback);
    }

    /**
     * 获取天气预报信息
     *
     * @param homeGroupId 家庭组账号的登录令牌
     * @param homeWeatherDataCallback 获取天气信息的回调接口
     */
    public void getWeather(String homeGroupId, DataCallback<HomeWeatherEntity> homeWeatherDataCallback) {
        mHomeLocationManagerImpl.getWeather(homeGroupId, homeWeatherDataCallback);
    }

    /**
     * 订阅实时的位置信息
     *
     * @param homeGroupId 家庭组账号的登录令牌
     * @param listener 被回调的监听接口
     */
    public void subscribeLocationEvent(String homeGroupId, HomeLocationListener listener) {
        mHomeLocationManagerImpl.subscribeLocationEvent(homeGroupId, listener);
    }

    /**
     * 取消订阅的位置信息
     *
     * @param listener 需要取消订阅被回调的监听接口
     */
    public void unSubscribeLocationEvent(HomeLocationListener listener) {
        mHomeLocationManagerImpl.unSubscribeLocationEvent(listener);
    }

    /**
     * Loaded on first reference from getInstance; JVM class initialization builds INSTANCE exactly
     * once even under concurrent first calls.
     */
    public static class HomeLocationManagerHolder {
        private static final HomeLocationWeatherManager INSTANCE = new HomeLocationWeatherManager();

        private HomeLocationManagerHolder() {}
    }
}
