/*
 * Helpers shared by the remote diagnosis tests. startServer starts a DiagnosisServer and publishes
 * its routes for both applications the app may consult. It also registers the real
 * ConnectionService binder so that any bindService call from the screens reaches it. Call it
 * before building the screen under test. await polls a condition while advancing the main looper.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.diagnosis.commonutil.ApplicationUtils;
import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.hwdiagnosis.connection.webconnect.ConnectionService;
import com.huawei.hwdiagnosisui.R;

import diagnosisserver.DiagnosisServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The stand-in server, reached the way the app reaches it: the route setting names it and the
 * connection service the screens bind sends the requests.
 */
final class RemoteServerSupport {
    private RemoteServerSupport() {
    }

    static DiagnosisServer startServer() throws Exception {
        Application app = (Application) BaseApplication.getAppContext();
        // The server is keyed with the work key SecureUtils derives from a raw resource.
        DiagnosisServer server = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        server.publishRoutes(app);
        // CountryUtils.getUrl asks the route service with the application it cached first, which in a
        // test run may be an earlier test's
        server.publishRoutes(ApplicationUtils.getApplication());
        // Builds ConnectionService and records its binder for this intent, so a bindService with
        // the same component gets a working service instead of no connection.
        Intent intent = new Intent(app, ConnectionService.class);
        IBinder binder = Robolectric.setupService(ConnectionService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName(app, ConnectionService.class), binder);
        return server;
    }

    /**
     * Runs the main looper, its clock going on with the time, until the value is there (the server
     * answers on other threads)
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // 200 rounds, each advancing the looper clock 50 ms and then sleeping 50 ms of real time,
        // give roughly 10 s on both clocks before null is returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null) {
                return result;
            }
            // The real sleep gives the server's own threads time to answer; advancing the looper
            // clock alone would not.
            Thread.sleep(50);
        }
        return null;
    }
}
