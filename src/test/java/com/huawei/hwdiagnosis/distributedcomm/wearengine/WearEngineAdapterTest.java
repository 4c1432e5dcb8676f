/*
 * Registers a ContentProvider under the health authority that reports a wearable as connected, and
 * bonds a Device carrying a WatchApp implementation to HiWear. It then drives CommonDeviceManager
 * with connect type 2 through listing, starting a connection, sending commands and handling
 * messages the watch sends on its own. Replies are delivered on the main looper, so every step
 * idles it and then expects exactly one result in a plain list shared by all callbacks. The watch
 * app records each message it receives, so tests check both what the phone sent and what came
 * back. Teardown releases the manager and unbonds every device.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.WatchApp;
import com.huawei.wearengine.p2p.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch jobs as the engine reaches them: CommonDeviceManager picks WearEngineAdapter for
 * connect type 2, which talks to the diagnosis app on a watch that the WearEngine stand-in knows.
 */
@RunWith(RobolectricTestRunner.class)
public class WearEngineAdapterTest {
    private static final String HEALTH_PROVIDER = "com.huawei.healthcloud.health.provider";

    private static final String WATCH_APP = "com.huawei.hwdetectrepair";

    /**
     * A plain list suffices because the callbacks run while the main looper is idled on the test
     * thread. awaitResult insists on exactly one entry per step.
     */
    private final List<Object> mResults = new ArrayList<>();

    private final ReceiverCallback mReceiver = new ReceiverCallback() {
        @Override
        public void onMsgReceived(MessageEntity entity) {
            mResults.add(entity);
        }

        @Override
        public void onDisconnected() {
        }
    };

    /**
     * Receives every command the phone sends. Its mReceived list is read by index in send order.
     */
    private final DiagnosisWatchApp mApp = new DiagnosisWatchApp();

    private Application mContext;

    private Device mWatch;

    private CommonDeviceManager mManager;

    private IdentityInfo mIdentity;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // The health app tells whether a watch is connected through its provider.
        ProviderInfo provider = new ProviderInfo();
        // The connection state is read from the provider under this authority. The provider is
        // marked as belonging to a system application.
        provider.authority = HEALTH_PROVIDER;
        provider.name = WearStateProvider.class.getName();
        provider.packageName = "com.huawei.health";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = "com.huawei.health";
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(mContext.getPackageManager()).addOrUpdateProvider(provider);
        // Registering the provider info alone creates no instance. buildContentProvider creates
        // one and attaches it, so queries on the authority reach query below.
        Robolectric.buildContentProvider(WearStateProvider.class).create(provider);

