/*
 * Maps device type strings and connect type numbers to adapter class names, builds adapters from
 * those names by reflection, and caches each built adapter by class name for the lifetime of the
 * singleton. A lookup that finds no mapping falls back to the soft bus adapter class. Adapters are
 * created through a public constructor that takes a Context; a class that is missing, lacks that
 * constructor, throws, or does not implement IDevice yields no adapter, which the getActualDevice
 * methods return as null. releasePolicy drops the singleton so the next getInstance starts with
 * fresh maps and an empty cache.
 */
package com.huawei.hwdiagnosis.distributedcomm.devicemanager;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.IDevice;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 管理设备类型，厂商类型和适配器ClassName的对应关系
 *
 */
public class DevicePolicyManager {
    private static final String TAG = "DevicePolicyManager";
    private static final String CONNECT_TYPE_WEAR_ENGINE =
        "com.huawei.hwdiagnosis.distributedcomm.wearengine.WearEngineAdapter";
    private static final String CONNECT_TYPE_HI_LINK = "com.huawei.hwdiagnosis.distributedcomm.hilink.HiLinkAdapter";
    private static final String CONNECT_TYPE_LOCAL_HI_LINK =
        "com.huawei.hwdiagnosis.distributedcomm.hilink.LocalHiLinkAdapter";
    private static final String CONNECT_TYPE_SOFT_BUS =
            "com.huawei.hwdiagnosis.distributedcomm.softbus.SoftBusAdapter";
    private static final int DEFAULT_CAPACITY = 8;

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DevicePolicyManager sPolicyManager;
    /**
     * connectType和ClassName对应关系
     */
    private Map<Integer, String> mConnectMap = new HashMap<>(DEFAULT_CAPACITY);
    /**
     * deviceTYpe 和 ClassName对应关系
     */
    private Map<String, String> mDeviceMap = new HashMap<>(DEFAULT_CAPACITY);
    /**
     * ClassName和Device对应关系，方便后续直接获取Device对象
     */
    private Map<String, IDevice> mDeviceAdapters = new HashMap<>(DEFAULT_CAPACITY);

    /**
     * Both lookup tables are filled at construction; the adapter cache starts empty.
     */
    private DevicePolicyManager() {
        initDeviceAndConnectMap();
    }

    /**
     * 单例获取
     *
     * @return DevicePolicy
     */
    public static DevicePolicyManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two racing threads from each creating
        // one.
        if (sPolicyManager == null) {
            synchronized (DevicePolicyManager.class) {
                if (sPolicyManager == null) {
                    sPolicyManager = new DevicePolicyManager();
                }
            }
        }
        return sPolicyManager;
    }

    /**
     * 搜索所有设备
     *
     * @return 设备列表
     */
    public List<IDevice> getAllDeviceAdapter(Context context) {
        List<IDevice> list = new ArrayList<>();
        // Builds a new adapter for each connect type 1 to 4 through getDeviceAdapter without
        // reading or filling the cache, so these adapters are separate from the ones
        // getActualDevice returns.
        for (Map.Entry<Integer, String> map : mConnectMap.entrySet()) {
            getDeviceAdapter(context, map.getValue()).ifPresent(list::add);
        }
        return list;
    }

    /**
     * 获取实际的连接设备
     *
     * @param deviceInfo 设备信息
     * @return iDevice
     */
    public IDevice getActualDevice(DeviceInfo deviceInfo, Context context) {
        // A nonzero connect type takes precedence. Connect type 2 gives the wear engine adapter
        // whatever the device type, while connect type 0 with device type "localHiLink" gives the
        // local HiLink adapter; unmapped values fall back to soft bus.
        String className = deviceInfo.getConnectType() != 0
            ? mConnectMap.getOrDefault(deviceInfo.getConnectType(), CONNECT_TYPE_SOFT_BUS)
            : mDeviceMap.getOrDefault(deviceInfo.getDeviceType(), CONNECT_TYPE_SOFT_BUS);
        return getTargetDevice(context, className);
    }

    /**
     * 获取实际的连接设备
     *
     * @param deviceType 设备类型
     * @return iDevice
     */
    public IDevice getActualDevice(String deviceType, Context context) {
        LogUtil.info(TAG, "deviceType is " + deviceType);
        // Only the four keys set in initDeviceAndConnectMap match, and the match is case-sensitive
        // ("HiLink" but not "hilink"); anything else, including null, yields soft bus.
        String className = mDeviceMap.getOrDefault(deviceType, CONNECT_TYPE_SOFT_BUS);
        return getTargetDevice(context, className);
    }

    /**
     * 获取实际的连接设备
     * @param connectType 设备类型
     * @return iDevice
     */
    public IDevice getActualDevice(int connectType, Context context) {
        String className = mConnectMap.getOrDefault(connectType, CONNECT_TYPE_SOFT_BUS);
        return getTargetDevice(context, className);
    }

    private IDevice getTargetDevice(Context context, String className) {
        // A cache hit returns the stored adapter. On a miss a new adapter is built and cached only
        // if construction succeeded, so a failing class goes through reflection again on every
        // lookup.
        if (mDeviceAdapters.containsKey(className)) {
            return mDeviceAdapters.get(className);
        } else {
            Optional<IDevice> iDevice =  getDeviceAdapter(context, className);
            iDevice.ifPresent(device -> mDeviceAdapters.put(className, device));
            return iDevice.orElse(null);
        }
    }

    private void initDeviceAndConnectMap() {
        // The device type keys and connect types 1 to 4 point at the same four classes, so both
        // routes share one cached adapter per class.
        mDeviceMap.put("wearable", CONNECT_TYPE_WEAR_ENGINE);
        mDeviceMap.put("HiLink", CONNECT_TYPE_HI_LINK);
        mDeviceMap.put("localHiLink", CONNECT_TYPE_LOCAL_HI_LINK);
        mDeviceMap.put("softbus", CONNECT_TYPE_SOFT_BUS);
        mConnectMap.put(1, CONNECT_TYPE_SOFT_BUS);
        mConnectMap.put(2, CONNECT_TYPE_WEAR_ENGINE);
        mConnectMap.put(3, CONNECT_TYPE_HI_LINK);
        mConnectMap.put(4, CONNECT_TYPE_LOCAL_HI_LINK);
    }

    private Optional<IDevice> getDeviceAdapter(Context context, String className) {
        try {
            Class<?> forName = Class.forName(className);
            // getConstructor finds only a public constructor with exactly one Context parameter.
            Constructor<?> constructor = forName.getConstructor(Context.class);
            Object instance = constructor.newInstance(context);
            if (!(instance instanceof IDevice)) {
                return Optional.empty();
            }
            return Optional.of((IDevice) instance);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtil.error(TAG, "ClassNotFoundException | NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtil.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtil.error(TAG, "InvocationTargetException");
        } catch (InstantiationException e) {
            LogUtil.error(TAG, "InstantiationException");
        }
        return Optional.empty();
    }

    /**
     * 获取注册的设备适配器
     *
     * @return map
     */
    public Map<String, IDevice> getRegisterDeviceAdapters() {
        // Returns the live cache map, not a copy; CommonDeviceManager.releaseResource iterates it
        // to release each adapter.
        return mDeviceAdapters;
    }

    /**
     * 释放持有的静态资源
     *
     */
    public void releasePolicy() {
        // Only the static reference is cleared; holders of the old instance keep it and its cached
        // adapters.
        sPolicyManager = null;
    }
}
