package com.huawei.hwdiagnosis.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 【说明】插件账本信息数据
 */
public class TrustListEntity {
    /**
     * 默认配备的hash表大小
     */
    private static final int DEFAULT_MAP_SIZE = 16;

    /**
     * 系统类型
     */
    private String mSystemType;

    /**
     * 系统版本
     */
    private String mSystemVersion;

    /**
     * 插件账本版本
     */
    private String mVersion;

    /**
     * 插件账本：保存支持的插件名及签名
     */
    private Map<String, String> mAuthorizedSignatures = new HashMap<String, String>(DEFAULT_MAP_SIZE);

    /**
     * 【功能】外部调用：获取系统类型
     *
     * @return 系统类型
     */
    public String getSystemType() {
        // Type, system version and version start as null, because no default is assigned.
        return mSystemType;
    }

    /**
     * 【功能】设置系统类型
     *
     * @param systemType 系统类型
     */
    public void setSystemType(String systemType) {
        this.mSystemType = systemType;
    }

    /**
     * 【功能】外部调用：获取系统版本
     *
     * @return 系统版本
     */
    public String getSystemVersion() {
        return mSystemVersion;
    }

    /**
     * 【功能】设置系统版本
     *
     * @param systemVersion 系统版本
     */
    public void setSystemVersion(String systemVersion) {
        this.mSystemVersion = systemVersion;
    }

    /**
     * 【功能】外部调用：获取插件账本版本
     *
     * @return 插件账本版本
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 【功能】设置插件账本版本
     *
     * @param version 插件账本版本
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * 【功能】外部调用：获取插件账本：保存支持的插件名及签名
     *
     * @return 插件账本
     */
    public Map<String, String> getAuthorizedSignatures() {
        // Returns the live map, so changes made by callers affect this entity.
        return mAuthorizedSignatures;
    }

    /**
     * 【功能】设置插件账本：保存支持的插件名及签名
     *
     * @param authorizedSignatures 插件账本：保存支持的插件名及签名
     */
    public void setAuthorizedSignatures(Map<String, String> authorizedSignatures) {
        // The given map is used as is, so later puts write into the caller's map.
        this.mAuthorizedSignatures = authorizedSignatures;
    }

    /**
     * 【功能】外部调用：存入TrustList信息
     *
     * @param key PluginName
     * @param value Signature
     */
    public void putAuthorizedSignatures(String key, String value) {
        // key/value均非空，进行存储
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // TextUtils.isEmpty treats null as empty, so null or empty names and signatures are
            // dropped silently. A repeated plugin name replaces the earlier signature.
            mAuthorizedSignatures.put(key, value);
        }
    }
}
