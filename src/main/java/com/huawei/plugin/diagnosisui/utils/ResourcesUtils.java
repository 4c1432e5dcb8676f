/*
 * Looks up a string resource by name in the context's own package and returns its text, or "" when
 * the name is unknown.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.diagnosis.commonutil.Log;

/**
 * 资源转换类
 *
 */
public class ResourcesUtils {
    private static final String TAG = "ResourcesUtils";
    private static final String TYPE_STRING = "string";
    private static final String EMPTY_STR = "";

    public static String getString(Context context, String key) {
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which is caught below.
            int id = context.getResources()
                .getIdentifier(key, TYPE_STRING, context.getPackageName());
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "not found, res:" + key);
        }
        return EMPTY_STR;
    }
}
