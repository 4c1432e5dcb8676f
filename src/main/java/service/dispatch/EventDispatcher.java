package service.dispatch;

import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.callback.SubsystemChangeListener;
import com.huawei.ailife.service.kit.callback.SubsystemDeviceChangeListener;
import com.huawei.ailife.service.kit.callback.SubsystemEventListener;
import com.huawei.ailife.service.kit.callback.SubsystemProfileChangeListener;
import com.huawei.ailife.service.kit.callback.UserHomeChangeListener;
import com.huawei.ailife.service.kit.model.AttachInfo;
import com.huawei.ailife.service.kit.model.DeviceMovedEntity;
import com.huawei.ailife.service.kit.model.DeviceStatusEntity;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.MultiHomeChangeInfo;
import com.huawei.ailife.service.kit.model.ProfileDataChangeEntity;
import com.huawei.ailife.service.kit.model.RoomInfo;
import com.huawei.ailife.service.kit.model.RoomMemberInfo;
import com.huawei.ailife.service.kit.model.RoomMqttEntity;
import com.huawei.ailife.service.kit.model.ServiceDataEntity;
import com.huawei.ailife.service.kit.skill.HomeSkill;
import com.huawei.ailife.service.kit.skill.HomeSkillInfo;

import java.util.List;

/**
 * Turns an event type plus a JSON payload into listener callbacks. Every path returns quietly when
 * the payload does not parse or the needed listener is absent.
 */
public class EventDispatcher {
    public static final String DATA_KEY = "data";

    public static final String TAG = "IIT";

    public static final String TYPE_KEY = "type";

    public static void dispatchSkillProfileDelete(String str, DeviceListener deviceListener) {
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(str, HomeSkillInfo.SkillProfile.class);
        if (skillProfile == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillProfileDelete(skillProfile);
    }

    // Routes a device event message to the matching listener callback
    public static void dispatchDeviceEvent(String str, String str2, DeviceListener deviceListener) {
        // Both the type and the payload must be non-empty, even for homeDataChange, which ignores
        // its payload. This check also keeps a null type out of the string switch.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || deviceListener == null) {
            return;
        }
        switch (str) {
            case "multiHome_unMergeHome":
            case "multiHome_mergeHome":
                dispatchMultiHomeChange(str, str2, deviceListener);
                break;
            case "quickMenuDataChange":
                dispatchQuickMenuChange(str2, deviceListener);
                break;
            case "deviceAdded":
            case "bindDevice":
                dispatchDeviceAdd(str2, deviceListener);
                break;
            case "roomAdded":
            case "roomNameUpdated":
            case "roomDeleted":
                dispatchRoomChange(str, str2, deviceListener);
                break;
            case "deviceStatus":
                dispatchDeviceStatus(str2, deviceListener);
                break;
            case "homeDataChange":
                dispatchHomeDataChange(deviceListener);
                break;
            case "deviceInfoSync":
                dispatchDeviceNameUpdate(str2, deviceListener);
                break;
            case "attachStateChange":
                dispatchDeviceAttach(str2, deviceListener);
                break;
            case "deviceDataChanged":
                dispatchProfileData(str2, deviceListener);
                break;
            case "deviceDeleted":
                dispatchDeviceDelete(str2, deviceListener);
                break;
            case "deviceNameUpdated":
                dispatchDeviceRoomNameUpdate(str2, deviceListener);
                break;
            default:
                // Types not listed here fall through to the extended set. Anything unknown there
                // is dropped without a log.
                dispatchExtendedEvent(str, str2, deviceListener);
                break;
        }
    }

    public static void dispatchDeviceMoved(String str, String str2, DeviceListener deviceListener) {
        // An empty list is dropped, unlike the batch dispatchers, which forward empty lists.
        List<DeviceMovedEntity> list = JsonUtil2.parseArray(str2, DeviceMovedEntity.class);
        if (list == null || list.isEmpty() || deviceListener == null || deviceListener.getDeviceMovedListener() == null) {
            return;
        }
        deviceListener.getDeviceMovedListener().onDeviceMoved(list);
    }

