/*
 * Stand-in for the smart-home service app (com.huawei.hilink.framework or com.huawei.smarthome)
 * that client.AiLifeClient binds: a Binder implementing the project's aidl.AiLifeOpenService.Stub.
 * It keeps homes, rooms, devices and subsystems in memory, applies the commands the kit sends and
 * tells the listeners the kit registers of what changes. Calls the kit makes for features this
 * stand-in does not model (skills, BLE, NFC, history, local scans, device services, multi-device
 * control, attach and detach, the device token) are answered with -5, and the synchronous queries
 * of attach info, product metadata and extend info with an empty value.
 * The public add/set methods are what the user or the devices would do on the host side.
 */
package com.huawei.hilink.framework;

import aidl.AiLifeOpenService;
import aidl.DeviceAlarmEventListener;
import aidl.EventListener;
import aidl.LocationListener;
import aidl.commcallback.CommCallback;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * The smart-home service's binder, with the homes and devices it keeps.
 */
public class SmartHomeService extends AiLifeOpenService.Stub {
    private static final String TAG = "SmartHomeService";

    /**
     * Version this service reports to queryStatus code 0; the kit is written for 15.
     */
    public static final int SERVICE_VERSION = 15;

    /**
     * Longest reply sent in one piece; binder transactions are limited in size.
     */
    private static final int FRAGMENT_SIZE = 512;

    private static final int SUCCESS = 0;

    private static final int FAILED = -1;

    private static final int INVALID_PARAM = -4;

    private static final int NOT_SUPPORT = -5;

    private static final int NO_SCOPE = -9;

    private final Set<String> mGrantedScopes = new HashSet<>();

    private final Map<String, JSONObject> mHomes = new LinkedHashMap<>();

    private final Map<String, JSONObject> mDevices = new LinkedHashMap<>();

    private final Map<String, JSONObject> mNearbyDevices = new LinkedHashMap<>();

    private final Map<String, JSONObject> mSubsystems = new LinkedHashMap<>();

    private final Map<String, Set<String>> mAuthorizedHomes = new ConcurrentHashMap<>();

    private final List<CommCallback> mClients = new ArrayList<>();

    private final Map<IBinder, Map<String, List<String>>> mDeviceListeners = new ConcurrentHashMap<>();

    private final Map<IBinder, Map<String, List<String>>> mSubsystemListeners = new ConcurrentHashMap<>();

    private final Map<IBinder, Set<String>> mAlarmListeners = new ConcurrentHashMap<>();

    private final Map<IBinder, String> mLocationListeners = new ConcurrentHashMap<>();

    private final List<CommCallback> mAuthHomesCallbacks = new ArrayList<>();

    private final Set<String> mScanTokens = new HashSet<>();

    private boolean mIsAuthorized = true;

    private int mSessionCount = 0;

    /**
     * Constructor: the caller is granted the given scopes
     *
     * @param grantedScopes scopes the user granted to the calling app
     */
    public SmartHomeService(String... grantedScopes) {
        Collections.addAll(mGrantedScopes, grantedScopes);
    }

    /**
     * Adds a home with its address (province-city-district) and weather.
     */
    public synchronized void addHome(String homeId, String name, String address, String temperature) {
        JSONObject home = new JSONObject();
        home.put("homeId", homeId);
        home.put("name", name);
        home.put("role", "owner");
        home.put("address", address);
        home.put("temperature", temperature);
        home.put("rooms", new JSONArray());
        home.put("scenes", new JSONArray());
        mHomes.put(homeId, home);
    }

    /**
     * Adds a room to a home.
     */
    public synchronized void addRoom(String homeId, long roomId, String name) {
        JSONObject room = new JSONObject();
        room.put("roomId", roomId);
        room.put("value", name);
        mHomes.get(homeId).getJSONArray("rooms").add(room);
    }

