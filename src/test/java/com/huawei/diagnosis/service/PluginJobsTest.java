/*
 * Drives the service and the engine API in plug-in mode: detection, opening the main page,
 * querying, uninstalling and updating plug-ins, the settings screen's plug-in update, and
 * auto-update registration. setUp sets the emulated process id, grants the permission, and binds
 * both the engine and the service through DetectRepairServiceHost; tearDown stops the engine and
 * starts a fresh host process. Most tests start a job, block on its event stream until the
 * completion line, then check the text of that line and any side effects, such as the activity
 * started, the installed plug-in version or the log entries.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.detectrepairengine.utils.EngineThreadPool;
import com.huawei.diagnosis.oal.android.PluginUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetection;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;
import com.huawei.plugin.diagnosisui.activity.SettingActivity;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.pluginmanager.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The plug-in jobs of the service, in plug-in mode: the system grants the engine app the plug-in
 * service permission, as it does a privileged app.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * The device used by most jobs: type "phone" with code 1.
     */
    private static final DiagnosisDeviceInfo PHONE = new DiagnosisDeviceInfo("phone", 1);

    private static final List<String> DEVICE_PLUGIN = Collections.singletonList("devicedetection");

    /**
     * Keeps loaded plug-ins out of the query, so it always asks the host.
     */
    private static final String KEEP_LOADED = "{\"isDeleteLoadedPlugin\":false}";

    /**
     * The Robolectric application; activities it starts are read back through its shadow.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private DiagnosisEngine mEngine;

    private IDetectRepairServiceInterface mService;

    @Before
    public void bindInPluginMode() throws Exception {
        // Robolectric grants a permission to the process id of the moment, the one that the service runs in.
        ShadowProcess.setPid(DetectRepairServiceHost.PID);
        shadowOf(mApp).grantPermissions("com.huawei.systemserver.permission.PLUGIN_SERVICE");
        mEngine = DetectRepairServiceHost.bindEngine();
        mService = DetectRepairServiceHost.bindByClassName(mApp);
    }

    @After
    public void leavePluginMode() {
        // The engine is stopped before the fresh process, so no job of this test is left running
        // into the next one.
        mEngine.stopDiagnosisEngine();
        DetectRepairServiceHost.newProcess();
    }

    @Test
    public void detectionRunsAfterTheHostStepsAndReportsAHotBattery() throws Exception {
        // A sticky battery broadcast with a high temperature reading and a level of 80.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 500).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        BlockingQueue<String> events = new LinkedBlockingQueue<>();

        assertEquals(0, mEngine.startDetection(Arrays.asList("power"), 0, new DiagnosisEngineJobsTest.Events(events),
            PHONE));
        String event;
        // Reads events until the first one that starts with "complete"; start and progress events
        // before it are skipped.
        do {
            event = DetectRepairServiceHost.next(events);
        } while (!event.startsWith("complete"));
        assertTrue(event, event.contains("faultid=\"820002019\""));
    }

    @Test
    public void mainPageOpensAfterTheHostSteps() throws Exception {
        TaskEvents events = new TaskEvents();
        // Empty extras ask for the plain quick-detect page.
        assertEquals(0, mEngine.startTask("startMainPage", "quickdetect", events, PHONE, ""));
        String seen = events.untilComplete();
        assertTrue(seen, seen.endsWith("complete 0 success"));
        assertEquals(QuickIntelligentDetection.class.getName(),
            shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainPageAskedForADetectionClassOpensItAfterTheHostSteps() throws Exception {
        TaskEvents events = new TaskEvents();
        // The extras are a JSON array of name, type and value entries, passed as a string under
        // the task's own name.
        String extras = new JSONArray().put(new JSONObject().put("name", "detectClass").put("type", "string")
            .put("value", "power")).toString();
        assertEquals(0, mEngine.startTask("startMainPage", "intelligentdetect", events, PHONE,
            new JSONObject().put("intelligentdetect", extras).toString()));
        String seen = events.untilComplete();
        assertTrue(seen, seen.endsWith("complete 0 success"));
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(IntelligentDetection.class.getName(), page.getComponent().getClassName());
        // The detectClass value from the extras reaches the started activity as a string extra.
        assertEquals("power", page.getStringExtra("detectClass"));
    }

    @Test
    public void mainPageStartedWithoutExtrasAfterADetectionClassRunsNoDetectionLoader() throws Exception {
        TaskEvents asked = new TaskEvents();
        String extras = new JSONArray().put(new JSONObject().put("name", "detectClass").put("type", "string")
            .put("value", "power")).toString();
        mEngine.startTask("startMainPage", "intelligentdetect", asked, PHONE,
            new JSONObject().put("intelligentdetect", extras).toString());
        asked.untilComplete();
        // The service opens no page while the task of the last one is still running.
        assertTrue(DetectRepairServiceHost.await(10, EngineThreadPool.getInstance()::isAllTaskFinished));
        ShadowLog.clear();

        TaskEvents events = new TaskEvents();
        assertEquals(0, mEngine.startTask("startMainPage", "quickdetect", events, PHONE, ""));
        String seen = events.untilComplete();
        assertTrue(seen, seen.endsWith("complete 0 success"));
        // The second request, which carries no extras, must not reuse the first request's
        // detectClass to run a detection loader.
        assertFalse(ShadowLog.getLogsForTag("IPipeLineTask").stream()
            .anyMatch(log -> log.msg.startsWith("detectionLoaderTask")));
    }

    @Test
    public void queriesUninstallsAndUpdatesThePlugins() throws Exception {
        JSONObject info = query();
        // In plugin_info each plug-in maps to a text that starts with a state code, 1 before the
        // uninstall and 2 after it.
        assertTrue(info.toString(), info.getBoolean("used_plugin_all_installed"));
        assertTrue(info.toString(), new JSONObject(info.getString("plugin_info")).getString("devicedetection")
            .startsWith("1,"));

        TaskEvents uninstall = new TaskEvents();
        // The uninstall returns a positive value when accepted and then completes with "0
        // success".
        assertTrue(mService.uninstallPlugins(DEVICE_PLUGIN, 0, uninstall, "") > 0);
        assertTrue(uninstall.untilComplete().endsWith("complete 0 success"));
        info = query();
        assertFalse(info.toString(), info.getBoolean("used_plugin_all_installed"));
        assertTrue(info.toString(), new JSONObject(info.getString("plugin_info")).getString("devicedetection")
            .startsWith("2,"));

        TaskEvents update = new TaskEvents();
        assertEquals(0, mService.updatePlugins(DEVICE_PLUGIN, PHONE.toString(), update, ""));
        String events = update.untilComplete();
        // The update reports download progress up to 99 percent and completes with "0 0", after
        // which every plug-in in use is installed again.
        assertTrue(events, events.contains("\"download_percent\":99") && events.endsWith("complete 0 0"));
        assertTrue(query().getBoolean("used_plugin_all_installed"));

        TaskEvents unknown = new TaskEvents();
        // An unknown plug-in is still accepted (0), but its job completes with "-1 -1".
        assertEquals(0, mService.updatePlugins(Collections.singletonList("nosuchplugin"), PHONE.toString(), unknown,
            ""));
        String failed = unknown.untilComplete();
        assertTrue(failed, failed.endsWith("complete -1 -1"));
    }

    @Test
    public void pluginQueryTaskInstallsTheMissingPluginOfItsItems() throws Exception {
        TaskEvents uninstall = new TaskEvents();
        // Removes diagnosisui first, so the query task has a missing plug-in to install.
        mService.uninstallPlugins(Collections.singletonList("diagnosisui"), 0, uninstall, "");
        uninstall.untilComplete();
        // The extras as UpdatePluginPipeLineTask builds them before the main page opens.
        JSONObject params = new JSONObject().put("device_info", PHONE.toString()).put("execute_type", 3)
            .put("list_items", "[\"quickdetect\"]").put("diagnosis_type", "").put("isDeleteLoadedPlugin", false);
        TaskEvents events = new TaskEvents();

        // The params are nested as a string under the task name "pluginquery".
        assertEquals(0, mEngine.startTask("update", "pluginquery", events, PHONE,
            new JSONObject().put("pluginquery", params.toString()).toString()));
        String seen = events.untilComplete();
        assertTrue(seen, seen.endsWith("complete 0 0"));
        assertTrue(Arrays.asList(PluginManager.getPluginNames(mApp)).contains("diagnosisui"));
    }

    @Test
    public void settingsShowsTheUpdateOfANewerPluginAndInstallsItOnTap() throws Exception {
        // Publishes a cloud version one above the installed SDK version, with a size of 4096, so
        // the settings screen has an update to show.
        int newer = PluginManager.getPluginSdkVersionCode() + 1;
        PluginManager.putCloudPlugin("diagnosisui", newer, 4096L);
        AtomicBoolean ready = new AtomicBoolean();
        // The SDK manager must be set up before the settings screen opens; the callback sets the
        // flag that the next line waits for.
        DiagnosisSdkManager.getInstance().setup(mApp, () -> ready.set(true));
        assertTrue(DetectRepairServiceHost.await(5, ready::get));
        ActivityController<SettingActivity> settings =
            Robolectric.buildActivity(SettingActivity.class, new Intent(mApp, SettingActivity.class)).setup();
        View flag = settings.get().findViewById(R.id.setting_update_flag);
        assertTrue(DetectRepairServiceHost.await(10, () -> flag.getVisibility() == View.VISIBLE));

        settings.get().findViewById(R.id.layout_update).performClick();
        // The tap must lead to the second engine answer and to the newer version being installed.
        assertTrue(awaitSettingsAnswers(2));
        assertEquals(newer, PluginUtils.getInstalledPluginVersion("diagnosisui"));
        // Pausing and resuming queries again; after that third answer the update flag must be
        // hidden.
        settings.pause().resume();
        assertTrue(awaitSettingsAnswers(3));
        assertEquals(View.GONE, flag.getVisibility());
    }

    @Test
    public void registersAutoUpdateForAKnownDevice() throws Exception {
        // The registration is a task of a host plug-in, pluginautoupdate, that reports to no one.
        assertEquals(0, mService.registerAutoUpdate(PHONE.toString(), true));
        // The same device type with code 0 is refused with -1.
        assertEquals(-1, mService.registerAutoUpdate(new DiagnosisDeviceInfo("phone", 0).toString(), true));
    }

    /**
     * Waits until the settings screen has had the given number of answers from the engine; the engine
     * reports an install after a delay on the emulated clock, so the clock moves on while waiting.
     */
    private static boolean awaitSettingsAnswers(long count) throws InterruptedException {
        return DetectRepairServiceHost.await(10, () -> {
            // Each poll advances the emulated clock by 100 ms, so the delayed install report can
            // come due; the check needs the count to be exactly equal, not at least.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return ShadowLog.getLogsForTag("SettingActivity").stream()
                .filter(log -> log.msg.startsWith("activity load onComplete")).count() == count;
        });
    }

    private JSONObject query() throws Exception {
        TaskEvents events = new TaskEvents();
        // Queries only the "power" item; KEEP_LOADED makes the query ask the host each time.
        assertEquals(0, mEngine.checkPluginUpdateInfo(Arrays.asList("power"), PHONE, events, KEEP_LOADED));
        String result = events.untilComplete();
        assertTrue(result, result.startsWith("complete 0 "));
        // The JSON result follows the "complete 0 " prefix of the completion line.
        return new JSONObject(result.substring("complete 0 ".length()));
    }
}
