/*
 * Turns app requests into calls on the remote service handed out by AidlExecutor, then turns each
 * reply (code, message, JSON content) back into typed callbacks. Most methods follow one path:
 * check arguments locally, pack them into a Bundle or a JsonUtil2-serialized string, run an action
 * against the service, and in the reply callback map code 0 to onSuccess with parsed content and
 * any other code to onFailure. Scan and BLE checks instead route several result codes to different
 * listener methods, and music-group calls are passed straight to ObnoRexManager. Locally raised
 * failures use -4 for bad arguments, -5 for a service below a required version and -1 for empty or
 * unparsable replies. Subscribe and unsubscribe share SUB_LOCK so their listener updates do not
 * interleave.
 */
package com.huawei.ailife.service.kit.manager;

import aidl.AiLifeOpenService;
import aidl.commcallback.CommCallback;
import client.AiLifeClient;
import obnorex.ObnoRexManager;
import service.dispatch.AidlAction;
import service.dispatch.AidlExecutor;
import service.dispatch.RoomMemberSelector;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSONArray;
import com.huawei.ailife.service.feature.homemusic.ObnoRexGroupInfoEntity;
import com.huawei.ailife.service.kit.callback.CheckAvailableBleDeviceListener;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.callback.LargeCallback;
import com.huawei.ailife.service.kit.callback.LocalScanListener;
import com.huawei.ailife.service.kit.callback.LocalSpeakerScanListener;
import com.huawei.ailife.service.kit.callback.RequestCallback;
import com.huawei.ailife.service.kit.model.AttachInfo;
import com.huawei.ailife.service.kit.model.DeviceControlParam;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.HomeInfo;
import com.huawei.ailife.service.kit.model.LocalHiLinkDevice;
import com.huawei.ailife.service.kit.model.LocalScanParam;
import com.huawei.ailife.service.kit.model.LocalSpeakerDevice;
import com.huawei.ailife.service.kit.model.RoomInfo;
import com.huawei.ailife.service.kit.model.ServiceEntity;
import com.huawei.ailife.service.kit.model.SkillDataEntity;
import com.huawei.ailife.service.kit.service.DeviceService;
import com.huawei.ailife.service.kit.service.RoomDeviceService;
import com.huawei.ailife.service.kit.skill.HomeSkill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Device Manager
 */
public class DeviceManager {
    /**
     * Log tag used by every LogUtil2 call here; it is package-private, not private.
     */
    static final String TAG = DeviceManager.class.getSimpleName();

    /**
     * Inclusive lower bound on the scanTimeout accepted by checkBleDeviceAvailable; for example, 2
     * is rejected and 3 passes.
     */
    private static final int MIN_SCAN_DURATION = 3;
    /**
     * Inclusive upper bound for the same check; 10 passes and 11 is rejected with onError(-1,
     * ...).
     */
    private static final int MAX_SCAN_DURATION = 10;

    /**
     * Volatile so a thread that sees a non-null value in the unlocked first check of getInstance
     * also sees a fully built object.
     */
    private static volatile DeviceManager sInstance;

    /**
     * Guards only the one-time creation of sInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Shared by subscribeDeviceEvent and unsubscribeDeviceEvent so that reading a listener's
     * device map and clearing it never run at the same time through these methods.
     */
    private static final Object SUB_LOCK = new Object();

