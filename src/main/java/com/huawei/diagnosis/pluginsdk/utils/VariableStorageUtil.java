/*
 * Keeps one process-wide JSONObject of string variables shared along a command chain. setVariable
 * creates it on first use and writes into it, and getVariable hands back that same object, which
 * is null until the first set.
 */
package com.huawei.diagnosis.pluginsdk.utils;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令链变量管理接口
 */
public class VariableStorageUtil {
    private static final String TAG = "VariableUtil";
    /**
     * Volatile so a container created on one thread is seen by readers on others.
     */
    private static volatile JSONObject sVariableContainer;

    private VariableStorageUtil() {

    }

    /**
     * 设置命令链传输的变量，注意如果输入变量已经存在，重复设置的值将会覆盖原变量
     *
     * @param key   变量名
     * @param value 变量值
     */
    public static void setVariable(String key, String value) {
        if (sVariableContainer == null) {
            sVariableContainer = new JSONObject();
        }

        try {
            sVariableContainer.put(key, value);
        } catch (JSONException e) {
            LogUtil.error(TAG, "set variable failed");
        }
    }

    /**
     * 获取变量的值
     *
     * @return 变量的值
     */
    public static JSONObject getVariable() {
        // Callers get the live container, so their changes affect every later reader.
        return sVariableContainer;
    }
}
