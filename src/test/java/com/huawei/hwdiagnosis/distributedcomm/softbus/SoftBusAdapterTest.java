/*
 * Binds a DeviceMonitorService for node events and registers a DefKitService with one interworking
 * peer, peer-1, as the DefService binder. It then drives CommonDeviceManager through the "softbus"
 * route. Node online and offline calls on the monitor change the device list handed to the caller.
 * Ping starts the peer page for the known peer, and session calls report failure codes. All
 * callback results land in one queue that DetectRepairServiceHost.next reads in order.
 */
package com.huawei.hwdiagnosis.distributedcomm.softbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.defkit.service.DefKitService;
import com.huawei.defkit.service.IDefInterface;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.discover.DeviceType;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;
import com.huawei.nearby.DeviceMonitorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The soft-bus jobs as the engine reaches them: CommonDeviceManager picks SoftBusAdapter through
 * DevicePolicyManager for the "softbus" type.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftBusAdapterTest {
    private static final String CROSS_ACTIVITY = "com.huawei.diagnosis.activity.CrossActivity";

    /**
     * Its binder is handed out for the monitor intent, so node events fired on it reach the
     * adapter.
     */
    private final DeviceMonitorService mMonitor = new DeviceMonitorService();

    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    private Application mApp;

    private CommonDeviceManager mManager;

    private IdentityInfo mIdentity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The action and package must match the intent the adapter binds with, or the shadow will
        // not hand back this binder.
        Intent intent = new Intent("com.huawei.hwddmp.DeviceMonitorService").setPackage("com.huawei.nearby");
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName("com.huawei.nearby", "com.huawei.hwddmp.DeviceMonitorService"), mMonitor);
        // Registers DefService in the ServiceManager shadow with the single peer peer-1, which is
        // the device the second ping accepts.
        ShadowServiceManager.addBinderService("DefService", IDefInterface.class,
            new DefKitService(mApp, List.of(new com.huawei.harmonyos.interwork.DeviceInfo("peer-1"))));
        mManager = new CommonDeviceManager(mApp);
        mIdentity = new IdentityInfo(mApp.getPackageName(), "", "diagnosis");
    }

    @After
    public void tearDown() {
        mManager.releaseResource();
    }

    @Test
    public void listsOnlineDevicesAndFollowsDeviceChanges() throws Exception {
        // The node goes online before the listing, so the first list already holds it.
        mMonitor.nodeOnline(node("node-1", "Watch", DeviceType.SMART_WATCH));
        mManager.getConnectedDevices("softbus", new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(List<DeviceInfo> devices) {
                mResults.add(devices);
            }

            @Override
            public void onLocalDeviceFound(String phoneId) {
            }
        });
        @SuppressWarnings("unchecked")
        List<DeviceInfo> devices = (List<DeviceInfo>) DetectRepairServiceHost.next(mResults);
        assertEquals(1, devices.size());
        assertEquals("node-1", devices.get(0).getDeviceId());
        // The numeric device type id stored on the node comes back as the enum constant's name.
        assertEquals("SMART_WATCH", devices.get(0).getDeviceType());
        assertEquals("Watch", devices.get(0).getName());

        // The builder registers its listener after the bind; the handed list follows each change.
        NodeBasicInfo pad = node("node-2", "Pad", DeviceType.SMART_PAD);
        // Keeps firing while nodeOnline returns 0, every 100 ms for at most 50 tries (about five
        // seconds), to wait for the listener that is registered after the bind.
        for (int i = 0; i < 50 && mMonitor.nodeOnline(pad) == 0; i++) {
            Thread.sleep(100);
        }
        mMonitor.nodeOffline("node-1");
        // The list received earlier is updated in place: after node-2 joins and node-1 leaves, it
        // holds exactly node-2.
        assertEquals(1, devices.size());
        assertEquals("node-2", devices.get(0).getDeviceId());
    }

    @Test
    public void opensThePeerPageThenFailsToOpenASessionWithoutTheNativeLibrary() throws Exception {
        // An unknown connect type goes to the soft bus whatever the device type, which rejects a
        // device that is not online.
        mManager.ping(new DeviceInfo("HiLink", "stranger", "Pad", "", 9), mIdentity, mResults::add);
        // The callback gets 12 for the rejected device, and no activity is started for it.
        assertEquals(12, DetectRepairServiceHost.next(mResults));
        assertNull(shadowOf(mApp).getNextStartedActivity());

        mManager.ping(new DeviceInfo("softbus", "peer-1", "Pad", "", 1), mIdentity, mResults::add);
        // For peer-1, which DefService knows, the callback gets 1 and CrossActivity is started
        // with session name "diagnosis", the third field of the identity.
        assertEquals(1, DetectRepairServiceHost.next(mResults));
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(new ComponentName(mApp, CROSS_ACTIVITY), page.getComponent());
        assertEquals("diagnosis", page.getStringExtra("session_name"));
    }

    @Test
    public void sessionCallsReportTheMissingNativeLibrary() throws Exception {
        DeviceInfo peer = new DeviceInfo("softbus", "peer-1", "Pad", "", 1);
        // startConnection reports its failure as the return value -1, not through the callback.
        assertEquals(-1, mManager.startConnection(peer, mIdentity, mResults::add));
        // sendMessage returns 0 because the call is accepted; the failure comes back as code 1
        // through onSendResult.
        assertEquals(0, mManager.sendMessage(mIdentity, new MessageEntity(0, 1, "ping"),
            new SendCallback() {
                @Override
                public void onSendProgress(long progress) {
                }

                @Override
                public void onSendResult(int code) {
                    mResults.add(code);
                }
            }));
        assertEquals(1, DetectRepairServiceHost.next(mResults));
    }

    private static NodeBasicInfo node(String nodeId, String name, DeviceType type) {
        NodeBasicInfo node = new NodeBasicInfo();
        node.setNodeId(nodeId);
        node.setDeviceName(name);
        // Stores the enum's numeric value, which the listing maps back to the constant name
        // checked above.
        node.setDeviceTypeId(type.getValue());
        return node;
    }
}
