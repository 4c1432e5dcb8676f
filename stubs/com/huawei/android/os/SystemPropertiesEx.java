package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the EMUI framework extension SystemPropertiesEx: hands on to the platform's system
 * properties.
 */
public class SystemPropertiesEx {
    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
