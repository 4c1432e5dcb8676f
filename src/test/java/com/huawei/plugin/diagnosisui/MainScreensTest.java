/*
 * Robolectric tests of the main diagnosis screens. setUp binds an engine for each test and
 * tearDown stops it. startTask asks that engine for a main page task and returns the intent of the
 * screen the task launched. awaitStarted polls the application's queue of started activities, and
 * await keeps moving the main looper's clock until a condition holds. Screens are built from those
 * captured intents. openResult builds the result screen directly from a list with one
 * SelfDetectResult. Sticky battery broadcasts set the device state that detection reads.
 */
package com.huawei.plugin.diagnosisui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.DetectResultActivity;
import com.huawei.plugin.diagnosisui.activity.FixAdvicesActivity;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetectResultActivity;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetection;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.utils.FixAdvicesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The main diagnosis screens, each started the way its task or caller starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private Application mApp;

    /**
     * Bound again for every test. startTask uses it, and tearDown must stop it even when a test
     * fails.
     */
    private DiagnosisEngine mEngine;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mEngine = DetectRepairServiceHost.bindEngine();
    }

    @After
    public void tearDown() {
        mEngine.stopDiagnosisEngine();
    }

    @Test
    public void mainPageListsItemsRunsQuickDetectionAndShowsResult() throws Exception {
        // A battery in bad health: the battery item finds a fault that the screens know.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_DEAD));
        // The quick detection task takes an empty extra string.
        Intent intent = startTask("quickdetect", "");
        assertEquals(QuickIntelligentDetection.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(QuickIntelligentDetection.class, intent).setup().get();

        ListView list = page.findViewById(R.id.detect_list);
        // The list is filled asynchronously, so the test polls until it has exactly two rows,
        // battery first and then system.
        assertTrue(await(10, () -> list.getAdapter().getCount() == 2));
        assertEquals("Battery", rowTitle(list, 0));
        assertEquals("System", rowTitle(list, 1));

        page.findViewById(R.id.start_detection_button).performClick();
        // Quick detection runs every item, so it gets 30 seconds. The finish dialog is the sign
        // that it is done.
        assertTrue(await(30, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog finished = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.auto_finish_message),
            shadowOf(finished).getMessage().toString());
        // The dialog's neutral button leads on to the result screen, which is awaited as the next
        // started activity.
        finished.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent result = awaitStarted(30);
        assertEquals(IntelligentDetectResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultPage = Robolectric.buildActivity(IntelligentDetectResultActivity.class, result).setup().get();
        // Idling runs the work the result screen posted while it was set up. Without it, the count
        // and titles would be read before they are filled.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = resultPage.findViewById(R.id.count_problem);
        // Quantity 1 with argument 1 expects exactly one fault, the one the dead battery produced.
        assertEquals(mApp.getResources().getQuantityString(R.plurals.self_finish_fault, 1, 1),
            title.getText().toString());
        resultPage.findViewById(R.id.tv_need_repair).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView fault = resultPage.findViewById(R.id.major_title);
        assertEquals(mApp.getString(R.string.fault_820002020), fault.getText().toString());
    }

    @Test
    public void intelligentDetectionOfTheBatteryClassFindsAHotBatteryOnItsTemperatureItem() throws Exception {
        // A hot battery of sound health and unknown charge: only the temperature item finds a fault.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 500));
        // The task's extras, as the engine hands them on by item: name, type and value of each.
        JSONArray extras = new JSONArray().put(new JSONObject().put("name", "detectClass")
            .put("type", "string").put("value", "power"));
        // The extras array goes in as a string produced by toString. The task's extra is therefore
        // a JSON object whose "intelligentdetect" value is JSON text, not a nested array.
        Intent intent = startTask("intelligentdetect",
            new JSONObject().put("intelligentdetect", extras.toString()).toString());
        assertEquals(IntelligentDetection.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(IntelligentDetection.class, intent).setup().get();

        // Nothing is clicked here: the detection screen starts the result screen by itself once
        // its items finish.
        Intent result = awaitStarted(30);
        assertEquals(DetectResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("power", result.getStringExtra("detectClass"));
        // Each item's row keeps the advice of the fault it found.
        ListView items = page.findViewById(R.id.list);
        // Builds one "name=value " entry per row from the first entry of each DetectionRecord. A
        // row that found nothing contributes an empty value.
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            DetectionRecord item = (DetectionRecord) items.getAdapter().getItem(i);
            found.append(item.getName()).append('=').append(item.getItem(0)).append(' ');
        }
        // Four rows in this order, each followed by a space. Only temperature carries a value,
        // 520002019, which matches the hot battery that the sticky broadcast set up.
        assertEquals("consumption= temperature=520002019 battery= charging= ", found.toString());
        Activity resultPage = Robolectric.buildActivity(DetectResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView fault = resultPage.findViewById(R.id.major_title);
        assertEquals(mApp.getString(R.string.fault_820002019), fault.getText().toString());
    }

    @Test
    public void remoteServiceMenuItemRunsTheRemoteDesktopTask() throws Exception {
        Activity page = Robolectric.buildActivity(QuickIntelligentDetection.class, startTask("quickdetect", ""))
            .setup().get();
        page.findViewById(R.id.public_more).performClick();
        // The menu button opens a popup window. Its remote service row is clicked through the
        // latest popup the application recorded.
        shadowOf(mApp).getLatestPopupWindow().getContentView()
            .findViewById(R.id.ll_remote_service).performClick();

        // The presenter ignores the task's events, so the engine's own report of the task is read.
        AtomicReference<String> report = new AtomicReference<>();
        // Each poll scans every DiagnosisTaskManager log and keeps the last message with this task
        // id. The trailing space in "taskId = remotedesktop " keeps a longer id that merely starts
        // with remotedesktop from matching.
        assertTrue(await(10, () -> {
            ShadowLog.getLogsForTag("DiagnosisTaskManager").stream()
                .filter(log -> log.msg.contains("taskId = remotedesktop ")).forEach(log -> report.set(log.msg));
            return report.get() != null;
        }));
        // The trailing space in "code = 0 " means a code such as 01 does not pass. Passing the
        // report as the assertion message shows it when the check fails.
        assertTrue(report.get(), report.get().contains("code = 0 "));
    }

    @Test
    public void unknownDetectClassClosesTheScreen() {
        // Started directly, without the engine, with a detectClass value the screen does not
        // accept. The screen finishes itself during setup.
        Intent intent = new Intent(mApp, IntelligentDetection.class).putExtra("detectClass", "camera");
        Activity page = Robolectric.buildActivity(IntelligentDetection.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }

    @Test
    public void resultScreenShowsItsFaultsAndTheFixAdviceOfAWeakNetworkShowsTheNetworkState() throws Exception {
        SelfDetectResult fault = new SelfDetectResult("MajorTip", "", "3", FixAdvicesUtils.NETWORK);
        // The presenters give each result the text of its fault id.
        fault.setFaultDes(mApp.getString(R.string.fault_804002007));
        Activity page = openResult(fault);
        TextView header = page.findViewById(R.id.fault_title_tv);
        // Quantity 1 with argument 1 matches the single result that openResult puts in the list.
        assertEquals(mApp.getResources().getQuantityString(R.plurals.self_there_are, 1, 1),
            header.getText().toString());
        TextView title = page.findViewById(R.id.major_title);
        assertEquals(mApp.getString(R.string.fault_804002007), title.getText().toString());

        page.findViewById(R.id.manual_repair_button).performClick();
        Intent intent = awaitStarted(5);
        assertEquals(FixAdvicesActivity.class.getName(), intent.getComponent().getClassName());

        Activity advice = Robolectric.buildActivity(FixAdvicesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView subtitle = advice.findViewById(R.id.tv_Title1);
        assertEquals(mApp.getString(R.string.advice_5040020xx_subtitle1), subtitle.getText().toString());
        TextView state = advice.findViewById(R.id.tv_info1);
        // Only the prefix is checked, because the rest of the line depends on the network state
        // the emulated device reports.
        assertTrue(state.getText().toString().startsWith("Operator "));
    }

    @Test
    public void settingOfAFaultNamingMoreActivitiesThanPackagesOpensTheActivityOfTheInstalledPackage()
        throws Exception {
        // The app itself is installed, its extra package is not; the second extra activity has no package.
        String action = new JSONObject().put("package", mApp.getPackageName())
            .put("activity", FixAdvicesActivity.class.getName())
            .put("extra_package", new JSONArray().put("com.example.absent"))
            .put("extra_activity", new JSONArray().put("com.example.absent.Main").put("com.example.absent.Other"))
            .toString();
        // The action JSON names one package and activity, one extra package that is not installed,
        // and two extra activities. The second extra activity has no package paired with it.
        SelfDetectResult fault = new SelfDetectResult("MajorTip", action, "1", FixAdvicesUtils.NETWORK);
        fault.setFaultDes(mApp.getString(R.string.fault_804002007));
        Activity page = openResult(fault);

        page.findViewById(R.id.manual_repair_button).performClick();
        Intent intent = awaitStarted(5);
        // The screen that opens belongs to the installed main package. Having more extra
        // activities than extra packages does not stop the launch.
        assertEquals(FixAdvicesActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void autoRepairButtonStaysDisabledOnceTheRepairStarts() {
        SelfDetectResult fault = new SelfDetectResult("AutoRepair", "", "0", "820002020");
        fault.setFaultDes(mApp.getString(R.string.fault_820002020));
        fault.setRepairId(new ArrayList<>(Collections.singletonList("cacheclean")));
        Activity page = openResult(fault);
        // Ticking the checkbox is what enables the auto repair button. That is why enabled is
        // asserted only after the click and an idle.
        page.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button repair = page.findViewById(R.id.auto_repair_button);
        assertTrue(repair.isEnabled());

        repair.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled after the click, so work the repair posted has run. The button is
        // still disabled afterwards.
        assertFalse(repair.isEnabled());
    }

    /**
     * Passes the one-element list as the "resultList" extra. It idles the looper so the list's
     * views are bound before the caller reads them.
     */
    private Activity openResult(SelfDetectResult fault) {
        ArrayList<SelfDetectResult> results = new ArrayList<>();
        results.add(fault);
        Intent intent = new Intent(mApp, DetectResultActivity.class).putExtra("resultList", results);
        Activity page = Robolectric.buildActivity(DetectResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The callbacks do nothing; the tests follow the task through the screens it starts. A return
     * value of 0 is required before waiting up to 20 seconds for a started activity. The device
     * type is fixed to "phone" here, whereas EngineTasks uses PlatformUtils.getDeviceType().
     */
    private Intent startTask(String taskName, String extra) throws Exception {
        int ret = mEngine.startTask("startMainPage", taskName, new TaskCallback.Stub() {
            @Override
            public void onCancel(String id) {
            }

            @Override
            public void onComplete(String id, String result) {
            }

            @Override
            public void onProcess(String id, String progress) {
            }
        }, new DiagnosisDeviceInfo("phone", 1), extra);
        assertEquals(0, ret);
        return awaitStarted(20);
    }

    /**
     * Each poll removes one intent from the application's queue. A start left over from earlier in
     * the test is therefore returned before a newer one. await's result is ignored because
     * assertNotNull reports the timeout with a message.
     */
    private Intent awaitStarted(int seconds) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(seconds, () -> {
            started.set(shadowOf(mApp).getNextStartedActivity());
            return started.get() != null;
        });
        assertNotNull("no screen was started", started.get());
        return started.get();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds or the time is up.
     */
    private static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The limit is real time, measured with nanoTime, not the looper's fake clock.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            // Each pass moves the looper's clock on by 100 ms, so delayed posts run. The short
            // sleep then gives background threads time to progress. With a 10 second limit there
            // can be about a thousand passes, so the fake clock can move far past 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    private static String rowTitle(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the title comes straight
        // from the adapter's data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.manual_item_title)).getText().toString();
    }
}
