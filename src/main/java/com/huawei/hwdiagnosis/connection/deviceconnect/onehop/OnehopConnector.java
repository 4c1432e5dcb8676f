/*
 * Drives a one-hop device link: it finds nearby devices, connects to one and sends it data through
 * the OnehopAdapter singleton, and turns the platform's Binder callbacks into DeviceCallBack
 * events. A send runs as a small state machine held in mSendDataStep. It moves from device search
 * to connect, send and end as the list-changed, connect-state and send-state callbacks report
 * success for the task's device id. Each adapter call that returns 0 schedules a delayed retry
 * message on a private HandlerThread, and each retry chain makes at most three attempts unless a
 * success callback cancels or ends it first. When built without a module name, it also registers a
 * receiving module and answers RemoteCallback completions to the device given as JSON.
 * destroyConnector unregisters the modules and stops the thread.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect.onehop;

import android.emcom.IOnehopCallback;
import android.emcom.OnehopDeviceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.RemoteCallback;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceCallBack;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceConnectEntity;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceConnector;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceDataEntity;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceInfoEntity;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceSendDataListener;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceSendDataTaskEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hop device connector
 *
 */
@SuppressWarnings("all")
public class OnehopConnector implements DeviceConnector {
    private static final String TAG = "OnehopConnector";

    /**
     * Delays in milliseconds before each retry message fires: 5 s for a device search, 1 s for
     * connect and send.
     */
    private static final long DELAY_FIND_DEVICE_TIME = 5000;
    private static final long DELAY_CONNECT_DEVICE_TIMES = 1000;
    private static final long DELAY_SEND_DATA_TIMES = 1000;
    /**
     * Attempts start at DEFAULT_RETRY_TIMES and each fired retry adds one; when the count reaches
     * 4, above this cap, the chain stops, so a step makes at most three adapter calls, with counts
     * 1, 2 and 3.
     */
    private static final int MAX_RETRY_TIMES = 3;
    private static final int DEFAULT_RETRY_TIMES = 1;

    /**
     * Message codes for the retry handler; removeMessage uses them to cancel a pending retry once
     * a callback reports success.
     */
    private static final int MSG_START_DEVICE_LIST_RETRY = 1;
    private static final int MSG_CONNECT_DEVICE_RETRY = 2;
    private static final int MSG_SEND_DATA_RETRY = 3;

    /**
     * Steps of the send task, taken in this order; STEP_NULL means no task is running and makes
     * sendDataStep refuse with -400.
     */
    private static final int STEP_NULL = -1;
    private static final int STEP_START_FIND_DEVICE = 0;
    private static final int STEP_CONNECT_DEVICE = 1;
    private static final int STEP_SEND_DATA = 2;
    private static final int STEP_SEND_DATA_END = 3;

    private String mSendModuleName;
    private DeviceCallBack mDeviceCallBack;
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Last non-empty device list reported by the platform, rebuilt on each list callback and set
     * to null when an empty or null list arrives.
     */
    private List<DeviceInfoEntity> mDeviceList = null;
    /**
     * True once a non-empty device list has arrived since the last search started; lets a new send
     * skip the search step and lets a pending search retry stop.
     */
    private boolean mIsDeviceListChanged = false;
    /**
     * Set when a caller asks for devices through startDeviceFind; only then are list updates
     * passed to onDeviceListUpdate. Cleared when a search retry finds the list already received.
     */
    private boolean mIsGetDeviceList = false;

    /**
     * Current step of the send task; read and advanced both by the Binder callbacks and by the
     * retry handler.
     */
    private int mSendDataStep = STEP_NULL;
    /**
     * Name of the extra receiving module, built from the callback's hash code; stays null unless
     * the constructor got a null module name and a non-null callback.
     */
    private String mReceivedModuleName = null;
    /**
     * Device to answer when the remote callback completes, parsed from the constructor's JSON;
     * null disables those replies.
     */
    private DeviceConnectEntity mReceivedConnect = null;
    /**
     * Copy of the first connect entity passed to sendData, stamped with its device id and trust
     * flag; later calls keep that first copy.
     */
    private DeviceConnectEntity mSendConnect = null;

    private IOnehopCallback mSendCallback = null;
    private IOnehopCallback mReceivedCallback = null;
    private RemoteCallback mRemoteCallback = null;
    /**
     * Send task in progress, set by the send listener and cleared by stopSendDataTask.
     */
    private DeviceSendDataTaskEntity mSendDataTaskEntity = null;

