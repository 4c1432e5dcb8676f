/*
 * Shared status strings, the failure-reason key, negative error codes and plugin operation types
 * used across the plugin manager package; the private constructor blocks instantiation.
 */
package com.huawei.diagnosis.pluginmanager;

public class Constants {
    public static final String SUCCESS_STATUS = "0";

    public static final String FAIL_STATUS = "-1";

    public static final String KEY_FAIL_REASON = "failReason";

    public static final int UNKNOWN_CODE = -11;

    public static final int NO_NETWORK_CODE = -2;

    public static final int TIMEOUT_CODE = -3;

    public static final int PLUGIN_INSTALL_TYPE = 1;

    public static final int PLUGIN_UNINSTALL_TYPE = 2;

    public static final int PLUGIN_UPDATE_TYPE = 3;

    public static final String EMPTY_STRING = "";

    private Constants() { }
}