    /**
     * Adds a scene to a home; it counts its executions.
     */
    public synchronized void addScene(String homeId, String sceneId, String name) {
        JSONObject scene = new JSONObject();
        scene.put("scenarioId", sceneId);
        scene.put("scenarioName", name);
        scene.put("executed", 0);
        mHomes.get(homeId).getJSONArray("scenes").add(scene);
    }

    /**
     * Adds a device already bound to the account, online, with no services yet.
     */
    public synchronized void addDevice(String deviceId, String name, String deviceType, String productId,
        String homeId, long roomId) {
        mDevices.put(deviceId, newDevice(deviceId, name, deviceType, productId, homeId, roomId));
    }

    /**
     * Sets the data of one service of a device, as the device itself reports it, and the listeners
     * subscribed for the device's profile data hear of it.
     */
    public void setServiceData(String deviceId, String serviceId, Map<String, Object> data) throws RemoteException {
        JSONObject service = new JSONObject(data);
        synchronized (this) {
            mDevices.get(deviceId).getJSONObject("services").put(serviceId, service);
        }
        notifyProfileData(deviceId, serviceId, service);
    }

    /**
     * Makes a device not yet bound visible to scans, so that it can be bound.
     */
    public synchronized void addNearbyDevice(String sn, String name, String deviceType, String productId) {
        JSONObject device = new JSONObject();
        device.put("sn", sn);
        device.put("deviceName", name);
        device.put("deviceType", deviceType);
        device.put("prodId", productId);
        mNearbyDevices.put(sn, device);
    }

    /**
     * Adds an online subsystem of a home with one service.
     */
    public synchronized void addSubsystem(String homeId, String instanceId, String type, String serviceId) {
        JSONObject baseInfo = new JSONObject();
        baseInfo.put("instanceId", instanceId);
        baseInfo.put("type", type);
        baseInfo.put("homeId", homeId);
        baseInfo.put("status", "online");
        JSONObject service = new JSONObject();
        service.put("sid", serviceId);
        service.put("data", "{}");
        JSONArray services = new JSONArray();
        services.add(service);
        JSONObject subsystem = new JSONObject();
        subsystem.put("baseInfo", baseInfo);
        subsystem.put("services", services);
        mSubsystems.put(instanceId, subsystem);
    }

    /**
     * A device goes online or offline, and the listeners subscribed for its info hear of it;
     * commands reach only an online device.
     */
    public void setDeviceStatus(String deviceId, String status) throws RemoteException {
        String info;
        synchronized (this) {
            JSONObject device = mDevices.get(deviceId);
            device.put("status", status);
            info = deviceInfo(device).toJSONString();
        }
        notifyDevice("deviceInfo", deviceId, "deviceStatus", info);
    }

    /**
     * The user grants or withdraws the app's access to the homes.
     */
    public synchronized void setAuthorized(boolean isAuthorized) {
        mIsAuthorized = isAuthorized;
    }

    /**
     * The alarm of a security device changes, and the listeners subscribed for it hear of it.
     */
    public void setAlarmState(String deviceId, String alarmState) throws RemoteException {
        JSONObject device;
        synchronized (this) {
            device = mDevices.get(deviceId);
            device.put("alarmState", alarmState);
        }
        String event = alarmEntity(device).toJSONString();
        for (Map.Entry<IBinder, Set<String>> entry : mAlarmListeners.entrySet()) {
            if (entry.getValue().isEmpty() || entry.getValue().contains(deviceId)) {
                DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface(entry.getKey()).onEvent(event);
            }
        }
    }

    /**
     * The user moves a home to another address, and the listeners subscribed for it hear of it.
     */
    public void setHomeAddress(String homeId, String address) throws RemoteException {
        JSONObject home;
        synchronized (this) {
            home = mHomes.get(homeId);
            home.put("address", address);
        }
        String event = location(home).toJSONString();
        for (Map.Entry<IBinder, String> entry : mLocationListeners.entrySet()) {
            if (homeId.equals(entry.getValue())) {
                LocationListener.LocationListenerStub.asInterface(entry.getKey()).onEvent(event);
            }
        }
    }

