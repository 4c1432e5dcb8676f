/*
 * Runs one home skill's operations through a remote service. Each public method packs its
 * arguments into a Bundle or JSON string and hands a lambda to AidlExecutor.execute. The lambda
 * calls one service method with a CommCallback.Stub that forwards the reply to a DataCallback.
 * Every reply handler follows the same pattern: a null DataCallback drops the reply, a nonzero
 * errorCode goes to onFailure, and anything else goes to onSuccess, either as the raw JSON string
 * or as a list parsed from it. The home id, home skill id, type and device list come from the
 * inherited HomeSkillInfo state. After a successful call, getSkillData and updateSkillData write
 * the result back into the inherited skill data list. DeviceMessageParamBuilder builds the Bundle
 * that getDeviceMessage sends.
 */
package com.huawei.ailife.service.kit.skill;

import aidl.commcallback.CommCallback;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.RoomMemberSelector;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceServiceEventListener;
import com.huawei.ailife.service.kit.model.IntentInfo;
import com.huawei.ailife.service.kit.model.ServiceDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSkill extends HomeSkillInfo {

    /**
     * Worker behind the public getProfileData overload. The reply is parsed as a list of
     * ServiceDataEntity. A null parse result is replaced by RoomMemberSelector.emptyList(), so
     * onSuccess is never handed null from this path.
     */
    @JSONField(serialize = false)
    private void getProfileData(int type, String configName, String deviceId,
                                String data, DataCallback<List<ServiceDataEntity>> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("configName", configName);
        bundle.putString("data", data);
        // The device list is serialized here, at call time, so devices changed afterwards are not
        // part of this request.
        bundle.putString("deviceList", JsonUtil2.serialize(getDevices()));
        AidlExecutor.execute((service) -> {
            service.disconnectDevice(type, getType(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    // With no callback, the call is still made but its reply is discarded.
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    List<ServiceDataEntity> dataList = JsonUtil2.parseArray(jsonStr, ServiceDataEntity.class);
                    if (dataList == null) {
                        dataList = RoomMemberSelector.emptyList();
                    }
                    dataCallback.onSuccess(dataList);
                }
            });
        });
    }

    /**
     * Merges entries into the local skill data by their "key" field. Entries with a null map or
     * null "value" are skipped, so a value can never be cleared to null this way. Example: local
     * [{key:a,value:1}] and new [{key:a,value:2},{key:b,value:3}] give
     * [{key:a,value:2},{key:b,value:3}]. Every local entry with a matching key is updated, not
     * only the first, so duplicate keys all receive the new value.
     */
    final void updateLocalSkillData(List<Map<String, String>> newSkillData) {
        List<Map<String, String>> skillData = getSkillData();
        for (Map<String, String> newDataItem : newSkillData) {
            if (newDataItem == null || newDataItem.get("value") == null) {
                continue;
            }
            String key = newDataItem.get("key");

            boolean isHas = false;
            for (Map<String, String> dataItem : skillData) {
                // TextUtils.equals counts two nulls as equal, so a new entry without a key updates
                // local entries that also lack one.
                if (dataItem == null || !TextUtils.equals(dataItem.get("key"), key)) {
                    continue;
                }
                dataItem.put("value", newDataItem.get("value"));
                isHas = true;
            }
            if (!isHas) {
                // The caller's own map object is appended, not a copy, so later edits to it show
                // up in the local data.
                skillData.add(newDataItem);
            }
        }
    }

    /**
     * Shares the sendToDevice call with getAllMessage, getTopMessage and getDeviceMessage. The
     * "type" entry ("delete", "all", "top" or "device") is what tells these requests apart. The
     * reply string is passed through unparsed.
     */
    public void deleteMessage(String deviceId, List<String> msgIds, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "delete");
        bundle.putString("deviceId", deviceId);
        bundle.putString("msgIds", JsonUtil2.serialize(msgIds));
        AidlExecutor.execute(service -> {
            service.sendToDevice(getHomeId(), getHomeSkillId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Sends the device list as a list argument rather than as JSON inside the Bundle, which stays
     * empty.
     */
    @JSONField(serialize = false)
    public void editBlockDevices(List<String> deviceList, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> {
            service.bindGroup(getHomeId(), getHomeSkillId(), deviceList, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * This overload targets the skill's own devices, serialized from getDevices() at call time.
     * The three executeSkillIntent overloads differ only in the target they add: these devices, a
     * roomId, or an explicit device list. Each sends intentType 0 and the home skill id.
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(String name, String customText, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("customData", customText);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        bundle.putString("devices", JsonUtil2.serialize(getDevices()));
        AidlExecutor.execute(service -> {
            service.releasePair(getHomeId(), name, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Carries a roomId and no "devices" entry at all.
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(String name, String roomId, String customText, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("customData", customText);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        bundle.putString("roomId", roomId);
        AidlExecutor.execute(service -> {
            service.releasePair(getHomeId(), name, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Uses the caller's list in place of getDevices(), serialized as given.
     */
    @JSONField(serialize = false)
    public void executeSkillIntent(String name, String customText, List<String> devices, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("customData", customText);
        bundle.putString("homeSkillId", getHomeSkillId());
        bundle.putInt("intentType", 0);
        bundle.putString("devices", JsonUtil2.serialize(devices));
        AidlExecutor.execute(service -> {
            service.releasePair(getHomeId(), name, bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });

    }

    /**
     * The cursor, pageSize and messageType are forwarded without checks, and paging is left
     * entirely to the service's reply.
     */
    @JSONField(serialize = false)
    public void getAllMessage(int cursor, int pageSize, String messageType, DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "all");
        bundle.putString("messageType", messageType);
        bundle.putInt("cursor", cursor);
        bundle.putInt("pageSize", pageSize);
        AidlExecutor.execute(service -> {
            service.sendToDevice(getHomeId(), getHomeSkillId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Sends the caller's Bundle unchanged; the expected contents are those produced by
     * DeviceMessageParamBuilder.createParam.
     */
    @JSONField(serialize = false)
    public void getDeviceMessage(Bundle bundle, DataCallback<String> dataCallback) {
        AidlExecutor.execute(service -> {
            service.sendToDevice(getHomeId(), getHomeSkillId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    @JSONField(serialize = false)
    public void getHistoryProfileData(Bundle bundle, DataCallback<String> dataCallback) {
        // The serialized device list is written into the caller's own Bundle. When the Bundle is
        // null, nothing is added and null is what gets sent.
        if (bundle != null) {
            bundle.putString("deviceList", JsonUtil2.serialize(getDevices()));
        }
        AidlExecutor.execute((service) -> {
            service.closePair(getHomeId(), getType(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Sends empty strings for deviceId, configName and data, so only the type and the device list
     * distinguish the request.
     */
    @JSONField(serialize = false)
    public void getProfileData(int type, DataCallback<List<ServiceDataEntity>> dataCallback) {
        getProfileData(type, "", "", "", dataCallback);
    }

    /**
     * Unlike the other methods, this one builds its Bundle inside the lambda, so the home skill id
     * and type are read when the executor runs it rather than when the method is called. The skill
     * type is sent as a JSON array with one element.
     */
    public void getSkillData(int source, DataCallback<List<Map<String, String>>> dataCallback) {
        AidlExecutor.execute((service) -> {
            Bundle bundle = new Bundle();
            bundle.putString("homeSkillId", getHomeSkillId());
            bundle.putInt("source", source);
            List<String> list = new ArrayList<>();
            list.add(getType());
            bundle.putString("skillType", JsonUtil2.serialize(list));
            service.openWithOptions(getHomeId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    // Only the first parsed skill is used. A null or empty result, or a null first
                    // element, is reported as failure code -1.
                    List<HomeSkill> homeSkillInfoList = JsonUtil2.parseArray(jsonStr, HomeSkill.class);
                    if (homeSkillInfoList == null || homeSkillInfoList.isEmpty()) {
                        dataCallback.onFailure(-1, "homeSkill not found");
                        return;
                    }
                    HomeSkillInfo homeSkillInfo = homeSkillInfoList.get(0);
                    if (homeSkillInfo == null) {
                        dataCallback.onFailure(-1, "homeSkill not found");
                        return;
                    }
                    // Replaces the local skill data with the fetched list, then hands that same
                    // list to the caller. Caller edits to the list therefore change this object's
                    // data as well.
                    setSkillData(homeSkillInfo.getSkillData());
                    dataCallback.onSuccess(homeSkillInfo.getSkillData());
                }
            });
        });
    }

    /**
     * Here the reply goes through parseArray with no null check, so whatever parseArray returns
     * reaches onSuccess.
     */
    @JSONField(serialize = false)
    public void getSkillIntents(DataCallback<List<IntentInfo>> dataCallback) {
        Bundle bundle = new Bundle();
        AidlExecutor.execute(service -> {
            service.pauseBinding(getHomeSkillId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    List<IntentInfo> intentInfos = JsonUtil2.parseArray(jsonStr, IntentInfo.class);
                    dataCallback.onSuccess(intentInfos);
                }
            });
        });
    }

    @JSONField(serialize = false)
    public void getTopMessage(DataCallback<String> dataCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "top");
        AidlExecutor.execute(service -> {
            service.sendToDevice(getHomeId(), getHomeSkillId(), bundle, new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    @JSONField(serialize = false)
    public void subscribeEventListener(DeviceServiceEventListener deviceServiceEventListener) {
    }

    /**
     * The payload is a JSON array holding one object with skillServiceId and skillData. It is
     * serialized inside the lambda, so the list's contents are read when the executor runs.
     */
    @JSONField(serialize = false)
    public void updateSkillData(List<Map<String, String>> skillData, DataCallback<String> dataCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("skillServiceId", getHomeSkillId());
        map.put("skillData", skillData);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        AidlExecutor.execute(service -> {
            String param = JsonUtil2.serialize(list);
            service.cancelPair(getHomeId(), param, new Bundle(), new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int errorCode, String errorMsg, String jsonStr) throws RemoteException {
                    if (dataCallback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        dataCallback.onFailure(errorCode, errorMsg);
                        return;
                    }
                    // Local data changes only after the service reports success, and it is merged
                    // by key rather than replaced, so entries absent from skillData keep their
                    // values.
                    updateLocalSkillData(skillData);
                    dataCallback.onSuccess(jsonStr);
                }
            });
        });
    }

    /**
     * Default values are cursor 0, pageSize 0, isRead false and empty strings for deviceId and
     * messageType. Each setter returns the builder for chaining.
     */
    public static class DeviceMessageParamBuilder {
        private int mCursor = 0;
        private int mPageSize = 0;
        private String mDeviceId = "";
        private boolean mIsRead = false;
        private String mMessageType = "";

        /**
         * A new Bundle is built on every call, so one builder can produce several independent
         * requests.
         */
        public Bundle createParam() {
            Bundle bundle = new Bundle();
            // "device" is the type value that makes sendToDevice treat this as a per-device
            // message query.
            bundle.putString("type", "device");
            bundle.putInt("cursor", mCursor);
            bundle.putInt("pageSize", mPageSize);
            bundle.putString("deviceId", mDeviceId);
            bundle.putBoolean("isRead", mIsRead);
            bundle.putString("messageType", mMessageType);
            return bundle;
        }

        public DeviceMessageParamBuilder cursor(int cursor) {
            mCursor = cursor;
            return this;
        }

        public DeviceMessageParamBuilder deviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public DeviceMessageParamBuilder isRead(boolean isRead) {
            mIsRead = isRead;
            return this;
        }

        public DeviceMessageParamBuilder messageType(String messageType) {
            mMessageType = messageType;
            return this;
        }

        public DeviceMessageParamBuilder pageSize(int pageSize) {
            mPageSize = pageSize;
            return this;
        }
    }
}
