/*
 * Loads trust_list_config.json through JsonReader, which picks between the bundled asset and a
 * copy under the given directory. It fills a TrustListEntity with the system type and version, the
 * description version and the package-to-fingerprint pairs. The three setters run in a fixed order
 * inside one try block. A JSONException in an earlier section therefore skips the later ones, and
 * the signature map is returned as filled so far. The same entity is kept for the parser's
 * lifetime, so a second parse call writes into it again.
 */
package com.huawei.hwdiagnosis.config.trustlist;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.TrustListEntity;
import com.huawei.hwdiagnosis.config.utils.JsonReader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * trust list parser
 *
 */
public class TrustListParser {
    private static final String TAG = "TrustListParser";

    private static final String ATTRIBUTE_SYSTEM = "system";
    private static final String ATTRIBUTE_TYPE = "type";
    private static final String ATTRIBUTE_VERSION = "version";
    private static final String ATTRIBUTE_DESCRIPTION = "description";
    private static final String ATTRIBUTE_DATA = "data";
    private static final String ATTRIBUTE_PERMISSION = "permission";
    private static final String ATTRIBUTE_PACKAGE_NAME = "packagename";
    private static final String ATTRIBUTE_APP_FINGER_PRINT = "appfingerprint";
    private TrustListEntity mTrustListConfig;
    private Context mContext;
    private String mFilePath;
    private JsonReader mJsonReader;

    /**
     * constructor
     * @param context context
     * @param filePath file path
     */
    public TrustListParser(Context context, String filePath) {
        mContext = context;
        mFilePath = filePath;
        mTrustListConfig = new TrustListEntity();
        mJsonReader = new JsonReader(mContext);
    }

    /**
     * Parse the json file and return the white list
     * @return A map containing the whitelist key-value pairs
     */
    public Map<String, String> parserTrustListConfig() {
        String json = mJsonReader.getJson(mFilePath, "trust_list_config.json");
        if (TextUtils.isEmpty(json)) {
            LogUtil.error(TAG, "read white list json exception");
            // A missing or unreadable file skips parsing entirely, so the returned map holds only
            // what the entity already contained.
            return mTrustListConfig.getAuthorizedSignatures();
        }
        LogUtil.info(TAG, "parser trust list config");
        try {
            JSONObject jsonObject = new JSONObject(json);
            setSystemInfo(jsonObject);
            setDescription(jsonObject);
            setAuthorizedSignatures(jsonObject);
        } catch (JSONException e) {
            LogUtil.error(TAG, "parser trust list json exception");
        }
        return mTrustListConfig.getAuthorizedSignatures();
    }

    private void setSystemInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // getJSONObject throws when "system" is absent or not an object, which ends the whole
        // parse before any signature is read. Type and version inside it fall back to empty
        // strings.
        JSONObject systemObj = jsonObject.getJSONObject(ATTRIBUTE_SYSTEM);
        String systemType = systemObj.optString(ATTRIBUTE_TYPE, "");
        mTrustListConfig.setSystemType(systemType);
        String systemVersion = systemObj.optString(ATTRIBUTE_VERSION, "");
        mTrustListConfig.setSystemVersion(systemVersion);
    }

    private void setDescription(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // The same rule applies here: a missing "description" object stops the parse before the
        // permission list is reached.
        JSONObject desObj = jsonObject.getJSONObject(ATTRIBUTE_DESCRIPTION);
        String version = desObj.optString(ATTRIBUTE_VERSION, "");
        mTrustListConfig.setVersion(version);
    }

    private void setAuthorizedSignatures(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        JSONObject dataObj = jsonObject.getJSONObject(ATTRIBUTE_DATA);
        // "permission" is read as text and parsed again, so it may be stored either as a JSON
        // array or as a string holding one. If it is absent, the empty string makes new JSONArray
        // throw and no pairs are added.
        String json = dataObj.optString(ATTRIBUTE_PERMISSION, "");
        JSONArray permissionArray = new JSONArray(json);
        for (int i = 0; i < permissionArray.length(); i++) {
            JSONObject item = permissionArray.getJSONObject(i);
            // Entries lacking packagename or appfingerprint are still stored with an empty string
            // in that place. TrustListManager can never match such an entry, because it rejects
            // empty names and signatures and an empty fingerprint never equals a real hash.
            String packageName = item.optString(ATTRIBUTE_PACKAGE_NAME, "");
            String appFingerPrint = item.optString(ATTRIBUTE_APP_FINGER_PRINT, "");
            mTrustListConfig.putAuthorizedSignatures(packageName, appFingerPrint);
        }
    }
}
