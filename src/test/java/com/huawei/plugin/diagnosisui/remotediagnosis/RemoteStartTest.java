/*
 * Tests how a remote diagnosis starts and how starts are capped per day. A REMOTE_DIAGNOSIS_START
 * broadcast, or the "remotestartservice" engine task, starts RemoteStartService with a verify code
 * and a start type. The service asks the server for the task registered under that code. It opens
 * either the remote diagnosis screen with the task JSON or, when the code is unknown, the verify
 * screen again. The start count lives in the "diagonsistimes" preferences under a date key and a
 * count key, which the first test presets to force a refusal.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.plugin.diagnosisui.EngineTasks;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;

import diagnosisserver.DiagnosisServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RemoteStartTest {
    private final Application mApp = (Application) BaseApplication.getAppContext();

    private DiagnosisServer mServer;

    @After
    public void stopServer() {
        // Resets the terms status so a later test in the same process does not inherit it.
        PhoneInfoUtils.setTermsStatus(false);
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void broadcastWithCodeStartsTheServiceAndTheEleventhStartOfTheDayIsRefused() {
        // The broadcast is limited to the app's own package, so only its receiver handles it.
        mApp.sendBroadcast(startBroadcast("482913"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver runs while the looper idles, and getNextStartedService removes the intent
        // it returns from the queue.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(RemoteStartService.class.getName(), started.getComponent().getClassName());
        assertEquals("482913", started.getStringExtra("verify_code"));
        assertEquals(1, started.getIntExtra("start_type", 0));

        // ten service runs today have counted their starts
        PhoneInfoUtils.setTermsStatus(false);
        // Today's date in yyyy-MM-dd with a count of 10 makes the stored count today's, so the
        // next start is the eleventh of the day. commit writes synchronously, so the receiver
        // reads these values.
        mApp.getSharedPreferences("diagonsistimes", Context.MODE_PRIVATE).edit()
            .putString("remotedata", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
            .putInt("remotetiems", 10).commit();
        mApp.sendBroadcast(startBroadcast("482913"));
        shadowOf(Looper.getMainLooper()).idle();
        // null means the second broadcast queued no service start at all.
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void engineTaskStartsTheServiceWithItsExtras() throws Exception {
        // Extras are passed as a JSON array of name, type and value entries: start_type as the
        // integer 1 and verify_code as a string.
        assertEquals("success", EngineTasks.run("remotestartservice",
            new JSONObject().put("remotestartservice", "[{\"name\":\"start_type\",\"type\":\"integer\",\"value\":1},"
                + "{\"name\":\"verify_code\",\"type\":\"string\",\"value\":\"482913\"}]").toString()));
        // the engine's own service was started first
        Intent started = shadowOf(mApp).getNextStartedService();
        // Skips over the engine's own service starts until the RemoteStartService intent is
        // reached.
        while (!RemoteStartService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(mApp).getNextStartedService();
        }
        assertEquals("482913", started.getStringExtra("verify_code"));
        // This test has no teardown of its own for the SDK manager, so it stops that manager here.
        DiagnosisSdkManager.getInstance().stop();
    }

    @Test
    public void serviceGetsTheTaskOfTheCodeAndOpensItsScreen() throws Exception {
        mServer = RemoteServerSupport.startServer();
        // Registers the task JSON under code 482913, so the service's lookup for that code returns
        // it.
        mServer.putTask("482913", "{\"transactionid\":\"T-1\",\"type\":1,\"status\":0,\"timeout\":60,"
            + "\"field_diagnose\":\"[\\\"wifi\\\"]\"}");

        // Start type 1 with the registered code, the same as the broadcast path.
        ServiceController<RemoteStartService> service = startService(1, "482913");
        Intent opened = RemoteServerSupport.await(() -> shadowOf(mApp).getNextStartedActivity());

        assertEquals("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS", opened.getAction());
        assertEquals("T-1", new JSONObject(opened.getStringExtra("data")).getString("transactionid"));
        // the start is counted for the daily cap
        assertEquals(1, mApp.getSharedPreferences("diagonsistimes", Context.MODE_PRIVATE).getInt("remotetiems", 0));
        // Destroying the service ends any work it still has running before the next test.
        service.destroy();
    }

    @Test
    public void unknownCodeFromTheVerifyScreenOpensItAgain() throws Exception {
        mServer = RemoteServerSupport.startServer();
        mServer.putTask("482913", "{\"transactionid\":\"T-1\",\"type\":1,\"status\":0}");

        // Start type 2 is the type the verify screen sends; with a code the server does not know,
        // the service reopens that screen.
        ServiceController<RemoteStartService> service = startService(2, "000000");
        Intent opened = RemoteServerSupport.await(() -> shadowOf(mApp).getNextStartedActivity());

        assertEquals("com.huawei.hwdetectrepair.INPUT_VERFIY", opened.getAction());
        service.destroy();
    }

    private Intent startBroadcast(String code) {
        return new Intent("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS_START").setPackage(mApp.getPackageName())
            .putExtra("start_type", 1).putExtra("verify_code", code);
    }

    /**
     * Runs create and then startCommand with flags 0 and start id 1, as the system would when
     * delivering this intent.
     */
    private ServiceController<RemoteStartService> startService(int startType, String code) {
        Intent intent = new Intent(mApp, RemoteStartService.class).putExtra("start_type", startType)
            .putExtra("verify_code", code);
        return Robolectric.buildService(RemoteStartService.class, intent).create().startCommand(0, 1);
    }
}
