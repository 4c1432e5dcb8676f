/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): a watch paired with the
 * phone. Beside what the SDK tells of it, it holds the apps installed on it, the phone's receivers
 * and monitor listeners registered for it, and its connection, which the host may switch.
 */
package com.huawei.wearengine.device;

import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.monitor.MonitorData;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.Receiver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A watch.
 */
public class Device {
    /**
     * Connection state reported to the monitor listeners: connected
     */
    public static final int STATE_CONNECTED = 2;

    /**
     * Connection state reported to the monitor listeners: disconnected
     */
    public static final int STATE_DISCONNECTED = 3;

    private final String mUuid;

    private final String mName;

    private final String mModel;

    private final int mProductType;

    private final int mDeviceType;

    private volatile boolean mIsConnected = true;

    private final Map<String, WatchApp> mApps = new ConcurrentHashMap<>();

    private final List<Receiver> mPhoneReceivers = new CopyOnWriteArrayList<>();

    private final List<MonitorListener> mConnectionListeners = new CopyOnWriteArrayList<>();

    /**
     * A connected watch.
     *
     * @param uuid id of the watch
     * @param name name shown to the user
     * @param model model name
     * @param productType product type (0 for the watches the diagnosis serves)
     * @param deviceType device type (1 for a smart watch)
     */
    public Device(String uuid, String name, String model, int productType, int deviceType) {
        mUuid = uuid;
        mName = name;
        mModel = model;
        mProductType = productType;
        mDeviceType = deviceType;
    }

    /**
     * @return id of the watch
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * @return name shown to the user
     */
    public String getName() {
        return mName;
    }

    /**
     * @return model name
     */
    public String getModel() {
        return mModel;
    }

    /**
     * @return product type
     */
    public int getProductType() {
        return mProductType;
    }

    /**
     * @return device type (1 for a smart watch)
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * @return whether the watch is connected
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Connects or disconnects the watch; the connection monitors hear of it on the main looper.
     *
     * @param isConnected the new state
     */
    public void setConnected(boolean isConnected) {
        mIsConnected = isConnected;
        MonitorData data = new MonitorData(isConnected ? STATE_CONNECTED : STATE_DISCONNECTED);
        for (MonitorListener listener : mConnectionListeners) {
            HiWear.post(() -> listener.onChanged(0, MonitorItem.MONITOR_ITEM_CONNECTION, data));
        }
    }

    /**
     * Installs an app on the watch.
     *
     * @param pkgName package name of the app
     * @param app the app
     */
    public void installApp(String pkgName, WatchApp app) {
        mApps.put(pkgName, app);
    }

    /**
     * @param pkgName package name of an app
     * @return the app installed under the name, or null
     */
    public WatchApp getApp(String pkgName) {
        return pkgName == null ? null : mApps.get(pkgName);
    }

    /**
     * An app on the watch sends a message or file to the phone: every receiver registered for
     * this watch gets it on the main looper. Nothing goes out while disconnected.
     *
     * @param message the message
     */
    public void sendToPhone(Message message) {
        if (!mIsConnected) {
            return;
        }
        for (Receiver receiver : mPhoneReceivers) {
            HiWear.post(() -> {
                if (mPhoneReceivers.contains(receiver)) {
                    receiver.onReceiveMessage(message);
                }
            });
        }
    }

    /**
     * @param receiver a receiver of the phone for this watch's messages
     */
    public void addPhoneReceiver(Receiver receiver) {
        if (!mPhoneReceivers.contains(receiver)) {
            mPhoneReceivers.add(receiver);
        }
    }

    /**
     * @param receiver a receiver of the phone
     */
    public void removePhoneReceiver(Receiver receiver) {
        mPhoneReceivers.remove(receiver);
    }

    /**
     * @param item the monitored item
     * @param listener told of changes of the item
     */
    public void addMonitorListener(MonitorItem item, MonitorListener listener) {
        // A listener for any item other than the connection is dropped without an error and is
        // never told anything, whereas the SDK also reports other states of the watch to such
        // listeners.
        if (MonitorItem.MONITOR_ITEM_CONNECTION.getName().equals(item.getName())
                && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * @param listener a monitor listener
     */
    public void removeMonitorListener(MonitorListener listener) {
        mConnectionListeners.remove(listener);
    }
}
