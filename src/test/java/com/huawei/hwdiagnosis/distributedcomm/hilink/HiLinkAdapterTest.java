/*
 * Sets up a SmartHomeService with one home and one router device, installs the two service
 * packages and makes both bindable by the AiLifeClient action. It then drives CommonDeviceManager
 * through device listing and command sending. Device lists and receiver messages land in one
 * shared queue that DetectRepairServiceHost.next reads in arrival order. Each test therefore takes
 * its device list before it takes a command reply. The manager's resources are released after each
 * test.
 */
package com.huawei.hwdiagnosis.distributedcomm.hilink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.hilink.framework.SmartHomeService;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import aidl.EventListener;
import client.AiLifeClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The HiLink jobs as the engine reaches them: CommonDeviceManager picks HiLinkAdapter for connect
 * type 3 and LocalHiLinkAdapter for 4, which talk to the smart-home service through the AI Life kit.
 */
@RunWith(RobolectricTestRunner.class)
public class HiLinkAdapterTest {
    private static final String HILINK = "com.huawei.hilink.framework";

    private static final String SMART_HOME = "com.huawei.smarthome";

    /**
     * Holds both device lists and message entities, so each read is cast to whatever the current
     * step expects.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    private final ReceiverCallback mReceiver = new ReceiverCallback() {
        @Override
        public void onMsgReceived(MessageEntity entity) {
            mResults.add(entity);
        }

        @Override
        public void onDisconnected() {
        }
    };

    private SmartHomeService mService;

    private CommonDeviceManager mManager;

    private IdentityInfo mIdentity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mService = new SmartHomeService("com.huawei.ailife.RequestCloud", "com.huawei.ailife.CloudControl");
        mService.addHome("home1", "Home", "Guangdong-Shenzhen-Nanshan", "21");
        // Later steps address this device by the id dev1 when they change its status and its
        // service data.
        mService.addDevice("dev1", "Router", "router", "P001", "home1", 1L);
        // Both service apps are installed; the local HiLink connects only to the smart-home one.
        for (String packageName : new String[] {HILINK, SMART_HOME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            // The same SmartHomeService instance answers binds for both packages, so whichever
            // package the adapter binds, it sees the same home and device.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(packageName, AiLifeClient.SERVICE_ACTION),
                new ComponentName(packageName, AiLifeClient.SERVICE_ACTION), mService);
        }
        mManager = new CommonDeviceManager(app);
        // The same identity is used for listing and for sending commands.
        mIdentity = new IdentityInfo(app.getPackageName(), "", "diagnosis");
    }

    @After
    public void tearDown() {
        mManager.releaseResource();
    }

    @Test
    public void localHiLinkListsItsDevicesUnderItsOwnConnectTypeAndAnOfflineDeviceFailsTheCommand()
        throws Exception {
        // Connect type 4 routes to the local adapter, and the router comes back stamped with type
        // 4.
        DeviceInfo router = connectedDevices(4).get(0);
        assertEquals(4, router.getConnectType());

        // With the device offline, sendMessageToSecondary still returns 0; the failure is reported
        // later through the receiver.
        mService.setDeviceStatus("dev1", "offline");
        MessageEntity command = new MessageEntity(1, 1, "{\"serviceId\":\"switch\",\"on\":1}");
        assertEquals(0, mManager.sendMessageToSecondary(router, mIdentity, command, mReceiver));
        // The command data holds a textual status and a result string that itself contains JSON
        // with a numeric status. Here they are "Generic error" and 209.
        JSONObject data = new JSONObject(((MessageEntity) DetectRepairServiceHost.next(mResults)).getCommandData());
        assertEquals("Generic error", data.getString("status"));
        assertEquals(209, new JSONObject(data.getString("result")).getInt("status"));
    }

    @Test
    public void aHomeDevicesDiagnosisAnswerReachesTheCaller() throws Exception {
        DeviceInfo router = connectedDevices(3).get(0);
        // The router answers the diagnosis command it is given with its diagnosis list.
        mService.openWithBinder("{\"profileData\":[\"dev1\"]}", null, new EventListener.EventListenerStub() {
            @Override
            public void onEvent(String eventType, String event) throws RemoteException {
                if (event.contains("cmd")) {
                    mService.setServiceData("dev1", "diagnosis", Map.of("diagList", "wifi ok"));
                }
            }
        });
        MessageEntity command = new MessageEntity(1, 1, "{\"serviceId\":\"diagnosis\",\"cmd\":\"start\"}");
        // Returns 0 at once. The answer arrives through mReceiver after the listener above has
        // stored the diagnosis data.
        assertEquals(0, mManager.sendMessageToSecondary(router, mIdentity, command, mReceiver));
        JSONObject data = new JSONObject(((MessageEntity) DetectRepairServiceHost.next(mResults)).getCommandData());
        assertEquals("Success", data.getString("status"));
        JSONObject result = new JSONObject(data.getString("result"));
        // Success carries nested status 207 and the stored diagList value under data.
        assertEquals(207, result.getInt("status"));
        assertEquals("wifi ok", result.getJSONObject("data").getString("diagList"));
    }

    private List<DeviceInfo> connectedDevices(int connectType) throws Exception {
        // getConnectedDevices returns 0 when the request is accepted. The list itself arrives
        // through onDeviceFound.
        assertEquals(0, mManager.getConnectedDevices(connectType, mIdentity, new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(List<DeviceInfo> devices) {
                mResults.add(devices);
            }

            @Override
            public void onLocalDeviceFound(String phoneId) {
            }
        }));
        // The queue holds Object, so the cast to a device list is unchecked.
        @SuppressWarnings("unchecked")
        List<DeviceInfo> devices = (List<DeviceInfo>) DetectRepairServiceHost.next(mResults);
        return devices;
    }
}
