/*
 * Stand-in for the device monitor service of the system app com.huawei.nearby (a device service,
 * not to be had): the binder that intent action com.huawei.hwddmp.DeviceMonitorService binds to.
 * It knows the remote nodes it is given through nodeOnline / nodeOffline / nodeInfoChanged and
 * tells the registered listeners of each change. Nodes leave it parcelled, as they would arrive
 * from the other process. What a phone without such nodes has is reported for the rest: nothing,
 * empty lists, 0 or false.
 */
package com.huawei.nearby;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwddmp.deviceinfo.BasicInfo;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.GearMode;
import com.huawei.hwddmp.deviceinfo.IJoinLNNCallback;
import com.huawei.hwddmp.deviceinfo.MetaNodeInfoExternal;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwddmp.deviceinfo.Peripheral;
import com.huawei.hwddmp.deviceinfo.PeripheralList;
import com.huawei.hwddmp.deviceinfo.VerifyCallback;
import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.discover.ConnectInfo;
import com.huawei.hwddmp.discover.DeviceInfo;
import com.huawei.hwddmp.service.IConnectCallback;
import com.huawei.hwddmp.service.IDeviceChangeListener;
import com.huawei.hwddmp.service.IDeviceListener;
import com.huawei.hwddmp.service.IDeviceMonitorService;
import com.huawei.hwddmp.service.IRefreshLnn2Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device monitor's binder over the nodes that come online.
 */
public class DeviceMonitorService extends IDeviceMonitorService.Stub {
    private static final String TAG = "DeviceMonitorService";

    private final Map<String, NodeBasicInfo> mNodes = new ConcurrentHashMap<>();

    private final List<IDeviceListener> mListeners = new CopyOnWriteArrayList<>();

    private final List<IDeviceChangeListener> mChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * A remote node joins the network.
     *
     * @return how many listeners were told
     */
    public int nodeOnline(NodeBasicInfo node) throws RemoteException {
        mNodes.put(node.getNodeId(), node);
        for (IDeviceListener listener : mListeners) {
            listener.onDeviceOnline(parcelled(node));
        }
        return mListeners.size();
    }

    /**
     * A remote node leaves the network; unknown ids are ignored.
     */
    public void nodeOffline(String nodeId) throws RemoteException {
        NodeBasicInfo node = mNodes.remove(nodeId);
        if (node == null) {
            return;
        }
        for (IDeviceListener listener : mListeners) {
            listener.onDeviceOffline(parcelled(node));
        }
    }

    /**
     * Some information of a known node changed.
     */
    public void nodeInfoChanged(String nodeId, DeviceInfoType type) throws RemoteException {
        for (IDeviceListener listener : mListeners) {
            listener.onDeviceInfoChanged(nodeId, type);
            listener.onDeviceInfoChangedType(nodeId, type, type.ordinal());
        }
    }