    @Override
    public int queryStatus(int code, Bundle params) throws RemoteException {
        switch (code) {
            case 0:
                return SERVICE_VERSION;
            case 1:
                CommCallback client = CommCallback.Stub.asInterface(params.getBinder("clientBinder"));
                synchronized (this) {
                    if (client != null) {
                        mClients.add(client);
                    }
                }
                return SUCCESS;
            case 2:
                IBinder binder = params.getBinder("clientBinder");
                synchronized (this) {
                    mClients.removeIf(item -> item.asBinder() == binder);
                }
                return SUCCESS;
            case 3:
                return SUCCESS;
            case 4:
                List<String> scopes = params.getStringArrayList("scope");
                synchronized (this) {
                    return scopes == null || mGrantedScopes.containsAll(scopes) ? SUCCESS : NO_SCOPE;
                }
            default:
                return FAILED;
        }
    }

    /**
     * Clients registered through queryStatus code 1 and not yet unregistered.
     */
    public synchronized int getClientCount() {
        return mClients.size();
    }

    @Override
    public synchronized boolean isAuthorized(Bundle params) {
        return mIsAuthorized;
    }

    @Override
    public void updateMode(int type, Bundle params, CommCallback callback) throws RemoteException {
        // Every device of the account; this stand-in keeps no device categories.
        String devices;
        synchronized (this) {
            devices = JSON.toJSONString(deviceList());
        }
        if (devices.length() <= FRAGMENT_SIZE) {
            callback.onResult("", SUCCESS, "", devices);
            return;
        }
        // A reply too large for one transaction goes gzipped, in chunks: "continue:" for each but
        // the last, "gzip:finish:" for the last.
        String packed = gzip(devices);
        for (int start = 0; start < packed.length(); start += FRAGMENT_SIZE) {
            int end = Math.min(start + FRAGMENT_SIZE, packed.length());
            String header = end == packed.length() ? "gzip:finish:" : "continue:";
            Log.d(TAG, "updateMode: " + header + " " + (end - start));
            callback.onResult("", SUCCESS, header, packed.substring(start, end));
        }
    }

    @Override
    public void bindDataWithCallback(String deviceId, String serviceId, String data, Bundle params,
        CommCallback callback) throws RemoteException {
        applyCommand(deviceId, serviceId, data, callback);
    }

    @Override
    public void bindServiceWithOptions(String deviceId, String groupId, Bundle params, CommCallback callback)
        throws RemoteException {
        JSONObject customData = parseObject(params == null ? null : params.getString("customData"));
        JSONObject data = customData == null ? null : customData.getJSONObject("data");
        applyCommand(deviceId, groupId, data == null ? null : data.toJSONString(), callback);
    }

    private void applyCommand(String deviceId, String serviceId, String data, CommCallback callback)
        throws RemoteException {
        JSONObject command = parseObject(data);
        JSONObject service;
        synchronized (this) {
            JSONObject device = mDevices.get(deviceId);
            if (device == null || TextUtils.isEmpty(serviceId) || command == null) {
                Log.w(TAG, "applyCommand: invalid command for " + deviceId);
                callback.onResult("", INVALID_PARAM, "invalid command", "");
                return;
            }
            if (!"online".equals(device.getString("status"))) {
                callback.onResult("", FAILED, "device offline", "");
                return;
            }
            JSONObject services = device.getJSONObject("services");
            service = services.getJSONObject(serviceId);
            if (service == null) {
                service = new JSONObject();
                services.put(serviceId, service);
            }
            service.putAll(command);
        }
        callback.onResult("", SUCCESS, "success", "");
        notifyProfileData(deviceId, serviceId, service);
    }

