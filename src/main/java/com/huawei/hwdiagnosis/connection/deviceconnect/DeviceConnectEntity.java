package com.huawei.hwdiagnosis.connection.deviceconnect;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device connect entity
 *
 */
public class DeviceConnectEntity implements Cloneable {
    private static final String TAG = "DeviceConnectEntity";

    /**
     * Default hichain version 2
     */
    private static final int DEFAULT_HI_CHAIN_VERSION = 2;

    /**
     * Multiplier used by hashCode.
     */
    private static final int RAM_SIZE_RATE = 31;

    /**
     * Service type depends on module
     */
    private String mHichainType = "";

    /**
     * Package name used to trust device
     */
    private String mPkgName = "";

    private int mType;

    private boolean mIsTrust;

    /**
     * Default 1
     */
    private int mbindService;

    private int mState;

    private int mHichainVersion;

    /**
     * If encrypt message
     */
    private boolean mIsEncrypt;

    private String mDeviceId;

    private String mModuleName;

    private String mFingerPrint = "";

    /**
     * Set the fingerPrint
     *
     * @param fingerPrint
     *            the fingerPrint
     */
    public void setFingerPrint(String fingerPrint) {
        mFingerPrint = fingerPrint;
    }

    public String getFingerPrint() {
        return mFingerPrint;
    }

    /**
     * Defaults are message type, remote service unbound, success state and trusted. The package
     * name is set to null here, replacing the empty-string field default.
     */
    public DeviceConnectEntity(String moduleName, String deviceId, boolean isEncrypt, String hiChainType,
            int hiChainVersion) {
        mModuleName = moduleName;
        mDeviceId = deviceId;
        mIsEncrypt = isEncrypt;
        mHichainType = hiChainType;
        mHichainVersion = hiChainVersion;
        mType = DeviceConnectorParams.TRANSMIT_MESSAGE_TYPE;
        mbindService = DeviceConnectorParams.UNBIND_REMOTE_SERVICE;
        mState = DeviceErrorCode.SUCCESS_STATE;
        mPkgName = null;
        mIsTrust = true;
    }

    /**
     * Encrypted, hichain version 2, with null module name, device id and hichain type.
     */
    public DeviceConnectEntity() {
        this(null, null, true, null, DEFAULT_HI_CHAIN_VERSION);
    }

    /**
     * @param deviceId
     *            the device id
     * @param pkgName
     *            the package name
     * @param fingerPrint
     *            the fingerPrint
     */
    public DeviceConnectEntity(String deviceId, String pkgName, String fingerPrint) {
        this(null, deviceId, true, null, DEFAULT_HI_CHAIN_VERSION);
        mPkgName = pkgName;
        mFingerPrint = fingerPrint;
    }

    public DeviceConnectEntity(int state, String deviceId, int type) {
        this(null, deviceId, true, null, DEFAULT_HI_CHAIN_VERSION);
        mType = type;
        mState = state;
    }

