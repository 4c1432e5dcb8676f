/*
 * Turns a device record into calls on the remote AiLifeOpenService, addressed by the inherited
 * getDeviceId, getBleMac and getProductId. Some methods fetch the proxy from AiLifeClient
 * themselves and stop when it is null; others hand an action to AidlExecutor, which supplies the
 * proxy. Callback-based methods get their replies through CommCallback, LargeCallback or
 * EventListener stubs, which map code 0 to onSuccess with the raw or parsed payload and any other
 * code to onFailure. getAttachInfo, getMetaData and getExtendData return their value directly
 * instead. Bluetooth events from the subscription go through the private onBleEvent dispatcher.
 */
package com.huawei.ailife.service.kit.model;

import aidl.AiLifeOpenService;
import aidl.EventListener;
import aidl.commcallback.CommCallback;
import client.AiLifeClient;
import service.dispatch.AidlAction;
import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;
import service.dispatch.RoomMemberSelector;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.ailife.service.kit.callback.BleDeviceDataListener;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.LargeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: HiLink设备，提供设备相关的操作接口。
 */
public class HiLinkDevice extends HiLinkDeviceInfo {
    /**
     * Log tag used by every LogUtil2 call in this class; it is package-private, so classes in the
     * same package can read it.
     */
    static final String TAG = "HiLinkDevice";

