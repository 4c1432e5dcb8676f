/*
 * Runs the self-check flow of a watch through the wear screens. WannaDetectActivity asks for
 * consent, then starts WearSelftDiagnosisActivity. That screen asks the watch for its items with
 * diagnosis type "00", has them checked, and opens IntelligentDetectResultActivity with fault and
 * record lists. Two more tests cover a disconnected watch, which ends in an unsupported notice,
 * and the settings path, where the about screen's stop closes all three screens and clears
 * consent. SelfCheckWatchApp acts as the watch app, listing battery and charging_0 and reporting a
 * fault on charging_0. tearDown stops the SDK client and unbonds devices so each test starts
 * clean.
 */
package com.huawei.plugin.diagnosisui.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.EngineTasks;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetectResultActivity;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.wear.activity.AboutActivity;
import com.huawei.plugin.diagnosisui.wear.activity.SettingsActivity;
import com.huawei.plugin.diagnosisui.wear.activity.WannaDetectActivity;
import com.huawei.plugin.diagnosisui.wear.activity.WearSelftDiagnosisActivity;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.WatchApp;
import com.huawei.wearengine.p2p.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wear flow, from the wearable entrance task through the watch's self-check to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class WearFlowTest {
    /**
     * The Robolectric application, used for resource strings and the package name.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The engine client is one per process; the next test binds it afresh.
        DiagnosisSdkManager.getInstance().stop();
        HiWear.unbondAllDevices();
    }

    @Test
    public void watchSelfCheckGoesFromTheEntranceToTheResult() throws Exception {
        Device watch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        // The watch app is installed under the package name the phone addresses, and it replies to
        // every command synchronously from onMessage.
        watch.installApp("com.huawei.hwdetectrepair", new SelfCheckWatchApp());
        HiWear.bondDevice(watch);

        // The entrance intent comes from the "wearableEntrance" engine task, as the engine would
        // start the main page.
        Intent entrance = EngineTasks.startMainPage("wearableEntrance", WannaDetectActivity.class);
        WannaDetectActivity wanna = Robolectric.buildActivity(WannaDetectActivity.class, entrance).setup().get();
        // Accepts the consent dialog that the first start shows; without it the start button is
        // not reached.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        wanna.findViewById(R.id.btn_start_detect).performClick();
        // Polls until the screen has queued a start. peek leaves the intent in place for the next
        // line to take.
        assertTrue(DetectRepairServiceHost.await(10, () -> shadowOf(wanna).peekNextStartedActivity() != null));
        Intent selfCheck = shadowOf(wanna).getNextStartedActivity();
        assertEquals(WearSelftDiagnosisActivity.class.getName(), selfCheck.getComponent().getClassName());

        WearSelftDiagnosisActivity diagnosis =
            Robolectric.buildActivity(WearSelftDiagnosisActivity.class, selfCheck).setup().get();
        // The self-check runs on its own after setup, asking the watch for items and then checking
        // them, until it opens the result screen.
        assertTrue(DetectRepairServiceHost.await(10, () -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        Intent result = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(IntelligentDetectResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("wear", result.getStringExtra("device_type"));
        // The lists travel as Serializable extras, so they are cast back without a type check.
        List<SelfDetectResult> faults = (List<SelfDetectResult>) result.getSerializableExtra("resultList");
        assertEquals(1, faults.size());
        // The single fault is the one the watch app attached to charging_0; battery reported none.
        assertEquals("820002020", faults.get(0).getFaultDescriptionId());
        // The charging item is folded into the battery record, which shows the fault.
        List<DetectionRecord> records = (List<DetectionRecord>) result.getSerializableExtra("recordList");
        assertEquals("battery", records.get(0).getName());
        assertEquals(3, records.get(0).getStatus());
        assertTrue(diagnosis.isFinishing());
    }

    @Test
    public void withoutAConnectedWatchTheCheckEndsInAnUnsupportedNotice() throws Exception {
        Device watch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        // The watch is bonded but not connected, so a device exists yet cannot be reached.
        watch.setConnected(false);
        HiWear.bondDevice(watch);
        // Served directly, because this test does not go through the engine entrance task.
        DetectRepairServiceHost.serve(mApp.getPackageName());
        WannaDetectActivity wanna = Robolectric.buildActivity(WannaDetectActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        wanna.findViewById(R.id.btn_start_detect).performClick();
        // Waits both for a showing dialog and for the start button to be enabled again, which
        // together mean the check has ended.
        assertTrue(DetectRepairServiceHost.await(10, () -> ShadowDialog.getLatestDialog().isShowing()
            && wanna.findViewById(R.id.btn_start_detect).isEnabled()));
        assertEquals(mApp.getString(R.string.result_associate_device_unsupported_2),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the finish posted by the notice's button before the test checks that the
        // screen finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wanna.isFinishing());
        // No screen was started, so the flow never reached the self-check.
        assertEquals(null, shadowOf(wanna).getNextStartedActivity());
    }

    @Test
    public void settingsLeadToAboutWhoseStopClosesTheScreensAndWithdrawsConsent() throws Exception {
        DetectRepairServiceHost.serve(mApp.getPackageName());
        WannaDetectActivity wanna = Robolectric.buildActivity(WannaDetectActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A RoboMenuItem with the settings id stands for a tap on that menu entry.
        wanna.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Intent settingsIntent = shadowOf(wanna).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();

        settings.findViewById(R.id.layout_about).performClick();
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.stop_service).performClick();
        // Confirms the stop in the dialog the about screen shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the other open screens process the stop before their finishing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(wanna.isFinishing());
        // Consent is withdrawn: the next start asks for it again.
        Dialog stopDialog = ShadowDialog.getLatestDialog();
        WannaDetectActivity again = Robolectric.buildActivity(WannaDetectActivity.class).setup().get();
        // A dialog other than the stop dialog shows the new screen asked for consent again.
        assertNotSame(stopDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    /**
     * The diagnosis app on the watch: tells which items it can check, and checks them.
     */
    private static class SelfCheckWatchApp implements WatchApp {
        @Override
        public void onStart(Device watch) {
            watch.sendToPhone(text("start ok"));
        }

        @Override
        public void onMessage(Device watch, Message message) {
            try {
                // Every command is a UTF-8 JSON object with a diagnosis_type, and the reply echoes
                // it.
                JSONObject command = new JSONObject(new String(message.getData(), StandardCharsets.UTF_8));
                JSONObject reply = new JSONObject();
                reply.put("diagnosis_type", command.getString("diagnosis_type"));
                // Type "00" asks which items the watch supports, and the reply lists battery and
                // charging_0; any other type carries an item_list to check.
                if ("00".equals(command.getString("diagnosis_type"))) {
                    reply.put("result", new JSONArray().put("battery").put("charging_0"));
                } else {
                    reply.put("result", check(command.getJSONArray("item_list")));
                }
                watch.sendToPhone(text(reply.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds one DetectionResult per item, each tested once. Only charging_0 gets one failure,
         * with one ResultItem carrying fault id 820002020, repair id 520002020 and level 1, so the
         * run yields exactly one fault. ResultSaver turns the list into the XML the phone parses.
         */
        private static String check(JSONArray items) throws JSONException {
            List<DetectionResult> results = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                DetectionResult result = new DetectionResult();
                result.setTaskName(items.getString(i));
                result.setTestTimes(1);
                if ("charging_0".equals(items.getString(i))) {
                    ResultItem fault = new ResultItem();
                    fault.setFaultDescriptionId("820002020");
                    fault.setRepairSuggestionId("520002020");
                    fault.setLevel(1);
                    result.setFailTimes(1);
                    result.setResultItems(Collections.singletonList(fault));
                }
                results.add(result);
            }
            return ResultSaver.saveDetectResultXml(results, new ResultHead());
        }

        /**
         * Wraps text as a message payload in UTF-8, the encoding the phone side decodes with.
         */
        private static Message text(String text) {
            return new Message.Builder().setPayload(text.getBytes(StandardCharsets.UTF_8)).build();
        }
    }
}
