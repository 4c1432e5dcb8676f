package com.huawei.hwdiagnosis.connection.deviceconnect.onehop;

import android.emcom.IOnehopCallback;
import android.emcom.OnehopDeviceInfo;
import android.emcom.OnehopSendDataPara;

import com.huawei.android.emcom.EmcomManagerEx;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceCallBack;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceConnectEntity;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceDataEntity;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceSendDataListener;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceSendDataTask;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceTaskQueue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide wrapper over the EmcomManagerEx one-hop calls. The single instance owns one
 * DeviceTaskQueue, which is started when the instance is built, and every queued send task runs on
 * that queue.
 */
public class OnehopAdapter {

    private static final String TAG = "OnehopAdapter";

    private static OnehopAdapter sOneHopAdapter = null;

    private DeviceTaskQueue mTastQueue = null;

    private DeviceCallBack mDeviceCallback = null;

    /**
     * The queue is created and started here only. getInstance is the only caller, so the process
     * has exactly one running queue.
     */
    private OnehopAdapter() {
        if (mTastQueue == null) {
            mTastQueue = new DeviceTaskQueue();
            mTastQueue.start();
        }
    }

    public static OnehopAdapter getInstance() {
        // Locking on the class lets only the first caller build the instance and start the queue,
        // even when several threads race.
        synchronized (OnehopAdapter.class) {
            if (sOneHopAdapter == null) {
                sOneHopAdapter = new OnehopAdapter();
            }
            return sOneHopAdapter;
        }
    }

    /**
     * Register the application terminal module for the one-hop communication service.
     *
     * @param modulename Module name.
     * @param callback   The callback interface.
     * @return dcErrorCode
     */
    public int registerModule(String modulename, IOnehopCallback callback) {
        LogUtil.info(TAG, "onehopRegisterModule: modulename = " + modulename
                + ", callback = " + callback);
        int errorCode = EmcomManagerEx.getInstance().onehopRegisterModule(modulename, callback);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopRegisterModule failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    /**
     * register module.
     *
     * @param moduleName     module name
     * @param deviceCallBack interface callback
     * @return dcErrorCode
     */
    public int registerModule(String moduleName, DeviceCallBack deviceCallBack) {
        LogUtil.info(TAG, "onehopRegisterModule: modulename = " + moduleName
                + ", callback = " + deviceCallBack);
        // The service is given mDefaultCallback, never the caller's callback. Incoming data
        // reaches the DeviceCallBack through processOnehopReceiveData.
        int errorCode = EmcomManagerEx.getInstance().onehopRegisterModule(moduleName, mDefaultCallback);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopRegisterModule failed, errcode is " + errorCode);
        }
        // The callback is stored even when registration fails. Only one is kept, so a later
        // registration replaces the earlier one.
        mDeviceCallback = deviceCallBack;
        return errorCode;
    }

