/*
 * Runs the engine's detection, repair and cancel jobs, and its refusals, through both entry
 * points. One is DiagnosisEngine, bound before each test and stopped after. The other is the
 * service interface from bindByClassName, which takes the device as PHONE's string form. Callbacks
 * arrive on binder threads and go into an Events queue, which untilComplete drains in order until
 * an onComplete or onCancel. A start call returns 0 once the job is accepted and the events tell
 * the outcome; -1 means the request was refused outright.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The engine's jobs as its clients run them: the screens through DiagnosisEngine, others by binding
 * the service by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisEngineJobsTest {
    private static final DiagnosisDeviceInfo PHONE = new DiagnosisDeviceInfo("phone", 1);

    private final Application mApp = RuntimeEnvironment.getApplication();

    private DiagnosisEngine mEngine;

    @Before
    public void bindEngine() throws Exception {
        mEngine = DetectRepairServiceHost.bindEngine();
    }

    @After
    public void unbindEngine() {
        mEngine.stopDiagnosisEngine();
    }

    @Test
    public void detectsTheItemsItIsCapableOf() throws Exception {
        List<String> items = mEngine.getDetectCapability(PHONE);
        // containsAll rather than equality, so other detectable items may be listed too.
        assertTrue(items.toString(), items.containsAll(Arrays.asList("power", "system")));

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        assertEquals(0, mEngine.startDetection(Arrays.asList("power", "system"), 0, new Events(events), PHONE));
        List<String> seen = untilComplete(events);
        // onStart passes the item as both id and info, so "start power power" is the power item
        // starting.
        assertTrue(seen.toString(), seen.contains("start power power") && seen.contains("start system system"));
        assertTrue(seen.toString(), seen.stream().anyMatch(event -> event.startsWith("process power {")));
        // The last event is an onComplete whose id starts with 1, after all start and process
        // events.
        assertTrue(seen.toString(), seen.get(seen.size() - 1).startsWith("complete 1"));
    }

    @Test
    public void repairsAnItemAndReportsTheResult() throws Exception {
        IDetectRepairServiceInterface service = DetectRepairServiceHost.bindByClassName(mApp);
        // Repair capability is compared exactly: clean_cache is the only item.
        assertEquals(Arrays.asList("clean_cache"), service.getRepairCapability(PHONE.toString()));
        File junk = new File(mApp.getCacheDir(), "junk.bin");
        // A file in the cache directory gives the repair something to delete; its absence at the
        // end shows the cache was cleared, not only that 0 was reported.
        assertTrue(junk.createNewFile());

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        assertEquals(0, service.startRepair(Arrays.asList("clean_cache"), 0, new Events(events), PHONE.toString(), ""));
        List<String> seen = untilComplete(events);
        assertTrue(seen.toString(), seen.contains("process clean_cache {\"repairResult\":\"0\"}"));
        // The completion result names the repaired item as itemKeyName="clean_cache".
        assertTrue(seen.toString(), seen.get(seen.size() - 1).contains("itemKeyName=\"clean_cache\""));
        assertFalse(junk.exists());
    }

    @Test
    public void cancelStopsARunningDetectionAndNeedsACallerAndTheDevice() throws Exception {
        IDetectRepairServiceInterface service = DetectRepairServiceHost.bindByClassName(mApp);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        assertEquals(0, mEngine.startDetection(Arrays.asList("system"), 0, new Events(events), PHONE));
        String event;
        // Waits until the system item starts, so the cancel hits a running detection; a poll that
        // returns null after 10 s also ends the loop.
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && !event.startsWith("start system"));
        assertEquals(0, mEngine.cancelDetection(PHONE));
        List<String> seen = untilComplete(events);
        // A cancelled detection ends with onCancel for the running item instead of onComplete.
        assertEquals("cancel system", seen.get(seen.size() - 1));

        // Cancelling a repair when none runs still returns 0, while an empty device string is
        // refused.
        assertEquals(0, service.cancelRepair(PHONE.toString()));
        assertEquals(-1, service.cancelDetection(""));

        // With the process id set to 0, both cancels return -1, through the engine and through the
        // bound service alike.
        ShadowProcess.setPid(0);
        assertEquals(-1, mEngine.cancelDetection(PHONE));
        assertEquals(-1, service.cancelRepair(PHONE.toString()));
    }

    @Test
    public void refusesRequestsItCannotRun() throws Exception {
        IDetectRepairServiceInterface service = DetectRepairServiceHost.bindByClassName(mApp);
        Events events = new Events(new LinkedBlockingQueue<>());
        // Each call is refused up front: no items, a null callback, 6 where the other tests pass
        // 0, a startTask without a callback, and a log collection with no type and no callback.
        assertEquals(-1, service.startDetection(Collections.emptyList(), 0, events, PHONE.toString(), ""));
        assertEquals(-1, mEngine.startDetection(Arrays.asList("power"), 0, null, PHONE));
        assertEquals(-1, service.startRepair(Arrays.asList("clean_cache"), 6, events, PHONE.toString(), ""));
        assertEquals(-1, mEngine.startTask("startMainPage", "", null, PHONE, ""));
        assertEquals(-1, service.collectLog("", null));
        // Without plug-in support the service has no plug-in update manager.
        assertEquals(-1, service.registerAutoUpdate(PHONE.toString(), true));
    }

    @Test
    public void refusesAPluginUpdateWithoutPluginSupport() throws Exception {
        IDetectRepairServiceInterface service = DetectRepairServiceHost.bindByClassName(mApp);
        // Without plug-in mode the update is refused; PluginJobsTest makes the same call after
        // granting the plug-in service permission and gets 0.
        assertEquals(-1, service.updatePlugins(Arrays.asList("devicedetection"), PHONE.toString(), new TaskEvents(),
            ""));
    }

    /**
     * Gives each event up to 30 s and fails with the events seen so far if one is missing; the
     * returned list ends with the first complete or cancel event.
     */
    private static List<String> untilComplete(BlockingQueue<String> events) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        String event;
        do {
            event = events.poll(30, TimeUnit.SECONDS);
            assertTrue("no result: " + seen, event != null);
            seen.add(event);
        } while (!event.startsWith("complete") && !event.startsWith("cancel"));
        return seen;
    }

    /**
     * Puts each callback event, as "kind id text", into a queue.
     */
    static class Events extends IDetectRepairCallback.Stub {
        /**
         * Shared with the test thread: binder threads add while the test polls, and the unbounded
         * LinkedBlockingQueue never blocks an add.
         */
        private final BlockingQueue<String> mEvents;

        Events(BlockingQueue<String> events) {
            mEvents = events;
        }

        @Override
        public void onCancel(String id) {
            mEvents.add("cancel " + id);
        }

        @Override
        public void onComplete(String id, String result) {
            mEvents.add("complete " + id + " " + result);
        }

        @Override
        public void onProcess(String id, String progress) {
            mEvents.add("process " + id + " " + progress);
        }

        @Override
        public void onStart(String id, String info) {
            mEvents.add("start " + id + " " + info);
        }
    }
}
