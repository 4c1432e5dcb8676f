/*
 * Covers the consent screen of a remote diagnosis task. The task JSON arrives in the "data" extra
 * of the REMOTE_DIAGNOSIS action. The screen shows an AlertDialog and reports each consent step to
 * the server as a setFaultCheckSecretStatus request. In one test a rejection is reported as -1
 * after the pop-up report of 2, and the screen finishes. In the other, with the engine served,
 * acceptance starts DiagnosisTestActivity with the task's items and then reports 1. setUp starts a
 * server for each test, and teardown stops both the SDK client and the server.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.DiagnosisTestActivity;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.RemoteDiagnosisActivity;

import diagnosisserver.DiagnosisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteDiagnosisActivityTest {
    /**
     * field_diagnose is a JSON array stored as a string inside the task JSON, hence the double
     * escaping. The screen must parse it again to get the list wifi, battery, whose order the
     * acceptance test checks.
     */
    private static final String TASK = "{\"transactionid\":\"T-9\",\"type\":1,\"status\":0,\"timeout\":60,"
        + "\"extra\":\"\",\"field_diagnose\":\"[\\\"wifi\\\",\\\"battery\\\"]\"}";

    private final Application mApp = (Application) BaseApplication.getAppContext();

    private DiagnosisServer mServer;

    @Before
    public void setUp() throws Exception {
        // a phone of the home market: the consent dialog of the remote diagnosis
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        // Started in setUp because every test needs the status requests the screen sends.
        mServer = RemoteServerSupport.startServer();
    }

    @After
    public void stopServer() {
        // the screens share one engine client; the next test's application binds its own
        DiagnosisSdkManager.getInstance().stop();
        mServer.stop();
    }

    @Test
    public void consentIsReportedAndRejectionClosesTheScreen() throws Exception {
        // The controller is kept so the test can check afterwards that the rejection finished the
        // activity.
        ActivityController<RemoteDiagnosisActivity> screen = open();
        // the server hears that the dialog popped up
        assertEquals("2", awaitStatus(1).get(0).get("status"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for two requests covers the pop-up report plus the one sent for the negative
        // click. Index 1 is the rejection.
        List<Map<String, String>> statuses = awaitStatus(2);
        assertEquals("T-9", statuses.get(1).get("transactionid"));
        assertEquals("-1", statuses.get(1).get("status"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void acceptedDetectionQueriesThePluginsAndOpensTheTestScreen() throws Exception {
        // Served before the screen opens, so the plug-in query that acceptance triggers can reach
        // the engine.
        DetectRepairServiceHost.serve(mApp.getPackageName());
        open();
        awaitStatus(1);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity consumes the intent it returns, so polling through await yields
        // the first started activity exactly once.
        Intent test = RemoteServerSupport.await(() -> shadowOf(mApp).getNextStartedActivity());
        assertEquals(DiagnosisTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("T-9", test.getStringExtra("transactionid"));
        // Index 1 being battery shows the items keep the order they had in the task string.
        assertEquals("battery", test.getStringArrayExtra("field_diagnose")[1]);
        // accepted after the plug-ins are ready
        assertEquals("1", awaitStatus(2).get(1).get("status"));
    }

    /**
     * Resolves the action first, which proves the manifest routes it to RemoteDiagnosisActivity.
     * It then builds that activity with the same intent and idles the main looper, so the dialog
     * is showing and its first status is sent.
     */
    private ActivityController<RemoteDiagnosisActivity> open() throws Exception {
        Intent intent = new Intent("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS").setPackage(mApp.getPackageName())
            .putExtra("data", TASK);
        Class<? extends Activity> screen = Class.forName(mApp.getPackageManager().resolveActivity(intent, 0)
            .activityInfo.name).asSubclass(Activity.class);
        assertEquals(RemoteDiagnosisActivity.class, screen);
        ActivityController<RemoteDiagnosisActivity> controller =
            Robolectric.buildActivity(RemoteDiagnosisActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns the whole request list once it holds at least count entries, so index 1 is valid
     * when count is 2. Like await, it returns null if the requests never arrive.
     */
    private List<Map<String, String>> awaitStatus(int count) throws InterruptedException {
        return RemoteServerSupport.await(() -> {
            List<Map<String, String>> requests = mServer.getFaultCheckRequests("setFaultCheckSecretStatus");
            return requests.size() < count ? null : requests;
        });
    }
}