    /**
     * Passed to OnehopAdapter.sendDataTask; when invoked it stores the task first, because every
     * later step reads the task from the field rather than from arguments.
     */
    private DeviceSendDataListener mSendDataListener = new DeviceSendDataListener() {
        @Override
        public void sendData(DeviceSendDataTaskEntity sendDateTaskEntity) {
            mSendDataTaskEntity = sendDateTaskEntity;
            sendDataTaskInner();
        }
    };

    /**
     * Runs on the connector's HandlerThread and routes each delayed retry message to the matching
     * retry method; unknown codes are ignored.
     */
    private class OnehopHandler extends Handler {
        OnehopHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.info(TAG, "handleMessage: message received : " + msg.what);
            switch (msg.what) {
                case MSG_START_DEVICE_LIST_RETRY:
                    retryStartDeviceFindInner(msg);
                    break;
                case MSG_CONNECT_DEVICE_RETRY:
                    retryConnectDeviceInner(msg);
                    break;
                case MSG_SEND_DATA_RETRY:
                    retrySendDataInner(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * construct one hop device connector
     *
     * @param sendModuleName sending module name
     * @param deviceCallBack device callback listener
     * @param deviceInfoJson device connection information
     */
    public OnehopConnector(String sendModuleName, DeviceCallBack deviceCallBack, String deviceInfoJson) {
        mSendModuleName = sendModuleName;
        mDeviceCallBack = deviceCallBack;

        // With no module name but a callback, the connector sends as "HwDiagnosis" and also
        // registers a receiving module named by the callback's hash code as a decimal string,
        // served by the receive-only callback.
        if (sendModuleName == null && deviceCallBack != null) {
            mSendModuleName = "HwDiagnosis";
            mReceivedModuleName = Integer.toString(deviceCallBack.hashCode());
            initReceivedCallback();
            OnehopAdapter.getInstance().registerModule(mReceivedModuleName, mReceivedCallback);
        }

        // Callbacks are built before registration, since registerModule is handed mSendCallback.
        initRemoteCallback();
        initSendCallback();
        OnehopAdapter.getInstance().registerModule(mSendModuleName, mSendCallback);

        // Without device JSON, mReceivedConnect stays null and the remote callback sends no reply.
        if (deviceInfoJson != null) {
            mReceivedConnect = new DeviceConnectEntity(deviceInfoJson);
        }

        // Starts the handler thread that carries every retry message.
        initializeThread();
    }

    /**
     * construct one hop device connector
     *
     * @param sendModuleName sending module name
     * @param deviceCallBack device callback listener
     */
    public OnehopConnector(String sendModuleName, DeviceCallBack deviceCallBack) {
        this(sendModuleName, deviceCallBack, null);
    }

    /**
     * start device find
     *
     * @param isTrust verification or not
     * @return result : 0 success
     */
    @Override
    public int startDeviceFind(boolean isTrust) {
        // Marks that the caller wants the list, so found devices are reported through
        // onDeviceListUpdate; the search starts at attempt 1.
        mIsGetDeviceList = true;
        return startDeviceFindInner(isTrust, DEFAULT_RETRY_TIMES);
    }

    /**
     * send data to wearable devices
     *
     * @param deviceId id of wearable devices
     * @param isTrust is trust or not
     * @param deviceConnectEntity device connection information
     * @param deviceDataEntity device data information
     */
    @Override
    public int sendData(String deviceId, boolean isTrust, DeviceConnectEntity deviceConnectEntity,
            DeviceDataEntity deviceDataEntity) {
        // Only the first call fills mSendConnect, with the clone stamped by deviceId and isTrust.
        // The stepped send below begins only when mSendDataListener.sendData is called; this
        // method returns the adapter's result.
        if (mSendConnect == null) {
            Object obj = deviceConnectEntity.clone();
            if (obj instanceof DeviceConnectEntity) {
                mSendConnect = (DeviceConnectEntity) obj;
                mSendConnect.setDeviceId(deviceId);
                mSendConnect.setTrust(isTrust);
            }
        }

        return OnehopAdapter.getInstance().sendDataTask(deviceId, isTrust, deviceConnectEntity, deviceDataEntity,
                mSendDataListener);
    }

    @Override
    public int disconnectDevice(String deviceId, DeviceConnectEntity deviceConnectEntity) {
        // Uses mSendModuleName, which destroyConnector sets to null.
        return OnehopAdapter.getInstance().disconnectDevice(mSendModuleName, deviceId, deviceConnectEntity);
    }

    /**
     * destroy connector and release resources
     */
    @SuppressWarnings("PMD")
    @Override
    public void destroyConnector() {
        // Unregisters both module names and nulls them, so a second call skips the adapter;
        // callbacks and the cached list are dropped and the handler thread is stopped.
        if (mReceivedModuleName != null) {
            OnehopAdapter.getInstance().unRegisterModule(mReceivedModuleName);
            mReceivedModuleName = null;
        }

        if (mSendModuleName != null) {
            OnehopAdapter.getInstance().unRegisterModule(mSendModuleName);
            mSendModuleName = null;
        }

        if (mDeviceList != null) {
            mDeviceList.clear();
            mDeviceList = null;
        }
        mReceivedCallback = null;
        mSendCallback = null;
        mRemoteCallback = null;

        mReceivedConnect = null;
        exitThread();
    }

    @Override
    public RemoteCallback getRemoteCallback() {
        return mRemoteCallback;
    }

    /**
     * Stamps the connect entity with the receiving module name, device id and trust flag, then
     * wraps the payload as JSON {"packetinfo": ..., "data": original}, the same envelope
     * processDataReceived unwraps. Null entities leave everything unchanged; a JSON error leaves
     * the data unwrapped.
     */
    private void addPacketInfo(String deviceId, boolean isTrust, DeviceConnectEntity deviceConnectEntity,
            DeviceDataEntity deviceDataEntity) {
        if (deviceConnectEntity == null || deviceDataEntity == null) {
            return;
        }

        deviceConnectEntity.setModuleName(mReceivedModuleName);
        deviceConnectEntity.setDeviceId(deviceId);
        deviceConnectEntity.setTrust(isTrust);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packetinfo", deviceConnectEntity.getPacketInfo());
            jsonObject.put("data", deviceDataEntity.getData());
            deviceDataEntity.setData(jsonObject.toString());
        } catch (JSONException e) {
            LogUtil.error(TAG, "addPacketInfo, can not create json.");
        }
    }

    /**
     * Sends each completed result to the device in mReceivedConnect as JSON {"status": server,
     * "result": result}, forcing type 1 and bind-service 1 on that entity before calling sendData;
     * start, process and cancel events are ignored.
     */
    private void initRemoteCallback() {
        mRemoteCallback = new RemoteCallback() {
            @Override
            public void onComplete(String server, String result) {
                if (mReceivedConnect == null) {
                    return;
                }
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", server);
                    jsonObject.put("result", result);
                    jsonData = jsonObject.toString();
                } catch (JSONException e) {
                    LogUtil.error(TAG, "onComplete, can not create json.");
                }
                // If building the JSON failed, jsonData is still null and that null becomes the
                // payload.
                DeviceDataEntity sendDataEntity = new DeviceDataEntity(jsonData, true, "");
                mReceivedConnect.setType(1);
                mReceivedConnect.setBindService(1);
                sendData(mReceivedConnect.getDeviceId(), mReceivedConnect.getTrust(), mReceivedConnect,
                        sendDataEntity);
            }

            @Override
            public void onCancel(String server) {
            }

            @Override
            public void onProcess(String server, String info) {
            }

            @Override
            public void onStart(String server, String info) {
            }
        };
    }