    /**
     * Unregister the application terminal module for the one-hop communication service.
     *
     * @param modulename Module name.
     * @return Returns 0 on success, otherwise the error code.
     */
    public int unRegisterModule(String modulename) {
        LogUtil.info(TAG, "onehopUnregisterModule: modulename = " + modulename);
        int errorCode = EmcomManagerEx.getInstance().onehopUnregisterModule(modulename);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopUnregisterModule failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    /**
     * Start a search for one-hop communication devices.
     *
     * @param modulename Module name.
     * @param istrust    Whether to trust the device.
     *                   true: A trusted device.
     *                   false: An untrusted device.
     * @return Returns 0 on success, otherwise the error code.
     */
    public int startDeviceFind(String modulename, boolean istrust) {
        LogUtil.info(TAG, "onehopStartDeviceFind: modulename = " + modulename
                + ", isTrust = " + istrust);
        int errorCode = EmcomManagerEx.getInstance().onehopStartDeviceFind(modulename, istrust);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopStartDeviceFind failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    /**
     * Connect to a specified device in onehop.
     *
     * @param modulename Module name.
     * @param deviceId   Device ID.
     * @param entity     DeviceConnectEntity。
     * @return Returns 0 on success, otherwise the error code.
     */
    public int connectDevice(String modulename, String deviceId, DeviceConnectEntity entity) {
        // extra is a JSON object with five fields from the entity. The key names are sent to the
        // service as-is.
        int hopType = entity.getType();

        String extra = null;
        try {
            JSONObject json = new JSONObject();
            json.put("encrypt", entity.getEncrypt());
            json.put("hichainServiceType", entity.getHichainType());
            json.put("pkgNameAuthDelegated", entity.getPkgName());
            json.put("bindServiceUnwanted", entity.getBindService());
            json.put("hichainVersion", entity.getHichainVersion());
            extra = json.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "can not create json.");
            // If the JSON cannot be built, extra stays null and the entity's hop type is replaced
            // by 1.
            hopType = 1;
        }

        LogUtil.info(TAG, "onehopConnectDevice: extra = " + extra);
        int errorCode = EmcomManagerEx.getInstance().onehopConnectDevice(deviceId, modulename, hopType, extra);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopConnectDevice failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    /**
     * Connect the task of the sending queue.
     *
     * @param modulename   Module name.
     * @param istrust      Whether to trust the device.
     *                     true: A trusted device.
     *                     false: An untrusted device.
     * @param entity       DeviceConnectEntity
     * @param dataentity   DeviceDataEntity
     * @param sendListener DeviceSendDataListener
     * @return 0
     */
    public int sendDataTask(String modulename, boolean istrust, DeviceConnectEntity entity,
                            DeviceDataEntity dataentity, DeviceSendDataListener sendListener) {
        // This only enqueues the task. The returned 0 does not reflect the send result, because
        // the task runs later on the queue's thread.
        DeviceSendDataTask senddatatask = new DeviceSendDataTask(modulename, istrust,
                entity, dataentity, sendListener);
        mTastQueue.add(senddatatask);
        return 0;
    }

    /**
     * Stop sending thread.
     */
    public void stopSendData() {
        mTastQueue.stopTask();
    }

    /**
     * Send data in one-hop communication mode.
     *
     * @param modulename Module name.
     * @param deviceId   Device ID.
     * @param entity     DeviceDataEntity
     * @return Returns 0 on success, otherwise the error code.
     */
    public int sendData(String modulename, String deviceId, DeviceDataEntity entity) {
        OnehopSendDataPara para = new OnehopSendDataPara();
        para.deviceId = deviceId;
        para.moduleName = modulename;
        para.type = entity.getType();
        para.encrypt = entity.getEncrypt();
        para.hasContinue = entity.getContinue();
        para.reservedInfo = entity.getReservedInfo();
        // getData() must not be null, or getBytes throws a NullPointerException.
        String sendData = entity.getData();
        para.data = sendData.getBytes(StandardCharsets.UTF_8);
        // len counts UTF-8 bytes, not characters. For example, "中a" is 2 characters but 4 bytes.
        para.len = sendData.getBytes(StandardCharsets.UTF_8).length;
        LogUtil.info(TAG, "onehopSendData: sendData = " + sendData);
        int errorCode = EmcomManagerEx.getInstance().onehopSendData(para);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopSendData failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    /**
     * Disconnect the P2P one-hop connection.
     *
     * @param modulename Module name.
     * @param deviceId   Device ID.
     * @param entity     DeviceConnectEntity。
     * @return Returns 0 on success, otherwise the error code.
     */
    public int disconnectDevice(String modulename, String deviceId, DeviceConnectEntity entity) {
        // Disconnect passes the entity's packet info as extra, not the JSON that connectDevice
        // builds.
        String extra = entity.getPacketInfo();
        int hopType = entity.getType();

        LogUtil.info(TAG, "onehopDisconnectDevice: extra = " + extra);
        int errorCode = EmcomManagerEx.getInstance()
                .onehopDisconnectDevice(deviceId, modulename, hopType, extra);
        if (errorCode != 0) {
            LogUtil.error(TAG, "onehopDisconnectDevice failed, errcode is " + errorCode);
        }
        return errorCode;
    }

    private void processOnehopReceiveData(String deviceId, int type, byte[] data, int datalen,
                                          String reservedInfo) {
        // The payload is decoded as UTF-8. A JSON object with string fields "packetinfo" and
        // "data" is split into those two parts. Any other text is passed on whole, with null
        // packet info.
        String receiveDatas = new String(data, StandardCharsets.UTF_8);
        LogUtil.info(TAG, "onehop receive data is " + receiveDatas);
        String receiveData = null;
        String packetInfo = null;
        try {
            JSONObject json = new JSONObject(receiveDatas);
            packetInfo = json.getString("packetinfo");
            // If "packetinfo" is read but "data" is missing, packetInfo keeps its value while the
            // data falls back to the whole text.
            receiveData = json.getString("data");
        } catch (JSONException e) {
            // Directly sending data
            LogUtil.error(TAG, "processOnehopReceiveData, can not create json.");
            receiveData = receiveDatas;
        }

        DeviceDataEntity entity = new DeviceDataEntity(deviceId, type, receiveData, reservedInfo);
        entity.setPacketInfo(packetInfo);
        // With no DeviceCallBack stored, the received data is only logged and then dropped.
        if (mDeviceCallback != null) {
            mDeviceCallback.onDataReceived(entity);
        }
    }

    /**
     * Callback handed to the service. Only data reception is forwarded, the common callback
     * returns its argument unchanged, and all other events are ignored.
     */
    private IOnehopCallback mDefaultCallback = new IOnehopCallback.Stub() {
        @Override
        public void onOnehopDataReceived(String deviceId, int type, byte[] data, int datalen,
                                         String reservedInfo) {
            OnehopAdapter.this.processOnehopReceiveData(deviceId, type, data, datalen, reservedInfo);
        }

        @Override
        public String onOnehopCommonCallback(String extra) {
            return extra;
        }

        @Override
        public void onOnehopSendStateUpdated(String extra) {
        }

        @Override
        public void onOnehopDeviceListChanged(List<OnehopDeviceInfo> deviceList) {
        }

        @Override
        public void onOnehopDeviceConnectStateChanged(String extra) {
        }
    };
}
