package com.huawei.plugin.diagnosisui;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.service.DetectRepairServiceHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a plug-in task as the engine's callers do: binds DetectRepairService through
 * DiagnosisEngine and starts the task.
 */
public final class EngineTasks {
    private EngineTasks() {
    }

    /**
     * Runs a task and waits for its completion.
     *
     * @param diagnosisType type of the task, as in diagnosis_task.xml
     * @param taskName name of the task
     * @param deviceMode mode of this device in the task's device info (1 for its own screens, 2 to
     *     reach other devices)
     * @param extraInfo JSON array of extras, or null
     * @return what the task reported on completion
     */
    public static String run(String diagnosisType, String taskName, int deviceMode, String extraInfo) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device reports the characteristics "robolectric"; a phone reports "default".
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        // Robolectric's process id is 0, which the service takes for no caller.
        ShadowProcess.setPid(4321);
        DetectRepairServiceHost.serve(app.getPackageName());
        AtomicReference<Boolean> ready = new AtomicReference<>(false);
        DiagnosisEngine engine = DiagnosisEngine.getInstance(app, () -> ready.set(true), app.getPackageName());
        assertTrue(DetectRepairServiceHost.await(5, ready::get));
        AtomicReference<String> result = new AtomicReference<>();
        engine.startTask(diagnosisType, taskName, new TaskCallback.Stub() {
            @Override
            public void onProcess(String name, String message) {
            }

            @Override
            public void onComplete(String name, String message) {
                result.set(message);
            }

            @Override
            public void onCancel(String name) {
                result.set("cancel");
            }
        }, new DiagnosisDeviceInfo(PlatformUtils.getDeviceType(), deviceMode), extraInfo);
        assertTrue(DetectRepairServiceHost.await(10, () -> result.get() != null));
        engine.stopDiagnosisEngine();
        return result.get();
    }
}
