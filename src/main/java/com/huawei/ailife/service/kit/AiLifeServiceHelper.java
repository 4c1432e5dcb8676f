/*
 * Static entry point a client app calls to use the remote service. connect binds through the
 * AiLifeClient singleton and disconnect unbinds it. isAuthorized queries the bound service through
 * AidlExecutor. getAuthorizeIntent and getPrivacyIntent build intents for an activity in another
 * package. getService first passes the bundle to ServiceClient and then maps a service-name string
 * to a manager singleton. setLogger routes LogUtil2 output to the caller's logger.
 */
package com.huawei.ailife.service.kit;

import client.AiLifeClient;

import service.client.ServiceClient;
import service.dispatch.AidlExecutor;
import service.dispatch.LogUtil2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.LogInterface;
import com.huawei.ailife.service.kit.manager.DeviceAddManager;
import com.huawei.ailife.service.kit.manager.DeviceAlarmManager;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.manager.HomeLocationWeatherManager;
import com.huawei.ailife.service.kit.manager.SubsystemManager;
import com.huawei.ailife.service.kit.manager.ThirdOpenManager;

public class AiLifeServiceHelper {

    /**
     * 设备添加服务
     */
    public static final String DEVICE_ADD_SERVICE = "device_add";

    /**
     * 设备控制管理
     */
    public static final String DEVICE_MANAGER_SERVICE = "device_manager";

    /**
     * 设备定时提醒服务
     */
    public static final String DEVICE_ALARM_SERVICE = "device_alarm";

    /**
     * 取得家庭地址，位置服务
     */
    public static final String HOME_LOCATION_SERVICE = "home_location";

    /**
     * 子系统服务
     */
    public static final String SUBSYSTEM_SERVICE = "subsystem";

    /**
     * 第三方开放服务
     */
    public static final String THIRD_OPEN_SERVICE = "third_open_service";

    /**
     * 初始化App
     *
     * @param application 调用方应用的
     *        {@link android.app.Application Application} 对象
     */
    public static void initApplication(Application application) {
    }

    /**
     * 建立连接
     *
     * @param context 调用方应用的上下文
     * @return 返回码
     */
    public static int connect(Context context) {
        // Both connect overloads return the code produced by the client; this one calls bind, and
        // the other calls bindBlocking and passes isCheckKey through.
        return AiLifeClient.getInstance().bind(context);
    }

    /**
     * 建立连接
     *
     * @param context 调用方应用的上下文
     * @return 返回码
     */
    public static int connect(Context context, boolean isCheckKey) {
        return AiLifeClient.getInstance().bindBlocking(context, isCheckKey);
    }

    /**
     * 中断连接
     */
    public static void disconnect() {
        AiLifeClient.getInstance().unbindService();
    }

    /**
     * 鉴权
     *
     * @return 授权结果
     */
    public static boolean isAuthorized() {
        // The service call gets a null argument, and false is passed to AidlExecutor as the
        // fallback result.
        return AidlExecutor.executeWithResult(service -> {
            return service.isAuthorized(null);
        }, false);
    }

    /**
     * 获取授权Intent
     *
     * @return 授权Intent
     */
    public static Intent getAuthorizeIntent() {
        Intent authIntent = new Intent();
        // Both intents target the same activity and differ only in the "type" extra (1 for
        // authorization, 2 for privacy), which the receiving activity reads to pick its screen.
        authIntent.setComponent(new ComponentName(
                "com.huawei.hilink.framework",
                "com.huawei.hilink.framework.app.activity.HiLinkOpenActivity"));
        authIntent.putExtra("type", 1);// 1表示授权功能
        return authIntent;
    }

    /**
     * 获取隐私Intent
     *
     * @return 隐私Intent
     */
    public static Intent getPrivacyIntent() {
        Intent privacyIntent = new Intent();
        privacyIntent.setComponent(new ComponentName(
                "com.huawei.hilink.framework",
                "com.huawei.hilink.framework.app.activity.HiLinkOpenActivity"));
        privacyIntent.putExtra("type", 2);// 2表示隐私功能
        return privacyIntent;
    }

    /**
     * 取服务接口
     *
     * @param serviceName 获取的业务名称，如#DEVICE_ADD_SERVICE或#DEVICE_MANAGER_SERVICE
     * @param bundle 参数
     * @return 服务对象，失败时返回null
     */
    public static Object getService(String serviceName, Bundle bundle) {
        // The bundle check runs before the name check, so sendBundleCode4 is called even for an
        // empty name; any nonzero return makes the method return null.
        if (ServiceClient.getInstance().sendBundleCode4(bundle) != 0) {
            return null;
        }
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        // Names must match a constant exactly and case-sensitively, and anything else returns
        // null. Only DEVICE_MANAGER_SERVICE receives the bundle; for example "device_manager"
        // yields DeviceManager.getInstance(bundle), while "device_add" ignores the bundle.
        switch (serviceName) {
            case DEVICE_ADD_SERVICE:
                return DeviceAddManager.getInstance();

            case DEVICE_MANAGER_SERVICE:
                return DeviceManager.getInstance(bundle);

            case DEVICE_ALARM_SERVICE:
                return DeviceAlarmManager.getInstance();

            case HOME_LOCATION_SERVICE:
                return HomeLocationWeatherManager.getInstance();

            case SUBSYSTEM_SERVICE:
                return SubsystemManager.getInstance();

            case THIRD_OPEN_SERVICE:
                return ThirdOpenManager.getInstance();

            default:
                return null;
        }
    }

    /**
     * 日志打印接口
     *
     * @param log 日志接口
     */
    public static void setLogger(LogInterface log) {
        // The logger is stored in a static field, so it replaces any earlier logger for all later
        // LogUtil2 calls in the process.
        LogUtil2.logger = log;
    }

    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private AiLifeServiceHelper() {

    }
}