    public static void dispatchRoomChange(String str, String str2, DeviceListener deviceListener) {
        // The listener is checked before parsing, so a missing room listener skips the JSON work.
        if (deviceListener == null || deviceListener.getRoomInfoListener() == null) {
            return;
        }
        RoomMqttEntity roomMqttEntity = JsonUtil2.parseObject(str2, RoomMqttEntity.class);
        if (roomMqttEntity == null) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange entity is null");
            return;
        }
        List<RoomMemberInfo> roomMemberInfo = roomMqttEntity.getRoomMemberInfo();
        if (roomMemberInfo == null || roomMqttEntity.getRoomMemberInfo().isEmpty()) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange roomMemberInfoList is null");
            return;
        }
        // Only the single selected member is reported, even when the entity lists several.
        RoomMemberInfo roomMember = RoomMemberSelector.select(roomMemberInfo);
        if (roomMember == null) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange roomMemberInfo is null");
            return;
        }
        switch (str) {
            case "roomAdded": {
                RoomInfo roomInfo = null;
                try {
                    // The RoomInfo is created before the id is parsed. A non-numeric or null room
                    // id therefore still reaches onRoomAdd, with id, name and description left
                    // unset.
                    roomInfo = new RoomInfo();
                    roomInfo.setId(Long.valueOf(roomMember.getRoomId()));
                    roomInfo.setName(roomMember.getName());
                    roomInfo.setDescription(roomMember.getDescription());
                } catch (NumberFormatException unused) {
                    LogUtil2.error(true, TAG, " dealRoomAdd NumberFormatException ");
                }
                deviceListener.getRoomInfoListener().onRoomAdd(roomMqttEntity.getHomeId(), roomInfo);
                break;
            }
            case "roomNameUpdated":
                deviceListener.getRoomInfoListener().onRoomNameChange(roomMqttEntity.getHomeId(), roomMember.getRoomId(), roomMember.getName());
                break;
            case "roomDeleted":
                deviceListener.getRoomInfoListener().onRoomDelete(roomMqttEntity.getHomeId(), roomMember.getRoomId());
                break;
            default:
                break;
        }
    }

    public static void dispatchDeviceStatusBatch(String str, DeviceListener deviceListener) {
        List<DeviceStatusEntity> list = JsonUtil2.parseArray(str, DeviceStatusEntity.class);
        // Forwarded whenever the list parsed, including an empty list.
        if (list != null && deviceListener != null && deviceListener.getDeviceInfoListener() != null) {
            try {
                deviceListener.getDeviceInfoListener().onDeviceStatusChange(list);
            } catch (AbstractMethodError unused) {
                // Older listener implementations lack the batch callback
                LogUtil2.warn(true, TAG, "batch device status change not found");
            }
        }
    }

    public static void dispatchProfileDataBatch(String str, DeviceListener deviceListener) {
        List<ProfileDataChangeEntity> list = JsonUtil2.parseArray(str, ProfileDataChangeEntity.class);
        if (list != null && deviceListener != null && deviceListener.getProfileDataListener() != null) {
            try {
                deviceListener.getProfileDataListener().onProfileDataChange(list);
            } catch (AbstractMethodError unused) {
                // Same reason as the device status batch: the listener may not implement the list
                // callback.
                LogUtil2.warn(true, TAG, "batch device data change not found");
            }
        }
    }

    public static void dispatchSkillProfileUpdate(String str, DeviceListener deviceListener) {
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(str, HomeSkillInfo.SkillProfile.class);
        if (skillProfile == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillProfileUpdate(skillProfile);
    }

    public static void dispatchServiceData(String str, String str2, DeviceListener deviceListener) {
        // Expects a payload like {"type":"t","data":{...}}. The inner data is serialized again and
        // parsed as ServiceDataEntity.
        String string = JsonUtil2.getString(str2, TYPE_KEY);
        Object object = JsonUtil2.getObject(str2, "data");
        // A missing type or data field drops the event before any listener check.
        if (TextUtils.isEmpty(string) || object == null) {
            return;
        }
        ServiceDataEntity serviceDataEntity = JsonUtil2.parseObject(JsonUtil2.serialize(object), ServiceDataEntity.class);
        if (serviceDataEntity == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        // The type taken from the payload is passed, not the event name.
        deviceListener.getHomeSkillListener().onProfileChange(string, serviceDataEntity);
    }

    public static void dispatchExtendedEvent(String str, String str2, DeviceListener deviceListener) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || deviceListener == null) {
            return;
        }
        // Second level of routing for types the main switch does not list. Unmatched types end
        // here with no callback.
        switch (str) {
            case "batchDeviceDataChanged":
                dispatchProfileDataBatch(str2, deviceListener);
                break;
            case "deviceServiceProfileChange":
                dispatchServiceData(str, str2, deviceListener);
                break;
            case "skillService_addDevice":
                dispatchSkillDeviceAdd(str, str2, deviceListener);
                break;
            case "skillService_deleteDevice":
                dispatchSkillDeviceDelete(str, str2, deviceListener);
                break;
            case "skillService_profileUpdated":
                dispatchSkillProfileUpdate(str2, deviceListener);
                break;
            case "deviceMovedApp":
                dispatchDeviceMoved(str, str2, deviceListener);
                break;
            case "skillService_delete":
                dispatchSkillDelete(str, str2, deviceListener);
                break;
            case "batchBindDevice":
                dispatchDeviceAddBatch(str2, deviceListener);
                break;
            case "batchDeviceStatus":
                dispatchDeviceStatusBatch(str2, deviceListener);
                break;
            case "skillService_profileDeleted":
                dispatchSkillProfileDelete(str2, deviceListener);
                break;
            case "skillService_add":
                dispatchSkillAdd(str, str2, deviceListener);
                break;
            default:
                break;
        }
    }

    public static void dispatchDeviceAdd(String str, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(str, HiLinkDevice.class);
        if (hiLinkDevice != null && deviceListener != null && deviceListener.getDeviceAddListener() != null) {
            deviceListener.getDeviceAddListener().onDeviceAdd(hiLinkDevice);
        }
    }

    public static void dispatchDeviceAddBatch(String str, DeviceListener deviceListener) {
        List<HiLinkDevice> list = JsonUtil2.parseArray(str, HiLinkDevice.class);
        // Forwarded whenever the list parsed, even when empty. This calls the list overload of
        // onDeviceAdd, not the single-device one.
        if (list != null && deviceListener != null && deviceListener.getDeviceAddListener() != null) {
            try {
                deviceListener.getDeviceAddListener().onDeviceAdd(list);
            } catch (AbstractMethodError unused) {
                // The listener may not implement the list overload, so the batch is logged and
                // dropped.
                LogUtil2.warn(true, TAG, "batch device add not found");
            }
        }
    }

    public static void dispatchDeviceAttach(String str, DeviceListener deviceListener) {
        List<AttachInfo> list = JsonUtil2.parseArray(str, AttachInfo.class);
        // An empty attach list produces no callback.
        if (list == null || list.isEmpty() || deviceListener == null || deviceListener.getDeviceAttachListener() == null) {
            return;
        }
        deviceListener.getDeviceAttachListener().onDeviceAttachChange(list);
    }

    public static void dispatchDeviceDelete(String str, DeviceListener deviceListener) {
        // The payload is passed on as the raw string, without parsing.
        if (TextUtils.isEmpty(str) || deviceListener == null || deviceListener.getDeviceDeleteListener() == null) {
            return;
        }
        deviceListener.getDeviceDeleteListener().onDeviceDelete(str);
    }

    public static void dispatchDeviceNameUpdate(String str, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(str, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("deviceNameUpdated", hiLinkDevice);
    }

    public static void dispatchDeviceRoomNameUpdate(String str, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(str, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("roomNameUpdated", hiLinkDevice);
    }

    public static void dispatchDeviceStatus(String str, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(str, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("deviceStatus", hiLinkDevice);
    }

    public static void dispatchHomeDataChange(DeviceListener deviceListener) {
        if (deviceListener == null || deviceListener.getDeviceHomeDataChangeListener() == null) {
            return;
        }
        deviceListener.getDeviceHomeDataChangeListener().onDeviceHomeDataChange();
    }

    public static void dispatchMultiHomeChange(String str, String str2, DeviceListener deviceListener) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || deviceListener == null) {
            return;
        }
        UserHomeChangeListener userHomeChangeListener = deviceListener.getUserHomeChangeListener();
        if (userHomeChangeListener == null) {
            return;
        }
        MultiHomeChangeInfo multiHomeChangeInfo = JsonUtil2.parseObject(str2, MultiHomeChangeInfo.class);
        if (multiHomeChangeInfo == null) {
            return;
        }
        // Both callbacks receive the member home id first and the owner home id second.
        if (!str.equals("multiHome_unMergeHome")) {
            if (str.equals("multiHome_mergeHome")) {
                userHomeChangeListener.onHomeMerged(multiHomeChangeInfo.getMemberHomeId(), multiHomeChangeInfo.getOwnerHomeId());
            }
        } else {
            userHomeChangeListener.onHomesDisband(multiHomeChangeInfo.getMemberHomeId(), multiHomeChangeInfo.getOwnerHomeId());
        }
    }

    public static void dispatchProfileData(String str, DeviceListener deviceListener) {
        ProfileDataChangeEntity profileDataChangeEntity = JsonUtil2.parseObject(str, ProfileDataChangeEntity.class);
        if (profileDataChangeEntity == null || deviceListener == null || deviceListener.getProfileDataListener() == null) {
            return;
        }
        deviceListener.getProfileDataListener().onProfileDataChange(profileDataChangeEntity);
    }

    public static void dispatchQuickMenuChange(String str, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(str, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("quickMenuDataChange", hiLinkDevice);
    }

    /**
     * Subsystem listeners get the raw JSON payload; nothing is parsed here. An invalid argument is
     * logged, and an unknown type produces no callback.
     */
    public static void dispatchSubsystemEvent(String str, String str2, SubsystemEventListener subsystemEventListener) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "parseSubsystemEventMessage param invalid");
            return;
        }
        LogUtil2.info(true, TAG, "parseSubsystemEventMessage eventType is ", str);
        int c;
        switch (str) {
            case "addEvent":
                c = 0;
                break;
            case "deleteEvent":
                c = 1;
                break;
            case "deviceTopoEvent":
                c = 2;
                break;
            case "refreshEvent":
                c = 3;
                break;
            case "attrUpdateEvent":
                c = 4;
                break;
            default:
                c = -1;
                break;
        }
        // Add, delete and refresh all go to the same change callback, so the listener cannot tell
        // them apart by callback alone.
        if (c == 0 || c == 1 || c == 3) {
            dispatchSubsystemChange(str2, subsystemEventListener);
        } else if (c == 2) {
            dispatchSubsystemDeviceChange(str2, subsystemEventListener);
        } else if (c == 4) {
            dispatchSubsystemProfileChange(str2, subsystemEventListener);
        }
    }

    /**
     * Either missing listener stops the event. Only a missing outer listener is logged.
     */
    public static void dispatchSubsystemChange(String str, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemChange listener is null");
            return;
        }
        SubsystemChangeListener subsystemChangeListener = subsystemEventListener.getSubsystemChangeListener();
        if (subsystemChangeListener != null) {
            subsystemChangeListener.onSubsystemChange(str);
        }
    }

    public static void dispatchSubsystemDeviceChange(String str, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemDeviceChange listener is null");
            return;
        }
        SubsystemDeviceChangeListener subsystemDeviceChangeListener = subsystemEventListener.getSubsystemDeviceChangeListener();
        if (subsystemDeviceChangeListener != null) {
            subsystemDeviceChangeListener.onSubsystemDeviceChange(str);
        }
    }

    public static void dispatchSubsystemProfileChange(String str, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemProfileChange listener is null");
            return;
        }
        SubsystemProfileChangeListener subsystemProfileChangeListener = subsystemEventListener.getSubsystemProfileChangeListener();
        if (subsystemProfileChangeListener != null) {
            subsystemProfileChangeListener.onSubsystemProfileChange(str);
        }
    }

    public static void dispatchSkillAdd(String str, String str2, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(str2, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillAdd(homeSkill);
    }

    public static void dispatchSkillDataChange(String str, String str2, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(str2, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        // Only the home id, skill id and skill data are passed on; the rest of the parsed skill is
        // dropped.
        deviceListener.getHomeSkillListener().onHomeSkillDataChange(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getSkillData());
    }

    public static void dispatchSkillDeviceAdd(String str, String str2, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(str2, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        // The device list is passed as parsed from the payload, which may be null.
        deviceListener.getHomeSkillListener().onHomeSkillDeviceAdd(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getDevices());
    }

    public static void dispatchSkillDelete(String str, String str2, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(str2, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId());
    }

    public static void dispatchSkillDeviceDelete(String str, String str2, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(str2, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDeviceDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getDevices());
    }
}
