/*
 * Binds DeviceManager to an in-process DeviceMonitorService through Robolectric's bind-service
 * table and checks the node listing and the forwarding of node events. The connection listener and
 * Recorder both write to mEvents, so one list shows the order of connection and device events.
 * Binding completes only once the main looper is idled.
 */
package com.huawei.hwddmp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.discover.DeviceType;
import com.huawei.nearby.DeviceMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /**
     * Its nodeOnline, nodeInfoChanged and nodeOffline calls drive every device event the tests
     * observe.
     */
    private final DeviceMonitorService mService = new DeviceMonitorService();

    private final List<String> mEvents = new ArrayList<>();

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Robolectric hands mService back for any bindService with this action and package, under
        // the given component name.
        Intent intent = new Intent("com.huawei.hwddmp.DeviceMonitorService").setPackage("com.huawei.nearby");
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName("com.huawei.nearby", "com.huawei.hwddmp.DeviceMonitorService"), mService);
    }

    @Test
    public void listsRemoteNodesAndPassesDeviceChangesToTheListener() throws Exception {
        NodeBasicInfo watch = node("node-1", "Watch", DeviceType.SMART_WATCH);
        // A node that is online before binding is still listed afterwards, so nodes are kept by
        // the service, not only forwarded as events.
        mService.nodeOnline(watch);
        DeviceManager manager = new DeviceManager(mApp, new DeviceManager.ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                mEvents.add("connected");
            }

            @Override
            public void onServiceDisconnected() {
                mEvents.add("disconnected");
            }
        });
        // Before the connection, adding a listener returns false and the listener is not kept,
        // since no event below is recorded twice.
        assertFalse(manager.addDeviceChangeListener(new Recorder()));

        manager.bindDevMonitor();
        // Idling the main looper delivers onServiceConnected, which the listener add below depends
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.addDeviceChangeListener(new Recorder()));
        List<NodeBasicInfo> nodes = manager.getRemoteNodesBasicInfo().getList();
        assertEquals(1, nodes.size());
        assertEquals("node-1", nodes.get(0).getNodeId());
        assertEquals(DeviceType.SMART_WATCH, nodes.get(0).getDeviceType());

        mService.nodeOnline(node("node-2", "Pad", DeviceType.SMART_PAD));
        mService.nodeInfoChanged("node-2", DeviceInfoType.TYPE_DEVICE_NAME);
        mService.nodeOffline("node-1");
        // Each event appears once, after connected and in the order of the service calls; the
        // offline event carries the name Watch although only the id was passed, so stored node
        // details are forwarded.
        assertEquals(List.of("connected", "online node-2 SMART_PAD", "changed node-2 TYPE_DEVICE_NAME",
            "offline node-1 Watch"), mEvents);

        manager.unbindDevMonitor();
        // After unbinding, the node list is empty rather than holding the last known nodes.
        assertEquals(0, manager.getRemoteNodesBasicInfo().getList().size());
    }

    @Test
    public void unbindBeforeTheServiceConnectsReleasesTheBinding() throws Exception {
        mService.nodeOnline(node("node-1", "Watch", DeviceType.SMART_WATCH));
        // A null connection listener is accepted.
        DeviceManager manager = new DeviceManager(mApp, null);
        manager.bindDevMonitor();
        // Unbinding before the looper runs the connection still leaves no bound connection and no
        // nodes.
        manager.unbindDevMonitor();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(mApp).getBoundServiceConnections().size());
        assertEquals(0, manager.getRemoteNodesBasicInfo().getList().size());
    }

    private static NodeBasicInfo node(String nodeId, String name, DeviceType type) {
        NodeBasicInfo node = new NodeBasicInfo();
        node.setNodeId(nodeId);
        node.setDeviceName(name);
        // The type is stored as its numeric value and read back as the enum by getDeviceType.
        node.setDeviceTypeId(type.getValue());
        return node;
    }

    private class Recorder implements DeviceManager.IDeviceListenerSdk {
        @Override
        public void onDeviceOnline(NodeBasicInfo info) {
            mEvents.add("online " + info.getNodeId() + " " + info.getDeviceType());
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo info) {
            mEvents.add("offline " + info.getNodeId() + " " + info.getDeviceName());
        }

        @Override
        public void onDeviceInfoChanged(String udid, DeviceInfoType type) {
            mEvents.add("changed " + udid + " " + type);
        }
    }
}
