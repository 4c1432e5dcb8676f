/*
 * Fixed build settings: release build type, debugging off, and the app package name.
 */
package config;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final String APP_PACKAGE = "com.huawei.ailife.service";
}
