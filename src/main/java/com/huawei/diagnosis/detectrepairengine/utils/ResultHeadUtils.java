/*
 * Completes the result header taken from the NewResultHead singleton. Each field is set only when
 * the header list has no entry tagged with that field's key. The detection type index selects both
 * the type name and how the serial number is reported: blank, SHA-hashed, plain or "unknown",
 * depending on whether the build is global. The build number is read reflectively from a vendor
 * build class, falling back to android.os.Build.DISPLAY.
 */
package com.huawei.diagnosis.detectrepairengine.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.oal.android.CountryUtils;
import com.huawei.diagnosis.oal.android.FunctionUtils;
import com.huawei.diagnosis.oal.android.PlatformUtils;
import com.huawei.diagnosis.oal.android.ShaUtils;
import com.huawei.diagnosis.oal.android.TestModeUtil;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.ReflectionUtils;
import com.huawei.diagnosis.pluginsdk.NewResultHead;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * result head util
 */
public class ResultHeadUtils {
    private static final String UNKNOWN = "unknown";

    private static final String TAG = "ResultHeadUtils";

    private static final String EMPTY_STRING = "";

    /**
     * Indexed by the type argument, so the numeric checks in the serial rules below depend on this
     * order (0 self detection through 5 self detection repair).
     */
    private static final String[] DETECT_REPAIR_TYPE = {
        "SELF_DETECTION_TYPE", "REMOTE_DETECTION_TYPE", "SIDE_DETECTION_TYPE", "SMART_NOTIFY_TYPE",
        "REMOTE_REPAIR_TYPE", "SELF_DETECTION_REPAIR_TYPE"
    };

    private static final String CLASS_SYSTEM_BUILD_EX = "com.huawei.system.BuildEx";

    private static final String CLASS_SYSTEM_BUILD = "android.os.Build";

    private static final String FIELD_DISPLAY = "DISPLAY";

    private ResultHeadUtils() {
    }

    /**
     * get result head object
     *
     * @param context context
     * @param type detection type
     * @return result head object
     */
    public static ResultHead buildResultHead(Context context, int type) {
        ResultHead result = NewResultHead.getInstance().getResultHead();
        List<ResultObject> heads = result.getHeads();
        // Existing header entries win, because a key found in the list skips its setter.
        if (isValueInvalid(heads, "appVersion")) {
            String versionName = PlatformUtils.getAppVersionName(context).orElse(null);
            result.setAppVersion(versionName);
        }
        if (isValueInvalid(heads, "boardName")) {
            result.setBoardName(PlatformUtils.getProductNameToLower(context));
        }
        if (isValueInvalid(heads, "buildNumber")) {
            result.setBuildNumber(getSystemVersionEx());
        }
        if (isValueInvalid(heads, "detectType")) {
            result.setDetectType(getDetectType(type));
        }
        if (isValueInvalid(heads, "platform")) {
            result.setPlatform(PlatformUtils.getChipType());
        }
        if (isValueInvalid(heads, "productName")) {
            result.setProductName(Build.PRODUCT);
        }
        if (isValueInvalid(heads, "repairMode")) {
            result.setRepairMode(String.valueOf(PlatformUtils.isRepairMode()));
        }
        if (isValueInvalid(heads, "snInfo")) {
            result.setSnInfo(getSerialNumberForUpload(type));
        }
        if (isValueInvalid(heads, "uiVersion")) {
            result.setUiVersion(PlatformUtils.getSystemUiVersion());
        }
        if (isValueInvalid(heads, "testMode")) {
            result.setTestMode(TestModeUtil.getTestMode());
        }
        if (isValueInvalid(heads, "totalTime")) {
            // Total time is set to "0" only when absent.
            result.setTotalTime(String.valueOf(0));
        }

        NewResultHead.getInstance().getResultHead();
        return result;
    }

    /**
     * check value is invalid
     *
     * @param resultHeads result object list
     * @param key current key
     * @return if invalid return true else false
     */
    private static boolean isValueInvalid(List<ResultObject> resultHeads, String key) {
        // When NullUtil treats the list as null, every key counts as missing and every field is
        // filled.
        if (NullUtil.isNull(resultHeads)) {
            return true;
        }
        for (ResultObject header : resultHeads) {
            if (header.getTag().equals(key)) {
                return false;
            }
        }
        return true;
    }

