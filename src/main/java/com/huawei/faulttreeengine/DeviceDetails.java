/*
 * Carries descriptive device strings (type, product, platform, CPU name, RAM size, resolution and
 * battery capacity) built through the nested Builder. The Builder constructor requires product and
 * platform, and the other five values come from chained setters and stay null when those setters
 * are not called. build copies the values into a new instance that exposes only getters, so its
 * values cannot change after construction.
 */
package com.huawei.faulttreeengine;

import java.io.Serializable;

public class DeviceDetails implements Serializable {
    /**
     * Explicit serialization id; changing it breaks deserialization of instances written with the
     * old id.
     */
    private static final long serialVersionUID = -602356197716111678L;

    private String mDeviceType;

    private String mProduct;

    private String mPlatform;

    private String mCpuName;

    private String mRamSize;

    private String mResolution;

    private String mBatteryCapacity;

    /**
     * Private, so instances come only from Builder.build; copies all seven Builder fields.
     */
    private DeviceDetails(Builder builder) {
        this.mDeviceType = builder.mDeviceType;
        this.mProduct = builder.mProduct;
        this.mPlatform = builder.mPlatform;
        this.mCpuName = builder.mCpuName;
        this.mRamSize = builder.mRamSize;
        this.mResolution = builder.mResolution;
        this.mBatteryCapacity = builder.mBatteryCapacity;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getCpuName() {
        return mCpuName;
    }

    public String getRamSize() {
        return mRamSize;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public static class Builder {
        private String mDeviceType;

        private String mProduct;

        private String mPlatform;

        private String mCpuName;

        private String mRamSize;

        private String mResolution;

        private String mBatteryCapacity;

        /**
         * Product and platform are the only required values; FaultTreeEngine passes empty strings
         * for both when it builds its placeholder info.
         */
        public Builder(String product, String platform) {
            this.mProduct = product;
            this.mPlatform = platform;
        }

        /**
         * Each setter returns the same Builder so calls can be chained before build.
         */
        public Builder setDeviceType(String deviceType) {
            this.mDeviceType = deviceType;
            return this;
        }

        public Builder setCpuName(String cpuName) {
            this.mCpuName = cpuName;
            return this;
        }

        public Builder setRamSize(String ramSize) {
            this.mRamSize = ramSize;
            return this;
        }

        public Builder setResolution(String resolution) {
            this.mResolution = resolution;
            return this;
        }

        public Builder setBatteryCapacity(String batteryCapacity) {
            this.mBatteryCapacity = batteryCapacity;
            return this;
        }

        /**
         * build the DeviceDetails by builder
         */
        public DeviceDetails build() {
            // Each call creates a new instance from the Builder's current values, so one Builder
            // can yield several objects.
            return new DeviceDetails(this);
        }
    }
}
