/*
 * Exercises the service's log collection, ordered tasks and beta-log issue through the bound
 * interface. The service is served and bound afresh before each test. Callbacks reach the test on
 * other threads and become strings or numbers in queues, which each test polls with timeouts in
 * the order the service should report. The beta-log steps need every engine task to finish before
 * the next step is accepted, so the test waits on EngineThreadPool between them.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.diagnosis.api.BetaDistributeLogCallback;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.api.ILogCollectionCallback;
import com.huawei.diagnosis.detectrepairengine.utils.EngineThreadPool;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Log collection, ordered tasks and the beta-log issue, as the service's callers run them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogAndOrderJobsTest {
    /**
     * The device in the string form the service interface takes.
     */
    private static final String PHONE = new DiagnosisDeviceInfo("phone", 1).toString();

    private final Application mApp = RuntimeEnvironment.getApplication();

    private IDetectRepairServiceInterface mService;

    @Before
    public void bindService() throws Exception {
        DetectRepairServiceHost.serve(mApp.getPackageName());
        mService = DetectRepairServiceHost.bindByClassName(mApp);
    }

    @Test
    public void collectLogReportsTheProgressOfTheCollection() throws Exception {
        BlockingQueue<Integer> progress = new LinkedBlockingQueue<>();

        assertEquals(0, mService.collectLog("applog", new ILogCollectionCallback.Stub() {
            @Override
            public void onCollectProcess(int percent) {
                progress.add(percent);
            }
        }));

        // Progress may never go back, and the loop ends at the first value of at least 100: 10,
        // 40, 100 passes, while 40 then 30 fails, as does a 20 s gap.
        Integer percent;
        int last = 0;
        do {
            percent = progress.poll(20, TimeUnit.SECONDS);
            assertTrue("progress stopped at " + last, percent != null && percent >= last);
            last = percent;
        } while (percent < 100);
    }

    @Test
    public void orderTaskRunsItsStepsThenTheNamedTask() throws Exception {
        // The step asks for no permission, so it passes; then the named task opens its screen.
        TaskEvents events = new TaskEvents();
        // task_order holds a JSON string of steps, escaped inside the outer JSON; its only step
        // here is permissionrequest.
        assertEquals(0, mService.startTask("ordertask", "quickdetect", events, PHONE,
            "{\"task_order\":\"{\\\"permissionrequest\\\":\\\"permission\\\"}\"}"));
        // The events come as one newline-separated string: a process event for the named task,
        // then completion with 0.
        assertEquals("process quickdetect success\ncomplete 0 success", events.untilComplete());
        assertEquals(QuickIntelligentDetection.class.getName(),
            shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // A step that fails leads to the error task, and the named task never runs.
        TaskEvents failed = new TaskEvents();
        assertEquals(0, mService.startTask("ordertask", "quickdetect", failed, PHONE,
            "{\"task_order\":\"{\\\"nosuchstep\\\":\\\"permission\\\"}\"}"));
        // The failed order completes with -1 and an empty result, and no process event for
        // quickdetect comes before it.
        assertEquals("complete -1 ", failed.untilComplete());
    }

    @Test
    public void betaLogIssueIsCreatedCapturedAndClosed() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BetaLog callback = new BetaLog(events);
        // The last argument gets every beta-log event of this issue, so all steps below read the
        // same queue.
        assertEquals(0, mService.createBetaDistributeIssue("issue-1", "{}", 1, callback));
        assertEquals("create issue-1 0", events.poll(20, TimeUnit.SECONDS));
        // The service refuses a beta-log step while a task still runs, as the last step's does after its answer.
        assertTrue(DetectRepairServiceHost.await(5, EngineThreadPool.getInstance()::isAllTaskFinished));
        assertEquals(0, mService.captureBetaDistributedLog("issue-1", Arrays.asList("phone"), 1, "{}", callback));
        String event;
        // Skips the capture's process events; the first other event, or null after 20 s, is
        // checked next.
        do {
            event = events.poll(20, TimeUnit.SECONDS);
        } while (event != null && event.startsWith("process issue-1 "));
        // "capture issue-1 " is 16 characters, so substring(16) is the captured file's path, which
        // must exist as a file.
        assertTrue(event, event.startsWith("capture issue-1 ") && new File(event.substring(16)).isFile());
        // The upload follows the capture without another call and reports 0.
        assertEquals("upload issue-1 0", events.poll(20, TimeUnit.SECONDS));
        assertTrue(DetectRepairServiceHost.await(5, EngineThreadPool.getInstance()::isAllTaskFinished));
        assertEquals(0, mService.closeBetaDistributedTask("issue-1", callback));
        assertEquals("close issue-1 0", events.poll(20, TimeUnit.SECONDS));

        // After the close, a capture with no devices and a close without a callback are both
        // refused.
        assertEquals(-1, mService.captureBetaDistributedLog("issue-1", Collections.emptyList(), 1, "{}", callback));
        assertEquals(-1, mService.closeBetaDistributedTask("issue-1", null));
    }

    /**
     * Records the beta-log events that reach the caller.
     */
    private static class BetaLog extends BetaDistributeLogCallback.Stub {
        private final BlockingQueue<String> mEvents;

        BetaLog(BlockingQueue<String> events) {
            mEvents = events;
        }

        @Override
        public void onProcess(String taskId, String progress) {
            mEvents.add("process " + taskId + " " + progress);
        }

        @Override
        public void onCreateComplete(String taskId, int result, String error) {
            mEvents.add("create " + taskId + " " + result);
        }

        @Override
        public void onCaptureComplete(String taskId, String fileName) {
            mEvents.add("capture " + taskId + " " + fileName);
        }

        @Override
        public void onUploadComplete(String taskId, String result) {
            mEvents.add("upload " + taskId + " " + result);
        }

        @Override
        public void onCloseComplete(String taskId, String result) {
            mEvents.add("close " + taskId + " " + result);
        }

        @Override
        public void onErrorNotify(int result) {
            // An error event would break the checks above, since each expects the next event
            // exactly.
            mEvents.add("error " + result);
        }
    }
}