    /**
     * Binder callback for the send module; each event goes to its process method, and the common
     * callback only logs and echoes its input.
     */
    private void initSendCallback() {
        mSendCallback = new IOnehopCallback.Stub() {
            @Override
            public void onOnehopDataReceived(String deviceId, int type, byte[] data, int length, String reservedInfo) {
                processDataReceived(deviceId, type, data, length, reservedInfo);
            }

            @Override
            public void onOnehopSendStateUpdated(String state) {
                processSendStateUpdated(state);
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String state) {
                processDeviceConnectStateChanged(state);
            }

            @Override
            public String onOnehopCommonCallback(String commonData) {
                LogUtil.info(TAG, "IOnehopCallback: onOnehopCommonCallback, callback is " + commonData);
                return commonData;
            }

            @Override
            public void onOnehopDeviceListChanged(List<OnehopDeviceInfo> list) {
                processDeviceListChanged(list);
            }
        };
    }

    /**
     * Callback for the receiving module; only incoming data is handled, other events are ignored
     * and the common callback echoes its input.
     */
    private void initReceivedCallback() {
        mReceivedCallback = new IOnehopCallback.Stub() {
            @Override
            public void onOnehopDataReceived(String deviceId, int type, byte[] data, int length, String reservedInfo) {
                processDataReceived(deviceId, type, data, length, reservedInfo);
            }

            @Override
            public void onOnehopSendStateUpdated(String state) {
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String state) {
            }

            @Override
            public String onOnehopCommonCallback(String commonData) {
                return commonData;
            }

            @Override
            public void onOnehopDeviceListChanged(List<OnehopDeviceInfo> list) {
            }
        };
    }

