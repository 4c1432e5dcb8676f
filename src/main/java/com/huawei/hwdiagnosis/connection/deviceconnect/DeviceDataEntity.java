/*
 * Holds one payload exchanged with a device: its device id, transfer type, data string, encryption
 * and continuation flags, module name, packet info and reserved info. Instances are changed
 * through plain setters. A send task clones them when it is queued, so the queued copy keeps the
 * values set at that moment.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect;

import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * Device data information
 *
 */
public class DeviceDataEntity implements Cloneable {
    private static final String TAG = "DeviceDataEntity";

    private String mDeviceId;

    private int mType;

    private boolean mIsEncrypt;

    private boolean mIsContinue;

    private String mModuleName = null;

    private String mData;

    private String mPacketInfo = null;

    private String mReservedInfo;

    /**
     * Delegates with a null device id and the message type. The hasContinue argument is not
     * stored, so the continue flag starts false. The packetInfo argument goes into the reserved
     * info, while mPacketInfo stays null.
     */
    public DeviceDataEntity(String jsonData, boolean hasContinue, String packetInfo) {
        this(null, DeviceConnectorParams.TRANSMIT_MESSAGE_TYPE, jsonData, packetInfo);
    }

    /**
     * Sets the four given fields; encryption starts false, and module name and packet info start
     * null until their setters run.
     */
    public DeviceDataEntity(String deviceId, int type, String jsonData, String packetInfo) {
        mDeviceId = deviceId;
        mType = type;
        mData = jsonData;
        mReservedInfo = packetInfo;
        mIsContinue = false;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public void setContinue(boolean isContinue) {
        mIsContinue = isContinue;
    }

    public boolean getContinue() {
        return mIsContinue;
    }

    public void setReservedInfo(String info) {
        mReservedInfo = info;
    }

    public String getReservedInfo() {
        return mReservedInfo;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Set the encrypt type
     *
     * @param isEncrypt
     *            encrypt type
     */
    public void setEncrypt(boolean isEncrypt) {
        mIsEncrypt = isEncrypt;
    }

    /**
     * Get the encrypt type
     *
     * @return the encrypt type
     */
    public boolean getEncrypt() {
        return mIsEncrypt;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setPacketInfo(String info) {
        mPacketInfo = info;
    }

    public String getPacketInfo() {
        return mPacketInfo;
    }

    @Override
    public Object clone() {
        Object object = null;
        DeviceDataEntity entity = null;
        // super.clone makes a shallow field copy; every field is a string, int or boolean, so the
        // copy shares no mutable state with the original. On CloneNotSupportedException the error
        // is logged and null is returned.
        try {
            object = super.clone();
            if (object instanceof DeviceDataEntity) {
                entity = (DeviceDataEntity) object;
            }
        } catch (CloneNotSupportedException ex) {
            LogUtil.error(TAG, "clone catch exception!");
        }

        return entity;
    }
}