    private void notifyProfileData(String deviceId, String serviceId, JSONObject service) throws RemoteException {
        JSONObject entity = new JSONObject();
        entity.put("sid", serviceId);
        entity.put("data", service.toJSONString());
        JSONArray changed = new JSONArray();
        changed.add(entity);
        JSONObject event = new JSONObject();
        event.put("devId", deviceId);
        event.put("services", changed);
        notifyDevice("profileData", deviceId, "deviceDataChanged", event.toJSONString());
    }

    @Override
    public void updateGroup(int type, List<String> serviceIds, String deviceId, Bundle params,
        CommCallback callback) throws RemoteException {
        JSONArray result = new JSONArray();
        synchronized (this) {
            JSONObject device = mDevices.get(deviceId);
            if (device == null) {
                // LargeCallback reads the third slot as a fragment header, so the error carries none.
                callback.onResult("", FAILED, "", "");
                return;
            }
            for (Map.Entry<String, Object> entry : device.getJSONObject("services").entrySet()) {
                if (serviceIds == null || serviceIds.isEmpty() || serviceIds.contains(entry.getKey())) {
                    JSONObject service = new JSONObject();
                    service.put("sid", entry.getKey());
                    service.put("data", JSON.toJSONString(entry.getValue()));
                    result.add(service);
                }
            }
        }
        callback.onResult("", SUCCESS, "", result.toJSONString());
    }

    @Override
    public void updateProperty(int source, String deviceId, Bundle params, CommCallback callback)
        throws RemoteException {
        JSONObject device;
        synchronized (this) {
            device = mDevices.get(deviceId);
        }
        if (device == null) {
            callback.onResult("", FAILED, "device not found", "");
            return;
        }
        callback.onResult("", SUCCESS, "", deviceInfo(device).toJSONString());
    }

    @Override
    public void openWithBinder(String subscription, Bundle params, EventListener listener) {
        Map<String, List<String>> events = parseSubscription(subscription);
        if (listener == null || events == null) {
            Log.w(TAG, "openWithBinder: nothing to subscribe");
            return;
        }
        mDeviceListeners.put(listener.asBinder(), events);
    }

    @Override
    public void updateCallback(Bundle params, EventListener listener) {
        if (listener != null) {
            mDeviceListeners.remove(listener.asBinder());
        }
    }

    private void notifyDevice(String subscribedType, String deviceId, String eventType, String event)
        throws RemoteException {
        for (Map.Entry<IBinder, Map<String, List<String>>> entry : mDeviceListeners.entrySet()) {
            List<String> ids = entry.getValue().get(subscribedType);
            if (ids != null && (ids.isEmpty() || ids.contains(deviceId))) {
                EventListener.EventListenerStub.asInterface(entry.getKey()).onEvent(eventType, event);
            }
        }
    }

    @Override
    public void updateSession(Bundle params, CommCallback callback) throws RemoteException {
        JSONArray homes = new JSONArray();
        synchronized (this) {
            for (JSONObject home : mHomes.values()) {
                homes.add(homeInfo(home));
            }
        }
        callback.onResult("", SUCCESS, "", homes.toJSONString());
    }

    @Override
    public void updateBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException {
        String rooms;
        synchronized (this) {
            JSONObject home = mHomes.get(homeId);
            if (home == null) {
                callback.onResult("", FAILED, "home not found", "");
                return;
            }
            rooms = home.getJSONArray("rooms").toJSONString();
        }
        callback.onResult("", SUCCESS, "", rooms);
    }

    @Override
    public void moveDevices(String homeId, String roomId, List<String> deviceIds, Bundle params,
        CommCallback callback) throws RemoteException {
        JSONArray moved = new JSONArray();
        synchronized (this) {
            JSONObject room = findRoom(homeId, roomId);
            if (room == null || deviceIds == null || !mDevices.keySet().containsAll(deviceIds)) {
                callback.onResult("", INVALID_PARAM, "invalid home, room or device", "");
                return;
            }
            for (String deviceId : deviceIds) {
                JSONObject device = mDevices.get(deviceId);
                JSONObject entity = new JSONObject();
                entity.put("deviceId", deviceId);
                entity.put("fromHomeId", device.getString("homeId"));
                entity.put("fromRoomId", device.getString("roomId"));
                entity.put("toHomeId", homeId);
                entity.put("toRoomId", roomId);
                entity.put("toRoomName", room.getString("value"));
                device.put("homeId", homeId);
                device.put("roomId", room.getLongValue("roomId"));
                device.put("roomName", room.getString("value"));
                moved.add(entity);
            }
        }
        callback.onResult("", SUCCESS, "", "");
        notifyDevice("deviceMovedApp", "", "deviceMovedApp", moved.toJSONString());
    }