    /**
     * Runs once: starts a HandlerThread named after the class and builds the handler on its
     * looper. getLooper waits for the thread to start and returns null if it is not alive, which
     * leaves mHandler null.
     */
    private void initializeThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(getClass().getSimpleName());
            mHandlerThread.start();

            Looper looper = mHandlerThread.getLooper();
            if (looper != null) {
                mHandler = new OnehopHandler(looper);
            }
        }
    }

    /**
     * Quits the thread and its looper and drops the handler, so removeMessage does nothing
     * afterwards.
     */
    private void exitThread() {
        if (mHandler != null) {
            mHandlerThread.quit();
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    /**
     * Writes the connect fields into the retry bundle under the keys getConnectBundle reads back.
     */
    private void setConnectBundle(Bundle bundle, DeviceConnectEntity deviceConnectEntity) {
        if (bundle == null) {
            return;
        }

        bundle.putInt("type", deviceConnectEntity.getType());
        bundle.putBoolean("encrypt", deviceConnectEntity.getEncrypt());
        bundle.putString("hichainServiceType", deviceConnectEntity.getHichainType());
        bundle.putString("pkgNameAuthDelegated", deviceConnectEntity.getPkgName());
        bundle.putInt("hichainVersion", deviceConnectEntity.getHichainVersion());
        bundle.putInt("bindServiceUnwanted", deviceConnectEntity.getBindService());
    }

    /**
     * Rebuilds a connect entity from a retry bundle; missing keys fall back to type 1, encryption
     * on, empty hichain type and package, hichain version 2 and bind-service 0. A null bundle
     * yields an entity with the class's own defaults.
     */
    private DeviceConnectEntity getConnectBundle(Bundle bundle) {
        DeviceConnectEntity deviceConnectEntity = new DeviceConnectEntity();

        if (bundle != null) {
            deviceConnectEntity.setType(bundle.getInt("type", 1));
            deviceConnectEntity.setEncrypt(bundle.getBoolean("encrypt", true));
            deviceConnectEntity.setHichainType(bundle.getString("hichainServiceType", ""));
            deviceConnectEntity.setPkgName(bundle.getString("pkgNameAuthDelegated", ""));
            deviceConnectEntity.setHichainVersion(bundle.getInt("hichainVersion", 2));
            deviceConnectEntity.setBindService(bundle.getInt("bindServiceUnwanted", 0));
        }

        return deviceConnectEntity;
    }

    /**
     * Stores the data fields under the keys getSendDataBundle reads, so a retried send keeps its
     * type and encryption without a connect entity.
     */
    private void setSendDataBundle(Bundle bundle, DeviceDataEntity deviceDataEntity) {
        if (bundle == null) {
            return;
        }

        bundle.putString("reserveinfo", deviceDataEntity.getReservedInfo());
        bundle.putString("data", deviceDataEntity.getData());
        bundle.putBoolean("hascontinue", deviceDataEntity.getContinue());
        bundle.putBoolean("encrypt", deviceDataEntity.getEncrypt());
        bundle.putInt("type", deviceDataEntity.getType());
    }

    /**
     * Inverse of setSendDataBundle; missing keys give no continuation, empty reserved info and
     * data, type 1 and encryption on. The bundle must not be null.
     */
    private DeviceDataEntity getSendDataBundle(Bundle bundle) {
        boolean hasContinue = bundle.getBoolean("hascontinue", false);
        String reservedInfo = bundle.getString("reserveinfo", "");
        String data = bundle.getString("data", "");
        DeviceDataEntity deviceDataEntity = new DeviceDataEntity(data, hasContinue, reservedInfo);
        deviceDataEntity.setType(bundle.getInt("type", 1));
        deviceDataEntity.setEncrypt(bundle.getBoolean("encrypt", true));

        return deviceDataEntity;
    }

    /**
     * Decodes the whole byte array as UTF-8 and, when it is a JSON object with a "data" string,
     * passes on only that field; otherwise the raw text is used. For example {"packetinfo":...,
     * "data":"abc"} is delivered as "abc", while plain abc fails parsing and is delivered
     * unchanged.
     */
    private void processDataReceived(String deviceId, int type, byte[] data, int length, String reservedInfo) {
        String text = new String(data, StandardCharsets.UTF_8);
        LogUtil.info(TAG, "processDataReceived, the data is " + text);

        String realData = text;
        try {
            JSONObject jsonObject = new JSONObject(text);
            realData = jsonObject.getString("data");
        } catch (JSONException e) {
            LogUtil.error(TAG, "can not create json.");
        }

        DeviceDataEntity receivedDateEntity = new DeviceDataEntity(deviceId, type, realData, reservedInfo);
        if (mDeviceCallBack != null) {
            mDeviceCallBack.onDataReceived(receivedDateEntity);
        }
    }

    /**
     * Starts the stepped send for the stored task, returning -400 when none is stored. If a device
     * list has already arrived, the search is skipped and the task goes straight to connecting.
     */
    private int sendDataTaskInner() {
        if (mSendDataTaskEntity == null) {
            return -400;
        }

        if (mIsDeviceListChanged) {
            mSendDataStep = STEP_CONNECT_DEVICE;
        } else {
            mSendDataStep = STEP_START_FIND_DEVICE;
        }

        DeviceConnectEntity deviceConnectEntity = mSendDataTaskEntity.getDeviceConnectEntity();
        DeviceDataEntity deviceDataEntity = mSendDataTaskEntity.getDataEntity();

        // HwDiagnosis sends get bind-service 0, any other module 1.
        if (mSendModuleName.equals("HwDiagnosis")) {
            deviceConnectEntity.setBindService(0);
        } else {
            deviceConnectEntity.setBindService(1);
        }

        addPacketInfo(mSendDataTaskEntity.getDeviceId(), mSendDataTaskEntity.getTrustType(), deviceConnectEntity,
                deviceDataEntity);

        if (mSendModuleName.equals("HwDiagnosis")) {
            OnehopAdapter.getInstance().registerModule(mSendModuleName, mSendCallback);
        }
        return sendDataStep(mSendDataStep);
    }

    /**
     * Cancels the pending retry for the current step, resets the step to STEP_NULL and, if a task
     * is stored, stops the adapter's send and drops the task. Always returns 0.
     */
    private int stopSendDataTask() {
        if (mSendDataStep == STEP_CONNECT_DEVICE) {
            removeMessage(MSG_CONNECT_DEVICE_RETRY);
        } else {
            removeMessage(MSG_SEND_DATA_RETRY);
        }

        mSendDataStep = STEP_NULL;
        if (mSendDataTaskEntity != null) {
            OnehopAdapter.getInstance().stopSendData();
            mSendDataTaskEntity = null;
        }

        return 0;
    }

    /**
     * The argument picks the step while the field is only checked for STEP_NULL. Returns the
     * adapter's code, 0 or -500 from the retry scheduler, 0 when the task ends, and -400 when
     * there is no task or the step is unknown.
     */
    private int sendDataStep(int sendDataStep) {
        if (mSendDataStep == STEP_NULL || mSendDataTaskEntity == null) {
            return -400;
        }

        String deviceId = mSendDataTaskEntity.getDeviceId();
        DeviceDataEntity deviceDataEntity = mSendDataTaskEntity.getDataEntity();
        DeviceConnectEntity deviceConnectEntity = mSendDataTaskEntity.getDeviceConnectEntity();
        boolean isTrust = mSendDataTaskEntity.getTrustType();
        int result = -400;

        switch (sendDataStep) {
            case STEP_START_FIND_DEVICE:
                // StartSendDataTask call came when device list is not obtained. get device list
                result = startDeviceFindInner(isTrust, DEFAULT_RETRY_TIMES);
                break;
            case STEP_CONNECT_DEVICE:
                result = connectDeviceInner(deviceId, deviceConnectEntity, DEFAULT_RETRY_TIMES);
                break;
            case STEP_SEND_DATA:
                result = sendDataInner(deviceId, deviceConnectEntity, deviceDataEntity, DEFAULT_RETRY_TIMES);
                break;
            case STEP_SEND_DATA_END:
                result = stopSendDataTask();
                break;
            default:
                break;
        }

        return result;
    }

    // start find device
    private int startDeviceFindInner(boolean isTrust, int retry) {
        // A list already received is reported at once to a waiting caller, and no new search
        // starts.
        if (mIsDeviceListChanged && mDeviceList != null && !mDeviceList.isEmpty() && mIsGetDeviceList
                && mDeviceCallBack != null) {
            mDeviceCallBack.onDeviceListUpdate(mDeviceList);
            return 0;
        }
        // Clearing the flag lets retryStartDeviceFindInner tell whether a list arrives during this
        // search.
        mIsDeviceListChanged = false;

        if ("HwDiagnosis".equals(mSendModuleName) && mIsGetDeviceList) {
            OnehopAdapter.getInstance().registerModule(mSendModuleName, mSendCallback);
        }

        // A nonzero adapter result is returned as is and no retry is scheduled.
        int ret = OnehopAdapter.getInstance().startDeviceFind(mSendModuleName, isTrust);
        if (ret == 0) {
            ret = retryStartDeviceFind(retry, isTrust);
        }

        return ret;
    }

    /**
     * Replaces any pending search retry with one firing after 5 s that carries the attempt count
     * and trust flag.
     */
    private int retryStartDeviceFind(int retryTimes, boolean isTrust) {
        removeMessage(MSG_START_DEVICE_LIST_RETRY);
        Message message = mHandler.obtainMessage(MSG_START_DEVICE_LIST_RETRY);
        Bundle bundle = new Bundle();
        bundle.putInt("retry", retryTimes);
        bundle.putBoolean("trusttype", isTrust);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, DELAY_FIND_DEVICE_TIME);

        return 0;
    }

    /**
     * Fires 5 s after a search. If a non-empty list arrived meanwhile, the search is finished and
     * mIsGetDeviceList is cleared; otherwise the count is raised and the search restarts. Example:
     * the first search carries 1, retries run with 2 and 3, and the message carrying 3 stops at 4.
     */
    private void retryStartDeviceFindInner(Message message) {
        if (!mIsDeviceListChanged || mDeviceList == null || mDeviceList.isEmpty()) {
            mIsDeviceListChanged = false;
        } else {
            mIsDeviceListChanged = false;
            mIsGetDeviceList = false;
            return;
        }

        mIsDeviceListChanged = false;
        Bundle bundle = message.getData();
        if (bundle == null) {
            return;
        }

        int retryTimes = bundle.getInt("retry") + 1;
        boolean isTrust = bundle.getBoolean("trusttype");
        if (retryTimes > MAX_RETRY_TIMES) {
            LogUtil.error(TAG, "retryStartDeviceFindInner: retry start device find failed, retry times: " + retryTimes);
            return;
        }

        startDeviceFindInner(isTrust, retryTimes);
    }

    /**
     * Asks the adapter to connect; on 0 a retry is scheduled, so the connection is reattempted
     * until the connect-state callback removes the message or the count runs out.
     */
    private int connectDeviceInner(String deviceId, DeviceConnectEntity deviceConnectEntity, int retry) {
        int result = OnehopAdapter.getInstance().connectDevice(mSendModuleName, deviceId, deviceConnectEntity);

        if (result == 0) {
            result = retryConnectDevice(deviceId, deviceConnectEntity, retry);
        }

        return result;
    }

    /**
     * Schedules a connect retry after 1 s, carrying the connect fields, device id and count in a
     * bundle. A count above MAX_RETRY_TIMES instead ends a task still in the connect step and
     * returns -500.
     */
    private int retryConnectDevice(String deviceId, DeviceConnectEntity deviceConnectEntity, int retryTimes) {
        if (retryTimes > MAX_RETRY_TIMES) {
            LogUtil.error(TAG, "retryConnectDevice error, retry max times.");
            if (mSendDataStep == STEP_CONNECT_DEVICE && mSendDataTaskEntity != null) {
                stopSendDataTask();
            }
            return -500;
        }

        Bundle bundle = new Bundle();
        setConnectBundle(bundle, deviceConnectEntity);
        bundle.putString("deviceId", deviceId);
        bundle.putInt("retry", retryTimes);

        Message message = mHandler.obtainMessage(MSG_CONNECT_DEVICE_RETRY);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, DELAY_CONNECT_DEVICE_TIMES);

        return 0;
    }

    /**
     * Rebuilds the entity from the bundle and raises the count by one; at 4 the chain stops and a
     * task still in the connect step is ended.
     */
    private void retryConnectDeviceInner(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            return;
        }

        String deviceId = bundle.getString("deviceId");
        DeviceConnectEntity deviceConnectEntity = getConnectBundle(bundle);
        int retryTimes = bundle.getInt("retry") + 1;
        if (retryTimes > MAX_RETRY_TIMES) {
            LogUtil.error(TAG, "retryConnectDeviceInner: retry start device find failed, retry times: " + retryTimes);
            if (mSendDataStep == STEP_CONNECT_DEVICE && mSendDataTaskEntity != null) {
                stopSendDataTask();
            }
            return;
        }

        connectDeviceInner(deviceId, deviceConnectEntity, retryTimes);
    }

    /**
     * Copies type and encryption from the connect entity onto the data; retries pass null because
     * the bundle already holds them. On 0 a resend is scheduled until the send-state callback
     * cancels it.
     */
    private int sendDataInner(String deviceId, DeviceConnectEntity deviceConnectEntity,
            DeviceDataEntity deviceDataEntity, int retry) {
        if (deviceConnectEntity != null) {
            deviceDataEntity.setType(deviceConnectEntity.getType());
            deviceDataEntity.setEncrypt(deviceConnectEntity.getEncrypt());
        }

        int result = OnehopAdapter.getInstance().sendData(mSendModuleName, deviceId, deviceDataEntity);
        if (result == 0) {
            result = retrySendData(deviceId, deviceDataEntity, retry);
        }

        return result;
    }

    /**
     * Schedules a resend after 1 s with the data fields, device id and count; a count above
     * MAX_RETRY_TIMES ends a task still in the send step and returns -500.
     */
    private int retrySendData(String deviceId, DeviceDataEntity deviceDataEntity, int retryTimes) {
        if (retryTimes > MAX_RETRY_TIMES) {
            LogUtil.error(TAG, "retrySendData error, retry max times.");
            if (mSendDataStep == STEP_SEND_DATA && mSendDataTaskEntity != null) {
                stopSendDataTask();
            }
            return -500;
        }

        Bundle bundle = new Bundle();
        setSendDataBundle(bundle, deviceDataEntity);
        bundle.putString("deviceId", deviceId);
        bundle.putInt("retry", retryTimes);

        Message message = mHandler.obtainMessage(MSG_SEND_DATA_RETRY);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, DELAY_SEND_DATA_TIMES);

        return 0;
    }

    /**
     * Rebuilds the data from the bundle and raises the count; at 4 a task still in the send step
     * is ended, otherwise the data is sent again.
     */
    private void retrySendDataInner(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            return;
        }

        String deviceId = bundle.getString("deviceId");
        DeviceDataEntity deviceDateEntity = getSendDataBundle(bundle);
        int retryTimes = bundle.getInt("retry") + 1;
        if (retryTimes > MAX_RETRY_TIMES) {
            LogUtil.error(TAG, "retryConnectDeviceInner: retry start device find failed, retry times: " + retryTimes);
            if (mSendDataStep == STEP_SEND_DATA && mSendDataTaskEntity != null) {
                stopSendDataTask();
            }
            return;
        }

        sendDataInner(deviceId, null, deviceDateEntity, retryTimes);
    }

    /**
     * A null or empty list clears the cached list and the changed flag, and nothing is reported.
     */
    private void processDeviceListChanged(List<OnehopDeviceInfo> list) {
        if (list == null || list.isEmpty()) {
            LogUtil.error(TAG, "device list is null.");
            mIsDeviceListChanged = false;
            if (mDeviceList != null) {
                mDeviceList.clear();
                mDeviceList = null;
            }

            return;
        }

        // Marks a fresh list so a later send can skip the search and a pending search retry stops.
        mIsDeviceListChanged = true;

        int size = list.size();
        LogUtil.info(TAG, "processDeviceListChanged: device count is " + size);

        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        // The previous list object is cleared before being replaced, so holders of it see it
        // empty; devices equal to one already added are skipped.
        mDeviceList = new CopyOnWriteArrayList<>(new ArrayList<>(size));
        for (OnehopDeviceInfo onehopDeviceInfo : list) {
            DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity(onehopDeviceInfo.deviceId,
                    onehopDeviceInfo.deviceName, onehopDeviceInfo.deviceType);

            if (!mDeviceList.contains(deviceInfoEntity)) {
                mDeviceList.add(deviceInfoEntity);
            }

            // the target device of a pending send task was found, go on with connecting it
            if (mSendDataStep == STEP_START_FIND_DEVICE && mSendDataTaskEntity != null) {
                if (onehopDeviceInfo.deviceId.equals(mSendDataTaskEntity.getDeviceId())) {
                    // Once the step changes to connect, later devices in the same list no longer
                    // pass the find-step check, so the connect starts at most once per list.
                    mSendDataStep = STEP_CONNECT_DEVICE;
                    sendDataStep(mSendDataStep);
                }
            }
        }

        // show device list UI
        if (mIsGetDeviceList && mDeviceCallBack != null) {
            mDeviceCallBack.onDeviceListUpdate(mDeviceList);
        }
    }

    /**
     * Parses JSON with deviceId, state and type, read in that order; a parse failure keeps state
     * -100 and type 1, so a missing deviceId leaves state at -100 too. Every event is forwarded to
     * onConnectStateChanged, successful or not.
     */
    private void processDeviceConnectStateChanged(String state) {
        LogUtil.info(TAG, "processDeviceConnectStateChanged, connect state is " + state);

        int temp = -100;
        int type = 1;
        String deviceId = null;

        try {
            JSONObject jsonObject = new JSONObject(state);
            deviceId = jsonObject.getString("deviceId");
            temp = jsonObject.getInt("state");
            type = jsonObject.getInt("type");
        } catch (JSONException e) {
            LogUtil.error(TAG, "processDeviceConnectStateChanged, can not create json.");
        }

        // State 0 means connected: the connect retry is cancelled and, for the task's device, the
        // data is sent.
        if (temp == 0) {
            // if current connect success, remove message
            removeMessage(MSG_CONNECT_DEVICE_RETRY);
            if (mSendDataStep == STEP_CONNECT_DEVICE && mSendDataTaskEntity != null
                    && deviceId != null && deviceId.equals(mSendDataTaskEntity.getDeviceId())) {
                mSendDataStep = STEP_SEND_DATA;
                sendDataStep(mSendDataStep);

                // For an untrusted task the send result is not waited for: its resend is cancelled
                // and the task ends right after the first send call.
                if (mSendDataTaskEntity != null && !mSendDataTaskEntity.getTrustType()) {
                    removeMessage(MSG_SEND_DATA_RETRY);
                    mSendDataStep = STEP_SEND_DATA_END;
                    sendDataStep(mSendDataStep);
                }
            }

        }

        if (mDeviceCallBack != null) {
            DeviceConnectEntity deviceConnectEntity = new DeviceConnectEntity(temp, deviceId, type);
            mDeviceCallBack.onConnectStateChanged(deviceConnectEntity);
        }
    }

    // current data transmission status
    private void processSendStateUpdated(String state) {
        // Keys are read as type, state, then deviceId, so JSON without a deviceId still yields its
        // state; state 0 then cancels the resend, but the task cannot advance because the device
        // id is null. Every update is forwarded to onSendStateUpdated.
        LogUtil.info(TAG, "processSendStateUpdated, state is " + state);
        String deviceId = null; // can be null
        int temp = -100;
        int type = 1;

        try {
            JSONObject jsonObject = new JSONObject(state);
            type = jsonObject.getInt("type");
            temp = jsonObject.getInt("state");
            deviceId = jsonObject.getString("deviceId");
        } catch (JSONException e) {
            LogUtil.error(TAG, "onOnehopSendStateUpdated, can not create json.");
        }

        if (temp == 0) {
            // if current send success, remove message
            removeMessage(MSG_SEND_DATA_RETRY);
            // Ends the task, stopping the adapter's send, once the send reports success for the
            // task's device.
            if (mSendDataStep == STEP_SEND_DATA && mSendDataTaskEntity != null && deviceId != null
                    && deviceId.equals(mSendDataTaskEntity.getDeviceId())) {
                mSendDataStep = STEP_SEND_DATA_END;
                sendDataStep(mSendDataStep);
            }
        }

        if (mDeviceCallBack != null) {
            DeviceConnectEntity deviceConnectEntity = new DeviceConnectEntity(temp, deviceId, type);
            mDeviceCallBack.onSendStateUpdated(deviceConnectEntity);
        }
    }

    /**
     * Does nothing once exitThread has dropped the handler.
     */
    private void removeMessage(int message) {
        if (mHandler != null) {
            mHandler.removeMessages(message);
        }
    }
}
