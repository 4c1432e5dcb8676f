/*
 * Maps a detection type code to a type string, and any code other than 2 comes back as its decimal
 * text, so 5 gives "5". Code 2 is resolved from two integer flags read from the shared variable
 * store. A final-test flag of 1 or 3 gives "4"; otherwise a side-detection flag of 4 gives "2",
 * and anything else gives "3".
 */
package com.huawei.faulttreeengine.commonutil;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.utils.VariableStorageUtil;

import org.json.JSONObject;

/**
 * Get detect type.
 */
public class DetectTypeUtils {
    private static final int DEFAULT_VALUE_INT = -1;

    private static final int SIDE_DETECTION_TYPE = 2;
    private static final int SIDE_DETECTION_TYPE_USB = 4;

    private static final int FLAG_BOX_FINAL_TEST = 3;
    private static final int FLAG_FINAL_TEST = 1;
    /**
     * These hold the flags read by the latest getDetectType(2) call; each such call overwrites
     * them and reads them only within that call.
     */
    private static int finalFlag;
    private static int usbDetectionFlag;

    private static final String DEFAULT_VALUE = "-1";
    private static final String DETECT_SIDE_FINAL_TYPE = "4";
    private static final String DETECT_SIDE_USB_TYPE = "2";
    private static final String DETECT_SIDE_WIFI_TYPE = "3";
    private static final String KEY_TEST_FLAG = "testFlag";
    private static final String USB_DETECT_KEY_TEST_FLAG = "sideDetectionFlag";

    private static final String TAG = "DetectTypeUtils";

    /**
     * Gives -1 when the key is absent, because optString falls back to "-1", or when the stored
     * text is not an integer. A null store or an empty key yields "", which also fails to parse
     * and so gives -1.
     */
    private static int getIntegerVariables(String key) {
        String value = getStringVariables(key);
        int valueInt = DEFAULT_VALUE_INT;
        try {
            valueInt = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException");
        }
        return valueInt;
    }

    private static String getStringVariables(String key) {
        JSONObject params = VariableStorageUtil.getVariable();
        if (params == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return params.optString(key, DEFAULT_VALUE);
    }

    /**
     * get detect type.
     *
     * @param detectType Detection type
     * @return Final detection type.
     */
    public static String getDetectType(int detectType) {
        String type;
        if (detectType == SIDE_DETECTION_TYPE) {
            finalFlag = getIntegerVariables(KEY_TEST_FLAG);
            usbDetectionFlag = getIntegerVariables(USB_DETECT_KEY_TEST_FLAG);
            // Side detection is split into final test, usb and wifi by the stored flags
            if (isFinalTest(finalFlag)) {
                type = DETECT_SIDE_FINAL_TYPE;
            } else {
                if (usbDetectionFlag == SIDE_DETECTION_TYPE_USB) {
                    type = DETECT_SIDE_USB_TYPE;
                } else {
                    type = DETECT_SIDE_WIFI_TYPE;
                }
            }
        } else {
            type = String.valueOf(detectType);
        }
        return type;
    }

    private static boolean isFinalTest(int flag) {
        return (flag == FLAG_FINAL_TEST || flag == FLAG_BOX_FINAL_TEST);
    }
}
