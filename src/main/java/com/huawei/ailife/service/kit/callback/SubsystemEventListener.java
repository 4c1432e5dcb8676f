/*
 * Receives subsystem events through the EventListener binder stub and hands each event, together
 * with this instance, to EventDispatcher. The dispatcher can then read the callbacks and the
 * event-type map back through the getters. The Builder collects up to three callbacks. Each add
 * call also writes one map entry keyed by an event-type string: the two change types map to
 * whatever RoomMemberSelector.getMembers() returns at that moment, and the profile type maps to
 * the caller's list. build() passes the callbacks through the constructor and then installs the
 * builder's own map object. clear() empties that map and nulls it along with every callback.
 */
package com.huawei.ailife.service.kit.callback;

import aidl.EventListener;

import service.dispatch.EventDispatcher;
import service.dispatch.RoomMemberSelector;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅型分组事件回调监听器
 */

public class SubsystemEventListener extends EventListener.EventListenerStub {
    /**
     * Map keys; each Builder add method writes exactly one of these three, so the map holds at
     * most three entries.
     */
    private static final String SUBSYSTEM_CHANGE_EVENT_TYPE = "subsystemChanged";
    private static final String SUBSYSTEM_DEVICE_CHANGE_EVENT_TYPE = "subsystemDeviceChanged";
    private static final String SUBSYSTEM_PROFILE_CHANGE_EVENT_TYPE = "subsystemProfileDataChanged";

    /**
     * Replaced in build() by the builder's map object and set to null by clear(), so
     * getSubsystemMap can return null after clear().
     */
    private Map<String, List<String>> mSubsystemMap = new HashMap<String, List<String>>();
    private SubsystemChangeListener mSubsystemChangeListener;
    private SubsystemDeviceChangeListener mSubsystemDeviceChangeListener;
    private SubsystemProfileChangeListener mSubsystemProfileChangeListener;

    private SubsystemEventListener(Builder builder) {
        this.mSubsystemChangeListener = builder.mSubsystemChangeListener;
        this.mSubsystemDeviceChangeListener = builder.mSubsystemDeviceChangeListener;
        this.mSubsystemProfileChangeListener = builder.mSubsystemProfileChangeListener;
    }

    /**
     * The map is emptied before the reference is dropped; since it is the same object the Builder
     * filled, a Builder kept after this call also sees its entries gone.
     */
    public void clear() {
        if (mSubsystemMap != null) {
            mSubsystemMap.clear();
            mSubsystemMap = null;
        }
        mSubsystemChangeListener = null;
        mSubsystemDeviceChangeListener = null;
        mSubsystemProfileChangeListener = null;
    }

    public SubsystemChangeListener getSubsystemChangeListener() {
        return mSubsystemChangeListener;
    }

    public SubsystemDeviceChangeListener getSubsystemDeviceChangeListener() {
        return mSubsystemDeviceChangeListener;
    }

    public Map<String, List<String>> getSubsystemMap() {
        return mSubsystemMap;
    }

    public SubsystemProfileChangeListener getSubsystemProfileChangeListener() {
        return mSubsystemProfileChangeListener;
    }

    @Override
    public void onEvent(String eventType, String eventData) throws RemoteException {
        // Passing this lets the dispatcher choose the callback and map entry for eventType through
        // the getters.
        EventDispatcher.dispatchSubsystemEvent(eventType, eventData, this);
    }

    public void setSubsystemMap(Map<String, List<String>> subsystemMap) {
        mSubsystemMap = subsystemMap;
    }

    /**
     * 构造器
     */
    public static class Builder {
        private Map<String, List<String>> mSubsystemMap = new HashMap<String, List<String>>();
        private SubsystemChangeListener mSubsystemChangeListener;
        private SubsystemDeviceChangeListener mSubsystemDeviceChangeListener;
        private SubsystemProfileChangeListener mSubsystemProfileChangeListener;

        public Builder addSubsystemChangeListener(SubsystemChangeListener changeListener) {
            this.mSubsystemChangeListener = changeListener;
            // Stores a snapshot of the member list taken now; calling this method again replaces
            // both the callback and the entry, so only the last listener is kept.
            mSubsystemMap.put(SUBSYSTEM_CHANGE_EVENT_TYPE, RoomMemberSelector.getMembers());
            return this;
        }

        public Builder addSubsystemDeviceChangeListener(SubsystemDeviceChangeListener changeListener) {
            this.mSubsystemDeviceChangeListener = changeListener;
            mSubsystemMap.put(SUBSYSTEM_DEVICE_CHANGE_EVENT_TYPE, RoomMemberSelector.getMembers());
            return this;
        }

        public Builder addSubsystemProfileChangeListener(List<String> subsystemTypeList,
                SubsystemProfileChangeListener changeListener) {
            this.mSubsystemProfileChangeListener = changeListener;
            // The caller's list is put into the map as given, so later changes to that list show
            // through the map.
            mSubsystemMap.put(SUBSYSTEM_PROFILE_CHANGE_EVENT_TYPE, subsystemTypeList);
            return this;
        }

        public SubsystemEventListener build() {
            SubsystemEventListener subsystemEventListener = new SubsystemEventListener(this);
            // The instance receives this builder's map object itself, not a copy.
            subsystemEventListener.setSubsystemMap(mSubsystemMap);
            return subsystemEventListener;
        }
    }

}
