/*
 * Test helper that drives a main page task through the engine the way its callers do. run binds a
 * fresh engine and starts the task with a callback that stores the completion message, or
 * "cancel". It then polls until something is stored, stops the engine and returns the message.
 * startMainPage requires that message to be "success". It then takes the next activity the
 * application recorded as started and checks it is the expected screen. The only thing calls share
 * is the application's queue of started activities.
 */
package com.huawei.plugin.diagnosisui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.service.DetectRepairServiceHost;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a main page task as the engine's callers do: binds DetectRepairService through
 * DiagnosisEngine and starts the task.
 */
public final class EngineTasks {
    private EngineTasks() {
    }

    /**
     * Runs a main page task and waits for its completion.
     *
     * @param taskName name of the task
     * @param extraInfo JSON array of extras, or null
     * @return what the task reported on completion
     */
    public static String run(String taskName, String extraInfo) throws InterruptedException {
        DiagnosisEngine engine = DetectRepairServiceHost.bindEngine();
        // A null value means the task hasn't answered yet. The atomic reference carries the
        // message from the callback to the polling loop, which may run on another thread.
        AtomicReference<String> result = new AtomicReference<>();
        engine.startTask("startMainPage", taskName, new TaskCallback.Stub() {
            @Override
            public void onProcess(String name, String message) {
            }

            @Override
            public void onComplete(String name, String message) {
                result.set(message);
            }

            @Override
            public void onCancel(String name) {
                // A cancel also ends the wait. The caller then gets "cancel", so an assertion
                // expecting "success" fails.
                result.set("cancel");
            }
        }, new DiagnosisDeviceInfo(PlatformUtils.getDeviceType(), 1), extraInfo);
        // Gives the task 10 seconds. If neither onComplete nor onCancel arrives, the assertion
        // fails the test.
        assertTrue(DetectRepairServiceHost.await(10, () -> result.get() != null));
        engine.stopDiagnosisEngine();
        return result.get();
    }

    /**
     * Runs a main page task, which starts its screen.
     *
     * @param taskName name of the task
     * @param screen the screen the task starts
     * @return the intent that the task started the screen with
     */
    public static Intent startMainPage(String taskName, Class<?> screen) throws InterruptedException {
        assertEquals("success", run(taskName, null));
        // getNextStartedActivity removes the oldest recorded start, so each task's screen must be
        // read exactly once. If no activity was started, started is null and the next line throws
        // a NullPointerException.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