        // The id watch-1 is what listing returns as the device id. The app is installed under the
        // same package as the identity below, so the phone's messages reach it.
        mWatch = new Device("watch-1", "WATCH GT", "GT", 0, 1);
        mWatch.installApp(WATCH_APP, mApp);
        HiWear.bondDevice(mWatch);
        mManager = new CommonDeviceManager(mContext);
        mIdentity = new IdentityInfo(WATCH_APP, "", "diagnosis", "");
    }

    @After
    public void tearDown() {
        mManager.releaseResource();
        HiWear.unbondAllDevices();
    }

    @Test
    public void listsTheWatchPingsItsAppAndGetsTheAnswerToACommand() throws Exception {
        DeviceInfo watch = connectedWatch();
        assertEquals("watch-1", watch.getDeviceId());
        assertEquals("watch", watch.getDeviceType());
        assertEquals(2, watch.getConnectType());

        // startConnection pings the watch app, whose onStart sends "start ok", and the connection
        // callback then gets 0.
        assertEquals(0, mManager.startConnection(watch, mIdentity, mResults::add));
        assertEquals(0, awaitResult());

        // The command holds no transactionId and scene 0. The adapter adds the transaction id and
        // sends scene 1, as the checks on what the watch received show.
        MessageEntity command = new MessageEntity(1, 1, "{\"diagnosis_type\":\"10\",\"scene\":0}");
        assertEquals(0, mManager.sendMessageToSecondary(watch, mIdentity, command, mReceiver));
        MessageEntity reply = (MessageEntity) awaitResult();
        JSONObject received = new JSONObject(mApp.mReceived.get(0));
        assertEquals(String.valueOf(command.getTransactionId()), received.getString("transactionId"));
        assertEquals(1, received.getInt("scene"));
        // The watch app echoes the transaction id, so the reply reaching the receiver carries the
        // command's id and the watch's result field.
        assertEquals(command.getTransactionId(), reply.getTransactionId());
        assertEquals("done", new JSONObject(reply.getCommandData()).getString("result"));
    }

    @Test
    public void aLogFileFromTheWatchIsBroadcastAndADisconnectEndsTheTask() throws Exception {
        DeviceInfo watch = connectedWatch();
        mManager.startConnection(watch, mIdentity, mResults::add);
        awaitResult();
        // Its "done" reply is consumed by awaitResult below, before the watch starts sending on
        // its own.
        MessageEntity command = new MessageEntity(1, 1, "{\"diagnosis_type\":\"40\"}");
        mManager.sendMessageToSecondary(watch, mIdentity, command, mReceiver);
        awaitResult();

        // The watch lists its log, then sends the file; the app hears of it by broadcast.
        mWatch.sendToPhone(text("{\"diagnosis_type\":\"15\",\"transactionId\":\"7\",\"scene\":1,"
            + "\"item_list\":[\"gpu_error.log\"],\"item_extra_info\":[{\"log_name\":\"gpu_error.log\","
            + "\"status\":\"success\",\"hash\":\"h1\"}]}"));
        File log = new File(mContext.getCacheDir(), "gpu_error.log");
        // The file is written to the cache directory so that the next message can carry a real
        // file payload.
        Files.write(log.toPath(), "gpu".getBytes(StandardCharsets.UTF_8));
        mWatch.sendToPhone(new Message.Builder().setPayload(log).build());
        shadowOf(Looper.getMainLooper()).idle();
        // The file arrival yields a broadcast, not a receiver result. The phone also answers the
        // watch with a type 16 message, which the watch app records at index 1 without replying.
        Intent broadcast = shadowOf(mContext).getBroadcastIntents().get(0);
        assertEquals("com.huawei.hwdiagnosis.RECEIVE_WEAR_LOG", broadcast.getAction());
        assertEquals("success", broadcast.getStringExtra("status"));
        assertEquals("h1", broadcast.getStringExtra("hash"));
        assertEquals("16", new JSONObject(mApp.mReceived.get(1)).getString("diagnosis_type"));

        // Dropping the connection ends the running task. The receiver gets one message with the
        // command's transaction id, type 99 and status 16.
        mWatch.setConnected(false);
        MessageEntity lost = (MessageEntity) awaitResult();
        assertEquals(command.getTransactionId(), lost.getTransactionId());
        JSONObject data = new JSONObject(lost.getCommandData());
        assertEquals("99", data.getString("diagnosis_type"));
        assertEquals("16", data.getString("status"));
    }

    @Test
    public void aSecondConnectionGetsEachAnswerOnce() throws Exception {
        DeviceInfo watch = connectedWatch();
        mManager.startConnection(watch, mIdentity, mResults::add);
        awaitResult();
        mManager.sendMessageToSecondary(watch, mIdentity, new MessageEntity(1, 1, "{\"diagnosis_type\":\"10\"}"),
            mReceiver);
        awaitResult();

        // A second startConnection on the same watch must again answer 0. The reply to the next
        // command must then arrive once, since awaitResult's check for one entry fails if both
        // connections deliver it.
        assertEquals(0, mManager.startConnection(watch, mIdentity, mResults::add));
        assertEquals(0, awaitResult());
        MessageEntity command = new MessageEntity(1, 1, "{\"diagnosis_type\":\"10\"}");
        mManager.sendMessageToSecondary(watch, mIdentity, command, mReceiver);
        assertEquals(command.getTransactionId(), ((MessageEntity) awaitResult()).getTransactionId());
    }

    private DeviceInfo connectedWatch() {
        // The device arrives through onDeviceFound. addAll flattens the list, so the check for one
        // entry in awaitResult also asserts that exactly one device was found.
        assertEquals(0, mManager.getConnectedDevices(2, mIdentity, new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(List<DeviceInfo> devices) {
                mResults.addAll(devices);
            }

            @Override
            public void onLocalDeviceFound(String phoneId) {
            }
        }));
        return (DeviceInfo) awaitResult();
    }

    /**
     * Runs the main looper, where the stand-in answers, and takes the first result.
     */
    private Object awaitResult() {
        // Idling runs the queued deliveries. If more or fewer than one result arrived, the
        // assertion fails and shows the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mResults.size());
        return mResults.remove(0);
    }

    private static Message text(String text) {
        return new Message.Builder().setPayload(text.getBytes(StandardCharsets.UTF_8)).build();
    }

    /**
     * The diagnosis app on the watch: announces itself when a ping starts it, and answers each
     * command with its transaction id.
     */
    private static class DiagnosisWatchApp implements WatchApp {
        private final List<String> mReceived = new ArrayList<>();

        @Override
        public void onStart(Device watch) {
            watch.sendToPhone(text("start ok"));
        }

        @Override
        public void onMessage(Device watch, Message message) {
            // Messages are decoded as UTF-8, matching how text encodes them.
            String data = new String(message.getData(), StandardCharsets.UTF_8);
            mReceived.add(data);
            try {
                // Every message the watch gets must carry a transactionId; otherwise the JSON
                // exception is rethrown unchecked.
                String transactionId = new JSONObject(data).getString("transactionId");
                // Type 16 messages get no reply, so receiving one adds nothing to the phone's
                // results.
                if (!"16".equals(new JSONObject(data).optString("diagnosis_type"))) {
                    watch.sendToPhone(text("{\"transactionId\":\"" + transactionId + "\",\"result\":\"done\"}"));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The health app's provider of the watch connection state.
     */
    public static class WearStateProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
            // Every query returns one row saying a wearable is connected, whatever its URI or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"connectedWearableDevice"});
            cursor.addRow(new Object[] {"true"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
