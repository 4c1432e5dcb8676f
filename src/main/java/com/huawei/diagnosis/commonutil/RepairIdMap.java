package com.huawei.diagnosis.commonutil;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of the repair ids to the names of their strings, made once from the string resources named
 * repair_<id> of the app
 */
public class RepairIdMap {
    private static final String TAG = "RepairIdMap";

    private static final String REPAIR_PREFIX = "repair_";

    private static final Map<String, String> REPAIR_MAP = new HashMap<>();

    private RepairIdMap() {
    }

    /**
     * Makes the map once, from the string fields of the app's R
     *
     * @param context context
     */
    public static synchronized void initRepairMap(Context context) {
        if (context == null || !REPAIR_MAP.isEmpty()) {
            return;
        }
        try {
            Class<?> stringClass = Class.forName(context.getPackageName() + ".R$string");
            for (java.lang.reflect.Field field : stringClass.getFields()) {
                String name = field.getName();
                if (name.startsWith(REPAIR_PREFIX)) {
                    REPAIR_MAP.put(name.substring(REPAIR_PREFIX.length()), name);
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no string resources");
        }
        Log.i(TAG, "repair ids: " + REPAIR_MAP.size());
    }
}
