/*
 * Remote diagnosis of a bonded watch. WearRemoteDiagnosisActivity sends the server's items to the
 * watch app. The watch replies with a result XML, and the phone uploads it as setFaultCheckResult.
 * DiagnosisWatchApp acts as that watch app: it answers the phone's start with "start ok", records
 * every message in mWatchGot, and replies to each command with one DetectionResult per item. The
 * test checks that the first command carried diagnosis type "10" and the server's item, and that
 * the decoded report mentions battery. Teardown unbonds the watch and stops the SDK client and the
 * server.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.WearRemoteDiagnosisActivity;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.WatchApp;
import com.huawei.wearengine.p2p.Message;

import diagnosisserver.DiagnosisServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WearRemoteDiagnosisTest {
    private final Application mApp = (Application) BaseApplication.getAppContext();

    /**
     * A copy-on-write list, because onMessage may add to it on another thread while the test
     * thread reads it.
     */
    private final List<String> mWatchGot = new CopyOnWriteArrayList<>();

    private DiagnosisServer mServer;

    @After
    public void tearDown() {
        // Stops the shared SDK client and unbonds all watches, so the next test starts with
        // neither bound.
        DiagnosisSdkManager.getInstance().stop();
        HiWear.unbondAllDevices();
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void watchChecksTheServersItemsAndTheResultIsUploaded() throws Exception {
        mServer = RemoteServerSupport.startServer();
        Device watch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        // Installs the watch app under the package name the phone addresses, so messages sent to
        // that package reach DiagnosisWatchApp.
        watch.installApp("com.huawei.hwdetectrepair", new DiagnosisWatchApp());
        HiWear.bondDevice(watch);
        // Served after the watch is bonded and before the activity is built, so both are in place
        // when the activity starts.
        DetectRepairServiceHost.serve(mApp.getPackageName());

        Intent intent = new Intent(mApp, WearRemoteDiagnosisActivity.class).putExtra("transactionid", "T-W")
            .putExtra("field_diagnose", new String[] {"battery"}).putExtra("extra", "");
        Robolectric.buildActivity(WearRemoteDiagnosisActivity.class, intent).setup();
        // Waits for the upload, which can only happen after the watch has replied, so mWatchGot is
        // filled by then.
        List<Map<String, String>> results = RemoteServerSupport.await(() -> {
            List<Map<String, String>> requests = mServer.getFaultCheckRequests("setFaultCheckResult");
            return requests.isEmpty() ? null : requests;
        });

        // the watch got the remote detection command with the server's items
        JSONObject command = new JSONObject(mWatchGot.get(0));
        assertEquals("10", command.getString("diagnosis_type"));
        assertEquals("battery", command.getJSONArray("item_list").getString(0));
        assertEquals("T-W", results.get(0).get("transactionid"));
        String report = new String(Base64.getMimeDecoder().decode(
            new JSONObject(results.get(0).get("result_content")).getString("result")), StandardCharsets.UTF_8);
        // The report contains battery because the watch app names one result after each item it
        // was sent.
        assertTrue(report, report.contains("battery"));
    }

    /**
     * The diagnosis app on the watch: checks the items it is sent
     */
    private class DiagnosisWatchApp implements WatchApp {
        @Override
        public void onStart(Device watch) {
            // the app answers the phone's ping once it runs
            watch.sendToPhone(new Message.Builder().setPayload("start ok".getBytes(StandardCharsets.UTF_8)).build());
        }

        /**
         * Records each message before parsing it, so the test sees every command even if parsing
         * fails.
         */
        @Override
        public void onMessage(Device watch, Message message) {
            String text = new String(message.getData(), StandardCharsets.UTF_8);
            mWatchGot.add(text);
            try {
                JSONObject command = new JSONObject(text);
                JSONArray items = command.getJSONArray("item_list");
                List<DetectionResult> results = new ArrayList<>();
                // One result per item, each tested once and with no failures recorded.
                for (int i = 0; i < items.length(); i++) {
                    DetectionResult result = new DetectionResult();
                    result.setTaskName(items.getString(i));
                    result.setTestTimes(1);
                    results.add(result);
                }
                // The reply echoes the command's diagnosis_type and carries the result XML written
                // by ResultSaver.
                JSONObject reply = new JSONObject().put("diagnosis_type", command.getString("diagnosis_type"))
                    .put("result", ResultSaver.saveDetectResultXml(results, new ResultHead()));
                watch.sendToPhone(new Message.Builder().setPayload(reply.toString().getBytes(StandardCharsets.UTF_8))
                    .build());
            } catch (JSONException e) {
                // JSONException is wrapped because the interface method cannot throw it, so a
                // malformed command fails loudly instead of being ignored.
                throw new IllegalStateException(e);
            }
        }
    }
}
