/*
 * Routes event messages, each an event-type string with a JSON payload, to callbacks on listener
 * objects. dispatchDeviceEvent handles the core device, room and home types and hands every other
 * type to dispatchExtendedEvent, which covers batch, skill, service-profile and moved-device
 * events and drops anything else. dispatchSubsystemEvent is a separate entry that passes raw
 * payloads to a SubsystemEventListener. Most handlers parse the payload with JsonUtil2 into a
 * model or list, then call the matching sub-listener from the DeviceListener, returning quietly
 * when the parse or a listener yields null. All members are static and no state is kept between
 * calls.
 */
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

public class EventDispatcher {
    public static final String DATA_KEY = "data";

    public static final String TAG = "IIT";

    /**
     * JSON field that dispatchServiceData reads for the change type passed to onProfileChange.
     */
    public static final String TYPE_KEY = "type";

    /**
     * Parses the payload as one skill profile before any listener check, so the parse runs even
     * with no listener; a null result or a missing skill listener drops the event.
     */
    public static void dispatchSkillProfileDelete(String payload, DeviceListener deviceListener) {
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(payload, HomeSkillInfo.SkillProfile.class);
        if (skillProfile == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillProfileDelete(skillProfile);
    }

    // Routes a device event message to the matching listener callback
    public static void dispatchDeviceEvent(String eventType, String payload, DeviceListener deviceListener) {
        // An empty or null type or payload, or a null listener, drops the message; this guard must
        // come before the switch, because switching on a null string throws NullPointerException.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(payload) || deviceListener == null) {
            return;
        }
        switch (eventType) {
            // Both home-merge types go to one handler, which chooses onHomeMerged or
            // onHomesDisband by comparing the type again.
            case "multiHome_unMergeHome":
            case "multiHome_mergeHome":
                dispatchMultiHomeChange(eventType, payload, deviceListener);
                break;
            case "quickMenuDataChange":
                dispatchQuickMenuChange(payload, deviceListener);
                break;
            // Either type delivers one parsed device to the single-object onDeviceAdd; lists of
            // devices arrive as batchBindDevice through the extended table.
            case "deviceAdded":
            case "bindDevice":
                dispatchDeviceAdd(payload, deviceListener);
                break;
            // The three room types share parsing and member selection, then split on the type
            // inside dispatchRoomChange.
            case "roomAdded":
            case "roomNameUpdated":
            case "roomDeleted":
                dispatchRoomChange(eventType, payload, deviceListener);
                break;
            case "deviceStatus":
                dispatchDeviceStatus(payload, deviceListener);
                break;
            // This type carries nothing to parse, yet its payload must still be non-empty to pass
            // the guard above.
            case "homeDataChange":
                dispatchHomeDataChange(deviceListener);
                break;
            case "deviceInfoSync":
                dispatchDeviceNameUpdate(payload, deviceListener);
                break;
            case "attachStateChange":
                dispatchDeviceAttach(payload, deviceListener);
                break;
            case "deviceDataChanged":
                dispatchProfileData(payload, deviceListener);
                break;
            case "deviceDeleted":
                dispatchDeviceDelete(payload, deviceListener);
                break;
            case "deviceNameUpdated":
                dispatchDeviceRoomNameUpdate(payload, deviceListener);
                break;
            // Every unmatched type, known or not, goes to the extended table, so a case added here
            // shadows one with the same string there.
            default:
                dispatchExtendedEvent(eventType, payload, deviceListener);
                break;
        }
    }

    /**
     * A failed parse and an empty array are both dropped, so onDeviceMoved only ever receives a
     * non-empty list; the event type is not used.
     */
    public static void dispatchDeviceMoved(String eventType, String payload, DeviceListener deviceListener) {
        List<DeviceMovedEntity> list = JsonUtil2.parseArray(payload, DeviceMovedEntity.class);
        if (list == null || list.isEmpty() || deviceListener == null || deviceListener.getDeviceMovedListener() == null) {
            return;
        }
        deviceListener.getDeviceMovedListener().onDeviceMoved(list);
    }