    private static String getDetectType(int type) {
        // A type outside 0..5 throws ArrayIndexOutOfBoundsException.
        return DETECT_REPAIR_TYPE[type];
    }

    /**
     * Global builds blank the serial for self, remote and smart-notify types; other builds blank
     * it only for self types.
     */
    private static boolean isUploadNullSn(int type) {
        if (CountryUtils.isGlobal()) {
            // 3: SMART_NOTIFY_TYPE
            return isSelfService(type) || isRemoteService(type) || type == 3;
        }

        return isSelfService(type);
    }

    /**
     * Only non-global builds hash the serial, and only for remote and smart-notify types.
     */
    private static boolean isUploadEncryptedSn(int type) {
        // 3: SMART_NOTIFY_TYPE
        return (!CountryUtils.isGlobal() && (isRemoteService(type) || type == 3));
    }

    private static boolean isUnloadPlainSn(int type) {
        // 2: SIDE_DETECTION_TYPE
        return type == 2;
    }

    /**
     * The rules apply in order. For example, type 1 on a non-global build passes the blanking
     * rule, then the serial is read and hashed. Type 1 on a global build returns empty before the
     * serial is read. Type 2 keeps the plain serial in either region.
     */
    private static String getSerialNumberForUpload(int type) {
        // 不支持，返回unknown
        if (!DeviceInfo.getInstance(BaseApplication.getAppContext()).isSupportPlugin()) {
            return UNKNOWN;
        }

        // 选择不上传，置空
        if (isUploadNullSn(type)) {
            return EMPTY_STRING;
        }

        String sn = Build.getSerial();
        // A missing serial, or one already reported as "unknown", is sent as "unknown" instead of
        // being hashed.
        if (NullUtil.isNull(sn) || UNKNOWN.equals(sn)) {
            return UNKNOWN;
        }

        // 选择上传Sn密文
        if (isUploadEncryptedSn(type)) {
            sn = ShaUtils.shaBase64(sn);
        } else if (isUnloadPlainSn(type)) {
            // 选择上传Sn明文，sn不变
        } else {
            sn = EMPTY_STRING;
        }
        return sn;
    }

    private static boolean isRemoteService(int type) {
        // 1: REMOTE_DETECTION_TYPE, 4: REMOTE_REPAIR_TYPE
        return type == 1 || type == 4;
    }

    private static boolean isSelfService(int type) {
        // 0: SELF_DETECTION_TYPE, 5: SELF_DETECTION_REPAIR_TYPE
        return type == 0 || type == 5;
    }

    /**
     * Reads the static DISPLAY field of the vendor BuildEx class first.
     */
    private static String getSystemVersionEx() {
        String displayVersion = EMPTY_STRING;
        try {
            Class<?> buildExClass = ReflectionUtils.getClass(CLASS_SYSTEM_BUILD_EX).orElse(null);
            Field field = ReflectionUtils.getDeclaredField(buildExClass, FIELD_DISPLAY).orElse(null);
            if (field != null) {
                // A failed conversion becomes null through orElse, which TextUtils.isEmpty treats
                // as empty, so the fallback runs.
                displayVersion = FunctionUtils.safeTypeConvert(field.get(null), String.class).orElse(null);
            }
        } catch (IllegalAccessException reflectDisplayGetException) {
            Log.e(TAG, "occur illegal access error.");
        }

        // An empty or "unknown" vendor value triggers the same reflective read on
        // android.os.Build.
        if (TextUtils.isEmpty(displayVersion) || UNKNOWN.equals(displayVersion)) {
            try {
                Class<?> buildClass = ReflectionUtils.getClass(CLASS_SYSTEM_BUILD).orElse(null);
                Field field = ReflectionUtils.getDeclaredField(buildClass, FIELD_DISPLAY).orElse(null);
                if (field != null) {
                    displayVersion = FunctionUtils.safeTypeConvert(field.get(null), String.class).orElse(null);
                }
            } catch (IllegalAccessException reflectGetException) {
                Log.e(TAG, "occur illegal access error when get Build display.");
            }
        }
        // May return null when the fallback read yields no String.
        return displayVersion;
    }
}
