/*
 * Looks up the version code of an installed split APK by name. It returns -1 when the name is
 * empty, plugins are unsupported on the device, the app has no splits, or no split has that name.
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.oal.comm.DeviceInfo;

/**
 * 插件相关工具类
 *
 */
public class PluginUtils {
    private static final int INVALID_VERSION = -1;

    private PluginUtils() {
    }

    /**
     * 获取已安装插件的版本号
     *
     * @param name 插件名
     * @return 插件版本号
     */
    public static int getInstalledPluginVersion(String name) {
        if (NullUtil.isNull(name)) {
            return -1;
        }

        Context context = BaseApplication.getAppContext();
        if (!DeviceInfo.getInstance(context).isSupportPlugin()) {
            return INVALID_VERSION;
        }

        ApplicationInfo info = context.getApplicationInfo();
        String[] splitNames = info.splitNames;
        if (splitNames == null) {
            return INVALID_VERSION;
        }

        // splitNames and the array from ApplicationInfoEx.getSplitVersionCodes are read at the
        // same index, so position i in one gives the version for position i in the other.
        for (int i = 0, size = splitNames.length; i < size; i++) {
            if (splitNames[i].equals(name)) {
                return ApplicationInfoEx.getSplitVersionCodes(context.getApplicationInfo())[i];
            }
        }

        return INVALID_VERSION;
    }
}