    private JSONObject findRoom(String homeId, String roomId) {
        JSONObject home = mHomes.get(homeId);
        if (home == null) {
            return null;
        }
        for (int i = 0; i < home.getJSONArray("rooms").size(); i++) {
            JSONObject room = home.getJSONArray("rooms").getJSONObject(i);
            if (room.getString("roomId").equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    @Override
    public void addListener(String scanParams, CommCallback callback) throws RemoteException {
        JSONObject params = parseObject(scanParams);
        if (params == null) {
            callback.onResult("", FAILED, "onFailure", "");
            return;
        }
        JSONArray wanted = params.getJSONArray("prodIds");
        String token;
        JSONArray found = new JSONArray();
        synchronized (this) {
            token = "scan-" + (++mSessionCount);
            mScanTokens.add(token);
            for (JSONObject device : mNearbyDevices.values()) {
                if (wanted == null || wanted.isEmpty() || wanted.contains(device.getString("prodId"))) {
                    found.add(device);
                }
            }
        }
        callback.onResult(token, SUCCESS, "onSessionCreated", token);
        callback.onResult(token, SUCCESS, "onDeviceDiscovered", found.toJSONString());
        callback.onResult(token, SUCCESS, "onDeviceDiscoveryFinished", "");
    }

    @Override
    public synchronized void removeListener(String token) {
        mScanTokens.remove(token);
    }

    /**
     * Scan tokens handed out and not yet stopped.
     */
    public synchronized Set<String> getScanTokens() {
        return new HashSet<>(mScanTokens);
    }

    @Override
    public void updateNotify(String token, String requestId, String bindParams, CommCallback callback)
        throws RemoteException {
        JSONObject params = parseObject(bindParams);
        JSONObject device;
        synchronized (this) {
            JSONObject nearby = params == null ? null : mNearbyDevices.get(params.getString("sn"));
            if (nearby == null || !mHomes.containsKey(params.getString("homeId"))) {
                callback.onResult(token, SUCCESS, "onFailure", String.valueOf(INVALID_PARAM));
                return;
            }
            callback.onResult(token, SUCCESS, "onStatus", "1");
            mNearbyDevices.remove(nearby.getString("sn"));
            String deviceId = "dev-" + nearby.getString("sn");
            long roomId = params.getString("roomId") == null ? 0L : params.getLongValue("roomId");
            device = newDevice(deviceId, nearby.getString("deviceName"), nearby.getString("deviceType"),
                nearby.getString("prodId"), params.getString("homeId"), roomId);
            mDevices.put(deviceId, device);
        }
        String added = deviceInfo(device).toJSONString();
        callback.onResult(token, SUCCESS, "onSuccess", device.getString("deviceId"));
        notifyDevice("deviceAdd", device.getString("deviceId"), "deviceAdded", added);
    }

    @Override
    public void reset() {
        // Binding completes within updateNotify, so there is never a bind left to stop.
    }

    @Override
    public void getAllDeviceAlarmState(String homeId, String deviceIds, Bundle params, CommCallback callback)
        throws RemoteException {
        List<String> ids = parseList(deviceIds);
        JSONArray states = new JSONArray();
        synchronized (this) {
            for (String id : ids) {
                JSONObject device = mDevices.get(id);
                if (device != null && (TextUtils.isEmpty(homeId) || homeId.equals(device.getString("homeId")))) {
                    states.add(alarmEntity(device));
                }
            }
        }
        callback.onResult("", SUCCESS, "", states.toJSONString());
    }

    @Override
    public void subscribeAlarmEvent(String homeId, String deviceIds, Bundle params, DeviceAlarmEventListener listener) {
        mAlarmListeners.put(listener.asBinder(), new HashSet<>(parseList(deviceIds)));
    }

    @Override
    public void unSubscribeAlarmEvent(Bundle params, DeviceAlarmEventListener listener) {
        mAlarmListeners.remove(listener.asBinder());
    }

    @Override
    public void getHomeLocation(String homeId, Bundle params, CommCallback callback) throws RemoteException {
        JSONObject home;
        synchronized (this) {
            home = mHomes.get(homeId);
        }
        if (home == null) {
            callback.onResult("", FAILED, "home not found", "");
            return;
        }
        callback.onResult("", SUCCESS, "", location(home).toJSONString());
    }

    @Override
    public void getHomeWeather(String homeId, Bundle params, CommCallback callback) throws RemoteException {
        JSONObject home;
        synchronized (this) {
            home = mHomes.get(homeId);
        }
        if (home == null) {
            callback.onResult("", FAILED, "home not found", "");
            return;
        }
        JSONObject weather = new JSONObject();
        weather.put("homeId", homeId);
        weather.put("temperature", home.getString("temperature"));
        callback.onResult("", SUCCESS, "", weather.toJSONString());
    }

    @Override
    public void subscribeLocationEvent(String homeId, Bundle params, LocationListener listener) {
        mLocationListeners.put(listener.asBinder(), homeId);
    }

    @Override
    public void unSubscribeLocationEvent(Bundle params, LocationListener listener) {
        mLocationListeners.remove(listener.asBinder());
    }

    @Override
    public void getHomeSubsystem(int channel, Bundle params, CommCallback callback) throws RemoteException {
        String homeId = params.getString("homeId");
        List<String> types = parseList(params.getString("type"));
        JSONArray result = new JSONArray();
        synchronized (this) {
            for (JSONObject subsystem : mSubsystems.values()) {
                JSONObject baseInfo = subsystem.getJSONObject("baseInfo");
                if (baseInfo.getString("homeId").equals(homeId) && types.contains(baseInfo.getString("type"))) {
                    result.add(subsystem);
                }
            }
        }
        callback.onResult("", SUCCESS, "", result.toJSONString());
    }

    @Override
    public void controlSubsystem(int channel, String subsystemId, Bundle params, CommCallback callback)
        throws RemoteException {
        JSONObject control = parseObject(params.getString("controlParam"));
        String serviceId = params.getString("capId");
        JSONObject subsystem;
        String type;
        synchronized (this) {
            subsystem = mSubsystems.get(subsystemId);
            JSONObject service = subsystem == null ? null : findService(subsystem, serviceId);
            if (service == null || control == null) {
                callback.onResult("", INVALID_PARAM, "invalid subsystem or capability", "");
                return;
            }
            JSONObject data = parseObject(service.getString("data"));
            data.putAll(control);
            service.put("data", data.toJSONString());
            type = subsystem.getJSONObject("baseInfo").getString("type");
        }
        callback.onResult("", SUCCESS, "", subsystemId);
        for (Map.Entry<IBinder, Map<String, List<String>>> entry : mSubsystemListeners.entrySet()) {
            List<String> types = entry.getValue().get("subsystemProfileDataChanged");
            if (types != null && (types.isEmpty() || types.contains(type))) {
                EventListener.EventListenerStub.asInterface(entry.getKey())
                    .onEvent("attrUpdateEvent", subsystem.toJSONString());
            }
        }
    }

    private JSONObject findService(JSONObject subsystem, String serviceId) {
        JSONArray services = subsystem.getJSONArray("services");
        for (int i = 0; i < services.size(); i++) {
            if (services.getJSONObject(i).getString("sid").equals(serviceId)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public void subscribeSubsystemEvent(String subscription, EventListener listener) {
        Map<String, List<String>> events = parseSubscription(subscription);
        if (listener != null && events != null) {
            mSubsystemListeners.put(listener.asBinder(), events);
        }
    }

    @Override
    public void unSubscribeSubsystemEvent(EventListener listener) {
        if (listener != null) {
            mSubsystemListeners.remove(listener.asBinder());
        }
    }

    @Override
    public void authHomes(Bundle params, CommCallback callback) throws RemoteException {
        String thirdId = params.getString("third_id");
        String homeId = params.getString("home_id");
        synchronized (this) {
            if (TextUtils.isEmpty(thirdId) || !mHomes.containsKey(homeId)) {
                callback.onResult("", INVALID_PARAM, "invalid third id or home", "");
                return;
            }
            mAuthorizedHomes.computeIfAbsent(thirdId, key -> new HashSet<>()).add(homeId);
        }
        String homes = authorizedHomes(thirdId);
        callback.onResult("", SUCCESS, "", homes);
        List<CommCallback> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mAuthHomesCallbacks);
        }
        for (CommCallback subscriber : subscribers) {
            subscriber.onResult("", SUCCESS, "", homes);
        }
    }

    @Override
    public void getAuthHomes(Bundle params, CommCallback callback) throws RemoteException {
        callback.onResult("", SUCCESS, "", authorizedHomes(params.getString("third_id")));
    }

    @Override
    public synchronized void subscribeAuthHomesEvent(Bundle params, CommCallback callback) {
        mAuthHomesCallbacks.add(callback);
    }

    @Override
    public void getAuthHomeScenes(Bundle params, CommCallback callback) throws RemoteException {
        String scenes;
        synchronized (this) {
            JSONObject home = mHomes.get(params.getString("home_id"));
            if (home == null || !isAuthorizedHome(home.getString("homeId"))) {
                callback.onResult("", FAILED, "home not authorized", "");
                return;
            }
            scenes = home.getJSONArray("scenes").toJSONString();
        }
        callback.onResult("", SUCCESS, "", scenes);
    }

    @Override
    public void executeAuthHomeScene(Bundle params, CommCallback callback) throws RemoteException {
        String sceneId = params.getString("scene_id");
        synchronized (this) {
            for (JSONObject home : mHomes.values()) {
                JSONArray scenes = home.getJSONArray("scenes");
                for (int i = 0; i < scenes.size(); i++) {
                    JSONObject scene = scenes.getJSONObject(i);
                    if (scene.getString("scenarioId").equals(sceneId) && isAuthorizedHome(home.getString("homeId"))) {
                        scene.put("executed", scene.getIntValue("executed") + 1);
                        callback.onResult("", SUCCESS, "scene executed", "");
                        return;
                    }
                }
            }
        }
        callback.onResult("", FAILED, "scene not found", "");
    }

    /**
     * How often a scene has been executed.
     */
    public synchronized int getSceneExecutions(String homeId, String sceneId) {
        JSONArray scenes = mHomes.get(homeId).getJSONArray("scenes");
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.getJSONObject(i).getString("scenarioId").equals(sceneId)) {
                return scenes.getJSONObject(i).getIntValue("executed");
            }
        }
        return 0;
    }

    private boolean isAuthorizedHome(String homeId) {
        for (Set<String> homes : mAuthorizedHomes.values()) {
            if (homes.contains(homeId)) {
                return true;
            }
        }
        return false;
    }

    private synchronized String authorizedHomes(String thirdId) {
        JSONArray homes = new JSONArray();
        Set<String> ids = thirdId == null ? null : mAuthorizedHomes.get(thirdId);
        if (ids != null) {
            for (String id : ids) {
                homes.add(homeInfo(mHomes.get(id)));
            }
        }
        return homes.toJSONString();
    }

    private JSONObject newDevice(String deviceId, String name, String deviceType, String productId,
        String homeId, long roomId) {
        JSONObject device = new JSONObject();
        device.put("deviceId", deviceId);
        device.put("deviceName", name);
        device.put("deviceType", deviceType);
        device.put("productId", productId);
        device.put("homeId", homeId);
        device.put("roomId", roomId);
        device.put("status", "online");
        device.put("alarmState", "disarmed");
        device.put("services", new JSONObject());
        return device;
    }

    private List<JSONObject> deviceList() {
        List<JSONObject> devices = new ArrayList<>();
        for (JSONObject device : mDevices.values()) {
            devices.add(deviceInfo(device));
        }
        return devices;
    }

    private JSONObject deviceInfo(JSONObject device) {
        JSONObject info = new JSONObject(device);
        info.remove("services");
        info.remove("alarmState");
        return info;
    }

    private JSONObject alarmEntity(JSONObject device) {
        JSONObject entity = new JSONObject();
        entity.put("devId", device.getString("deviceId"));
        entity.put("homeId", device.getString("homeId"));
        entity.put("alarmState", device.getString("alarmState"));
        return entity;
    }

    private JSONObject homeInfo(JSONObject home) {
        JSONObject info = new JSONObject();
        info.put("homeId", home.getString("homeId"));
        info.put("name", home.getString("name"));
        info.put("role", home.getString("role"));
        return info;
    }

    private JSONObject location(JSONObject home) {
        JSONObject location = new JSONObject();
        location.put("homeId", home.getString("homeId"));
        location.put("name", home.getString("name"));
        location.put("address", home.getString("address"));
        return location;
    }

    private static String gzip(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "gzip failed");
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    private static JSONObject parseObject(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object");
            return null;
        }
    }

    private static List<String> parseList(String json) {
        try {
            List<String> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
            return list == null ? new ArrayList<>() : list;
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON array");
            return new ArrayList<>();
        }
    }

    private static Map<String, List<String>> parseSubscription(String json) {
        JSONObject object = parseObject(json);
        if (object == null) {
            return null;
        }
        Map<String, List<String>> events = new ConcurrentHashMap<>();
        for (String key : object.keySet()) {
            JSONArray ids = object.getJSONArray(key);
            events.put(key, ids == null ? new ArrayList<>() : ids.toJavaList(String.class));
        }
        return events;
    }

    private static void unsupported(CommCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onResult("", NOT_SUPPORT, "not supported", "");
        }
    }

