/*
 * Turns a HiEventBean into a HiEvent and sends it through HiView, and supplies the version lookups
 * that HiEventBean runs in its constructor. report reads each field through the bean's getters, so
 * empty fields go out as "0" or "". The version helpers return "" or 0 instead of throwing when
 * the context is null or the package or split cannot be found. getSha256AndBase64TransactionId
 * maps an id string to the Base64 text of its SHA-256 digest, and to "0" for empty input.
 */
package com.huawei.hwdiagnosis.hieventreport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.hwdiagnosis.hieventreport.bean.HiEventBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 与HiEventReport相关的工具类
 *
 */
public class HiEventReportUtils {
    /**
     * 日志TAG
     */
    private static final String TAG = "HiEventReportUtils";

    /**
     * Every Java platform must support SHA-256, so getInstance is not expected to throw for this
     * name.
     */
    private static final String SHA256 = "SHA-256";

    private HiEventReportUtils() {}

    /**
     * 事件上报
     *
     * @param hiEventBean
     *            上报的信息
     */
    public static void report(HiEventBean hiEventBean) {
        // A null bean sends nothing and raises no error.
        if (hiEventBean == null) {
            return;
        }
        HiEvent hiEvent = new HiEvent(ConstantUtils.EVENT_ID);
        // Type and action go out as ints. The six string fields come from getters that have
        // already replaced null or empty values with their defaults.
        hiEvent.putInt(ConstantUtils.TYPE, hiEventBean.getType())
            .putString(ConstantUtils.TRANSACTION_ID, hiEventBean.getTransactionId())
            .putString(ConstantUtils.ASSOCIATE_ID, hiEventBean.getAssociateId())
            .putString(ConstantUtils.BASE_VER, hiEventBean.getBaseVer())
            .putString(ConstantUtils.PLUGIN_NAME, hiEventBean.getPluginName())
            .putString(ConstantUtils.PLUGIN_VER, hiEventBean.getPluginVer())
            .putInt(ConstantUtils.ACTION, hiEventBean.getAction())
            .putString(ConstantUtils.EXTRA_INFO, hiEventBean.getExtraInfo());
        // The event is sent only after all eight fields have been set on it.
        HiView.report(hiEvent);
    }

    /**
     * 获取当前应用版本号
     *
     * @param context
     *            上下文
     * @return 应用版本号, 如 11.0.0
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }

        // A null context returns "" above, before getPackageManager is called on it.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. A
            // NameNotFoundException is logged and leaves packInfo null, so "" is returned.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "Package Name Not Found.");
        }
        return packInfo == null ? "" : packInfo.versionName;
    }

    /**
     * 获取插件的版本号, 并且要求这个插件已安装
     *
     * @param pluginName
     *            插件名字
     * @param context
     *            上下文
     * @return 插件版本号, 如 1
     */
    public static int getInstalledPluginVersion(String pluginName, Context context) {
        // An empty plugin name or a null context skips the lookup and returns 0.
        if (TextUtils.isEmpty(pluginName) || context == null) {
            return ConstantUtils.DEFAULT_PLUGIN_VERSION;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitNames = applicationInfo.splitNames;
        // splitNames is null when the app is installed without split APKs, so no plugin can match
        // and the result is 0.
        if (splitNames == null) {
            return ConstantUtils.DEFAULT_PLUGIN_VERSION;
        }
        int len = splitNames.length;
        // The version code is taken at the same index as the matching name, so the two arrays are
        // treated as parallel. For example, names {"a","b"} with codes {3,5} and plugin "b" match
        // at index 1 and return 5. The first match wins.
        for (int i = 0; i < len; i++) {
            if (splitNames[i].equals(pluginName)) {
                return ApplicationInfoEx.getSplitVersionCodes(applicationInfo)[i];
            }
        }
        return ConstantUtils.DEFAULT_PLUGIN_VERSION;
    }

    /**
     * An empty or null id returns "0". Otherwise the UTF-8 bytes are hashed to a 32-byte SHA-256
     * digest, and Base64 turns that digest into a 44-character string with one '=' of padding.
     */
    public static String getSha256AndBase64TransactionId(String transactionId) {
        // Preset so that if the algorithm lookup throws, the method still returns "0".
        String newResult = ConstantUtils.DEFAULT_INVALID_VALUE;
        if (TextUtils.isEmpty(transactionId)) {
            return ConstantUtils.DEFAULT_INVALID_VALUE;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA256);
            byte[] byteArray = digest.digest(transactionId.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out the line breaks that Android's default Base64 mode adds, so the
            // result is one line.
            String hexStr = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            newResult = hexStr;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt error");
        }
        return newResult;
    }
}
