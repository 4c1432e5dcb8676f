/*
 * Sends playback group requests to a remote service and hands the replies back to the caller. The
 * request methods pack their arguments and pass the remote work to AidlExecutor, which supplies
 * the AiLifeOpenService. Replies arrive on CommCallback.Stub objects and are forwarded to the
 * caller's DataCallback, with code 0 meaning success. A getInfo reply becomes one entry per zone
 * service, filled from that zone's data and from the play task it names, and activeZoneIds
 * collects the zones each play task lists so that zones in use get state 1. subscribeProfile
 * stores a DeviceListener that unRegisterEvent later releases.
 */
package obnorex;

import aidl.AiLifeOpenService;
import aidl.commcallback.CommCallback;
import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;
import service.dispatch.RoomMemberSelector;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.huawei.ailife.service.feature.homemusic.ObnoRexGroupInfoEntity;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.callback.ProfileDataListener;
import com.huawei.ailife.service.kit.model.ProfileDataChangeEntity;
import com.huawei.ailife.service.kit.model.ServiceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务投送组管理类
 */
public class ObnoRexManager {
    public static final Object LOCK = new Object();

    public static final String TAG = ObnoRexManager.class.getSimpleName();

    public static final int DEFAULT_MODE = 1;

    /**
     * Being volatile, a thread that reads a non-null instance also sees it fully built, which the
     * double-checked getInstance relies on.
     */
    public static volatile ObnoRexManager instance;

    /**
     * Zones listed by the play tasks of the list being built: emptied when a list starts, filled by
     * createPlayTaskInfo and used to set state 1.
     */
    public Set<String> activeZoneIds = new HashSet<>();

    /**
     * 监听器
     */
    public DeviceListener listener;