    /**
     * @param jsonData
     *            jsonData to create DeviceConnectEntity
     */
    public DeviceConnectEntity(String jsonData) {
        // Starts from the defaults, then overwrites fields in key order. A missing key throws and
        // stops parsing there, so earlier fields hold parsed values and later ones keep their
        // defaults. State is never read from the JSON and stays at SUCCESS_STATE.
        this();

        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                mModuleName = jsonObject.getString(DeviceConnectorParams.KEY_MODULE_NAME);
                mDeviceId = jsonObject.getString(DeviceConnectorParams.KEY_DEVICE_ID);
                mIsEncrypt = jsonObject.getBoolean(DeviceConnectorParams.KEY_ENCRYPT_TYPE);
                mHichainVersion = jsonObject.getInt(DeviceConnectorParams.KEY_HICHAIN_VERSION);
                mType = jsonObject.getInt(DeviceConnectorParams.KEY_CONNECT_TYPE);
                mIsTrust = jsonObject.getBoolean(DeviceConnectorParams.KEY_TRUST_TYPE);
                mbindService = jsonObject.getInt(DeviceConnectorParams.KEY_BIND_SERVICE);
                mHichainType = jsonObject.getString(DeviceConnectorParams.KEY_HICHAIN_TYPE);
                mPkgName = jsonObject.getString(DeviceConnectorParams.KEY_PACKAGE_NAME);
                mFingerPrint = jsonObject.getString(DeviceConnectorParams.KEY_FINGERPRINT_NAME);
            } catch (JSONException ex) {
                LogUtil.error(TAG, "DeviceConnectEntity, can not create json.");
            }
        }
    }

    /**
     * Set the hichain type
     * 
     * @param type
     *            the hichain type
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Get the hichain type
     * 
     * @return the hichain type
     */
    public int getType() {
        return mType;
    }

    /**
     * Set the encrypt type
     * 
     * @param isEncrypt
     *            the encrypt type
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

    /**
     * Set the HiChain type
     * 
     * @param hichainType
     *            the hichain type
     */
    public void setHichainType(String hichainType) {
        mHichainType = hichainType;
    }

    /**
     * Get the HiChain type
     * 
     * @return the hichain type
     */
    public String getHichainType() {
        return mHichainType;
    }

    /**
     * Set the package name used to trust device
     *
     * @param pkgName
     *            the package name
     */
    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    /**
     * Get the package name
     * 
     * @return the package name
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * Set the bind service status
     *
     * @param bindService
     *            the bind service status
     */
    public void setBindService(int bindService) {
        mbindService = bindService;
    }

    /**
     * Get the bind service status
     * 
     * @return the bind service status
     */
    public int getBindService() {
        return mbindService;
    }

    /**
     * Set the hichain version
     * 
     * @param hichainVersion
     *            the hichain version
     */
    public void setHichainVersion(int hichainVersion) {
        mHichainVersion = hichainVersion;
    }

    /**
     * Get the hichain version
     *
     * @return the hichain version
     */
    public int getHichainVersion() {
        return mHichainVersion;
    }

    /**
     * Set the state
     *
     * @param state
     *            the state
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * Get the state
     *
     * @return the state
     */
    public int getState() {
        return mState;
    }

    /**
     * Set the device id
     *
     * @param deviceId
     *            the device id
     * 
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Get the device Id
     *
     * @return the device id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Set the trust type
     * 
     * @param isTrust
     *            the trust type
     */
    public void setTrust(boolean isTrust) {
        mIsTrust = isTrust;
    }

    /**
     * Get the trust type
     * 
     * @return the trust type
     */
    public boolean getTrust() {
        return mIsTrust;
    }

    /**
     * Set the module name
     * 
     * @param moduleName
     *            the module name
     */
    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    /**
     * Get the module name
     * 
     * @return the module name
     */
    public String getModuleName() {
        return mModuleName;
    }

    /**
     * Get the packet info
     * 
     * @return the packet info
     */
    public String getPacketInfo() {
        // Device id and module name are both required. Without either, no packet is built.
        if (null == mDeviceId || null == mModuleName) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(DeviceConnectorParams.KEY_MODULE_NAME, mModuleName);
            jsonObject.put(DeviceConnectorParams.KEY_DEVICE_ID, mDeviceId);
            jsonObject.put(DeviceConnectorParams.KEY_ENCRYPT_TYPE, mIsEncrypt);
            jsonObject.put(DeviceConnectorParams.KEY_HICHAIN_VERSION, mHichainVersion);
            jsonObject.put(DeviceConnectorParams.KEY_CONNECT_TYPE, mType);
            // State is not written, so it does not survive a round trip through the packet.
            jsonObject.put(DeviceConnectorParams.KEY_BIND_SERVICE, mbindService);
            jsonObject.put(DeviceConnectorParams.KEY_TRUST_TYPE, mIsTrust);
            jsonObject.put(DeviceConnectorParams.KEY_HICHAIN_TYPE, mHichainType);
            // JSONObject.put with a null value removes the key. A null package name is therefore
            // left out, and the JSON constructor stops at that key when reading this packet back.
            jsonObject.put(DeviceConnectorParams.KEY_PACKAGE_NAME, mPkgName);
            jsonObject.put(DeviceConnectorParams.KEY_FINGERPRINT_NAME, mFingerPrint);
            return jsonObject.toString();
        } catch (JSONException ex) {
            LogUtil.error(TAG, "getPacketInfo, can not create json.");
        }

        return null;
    }

    /**
     * 判断设备的deviceid、状态和类型是否相同
     * 
     * @param object
     *            param
     * @return true 相同
     */
    @Override
    public boolean equals(Object object) {
        // Instances of any subclass also pass this check.
        if (object == null || !(object instanceof DeviceConnectEntity)) {
            return false;
        }
        if (this == object) {
            return true;
        }

        DeviceConnectEntity entity = (DeviceConnectEntity) object;

        // Only device id, state and type are compared. Two null device ids count as equal.
        return (mDeviceId == null ? entity.getDeviceId() == null : mDeviceId.equals(entity.getDeviceId()))
                && mState == entity.getState() && mType == entity.getType();
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example: state 0, type 1 and a null device id give
        // 0*31 + 1*31 = 31. Integer overflow just wraps.
        int result = mState * RAM_SIZE_RATE + mType * RAM_SIZE_RATE;
        if (null != mDeviceId) {
            result = result + mDeviceId.hashCode() * RAM_SIZE_RATE;
        }
        return result;
    }

    @Override
    public Object clone() {
        Object sObject = null;
        DeviceConnectEntity entity = null;
        try {
            // Shallow copy. Every field is a primitive or a String, so the copy shares nothing
            // mutable. Null is returned only if cloning throws, which the Cloneable declaration
            // rules out.
            sObject = super.clone();
            if (sObject instanceof DeviceConnectEntity) {
                entity = (DeviceConnectEntity) sObject;
            }
        } catch (CloneNotSupportedException ex) {
            LogUtil.error(TAG, "clone catch exception!");
        }

        return entity;
    }
}
