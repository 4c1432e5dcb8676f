/*
 * Starts a DiagnosisServer keyed with the work key from a raw resource and makes ConnectionService
 * bindable, so WebConnectManager can reach it. It then checks requests on the default and APN
 * paths, plus the battery temperature the service reports. The server must be started and its
 * routes published before the manager is created. The main looper must be idled after construction
 * so the bind completes. The server is stopped after every test so that it does not outlive the
 * test.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;
import com.huawei.hwdiagnosisui.R;

import diagnosisserver.DiagnosisServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    private final Application mApp = (Application) BaseApplication.getAppContext();

    /**
     * Set by each test that starts a server and left null by the battery test, which is why the
     * teardown checks for null.
     */
    private DiagnosisServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void queuesRequestsToTheServerAndReportsItsErrors() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(mApp);
        serveConnectionService();
        WebConnectManager manager = new WebConnectManager(mApp, true, null);
        // Runs the queued bind callbacks on the main looper; the manager reports connected once
        // they have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConnected());

        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        Map<String, String> params = new HashMap<>();
        // The checkURL route answers with the server's own base URL under data.url, which the
        // assertion below compares.
        params.put("countryCode", "e30");
        manager.connectDefaultServer("/faultcheck/checkURL", params, null, answers::add);
        // a path that the server does not know is answered with 404
        manager.connectDefaultServer("/faultcheck/unknown", new HashMap<>(), null, errors::add);

        // Answers arrive asynchronously. poll returns null after ten seconds, which makes the
        // JSONObject constructor throw and fails the test.
        JSONObject answer = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(mServer.getBaseUrl(), answer.getJSONObject("data").getString("url"));
        JSONObject error = new JSONObject(errors.poll(10, TimeUnit.SECONDS));
        // Status and error code are joined, so one assertion checks that the unknown path came
        // back as "error" with code 2.
        assertEquals("error/2", error.getString("status") + "/" + error.getInt("error_code"));
    }

    @Test
    public void sendsARequestOverTheApnPath() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(mApp);
        // Registers an echo route that returns the request body unchanged with status 200, so the
        // APN answer can be compared with what was sent.
        mServer.handle("/apn/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        serveConnectionService();
        WebConnectManager manager = new WebConnectManager(mApp, true, null);
        shadowOf(Looper.getMainLooper()).idle();

        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // The route echoes the body, so the answer delivered to the queue must equal the JSON
        // sent.
        manager.connectByApnServer("/apn/echo", "{\"item\":\"apn\"}", answers::add, false);
        assertEquals("{\"item\":\"apn\"}", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void reportsTheLatestBatteryTemperature() {
        // The binder returned by onBind is the ServerConnector itself, so the test can call it
        // directly without a bind.
        ConnectionService.ServerConnector connector = (ConnectionService.ServerConnector) serveConnectionService();
        // No battery broadcast has been received yet, so the reading is "N/A".
        assertEquals("N/A", connector.getTemperature());

        // The temperature extra is in tenths of a degree, so 253 becomes 25.3, followed by a space
        // and the degree-Celsius sign.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253));
        // The battery receiver runs on the main looper, so the looper must be idled before the
        // reading changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25.3 \u2103", connector.getTemperature());
    }

    /**
     * Makes ConnectionService reachable by its explicit intent, as Android binds it.
     */
    private IBinder serveConnectionService() {
        Intent intent = new Intent(mApp, ConnectionService.class);
        // setupService creates the service and runs its onCreate. The binder returned by onBind is
        // what a bind by this explicit intent then receives.
        IBinder binder = Robolectric.setupService(ConnectionService.class).onBind(intent);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(mApp, ConnectionService.class), binder);
        return binder;
    }
}