    /**
     * 获取实例
     *
     * @return ObnoRexManager
     */
    public static ObnoRexManager getInstance() {
        // The first check skips the lock once the instance exists; the second, made under LOCK,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ObnoRexManager();
                }
            }
        }
        return instance;
    }


    /**
     * 解绑
     */
    public void unRegisterEvent() {
        LogUtil2.info(true, TAG, "unregisterObnoRexInfo");
        // Runs when AidlExecutor supplies the service; if subscribeProfile never built a listener,
        // unsubscribeEvent does nothing.
        AidlExecutor.execute(aiLifeOpenService -> unsubscribeEvent(aiLifeOpenService));
    }

    /** 订阅
     *
     * @param serviceName 组名
     * @param callback 回调
     */
    public void RegisterEvent(String serviceName, DataCallback<List<ServiceEntity>> callback) {
        LogUtil2.info(true, TAG, "registerObnoRexInfo");
        // Only sets up the listener; matching profile changes reach callback later, on each change
        // event.
        subscribeProfile(serviceName, callback);
    }

    /**
     * 获取投送组信息
     *
     * @param playTaskServiceName 投送组名
     * @param callback 回调
     */
    public void getInfo(String playTaskServiceName, DataCallback<List<ObnoRexGroupInfoEntity>> callback) {
        LogUtil2.info(true, TAG, "getObnoRexInfo");
        // The mode is fixed at VALUE_ZERO here, and requestProfiles passes it to updateGroup
        // unchanged.
        getProfileData(playTaskServiceName, ObnoRexConstants.ModeValues.VALUE_ZERO, callback);
    }

    /**
     * 设置投送音量
     *
     * @param deviceId 设备Id
     * @param playTaskSetId 播放任务id
     * @param playTaskServiceName 区域id
     * @param value 数值
     * @param callback 回调
     */
    public void setVolume(String deviceId, String playTaskSetId, String playTaskServiceName, int value, DataCallback<String> callback) {
        LogUtil2.info(true, TAG, "setObnoRexVolume playTaskId = ", playTaskSetId, ", zoneId = ", playTaskServiceName);
        // A non-null play task id wins, and playTaskServiceName is used only when it is null. E.g.
        // (null, "zone3") targets zone3 while ("task7", "zone3") targets task7; an empty string
        // counts as non-null.
        String targetId = playTaskSetId == null ? playTaskServiceName : playTaskSetId;
        Map<String, Object> properties = new HashMap<>();
        properties.put(ObnoRexConstants.ProfileKeys.VOLUME, value);
        // The payload is a serialized map whose only key is volume, holding the raw int value.
        String propertiesString = JsonUtil2.serialize(properties);
        Bundle mode = new Bundle();
        mode.putInt(ObnoRexConstants.ExtraKeys.MODE, ObnoRexConstants.ModeValues.VALUE_ZERO);
        LogUtil2.info(true, TAG, "setObnoRexVolume keyValue = ", propertiesString);
        // The ids, payload, mode and callback are captured by the lambda and used when
        // AidlExecutor runs it.
        AidlExecutor.execute(aiLifeOpenService -> bindDataWithCallback(deviceId,
                targetId, propertiesString, mode, callback, aiLifeOpenService));
    }

    /**
     * 下发投送区域列表
     *
     * @param deviceId 设备id
     * @param playTaskSetId 播放任务id
     * @param zoneList 区域列表
     * @param callback 回调
     */
    public void cancelZone(String deviceId, String playTaskSetId, List<String> zoneList, DataCallback<String> callback) {
        // zoneList must be non-null, because toString is called on it before anything else.
        LogUtil2.info(true, TAG, "sendObnoRexInfo zoneList = ", zoneList.toString());
        Map<String, Object> properties = new HashMap<>();
        // The list is serialized on its own and that text is stored as the zoneList value, so the
        // outer serialization carries it as a string; createPlayTaskInfo reads zoneList the same
        // way, with getString and then parseArray.
        properties.put(ObnoRexConstants.ProfileKeys.ZONE_LIST, JsonUtil2.serialize(zoneList));
        String propertiesString = JsonUtil2.serialize(properties);
        Bundle mode = new Bundle();
        mode.putInt(ObnoRexConstants.ExtraKeys.MODE, ObnoRexConstants.ModeValues.VALUE_ZERO);
        // Goes through sendDataWithCallback, which makes the same bindDataWithCallback call as
        // setVolume and differs only in its log text.
        AidlExecutor.execute(aiLifeOpenService -> sendDataWithCallback(deviceId,
                playTaskSetId, propertiesString, mode, callback, aiLifeOpenService));
    }

    /**
     * Builds a listener for profile changes under serviceName, keeps only zone and play task
     * services from each change, and opens the listener on the remote service.
     */
    public final void subscribeProfile(String serviceName, DataCallback<List<ServiceEntity>> callback) {
        DeviceListener.Builder builder = new DeviceListener.Builder();
        ProfileDataListener profileDataListener = new ProfileDataListener() {
            @Override
            public void onProfileDataChange(ProfileDataChangeEntity data) {
                LogUtil2.info(true, TAG, "profileDataListener!");
                // A null change or an empty service list is reported as failure -1, so the caller
                // hears about every change event.
                if (data == null) {
                    LogUtil2.info(true, TAG, "onProfileDataChange ProfileDataChangeEntity is null");
                    callback.onFailure(-1, "ProfileDataChangeEntity is null");
                    return;
                }
                List<ServiceEntity> serviceEntityList = data.getServices();
                if (serviceEntityList == null || serviceEntityList.isEmpty()) {
                    LogUtil2.info(true, TAG, "onProfileDataChange serviceList is null");
                    callback.onFailure(-1, "serviceList is null");
                    return;
                }
                List<ServiceEntity> targetServiceEntityList = new ArrayList<>();
                for (ServiceEntity service : serviceEntityList) {
                    if (service == null) {
                        LogUtil2.info(true, TAG, "onProfileDataChange service is invalid");
                        continue;
                    }
                    String serviceTmp = service.getServiceId();
                    if (TextUtils.isEmpty(serviceTmp)) {
                        LogUtil2.info(true, TAG, "onProfileDataChange serviceId is null");
                        continue;
                    }
                    // String.matches must match the whole id: zone or playTask followed by one or
                    // two digits. E.g. zone7 and playTask12 are kept, while zone100 and zoneA are
                    // dropped.
                    if (!serviceTmp.matches(ObnoRexConstants.ProfileKeys.ZONE_ID_PATTERN) &&
                       !serviceTmp.matches(ObnoRexConstants.ProfileKeys.PLAY_TASK_PATTERN)) {
                        continue;
                    }

                    LogUtil2.info(true, TAG, "onProfileDataChange serviceId = ", serviceTmp);
                    targetServiceEntityList.add(service);
                }
                // Success is reported even when filtering leaves the list empty.
                callback.onSuccess(targetServiceEntityList);
            }

            // Changes delivered as a list are ignored; only single-entity changes reach callback.
            @Override
            public void onProfileDataChange(List<ProfileDataChangeEntity> list) {
            }
        };
        builder.addProfileDataListener(serviceName, profileDataListener);
        // Replaces the listener from any earlier call; unsubscribeEvent only sees the one stored
        // here.
        listener = builder.build();
        // This must come after listener is assigned, because getDeviceMapInfo reads the field when
        // the executor runs it.
        AidlExecutor.execute(this::getDeviceMapInfo);
    }

    private void getDeviceMapInfo(AiLifeOpenService service) throws RemoteException {
        // The listener's device map is serialized as the first argument, and the listener itself
        // is passed so it can receive events.
        service.openWithBinder(
            JsonUtil2.serialize(listener.getDeviceMap()),
            null,
                listener);
    }

    public final void getProfileData(String serviceName, int modeTmp, DataCallback<List<ObnoRexGroupInfoEntity>> callback) {
        // The selected devices are read on the calling thread, before the remote call is queued.
        List<String> devices = RoomMemberSelector.getSelectedDevices();
        AidlExecutor.execute(
            service -> {
                requestProfiles(modeTmp, devices, serviceName, callback, service);
            });
    }

    /**
     * Scans the whole list for the service whose id equals playTaskServiceName, copies its taskId,
     * sourceType and state into the given entity, and adds the zones in its zoneList to
     * activeZoneIds. The entity is returned even if nothing matches. The task fields are set
     * before the zoneList check, so they stay filled when zoneList is empty or cannot be parsed.
     */
    public final ObnoRexGroupInfoEntity createPlayTaskInfo(ObnoRexGroupInfoEntity obnoRexGroupInfoEntity, String playTaskServiceName, List<ServiceEntity> serviceList) {
        for (ServiceEntity serviceTmp : serviceList) {
            // Invalid entries are skipped before the id test, so a matching play task with empty
            // data leaves the entity unchanged.
            if (serviceTmp == null || TextUtils.isEmpty(serviceTmp.getData()) || TextUtils.isEmpty(serviceTmp.getServiceId())) {
                LogUtil2.info(true, TAG, "createPlayTaskInfo service is invalid");
                continue;
            }

            JSONObject dataJson = JsonUtil2.parseJsonObject(serviceTmp.getData());
            if (dataJson == null) {
                LogUtil2.info(true, TAG, "createPlayTaskInfo dataJson is null");
                continue;
            }

            if (!serviceTmp.getServiceId().equals(playTaskServiceName)) {
                continue;
            }

            obnoRexGroupInfoEntity.setTaskId(dataJson.getString(ObnoRexConstants.ProfileKeys.TASK_ID));
            obnoRexGroupInfoEntity.setSourceType(dataJson.getString(ObnoRexConstants.ProfileKeys.SOURCE_TYPE));
            obnoRexGroupInfoEntity.setPlayState(dataJson.getString(ObnoRexConstants.ProfileKeys.STATE));
            String zonListString = dataJson.getString(ObnoRexConstants.ProfileKeys.ZONE_LIST);
            LogUtil2.info(true, TAG, "createPlayTaskInfo zonListString: ", zonListString);
            if (TextUtils.isEmpty(zonListString)) {
                LogUtil2.info(true, TAG, "createPlayTaskInfo zoneString is null");
                continue;
            }

            List<String> zoneList = JsonUtil2.parseArray(zonListString, String.class);
            if (zoneList == null || zoneList.isEmpty()) {
                LogUtil2.info(true, TAG, "createPlayTaskInfo zoneList is null");
                continue;
            }
            // The set drops duplicates when several zones name the same play task and its zones
            // are added again.
            activeZoneIds.addAll(zoneList);
        }

        return obnoRexGroupInfoEntity;
    }

    public final ObnoRexGroupInfoEntity createZoneIdInfo(String serviceName, JSONObject dataJson, List<ServiceEntity> serviceList) {
        // The zone's service id becomes sid, which createObnoRexInfoList later looks up in
        // activeZoneIds; the other fields come from keys of the same names in dataJson.
        ObnoRexGroupInfoEntity obnoRexGroupInfoEntity = new ObnoRexGroupInfoEntity();
        obnoRexGroupInfoEntity.setSid(serviceName);
        obnoRexGroupInfoEntity.setZoneId(dataJson.getString(ObnoRexConstants.ProfileKeys.ZONE_ID));
        obnoRexGroupInfoEntity.setEnable(dataJson.getInteger(ObnoRexConstants.ProfileKeys.ENABLE));
        obnoRexGroupInfoEntity.setName(dataJson.getString(ObnoRexConstants.ProfileKeys.NAME));
        obnoRexGroupInfoEntity.setVolume(dataJson.getInteger(ObnoRexConstants.ProfileKeys.VOLUME));
        obnoRexGroupInfoEntity.setLabel(dataJson.getString(ObnoRexConstants.ProfileKeys.LABEL));
        obnoRexGroupInfoEntity.setPlayTask(dataJson.getString(ObnoRexConstants.ProfileKeys.PLAY_TASK));
        obnoRexGroupInfoEntity.setFaultCode(dataJson.getInteger(ObnoRexConstants.ProfileKeys.FAULT_CODE));
        obnoRexGroupInfoEntity.setVolumePercentage(dataJson.getInteger(ObnoRexConstants.ProfileKeys.VOLUME_PERCENTAGE));

        // 根据playTask填充数据
        String playTaskServiceName = dataJson.getString(ObnoRexConstants.ProfileKeys.PLAY_TASK);
        // Without a playTask value the entry gets no task fields and adds nothing to
        // activeZoneIds.
        if (TextUtils.isEmpty(playTaskServiceName)) {
            LogUtil2.info(true, TAG, "createZoneIdInfo playTaskId is null");
            return obnoRexGroupInfoEntity;
        }
        // The playTask value must equal a play task's service id, e.g. playTask2, for
        // createPlayTaskInfo to find it.
        return createPlayTaskInfo(obnoRexGroupInfoEntity, playTaskServiceName, serviceList);
    }

    /**
     * Clears activeZoneIds, fills it while building the entries, and reads it at the end, so no
     * other use of the set may overlap a run of this method.
     */
    public final List<ObnoRexGroupInfoEntity> createObnoRexInfoList(List<ServiceEntity> serviceList) {
        List<ObnoRexGroupInfoEntity> obnoRexGroupInfoList = new ArrayList<>();
        // Clearing first stops zones from an earlier reply from marking entries in this one.
        activeZoneIds.clear();
        for (ServiceEntity service : serviceList) {
            if (service == null || TextUtils.isEmpty(service.getData()) || TextUtils.isEmpty(service.getServiceId())) {
                LogUtil2.info(true, TAG, "createObnoRexInfoList service is invalid");
                continue;
            }

            JSONObject dataJson = JsonUtil2.parseJsonObject(service.getData());
            if (dataJson == null) {
                LogUtil2.info(true, TAG, "createObnoRexInfoList dataJson is null");
                continue;
            }

            // Only zone services produce entries; play task services are read only through
            // createPlayTaskInfo, which rescans the full list for each zone.
            if (service.getServiceId().matches(ObnoRexConstants.ProfileKeys.ZONE_ID_PATTERN)) {
                obnoRexGroupInfoList.add(createZoneIdInfo(service.getServiceId(), dataJson, serviceList));
            }
        }

        // Example: zone1 names playTask2, whose zoneList holds zone1 and zone3, and zone2 names no
        // task. activeZoneIds ends as {zone1, zone3}, so the zone1 entry gets state 1 and zone2
        // keeps its default; a zone3 entry would also get state 1.
        for (ObnoRexGroupInfoEntity obnoRexGroupInfo : obnoRexGroupInfoList) {
            String sid = obnoRexGroupInfo.getSid();
            if (activeZoneIds.contains(sid)) {
                obnoRexGroupInfo.setState(1);
            }
        }
        return obnoRexGroupInfoList;
    }

    private void requestProfiles(
            int modeTmp,
            List<String> devices,
            String serviceName,
            DataCallback<List<ObnoRexGroupInfoEntity>> callback,
            AiLifeOpenService service)
            throws RemoteException {
        // The remote side calls the stub's onResult when the group data is ready; callback is
        // checked only there, so a null DataCallback just drops the result.
        service.updateGroup(
                modeTmp,
                devices,
                serviceName,
                null,
                new CommCallback.Stub() {
                    @Override
                    public void onResult(String bindId, int code, String service, String property)
                            throws RemoteException {
                        LogUtil2.info(true, TAG, "getObnoRexGroup getProfileData result:", code);
                        if (callback == null) {
                            LogUtil2.info(true, TAG, "getObnoRexGroup callback is null");
                            return;
                        }

                        // Non-zero codes are passed on as they are, with the service string as the
                        // message.
                        if (code != 0) {
                            callback.onFailure(code, service);
                            return;
                        }

                        // property carries the profiles as a JSON array of ServiceEntity; an empty
                        // or unparsable array becomes failure -1.
                        List<ServiceEntity> serviceList = JsonUtil2.parseArray(property, ServiceEntity.class);

                        if (serviceList == null || serviceList.isEmpty()) {
                            LogUtil2.info(true, TAG, "getObnoRexGroup serviceList is null");
                            callback.onFailure(-1, "serviceList is null");
                            return;
                        }

                        LogUtil2.info(true, TAG, "getObnoRexGroup profile size:", serviceList.size());
                        List<ObnoRexGroupInfoEntity> obnoRexGroupInfoEntity;
                        obnoRexGroupInfoEntity = ObnoRexManager.this.createObnoRexInfoList(serviceList);

                        LogUtil2.info(true, TAG, "getObnoRexGroup obnoRexGroupInfoEntity: ", obnoRexGroupInfoEntity.size());
                        callback.onSuccess(obnoRexGroupInfoEntity);
                    }
                });
    }

    private void bindDataWithCallback(
            String nodeId,
            String bindId,
            String extra,
            Bundle mode,
            DataCallback<String> callback,
            AiLifeOpenService serviceBinder)
            throws RemoteException {
        // bindId is the target chosen in setVolume. The reply's property is ignored, and success
        // is reported as the literal string success.
        serviceBinder.bindDataWithCallback(
                nodeId,
                bindId,
                extra,
                mode,
                new CommCallback.Stub() {
                    @Override
                    public void onResult(String bindId, int code, String service, String property)
                            throws RemoteException {
                        if (callback == null) {
                            LogUtil2.info(true, TAG, "setObnoRexVolume callback is null");
                            return;
                        }

                        LogUtil2.info(true, TAG, "setObnoRexVolume errorCode：", code);
                        if (code != 0) {
                            callback.onFailure(code, service);
                            return;
                        }

                        callback.onSuccess("success");
                    }
                });
    }

    private void sendDataWithCallback(
            String nodeId,
            String bindId,
            String extra,
            Bundle mode,
            DataCallback<String> callback,
            AiLifeOpenService serviceBinder)
            throws RemoteException {
        // The remote call and reply handling match bindDataWithCallback; only the log text
        // differs.
        serviceBinder.bindDataWithCallback(
                nodeId,
                bindId,
                extra,
                mode,
                new CommCallback.Stub() {
                    @Override
                    public void onResult(String bindId, int code, String service, String property)
                            throws RemoteException {
                        if (callback == null) {
                            LogUtil2.info(true, TAG, "sendObnoRexInfo callback is null");
                            return;
                        }

                        LogUtil2.info(true, TAG, "sendObnoRexInfo errorCode：", code);
                        if (code != 0) {
                            callback.onFailure(code, service);
                            return;
                        }

                        callback.onSuccess("success");
                    }
                });
    }

    private void unsubscribeEvent(AiLifeOpenService service) throws RemoteException {
        // Nothing happens until subscribeProfile has built a listener.
        if (listener != null) {
            LogUtil2.info(true, TAG, "unsubscribeEvent");
            // The listener is passed to updateCallback with a null first argument and then
            // cleared; the field keeps the cleared listener, so a later call repeats both steps.
            service.updateCallback(null, listener);
            listener.clear();
        }
    }
}
