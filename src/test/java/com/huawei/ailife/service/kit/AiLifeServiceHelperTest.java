/*
 * Robolectric tests that drive the kit through AiLifeServiceHelper against an in-process
 * SmartHomeService holding one home, two rooms and one router. Each test installs the service
 * package and binds its component to that service object. It then connects from a worker thread
 * while pumping the main looper, and fetches managers by name with getService. Results are checked
 * through Result callbacks and through the service object's own counters and state. The assertions
 * read callbacks right after each call, so they rely on replies and events arriving before the
 * call returns. tearDown disconnects after every test so that the helper's shared connection does
 * not carry over.
 */
package com.huawei.ailife.service.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.fastjson2.JSON;
import com.huawei.ailife.service.feature.homemusic.ObnoRexGroupInfoEntity;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceAddListener;
import com.huawei.ailife.service.kit.callback.DeviceAlarmListener;
import com.huawei.ailife.service.kit.callback.DeviceBindCallback;
import com.huawei.ailife.service.kit.callback.DeviceInfoListener;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.callback.DeviceScanCallback;
import com.huawei.ailife.service.kit.callback.ProfileDataListener;
import com.huawei.ailife.service.kit.callback.RequestCallback;
import com.huawei.ailife.service.kit.callback.SubsystemEventListener;
import com.huawei.ailife.service.kit.constants.ApiConstants;
import com.huawei.ailife.service.kit.manager.DeviceAddManager;
import com.huawei.ailife.service.kit.manager.DeviceAlarmManager;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.manager.HomeLocationWeatherManager;
import com.huawei.ailife.service.kit.manager.SubsystemManager;
import com.huawei.ailife.service.kit.manager.ThirdOpenManager;
import com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder;
import com.huawei.ailife.service.kit.model.CommandParam;
import com.huawei.ailife.service.kit.model.DeviceAlarmEntity;
import com.huawei.ailife.service.kit.model.DeviceStatusEntity;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.HomeInfo;
import com.huawei.ailife.service.kit.model.HomeLocationEntity;
import com.huawei.ailife.service.kit.model.HomeWeatherEntity;
import com.huawei.ailife.service.kit.model.ProfileDataChangeEntity;
import com.huawei.ailife.service.kit.model.RoomInfo;
import com.huawei.ailife.service.kit.model.SceneInfo;
import com.huawei.ailife.service.kit.model.ServiceEntity;
import com.huawei.ailife.service.kit.model.SubsystemEntity;
import com.huawei.ailife.service.kit.model.ThirdInfo;
import com.huawei.ailife.service.kit.params.BindParams;
import com.huawei.ailife.service.kit.params.ScanParams;
import com.huawei.ailife.service.kit.result.DiscoveredDevice;
import com.huawei.hilink.framework.SmartHomeService;

