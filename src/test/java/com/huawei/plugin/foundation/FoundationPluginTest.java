package com.huawei.plugin.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.diagnosis.pluginsdk.connector.DeviceReceiver;
import com.huawei.diagnosis.pluginsdk.connector.GetDeviceCallback;
import com.huawei.diagnosis.pluginsdk.connector.IDevice;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceManager;
import com.huawei.diagnosis.pluginsdk.connector.SendMessageCallback;
import com.huawei.diagnosis.pluginsdk.connector.SuccessFailCallback;
import com.huawei.plugin.diagnosisui.EngineTasks;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.WatchApp;
import com.huawei.wearengine.p2p.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch plug-in, loaded by the engine through the plug-in framework as the wear screens ask
 * for it, and its device manager talking to a watch that the WearEngine stand-in knows.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationPluginTest {
    private static final String WATCH_APP = "com.huawei.hwdetectrepair";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HiWear.unbondAllDevices();
    }

    @Test
    public void pluginManagerSendsMessageToWatchAndGetsItsReply() throws Exception {
        DiagnosisWatchApp app = new DiagnosisWatchApp();
        Device watch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        watch.installApp(WATCH_APP, app);
        HiWear.bondDevice(watch);

        List<IDevice> devices = getDevices(loadDeviceManager());
        assertEquals(1, devices.size());
        IDevice device = devices.get(0);
        assertEquals("watch-1", device.getDeviceInfo().getUuid());

        List<String> replies = new ArrayList<>();
        device.registerReceiver(new DeviceReceiver() {
            @Override
            public void onReceiveMessage(String msg) {
                replies.add(msg);
            }

            @Override
            public void onReceiverFile(File file) {
            }
        }, new SuccessFailCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int errorCode) {
                replies.add("fail " + errorCode);
            }
        });
        List<Integer> results = new ArrayList<>();
        device.sendMessage("{\"diagnosis_type\":\"10\"}", new SendMessageCallback() {
            @Override
            public void onSendResult(int result) {
                results.add(result);
            }

            @Override
            public void onSendProgress(long progress) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The ping answers 202, the message waits for the app's "start ok", then it is delivered.
        assertEquals(List.of(202, 207), results);
        assertEquals(List.of("{\"diagnosis_type\":\"10\"}"), app.mReceived);
        assertEquals(List.of("{\"result\":\"done\"}"), replies);
    }

    @Test
    public void noConnectedWatchFailsTheDeviceQuery() {
        Device watch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        watch.setConnected(false);
        HiWear.bondDevice(watch);

        List<String> failures = new ArrayList<>();
        new DeviceManager(mApp).getDevices(0, new GetDeviceCallback() {
            @Override
            public void onSuccess(List<IDevice> devices) {
                failures.add("devices " + devices.size());
            }

            @Override
            public void onFailure(String reason) {
                failures.add(reason);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertTrue(failures.get(0).startsWith("no available device"));
    }

    /**
     * Runs the foundation task as WearDeviceConnectManager does, and builds the manager class that
     * the task names.
     */
    private IDeviceManager loadDeviceManager() throws Exception {
        String managerClass = EngineTasks.run("foundation", "connector_wear", 2, null);
        assertEquals("com.huawei.plugin.foundation.DeviceManager", managerClass);
        return (IDeviceManager) Class.forName(managerClass).getConstructor(Context.class).newInstance(mApp);
    }

    private List<IDevice> getDevices(IDeviceManager manager) {
        List<IDevice> found = new ArrayList<>();
        manager.getDevices(0, new GetDeviceCallback() {
            @Override
            public void onSuccess(List<IDevice> devices) {
                found.addAll(devices);
            }

            @Override
            public void onFailure(String reason) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /**
     * The diagnosis app on the watch: announces itself when a ping starts it, and answers each
     * command.
     */
    private static class DiagnosisWatchApp implements WatchApp {
        private final List<String> mReceived = new ArrayList<>();

        @Override
        public void onStart(Device watch) {
            watch.sendToPhone(text("start ok"));
        }

        @Override
        public void onMessage(Device watch, Message message) {
            mReceived.add(new String(message.getData(), StandardCharsets.UTF_8));
            watch.sendToPhone(text("{\"result\":\"done\"}"));
        }

        private static Message text(String text) {
            return new Message.Builder().setPayload(text.getBytes(StandardCharsets.UTF_8)).build();
        }
    }
}
