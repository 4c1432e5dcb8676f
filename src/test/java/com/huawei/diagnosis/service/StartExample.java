/*
 * Runs the engine end to end as a printing example rather than an assertion test. Both the
 * application's package and the engine package are served, DiagnosisEngine is created, and the
 * test waits for its ready callback. It then starts a task whose callback prints each event.
 * Finally it polls for the activity the task started, builds that activity from the captured
 * intent and walks its view tree to print every visible non-empty text. Outcomes are only printed,
 * so a missing screen or failed build does not fail the run.
 */
package com.huawei.diagnosis.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start: does the host's part (mvn -B test -Dtest=StartExample). It binds DetectRepairService
 * through DiagnosisEngine, starts the main page task (record quickdetect, task QuickDetectionTask of
 * the diagnosisui plug-in) and prints the screen that the task opened and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Package of the engine app, where the screens (DiagnosisSdkManager) bind the engine service.
     */
    private static final String ENGINE_PACKAGE = "com.huawei.hwdiagnosis";

    @Test
    public void startMainPage() throws Exception {
        // The engine is served on a phone, in a process with an id.
        Application app = RuntimeEnvironment.getApplication();
        // Both packages are served because the screens opened later bind the engine under
        // ENGINE_PACKAGE, while the engine here is created under the application's own package.
        DetectRepairServiceHost.serve(app.getPackageName());
        DetectRepairServiceHost.serve(ENGINE_PACKAGE);
        AtomicBoolean ready = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();
        DiagnosisEngine engine = DiagnosisEngine.getInstance(app, () -> ready.set(true), app.getPackageName());
        // ready is set only by the callback given to getInstance; readiness is printed, not
        // asserted, so the example goes on either way.
        DetectRepairServiceHost.await(5, ready::get);
        System.out.println("engine ready: " + engine.isDiagnosisEngineReady());

        // The return code is printed; done is set only by onComplete and ends the wait for a
        // screen below.
        int ret = engine.startTask("startMainPage", "quickdetect", new TaskCallback.Stub() {
            @Override
            public void onCancel(String id) {
                System.out.println("task cancelled: " + id);
            }

            @Override
            public void onComplete(String id, String result) {
                System.out.println("task complete: " + id + " " + result);
                done.set(true);
            }

            @Override
            public void onProcess(String id, String progress) {
                System.out.println("task progress: " + id + " " + progress);
            }
        }, new DiagnosisDeviceInfo("phone", 1), "");
        System.out.println("startTask returned " + ret);

        AtomicReference<Intent> started = new AtomicReference<>();
        // Polls until an activity start is seen or the task completes; each poll consumes one
        // started intent, so the one found is kept in started.
        DetectRepairServiceHost.await(20, () -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null || done.get();
        });
        // If the wait ended on completion without a screen, one last look catches an activity
        // started just before it ended.
        if (started.get() == null) {
            started.set(shadowOf(app).getNextStartedActivity());
        }
        Intent intent = started.get();
        if (intent == null) {
            System.out.println("no screen was started");
        } else {
            System.out.println("started screen: " + intent.getComponent().getClassName());
            show(intent);
        }
        engine.stopDiagnosisEngine();
    }

    private static void show(Intent intent) {
        try {
            // The intent is replayed on the activity class it names; setup() takes the activity
            // through create, start and resume so its views exist.
            Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A condition that never holds turns the await into a fixed pause, giving work on the
            // screen time to fill its views before they are read.
            DetectRepairServiceHost.await(2, () -> false);
            System.out.println("it shows:");
            printTexts(screen.getWindow().getDecorView());
        } catch (ClassNotFoundException | RuntimeException | InterruptedException e) {
            // A class that cannot be found or fails while being built is reported, and the example
            // still stops the engine and ends normally.
            System.out.println("the screen could not be shown: " + e);
        }
    }

    /**
     * Depth-first walk in child order; an invisible or gone view skips its whole subtree, and only
     * TextViews with non-empty text are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
