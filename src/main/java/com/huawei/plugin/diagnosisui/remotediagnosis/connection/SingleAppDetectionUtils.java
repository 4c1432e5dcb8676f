/*
 * Pulls one app's name and package out of a server reply and stores them in the "SingleAppInfo"
 * preferences, but only when the reply's field_diagnose mentions SingleAppDetection.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存服务端返回数据中的单应用信息
 */
public class SingleAppDetectionUtils {
    private static final int SIZE_EXTRA = 2;

    private static final String KEY_SINGLE_APP_DETECTION = "singleAppDetection";

    private static final String KEY_FIELD_DIAGNOSE = "field_diagnose";

    private static final String TAG = "SingleAppDetectionUtils";

    public static void saveSingleAppInfo(Context context, JSONObject data) throws JSONException {
        if (data.optString(KEY_FIELD_DIAGNOSE).contains("SingleAppDetection")) {
            String signleAppInfo = "SingleAppInfo";
            // Old entries are cleared before parsing, so a reply with a malformed value leaves
            // none saved.
            Utils.clearPreference(context, signleAppInfo);
            String dataExtra = "";
            if (!TextUtils.isEmpty(data.optString(KEY_SINGLE_APP_DETECTION))) {
                dataExtra = data.optString(KEY_SINGLE_APP_DETECTION);
            } else {
                dataExtra = data.optString("extra");
            }
            // The value must split into exactly two parts, name first: "Notes:com.example.notes"
            // stores name Notes and package com.example.notes, while "Notes" or "a:b:c" store
            // nothing.
            String[] split = dataExtra.split(":");
            if (split.length == SIZE_EXTRA) {
                String singleAppPackage = "singleAppPackage";
                String singleAppName = "singleAppName";
                String name = split[0];
                String packageName = split[1];
                Utils.setPreferenceStringValue(context, signleAppInfo, singleAppPackage, packageName);
                Utils.setPreferenceStringValue(context, signleAppInfo, singleAppName, name);
            }
        }
    }
}
