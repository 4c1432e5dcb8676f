/*
 * Drives DetectRepairManager directly: detection, repair info, capability query, an ordered
 * pipeline step with its error step, and the TaskDispatcher on its own. setUp fakes a phone,
 * grants the plug-in service permission and starts a fresh host process before taking the manager
 * singleton. Each job reports through a Recorder, whose latch opens on the first complete or
 * cancel. The test thread blocks on that latch and then reads the recorded status, result and
 * per-item start and progress maps. Battery broadcasts and a cache file set up the device state
 * that the tasks read.
 */
package com.huawei.diagnosis.detectrepairengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.TaskDispatcher;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.detectrepairengine.task.EngineTask;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pipeline.DefaultErrorPipeLineTask;
import com.huawei.diagnosis.pipeline.OrderTaskPipeLineTask;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.diagnosis.service.DetectRepairServiceHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine jobs, called on DetectRepairManager the way DetectRepairService and its pipeline
 * steps call it; the tasks come from the device detection plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectRepairManagerTest {
    private static final String PLUGIN_SERVICE = "com.huawei.systemserver.permission.PLUGIN_SERVICE";

    /**
     * A local phone as JSON, with operate type 1 and an empty device id.
     */
    private static final String LOCAL_PHONE = "{\"device_type\":\"phone\",\"operate_type\":1,\"device_id\":\"\"}";

    private Context mContext;

    private DetectRepairManager mManager;

    @Before
    public void setUp() throws Exception {
        // The tasks run on a phone ("default" characteristics), with an engine built on this
        // test's application; the manager keeps the context of its first caller. The system grants
        // the engine the plug-in service permission, so the tasks load through the host framework.
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PLUGIN_SERVICE);
        DetectRepairServiceHost.newProcess();
        mContext = BaseApplication.getAppContext();
        mManager = DetectRepairManager.getInstance(mContext);
    }

    @After
    public void leavePluginMode() {
        // Starts a fresh host process again, so no plug-in state carries into the next test.
        DetectRepairServiceHost.newProcess();
    }

    @Test
    public void detectionOfTwoItemsReportsStartProgressAndResult() throws Exception {
        // A sticky battery broadcast with overheat health and a level of 80 out of 100; the power
        // task reads this state, and it is expected to yield the fault id checked below.
        mContext.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Recorder recorder = new Recorder();

        // 0 means the job was accepted; the start, progress and result callbacks then arrive
        // asynchronously.
        assertEquals(0, mManager.startDetection(command(1001, "power", "system"), device(), recorder));

        recorder.awaitEnd();
        assertTrue(recorder.mStarted.keySet().containsAll(Arrays.asList("power", "system")));
        assertTrue(recorder.mProgress.keySet().containsAll(Arrays.asList("power", "system")));
        assertEquals("2", new JSONObject(recorder.mProgress.get("power")).getString("status"));
        List<DetectionResult> results = ResultParser.getDetectionResults(recorder.mResult);
        assertEquals(2, results.size());
        // The results are not in a fixed order, so the power result is picked out by its task
        // name.
        DetectionResult power = "power".equals(results.get(0).getTaskName()) ? results.get(0) : results.get(1);
        assertEquals("820002020", power.getRepairAdvices().get(0).getFaultId());
        // The host's version of the plug-in that ran the tasks (-1 without the plug-in framework).
        assertTrue(recorder.mResult, recorder.mResult.contains("pluginVersion=\"11010\""));
    }

    @Test
    public void repairInfoTellsWhatARepairWouldFree() throws Exception {
        // The cache then holds only this 4096-byte file, so the cache size reported must equal
        // 4096.
        cacheFile(4096);
        Recorder recorder = new Recorder();

        mManager.getRepairInfo(command(1004, "clean_cache"), device(), recorder);

        recorder.awaitEnd();
        assertEquals("0", recorder.mStatus);
        // The result is a JSON object keyed by item, and each value is itself a JSON string that
        // has to be parsed again.
        String info = new JSONObject(recorder.mResult).getString("clean_cache");
        assertEquals(4096, new JSONObject(info).getLong("cacheSize"));
    }

    @Test
    public void capabilityQueryNamesThePluginOfEachItem() throws Exception {
        Recorder recorder = new Recorder();

        mManager.getCapability("detect", command(1005, "power", "system"), device(), recorder);

        recorder.awaitEnd();
        assertEquals("0", recorder.mStatus);
        JSONArray items = new JSONArray(recorder.mResult);
        assertEquals(2, items.length());
        // Only the first entry's plug-in name is checked; the count above covers both items.
        assertEquals("devicedetection", items.getJSONObject(0).getString("pluginname"));
    }

    @Test
    public void pipelineGoesToTheErrorTaskWhenAStepReportsMinusOne() throws Exception {
        Recorder recorder = new Recorder();
        // The item "missingplugin" makes the step report -1.
        OrderTaskPipeLineTask step = new OrderTaskPipeLineTask(mManager, "startMainPage",
            command(1006, "missingplugin"), LOCAL_PHONE, recorder.asTaskCallback());
        // No next step is set, only the error task, so the -1 can end only in the error task's
        // completion.
        step.setTask(null, new DefaultErrorPipeLineTask(mManager, recorder.asTaskCallback(), "error"));

        step.start();

        recorder.awaitEnd();
        assertEquals("-1", recorder.mStatus);
    }

    @Test
    public void dispatcherTellsThatTheTasksAreDoneOnlyOnceTheyEnd() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Uses pid 1 and a single task that blocks on the release latch; only onTaskDone matters
        // here, and the other callbacks do nothing.
        TaskDispatcher dispatcher = new TaskDispatcher(1, command(1007, "slow"), mContext,
            new com.huawei.diagnosis.pluginsdk.TaskCallback() {
                @Override
                public void onTaskDone(int pid) {
                    done.countDown();
                }

                @Override
                public void onTimeOut(String message) {
                }

                @Override
                public void onFail(String message) {
                }

                @Override
                public void onTaskCancel(String message) {
                }

                @Override
                public void onHeadReady(ResultHead resultHead) {
                }
            });
        dispatcher.addTask("slow", new EngineTask<>(() -> {
            release.await();
            return 1;
        }));

        new Thread(dispatcher).start();

        // While the task is still blocked, no done report may arrive within 500 ms; once it is
        // released, one must arrive within 10 s.
        assertFalse(done.await(500, TimeUnit.MILLISECONDS));
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds a command with the given pid, a mutable copy of the item names and an empty extras
     * map.
     */
    private static BaseCommand command(int pid, String... items) {
        Map<String, String> extra = new HashMap<>();
        return new BaseCommand(pid, new ArrayList<>(Arrays.asList(items)), extra);
    }

    private static OperateDeviceInfo device() {
        return new OperateDeviceInfo(LOCAL_PHONE);
    }

    private void cacheFile(int size) throws Exception {
        // Empties the cache directory first, so the reported size counts only the new file.
        for (File old : mContext.getCacheDir().listFiles()) {
            old.delete();
        }
        File file = new File(mContext.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Records what reaches the caller's callback.
     */
    private static class Recorder extends IDetectRepairCallback.Stub {
        final Map<String, String> mStarted = new ConcurrentHashMap<>();

        final Map<String, String> mProgress = new ConcurrentHashMap<>();

        final CountDownLatch mEnd = new CountDownLatch(1);

        volatile String mStatus;

        volatile String mResult;

        @Override
        public void onStart(String id, String info) {
            // String.valueOf turns a null info into "null", since ConcurrentHashMap does not
            // accept null values.
            mStarted.put(id, String.valueOf(info));
        }

        @Override
        public void onProcess(String id, String progress) {
            mProgress.put(id, String.valueOf(progress));
        }

        @Override
        public void onComplete(String status, String result) {
            mStatus = status;
            mResult = result;
            mEnd.countDown();
        }

        @Override
        public void onCancel(String id) {
            mEnd.countDown();
        }

        void awaitEnd() throws InterruptedException {
            // Fails the test if neither complete nor cancel arrives within 20 s.
            assertTrue("no end reported", mEnd.await(20, TimeUnit.SECONDS));
        }

        TaskCallback asTaskCallback() {
            // Adapts the pipeline's TaskCallback to this recorder, so pipeline steps fill the same
            // fields and open the same latch.
            return new TaskCallback.Stub() {
                @Override
                public void onComplete(String status, String result) {
                    Recorder.this.onComplete(status, result);
                }

                @Override
                public void onCancel(String id) {
                    Recorder.this.onCancel(id);
                }

                @Override
                public void onProcess(String id, String progress) {
                    Recorder.this.onProcess(id, progress);
                }
            };
        }
    }
}