    public static void dispatchRoomChange(String eventType, String payload, DeviceListener deviceListener) {
        // Unlike most handlers, this checks the listener before parsing, so no JSON work is done
        // when no room listener is set.
        if (deviceListener == null || deviceListener.getRoomInfoListener() == null) {
            return;
        }
        RoomMqttEntity roomMqttEntity = JsonUtil2.parseObject(payload, RoomMqttEntity.class);
        if (roomMqttEntity == null) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange entity is null");
            return;
        }
        List<RoomMemberInfo> roomMemberInfo = roomMqttEntity.getRoomMemberInfo();
        // A missing or empty member list ends the call with a warning, so select below always gets
        // at least one entry.
        if (roomMemberInfo == null || roomMqttEntity.getRoomMemberInfo().isEmpty()) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange roomMemberInfoList is null");
            return;
        }
        // Only the one member chosen by RoomMemberSelector.select is reported; other entries in
        // the list are not passed on, and a null choice drops the event.
        RoomMemberInfo roomMember = RoomMemberSelector.select(roomMemberInfo);
        if (roomMember == null) {
            LogUtil2.warn(true, TAG, "dealRoomNameChange roomMemberInfo is null");
            return;
        }
        switch (eventType) {
            case "roomAdded": {
                RoomInfo roomInfo = null;
                try {
                    roomInfo = new RoomInfo();
                    // The room id arrives as a string and must parse as a long: "12" gives id 12,
                    // while "abc" or a null id throws NumberFormatException after the RoomInfo is
                    // built, so onRoomAdd still runs with a RoomInfo whose id, name and
                    // description were never set.
                    roomInfo.setId(Long.valueOf(roomMember.getRoomId()));
                    roomInfo.setName(roomMember.getName());
                    roomInfo.setDescription(roomMember.getDescription());
                } catch (NumberFormatException unused) {
                    LogUtil2.error(true, TAG, " dealRoomAdd NumberFormatException ");
                }
                deviceListener.getRoomInfoListener().onRoomAdd(roomMqttEntity.getHomeId(), roomInfo);
                break;
            }
            // Rename and delete pass the room id on as the raw string, so no numeric check applies
            // to them.
            case "roomNameUpdated":
                deviceListener.getRoomInfoListener().onRoomNameChange(roomMqttEntity.getHomeId(), roomMember.getRoomId(), roomMember.getName());
                break;
            case "roomDeleted":
                deviceListener.getRoomInfoListener().onRoomDelete(roomMqttEntity.getHomeId(), roomMember.getRoomId());
                break;
            // Any other type is ignored, but only after parsing and member selection have already
            // run.
            default:
                break;
        }
    }

    public static void dispatchDeviceStatusBatch(String payload, DeviceListener deviceListener) {
        List<DeviceStatusEntity> list = JsonUtil2.parseArray(payload, DeviceStatusEntity.class);
        // Only a null parse result is dropped; an empty list passes this check and is forwarded to
        // the batch callback.
        if (list != null && deviceListener != null && deviceListener.getDeviceInfoListener() != null) {
            try {
                deviceListener.getDeviceInfoListener().onDeviceStatusChange(list);
            } catch (AbstractMethodError unused) {
                // Older listener implementations lack the batch callback
                LogUtil2.warn(true, TAG, "batch device status change not found");
            }
        }
    }

    public static void dispatchProfileDataBatch(String payload, DeviceListener deviceListener) {
        List<ProfileDataChangeEntity> list = JsonUtil2.parseArray(payload, ProfileDataChangeEntity.class);
        if (list != null && deviceListener != null && deviceListener.getProfileDataListener() != null) {
            // This calls the list overload of onProfileDataChange, while dispatchProfileData uses
            // the single-entity one; a listener class without the list overload raises
            // AbstractMethodError, which is caught so the event is only logged.
            try {
                deviceListener.getProfileDataListener().onProfileDataChange(list);
            } catch (AbstractMethodError unused) {
                LogUtil2.warn(true, TAG, "batch device data change not found");
            }
        }
    }

    public static void dispatchSkillProfileUpdate(String payload, DeviceListener deviceListener) {
        // Same parse-then-check pattern as dispatchSkillProfileDelete, but forwarded to the update
        // callback.
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(payload, HomeSkillInfo.SkillProfile.class);
        if (skillProfile == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillProfileUpdate(skillProfile);
    }

    public static void dispatchServiceData(String eventType, String payload, DeviceListener deviceListener) {
        // The payload is read twice, once for the type string and once for the data value; a
        // missing type or missing data drops the event.
        String type = JsonUtil2.getString(payload, TYPE_KEY);
        Object data = JsonUtil2.getObject(payload, "data");
        if (TextUtils.isEmpty(type) || data == null) {
            return;
        }
        // The data value is serialized back to JSON and parsed again to turn it into a
        // ServiceDataEntity; with payload {"type":"t","data":{...}}, the inner object is re-read
        // and sent along with type "t".
        ServiceDataEntity serviceDataEntity = JsonUtil2.parseObject(JsonUtil2.serialize(data), ServiceDataEntity.class);
        if (serviceDataEntity == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onProfileChange(type, serviceDataEntity);
    }

    public static void dispatchExtendedEvent(String eventType, String payload, DeviceListener deviceListener) {
        // The guard is repeated because this method is public and may be called directly, not only
        // from dispatchDeviceEvent.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(payload) || deviceListener == null) {
            return;
        }
        switch (eventType) {
            case "batchDeviceDataChanged":
                dispatchProfileDataBatch(payload, deviceListener);
                break;
            case "deviceServiceProfileChange":
                dispatchServiceData(eventType, payload, deviceListener);
                break;
            case "skillService_addDevice":
                dispatchSkillDeviceAdd(eventType, payload, deviceListener);
                break;
            case "skillService_deleteDevice":
                dispatchSkillDeviceDelete(eventType, payload, deviceListener);
                break;
            case "skillService_profileUpdated":
                dispatchSkillProfileUpdate(payload, deviceListener);
                break;
            case "deviceMovedApp":
                dispatchDeviceMoved(eventType, payload, deviceListener);
                break;
            case "skillService_delete":
                dispatchSkillDelete(eventType, payload, deviceListener);
                break;
            case "batchBindDevice":
                dispatchDeviceAddBatch(payload, deviceListener);
                break;
            case "batchDeviceStatus":
                dispatchDeviceStatusBatch(payload, deviceListener);
                break;
            case "skillService_profileDeleted":
                dispatchSkillProfileDelete(payload, deviceListener);
                break;
            case "skillService_add":
                dispatchSkillAdd(eventType, payload, deviceListener);
                break;
            // Types unknown here are dropped without a log entry.
            default:
                break;
        }
    }

    public static void dispatchDeviceAdd(String payload, DeviceListener deviceListener) {
        // Single-device overload of onDeviceAdd, reached from the deviceAdded and bindDevice
        // types.
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(payload, HiLinkDevice.class);
        if (hiLinkDevice != null && deviceListener != null && deviceListener.getDeviceAddListener() != null) {
            deviceListener.getDeviceAddListener().onDeviceAdd(hiLinkDevice);
        }
    }

    public static void dispatchDeviceAddBatch(String payload, DeviceListener deviceListener) {
        List<HiLinkDevice> list = JsonUtil2.parseArray(payload, HiLinkDevice.class);
        if (list != null && deviceListener != null && deviceListener.getDeviceAddListener() != null) {
            try {
                // List overload of onDeviceAdd; as with the other batch handlers, a null parse
                // result is dropped but an empty list is forwarded, and a listener lacking this
                // overload only causes a warning.
                deviceListener.getDeviceAddListener().onDeviceAdd(list);
            } catch (AbstractMethodError unused) {
                LogUtil2.warn(true, TAG, "batch device add not found");
            }
        }
    }

    public static void dispatchDeviceAttach(String payload, DeviceListener deviceListener) {
        List<AttachInfo> list = JsonUtil2.parseArray(payload, AttachInfo.class);
        // Attach changes are dropped on a failed parse or an empty array, so the callback never
        // sees an empty list.
        if (list == null || list.isEmpty() || deviceListener == null || deviceListener.getDeviceAttachListener() == null) {
            return;
        }
        deviceListener.getDeviceAttachListener().onDeviceAttachChange(list);
    }

    public static void dispatchDeviceDelete(String payload, DeviceListener deviceListener) {
        // The payload is not parsed: the listener receives the JSON text exactly as given.
        if (TextUtils.isEmpty(payload) || deviceListener == null || deviceListener.getDeviceDeleteListener() == null) {
            return;
        }
        deviceListener.getDeviceDeleteListener().onDeviceDelete(payload);
    }

    public static void dispatchDeviceNameUpdate(String payload, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(payload, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        // Reached from the deviceInfoSync type, this reports the device with the tag
        // deviceNameUpdated.
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("deviceNameUpdated", hiLinkDevice);
    }

    public static void dispatchDeviceRoomNameUpdate(String payload, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(payload, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        // Reached from the deviceNameUpdated type, this reports the device with the tag
        // roomNameUpdated.
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("roomNameUpdated", hiLinkDevice);
    }

    public static void dispatchDeviceStatus(String payload, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(payload, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        // Single-device status goes to onDeviceInfoChange tagged deviceStatus, whereas
        // batchDeviceStatus uses the list callback onDeviceStatusChange.
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("deviceStatus", hiLinkDevice);
    }

    public static void dispatchHomeDataChange(DeviceListener deviceListener) {
        if (deviceListener == null || deviceListener.getDeviceHomeDataChangeListener() == null) {
            return;
        }
        // No data is passed; the listener is only told that home data changed.
        deviceListener.getDeviceHomeDataChangeListener().onDeviceHomeDataChange();
    }

    public static void dispatchMultiHomeChange(String eventType, String payload, DeviceListener deviceListener) {
        // Repeats the guards of dispatchDeviceEvent since this public method can be called on its
        // own.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(payload) || deviceListener == null) {
            return;
        }
        UserHomeChangeListener userHomeChangeListener = deviceListener.getUserHomeChangeListener();
        if (userHomeChangeListener == null) {
            return;
        }
        MultiHomeChangeInfo multiHomeChangeInfo = JsonUtil2.parseObject(payload, MultiHomeChangeInfo.class);
        if (multiHomeChangeInfo == null) {
            return;
        }
        // unMergeHome calls onHomesDisband and mergeHome calls onHomeMerged, each with the member
        // home id first and the owner home id second; any other type is parsed and then ignored.
        if (!eventType.equals("multiHome_unMergeHome")) {
            if (eventType.equals("multiHome_mergeHome")) {
                userHomeChangeListener.onHomeMerged(multiHomeChangeInfo.getMemberHomeId(), multiHomeChangeInfo.getOwnerHomeId());
            }
        } else {
            userHomeChangeListener.onHomesDisband(multiHomeChangeInfo.getMemberHomeId(), multiHomeChangeInfo.getOwnerHomeId());
        }
    }

    public static void dispatchProfileData(String payload, DeviceListener deviceListener) {
        ProfileDataChangeEntity profileDataChangeEntity = JsonUtil2.parseObject(payload, ProfileDataChangeEntity.class);
        if (profileDataChangeEntity == null || deviceListener == null || deviceListener.getProfileDataListener() == null) {
            return;
        }
        // Single-entity overload of onProfileDataChange; the list form is used by
        // dispatchProfileDataBatch.
        deviceListener.getProfileDataListener().onProfileDataChange(profileDataChangeEntity);
    }

    public static void dispatchQuickMenuChange(String payload, DeviceListener deviceListener) {
        HiLinkDevice hiLinkDevice = JsonUtil2.parseObject(payload, HiLinkDevice.class);
        if (hiLinkDevice == null || deviceListener == null || deviceListener.getDeviceInfoListener() == null) {
            return;
        }
        // Quick menu changes share the device info callback and are told apart only by the
        // quickMenuDataChange tag.
        deviceListener.getDeviceInfoListener().onDeviceInfoChange("quickMenuDataChange", hiLinkDevice);
    }

    public static void dispatchSubsystemEvent(String eventType, String payload, SubsystemEventListener subsystemEventListener) {
        // Unlike the device entry point, an invalid argument here is logged as a warning before
        // returning.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(payload) || subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "parseSubsystemEventMessage param invalid");
            return;
        }
        LogUtil2.info(true, TAG, "parseSubsystemEventMessage eventType is ", eventType);
        // The type is first mapped to a code, then the code picks the listener: for example
        // "refreshEvent" maps to 3, which goes with 0 and 1 to the subsystem change callback;
        // unknown types map to -1 and reach no listener.
        int c;
        switch (eventType) {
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
        if (c == 0 || c == 1 || c == 3) {
            dispatchSubsystemChange(payload, subsystemEventListener);
        } else if (c == 2) {
            dispatchSubsystemDeviceChange(payload, subsystemEventListener);
        } else if (c == 4) {
            dispatchSubsystemProfileChange(payload, subsystemEventListener);
        }
    }

    /**
     * Forwards the raw payload string without parsing; a null listener is logged, while a missing
     * change listener is skipped without a log entry.
     */
    public static void dispatchSubsystemChange(String payload, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemChange listener is null");
            return;
        }
        SubsystemChangeListener subsystemChangeListener = subsystemEventListener.getSubsystemChangeListener();
        if (subsystemChangeListener != null) {
            subsystemChangeListener.onSubsystemChange(payload);
        }
    }

    /**
     * Receives deviceTopoEvent payloads, with the same null handling as dispatchSubsystemChange.
     */
    public static void dispatchSubsystemDeviceChange(String payload, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemDeviceChange listener is null");
            return;
        }
        SubsystemDeviceChangeListener subsystemDeviceChangeListener = subsystemEventListener.getSubsystemDeviceChangeListener();
        if (subsystemDeviceChangeListener != null) {
            subsystemDeviceChangeListener.onSubsystemDeviceChange(payload);
        }
    }

    /**
     * Receives attrUpdateEvent payloads, with the same null handling as dispatchSubsystemChange.
     */
    public static void dispatchSubsystemProfileChange(String payload, SubsystemEventListener subsystemEventListener) {
        if (subsystemEventListener == null) {
            LogUtil2.warn(true, TAG, "dealSubsystemProfileChange listener is null");
            return;
        }
        SubsystemProfileChangeListener subsystemProfileChangeListener = subsystemEventListener.getSubsystemProfileChangeListener();
        if (subsystemProfileChangeListener != null) {
            subsystemProfileChangeListener.onSubsystemProfileChange(payload);
        }
    }

    /**
     * Passes the whole parsed HomeSkill to onHomeSkillAdd; the event type is not used.
     */
    public static void dispatchSkillAdd(String eventType, String payload, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(payload, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillAdd(homeSkill);
    }

    /**
     * Unpacks the parsed skill into home id, skill id and skill data for onHomeSkillDataChange.
     */
    public static void dispatchSkillDataChange(String eventType, String payload, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(payload, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDataChange(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getSkillData());
    }

    /**
     * Forwards the home id, skill id and device list from the parsed skill; the delete counterpart
     * below has the same shape.
     */
    public static void dispatchSkillDeviceAdd(String eventType, String payload, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(payload, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDeviceAdd(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getDevices());
    }

    /**
     * Only the home and skill ids are passed, so other fields in the payload are parsed but
     * unused.
     */
    public static void dispatchSkillDelete(String eventType, String payload, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(payload, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId());
    }

    /**
     * Mirror of dispatchSkillDeviceAdd that reports removed devices through
     * onHomeSkillDeviceDelete.
     */
    public static void dispatchSkillDeviceDelete(String eventType, String payload, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(payload, HomeSkill.class);
        if (homeSkill == null || deviceListener == null || deviceListener.getHomeSkillListener() == null) {
            return;
        }
        deviceListener.getHomeSkillListener().onHomeSkillDeviceDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId(), homeSkill.getDevices());
    }
}
