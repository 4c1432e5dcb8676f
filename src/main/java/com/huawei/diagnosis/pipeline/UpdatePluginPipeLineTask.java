/*
 * Queries and updates plugins before a diagnosis. start goes straight to the next pipeline step
 * with the result "0" when the extra info sets is_except_outside_update or names the car remote
 * history entry. Otherwise it merges the requested items with any list_items returned by the
 * previous step. If that merged list is reported null, it falls back to the names in the device's
 * startMainPage diagnosis list. It then sends one "pluginquery" item under the diagnosis type
 * "update" with execute type 3.
 */
package com.huawei.diagnosis.pipeline;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.ConfigManager;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePluginPipeLineTask extends IPipeLineTask {
    private static final String TAG = "UpdatePluginPipeLineTask";

    private static final int DEFAULT_SCENE = 0;

    private static final String KEY_LIST_ITEMS = "list_items";

    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";

    private static final String KEY_EXECUTE_TYPE = "execute_type";

    private static final String KEY_DEVICE_INFO = "device_info";

    private static final String PLUGIN_UPDATE_DIAGNOSIS_TYPE = "update";

    private static final int QUERY_AND_UPDATE_EXECUTE_TYPE = 3;

    private static final String KEY_IS_DELETE_LOADED_PLUGIN = "isDeleteLoadedPlugin";

    private static final int INIT_SIZE = 10;

    /**
     * If any requested item appears in this list, isDeleteLoadedPlugin returns false and already
     * loaded plugins are kept.
     */
    private static final List<String> NOT_DELETE_LOADED_PLUGIN_LIST =
            Arrays.asList("quickdetect", "intelligentdetect", "remotestartservice", "inquiresn", "phonesetting",
            "wearableEntrance", "wearUnconnectionEntrance", "wearUnconnectionRemoteEntrance",
            "audio_entrance", "sn_info", "sn_check", "audio_check_version");

    private static final String IS_EXCEPT_OUTSIDE_UPDATE = "is_except_outside_update";

    private static final String CAR_REMOTE_RECEIVER_HISTORY_ENTRY = "carremotereceiverhistoryentry";

    /**
     * start reads this map with get, and a missing key gives null, which parseBoolean and equals
     * treat as not matching.
     */
    private Map<String, String> mExtraInfoMap;

    private String mOperateDeviceInfo;

    /**
     * These items seed the update list and are the only input of isDeleteLoadedPlugin, which
     * either copies or iterates them.
     */
    private List<String> mUpdateTaskItems;

    private Context mContext;

    public UpdatePluginPipeLineTask(DetectRepairManager detectRepairManager, Map<String, String> extraInfo,
        String operateDeviceInfo, List<String> updateTaskItems, Context context) {
        super(detectRepairManager);
        mExtraInfoMap = extraInfo;
        mOperateDeviceInfo = operateDeviceInfo;
        mUpdateTaskItems = updateTaskItems;
        mContext = context;
    }

    @Override
    public String getTaskName() {
        return "pluginquery";
    }

    @Override
    public void start() {
        Log.i(TAG, "UpdatePluginPipeLineTask start");
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other value lets the
        // update continue.
        if (Boolean.parseBoolean(mExtraInfoMap.get(IS_EXCEPT_OUTSIDE_UPDATE))) {
            LogUtil.info(TAG, "except outsize update");
            startNextTask(String.valueOf(0));
            return;
        }
        if (CAR_REMOTE_RECEIVER_HISTORY_ENTRY.equals(mExtraInfoMap.get("task_name"))) {
            LogUtil.info(TAG, "CAR_REMOTE_RECEIVER_HISTORY_ENTRY not update");
            startNextTask(String.valueOf(0));
            return;
        }
        List<String> resultUpdateList = getResultUpdateList();
        // Only when NullUtil.isNull reports the merged list do the device's default main-page
        // plugins replace it.
        if (NullUtil.isNull(resultUpdateList)) {
            resultUpdateList = getDefaultPlugin(mContext, mOperateDeviceInfo);
        }
        JSONObject paramterDataJson = new JSONObject();
        try {
            JSONObject updateTaskJson = new JSONObject();
            updateTaskJson.put(KEY_DEVICE_INFO, mOperateDeviceInfo);
            updateTaskJson.put(KEY_EXECUTE_TYPE, QUERY_AND_UPDATE_EXECUTE_TYPE);
            JSONArray jsonArray = new JSONArray(resultUpdateList);
            // list_items is stored as the JSON text of an array, such as ["a","b"], and the whole
            // update object is then stored as text under "pluginquery".
            updateTaskJson.put(KEY_LIST_ITEMS, jsonArray.toString());
            updateTaskJson.put(KEY_DIAGNOSIS_TYPE, "");
            // This is decided from the requested items only, not from the merged list or the
            // default list.
            updateTaskJson.put(KEY_IS_DELETE_LOADED_PLUGIN, isDeleteLoadedPlugin());
            paramterDataJson.put(getTaskName(), updateTaskJson.toString());
        } catch (JSONException e) {
            LogUtil.error(TAG, "startUpdateTask JSONException");
        }
        startTaskPrivate(PLUGIN_UPDATE_DIAGNOSIS_TYPE,
            new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(paramterDataJson.toString()), DEFAULT_SCENE),
            new OperateDeviceInfo(mOperateDeviceInfo));
    }

    /**
     * An empty item list returns true. For example, the items [sn_info, x] give false, while [x,
     * y] give true.
     */
    private boolean isDeleteLoadedPlugin() {
        for (String item : mUpdateTaskItems) {
            if (NOT_DELETE_LOADED_PLUGIN_LIST.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each entity in the device type's "startMainPage" diagnosis list to its name and keeps
     * the configured order. The capacity of 10 is only a sizing hint.
     */
    private List<String> getDefaultPlugin(Context context, String deviceInfo) {
        ConfigManager configManager = new ConfigManager(context);
        List<DiagnosisBaseEntity> diagnosisBaseEntities =
            configManager.getDiagnosisList(new OperateDeviceInfo(deviceInfo).getDeviceType(),
                "startMainPage");
        List<String> nameItems = new ArrayList<String>(INIT_SIZE);
        for (DiagnosisBaseEntity diagnosisBaseEntity : diagnosisBaseEntities) {
            nameItems.add(diagnosisBaseEntity.getName());
        }
        return nameItems;
    }

    private List<String> getResultUpdateList() {
        // The previous result is expected to be JSON whose list_items value is itself the text of
        // a JSON array.
        Map<String, String> prePlugResultMap = DataUtils.getMapFromJson(getPreTaskResultInfo());
        List<String> resultUpdateList = new ArrayList<String>(mUpdateTaskItems);
        if (prePlugResultMap != null && prePlugResultMap.get(KEY_LIST_ITEMS) != null) {
            try {
                JSONArray jsonArray = new JSONArray(prePlugResultMap.get(KEY_LIST_ITEMS));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Items are appended without removing duplicates, and a JSONException partway
                    // keeps the items added before it. For example, the requested items [a] and
                    // the previous list_items "[\"b\",\"c\"]" give [a, b, c].
                    resultUpdateList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                LogUtil.error(TAG, "get item list , JSONException");
            }
        }
        return resultUpdateList;
    }
}
