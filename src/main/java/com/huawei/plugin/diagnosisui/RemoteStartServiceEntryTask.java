/*
 * Turns the task's extra info, a JSON array of entries each holding name, type and value, into a
 * Bundle and starts RemoteStartService in the plugin context with it. call() runs perform(), which
 * builds the intent from getExtra() and starts the service. When the constructor was given a
 * DiagnosisTaskCallback, perform() then reports code 0 with "success", and call() returns SUCCESS.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程协调
 *
 */
public class RemoteStartServiceEntryTask extends BaseTask {
    private static final String TAG = "RemoteStartServiceEntryTask";

    /**
     * call() returns this every time perform() comes back without throwing.
     */
    private final static int SUCCESS = 1;

    private final static String STR_NAME = "name";

    private final static String STR_TYPE = "type";

    private final static String STR_VALUE = "value";

    private final static String TYPE_BOOLEAN = "boolean";

    private final static String TYPE_INTEGER = "integer";

    private final static String TYPE_STRING = "string";

    /**
     * Stays null when the given callback is not a DiagnosisTaskCallback, and then perform()
     * reports nothing.
     */
    private DiagnosisTaskCallback mTaskCallback;

    public RemoteStartServiceEntryTask(Context hostContext, Context pluginContext, TaskCallback taskCallback,
            TaskRunningInfo extra) {
        super(hostContext, pluginContext, extra);
        if (taskCallback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) taskCallback;
        }
    }

    /**
     * Maps each entry by its type, for example {"name":"a","type":"boolean","value":true} becomes
     * putBoolean("a", true); entries of any other type are only logged.
     */
    private Bundle getExtra() {
        Bundle extraInfo = new Bundle();
        try {
            if (mExtraInfo != null) {
                JSONArray array = new JSONArray(mExtraInfo);
                int limit = array.length();
                for (int i = 0; i < limit; i++) {
                    JSONObject item = array.getJSONObject(i);

                    String key = item.getString(STR_NAME);
                    String type = item.getString(STR_TYPE);
                    switch (type) {
                        case TYPE_BOOLEAN:
                            extraInfo.putBoolean(key, item.getBoolean(STR_VALUE));
                            break;
                        case TYPE_INTEGER:
                            extraInfo.putInt(key, item.getInt(STR_VALUE));
                            break;
                        case TYPE_STRING:
                            extraInfo.putString(key, item.getString(STR_VALUE));
                            break;
                        default:
                            Log.i(TAG, "object:" + item);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, so the Bundle keeps only the entries parsed before
            // it; a null mExtraInfo yields an empty Bundle.
            Log.e(TAG, "parse extra info error, JSONObject");
        }
        return extraInfo;
    }

    public void perform() {
        Intent intent = new Intent(mPluginContext, RemoteStartService.class);
        // The extras come only from getExtra(), so an empty Bundle still starts the service.
        intent.putExtras(getExtra());
        mPluginContext.startService(intent);
        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), 0, "success");
        }
    }

    @Override
    public Integer call() throws Exception {
        perform();
        return SUCCESS;
    }
}
