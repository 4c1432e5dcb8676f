package com.huawei.ailife.service.kit.constants;

/**
 * 事件类型常量
 */
public class EventType {

    /**
     * **********************************订阅型分组消息事件开始*******************************
     */
    /**
     * 分组设备拓扑变化
     */
    public static final String SUBSYSTEM_DEVICE_EVENT = "deviceTopoEvent";

    /**
     * 设备的设备属性发生变化
     */
    public static final String DEVICE_SERVICE_PROFILE_CHANGE = "deviceServiceProfileChange";

    /**
     * 分组的属性数据变化
     */
    public static final String SUBSYSTEM_ATTR_UPDATE_EVENT = "attrUpdateEvent";

    /**
     * 分组删除事件
     */
    public static final String SUBSYSTEM_DELETE_EVENT = "deleteEvent";

    /**
     * 分组刷新事件
     */
    public static final String SUBSYSTEM_REFRESH_EVENT = "refreshEvent";

    /**
     * 分组创建事件
     */
    public static final String SUBSYSTEM_ADD_EVENT = "addEvent";

    /**
     * **********************************订阅型分组消息事件结束*******************************
     */

    private EventType() {
    }

    /**
     * 设备注册
     */
    public static final String BIND_DEVICE = "bindDevice";

    /**
     * 批量设备绑定
     */
    public static final String BATCH_DEVICE_ADD = "batchBindDevice";

    /**
     * 设备删除
     */
    public static final String DEVICE_DELETED = "deviceDeleted";

    /**
     * 单设备属性数据变化
     */
    public static final String DEVICE_MODULE_DEVICE_DATA_CHANGED_EVENT_TYPE = "deviceDataChanged";

    /**
     * 设备状态变化
     */
    public static final String DEVICE_MODULE_DEVICE_STATUS_EVENT_TYPE = "deviceStatus";

    /**
     * 批量设备状态变化
     */
    public static final String BATCH_DEVICE_STATUS_CHANGE = "batchDeviceStatus";

    /**
     * 批量设备属性数据变化
     */
    public static final String BATCH_DEVICE_DATA_CHANGE = "batchDeviceDataChanged";

    /**
     * 设备名称变更成功通知
     */
    public static final String DEVICE_NAME_UPDATED = "deviceNameUpdated";

    /**
     * 房间重命名
     */
    public static final String ROOM_NAME_UPDATED = "roomNameUpdated";

    /**
     * 家庭数据变化
     */
    public static final String HOME_DATA_CHANGE = "homeDataChange";

    /**
     * 新增设备
     */
    public static final String DEVICE_ADDED = "deviceAdded";

    /**
     * 添加子设备至家庭
     */
    public static final String ADD_HOME_DEVICE = "addHomeDevice";

    /**
     * 从家庭删除子设备
     */
    public static final String DELETE_HOME_DEVICE = "deleteHomeDevice";

    /**
     * 多家庭合并
     */
    public static final String USER_HOME_MERGE = "multiHome_mergeHome";

    /**
     * 多家庭拆除
     */
    public static final String USER_HOME_DISBAND = "multiHome_unMergeHome";

    /**
     * 设备移动
     */
    public static final String DEVICE_MOVED = "deviceMovedApp";
    /**
     * attach状态变化
     */
    public static final String ATTACH_STATE_CHANGE = "attachStateChange";

    /**
     * 快捷菜单数据变化
     */
    public static final String QUICK_MENU_DATA_CHANGE = "quickMenuDataChange";

    /**
     * 设备信息同步
     */
    public static final String DEVICE_INFO_SYNC = "deviceInfoSync";

    /**
     * 房间删除
     */
    public static final String ROOM_DELETED = "roomDeleted";

    /**
     * 房间增加
     */
    public static final String ROOM_ADDED = "roomAdded";

    /**
     * 接入第三方家庭技能成功
     */
    public static final String HOME_SKILL_ADDED = "skillService_add";

    /**
     * 第三方家庭技能下设备添加成功
     */
    public static final String HOME_SKILL_DEVICE_ADD = "skillService_addDevice";

    /**
     * 删除第三方家庭技能
     */
    public static final String HOME_SKILL_DELETED = "skillService_delete";

    /**
     * 第三方家庭技能下设备删除
     */
    public static final String HOME_SKILL_DEVICE_DELETE = "skillService_deleteDevice";

    /**
     * 第三方家庭技能的ProfileData更新
     */
    public static final String HOME_SKILL_PROFILE_UPDATE = "skillService_profileUpdated";

    /**
     * 第三方家庭技能的ProfileData删除
     */
    public static final String HOME_SKILL_PROFILE_DELETE = "skillService_profileDeleted";
}
