/*
 * Checks the detect-repair service from its callers' side. A binder call from a foreign uid is
 * refused until the app holds the DETECT_REPAIR permission. The web connector the service creates
 * must reach a task server over HTTP and a peer over a WebSocket. Each test first has
 * DetectRepairServiceHost serve the service for this package, then reaches it through its onBind
 * binder or through bindByClassName. Answers arrive on other threads, so they are gathered in
 * queues or TaskEvents and polled with timeouts.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.RemoteException;

import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.api.ReceiverCallback;
import com.huawei.diagnosis.api.WebConnector;
import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;
import com.huawei.hwdiagnosisui.R;

import diagnosisserver.DiagnosisServer;
import diagnosisserver.FaultCheckTasks;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetectRepairServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void callerWithoutPermissionAndNotTrustedIsRefused() throws Exception {
        // The proxy is built from the binder of fromOtherProcess rather than straight from onBind,
        // so getSdkVersion takes the transact path whose refusal the catch below expects.
        DetectRepairService service = DetectRepairServiceHost.serve(mApp.getPackageName());
        IDetectRepairServiceInterface remote = IDetectRepairServiceInterface.Stub.asInterface(
            DetectRepairServiceHost.fromOtherProcess(service.onBind(null)));
        int otherUid = 10321;
        // From here binder calls report uid 10321 as their caller, and before the grant below that
        // caller has no permission.
        ShadowBinder.setCallingUid(otherUid);
        try {
            remote.getSdkVersion();
            fail("an untrusted caller without the permission got through");
        } catch (RemoteException expected) {
            // refused in onTransact
        }

        // Robolectric answers checkCallingOrSelfPermission from the permissions of this process.
        shadowOf(mApp).grantPermissions("com.huawei.diagnosis.DETECT_REPAIR");
        // The same uid gets through once the permission is granted, so the refusal above came from
        // the permission check.
        assertEquals("1", remote.getSdkVersion());
    }

    @Test
    public void httpConnectorFetchesTheDevicesTasksFromTheServer() throws Exception {
        // The handler answers GET_TASK_PATH, and the task queued for this device id is what
        // connect should bring back.
        DiagnosisServer server = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        FaultCheckTasks tasks = new FaultCheckTasks();
        server.handle(FaultCheckTasks.GET_TASK_PATH, tasks);
        tasks.putTask("860000000000001", "quickdetect");
        try {
            DetectRepairServiceHost.serve(mApp.getPackageName());
            WebConnector connector = DetectRepairServiceHost.bindByClassName(mApp)
                .createWebConnector(server.getBaseUrl(), false);
            TaskEvents results = new TaskEvents();
            // connect accepts a device id with 0 and reports the fetched tasks later through
            // results; an empty id is refused with -1.
            assertEquals(0, connector.connect("860000000000001", results, null));

            String result = results.untilComplete();
            assertTrue(result, result.startsWith("complete 0 ") && result.contains("quickdetect"));
            assertEquals(-1, connector.connect("", results, null));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void webSocketConnectorConnectsSendsAndReceives() throws Exception {
        BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
        MockWebServer peer = new MockWebServer();
        peer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The peer records the imei header of the upgrade request and answers with the
                // websocketId and connectionId of the session.
                serverGot.add("imei=" + response.request().header("imei"));
                webSocket.send("{\"msgId\":\"connect\",\"message\":{\"data\":"
                    + "{\"websocketId\":\"ws-1\",\"connectionId\":\"conn-1\"}}}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                serverGot.add(text);
                // Every client message gets a task reply, which the connector passes to onReceive.
                webSocket.send("{\"msgId\":\"task\",\"message\":\"detect battery\"}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoing the close lets the client's close finish, so disconnect can report its
                // status.
                webSocket.close(code, reason);
            }
        }));
        peer.start();
        try {
            DetectRepairServiceHost.serve(mApp.getPackageName());
            WebConnector connector = DetectRepairServiceHost.bindByClassName(mApp)
                .createWebConnector(peer.url("/").toString().replaceAll("/$", ""), true);
            BlockingQueue<String> events = new LinkedBlockingQueue<>();
            assertEquals(0, connector.connect("860000000000001", null, new ReceiverCallback.Stub() {
                @Override
                public void onReceive(String message) {
                    events.add(message);
                }

                @Override
                public void onStatusChanged(String status) {
                    events.add("status " + status);
                }
            }));
            assertEquals("imei=860000000000001", serverGot.poll(10, TimeUnit.SECONDS));
            // Status 0 follows the opened socket; status 1 below follows disconnect.
            assertEquals("status 0", events.poll(10, TimeUnit.SECONDS));

            assertEquals(0, connector.send("{\"message\":{\"item\":\"battery\"}}", null));
            // The sent JSON has no connectionId, so finding conn-1 at the peer shows the connector
            // adds the one from the connect message.
            assertTrue(serverGot.poll(10, TimeUnit.SECONDS).contains("\"connectionId\":\"conn-1\""));
            assertTrue(events.poll(10, TimeUnit.SECONDS).contains("detect battery"));

            assertEquals(0, connector.disconnect(null));
            assertEquals("status 1", events.poll(10, TimeUnit.SECONDS));
        } finally {
            peer.shutdown();
        }
    }
}