    private static NodeBasicInfo parcelled(NodeBasicInfo node) {
        Parcel parcel = Parcel.obtain();
        try {
            node.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return NodeBasicInfo.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void addDeviceChangeListener(IDeviceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void addDeviceChangeListenerPassive(IDeviceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeDeviceChangeListener(IDeviceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void removeDeviceChangeListenerPassive(IDeviceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void addOnDeviceChangeListener(IDeviceChangeListener listener) {
        mChangeListeners.add(listener);
    }

    @Override
    public void addOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        mChangeListeners.add(listener);
    }

    @Override
    public void removeOnDeviceChangeListener(IDeviceChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    @Override
    public void removeOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    @Override
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        List<NodeBasicInfo> nodes = new ArrayList<>();
        for (NodeBasicInfo node : mNodes.values()) {
            nodes.add(parcelled(node));
        }
        return new NodeBasicInfoList(nodes);
    }

    @Override
    public NodeBasicInfo getRemoteNodeBasicInfo(String devId) {
        NodeBasicInfo node = mNodes.get(devId);
        return node == null ? null : parcelled(node);
    }

    @Override
    public NodeBasicInfo getLocalBasicInfo() {
        return null;
    }

    @Override
    public DeviceInfoExternalList getAllDevices() {
        return new DeviceInfoExternalList(new ArrayList<DeviceInfoExternal>());
    }

    @Override
    public DeviceInfoExternal getLocalDevice() {
        return new DeviceInfoExternal();
    }

    @Override
    public PeripheralList getPeripherals(String modulePackageName) {
        return new PeripheralList(new ArrayList<Peripheral>());
    }

    @Override
    public void onDeviceFound(String ipAddress, int port) {
        Log.i(TAG, "onDeviceFound");
    }

    @Override
    public void setRequestFlag(boolean isForeground) {
    }

    @Override
    public void deviceMonitorEnable(boolean enable) {
    }

    @Override
    public int getBatteryInfo(String deviceId) {
        return 0;
    }

    @Override
    public void setDistributedAbilityStatus(String packageName, boolean enable) {
    }

    @Override
    public boolean isDistributedAbilityEnabled(String packageName) {
        return false;
    }

    @Override
    public void setDiscoveryMode(int mode, long duration) {
    }

    @Override
    public String getHiPlayDeviceIDByMac(String mac) {
        return null;
    }

    @Override
    public String getHiPlayDeviceMACByID(String deviceID) {
        return null;
    }

    @Override
    public int flushDevice(String devices, boolean callPermissionCheck) {
        return -1;
    }

    @Override
    public DeviceInfoExternalList getNearFieldDevices() {
        return new DeviceInfoExternalList(new ArrayList<DeviceInfoExternal>());
    }

    @Override
    public String getVersionType(String deviceId) {
        return null;
    }

    @Override
    public BasicInfo getLocalNodeBasicInfo() {
        return null;
    }

    @Override
    public BasicInfo getNodeBasicInfo(String deviceId) {
        return null;
    }

    @Override
    public List<BasicInfo> getAllNodeBasicInfo() {
        return new ArrayList<>();
    }

    @Override
    public String getDeviceId(String networkId) {
        return null;
    }

    @Override
    public List<BasicInfo> getGroupNodeBasicInfo(int groupType) {
        return new ArrayList<>();
    }

    @Override
    public String getNodeInfo(String networkId, String key) {
        return null;
    }

    @Override
    public float getChannelScoreForUser(int channelNo) {
        return 0;
    }

    @Override
    public int[] getOperatingChannelScore() {
        return new int[2];
    }

    @Override
    public void connectDevice(String callerId, int requestId, DeviceInfo deviceInfo, IConnectCallback cb) {
    }

    @Override
    public void connectVerifiedDevice(String callerId, int requestId, String deviceMac, IConnectCallback cb) {
    }

    @Override
    public void disconnectDevice(String callerId, ConnectInfo connectInfo) {
    }

    @Override
    public void disconnectDeviceWithCallback(String callerId, int requestId, ConnectInfo connectInfo,
        IConnectCallback cb) {
    }

    @Override
    public void verifyDevice(String callerId, DeviceInfo deviceInfo, VerifyCallback verifyCb) {
    }

    @Override
    public void setDnPolicy(int policyFlag, long durationMs) {
    }

    @Override
    public void triggerDeviceJoinNetworking(ConnectAddr addr, String extInfo) {
    }

    @Override
    public void triggerDeviceQuitNetworking(ConnectAddr addr) {
    }

    @Override
    public String getNodeExtInfo(String networkId, String key) {
        return null;
    }

    @Override
    public String getUdidByNodeId(String networkId) {
        return null;
    }

    @Override
    public String getUuidByNodeId(String networkId) {
        return null;
    }

    @Override
    public String activeMetaNode(String oldNetworkId, String packageName, String reason, ConnectAddr addr,
        String bypassInfo) {
        return null;
    }

    @Override
    public void deactiveMetaNode(String networkId) {
    }

    @Override
    public List<MetaNodeInfoExternal> getAllMetaNodeInfos() {
        return new ArrayList<>();
    }

    @Override
    public int getBinderUserId() {
        return 0;
    }

    @Override
    public String getDumpInfo() {
        return "nodes: " + mNodes.size();
    }

    @Override
    public void refreshLnn2(String callerId, int refreshId, int mediumType, String ability,
        IRefreshLnn2Callback refreshCb) {
    }

    @Override
    public void shiftLNNGear(String packageName, String callerId, String networkId, GearMode mode) {
    }

    @Override
    public void joinLNN(String packageName, ConnectAddr addr, String extInfo, IJoinLNNCallback joinLNNCallback) {
    }
}
