/*
 * Immutable command built through the nested Builder. The Builder's setters record the target
 * service or service group, the type, the mode, the characteristic values and an optional extras
 * Bundle, and build copies them into a new CommandParam. The characteristic map is copied at build
 * time, so one Builder can keep adding values and build more commands without changing those
 * already built. The extras Bundle is passed by reference and is shared between the builder and
 * every command it builds.
 */
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A command for HiLinkDevice.sendCommand: the characteristics to set on one service (type 0) or
 * service group (type 1) of the device, built through Builder.
 */
public class CommandParam {
    private final String mServiceId;

    private final String mServiceGroupId;

    /**
     * Stays 0, the per-service form, unless type is called; neither class checks that the matching
     * service or service group id is set.
     */
    private final int mType;

    /**
     * Defaults to 0 when mode is never called.
     */
    private final int mMode;

    private final Map<String, Object> mCharasticMap;

    private final Bundle mExtraParams;

    private CommandParam(Builder builder) {
        mServiceId = builder.mServiceId;
        mServiceGroupId = builder.mServiceGroupId;
        mType = builder.mType;
        mMode = builder.mMode;
        // Copied so that later addCharastic calls on the same Builder do not reach this command.
        // getCharasticMap still returns this map itself, so callers can change it.
        mCharasticMap = new HashMap<>(builder.mCharasticMap);
        mExtraParams = builder.mExtraParams;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getServiceGroupId() {
        return mServiceGroupId;
    }

    public int getType() {
        return mType;
    }

    public int getMode() {
        return mMode;
    }

    public Map<String, Object> getCharasticMap() {
        return mCharasticMap;
    }

    public Bundle getExtraParams() {
        return mExtraParams;
    }

    /**
     * Builder of CommandParam
     */
    public static class Builder {
        private String mServiceId;

        private String mServiceGroupId;

        private int mType;

        private int mMode;

        private final Map<String, Object> mCharasticMap = new HashMap<>();

        private Bundle mExtraParams;

        /**
         * 设置服务ID
         *
         * @param serviceId 服务ID
         * @return this
         */
        public Builder serviceId(String serviceId) {
            mServiceId = serviceId;
            return this;
        }

        /**
         * 设置服务组ID
         *
         * @param serviceGroupId 服务组ID
         * @return this
         */
        public Builder serviceGroupId(String serviceGroupId) {
            mServiceGroupId = serviceGroupId;
            return this;
        }

        /**
         * 设置命令类型，0: 按服务下发，1: 按服务组下发
         *
         * @param type 类型
         * @return this
         */
        public Builder type(int type) {
            mType = type;
            return this;
        }

        /**
         * 设置下发模式
         *
         * @param mode 模式
         * @return this
         */
        public Builder mode(int mode) {
            mMode = mode;
            return this;
        }

        /**
         * 添加特征值
         *
         * @param key 特征名
         * @param value 特征值
         * @return this
         */
        public Builder addCharastic(String key, Object value) {
            // HashMap rules apply: adding the same key again replaces the earlier value, and null
            // keys or values are accepted.
            mCharasticMap.put(key, value);
            return this;
        }

        /**
         * 设置额外参数
         *
         * @param extraParams 额外参数
         * @return this
         */
        public Builder extraParams(Bundle extraParams) {
            mExtraParams = extraParams;
            return this;
        }

        /**
         * Can be called more than once, and each call takes a snapshot of the characteristics
         * added so far. For example, add a and b, build, then add c and build again: the first
         * command holds two entries and the second holds three.
         */
        public CommandParam build() {
            return new CommandParam(this);
        }
    }
}
