package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.hwdiagnosis.pluginupdatemanager.PluginUpdateManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host plug-in task "pluginquery" (diagnosis type "update"), which the screens and
 * UpdatePluginPipeLineTask run before a detection: it queries the plug-ins of the listed items
 * through the engine's PluginUpdateManager, installs those that are missing or outdated, and
 * completes with 0 and the query's answer (or "0" after an update), or -1 and the reason.
 * Its extra info is the screens' name/value array ([{"name":"list_items","value":"a,b"},...]) or
 * the pipeline's object ({"list_items":"[\"a\"]","device_info":...,"isDeleteLoadedPlugin":...}).
 * As "pluginupdatesetting", the settings screen's update, the listed items are plug-ins: it installs
 * them and completes with the plug-ins' states that a new query reports.
 */
public class PluginQueryTask extends BaseTask {
    private static final String TAG = "PluginQueryTask";

    private static final String TASK_UPDATE_SETTING = "pluginupdatesetting";

    private static final String KEY_LIST_ITEMS = "list_items";

    private static final String KEY_DEVICE_INFO = "device_info";

    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";

    private static final String KEY_IS_DELETE_LOADED_PLUGIN = "isDeleteLoadedPlugin";

    private static final String KEY_PLUGIN_INFO = "plugin_info";

    private static final String COMMA = ",";

    private static final String CODE_SUCCESS = "0";

    private static final int CODE_FAIL = -1;

    /**
     * Install states in plugin_info ("state,size") that need an install: 2 missing, 3 outdated.
     */
    private static final List<String> STATES_TO_UPDATE = Arrays.asList("2", "3");

    private static final int RESULT_SUCCESS = 1;

    private static final long ANSWER_TIME_OUT_MINUTES = 5;

    private DiagnosisTaskCallback mTaskCallback;

    public PluginQueryTask(Context context, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, taskRunningInfo);
        if (callback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) callback;
        }
    }

    @Override
    public Integer call() throws Exception {
        JSONObject params = readParams();
        JSONObject extra = new JSONObject();
        extra.put(KEY_DIAGNOSIS_TYPE, params.optString(KEY_DIAGNOSIS_TYPE));
        if (params.has(KEY_IS_DELETE_LOADED_PLUGIN)) {
            extra.put(KEY_IS_DELETE_LOADED_PLUGIN, params.optBoolean(KEY_IS_DELETE_LOADED_PLUGIN));
        }
        PluginUpdateManager manager = PluginUpdateManager.getInstance(mBaseContext);
        String deviceType = new OperateDeviceInfo(params.optString(KEY_DEVICE_INFO)).getDeviceType();
        List<String> items = getItems(params.optString(KEY_LIST_ITEMS));
        boolean isSetting = TASK_UPDATE_SETTING.equals(getTaskId());
        String[] answer = isSetting ? new String[] {CODE_SUCCESS, ""}
            : request(callback -> manager.getPluginsInfo(items, deviceType, callback, extra.toString()));
        List<String> plugins = isSetting ? items
            : CODE_SUCCESS.equals(answer[0]) ? getPluginsToUpdate(answer[1]) : new ArrayList<>();
        if (!plugins.isEmpty()) {
            Log.i(TAG, "update " + plugins);
            answer = request(callback -> manager.updatePlugins(plugins, callback, extra.toString()));
        }
        if (isSetting && CODE_SUCCESS.equals(answer[0])) {
            answer = request(callback -> manager.getPluginsInfo(new ArrayList<>(), deviceType, callback, ""));
        }
        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), CODE_SUCCESS.equals(answer[0]) ? 0 : CODE_FAIL, answer[1]);
        }
        return RESULT_SUCCESS;
    }

    /**
     * @return the parameters as one object, the screens' name/value array turned into its keys
     */
    private JSONObject readParams() {
        try {
            if (mExtraInfo == null || !mExtraInfo.trim().startsWith("[")) {
                return new JSONObject(mExtraInfo == null ? "{}" : mExtraInfo);
            }
            JSONObject params = new JSONObject();
            JSONArray items = new JSONArray(mExtraInfo);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                params.put(item.getString("name"), item.opt("value"));
            }
            return params;
        } catch (JSONException e) {
            Log.e(TAG, "extra info is no JSON");
            return new JSONObject();
        }
    }

    /**
     * @param listItems "a,b", or a JSON array of names
     * @return the item names
     */
    private static List<String> getItems(String listItems) {
        List<String> items = new ArrayList<>();
        try {
            JSONArray names = new JSONArray(listItems);
            for (int i = 0; i < names.length(); i++) {
                items.add(names.getString(i));
            }
        } catch (JSONException e) {
            for (String name : listItems.split(COMMA)) {
                if (!name.isEmpty()) {
                    items.add(name);
                }
            }
        }
        return items;
    }

    private static List<String> getPluginsToUpdate(String queryResult) {
        List<String> plugins = new ArrayList<>();
        try {
            JSONObject pluginInfo = new JSONObject(new JSONObject(queryResult).optString(KEY_PLUGIN_INFO, "{}"));
            Iterator<String> names = pluginInfo.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (STATES_TO_UPDATE.contains(pluginInfo.getString(name).split(COMMA)[0])) {
                    plugins.add(name);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "query result is no JSON");
        }
        return plugins;
    }

    /**
     * Starts a request of the PluginUpdateManager and waits for its answer.
     *
     * @return code and detail of the answer; -1 when none came in time
     */
    private static String[] request(Consumer<IPluginUpdateCallback> request) throws InterruptedException {
        String[] answer = {String.valueOf(CODE_FAIL), "no answer"};
        CountDownLatch answered = new CountDownLatch(1);
        request.accept(new IPluginUpdateCallback() {
            @Override
            public void onComplete(String resultCode, String resultDetail) {
                answer[0] = resultCode;
                answer[1] = resultDetail;
                answered.countDown();
            }

            @Override
            public void onProcess(int taskId, int percent) {
                Log.i(TAG, "progress " + percent);
            }
        });
        if (!answered.await(ANSWER_TIME_OUT_MINUTES, TimeUnit.MINUTES)) {
            Log.w(TAG, "no answer from the plug-in manager");
        }
        return answer;
    }
}
