package com.huawei.hwdiagnosis.pluginupdatemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateManagerTest {
    private final Context mContext = BaseApplication.getAppContext();

    private final BlockingQueue<String[]> mResults = new LinkedBlockingQueue<>();

    private final IPluginUpdateCallback mCallback = new IPluginUpdateCallback() {
        @Override
        public void onComplete(String resultCode, String resultDetail) {
            mResults.add(new String[] {resultCode, resultDetail});
        }

        @Override
        public void onProcess(int taskId, int percent) {
        }
    };

    @Test
    public void queriesUninstallsAndUpdatesThePluginsOfTasks() throws Exception {
        PluginUpdateManager manager = PluginUpdateManager.getInstance(mContext);

        // the detection item power runs in the plug-in devicedetection, which is installed
        manager.getPluginsInfo(Collections.singletonList("power"), "phone", mCallback,
                "{\"diagnosis_type\":\"detect\"}");
        String[] query = next();
        assertEquals("0", query[0]);
        JSONObject info = new JSONObject(query[1]);
        assertTrue(info.getBoolean("used_plugin_all_installed"));
        assertEquals("1", new JSONObject(info.getString("plugin_info")).getString("devicedetection").split(",")[0]);

        manager.uninstallPlugins(Collections.singletonList("devicedetection"), 1, mCallback, "");
        assertEquals("0", next()[0]);
        assertFalse(installed().contains("devicedetection"));

        manager.updatePlugins(Collections.singletonList("devicedetection"), mCallback, "");
        assertEquals("0", next()[0]);
        assertTrue(installed().contains("devicedetection"));

        manager.updatePlugins(Collections.singletonList("nosuchplugin"), mCallback, "");
        assertEquals("-1", next()[0]);
    }

    /**
     * Waits for the next result; the engine reports a finished install after a delay on the
     * emulated clock, so the clock moves on while waiting.
     */
    private String[] next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String[] result = mResults.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        return null;
    }

    private List<String> installed() {
        return DiagnosisPluginManager.getInstance(mContext).getInstalledPluginNames();
    }
}