    @Override
    public void bindService(String serviceId, String roomId, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void updateList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void fetchList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public String queryBatch(List<String> deviceIds, Bundle params) {
        return "[]";
    }

    @Override
    public void releaseBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void openWithOptions(String homeId, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void cancelPair(String homeId, String skillData, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void resumeSession(Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void closeSession(Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void initSession(Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void fetchByPage(List<String> macList, int scanTimeout, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void open(String serviceType) {
    }

    @Override
    public void controlDevice(int type, String command, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void addListener(CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void disconnectDevice(int profileType, String type, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void connectDevice(int deviceType, String type, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void sendToDevice(String homeId, String skillId, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void releasePair(String homeId, String intent, Bundle params, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void closePair(String homeId, String type, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void bindGroup(String homeId, String skillId, List<String> deviceIds, Bundle params,
        CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void pauseBinding(String skillId, Bundle params, CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void updateDataWithCallback(String tag, String deviceId, String bleMac, Bundle params,
        CommCallback callback) throws RemoteException {
        unsupported(callback);
    }

    @Override
    public void bindData(String tag, String deviceId, String bleMac, Bundle params) {
    }

    @Override
    public String queryProperty(int type, String productId, Bundle params) {
        return "";
    }

    @Override
    public String queryValue(String deviceId, Bundle params) {
        return "";
    }

    @Override
    public void bindAndNotify(String token, String requestId, String bindParams, CommCallback callback)
        throws RemoteException {
        unsupported(callback);
    }
}
