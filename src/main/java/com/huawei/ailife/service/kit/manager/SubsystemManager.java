/*
 * Gives app code one shared entry point for controlling sub-devices, reading a home's sub-device
 * list and subscribing to sub-device events. Every method forwards its arguments unchanged to a
 * single SubsystemManagerImpl made when the singleton is built, and results come back only through
 * the passed DataCallback or listener. The instance is created lazily by a holder class on the
 * first getInstance call.
 */
package com.huawei.ailife.service.kit.manager;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.SubsystemEventListener;
import com.huawei.ailife.service.kit.constants.ApiConstants;
import com.huawei.ailife.service.kit.manager.impl.SubsystemManagerImpl;
import com.huawei.ailife.service.kit.model.ControlSubSystemInfo;
import com.huawei.ailife.service.kit.model.SubsystemEntity;

import java.util.List;
import java.util.Map;

/**
 * 系统-子设备 功能接口类
 */
public class SubsystemManager {
    /**
     * Despite its name this field holds the impl, not a SubsystemManager; it is assigned once in
     * the constructor.
     */
    private SubsystemManagerImpl mSubsystemManager;

    private SubsystemManager() {
        this.mSubsystemManager = new SubsystemManagerImpl();
    }

    public static SubsystemManager getInstance() {
        return SubsystemManager.SubsystemManagerHolder.INSTANCE;
    }

    /**
     * app端控制子设备
     *
     * @param controlChannel 控制通道
     * @param controlFactoryId 厂商id
     * @param commands 控制命令
     * @param commandExtend 控制参数
     * @param dataCallback 控制子设备的回调接口
     */
    public void controlSubsystem(ApiConstants.SubsystemControlChannel controlChannel, String controlFactoryId,
        String commands, Map<String, Object> commandExtend, DataCallback<String> dataCallback) {
        // Commands travel as a string with an optional extension map; both overloads reach impl
        // methods of the same name, one with the fields spread out, one packed in
        // ControlSubSystemInfo.
        this.mSubsystemManager.controlSubsystem(controlChannel, controlFactoryId, commands, commandExtend,
            dataCallback);
    }

    /**
     * app端控制子设备
     *
     * @param controlSubSystemInfo 子设备控制信息
     * @param dataCallback 控制子设备的回调接口
     */
    public void controlSubsystem(ControlSubSystemInfo controlSubSystemInfo, DataCallback<String> dataCallback) {
        this.mSubsystemManager.controlSubsystem(controlSubSystemInfo, dataCallback);
    }

    /**
     * app端获取家庭子设备信息
     *
     * @param groupId 家庭组账号的登录令牌
     * @param subsystemFilters 过滤字段
     * @param dataCallback 所有子设备信息的回调接口
     */
    public void getHomeSubsystem(
            int groupId, String token, List<String> subsystemFilters, DataCallback<List<SubsystemEntity>> dataCallback) {
        // groupId is an int here, while the other managers take a String homeGroupId; token and
        // filters are forwarded without checks.
        this.mSubsystemManager.getHomeSubsystem(groupId, token, subsystemFilters, dataCallback);
    }

    /**
     * app端订阅子设备事件信息
     *
     * @param listener 被回调的接口函数
     */
    public void subscribeSubSystemEvent(SubsystemEventListener listener) {
        // Forwards to subscribeSubsystemEvent on the impl, whose capitalization differs from this
        // public method's name.
        this.mSubsystemManager.subscribeSubsystemEvent(listener);
    }

    /**
     * app端取消订阅子设备事件信息
     *
     * @param listener 需要取消订阅被回调的监听接口
     */
    public void unSubscribeSubSystemEvent(SubsystemEventListener listener) {
        this.mSubsystemManager.unSubscribeSubSystemEvent(listener);
    }

    /**
     * Class initialization of this holder creates INSTANCE once, on the first getInstance call.
     */
    public static class SubsystemManagerHolder {
        private static final SubsystemManager INSTANCE = new SubsystemManager();

        private SubsystemManagerHolder() {}
    }
}
