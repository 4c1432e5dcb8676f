/*
 * Drives the remote side of a cross-device diagnosis under Robolectric. setUp binds a running
 * RemoteDeviceDetectRepairService so that RemoteDeviceService can reach it. One test checks that
 * CrossActivity forwards only a session name to the service. The other opens a session through
 * ShadowSessionServiceNative and feeds it encoded messages. Replies sent back over the session are
 * captured by a proxy into mReplies and taken in order by awaitReply, which checks that each reply
 * carries the transaction id of the message it answers.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.diagnosis.activity.CrossActivity;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.ShadowSessionServiceNative;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The peer side of a cross-device diagnosis: the remote device opens CrossActivity with a session
 * name, which starts RemoteDeviceService; the service answers the messages that arrive on the
 * soft-bus session by running them on RemoteDeviceDetectRepairService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionServiceNative.class, instrumentedPackages = "com.huawei.hwddmp.sessionservice")
public class RemoteDeviceServiceTest {
    /**
     * Key passed to ShadowSessionServiceNative.getServer to find the session listener that the
     * started service registered.
     */
    private static final String SERVER = "com.huawei.hwdiagnosis.diagnosis";

    /**
     * Holds replies in the order the proxy received them, so awaitReply sees them in the order the
     * service sent them.
     */
    private final BlockingQueue<JSONObject> mReplies = new LinkedBlockingQueue<>();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // A phone, whose engine is built on this test's application.
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        DetectRepairServiceHost.newProcess();
        mApp = RuntimeEnvironment.getApplication();
        // Registering this instance's binder for the component makes any bind to
        // RemoteDeviceDetectRepairService get this running service, instead of a bind that finds
        // nothing.
        RemoteDeviceDetectRepairService repairService = Robolectric.setupService(RemoteDeviceDetectRepairService.class);
        shadowOf(mApp).setComponentNameAndServiceForBindService(
            new ComponentName(mApp, RemoteDeviceDetectRepairService.class), repairService.onBind(new Intent()));
    }

    @Test
    public void crossActivityStartsTheRemoteServiceOnlyWithASessionName() {
        // create() alone runs onCreate; the page hands the session name on to RemoteDeviceService
        // and finishes itself within it.
        ActivityController<CrossActivity> page = Robolectric.buildActivity(CrossActivity.class,
            new Intent().putExtra("session_name", "diagnosis")).create();
        assertTrue(page.get().isFinishing());
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(new ComponentName(mApp, RemoteDeviceService.class), started.getComponent());
        assertEquals("diagnosis", started.getStringExtra("session_name"));

        // Without the session_name extra no service is started, so the started-service queue stays
        // empty.
        Robolectric.buildActivity(CrossActivity.class, new Intent()).create();
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void answersDetectCancelAndPluginInfoMessagesOnTheSession() throws Exception {
        // startCommand delivers the intent with the session name; a non-null foreground
        // notification shows the service called startForeground while serving.
        RemoteDeviceService service = Robolectric.buildService(RemoteDeviceService.class,
            new Intent().putExtra("session_name", "diagnosis")).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ISessionListener server = ShadowSessionServiceNative.getServer(SERVER);
        // The Session is implemented by a dynamic proxy: each sendMessage or sendBytes call has
        // its first argument decoded as UTF-8 JSON into mReplies.
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(),
            new Class<?>[] {Session.class}, (proxy, method, args) -> {
                if ("sendMessage".equals(method.getName()) || "sendBytes".equals(method.getName())) {
                    mReplies.add(new JSONObject(new String((byte[]) args[0], StandardCharsets.UTF_8)));
                }
                // Any method declared to return int gets 0 and all others null, because a proxy
                // returning null for a primitive int would throw on unboxing.
                return method.getReturnType() == int.class ? 0 : null;
            });
        // Opens the session that every message below is received on and every reply is sent back
        // through.
        server.onSessionOpened(session);

        // Type "10" starts a detection of the listed items and is answered in three replies under
        // transaction 5, of types "12", "13" and "14"; the last result parses back to the power
        // task.
        server.onMessageReceived(session, message(5, "10", "[\"power\"]"));
        JSONObject started = awaitReply(5);
        assertEquals("12", started.getString("diagnosis_type"));
        assertEquals("13", awaitReply(5).getString("diagnosis_type"));
        JSONObject completed = awaitReply(5);
        assertEquals("14", completed.getString("diagnosis_type"));
        assertEquals("power", ResultParser.getDetectionResults(completed.getString("result")).get(0).getTaskName());

        // A cancel stops a running detection, which then ends with its item cancelled.
        server.onMessageReceived(session, message(6, "10", "[\"system\"]"));
        assertEquals("12", awaitReply(6).getString("diagnosis_type"));
        // Type "11" under a new transaction 7 cancels the running detection; the progress and
        // completion that follow still carry transaction 6 of the detection they belong to.
        server.onMessageReceived(session, message(7, "11", "[]"));
        JSONObject progress = awaitReply(6);
        assertEquals("13", progress.getString("diagnosis_type"));
        assertEquals("4", new JSONObject(progress.getString("result")).getString("status"));
        assertEquals("14", awaitReply(6).getString("diagnosis_type"));

        // Type "30" asks for plug-in information and gets one reply of the same type with status
        // "0"; the installed plug-ins are a JSON string nested under result.plugin_info.
        server.onMessageReceived(session, message(8, "30", "[\"power\"]"));
        JSONObject plugins = awaitReply(8);
        assertEquals("30", plugins.getString("diagnosis_type"));
        assertEquals("0", plugins.getString("status"));
        String installed = new JSONObject(plugins.getString("result")).getString("plugin_info");
        assertTrue(new JSONObject(installed).has("devicedetection"));
    }

    /**
     * Builds the two-level wire format: an outer object with transactionId and message_data, where
     * message_data is itself the request's JSON text. For example, message(5, "10", "[\"power\"]")
     * carries diagnosis_type "10" and item_list ["power"] under transaction 5.
     */
    private static byte[] message(int transactionId, String diagnosisType, String items) throws Exception {
        JSONObject data = new JSONObject("{\"pid\":1001,\"scene\":0,\"item_extra_info\":{}}")
            .put("diagnosis_type", diagnosisType).put("item_list", new org.json.JSONArray(items));
        return new JSONObject().put("transactionId", transactionId).put("message_data", data.toString())
            .toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Takes the next reply, and checks that it answers the message.
     */
    private JSONObject awaitReply(int transactionId) throws Exception {
        JSONObject reply = DetectRepairServiceHost.next(mReplies);
        assertEquals(transactionId, reply.getInt("transactionId"));
        // message_data is itself a JSON string, so it is parsed a second time to hand the caller
        // the reply body.
        return new JSONObject(reply.getString("message_data"));
    }
}
