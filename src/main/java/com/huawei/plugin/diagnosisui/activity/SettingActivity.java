/*
 * Shows a settings screen whose update entry is flagged when a plugin update check finds something
 * to download, and which starts the update task when tapped. On each resume the list of pending
 * plugins and their total size are reset and a fresh check goes to the engine. The shared callback
 * parses the reply, fills the list and size, and switches the flag on the UI thread. A tap builds
 * a JSON extra from that list and size and passes it with the update task. Both engine calls are
 * skipped unless the engine exists and reports itself ready.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.CommonUtil;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseFragmentActivity {
    private static final String TAG = "SettingActivity";

    private static final String PLUGIN_UPDATE_SETTING_TASK = "pluginupdatesetting";

    private static final String KEY_COUNT_SIZE = "count_size";

    private DiagnosisSdkManager mDiagnosisSdkManager;

    private DiagnosisEngine mDiagnosisEngine;

    /**
     * Static, so it is shared by all instances; it goes to both engine calls and is also written,
     * as text, into the update task's extra info.
     */
    private static DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo("phone", 1);

    /**
     * Keys of plugins reported with status 3 by the latest check. The callback adds to it, while
     * onResume and a hidden flag clear it; its contents are sent with the update task.
     */
    private List<String> mPluginUpdateList = new ArrayList<>(10);

    private View mUpdateFlagView;

    private View mUpdatePluginView;

    /**
     * Running total of the sizes of the plugins in mPluginUpdateList; a value above zero is what
     * turns the update flag on.
     */
    private long mCountSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_setting_layout);
        initActionBar();
        initDiagnosisEngine();
        mUpdateFlagView = findViewById(R.id.setting_update_flag);
        mUpdatePluginView = findViewById(R.id.layout_update);
        // Tapping does nothing unless the engine exists and is ready; the extra info is built at
        // tap time, so it reflects the latest check.
        mUpdatePluginView.setOnClickListener(view -> {
            if (mDiagnosisEngine != null && mDiagnosisEngine.isDiagnosisEngineReady()) {
                mDiagnosisEngine.startTask(
                        "update",
                        PLUGIN_UPDATE_SETTING_TASK,
                        mTackCallback,
                        mDiagnosisDeviceInfo,
                        generateExtraInfo());
            }
        });
        setColumn();
    }

    private void setColumn() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(findViewById(R.id.layout_card_view), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumn();
    }

    /**
     * Builds {"pluginupdatesetting": "<array>"}, with the array stored as a string and not as a
     * nested JSON array. For example, with mCountSize 2048 a {"name":"count_size","value":2048}
     * object is appended after the entries from CommonUtil. On a JSONException the key is missing
     * and "{}" is returned.
     */
    private String generateExtraInfo() {
        JSONObject extraJsonObject = new JSONObject();
        String deviceInfo = mDiagnosisDeviceInfo == null ? "" : mDiagnosisDeviceInfo.toString();

        try {
            JSONArray taskJsonArray = CommonUtil.generateJsonArray(deviceInfo, mPluginUpdateList, 1);
            // The size entry is added only when some size was counted, so a zero total leaves the
            // array as CommonUtil built it.
            if (mCountSize > 0) {
                JSONObject countSizeObject = new JSONObject();
                countSizeObject.put("name", KEY_COUNT_SIZE);
                countSizeObject.put("value", mCountSize);
                taskJsonArray.put(countSizeObject);
            }

            extraJsonObject.put(PLUGIN_UPDATE_SETTING_TASK, taskJsonArray.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }

        return extraJsonObject.toString();
    }

    private void initDiagnosisEngine() {
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
    }

    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        ActionBar mActionBar = getActionBar();
        if (mActionBar == null) {
            // Without an action bar the method returns before the toolbar margin is set.
            Log.e(TAG, "mActionBar is not null");
            return;
        } else {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(getTitle());
        }
        ViewUtils.setHwToolbarMarginStart(this, toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.i(TAG, "unknown item.getItemId :" + item);
                break;
        }
        return true;
    }

    /**
     * The update check and the update task both report here, so any result with a plugin_info
     * object is parsed the same way.
     */
    private TaskCallback.Stub mTackCallback = new TaskCallback.Stub() {
        @Override
        public void onComplete(String status, String result) throws RemoteException {
            Log.i(TAG, "activity load onComplete status = " + status);
            // An empty result hides the flag. An empty plugin_info below returns without touching
            // it.
            if (TextUtils.isEmpty(result)) {
                Log.e(TAG, "result is null");
                runOnUiThread(() -> mUpdateFlagView.setVisibility(View.GONE));
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                String settingResult = jsonObject.optString("plugin_info");

                if (TextUtils.isEmpty(settingResult)) {
                    Log.e(TAG, "pluginInfo is null");
                    return;
                }
                JSONObject jsonResult = new JSONObject(settingResult);
                Iterator<String> iterator = jsonResult.keys();
                boolean isUpdate = false;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // each value is "status,size"; the size part may be missing
                    String value = jsonResult.optString(key);
                    // Trace: {"a":"3,100","b":"1"} gives "a" parts [3,100], so it is added and the
                    // total rises by 100. "b" has a single part, so its size is 0, and status 1 is
                    // not added.
                    String[] valueParts = value.split(",");
                    int isDownload = Integer.parseInt(valueParts[0]);
                    long downloadScope = valueParts.length > 1 ? Long.parseLong(valueParts[1]) : 0;
                    if (isDownload == 3) {
                        mPluginUpdateList.add(key);
                        mCountSize += downloadScope;
                    }
                    // isUpdate turns true at the first key after which the running total is
                    // positive, and stays true for the rest of the loop.
                    if (isUpdate || mCountSize <= 0) {
                        continue;
                    }
                    isUpdate = true;
                }
                updateUi(isUpdate);
            } catch (JSONException | NumberFormatException e) {
                Log.e(TAG, "exception occurred");
            }
        }

        @Override
        public void onProcess(String status, String result) throws RemoteException {
            Log.i(TAG, "activity load onProcess status = " + status);
        }

        @Override
        public void onCancel(String status) throws RemoteException {
            Log.i(TAG, "activity load onCancel status = " + status);
        }
    };

    /**
     * Binder callbacks arrive off the main thread, so the view change is posted to the UI thread.
     * When no update is shown, the list and size are also reset so a later tap sends nothing
     * stale.
     */
    private void updateUi(final boolean isShowPluginFlag) {
        runOnUiThread(() -> {
            if (isShowPluginFlag) {
                mUpdateFlagView.setVisibility(View.VISIBLE);
            } else {
                mUpdateFlagView.setVisibility(View.GONE);
                if (!NullUtil.isNull(mPluginUpdateList)) {
                    mPluginUpdateList.clear();
                }
                mCountSize = 0;
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reset must come before the new check, because onComplete adds to the list and to
        // mCountSize and never replaces them.
        mPluginUpdateList.clear();
        mCountSize = 0;
        if (mDiagnosisEngine != null && mDiagnosisEngine.isDiagnosisEngineReady()) {
            mDiagnosisEngine.checkPluginUpdateInfo(new ArrayList<>(), mDiagnosisDeviceInfo, mTackCallback, "");
        }
    }
}
