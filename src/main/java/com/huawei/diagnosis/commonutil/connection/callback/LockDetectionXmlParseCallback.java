package com.huawei.diagnosis.commonutil.connection.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Result of parsing the lock detection config
 */
public interface LockDetectionXmlParseCallback {
    /**
     * The config was parsed
     *
     * @param version config version
     * @param products configured products
     * @param scenes configured detection scenes
     * @param items configured detection items
     */
    void onResult(String version, HashMap<String, String> products, List<String> scenes, ArrayList<String> items);
}
