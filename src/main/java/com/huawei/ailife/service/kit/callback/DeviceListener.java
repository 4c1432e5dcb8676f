package com.huawei.ailife.service.kit.callback;

import aidl.EventListener;

import service.dispatch.EventDispatcher;
import service.dispatch.RoomMemberSelector;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binder event listener. It holds one optional callback per event type and a map from event type
 * to the ids subscribed for. Build it with Builder.
 */
public class DeviceListener extends EventListener.EventListenerStub {

    /**
     * These strings are the keys of the subscription map built by Builder.
     */
    private static final String PROFILE_DATA_TYPE = "profileData";

    private static final String DEVICE_INFO_TYPE = "deviceInfo";

    private static final String USER_HOME_CHANGE = "userHomeChange";

    private static final String DEVICE_ADD_TYPE = "deviceAdd";

    private static final String DEVICE_ATTACH_TYPE = "deviceAttach";

    private static final String DEVICE_DELETE_TYPE = "deviceDelete";

    private static final String ROOM_INFO_TYPE = "roomInfo";

    private static final String HOME_SKILL_CHANGED = "homeSkillChanged";

    private static final String DEVICE_MOVED_TYPE = "deviceMovedApp";

    private static final String HOME_DATA_CHANGE = "homeDataChange";

    private static final String DEVICE_SERVICE_TYPE = "deviceService";

    private ProfileDataListener mProfileDataListener;

    private DeviceInfoListener mDeviceInfoListener;

    private UserHomeChangeListener mUserHomeChangeListener;

    private DeviceAddListener mDeviceAddListener;

    private DeviceDeleteListener mDeviceDeleteListener;

    private DeviceAttachListener mDeviceAttachListener;

    private RoomInfoListener mRoomInfoListener;

    private HomeSkillListener mHomeSkillListener;

    private DeviceMovedListener mDeviceMovedListener;

    private DeviceHomeDataChangeListener mDeviceHomeDataChangeListener;

    /**
     * Keys are the event type constants. Values are id lists, or
     * RoomMemberSelector.getDefaultList() for events with no per-device filter. Null after
     * clear().
     */
    private Map<String, List<String>> mDeviceMap;

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<String>> getDeviceMap() {
        return mDeviceMap;
    }

    /**
     * set Device Map
     *
     * @param deviceMap Device Map
     */
    public void setDeviceMap(Map<String, List<String>> deviceMap) {
        // Stored by reference. The map set by build() is the Builder's own map, so Builder calls
        // made after build() change this listener's subscriptions too.
        mDeviceMap = deviceMap;
    }

    /**
     * 构造方法
     *
     * @param builder 创建builder
     */
    private DeviceListener(Builder builder) {
        // The subscription map is not set here. build() sets it right after construction.
        mProfileDataListener = builder.mProfileDataListener;
        mDeviceInfoListener = builder.mDeviceInfoListener;
        mDeviceAddListener = builder.mDeviceAddListener;
        mDeviceDeleteListener = builder.mDeviceDeleteListener;
        mDeviceAttachListener = builder.mDeviceAttachListener;
        mRoomInfoListener = builder.mRoomInfoListener;
        mHomeSkillListener = builder.mHomeSkillListener;
        mDeviceMovedListener = builder.mDeviceMovedListener;
        mDeviceHomeDataChangeListener = builder.mDeviceHomeDataChangeListener;
        mUserHomeChangeListener = builder.mUserHomeChangeListener;
    }

    /**
     * Clear listener
     */
    public void clear() {
        // Clears the map in place before dropping it. Because the map is shared, this also empties
        // the Builder's map.
        if (mDeviceMap != null) {
            mDeviceMap.clear();
            mDeviceMap = null;
        }
        // Only these six callbacks are reset. The room info, home skill, device moved and home
        // data change callbacks keep their values.
        mDeviceAddListener = null;
        mDeviceAttachListener = null;
        mDeviceDeleteListener = null;
        mDeviceInfoListener = null;
        mProfileDataListener = null;
        mUserHomeChangeListener = null;
    }

    @Override
    public void onEvent(String eventType, String deviceId) throws RemoteException {
        // Called on a binder thread for remote events. The dispatcher receives this instance so it
        // can pick the matching callback through the getters.
        EventDispatcher.dispatchDeviceEvent(eventType, deviceId, this);
    }

    /**
     * get Device Add Listener
     * @return device add listener
     */
    public DeviceAddListener getDeviceAddListener() {
        return mDeviceAddListener;
    }

    /**
     * get device attach listener
     * @return device attach listener
     */
    public DeviceAttachListener getDeviceAttachListener() {
        return mDeviceAttachListener;
    }

    /**
     * get device delete listener
     * @return device delete listener
     */
    public DeviceDeleteListener getDeviceDeleteListener() {
        return mDeviceDeleteListener;
    }

