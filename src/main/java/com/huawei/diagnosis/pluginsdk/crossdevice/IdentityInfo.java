/*
 * Holds one identity record of four strings (package name, fingerprint, session name and extra
 * info) and converts it to and from JSON. toJsonString writes the record and parseJson reads it
 * back using the same key constants, so a string from one can be fed to the String constructor.
 * The session name travels under the "module" key, not under a key of its own. The no-argument
 * constructor fills in the built-in package name, fingerprint constant and module name, with no
 * extra info.
 */
package com.huawei.diagnosis.pluginsdk.crossdevice;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityInfo {
    private static final String REGISTER_REMOTE_MODULE_NAME = "HwDiagnosis";

    private static final String PHONE_PACKAGER = "com.huawei.hwdiagnosis";

    /**
     * Used only by the no-argument constructor as the default fingerprint.
     */
    private static final String PEER_FINGER_PRINT = "ED09886C1F363021F9954C22A00B82C8F2A7DB2F3C9675F3070560D505C22B3D";

    private static final String KEY_MODULE_NAME = "module";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_FINGER_PRINT = "fingerPrint";

    private static final String KEY_EXTRA_INFO = "extraInfo";

    private static final String TAG = "IdentityInfo";

    private String mPackageName;
    private String mFingerPrint;
    private String mSessionName;
    private String mExtraInfo;

    /**
     * No field is checked, so any of the four may be null; the three-argument form always leaves
     * extra info null.
     */
    public IdentityInfo(String packageName, String fingerPrint, String sessionName, String extraInfo) {
        this.mPackageName = packageName;
        this.mFingerPrint = fingerPrint;
        this.mSessionName = sessionName;
        this.mExtraInfo = extraInfo;
    }

    public IdentityInfo(String packageName, String fingerPrint, String sessionName) {
        this(packageName, fingerPrint, sessionName, null);
    }

    public IdentityInfo() {
        this(PHONE_PACKAGER, PEER_FINGER_PRINT, REGISTER_REMOTE_MODULE_NAME, null);
    }

    /**
     * All four fields start as null and are then overwritten from the parsed JSON; if content is
     * not valid JSON, the error is logged and the fields stay null.
     */
    public IdentityInfo(String content) {
        this(null, null, null);
        parseJson(content);
    }

    /**
     * 获取包名对应的值
     *
     * @return 包名对应的值
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * 获取指纹对应的值
     *
     * @return 指纹对应的值
     */
    public String getFingerPrint() {
        return mFingerPrint;
    }

    /**
     * 设置指纹
     *
     * @param fingerPrint 指纹
     */
    public void setFingerPrint(String fingerPrint) {
        this.mFingerPrint = fingerPrint;
    }

    /**
     * 获取session名对应的值
     *
     * @return session名对应的值
     */
    public String getSessionName() {
        return mSessionName;
    }

    /**
     * 设置session名
     *
     * @param sessionName session名
     */
    public void setSessionName(String sessionName) {
        this.mSessionName = sessionName;
    }

    /**
     * 获取附件信息对应的值
     *
     * @return 附件信息对应的值
     */
    public String getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * 设置附件信息
     *
     * @param extraInfo 附件信息
     */
    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the output;
     * for example, a record built with the three-argument constructor produces no "extraInfo" key.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MODULE_NAME, mSessionName);
            json.put(KEY_PACKAGE_NAME, mPackageName);
            json.put(KEY_FINGER_PRINT, mFingerPrint);
            json.put(KEY_EXTRA_INFO, mExtraInfo);
        } catch (JSONException jsonException) {
            LogUtil.error(TAG, "to json exception");
        }
        return json.toString();
    }

    /**
     * The parser assigns the fields only after every key has been read, so a parse failure changes
     * nothing; optString turns a missing key into an empty string rather than null.
     */
    private void parseJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String module = jsonObject.optString(KEY_MODULE_NAME);
            String packageName = jsonObject.optString(KEY_PACKAGE_NAME);
            String fingerPrint = jsonObject.optString(KEY_FINGER_PRINT);
            String extraInfo = jsonObject.optString(KEY_EXTRA_INFO);
            this.mSessionName = module;
            this.mPackageName = packageName;
            this.mFingerPrint = fingerPrint;
            this.mExtraInfo = extraInfo;
        } catch (JSONException e) {
            LogUtil.error(TAG, "json parse exception");
        }
    }
}
