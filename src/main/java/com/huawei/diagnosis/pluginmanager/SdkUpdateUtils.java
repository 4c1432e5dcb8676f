/*
 * Checks whether the app's installed split APKs meet the minimum version codes listed per plugin
 * in SDK31_UPDATE_PLUGIN_MAP. Also holds status constants shared with PluginQueryInfoSp.
 */
package com.huawei.diagnosis.pluginmanager;

import android.content.Context;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.diagnosis.oal.comm.DeviceInfo;

import java.util.Map;

public class SdkUpdateUtils {
    public static final int QUERY_STATUS_EXIT = -1;

    public static final String QUERY_STATUS_SUCC = "0";

    public static final String PLUGIN_NAME_PHONE_ENTRY = "phone.entry";

    public static final String TASK_NAME_PLUGIN_QUERY = "pluginquery";

    public static final String SUCC_STATUS = "1";

    public static final String DEFAULT_STATUS = "-1";

    public static final int PHONE_ENTRY_VERSION_FOR_SDK31 = 120504740;

    /**
     * Counts the plugins that either have no minimum in the map or pass isVersionPass, and
     * succeeds only if all of them do; an empty array gives true. For example, ["audioui","other"]
     * with audioui at version 120502000 counts 1 of 2, so the result is false.
     */
    public static boolean checkVersionForSDK31(Context context, String[] userSavedPlugin) {
        String[] splitNames = context.getApplicationContext().getApplicationInfo().splitNames;
        int[] splitVersion = ApplicationInfoEx.getSplitVersionCodes(
                context.getApplicationContext().getApplicationInfo());
        int validPluginCount = 0;
        for (String pluginName : userSavedPlugin) {
            if (!SDK31_UPDATE_PLUGIN_MAP.containsKey(pluginName) || isVersionPass(splitNames, splitVersion,
                    pluginName)) {
                validPluginCount++;
            }
        }
        return validPluginCount >= userSavedPlugin.length;
    }

    /**
     * Relies on splitVersion being index-aligned with splitNames. Null splitNames, or a plugin not
     * installed as a split, yields false. The -1 default is not reached from checkVersionForSDK31,
     * which only calls this for names in the map.
     */
    private static boolean isVersionPass(String[] splitNames, int[] splitVersion, String targetPluginName) {
        boolean result = false;
        for (int i = 0; splitNames != null && i < splitNames.length; i++) {
            String aplitName = splitNames[i];
            if (targetPluginName.equals(aplitName) && splitVersion[i]
                    >= SDK31_UPDATE_PLUGIN_MAP.getOrDefault(targetPluginName, -1)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isPhoneOrTablet() {
        return DeviceInfo.isPhone() || DeviceInfo.isTablet();
    }

    private static final Map<String, Integer> SDK31_UPDATE_PLUGIN_MAP = Map.of(
            "phone.entry", PHONE_ENTRY_VERSION_FOR_SDK31,
            "remotelog", PHONE_ENTRY_VERSION_FOR_SDK31,
            "audioui", 120502746,
            "wearui", PHONE_ENTRY_VERSION_FOR_SDK31);
}