    /**
     * get device home data change listener
     * @return device home data change listener
     */
    public DeviceHomeDataChangeListener getDeviceHomeDataChangeListener() {
        return mDeviceHomeDataChangeListener;
    }

    /**
     * get device info listener
     * @return device info listener
     */
    public DeviceInfoListener getDeviceInfoListener() {
        return mDeviceInfoListener;
    }

    /**
     * get device moved listener
     * @return device moved listener
     */
    public DeviceMovedListener getDeviceMovedListener() {
        return mDeviceMovedListener;
    }

    /**
     * get home skill listener
     * @return home skill listener
     */
    public HomeSkillListener getHomeSkillListener() {
        return mHomeSkillListener;
    }

    /**
     * get Profile Data Listener
     * @return profile data listener
     */
    public ProfileDataListener getProfileDataListener() {
        return mProfileDataListener;
    }

    /**
     * get room info listener
     * @return room info listener
     */
    public RoomInfoListener getRoomInfoListener() {
        return mRoomInfoListener;
    }

    /**
     * get user home change listener
     * @return user home change listener
     */
    public UserHomeChangeListener getUserHomeChangeListener() {
        return mUserHomeChangeListener;
    }

    /**
     * set device add listener
     * @param deviceAddListener device add listener
     */
    public void setDeviceAddListener(DeviceAddListener deviceAddListener) {
        this.mDeviceAddListener = deviceAddListener;
    }

    /**
     * set device attach listener
     * @param deviceAttachListener device attach listener
     */
    public void setDeviceAttachListener(DeviceAttachListener deviceAttachListener) {
        this.mDeviceAttachListener = deviceAttachListener;
    }

    /**
     * set deivce delete listener
     * @param deviceDeleteListener deivce delete listener
     */
    public void setDeviceDeleteListener(DeviceDeleteListener deviceDeleteListener) {
        this.mDeviceDeleteListener = deviceDeleteListener;
    }

    /**
     * set device home data change listener
     * @param deviceHomeDataChangeListener device home data change listener
     */
    public void setDeviceHomeDataChangeListener(
        DeviceHomeDataChangeListener deviceHomeDataChangeListener) {
        this.mDeviceHomeDataChangeListener = deviceHomeDataChangeListener;
    }

    /**
     * set device info listener
     * @param deviceInfoListener device info listener
     */
    public void setDeviceInfoListener(DeviceInfoListener deviceInfoListener) {
        this.mDeviceInfoListener = deviceInfoListener;
    }

    /**
     * set device moved listener
     * @param deviceMovedListener  device moved listener
     */
    public void setDeviceMovedListener(DeviceMovedListener deviceMovedListener) {
        this.mDeviceMovedListener = deviceMovedListener;
    }

    /**
     * set home skill listener
     * @param homeSkillListener home skill listener
     */
    public void setHomeSkillListener(HomeSkillListener homeSkillListener) {
        this.mHomeSkillListener = homeSkillListener;
    }

    /**
     * set profile data listener
     * @param profileDataListener profile data listener
     */
    public void setProfileDataListener(ProfileDataListener profileDataListener) {
        this.mProfileDataListener = profileDataListener;
    }

    /**
     * set room info listener
     * @param roomInfoListener room info listener
     */
    public void setRoomInfoListener(RoomInfoListener roomInfoListener) {
        this.mRoomInfoListener = roomInfoListener;
    }

    /**
     * set user home change listener
     * @param userHomeChangeListener user home change listener
     */
    public void setUserHomeChangeListener(UserHomeChangeListener userHomeChangeListener) {
        this.mUserHomeChangeListener = userHomeChangeListener;
    }

    /**
     * 设备信息监听器，事件上报类根据该回调对象添加对应变化
     */
    public static class Builder {
        /**
         * ProfileData回调
         */
        private ProfileDataListener mProfileDataListener;

        /**
         * 设备信息回调
         */
        private DeviceInfoListener mDeviceInfoListener;

        /**
         * 添加设备回调
         */
        private DeviceAddListener mDeviceAddListener;

        /**
         * 设备删除回调
         */
        private DeviceDeleteListener mDeviceDeleteListener;

        /**
         * 设备关联回调
         */
        private DeviceAttachListener mDeviceAttachListener;

        /**
         * 房间信息变化回调
         */
        private RoomInfoListener mRoomInfoListener;

        /**
         * 技能状态变化回调
         */
        private HomeSkillListener mHomeSkillListener;

        /**
         * 设备移动回调
         */
        private DeviceMovedListener mDeviceMovedListener;

        /**
         * 家庭数据变化回调
         */
        private DeviceHomeDataChangeListener mDeviceHomeDataChangeListener;

        private UserHomeChangeListener mUserHomeChangeListener;

        /**
         * Each Builder starts with its own empty map. Each add call replaces the entry for its
         * event type, so a repeated call keeps only the last ids and listener.
         */
        private Map<String, List<String>> mDeviceMap = new HashMap<>();