import client.AiLifeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The kit's jobs, called the way HiLinkDeviceManager calls them, against the smart-home service
 * stand-in bound to the component AiLifeClient asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AiLifeServiceHelperTest {
    /**
     * Package the kit binds to for the device jobs; most tests install it through
     * connectedDeviceManager.
     */
    private static final String HILINK = "com.huawei.hilink.framework";

    /**
     * Package installed only for the local connection in opensTheThirdPartyDeepLinks, where
     * connect is called with true.
     */
    private static final String SMART_HOME = "com.huawei.smarthome";

    private Application mApp;

    private SmartHomeService mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The two scope strings are the ones connectedDeviceManager passes to getService.
        // handsOutNoManagerWithoutServiceOrForABadName shows that any other scope gets no manager.
        mService = new SmartHomeService("com.huawei.ailife.RequestCloud", "com.huawei.ailife.CloudControl");
        // The address and temperature given here are what the location and weather test reads
        // back.
        mService.addHome("home1", "Home", "Guangdong-Shenzhen-Nanshan", "21");
        mService.addRoom("home1", 1L, "Living room");
        mService.addRoom("home1", 2L, "Study");
        // dev1 in room 1 is the only device. Many tests expect exactly this one device at index 0,
        // and the move test expects it to start outside room 2.
        mService.addDevice("dev1", "Router", "router", "P001", "home1", 1L);
    }

    @After
    public void tearDown() {
        // Resets the helper between tests. connectsRegistersAndReportsAuthorisation shows this
        // also drops the client count to 0 and clears authorisation.
        AiLifeServiceHelper.disconnect();
    }

    /**
     * Installs the service app and binds its service component to the stand-in, as Android would.
     */
    private void install(String packageName) {
        install(packageName, mService);
    }

    /**
     * Installing the package makes it visible to the package manager. The shadow then answers a
     * bindService for this intent with the given binder, so the kit connects without a separate
     * service process.
     */
    private void install(String packageName, IBinder service) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // Both the class name and the component use AiLifeClient.SERVICE_ACTION. The binder is
        // handed out only for a bind to that same package and class.
        Intent intent = new Intent().setClassName(packageName, AiLifeClient.SERVICE_ACTION);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName(packageName, AiLifeClient.SERVICE_ACTION), service);
    }

    /**
     * Connects from a worker thread, as HiLinkDeviceManager does, while the main looper delivers
     * the connection.
     */
    private int connect(boolean isFromLocal) throws Exception {
        // The worker thread leaves the test thread free to idle the main looper, which is where
        // the service connection is delivered. The loop polls every 5 ms until connect returns.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<Integer> result = pool.submit(() -> isFromLocal
            ? AiLifeServiceHelper.connect(mApp, true) : AiLifeServiceHelper.connect(mApp));
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        pool.shutdown();
        // get() rethrows any exception from inside connect, wrapped in an ExecutionException, so
        // the test fails instead of hanging or passing.
        return result.get();
    }

    /**
     * Asserting 0 makes every test that uses this helper fail at once if the connection is
     * refused, before it touches a manager.
     */
    private DeviceManager connectedDeviceManager() throws Exception {
        install(HILINK);
        assertEquals(0, connect(false));
        return (DeviceManager) AiLifeServiceHelper.getService("device_manager", new AiLifeServiceParamBuilder()
            .addScope("com.huawei.ailife.RequestCloud").addScope("com.huawei.ailife.CloudControl")
            .createParameters());
    }

    /**
     * Records the last callback. mCode stays at Integer.MIN_VALUE until a callback fires, so
     * asserting 0 or an error code also proves the callback ran. A failure leaves mData from an
     * earlier success, which matters when one Result is reused.
     */
    private static class Result<T> implements DataCallback<T> {
        T mData;

        int mCode = Integer.MIN_VALUE;

        @Override
        public void onSuccess(T data) {
            mCode = 0;
            mData = data;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            mCode = errorCode;
        }
    }

    /**
     * Asks for the device list with 2 as the first argument and asserts success, so callers get
     * the list directly.
     */
    private static List<HiLinkDevice> devices(DeviceManager manager) {
        Result<List<HiLinkDevice>> result = new Result<>();
        manager.getDevices(2, result);
        assertEquals(0, result.mCode);
        return result.mData;
    }

    @Test
    public void connectsRegistersAndReportsAuthorisation() throws Exception {
        install(HILINK);
        assertEquals(0, connect(false));
        // A client count of 1 shows that connect registered with the service, not only bound to
        // it.
        assertEquals(1, mService.getClientCount());
        assertTrue(AiLifeServiceHelper.isAuthorized());
        // Flipping the flag on the service object changes isAuthorized without reconnecting, so
        // the answer is not cached at connect time.
        mService.setAuthorized(false);
        assertFalse(AiLifeServiceHelper.isAuthorized());

        AiLifeServiceHelper.disconnect();
        assertEquals(0, mService.getClientCount());
        assertFalse(AiLifeServiceHelper.isAuthorized());
    }

    @Test
    public void listsTheAccountsDevices() throws Exception {
        List<HiLinkDevice> devices = devices(connectedDeviceManager());
        assertEquals(1, devices.size());
        HiLinkDevice device = devices.get(0);
        assertEquals("dev1", device.getDeviceId());
        assertEquals("Router", device.getDeviceName());
        assertEquals("router", device.getDeviceType());
        assertEquals("P001", device.getProductId());
        assertEquals("online", device.getStatus());

        // A list too large for one reply arrives gzipped in chunks and is put together again.
        for (int i = 0; i < 100; i++) {
            mService.addDevice("lamp" + i, "Lamp " + i, "light", "P002", "home1", 1L);
        }
        // Null parameters are accepted here because a manager was already requested with scopes in
        // connectedDeviceManager.
        devices = devices((DeviceManager) AiLifeServiceHelper.getService("device_manager", null));
        assertEquals(101, devices.size());
        assertEquals("Lamp 99", devices.get(100).getDeviceName());
    }

    @Test
    public void commandReachesTheDeviceAndItsEventTheSubscribedListener() throws Exception {
        DeviceManager manager = connectedDeviceManager();
        List<ProfileDataChangeEntity> reports = new ArrayList<>();
        DeviceListener listener = new DeviceListener.Builder()
            .addProfileDataListener(new ArrayList<>(), new ProfileDataListener() {
                @Override
                public void onProfileDataChange(ProfileDataChangeEntity entity) {
                    reports.add(entity);
                }

                @Override
                public void onProfileDataChange(List<ProfileDataChangeEntity> entities) {
                    reports.addAll(entities);
                }
            }).build();
        manager.subscribeDeviceEvent(listener);

        Result<String> sent = new Result<>();
        devices(manager).get(0).sendCommand(new CommandParam.Builder().serviceId("diagnosis").type(0).mode(0)
            .addCharastic("cmd", "start").build(), sent);
        assertEquals(0, sent.mCode);

        // The command comes back as a single profile-change event whose service data holds the
        // sent characteristic as JSON.
        assertEquals(1, reports.size());
        assertEquals("dev1", reports.get(0).getDeviceId());
        ServiceEntity service = reports.get(0).getServices().get(0);
        assertEquals("diagnosis", service.getServiceId());
        assertEquals("start", JSON.parseObject(service.getData()).getString("cmd"));

        // After unsubscribing, the second command is still sent but no report is added, so the
        // count stays at 1.
        manager.unsubscribeDeviceEvent(listener);
        devices(manager).get(0).sendCommand(new CommandParam.Builder().serviceId("diagnosis").type(0).mode(0)
            .addCharastic("cmd", "stop").build(), sent);
        assertEquals(1, reports.size());
    }

    @Test
    public void followsADevicesStatusAndReadsTheDevice() throws Exception {
        DeviceManager manager = connectedDeviceManager();
        List<String> changes = new ArrayList<>();
        manager.subscribeDeviceEvent(new DeviceListener.Builder()
            .addDeviceInfoListener(Collections.singletonList("dev1"), new DeviceInfoListener() {
                @Override
                public void onDeviceInfoChange(String eventType, HiLinkDevice device) {
                    changes.add(eventType + " " + device.getDeviceId() + " " + device.getStatus());
                }

                @Override
                public void onDeviceStatusChange(List<DeviceStatusEntity> statusList) {
                }
            }).build());
        // Changing the status on the service side alone calls the listener, with the event type
        // deviceStatus and the new status.
        mService.setDeviceStatus("dev1", "offline");
        assertEquals(Collections.singletonList("deviceStatus dev1 offline"), changes);

        Result<HiLinkDevice> device = new Result<>();
        manager.getHiLinkDevice(0, "dev1", device);
        assertEquals("offline", device.mData.getStatus());
        // An unknown id fails with -1 through the same Result, whose mData still holds dev1 from
        // the call before.
        manager.getHiLinkDevice(0, "nodev", device);
        assertEquals(-1, device.mCode);
    }

    @Test
    public void listsHomesAndRoomsAndMovesADevice() throws Exception {
        DeviceManager manager = connectedDeviceManager();
        Result<List<HomeInfo>> homes = new Result<>();
        manager.getHomeInfo(homes);
        assertEquals("home1", homes.mData.get(0).getHomeId());
        assertEquals("Home", homes.mData.get(0).getName());

        Result<List<RoomInfo>> rooms = new Result<>();
        manager.getRoomInfo("home1", rooms);
        assertEquals(2, rooms.mData.size());
        // Rooms come back in the order they were added, so index 1 is room 2, Study.
        assertEquals(Long.valueOf(2L), rooms.mData.get(1).getId());
        assertEquals("Study", rooms.mData.get(1).getName());

        int[] moved = {Integer.MIN_VALUE};
        // moveDevice takes the room id as a string, while RoomInfo and HiLinkDevice report it as a
        // number.
        manager.moveDevice("home1", "2", "dev1", new RequestCallback() {
            @Override
            public void onSuccess() {
                moved[0] = 0;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                moved[0] = errorCode;
            }
        });
        assertEquals(0, moved[0]);
        assertEquals(2L, devices(manager).get(0).getRoomId());

        Result<List<RoomInfo>> noRooms = new Result<>();
        // An unknown home fails with -1 instead of returning an empty list.
        manager.getRoomInfo("nohome", noRooms);
        assertEquals(-1, noRooms.mCode);
    }

    @Test
    public void scansAndBindsANewDevice() throws Exception {
        DeviceManager deviceManager = connectedDeviceManager();
        // The nearby device exists only for scanning. It joins the device list once it is bound,
        // which takes the count to 2.
        mService.addNearbyDevice("SN9", "Lamp", "light", "P009");
        List<HiLinkDevice> added = new ArrayList<>();
        DeviceListener listener = new DeviceListener.Builder().addDeviceAddListener(new DeviceAddListener() {
            @Override
            public void onDeviceAdd(HiLinkDevice device) {
                added.add(device);
            }

            @Override
            public void onDeviceAdd(List<HiLinkDevice> devices) {
                added.addAll(devices);
            }
        }).build();
        deviceManager.subscribeDeviceEvent(listener);
        DeviceAddManager addManager = (DeviceAddManager) AiLifeServiceHelper.getService("device_add", null);

        List<String> tokens = new ArrayList<>();
        List<DiscoveredDevice> found = new ArrayList<>();
        // The session token from onSessionCreated is needed later by both startDeviceBind and
        // stopDeviceScan.
        addManager.startDeviceScan(new ScanParams(), new DeviceScanCallback() {
            @Override
            public void onSessionCreated(String token) {
                tokens.add(token);
            }

            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onDeviceDiscovered(List<DiscoveredDevice> devices) {
                found.addAll(devices);
            }

            @Override
            public void onDeviceDiscoveryFinished() {
            }
        });
        assertEquals("SN9", found.get(0).getSn());

        BindParams params = new BindParams();
        params.setSn(found.get(0).getSn());
        params.setHomeId("home1");
        List<String> events = new ArrayList<>();
        addManager.startDeviceBind(tokens.get(0), "req1", params, new DeviceBindCallback() {
            @Override
            public void onSuccess(String data) {
                events.add("success " + data);
            }

            @Override
            public void onFailure(int errorCode) {
                events.add("failure " + errorCode);
            }

            @Override
            public void onStatus(int status) {
                events.add("status " + status);
            }
        });
        // Binding reports status 1 and then success with the new device id. The subscribed add
        // listener then receives the device, and the device list grows to 2.
        assertEquals(Arrays.asList("status 1", "success dev-SN9"), events);
        assertEquals("Lamp", added.get(0).getDeviceName());
        assertEquals(2, devices(deviceManager).size());

        addManager.stopDeviceScan(tokens.get(0));
        // Stopping the scan with its token removes the session from the service's token set.
        assertTrue(mService.getScanTokens().isEmpty());
    }

    @Test
    public void readsAndFollowsAlarmStates() throws Exception {
        connectedDeviceManager();
        DeviceAlarmManager manager = (DeviceAlarmManager) AiLifeServiceHelper.getService("device_alarm", null);
        Result<List<DeviceAlarmEntity>> states = new Result<>();
        manager.getAllDeviceAlarmState("home1", Collections.singletonList("dev1"), states);
        // dev1 starts out disarmed.
        assertEquals("disarmed", states.mData.get(0).getAlarmState());

        List<String> changes = new ArrayList<>();
        DeviceAlarmListener listener =
            entity -> changes.add(entity.getDeviceId() + " " + entity.getAlarmState());
        manager.subscribeAlarmEvent("home1", Collections.singletonList("dev1"), listener);
        mService.setAlarmState("dev1", "armed");
        // Because of the unsubscribe between the two state changes, only the armed change is
        // recorded.
        manager.unSubscribeAlarmEvent(listener);
        mService.setAlarmState("dev1", "disarmed");
        assertEquals(Collections.singletonList("dev1 armed"), changes);
    }

    @Test
    public void readsLocationAndWeatherAndFollowsTheAddress() throws Exception {
        connectedDeviceManager();
        HomeLocationWeatherManager manager =
            (HomeLocationWeatherManager) AiLifeServiceHelper.getService("home_location", null);
        Result<HomeLocationEntity> location = new Result<>();
        manager.getLocation("home1", location);
        assertEquals("Guangdong-Shenzhen-Nanshan", location.mData.getAddress());
        Result<HomeWeatherEntity> weather = new Result<>();
        manager.getWeather("home1", weather);
        assertEquals("21", weather.mData.getTemperature());

        List<HomeLocationEntity> changes = new ArrayList<>();
        manager.subscribeLocationEvent("home1", changes::add);
        mService.setHomeAddress("home1", "Zhejiang-Hangzhou-Xihu");
        // The asserts show the hyphenated address split into province, locality and sub-locality.
        assertEquals("Zhejiang", changes.get(0).getProvince());
        assertEquals("Hangzhou", changes.get(0).getLocality());
        assertEquals("Xihu", changes.get(0).getSubLocality());

        Result<HomeLocationEntity> invalid = new Result<>();
        manager.getLocation("default", invalid);
        // The home id default is refused with -4, not with the -1 seen for unknown ids elsewhere.
        assertEquals(-4, invalid.mCode);
    }

    @Test
    public void listsAndControlsSubsystems() throws Exception {
        connectedDeviceManager();
        mService.addSubsystem("home1", "sub1", "security", "arm");
        SubsystemManager manager = (SubsystemManager) AiLifeServiceHelper.getService("subsystem", null);
        Result<List<SubsystemEntity>> subsystems = new Result<>();
        // Filtering on the type security returns sub1, added just above.
        manager.getHomeSubsystem(0, "home1", Collections.singletonList("security"), subsystems);
        assertEquals("sub1", subsystems.mData.get(0).getBaseInfo().getInstanceId());

        List<String> changes = new ArrayList<>();
        SubsystemEventListener listener = new SubsystemEventListener.Builder()
            .addSubsystemProfileChangeListener(new ArrayList<>(), changes::add).build();
        manager.subscribeSubSystemEvent(listener);
        Map<String, Object> command = new HashMap<>();
        command.put("mode", "away");
        Result<String> controlled = new Result<>();
        manager.controlSubsystem(ApiConstants.SubsystemControlChannel.AUTO, "sub1", "arm", command, controlled);
        // Controlling sub1 succeeds and also fires a profile change whose service data carries the
        // command's mode.
        assertEquals(0, controlled.mCode);
        SubsystemEntity changed = JSON.parseObject(changes.get(0), SubsystemEntity.class);
        assertEquals("away", JSON.parseObject(changed.getServices().get(0).getData()).getString("mode"));
    }

    @Test
    public void opensTheThirdPartyDeepLinks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdOpenManager manager = ThirdOpenManager.getInstance();
        // Before any connection, authAiLifeHomes returns -11.
        assertEquals(-11, manager.authAiLifeHomes(activity));

        install(SMART_HOME);
        // connect(true) takes the local path and binds to SMART_HOME instead of HILINK.
        assertEquals(0, connect(true));
        assertEquals(0, manager.authAiLifeHomes(activity));
        // The started intent is read back from the shadow activity; its data carries this app's
        // package as third_id.
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, auth.getAction());
        assertEquals("hilink://smarthome.vendor.example?action=auth&third_id=" + mApp.getPackageName(),
            auth.getDataString());
        assertEquals(0, manager.registerAiLifeHome(activity));
        assertEquals("hilink://smarthome.vendor.example?action=register",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void authorisesAHomeAndRunsItsScene() throws Exception {
        connectedDeviceManager();
        mService.addScene("home1", "scene1", "Good night");
        // The same ThirdOpenManager class is also served by name, unlike the getInstance call in
        // the deep-link test.
        ThirdOpenManager manager = (ThirdOpenManager) AiLifeServiceHelper.getService("third_open_service", null);
        List<List<HomeInfo>> changes = new ArrayList<>();
        manager.subscribeAuthHomesEvent(changes::add);
        ThirdInfo third = new ThirdInfo();
        third.setAppId(mApp.getPackageName());
        HomeInfo home = new HomeInfo();
        home.setHomeId("home1");
        Result<List<HomeInfo>> authorised = new Result<>();
        // Authorising home1 answers the callback and also notifies the auth-homes subscriber with
        // the new list.
        manager.authHomes(third, home, authorised);
        assertEquals("home1", authorised.mData.get(0).getHomeId());
        assertEquals("home1", changes.get(0).get(0).getHomeId());

        Result<List<SceneInfo>> scenes = new Result<>();
        manager.getAuthHomeScenes("home1", scenes);
        Result<String> executed = new Result<>();
        manager.executeAuthHomeScene(scenes.mData.get(0), executed);
        assertEquals(0, executed.mCode);
        // The service counts executions, which confirms the scene ran exactly once.
        assertEquals(1, mService.getSceneExecutions("home1", "scene1"));
    }

    @Test
    public void readsAndSetsTheHomeMusicGroup() throws Exception {
        DeviceManager manager = connectedDeviceManager();
        mService.addDevice("spk1", "Speaker", "speaker", "P100", "home1", 1L);
        // Zone data as the service stores it for spk1. playTask ties the zone to the task whose
        // zoneList is read below.
        Map<String, Object> zone = new HashMap<>();
        zone.put("zoneId", "z1");
        zone.put("name", "Kitchen");
        zone.put("enable", 1);
        zone.put("volume", 20);
        zone.put("faultCode", 0);
        zone.put("volumePercentage", 20);
        zone.put("playTask", "playTask1");
        mService.setServiceData("spk1", "zone1", zone);
        Map<String, Object> task = new HashMap<>();
        task.put("taskId", "t1");
        task.put("state", "playing");
        // zoneList is a JSON array held inside a string, not a Java list.
        task.put("zoneList", "[\"zone1\"]");
        mService.setServiceData("spk1", "playTask1", task);

        Result<List<ObnoRexGroupInfoEntity>> groups = new Result<>();
        manager.getObnoRexInfo("spk1", groups);
        assertEquals(1, groups.mData.size());
        assertEquals("Kitchen", groups.mData.get(0).getName());
        // State 1 follows from zone1 being named in playTask1's zoneList, as
        // musicGroupZonesFollowThePlayTask shows.
        assertEquals(1, groups.mData.get(0).getState());

        Result<List<ServiceEntity>> changes = new Result<>();
        // Registering before setting the volume lets the changes Result receive the pushed service
        // data that carries volume 35.
        manager.registerObnoRexGroup("spk1", changes);
        Result<String> volume = new Result<>();
        manager.setObnoRexVolume("spk1", "zone1", null, 35, volume);
        assertEquals("success", volume.mData);
        assertEquals(35, JSON.parseObject(changes.mData.get(0).getData()).getIntValue("volume"));
        manager.unregisterObnoRexInfo();
    }

    @Test
    public void musicGroupZonesFollowThePlayTask() throws Exception {
        DeviceManager manager = connectedDeviceManager();
        mService.addDevice("spk1", "Speaker", "speaker", "P100", "home1", 1L);
        for (String zone : new String[] {"zone1", "zone2", "zone3"}) {
            // Map.of builds immutable maps. All three zones point at playTask1, so only the task's
            // zoneList decides their state.
            mService.setServiceData("spk1", zone, Map.of("zoneId", zone, "enable", 1, "volume", 20, "faultCode", 0,
                "volumePercentage", 20, "playTask", "playTask1"));
        }
        List<Integer> states = new ArrayList<>();
        // In the first round the task plays zone1 and zone2, and in the second only zone3. States
        // are gathered for the three zones in each round, giving 1, 1, 0 and then 0, 0, 1.
        for (String zones : new String[] {"[\"zone1\",\"zone2\"]", "[\"zone3\"]"}) {
            mService.setServiceData("spk1", "playTask1", Map.of("zoneList", zones));
            Result<List<ObnoRexGroupInfoEntity>> groups = new Result<>();
            manager.getObnoRexInfo("spk1", groups);
            groups.mData.forEach(group -> states.add(group.getState()));
        }
        assertEquals(Arrays.asList(1, 1, 0, 0, 0, 1), states);
    }

    @Test
    public void worksThroughParcelsAsWithAServiceInAnotherProcess() throws Exception {
        // A binder that only forwards transactions, as a binder from another process does: the kit
        // then talks to the service through AiLifeOpenService's proxy.
        install(HILINK, new Binder() {
            // A plain Binder has no local interface attached, so queryLocalInterface finds nothing
            // and every call must be marshalled.
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Each transaction goes straight to the service's transact with the same parcels,
                // so replies and callbacks cross as parcels both ways.
                return mService.transact(code, data, reply, flags);
            }
        });
        assertEquals(0, connect(false));
        DeviceManager manager = (DeviceManager) AiLifeServiceHelper.getService("device_manager",
            new AiLifeServiceParamBuilder().addScope("com.huawei.ailife.RequestCloud").createParameters());
        List<String> reports = new ArrayList<>();
        manager.subscribeDeviceEvent(new DeviceListener.Builder()
            .addProfileDataListener("dev1", new ProfileDataListener() {
                @Override
                public void onProfileDataChange(ProfileDataChangeEntity entity) {
                    reports.add(entity.getServices().get(0).getData());
                }

                @Override
                public void onProfileDataChange(List<ProfileDataChangeEntity> entities) {
                }
            }).build());
        Result<String> sent = new Result<>();
        devices(manager).get(0).sendCommand(new CommandParam.Builder().serviceId("switch").type(0).mode(0)
            .addCharastic("on", 1).build(), sent);
        assertEquals(0, sent.mCode);
        // The report carries the command data as the exact JSON text with on set to 1, so nothing
        // was lost in the parcels.
        assertEquals(Collections.singletonList("{\"on\":1}"), reports);
        // The proxy round trips still leave exactly one registered client.
        assertEquals(1, mService.getClientCount());
    }

    @Test
    public void handsOutNoManagerWithoutServiceOrForABadName() throws Exception {
        // With nothing installed, connect gives -1 and no manager is handed out.
        assertEquals(-1, connect(false));
        assertNull(AiLifeServiceHelper.getService("device_manager", null));

        install(HILINK);
        assertEquals(0, connect(false));
        // An unknown service name gives null, and so does device_manager with a scope outside the
        // two known ones. device_add is served even with null parameters.
        assertNull(AiLifeServiceHelper.getService("device_control", null));
        assertNull(AiLifeServiceHelper.getService("device_manager",
            new AiLifeServiceParamBuilder().addScope("com.huawei.ailife.Other").createParameters()));
        assertNotNull(AiLifeServiceHelper.getService("device_add", null));
    }
}
