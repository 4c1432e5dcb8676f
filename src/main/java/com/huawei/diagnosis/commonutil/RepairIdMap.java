/*
 * Builds, once per process, a static table from repair ids to the names of their string resources
 * by scanning the fields of R.string with reflection; initRepairMap must run before the table is
 * read.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of the repair ids to the names of their strings, made once from the app's string resources
 * named repair_&lt;id&gt;
 */
public class RepairIdMap {
    private static final String TAG = "RepairIdMap";

    private static final String REPAIR_PREFIX = "repair_";

    private static final Map<String, String> REPAIR_MAP = new HashMap<>();

    private RepairIdMap() {
    }

    /**
     * Makes the map once
     *
     * @param context context of the screen that is about to show repairs
     */
    public static synchronized void initRepairMap(Context context) {
        // A non-empty table ends the call, so later calls do nothing; if no field matched, the
        // table stays empty and the next call scans again.
        if (context == null || !REPAIR_MAP.isEmpty()) {
            return;
        }
        for (Field field : R.string.class.getFields()) {
            String name = field.getName();
            if (name.startsWith(REPAIR_PREFIX)) {
                // The key is the name after the prefix, so field repair_12 is stored as key 12
                // with value repair_12.
                REPAIR_MAP.put(name.substring(REPAIR_PREFIX.length()), name);
            }
        }
        Log.i(TAG, "repair ids: " + REPAIR_MAP.size());
    }
}