        /**
         * 添加监听注册
         *
         * @param profileId         profile id
         * @param profileDataListener   监听对象
         * @return this
         */
        public Builder addProfileDataListener(String profileId,
            ProfileDataListener profileDataListener) {
            // The single-id form wraps the id in a new one-element list. A null id gives a list
            // holding null.
            this.mProfileDataListener = profileDataListener;
            List<String> deviceProfileList = new ArrayList<>();
            deviceProfileList.add(profileId);
            mDeviceMap.put(PROFILE_DATA_TYPE, deviceProfileList);
            return this;
        }

        /**
         * 添加监听注册
         *
         * @param deviceProfileList device_id列表
         * @param profileDataListener   监听对象
         * @return this
         */
        public Builder addProfileDataListener(List<String> deviceProfileList,
            ProfileDataListener profileDataListener) {
            // The caller's list is stored by reference, so later changes to it show up in the
            // subscription map.
            this.mProfileDataListener = profileDataListener;
            mDeviceMap.put(PROFILE_DATA_TYPE, deviceProfileList);
            return this;
        }

        /**
         * 添加监听注册
         *
         * @param deviceInfoList device_id列表
         * @param deviceInfoListener 监听对象
         * @return this
         */
        public Builder addDeviceInfoListener(List<String> deviceInfoList,
            DeviceInfoListener deviceInfoListener) {
            // As with profile data, the list is stored by reference and replaces any earlier
            // device info entry.
            this.mDeviceInfoListener = deviceInfoListener;
            mDeviceMap.put(DEVICE_INFO_TYPE, deviceInfoList);
            return this;
        }

        /**
         * 用户当前家庭变化接口
         *
         * @param userHomeChangeListener 监听对象
         * @return this
         */
        public Builder addUserHomesChangeListener(UserHomeChangeListener userHomeChangeListener) {
            this.mUserHomeChangeListener = userHomeChangeListener;
            // Home-wide events take no ids. The entry value is
            // RoomMemberSelector.getDefaultList(), which the next six add methods also use.
            mDeviceMap.put(USER_HOME_CHANGE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * 添加设备添加回调
         *
         * @param deviceAddListener 设备添加监听
         * @return this
         */
        public Builder addDeviceAddListener(DeviceAddListener deviceAddListener) {
            this.mDeviceAddListener = deviceAddListener;
            mDeviceMap.put(DEVICE_ADD_TYPE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * 添加设备关联回调
         *
         * @param deviceAttachListener 设备关联监听
         * @return this
         */
        public Builder addDeviceAttachListener(DeviceAttachListener deviceAttachListener) {
            this.mDeviceAttachListener = deviceAttachListener;
            mDeviceMap.put(DEVICE_ATTACH_TYPE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * 添加设备删除回调
         *
         * @param deviceDeleteListener 设备删除监听
         * @return this
         */
        public Builder addDeviceDeleteListener(DeviceDeleteListener deviceDeleteListener) {
            this.mDeviceDeleteListener = deviceDeleteListener;
            mDeviceMap.put(DEVICE_DELETE_TYPE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * 添加房间变化回调
         *
         * @param roomInfoListener 房间变化监听
         * @return this
         */
        public Builder addRoomInfoListener(RoomInfoListener roomInfoListener) {
            this.mRoomInfoListener = roomInfoListener;
            mDeviceMap.put(ROOM_INFO_TYPE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * Add Home Skill Listener
         *
         * @param homeSkillListener home skill listener
         * @return this
         */
        public Builder addHomeSkillListener(HomeSkillListener homeSkillListener) {
            this.mHomeSkillListener = homeSkillListener;
            mDeviceMap.put(HOME_SKILL_CHANGED, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * Add Device Moved Listener
         *
         * @param deviceMovedListener 设备移动监听
         * @return this
         */
        public Builder addDeviceMovedListener(DeviceMovedListener deviceMovedListener) {
            this.mDeviceMovedListener = deviceMovedListener;
            mDeviceMap.put(DEVICE_MOVED_TYPE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * Add Device Home Data Change Listener
         *
         * @param deviceHomeDataChangeListener 家庭数据变化
         * @return this
         */
        public Builder addDeviceHomeDataChangeListener(
            DeviceHomeDataChangeListener deviceHomeDataChangeListener) {
            this.mDeviceHomeDataChangeListener = deviceHomeDataChangeListener;
            mDeviceMap.put(HOME_DATA_CHANGE, RoomMemberSelector.getDefaultList());
            return this;
        }

        /**
         * Build DeviceListener
         *
         * @return DeviceListener
         */
        public DeviceListener build() {
            // The callbacks are copied into the listener, but the map is shared. Calling build()
            // twice gives two listeners with one map.
            DeviceListener deviceListener = new DeviceListener(this);
            deviceListener.setDeviceMap(mDeviceMap);
            return deviceListener;
        }
    }
}
