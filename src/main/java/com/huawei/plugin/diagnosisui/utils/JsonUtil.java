/*
 * Reads a JSON launch configuration into a map holding at most the keys "package" and "activity".
 * The "package" and "activity" fields give defaults, and optional extra_package and extra_activity
 * arrays give alternatives; the last one installed on the device is chosen. parseJson runs
 * parseExtraPackage before parseExtraActivity because the first fills packagesArr, which the
 * second needs to pair each activity with a package.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.diagnosis.commonutil.ApplicationUtils;
import com.huawei.diagnosis.commonutil.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json配置工具类，主要是读取json配置文件信息
 *
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final int DEFAULT_SIZE = 10;
    private static final int MAP_SIZE = 10;

    private JsonUtil() {
    }

    /**
     * 解析外部定义的json文件转化为Map
     *
     * @param jsonContent json文件的内容
     * @return Map json文件转化的map
     */
    public static Map<String, String> parseJson(String jsonContent) {
        // Always returned, never null: it is empty for empty input and may be empty or partly
        // filled after a JSONException.
        Map<String, String> map = new HashMap<String, String>(MAP_SIZE);
        if (jsonContent == null || jsonContent.length() == 0) {
            Log.e(TAG, "json is null");
            return map;
        }
        try {
            JSONObject parseJsonObject = new JSONObject(jsonContent);
            // Both defaults are read before anything is put, so a missing "package" or "activity"
            // field throws before either key is written, and the map comes back empty.
            String defaultPackage = parseJsonObject.getString("package");
            String defaultActivity = parseJsonObject.getString("activity");
            // packagesArr stays empty when there is no extra_package, so a lone extra_activity
            // pairs nothing and writes no "activity" key.
            List<String> packagesArr = new ArrayList<String>(DEFAULT_SIZE);
            List<String> activityArr = new ArrayList<String>(DEFAULT_SIZE);

            if (parseJsonObject.has("extra_package")) {
                parseExtraPackage(map, parseJsonObject, defaultPackage, packagesArr);
            } else {
                map.put("package", defaultPackage);
            }
            if (parseJsonObject.has("extra_activity")) {
                parseExtraActivity(map, parseJsonObject, defaultActivity, packagesArr, activityArr);
            } else {
                map.put("activity", defaultActivity);
            }
        } catch (JSONException e) {
            Log.e(TAG, "json error !!");
        }
        return map;
    }

    /**
     * Index 0 is the default activity, followed by the extras. Each activity is paired with
     * packagesArr at the same index; activities without a matching package are skipped. Every
     * installed match overwrites "activity", so the last one wins. If none is installed, no
     * "activity" key is written.
     */
    private static void parseExtraActivity(Map<String, String> map,
        JSONObject parseJsonObject, String defaultActivity, List<String> packagesArr,
        List<String> activityArr) throws JSONException {
        JSONArray arrayActivitys = parseJsonObject.getJSONArray("extra_activity");

        if (arrayActivitys != null && arrayActivitys.length() != 0) {
            activityArr.add(defaultActivity);
            int arrayActivityLength = arrayActivitys.length();
            for (int i = 0; i < arrayActivityLength; i++) {
                activityArr.add(arrayActivitys.getString(i));
            }
            // Pairing stops at the shorter list: 3 activities and 2 packages check only indexes 0
            // and 1.
            int packagesArrLength = Math.min(activityArr.size(), packagesArr.size());
            // 每个activity与同一下标的包对应
            for (int i = 0; i < packagesArrLength; i++) {
                if (isAvilible(ApplicationUtils.getApplication(), packagesArr.get(i))) {
                    map.put("activity", activityArr.get(i));
                }
            }
        } else {
            map.put("activity", defaultActivity);
        }
    }

    private static void parseExtraPackage(Map<String, String> map,
        JSONObject parseJsonObject, String defaultPackage, List<String> packagesArr)
        throws JSONException {
        JSONArray arrayPackages = parseJsonObject.getJSONArray("extra_package");
        if (arrayPackages != null && arrayPackages.length() != 0) {
            // Example: default "a" with extras ["b","c"] gives ["a","b","c"]; if a and c are
            // installed, "package" ends as "c".
            packagesArr.add(defaultPackage);
            int arrayPackageLength = arrayPackages.length();
            for (int i = 0; i < arrayPackageLength; i++) {
                packagesArr.add(arrayPackages.getString(i));
            }
            int packagesArrLength = packagesArr.size();
            for (int i = 0; i < packagesArrLength; i++) {
                if (isAvilible(ApplicationUtils.getApplication(), packagesArr.get(i))) {
                    // Each installed match overwrites the key, so the last one wins; if none is
                    // installed, no "package" key is written.
                    map.put("package", packagesArr.get(i));
                }
            }
        } else {
            map.put("package", defaultPackage);
        }
    }

    /**
     * Compares names case-insensitively against the full installed package list, which is fetched
     * again for every candidate checked.
     */
    private static boolean isAvilible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        int packageSize = packageInfos.size();
        for (int index = 0; index < packageSize; index++) {
            if (packageInfos.get(index).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
}
