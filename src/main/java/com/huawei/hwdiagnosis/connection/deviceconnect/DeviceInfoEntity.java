/*
 * Describes a discovered device by id, name and type, in the form used for device-list updates.
 * Equality and hashing both use all three fields, so entities can be compared or kept in hashed
 * collections.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * Device information entity
 *
 */
public class DeviceInfoEntity {
    private static final int RAM_SIZE_RATE = 31;

    private String mDeviceId;

    private String mDeviceName;

    private int mDeviceType;

    public DeviceInfoEntity(String deviceId, String deviceName, int deviceType) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeviceInfoEntity)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        DeviceInfoEntity entity = (DeviceInfoEntity) obj;
        // Id and name are compared with String.equals and type by value; a null id or name on this
        // side throws NullPointerException.
        return mDeviceId.equals(entity.getDeviceId()) && mDeviceName.equals(entity.getDeviceName())
                && mDeviceType == entity.getDeviceType();
    }

    @Override
    public int hashCode() {
        // Each non-null field adds its hash times 31, and a null field adds nothing. For type 2
        // with a null id and a null name, the hash is 2 * 31 = 62.
        int result = mDeviceType * RAM_SIZE_RATE;

        if (null != mDeviceId) {
            result = result + mDeviceId.hashCode() * RAM_SIZE_RATE;
        }

        if (null != mDeviceName) {
            result = result + mDeviceName.hashCode() * RAM_SIZE_RATE;
        }

        return result;
    }
}
