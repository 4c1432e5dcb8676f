/*
 * Finds the integer id of a string resource by reading the field of that name from the generated
 * R.string class through reflection, and gives -1 when no such field exists.
 */
package com.huawei.plugin.diagnosisui.utils;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;

/**
 * 资源转换类
 *
 */
public class ResourceUtils {
    private static final String TAG = "ResourceUtils";
    private static final int INVALID_RESULT_ID = -1;

    private ResourceUtils() {
    }

    public static int findStringRes(String resKey) {
        try {
            // The fields of R.string are static, so the object passed to getInt is ignored.
            return R.string.class.getField(resKey).getInt(R.string.class);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "cannot found field");
        }
        // Reached only on a miss. findEngineStringRes repeats the same lookup on the same R.string
        // class, so a name not found here still ends as -1, with two log lines.
        return findEngineStringRes(resKey);
    }

    private static int findEngineStringRes(String resKey) {
        int result = INVALID_RESULT_ID;
        try {
            result = R.string.class.getField(resKey).getInt(R.string.class);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "cannot engine found field");
        }
        return result;
    }
}
