/*
 * Persists server plugin query results and update bookkeeping as strings in one private
 * SharedPreferences file. Detail info is stored as a JSON object mapping each plugin name to
 * "versionCode,size", and base info as a comma-joined name list. Both are read back through the
 * static parse methods, which can also parse strings that come from elsewhere. Saving details also
 * stamps the query time, while setUpdateTime and checkUpdateTime limit how often an update may
 * run. Every write uses apply, so it is asynchronous.
 */
package com.huawei.diagnosis.pluginmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.NullUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginQueryInfoSp {
    private static final String TAG = "PluginQueryInfoSp";

    private static final String SERVER_PLUGIN_INFO = "server_plugin_info";

    private static final String LAST_QUERY_TIME = "last_query_time";

    private static final String SERVER_PLUGIN_INFO_DETAIL = "server_plugin_info_detail";

    private static final String SERVER_PLUGIN_INFO_BASE = "server_plugin_info_base";

    private static final String COMMA = ",";

    private static final String SDK31_CHECK_PLUGIN = "sdk31_check_plugin";

    private static final String STATUS_UPDATE_SUCC = "status_update_succ";

    private static final String LAST_UPDATE_TIME = "last_update_time";

    /**
     * Measured in seconds; checkUpdateTime multiplies it by 1000 before adding it to the last
     * update time.
     */
    private static final int QUERY_FREQUENCY = 3600;

    private final SharedPreferences mSharedPreferences;

    public PluginQueryInfoSp(Context context) {
        mSharedPreferences = context.getSharedPreferences(SERVER_PLUGIN_INFO, Context.MODE_PRIVATE);
    }

    public void saveDetailInfo(List<ServerPluginInfo> serverPluginInfoList) {
        if (NullUtil.isNull(serverPluginInfoList)) {
            Log.e(TAG, "serverPluginInfoList null");
            return;
        }
        JSONObject pluginInfo = new JSONObject();
        try {
            for (ServerPluginInfo serverPluginInfo : serverPluginInfoList) {
                // A duplicate name overwrites the earlier entry; for example, version 120502746
                // and size 2048 are stored as "120502746,2048". A null name throws JSONException,
                // and the whole batch is then discarded.
                pluginInfo.put(serverPluginInfo.getPluginName(),
                        serverPluginInfo.getPluginVersionCode() + COMMA + serverPluginInfo.getPluginSize());
            }
        } catch (JSONException exception) {
            Log.e(TAG, "save plugin info failed");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SERVER_PLUGIN_INFO_DETAIL, pluginInfo.toString());
        // The query time is written only here, so getLastQueryTime reflects the last successful
        // detail save.
        editor.putString(LAST_QUERY_TIME, DateUtil.getCurrentDateString());
        editor.apply();
    }

    public List<ServerPluginInfo> getDetailInfo(List<String> pluginNames) {
        String localData = mSharedPreferences.getString(SERVER_PLUGIN_INFO_DETAIL, Constants.EMPTY_STRING);
        return parseDetailInfo(pluginNames, localData);
    }

    /**
     * pluginNames is only checked for null and used to size the list, so every stored entry is
     * returned, not just the named ones. One malformed entry empties the whole result: fewer than
     * two comma fields, non-numeric text, or a size beyond int range, since it goes through
     * Integer.parseInt. Extra fields are ignored, so "5,100,x" gives version 5 and size 100.
     */
    public static List<ServerPluginInfo> parseDetailInfo(List<String> pluginNames, String pluginInfo) {
        if (TextUtils.isEmpty(pluginInfo) || NullUtil.isNull(pluginNames)) {
            Log.e(TAG, "server detail is null or pluginNames is null");
            return new ArrayList<>();
        }
        Log.i(TAG, "queryDetailInfoFromLocal");
        List<ServerPluginInfo> result;
        result = new ArrayList<>(pluginNames.size());
        try {
            JSONObject localPluginInfo = new JSONObject(pluginInfo);
            Iterator<String> iterator = localPluginInfo.keys();
            while (iterator.hasNext()) {
                String pluginName = iterator.next();
                String[] fileInfo = localPluginInfo.getString(pluginName).split(COMMA);
                if (fileInfo.length < 2) {
                    Log.e(TAG, "server detail is invalid");
                    return new ArrayList<>();
                }
                int versionCode = Integer.parseInt(fileInfo[0]);
                long pluginSize = Integer.parseInt(fileInfo[1]);
                ServerPluginInfo temp = new ServerPluginInfo(pluginName, versionCode, pluginSize);
                result.add(temp);
            }
        } catch (JSONException | NumberFormatException exception) {
            Log.e(TAG, "analysis local data failed");
            return new ArrayList<>();
        }
        return result;
    }

    public void saveBaseInfo(List<String> allPluginInServer) {
        if (NullUtil.isNull(allPluginInServer)) {
            Log.e(TAG, "saveBaseInfo allPluginInServer null");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SERVER_PLUGIN_INFO_BASE, String.join(COMMA, allPluginInServer));
        editor.apply();
    }

    public List<String> getBaseInfo() {
        String pluginInfo = mSharedPreferences.getString(SERVER_PLUGIN_INFO_BASE, Constants.EMPTY_STRING);
        return parseBaseInfo(pluginInfo);
    }

    public static List<String> parseBaseInfo(String pluginInfo) {
        if (NullUtil.isNull(pluginInfo)) {
            Log.e(TAG, "parseBaseInfo pluginInfo null");
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list backed by the split array, so callers cannot add
        // or remove items.
        return Arrays.asList(pluginInfo.split(COMMA));
    }

    public String getLastQueryTime() {
        return mSharedPreferences.getString(LAST_QUERY_TIME, Constants.EMPTY_STRING);
    }

    public void saveUsedPluginForSDK31Check(List<String> usedPlugin) {
        String usedPluginStr = String.join(COMMA, usedPlugin);
        // phone.entry is always included. For example, ["audioui"] saves "audioui,phone.entry",
        // and an empty list saves ",phone.entry" because join yields an empty string.
        if (!usedPlugin.contains(SdkUpdateUtils.PLUGIN_NAME_PHONE_ENTRY)) {
            usedPluginStr += COMMA + SdkUpdateUtils.PLUGIN_NAME_PHONE_ENTRY;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SDK31_CHECK_PLUGIN, usedPluginStr);
        editor.apply();
    }

    public String getUsedPluginForSDK31Check() {
        return mSharedPreferences.getString(SDK31_CHECK_PLUGIN, Constants.EMPTY_STRING);
    }

    public void saveUpdateStatus(String status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(STATUS_UPDATE_SUCC, status);
        editor.apply();
    }

    public boolean checkUpdateStatus() {
        String status = mSharedPreferences.getString(STATUS_UPDATE_SUCC, SdkUpdateUtils.DEFAULT_STATUS);
        // Only the exact value "1" counts as success; an unset key falls back to "-1" and gives
        // false.
        return status.equals(SdkUpdateUtils.SUCC_STATUS);
    }

    public void setUpdateTime() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_UPDATE_TIME, DateUtil.getCurrentDateString());
        editor.apply();
    }

    public boolean checkUpdateTime() {
        String lastUpdateDate = mSharedPreferences.getString(LAST_UPDATE_TIME, Constants.EMPTY_STRING);
        String currentDate = DateUtil.getCurrentDateString();
        // With no stored update time, an update is allowed at once.
        if (TextUtils.isEmpty(lastUpdateDate) || TextUtils.isEmpty(currentDate)) {
            return true;
        }
        // True once the current time is after the last update time plus 3600 * 1000; the date
        // arithmetic and the comparison are left to DateUtil.
        return DateUtil.isAfter(currentDate,
                DateUtil.getDateStringAfterCertainSecond(lastUpdateDate, QUERY_FREQUENCY * 1000L));
    }
}
