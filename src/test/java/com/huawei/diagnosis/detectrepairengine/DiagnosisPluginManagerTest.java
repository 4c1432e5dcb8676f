package com.huawei.diagnosis.detectrepairengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.diagnosis.pluginmanager.IPluginInitCallback;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DetectRepairModule;
import com.huawei.diagnosis.pluginsdk.TaskClassParameter;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisPluginManagerTest {
    @Test
    public void queriesThenLoadsAnInstalledPluginAndBuildsItsTask() throws Exception {
        Context context = BaseApplication.getAppContext();
        DiagnosisPluginManager manager = DiagnosisPluginManager.getInstance(context);
        assertTrue(manager.getInstalledPluginNames().contains("devicedetection"));
        Result result = new Result();

        manager.queryPluginInfo(Collections.singletonList("devicedetection"),
            Collections.singletonList("devicedetection"), false, false, result);

        assertTrue(result.mDone.await(20, TimeUnit.SECONDS));
        assertEquals("0", result.mCode);
        JSONObject json = new JSONObject(result.mInfo);
        assertTrue(json.getBoolean("used_plugin_all_installed"));
        String status = new JSONObject(json.getString("plugin_info")).getString("devicedetection");
        assertTrue(status, status.startsWith("1,"));

        DetectRepairModule module = manager.loadPlugin("devicedetection").orElse(null);
        assertNotNull(module);
        BaseTask task = module.generateTask("PowerDetectionTask", new TaskClassParameter(context,
            manager.getPluginInfo("devicedetection").getPluginContext(), null,
            new TaskRunningInfo("power", "devicedetection", 0, null)));
        assertNotNull(task);
    }

    @Test
    public void rejectsAPluginListOverTheLimit() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 129; i++) {
            names.add("plugin" + i);
        }
        Result result = new Result();

        DiagnosisPluginManager.getInstance(BaseApplication.getAppContext())
            .queryPluginInfo(names, names, false, false, result);

        assertEquals("-1", result.mCode);
        assertEquals("-11", new JSONObject(result.mInfo).getString("failReason"));
    }

    /**
     * Records the query result.
     */
    private static class Result implements IPluginInitCallback {
        private static final long serialVersionUID = 1L;

        final transient CountDownLatch mDone = new CountDownLatch(1);

        volatile String mCode;

        volatile String mInfo;

        @Override
        public void onProcess(int progress, int max) {
        }

        @Override
        public void onResult(String code, String info) {
            mCode = code;
            mInfo = info;
            mDone.countDown();
        }
    }
}