    /**
     * Forwards one event from the subscribeBleDeviceEvent channel to the listener. The event is
     * dropped if the key or content is empty, if the listener is null, or if the key is neither of
     * the two handled below.
     */
    private void onBleEvent(String eventType, String result, BleDeviceDataListener listener) {
        if ((TextUtils.isEmpty(eventType)) || TextUtils.isEmpty(result) || (listener == null)) {
            return;
        }

        switch(eventType) {
            case "onCharacteristicChanged":
                listener.onCharacteristicChanged(result);
                break;
            case "onConnectionStateChange":
                // The content is read as JSON. The new state comes from the key newStatus, so
                // content with status 0 and newStatus 2 reaches the listener as (mac, 0, 2).
                String mac = JsonUtil2.getString(result, "mac");
                int status = JsonUtil2.getIntFromString(result, "status", 0);
                int newState = JsonUtil2.getIntFromString(result, "newStatus", 0);
                listener.onConnectionStateChange(mac, status, newState);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a command by service (type 0) or by service group (type 1). With no proxy it returns
     * without calling callback, and a RemoteException is only logged; in both cases callback never
     * fires, and any other type sends nothing.
     */
    public void sendCommand(final CommandParam param, final DataCallback<String> callback) {
        final AiLifeOpenService service = AiLifeClient.getInstance().getServiceProxy();
        if (service == null) {
            return;
        }
        // A null callback ignores the reply; otherwise code 0 delivers result to onSuccess and any
        // other code delivers code and message to onFailure.
        CommCallback.Stub commCallback = new CommCallback.Stub() {
            @Override
            public void onResult(String sn, int code, String message,
                                 String result) throws RemoteException {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        };
        try {
            // A null extras bundle from param is replaced by a new one. The mode, the device's
            // Bluetooth MAC and customData, a JSON object {"sid": service id, "data":
            // characteristic map}, are added to the extras and overwrite any keys of the same
            // name.
            int mode = param.getMode();
            Bundle extraBundle = param.getExtraParams();
            if (extraBundle == null) {
                extraBundle = new Bundle();
            }
            extraBundle.putInt("mode", mode);
            extraBundle.putString("bleMac", getBleMac());
            HashMap<String, Object> bindData = new HashMap<String, Object>();
            bindData.put("sid", param.getServiceId());
            bindData.put("data", param.getCharasticMap());
            String jsonData = JsonUtil2.serialize(bindData);
            extraBundle.putString("customData", jsonData);
            final int type = param.getType();

            // 0: 按服务下发命令，1: 按服务组下发命令
            switch (type) {
                // By-service mode also passes the characteristic map, serialized on its own, as a
                // separate argument, so the data travels both there and inside customData.
                case 0: {
                    String serviceID = param.getServiceId();
                    service.bindDataWithCallback(getDeviceId(), serviceID,
                            JsonUtil2.serialize(param.getCharasticMap()), extraBundle, commCallback);
                    break;
                }
                // Group mode sends only the group id and the extras, so the characteristic map
                // reaches the service only through customData.
                case 1: {
                    String groupID = param.getServiceGroupId();
                    service.bindServiceWithOptions(getDeviceId(), groupID, extraBundle, commCallback);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, new Object[] {"sendCommand remote exception"});
        }
    }

    /**
     * Sends this device's id as a one-element list to updateList and returns one AttachInfo,
     * chosen by RoomMemberSelector.selectFirst from the parsed array. A missing proxy fails with
     * -4, a nonzero reply code is passed through, and a null or empty array fails with -1; a
     * RemoteException is only logged.
     */
    @JSONField(serialize = false)
    public void attach(final DataCallback<AttachInfo> callback) {
        AiLifeOpenService service = AiLifeClient.getInstance().getServiceProxy();
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }
        List<String> deviceList = new ArrayList<String>();
        deviceList.add(getDeviceId());
        try {
            service.updateList(deviceList, null, new CommCallback.Stub() {
                @Override
                public void onResult(String flowId, int errorCode, String errorMessage, String result)
                        throws RemoteException {
                    LogUtil2.info(true, TAG, new Object[] {"attach result:", Integer.valueOf(errorCode)});
                    if (callback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        callback.onFailure(errorCode, errorMessage);
                        return;
                    }
                    List<AttachInfo> list = JsonUtil2.parseArray(result, AttachInfo.class);
                    if ((list == null) || (list.isEmpty())) {
                        callback.onFailure(-1, "failed");
                        return;
                    }
                    LogUtil2.info(true, TAG, new Object[] {"attach size:", Integer.valueOf(list.size())});
                    callback.onSuccess(RoomMemberSelector.selectFirst(list));
                }
            });
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, new Object[] {"attach remote exception"});
        }
    }

    /**
     * Follows attach step by step, with the same -4, -1 and pass-through failures, but sends the
     * request to fetchList instead of updateList.
     */
    @JSONField(serialize = false)
    public void detach(final DataCallback<AttachInfo> callback) {
        AiLifeOpenService service = AiLifeClient.getInstance().getServiceProxy();
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }
        List<String> deviceList = new ArrayList<String>();
        deviceList.add(getDeviceId());
        try {
            service.fetchList(deviceList, null, new CommCallback.Stub() {
                @Override
                public void onResult(String flowId, int errorCode, String errorMessage, String result)
                        throws RemoteException {
                    LogUtil2.info(true, TAG, new Object[]{"detach result:", Integer.valueOf(errorCode)});
                    if (callback == null) {
                        return;
                    }
                    if (errorCode != 0) {
                        callback.onFailure(errorCode, errorMessage);
                        return;
                    }
                    List<AttachInfo> list = JsonUtil2.parseArray(result, AttachInfo.class);
                    if ((list == null) || (list.isEmpty())) {
                        callback.onFailure(-1, "failed");
                        return;
                    }
                    LogUtil2.info(true, TAG, new Object[]{"detach size:", Integer.valueOf(list.size())});
                    callback.onSuccess(RoomMemberSelector.selectFirst(list));
                }
            });
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, new Object[] {"detach remote exception"});
        }
    }

