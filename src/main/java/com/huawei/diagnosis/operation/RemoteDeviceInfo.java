package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To obtain the remote hichain information.
 */
public class RemoteDeviceInfo {
    /**
     * Device type.
     */
    private String mDeviceType;

    /**
     * udid
     */
    private String mDeviceId;

    /**
     * operation type
     */
    private int mOperationType;

    /**
     * package name
     */
    private String mPkgName;

    /**
     *  Authentication information
     */
    private String mAuthTag;

    /**
     * VersionNo
     */
    private int mHiChainVersion;

    /**
     * RemoteDeviceInfo
     *
     * @param deviceType Local device type
     * @param deviceId Local device udid
     * @param operationType caller operation type
     * @param packageName caller pkg
     * @param authTag device authentication tag
     * @param hiChainVersion VersionNo
     */
    public RemoteDeviceInfo(String deviceType, String deviceId, int operationType, String packageName, String authTag,
                            int hiChainVersion) {
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mOperationType = operationType;
        mPkgName = packageName;
        mAuthTag = authTag;
        mHiChainVersion = hiChainVersion;
    }

    /**
     * RemoteDeviceInfo
     *
     * @param operationType caller operation type
     */
    public RemoteDeviceInfo(int operationType) {
        // Only the device type comes from the platform. The id, package name and auth tag stay
        // null, and the version stays 0.
        this(PlatformInfo.getDeviceType(),
            null,
            operationType,
            null,
            null,
            0);
    }

    /**
     * RemoteDeviceInfo
     *
     * @param jsonString json string to parse
     */
    public RemoteDeviceInfo(String jsonString) {
        // These are the defaults before parsing. If parsing stops before operate_type is read, the
        // type stays 1, which isInfoValid accepts.
        this(null,
            null,
            1,
            null,
            null,
            0);
        // parseJson catches JSONException, so malformed JSON never makes this constructor throw.
        // Fields read before the failing key keep the parsed values, and later fields keep the
        // defaults.
        parseJson(jsonString);
    }

    /**
     * isInfoValid
     *
     * @return if input param is valid
     */
    public boolean isInfoValid() {
        // Only 1, 2 and 3 count as valid. Any other value, including 0, returns false.
        return mOperationType == 1
            || mOperationType == 2
            || mOperationType == 3;
    }

    /**
     * parseJson
     *
     * @param recvData param
     */
    private void parseJson(String recvData) {
        try {
            // All six keys are required. Each getString or getInt throws JSONException on a
            // missing key, and parsing stops at the first one.
            JSONObject hichain = new JSONObject(recvData);
            mDeviceType = hichain.getString("device_type");
            mDeviceId = hichain.getString("device_id");
            // Stored without a range check. Range is checked separately by isInfoValid.
            int optType = hichain.getInt("operate_type");
            mOperationType = optType;
            mPkgName = hichain.getString("package_name");
            mAuthTag = hichain.getString("auth_tag");
            mHiChainVersion = hichain.getInt("hichain_version");
        } catch (JSONException e) {
            LogUtil.error("parseJson", "json parse exception");
        }
    }

    /**
     * getDeviceType
     *
     * @return mDeviceType
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * setDeviceType
     *
     * @param deviceType mDeviceType
     */
    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * getDeviceId
     *
     * @return mDeviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * setDeviceId
     *
     * @param deviceId mDeviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * getOperationType
     *
     * @return mOperationType
     */
    public int getOperationType() {
        return mOperationType;
    }

    /**
     * setOperationType
     *
     * @param opertionType mOperationType
     */
    public void setOperationType(int opertionType) {
        this.mOperationType = opertionType;
    }

    /**
     * getPkgName
     *
     * @return mPkgName
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * setPkgName
     *
     * @param pkgName mPkgName
     */
    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    /**
     * getAuthTag
     *
     * @return mAuthTag
     */
    public String getAuthTag() {
        return mAuthTag;
    }

    /**
     * setAuthTag
     *
     * @param authTag mAuthTag
     */
    public void setAuthTag(String authTag) {
        this.mAuthTag = authTag;
    }

    /**
     * getHichainVersion
     *
     * @return mHiChainVersion
     */
    public int getHichainVersion() {
        return mHiChainVersion;
    }

    /**
     * setHichainVersion
     *
     * @param hicainVersion mHiChainVersion
     */
    public void setHichainVersion(int hicainVersion) {
        this.mHiChainVersion = hicainVersion;
    }
}
