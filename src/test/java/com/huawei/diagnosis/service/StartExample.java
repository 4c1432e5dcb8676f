package com.huawei.diagnosis.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start: does the host's part (mvn -B test -Dtest=StartExample). It binds DetectRepairService
 * through DiagnosisEngine, starts the main page task and prints the screen that the task opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void startMainPage() throws Exception {
        // The device is a phone (Robolectric reports the characteristics "robolectric") in a process with an id.
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        ShadowProcess.setPid(4321);
        Application app = RuntimeEnvironment.getApplication();
        DetectRepairServiceHost.serve(app.getPackageName());
        AtomicBoolean ready = new AtomicBoolean();
        DiagnosisEngine engine = DiagnosisEngine.getInstance(app, () -> ready.set(true), app.getPackageName());
        DetectRepairServiceHost.await(5, ready::get);
        System.out.println("engine ready: " + engine.isDiagnosisEngineReady());

        int ret = engine.startTask("startMainPage", "QuickDetectionTask", new TaskCallback.Stub() {
            @Override
            public void onCancel(String id) {
                System.out.println("task cancelled: " + id);
            }

            @Override
            public void onComplete(String id, String result) {
                System.out.println("task complete: " + id + " " + result);
            }

            @Override
            public void onProcess(String id, String progress) {
                System.out.println("task progress: " + id + " " + progress);
            }
        }, new DiagnosisDeviceInfo("phone", 1), "");
        System.out.println("startTask returned " + ret);

        AtomicReference<Intent> started = new AtomicReference<>();
        DetectRepairServiceHost.await(20, () -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        Intent intent = started.get();
        System.out.println(intent == null ? "no screen was started"
            : "started screen: " + intent.getComponent().getClassName());
        engine.stopDiagnosisEngine();
    }
}
