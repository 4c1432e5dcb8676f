/*
 * Drives DiagnosisTestActivity through a full run against a DiagnosisServer and checks what the
 * activity reports back to that server. The test sets the market property and starts the server.
 * It then hosts the detection service in-process and leaves a sticky battery broadcast for the
 * temperature item to read. Finally it launches the activity with a transaction id and two
 * requested items. It polls until the server has recorded a setFaultCheckResult request, then
 * decodes the report inside it. The teardown stops the shared SDK manager as well as the server,
 * because that singleton outlives each test's application.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.DiagnosisTestActivity;

import diagnosisserver.DiagnosisServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisTestActivityTest {
    /**
     * Cast to Application so the test can send sticky broadcasts and read the package name.
     */
    private final Application mApp = (Application) BaseApplication.getAppContext();

    private DiagnosisServer mServer;

    @After
    public void stopServer() {
        // the screens share one engine client; the next test's application binds its own
        DiagnosisSdkManager.getInstance().stop();
        // startServer can throw before mServer is assigned, so teardown must tolerate null.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void runsTheServersItemsThroughTheEngineAndUploadsTheResult() throws Exception {
        // a phone of the home market, where the app serves the engine
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        mServer = RemoteServerSupport.startServer();
        // The service is served before the activity is built, so the engine the activity binds to
        // already exists when setup runs.
        DetectRepairServiceHost.serve(mApp.getPackageName());
        // a hot battery, which the temperature item finds
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 500));

        // as the consent screen starts it, with the items the server named
        Intent intent = new Intent(mApp, DiagnosisTestActivity.class).putExtra("transactionid", "T-5")
            .putExtra("field_diagnose", new String[] {"temperature", "unknownItem"});
        // setup() runs create, start and resume, so the activity starts its run at once and the
        // test only has to wait.
        Robolectric.buildActivity(DiagnosisTestActivity.class, intent).setup();
        // The supplier returns null until at least one result request is recorded, which keeps
        // await polling.
        List<Map<String, String>> results = RemoteServerSupport.await(() -> {
            List<Map<String, String>> requests = mServer.getFaultCheckRequests("setFaultCheckResult");
            return requests.isEmpty() ? null : requests;
        });

        assertEquals("T-5", results.get(0).get("transactionid"));
        // result_content is a JSON object whose "result" field holds base64 of the report. The
        // MIME decoder accepts the line breaks such text may carry, and the bytes are read as
        // UTF-8.
        String report = new String(Base64.getMimeDecoder().decode(
            new JSONObject(results.get(0).get("result_content")).getString("result")), StandardCharsets.UTF_8);
        // the supported item ran and found the hot battery, and the root check ran; the item the app does not offer
        // remotely did not
        assertTrue(report, report.contains("itemKeyName=\"temperature\" failTimes=\"1\"")
            && report.contains("faultid=\"820002019\"") && report.contains("itemKeyName=\"RootStatus\""));
        // The absence of the requested but unsupported item shows that the activity filters the
        // server's list rather than passing it straight through.
        assertFalse(report, report.contains("unknownItem"));
        // Only the first schedule request is checked, so the activity must send its 100 schedule
        // before any other schedule value.
        assertEquals("100", mServer.getFaultCheckRequests("setFaultCheckSchedule").get(0).get("schedule"));
    }
}
