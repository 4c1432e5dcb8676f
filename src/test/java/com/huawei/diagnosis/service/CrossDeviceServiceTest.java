/*
 * Robolectric test that binds CrossDeviceService the way CrossDeviceEngine does and drives a
 * plug-in's cross-device calls against fakes: a SmartHomeService holding one home and one router,
 * reached by binding the client service of the framework package, and a shadow of the session
 * service. Each engine call returns 0 at once and its answer arrives later through the
 * ICommonCallback, which turns it into a line on mEvents; DetectRepairServiceHost.next idles the
 * main looper until the next line is there.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.diagnosis.api.ICommonCallback;
import com.huawei.diagnosis.pluginsdk.crossdevice.CrossDeviceEngine;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hilink.framework.SmartHomeService;
import com.huawei.hwddmp.sessionservice.ShadowSessionServiceNative;

import client.AiLifeClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * CrossDeviceService bound by class name as CrossDeviceEngine binds it, for a plug-in that lists
 * the devices of a connect type, starts a task on one and registers a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionServiceNative.class, instrumentedPackages = "com.huawei.hwddmp.sessionservice")
public class CrossDeviceServiceTest {
    private static final String HILINK = "com.huawei.hilink.framework";

    /**
     * Unbounded queue shared with the callback; the test thread takes the events in the order they
     * came.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();

    private final ICommonCallback mCallback = new ICommonCallback.Stub() {
        @Override
        public void onResult(String result) {
            mEvents.add("result " + result);
        }

        @Override
        public void onComplete(String status, String result) {
            mEvents.add("complete " + status + " " + result);
        }

        @Override
        public void onCancel(String result) {
            mEvents.add("cancel " + result);
        }

        @Override
        public void onProcess(String taskId, String result) {
            // Progress keeps only the task id, and the test never waits for progress lines.
            mEvents.add("process " + taskId);
        }
    };

    @Test
    public void pluginListsHomeDevicesRunsATaskOnOneAndRegistersASession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartHomeService smartHome = new SmartHomeService("com.huawei.ailife.RequestCloud",
            "com.huawei.ailife.CloudControl");
        smartHome.addHome("home1", "Home", "Guangdong-Shenzhen-Nanshan", "21");
        smartHome.addDevice("dev1", "Router", "router", "P001", "home1", 1L);
        PackageInfo info = new PackageInfo();
        info.packageName = HILINK;
        // Registering the framework package as installed and mapping its bind intent to the fake
        // together put the fake in the framework's place.
        shadowOf(app.getPackageManager()).installPackage(info);
        // A bind intent naming the framework package and the client's service class gets the
        // fake's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            new Intent().setClassName(HILINK, AiLifeClient.SERVICE_ACTION),
            new ComponentName(HILINK, AiLifeClient.SERVICE_ACTION), smartHome);
        // create runs onCreate; the service's binder is then registered for its component so the
        // engine's bind by class name reaches it.
        ServiceController<CrossDeviceService> service = Robolectric.buildService(CrossDeviceService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CrossDeviceService.class),
            service.get().onBind(new Intent()));

        CrossDeviceEngine engine = CrossDeviceEngine.getInstance(app, () -> mEvents.add("ready"));
        // The engine is used only after its ready callback, so no call is made before this line.
        assertEquals("ready", DetectRepairServiceHost.next(mEvents));
        IdentityInfo identity = new IdentityInfo(app.getPackageName(), "", "diagnosis");

        // Connect type 3 is passed through, and the returned device reports the same connect type.
        assertEquals(0, engine.getConnectedDevices(3, identity, mCallback));
        // The result line carries a JSON array whose entries are each one device's JSON string, so
        // the prefix is cut off before parsing.
        JSONArray devices = new JSONArray(DetectRepairServiceHost.next(mEvents).substring("result ".length()));
        assertEquals(1, devices.length());
        DeviceInfo router = new DeviceInfo(devices.getString(0));
        assertEquals("dev1", router.getDeviceId());
        assertEquals(3, router.getConnectType());

        assertEquals(0, engine.startCrossDeviceTask(router, identity, "{\"serviceId\":\"wifi\",\"check\":1}",
            mCallback));
        String complete = DetectRepairServiceHost.next(mEvents);
        // The completion line is the status Success and then the report JSON, which echoes the
        // service id and the check field sent with the task, with status 207.
        assertEquals("complete Success", complete.substring(0, "complete Success".length()));
        JSONObject report = new JSONObject(complete.substring("complete Success ".length()));
        assertEquals("wifi", report.getString("serviceId"));
        assertEquals(207, report.getInt("status"));
        assertEquals(1, report.getJSONObject("data").getInt("check"));

        // A session with a soft-bus device opens this app's session server, and closing it removes it.
        DeviceInfo pad = new DeviceInfo("softbus", "peer-1", "Pad", "", 1);
        assertEquals(0, engine.registerSession(pad, identity));
        // The session server's name is the package name followed by .diagnosis.
        String server = app.getPackageName() + ".diagnosis";
        assertNotNull(ShadowSessionServiceNative.getServer(server));
        assertEquals(0, engine.unregisterSession(pad, identity));
        assertNull(ShadowSessionServiceNative.getServer(server));
        // destroy runs onDestroy on the service created above.
        service.destroy();
    }
}