    /**
     * Get instance
     *
     * @param bundle bundle
     * @return DeviceManager
     */
    public static DeviceManager getInstance(Bundle bundle) {
        // Double-checked locking: the unlocked test skips synchronization once the instance
        // exists.
        if (sInstance == null) {
            synchronized (LOCK) {
                // Rechecked under LOCK because two threads can both pass the first test; without
                // this, the second would replace the first thread's instance.
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }

        // Every caller receives the same instance, whatever bundle it passes.
        return sInstance;
    }

    /**
     * Get the room information of a device
     *
     * @param serviceId service Id
     * @param roomId    room Id
     * @param callback  callback
     */
    public void getRoomNfcInfo(final String serviceId, final String roomId,
                               final DataCallback<String> callback) {
        // Returning here means nothing is sent to the service when there is no one to report to.
        if (callback == null) {
            return;
        }
        // The request proceeds only when isServiceVersionAtLeast(11) returns true; otherwise it
        // fails with -5. onResult has no null check because the early return above guarantees a
        // callback.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(11)) {
            callback.onFailure(-5, "version is not match");
            return;
        }

        // The action runs only once AidlExecutor supplies a service; the result arrives later
        // through commCallback, never as a return value.
        AidlExecutor.execute(service -> {
            CommCallback commCallback = new CommCallback.Stub() {

                @Override
                public void onResult(String path, int code, String message, String content) throws RemoteException {
                    // Any non-zero code, remote or otherwise, is passed through unchanged with its
                    // message.
                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }
                    // The raw content string is handed back unparsed.
                    callback.onSuccess(content);
                }
            };
            service.bindService(serviceId, roomId, commCallback);
        });
    }

    /**
     * attach
     *
     * @param serialNoList serialNoList
     * @param callback     callback
     */
    public void attach(final List<String> serialNoList, final DataCallback<List<AttachInfo>> callback) {
        // Null and empty lists both fail at once with -4, so the service is never called with
        // nothing to process.
        if (serialNoList == null || serialNoList.isEmpty()) {
            // A null callback is tolerated here and inside onResult, but the request for a valid
            // list is still sent.
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }

        AidlExecutor.execute(service -> {
            // The second argument is always null; only the serial numbers and the callback carry
            // data.
            service.updateList(serialNoList, null, new CommCallback.Stub() {
                @Override
                public void onResult(String path, int code, String message, String content) throws RemoteException {
                    if (callback == null) {
                        return;
                    }

                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }

                    // A reply that parses to null or to an empty list is treated alike and
                    // reported as -1, even when code was 0.
                    List<AttachInfo> attachInfos = JsonUtil2.parseArray(content, AttachInfo.class);
                    if (attachInfos == null || attachInfos.isEmpty()) {
                        callback.onFailure(-1, "failed");
                        return;
                    }

                    callback.onSuccess(attachInfos);
                }
            });
        });
    }

    /**
     * detach
     *
     * @param serialNoList serialNoList
     * @param callback     callback
     */
    public void detach(final List<String> serialNoList, final DataCallback<List<AttachInfo>> callback) {
        // Same validation as attach: null or empty lists fail with -4 before any remote call.
        if (serialNoList == null || serialNoList.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }

        AidlExecutor.execute(service -> {
            // Mirrors attach exactly except that it calls fetchList, so both share the same reply
            // handling and error codes.
            service.fetchList(serialNoList, null, new CommCallback.Stub() {
                @Override
                public void onResult(String path, int code, String message, String content) throws RemoteException {
                    if (callback == null) {
                        return;
                    }

                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }

                    // As in attach, a successful code with no parseable entries becomes a -1
                    // failure.
                    List<AttachInfo> attachInfos = JsonUtil2.parseArray(content, AttachInfo.class);
                    if (attachInfos == null || attachInfos.isEmpty()) {
                        callback.onFailure(-1, "failed");
                        return;
                    }

                    callback.onSuccess(attachInfos);
                }
            });
        });
    }

    /**
     * get attach info
     *
     * @param deviceInfos deviceInfos
     * @return String
     */
    public String getAttachInfo(final List<String> deviceInfos) {
        // Short-circuits to an empty string without touching the service.
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            return "";
        }

        // Unlike the callback-based methods, this returns the service's string directly; the ""
        // passed as the second argument is the same value returned for an empty input list.
        return AidlExecutor.executeWithResult(service -> service.queryBatch(deviceInfos, null), "");
    }

    /**
     * Returns a device service object
     *
     * @param homeId         home id
     * @param serviceTypes   service types
     * @param serviceInfoSet service info set
     * @param callback       callback
     * @hide
     */
    public void getDeviceService(String homeId, Map<String, List<String>> serviceInfoSet,
                                 List<String> serviceTypes, final DataCallback<List<RoomDeviceService>> callback) {
        // This overload sends type 0 with both the room map and the service types; the other
        // overload sends type 1 without roomInfo.
        Bundle bundle = new Bundle();
        // The map is serialized to a JSON string because the Bundle carries it as a string value.
        bundle.putString("roomInfo", JsonUtil2.serialize(serviceInfoSet));
        bundle.putString("serviceTypeList", JsonUtil2.serialize(serviceTypes));
        bundle.putInt("type", 0);

        // Both getDeviceService overloads call releaseBinding; only the type value and the parsed
        // result class differ.
        AidlExecutor.execute(service -> service.releaseBinding(homeId, bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                final List<RoomDeviceService> services = JsonUtil2.parseArray(content, RoomDeviceService.class);
                // Only a null parse result fails; an empty list is delivered as a success.
                if (services == null) {
                    callback.onFailure(-1, "device service not found");
                    return;
                }

                callback.onSuccess(services);
            }
        }));

    }

    /**
     * Get service data in a specified region
     *
     * @param homeId       home id order
     * @param serviceTypes service types
     * @param callback     callback
     * @hide
     */
    public void getDeviceService(String homeId, List<String> serviceTypes,
                                 final DataCallback<List<DeviceService>> callback) {
        // Type 1 selects the variant whose reply is parsed as DeviceService rather than
        // RoomDeviceService.
        Bundle bundle = new Bundle();
        bundle.putString("serviceTypeList", JsonUtil2.serialize(serviceTypes));
        bundle.putInt("type", 1);

        AidlExecutor.execute(service -> service.releaseBinding(homeId, bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                final List<DeviceService> services = JsonUtil2.parseArray(content, DeviceService.class);
                // As in the other overload, null becomes -1 while an empty list is still
                // onSuccess.
                if (services == null) {
                    callback.onFailure(-1,
                            "device service not found");
                    return;
                }

                callback.onSuccess(services);
            }
        }));
    }

    /**
     * Send a skill
     *
     * @param homeId    home id order
     * @param skillData skill data
     * @param callback  callback
     */
    public void updateSkillData(String homeId, List<SkillDataEntity> skillData,
                                final DataCallback<String> callback) {
        // Fails with -1 rather than the -4 used by attach and multiDevsControl for a null or empty
        // list.
        if (skillData == null || skillData.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-1, "data is empty");
            }

            return;
        }

        // Built before dispatch so only plain maps cross the service boundary; if every entity is
        // skipped, an empty list is still serialized and sent.
        List<Map<String, Object>> skillDataList = new ArrayList<>();
        // Null entities and entities with null data are dropped silently. Only the data maps
        // are serialized.
        for (SkillDataEntity entity : skillData) {
            if (entity == null || entity.getData() == null) {
                continue;
            }

            skillDataList.add(entity.getData());
        }

        // For example, [null, entity with null data, entity with one map] sends a JSON array
        // holding that single map, with an empty Bundle as extras.
        AidlExecutor.execute(service -> service.cancelPair(homeId, JsonUtil2.serialize(skillDataList), new Bundle(),
                new CommCallback.Stub() {
                    @Override
                    public void onResult(String path, int code, String message, String content) throws RemoteException {
                        if (callback == null) {
                            return;
                        }

                        if (code != 0) {
                            callback.onFailure(code, message);
                            return;
                        }

                        callback.onSuccess(content);
                    }
                }));
    }

    /**
     * Get the devices available in the user's account
     *
     * @param type     type
     * @param callback callback
     */
    public void getDevices(int type, final DataCallback<List<HiLinkDevice>> callback) {
        // Uses LargeCallback, whose onResult has no path argument, instead of a CommCallback.Stub.
        AidlExecutor.execute(service -> service.updateMode(type, null, new LargeCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                // The result code is logged before the null-callback check, so it appears even
                // when no one is listening.
                LogUtil2.info(true, TAG, "getDevice result:", code);
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                List<HiLinkDevice> result = JsonUtil2.parseArray(content, HiLinkDevice.class);
                // A null parse is replaced by an empty list, so a successful code always reaches
                // onSuccess with a non-null list.
                if (result == null) {
                    result = RoomMemberSelector.emptyList();
                }

                // Logs only the count of devices, not their contents.
                LogUtil2.info(true, TAG, "getDevice size:", result.size());
                callback.onSuccess(result);
            }
        }));
    }

    /**
     * getObnoRexInfo
     *
     * @param homeId   home id
     * @param callback callback
     */
    public void getObnoRexInfo(String homeId, DataCallback<List<ObnoRexGroupInfoEntity>> callback) {
        // This delegates entirely to ObnoRexManager, with no argument checks here.
        ObnoRexManager.getInstance().getInfo(homeId, callback);
    }

    /**
     * Obtain the home data
     *
     * @param callback callback
     */
    public void getHomeInfo(final DataCallback<List<HomeInfo>> callback) {
        // The request carries an empty Bundle; all home data comes from the reply.
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> service.updateSession(bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                List<HomeInfo> homeInfos = JsonUtil2.parseArray(content, HomeInfo.class);
                // No homes at all is reported as failure -1, unlike getDevices, which delivers an
                // empty list.
                if (homeInfos == null || homeInfos.isEmpty()) {
                    callback.onFailure(-1, "home list is empty");
                    return;
                }

                callback.onSuccess(homeInfos);
            }
        }));
    }

    /**
     * Get the three-party skill of the user to open
     *
     * @param homeId   Home id
     * @param callback Callback
     */
    public void getHomeSkills(String homeId, final DataCallback<List<HomeSkill>> callback) {
        // This overload sends an empty Bundle, with no skillType or source keys, unlike the
        // overload below.
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> service.openWithOptions(homeId, bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                final List<HomeSkill> skills = JsonUtil2.parseArray(content, HomeSkill.class);
                // An empty skill list counts as success; only a null parse fails.
                if (skills == null) {
                    callback.onFailure(-1,
                            "device not found");
                    return;
                }

                callback.onSuccess(skills);
            }
        }));
    }


    /**
     * Obtain the list of skills under the skill type enabled by the user
     *
     * @param homeId    Home id
     * @param skillType skillType
     * @param callback  Callback
     */
    public void getHomeSkills(String homeId, List<String> skillType, final DataCallback<List<HomeSkill>> callback) {
        Bundle bundle = new Bundle();
        // The list of skill types is sent as one JSON string; a null list is serialized as
        // JsonUtil2 renders null.
        bundle.putString("skillType", JsonUtil2.serialize(skillType));
        // Source is fixed at 1 here, while the other overload leaves it unset.
        bundle.putInt("source", 1);

        AidlExecutor.execute(service -> service.openWithOptions(homeId, bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                final List<HomeSkill> skills = JsonUtil2.parseArray(content, HomeSkill.class);
                if (skills == null) {
                    callback.onFailure(-1,
                            "device not found");
                    return;
                }

                callback.onSuccess(skills);
            }
        }));
    }

    /**
     * Get room information in home information
     *
     * @param homeId   home id order
     * @param callback callback
     */
    public void getRoomInfo(final String homeId, final DataCallback<List<RoomInfo>> callback) {
        // The Bundle stays empty; homeId alone selects which rooms come back.
        final Bundle bundle = new Bundle();

        AidlExecutor.execute(service -> service.updateBinding(homeId, bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                List<RoomInfo> roomInfos = JsonUtil2.parseArray(content, RoomInfo.class);
                // Null and empty room lists both fail with -1, reusing the same message as
                // getHomeInfo.
                if (roomInfos == null || roomInfos.isEmpty()) {
                    callback.onFailure(-1, "home list is empty");
                    return;
                }

                callback.onSuccess(roomInfos);
            }
        }));
    }

    /**
     * Get a high-level device information
     *
     * @param source   source
     * @param deviceId device identifier
     * @param callback callback
     */
    public void getHiLinkDevice(final int source, final String deviceId,
                                final DataCallback<HiLinkDevice> callback) {
        // Written as an anonymous AidlAction instead of a lambda, with the same effect as the
        // other methods.
        AidlExecutor.execute(new AidlAction() {
            @Override
            public void apply(AiLifeOpenService service) throws RemoteException {
                // The third argument is always null; source and deviceId identify the device.
                service.updateProperty(source, deviceId, null, new CommCallback.Stub() {
                    @Override
                    public void onResult(String path, int code, String message, String content) throws RemoteException {
                        if (callback == null) {
                            return;
                        }

                        if (code != 0) {
                            callback.onFailure(code, message);
                            return;
                        }

                        // Parsed as a single object, not a list, so a reply holding an array or
                        // invalid JSON is expected to yield null and then -1.
                        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(content, HiLinkDevice.class);
                        if (hiLinkDevice == null) {
                            callback.onFailure(-1, "device not found");
                            return;
                        }

                        callback.onSuccess(hiLinkDevice);
                    }
                });
            }
        });
    }

    /**
     * registerObnoRexInfo
     *
     * @param homeId   家庭ID
     * @param callback result callback
     */
    public void registerObnoRexGroup(String homeId, DataCallback<List<ServiceEntity>> callback) {
        // Registration is handed over unchanged to ObnoRexManager.
        ObnoRexManager.getInstance().RegisterEvent(homeId, callback);
    }

    /**
     * sendObnoRexInfo
     *
     * @param homeId   家庭ID
     * @param callback result callback
     */
    public void sendObnoRexInfo(String homeId, String groupId, List<String> songIds, DataCallback<String> callback) {
        // Arguments are forwarded in the same order to cancelZone, with no validation here.
        ObnoRexManager.getInstance().cancelZone(homeId, groupId, songIds, callback);
    }

    /**
     * setObnoRexVolume
     *
     * @param homeId   家庭ID
     * @param groupId 媒体组ID
     * @param volume 音量
     * @param callback result callback
     */
    public void setObnoRexVolume(String homeId, String groupId, String deviceId, int volume, DataCallback<String> callback) {
        // Volume and ids go to ObnoRexManager unchecked; any range check on volume happens there,
        // if at all.
        ObnoRexManager.getInstance().setVolume(homeId, groupId, deviceId, volume, callback);
    }

    /**
     * scan
     *
     * @param scanParam     scaned param
     * @param localListener scanning status control listener
     */
    public void scanLocalDevice(LocalScanParam scanParam, LocalScanListener localListener) {
        // Without a listener no scan result could be delivered, so the scan is not started; the
        // caller only sees a log line.
        if (scanParam == null || localListener == null) {
            LogUtil2.info(true, TAG, "param is null");
            return;
        }

        // LocalScanParam builds the request Bundle itself, so this class adds no keys.
        Bundle bundle = scanParam.createBundleParam();
        AidlExecutor.execute(service -> service.resumeSession(bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                // One callback object receives every result the service reports for this scan and
                // routes it by code.
                if (code == 0) {
                    localListener.onScanFinish();
                } else if (code == 9101) {
                    // Unlike onLocalSpeakerResponse, the parsed list is handed to onScanNewDevice
                    // without a null check.
                    final List<LocalHiLinkDevice> localHiLinkDevices = JsonUtil2.parseArray(content,
                            LocalHiLinkDevice.class);
                    localListener.onScanNewDevice(localHiLinkDevices);
                } else {
                    // Any other code, including negative ones, goes to onScanFailed with only the
                    // code; the message is dropped.
                    localListener.onScanFailed(code);
                }

            }
        }));

    }

    /**
     * scanLocalSpeakerHost
     *
     * @param scanParam scan param
     * @param listener  result callback
     */
    public void scanLocalSpeakerHost(LocalScanParam scanParam, LocalSpeakerScanListener listener) {
        // Same guard as scanLocalDevice: nothing is started and no listener method is called.
        if (scanParam == null || listener == null) {
            LogUtil2.info(true, TAG, "param is null");
            return;
        }

        Bundle bundle = scanParam.createBundleParam();
        // Uses closeSession where scanLocalDevice uses resumeSession, but with the same kind of
        // Bundle from LocalScanParam.
        AidlExecutor.execute(service -> service.closeSession(bundle, new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (code == 0) {
                    listener.onScanFinish();
                } else if (code == 9101) {
                    // Device parsing is delegated so a parse failure can be turned into
                    // onScanFailed with this same code.
                    onLocalSpeakerResponse(code, content, listener);
                } else if (code == 9104) {
                    // The content string is passed through as is.
                    listener.onSessionCreated(content);
                } else {
                    listener.onScanFailed(code);
                }
            }
        }));

    }

    /**
     * Check the sub-function of the device BLE
     *
     * @param macList     mac list
     * @param scanTimeout sacnTimeout
     * @param listener    results callback
     */
    public void checkBleDeviceAvailable(List<String> macList, int scanTimeout,
                                        CheckAvailableBleDeviceListener listener) {
        // Checked first because every later failure is reported through this listener.
        if (listener == null) {
            LogUtil2.warn(true, TAG, "checkBleDeviceAvailable callback is null");
            return;
        }

        // Argument checks run in a fixed order: listener, macList, scanTimeout, then the service
        // connection.
        if (macList == null || macList.isEmpty()) {
            LogUtil2.warn(true, TAG, "checkBleDeviceAvailable invalid macList");
            listener.onError(-1, "invalid macList");
            return;
        }

        // Both bounds are inclusive, so only values from 3 to 10 are sent on.
        if (scanTimeout < MIN_SCAN_DURATION || scanTimeout > MAX_SCAN_DURATION) {
            LogUtil2.warn(true, TAG, "checkBleDeviceAvailable invalid scanDuration");
            listener.onError(-1, "invalid scanDuration");
            return;
        }

        // The only method here that checks getServiceProxy directly before dispatching, so a
        // missing connection is reported as onError(-1) instead of being left to AidlExecutor.
        if (AiLifeClient.getInstance().getServiceProxy() == null) {
            LogUtil2.warn(true, TAG, "checkBleDeviceAvailable service is not connect");
            listener.onError(-1, "service is not connect");
            return;
        }

        LogUtil2.info(true, TAG, "checkBleDeviceAvailable start");
        // Built before dispatch and shared with the lambda below; it may be called several times
        // as results arrive.
        CommCallback callback = new CommCallback.Stub() {
            @Override
            public void onResult(String requestCode, int errorCode, String message, String content)
                    throws RemoteException {
                LogUtil2.info(true, TAG, "checkBleDeviceAvailable end errorCode:",
                        errorCode, ",msg:", message);
                // Code 0 ends the check through onFinish; codes 6201 and 6202 each report a
                // device, tagged 1 or 2 respectively.
                if (errorCode == 0) {
                    listener.onFinish();
                } else if (errorCode == 6201) {
                    listener.onAvailableDevice(content, 1);
                } else if (errorCode == 6202) {
                    listener.onAvailableDevice(content, 2);
                } else {
                    // Unlike the scan methods, the service message is kept and passed along with
                    // the code.
                    listener.onError(errorCode, message);
                }
            }
        };

        // The timeout is forwarded in the same unit the caller supplied, after the range check
        // above.
        AidlExecutor.execute(service -> service.fetchByPage(macList, scanTimeout, callback));
    }

    /**
     * unregisterObnoRexInfo
     */
    public void unregisterObnoRexInfo() {
        // Unregistration is delegated without arguments, so it applies to whatever
        // ObnoRexManager currently holds.
        ObnoRexManager.getInstance().unRegisterEvent();
    }

    /**
     * subscribe device event
     *
     * @param deviceListener deviceListener
     */
    public void subscribeDeviceEvent(final DeviceListener deviceListener) {
        // A null listener is ignored silently, with no log, unlike unsubscribeDeviceEvent.
        if (deviceListener == null) {
            return;
        }
        // The lock is taken on the executor's thread, inside the action, not on the caller's
        // thread.
        AidlExecutor.execute(service -> {
            synchronized (SUB_LOCK) {
                // The device map is read and serialized under SUB_LOCK so it cannot interleave
                // with a clear() from unsubscribeDeviceEvent.
                final String pids = JsonUtil2.serialize(deviceListener.getDeviceMap());
                // The listener object itself is passed as the third argument, and the null second
                // argument carries nothing.
                service.openWithBinder(pids, null, deviceListener);
            }
        });
    }

    /**
     * unsubscribe device event
     *
     * @param deviceListener deviceListener
     */
    public void unsubscribeDeviceEvent(final DeviceListener deviceListener) {
        // Logs a warning and returns; no remote call is made.
        if (deviceListener == null) {
            LogUtil2.warn(true, TAG, "unregisterEventListener eventTypes is empty");
            return;
        }
        AidlExecutor.execute(service -> {
            synchronized (SUB_LOCK) {
                // The service is told first, then the local map is cleared; doing it in the other
                // order would leave the service registered while the listener's map is already
                // empty.
                service.updateCallback(null, deviceListener);
                deviceListener.clear();
            }
        });
    }

    /**
     * stopDeviceScan
     *
     * @param serviceType service type
     */
    public void stopDeviceScan(String serviceType) {
        // Null or empty service types are dropped with no log and no result, since this method has
        // no callback.
        if (TextUtils.isEmpty(serviceType)) {
            return;
        }
        // The call does not report success or failure back to the caller.
        AidlExecutor.execute(service -> service.open(serviceType));
    }

    /**
     * multiDevsControl
     *
     * @param param    DeviceControlParam
     * @param callback device Item
     */
    public void multiDevsControl(final DeviceControlParam param, final DataCallback<String> callback) {
        // Fails with -4 when a callback exists; with no callback the call is just skipped.
        if (param == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }

        Bundle extraParams = param.getExtraParams();
        // Falls back to an empty Bundle so controlDevice never receives null extras from this
        // method.
        Bundle bundle = extraParams == null ? new Bundle() : extraParams;

        AidlExecutor.execute(service -> {
            // Type and command come straight from the param object without further checks.
            service.controlDevice(param.getType(), param.getCommand(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String path, int code, String message, String content) throws RemoteException {
                    if (callback == null) {
                        return;
                    }

                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }

                    // On success the message string is returned, not content as in most other
                    // methods here.
                    callback.onSuccess(message);
                }
            });
        });
    }

    /**
     * getWiseDeviceToken
     *
     * @param callback 获取token回调
     */
    public void getWiseDeviceToken(final DataCallback<String> callback) {
        // Returning early here means no request is sent when there is no callback.
        if (callback == null) {
            return;
        }

        // The gate here is isServiceVersionAtLeast(10); a false result fails with -5 before
        // anything is sent.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(10)) {
            callback.onFailure(-5, "version is not match");
            return;
        }

        // No arguments besides the callback are sent; the token is the reply content.
        AidlExecutor.execute(service -> service.addListener(new CommCallback.Stub() {
            @Override
            public void onResult(String path, int code, String message, String content) throws RemoteException {
                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }
                callback.onSuccess(content);
            }
        }));
    }

    /**
     * moveDevice
     *
     * @param homeId   home id
     * @param roomId   room id
     * @param deviceId device id
     * @param callback result callback
     */
    public void moveDevice(String homeId, String roomId, String deviceId, final RequestCallback callback) {
        // Checks run in order: callback, service version 13, then non-empty ids, so an old service
        // with empty ids reports -5, not -4.
        if (callback == null) {
            return;
        }

        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(13)) {
            callback.onFailure(-5, "version is not match");
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either fails all three ids.
        if (TextUtils.isEmpty(homeId) || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(deviceId)) {
            LogUtil2.warn(true, TAG, "moveDevices invalid params!");
            callback.onFailure(-4, "moveDevices invalid params!");
            return;
        }

        // An empty Bundle is sent as extras.
        Bundle bundle = new Bundle();
        // The single deviceId is wrapped in a one-element list.
        AidlExecutor.execute(service -> service.moveDevices(homeId, roomId, Arrays.asList(deviceId), bundle,
                new CommCallback.Stub() {
                    @Override
                    public void onResult(String path, int code, String message, String content)
                            throws RemoteException {
                        if (code != 0) {
                            callback.onFailure(code, message);
                            return;
                        }
                        // Success carries no data because RequestCallback.onSuccess takes no
                        // arguments.
                        callback.onSuccess();
                    }
                }));
    }

    /**
     * Package-private and final; called from scanLocalSpeakerHost's callback for code 9101.
     */
    final void onLocalSpeakerResponse(int code, String content, LocalSpeakerScanListener listener) {
        LogUtil2.info(true, TAG, "local Speaker host on response");
        // Parsed as a raw JSONArray first so a parse failure can be detected before conversion.
        JSONArray jsonArray = JsonUtil2.parseJsonArray(content);
        if (jsonArray == null) {
            // The code passed in, 9101 when called from scanLocalSpeakerHost, is reported as the
            // failure code.
            listener.onScanFailed(code);
        } else {
            // Each array element is converted to LocalSpeakerDevice by fastjson2's toJavaList.
            listener.onScanLocalSpeakerDevice(jsonArray.toJavaList(LocalSpeakerDevice.class));
        }
    }
}