    /**
     * Synchronous counterpart of attach: queryBatch returns the JSON directly, and the parse goes
     * to selectFirst without the null or empty check that attach makes. Returns null if there is
     * no proxy or a RemoteException occurs. serialize = false stops fastjson from treating this
     * getter as a property and making the remote call whenever a device is serialized.
     */
    @JSONField(serialize = false)
    public AttachInfo getAttachInfo() {
        AiLifeOpenService service = AiLifeClient.getInstance().getServiceProxy();
        if (service == null) {
            return null;
        }
        List<String> deviceList = new ArrayList<String>();
        deviceList.add(getDeviceId());
        try {
            String data = service.queryBatch(deviceList, null);
            List<AttachInfo> list = JsonUtil2.parseArray(data, AttachInfo.class);
            return RoomMemberSelector.selectFirst(list);
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, new Object[] {"getAttachInfo remote exception"});
        }
        return null;
    }

    /**
     * 获取设备历史记录。
     */
    public void getDeviceHistory(DeviceHistoryRequest request,
                final DataCallback<DeviceHistoryListEntity> callback) {
        // With a null callback nothing is sent. request must be non-null, because its bundle is
        // built here on the caller's thread before the action is handed to AidlExecutor.
        if (callback == null) {
            return;
        }
        // The request goes out only when isServiceVersionAtLeast(7) holds. Otherwise it fails at
        // once with -1.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(7)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        final Bundle bundle = request.createBundleParam();
        AidlExecutor.execute(new AidlAction() {
            @Override
            public void apply(final AiLifeOpenService service) throws RemoteException {
                // A reply with code 0 whose body parses to a DeviceHistoryListEntity succeeds, a
                // body that parses to null fails with -1, and any other code is passed through.
                service.initSession(bundle, new CommCallback.Stub() {
                    @Override
                    public void onResult(String sn, int code, String message,
                            String val) throws RemoteException {
                        LogUtil2.info(true, TAG, new Object[] {"getDeviceHistory result:",
                                Integer.valueOf(code)});
                        if (callback == null) {
                            return;
                        }
                        if (code != 0) {
                            callback.onFailure(code, message);
                            return;
                        }
                        DeviceHistoryListEntity result = JsonUtil2.parseObject(val,
                                DeviceHistoryListEntity.class);
                        if (result == null) {
                            callback.onFailure(-1, "failed");
                            return;
                        }
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * 连接蓝牙设备
     */
    public void connectBleDevice(final DataCallback<String> callback) {
        // Passes an empty string, the device id, the Bluetooth MAC and an empty Bundle to
        // updateDataWithCallback. On code 0 the raw result string goes to onSuccess unparsed; a
        // null callback still sends the request but ignores the reply.
        AidlExecutor.execute(service -> {
            service.updateDataWithCallback("", getDeviceId(), getBleMac(), new Bundle(), new CommCallback.Stub() {
                @Override
                public void onResult(String bindId, int code, String message, String result)
                        throws RemoteException {
                    if (callback == null) {
                        return;
                    }
                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }
                    callback.onSuccess(result);
                }
            });
        });
    }

    /**
     * 断开连接蓝牙设备
     */
    public void disconnectBleDevice(final String tag) {
        // Calls bindData with tag, device id and Bluetooth MAC and registers no callback, so the
        // caller gets neither a confirmation nor an error from this method.
        AidlExecutor.execute(service -> service.bindData(tag, getDeviceId(), getBleMac(), new Bundle()));
    }

    /**
     * The lookup is keyed by type and product id, not device id. Returns an empty string when
     * there is no proxy or a RemoteException occurs, so the caller cannot tell these cases from an
     * empty reply.
     */
    @JSONField(serialize = false)
    public String getMetaData(int type) {
        AiLifeOpenService service = AiLifeClient.getInstance().getServiceProxy();
        if (service == null) {
            return "";
        }
        try {
            return service.queryProperty(type, getProductId(), null);
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, new Object[] {"remote exception"});
        }
        return "";
    }

    /**
     * Runs queryValue for this device through AidlExecutor.executeWithResult, passing "" as its
     * second argument, and parses the returned JSON into an ExtendInfo. serialize = false keeps
     * fastjson from calling this getter, and so from making the remote query, during
     * serialization.
     */
    @JSONField(serialize = false)
    public ExtendInfo getExtendData() {
        String extendData = AidlExecutor.executeWithResult(service ->
                service.queryValue(getDeviceId(), (Bundle) null), "");
        return JsonUtil2.parseObject(extendData, ExtendInfo.class);
    }

    /**
     * Extra device attributes parsed from queryValue's JSON. Each field and its accessors share
     * one key, so the short keys fwv and swv fill the firmware and software version fields.
     */
    public static class ExtendInfo {
        @JSONField(name = "mac")
        private String mMac;

        @JSONField(name = "gatewayId")
        private String mGatewayId;

        @JSONField(name = "model")
        private String mModel;

        @JSONField(name = "fwv")
        private String mFirmwareVersion;

        @JSONField(name = "swv")
        private String mSoftwareVersion;

        @JSONField(name = "protType")
        private String mProtType;

        @JSONField(name = "subProductId")
        private String mSubProductId;

        @JSONField(name = "homeType")
        private String mHomeType;

        @JSONField(name = "mac")
        public String getMac() {
            return mMac;
        }

        @JSONField(name = "gatewayId")
        public String getGatewayId() {
            return mGatewayId;
        }

        @JSONField(name = "model")
        public String getModel() {
            return mModel;
        }

        @JSONField(name = "fwv")
        public String getFirmwareVersion() {
            return mFirmwareVersion;
        }

        @JSONField(name = "swv")
        public String getSoftwareVersion() {
            return mSoftwareVersion;
        }

        @JSONField(name = "protType")
        public String getProtType() {
            return mProtType;
        }

        @JSONField(name = "subProductId")
        public String getSubProductId() {
            return mSubProductId;
        }

        @JSONField(name = "homeType")
        public String getHomeType() {
            return mHomeType;
        }

        @JSONField(name = "mac")
        public void setMac(String mac) {
            mMac = mac;
        }

        @JSONField(name = "gatewayId")
        public void setGatewayId(String gatewayId) {
            mGatewayId = gatewayId;
        }

        @JSONField(name = "model")
        public void setModel(String model) {
            mModel = model;
        }

        @JSONField(name = "fwv")
        public void setFirmwareVersion(String firmwareVersion) {
            mFirmwareVersion = firmwareVersion;
        }

        @JSONField(name = "swv")
        public void setSoftwareVersion(String softwareVersion) {
            mSoftwareVersion = softwareVersion;
        }

        @JSONField(name = "protType")
        public void setProtType(String protType) {
            mProtType = protType;
        }

        @JSONField(name = "subProductId")
        public void setSubProductId(String subProductId) {
            mSubProductId = subProductId;
        }

        @JSONField(name = "homeType")
        public void setHomeType(String homeType) {
            mHomeType = homeType;
        }
    }

    /**
     * Sends the service type, service names and device id to updateGroup. On code 0 the reply is
     * parsed as a ServiceEntity array, and a null parse is replaced by
     * RoomMemberSelector.emptyList() before onSuccess; any other code goes to onFailure.
     */
    @JSONField(serialize = false)
    public void getProfileData(final int serviceType, List<String> serviceNames, final DataCallback<List<ServiceEntity>> callback) {
        AidlExecutor.execute(service -> {
            service.updateGroup(serviceType, serviceNames, getDeviceId(), null, new LargeCallback() {
                @Override
                public void onResult(int code, String message, String result) {
                    if (callback == null) {
                        return;
                    }
                    if (code != 0) {
                        callback.onFailure(code, message);
                        return;
                    }
                    List<ServiceEntity> list = JsonUtil2.parseArray(result, ServiceEntity.class);
                    list = list == null ? RoomMemberSelector.emptyList() : list;
                    callback.onSuccess(list);
                }
            });
        });
    }

    /**
     * Opens an event channel with openWithBinder, using a bundle of type 1, tag, device id and
     * Bluetooth MAC; each event's key and content go to onBleEvent. A null listener still opens
     * the channel, but every event is then dropped.
     */
    public void subscribeBleDeviceEvent(final String tag, final BleDeviceDataListener listener) {
        AidlExecutor.execute(new AidlAction() {
            @Override
            public void apply(AiLifeOpenService service) throws RemoteException {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("tag", tag);
                bundle.putString("deviceId", getDeviceId());
                bundle.putString("bleMac", getBleMac());
                service.openWithBinder("", bundle, new EventListener.EventListenerStub() {
                    @Override
                    public void onEvent(String key, String content) throws RemoteException {
                        onBleEvent(key, content, listener);
                    }
                });
            }
        });
    }

    /**
     * A null listener stops here with a warning and nothing is sent. Otherwise the bundle has the
     * same shape as subscribeBleDeviceEvent's, with key in the tag slot, so passing the tag used
     * when subscribing rebuilds that bundle; it goes to updateCallback with a null EventListener.
     */
    public void unsubscribeBleDeviceEvent(final String key, final BleDeviceDataListener listener) {
        if (listener == null) {
            LogUtil2.warn(true, TAG, new Object[]{"unregisterEventListener eventTypes is empty"});
            return;
        }

        AidlExecutor.execute(service -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("tag", key);
            bundle.putString("deviceId", getDeviceId());
            bundle.putString("bleMac", getBleMac());
            service.updateCallback(bundle, (EventListener) null);
        });
    }
}
