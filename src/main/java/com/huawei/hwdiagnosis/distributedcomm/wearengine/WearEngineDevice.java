/*
 * Runs a peer-to-peer session with the peer app on one wearable Device through the Wear Engine P2P
 * and monitor clients. ping registers a connection monitor and a message receiver, picks the peer
 * package, then pings; the session is up only when the watch answers with the start-service text.
 * Outgoing commands are rewritten into the watch's JSON form and sent, and their identity and
 * transaction id are kept for later replies. Incoming diagnosis-type 15 data and known log files
 * feed a log table that drives broadcasts and type 16 replies; other traffic goes to the callback
 * set by receiveDeviceMsgOrFiles. A reported disconnect fails pending work and releases the
 * connection.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.Constant;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.client.WearEngineClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;
import com.huawei.wearengine.p2p.CancelFileTransferCallBack;
import com.huawei.wearengine.p2p.FileIdentification;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Peer;
import com.huawei.wearengine.p2p.Receiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wear device related object class.
 */
public class WearEngineDevice {
    private static final String TAG = "WearEngineDevice";
    private static final String DIAGNOSIS_PACKAGE_NAME = "com.huawei.hwdiagnosis";
    private static final String INVALID_INPUT = "invalid input";
    private static final String OLD_PEER_PKG_NAME = "com.huawei.hwdetectrepair";
    private static final String NEW_PEER_PKG_NAME = "com.huawei.hmos.hiviewcare";
    private static final String START_SERVICE = "start ok";
    private static final String END_SERVICE = "service off";
    private static final int STREAM_END = -1;
    private static final String KEY_TASK = "taskId";
    private static final String KEY_RESULT = "result";
    private static final String KEY_STATUS = "status";
    /**
     * Compared with the int value that the connection monitor delivers; any other state is only
     * logged.
     */
    private static final int STATE_MONITOR_WATCH_DISCONNECTED = 3;
    private static final String WATCH_DISCONNECTED_DIAGNOSIS_TYPE_VALUE = "99";
    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";
    private static final String OPEN_LOG_TYPE = "40";
    /**
     * Chunk size for transFileContent; DEFAULT_SIZE is only the initial capacity of its buffer,
     * which grows as needed.
     */
    private static final int BUFFER_OF64 = 64;
    private static final int DEFAULT_SIZE = 16;
    /**
     * Added to the scene sent by the caller, so scene 2 goes out as 3 and a missing scene goes out
     * as 1.
     */
    private static final int SCENE_OFFSET = 1;
    private static final String DEVICE_NOT_CONNECTED = "device not connected";
    private static final int SMART_WATCH = 1;
    /**
     * Only cancelReceiveMessageOrFiles synchronizes on this lock, around clearing
     * mDeviceReceiveCallback.
     */
    private final Object mLOCK = new Object();
    private Context mContext;
    /**
     * Set by receiveDeviceMsgOrFiles and passed back with every entity handed to
     * mDeviceReceiveCallback.
     */
    private String mDeviceId;
    /**
     * Set by ping and cleared only in handlePingResult after success; failure paths report through
     * it without clearing it.
     */
    private PingCallback mPingCallback;
    private WearEngineClient mWearEngineClient;
    private P2pClient mP2pClient;
    private MonitorClient mMonitorClient;
    // uniq device, connecting to phone
    private Device mDevice;
    private ReceiverInnerCallback mDeviceReceiveCallback;
    /**
     * Identity of the last sendToDeviceMessage call; sendLogMessage reuses it so log replies reach
     * the same peer, and null means sending to the device without a Peer.
     */
    private IdentityInfo mIdentityInfo;
    /**
     * Transaction id of the last outgoing command, placed in the synthetic disconnect message.
     */
    private String mTransId;
    /**
     * Log name to WearLogInfo, rebuilt from each diagnosis-type 15 message and set to null by
     * releaseConnection; onFileReceived can only match log files while it holds entries.
     */
    private Map<String, WearLogInfo> mLogMap;
    /**
     * Dispatches every incoming message by its type; file messages go to onFileReceived and data
     * messages are checked against the two control texts before being treated as JSON.
     */
    private Receiver mCommunicationReceiver = message -> {
        int type = message.getType();
        Log.i(TAG, "receiver data type ---> " + type);
        switch (type) {
            // file message
            case 2:
                onFileReceived(message.getFile());
                break;
            // data message
            case 1:
                // The payload is decoded as UTF-8 and must match a control text exactly; anything
                // else, including text with extra spaces, goes to onDataReceived.
                String headData = new String(message.getData(), StandardCharsets.UTF_8);
                if (START_SERVICE.equals(headData)) {
                    // The start-service text is the watch's answer that completes the ping
                    // handshake begun in ping.
                    handlePingResult();
                } else if (END_SERVICE.equals(headData)) {
                    // The peer ending its service releases the client connection but leaves the
                    // log table's removal to releaseConnection itself.
                    releaseConnection();
                } else {
                    onDataReceived(new String(message.getData(), StandardCharsets.UTF_8));
                }
                break;
            default:
                Log.w(TAG, "unknown type : " + type);
                break;
        }
    };

    /**
     * Registered by ping for the connection item; only the disconnected state leads to
     * stopProcess.
     */
    private MonitorListener mMonitorListener = (monitorId, item, data) -> {
        Log.d(TAG, "watch state is: " + data.asInt());
        if (data.asInt() == STATE_MONITOR_WATCH_DISCONNECTED) {
            Log.w(TAG, "monitor print : watch disconnected");
            stopProcess();
        }
    };

    /**
     * The P2P and WearEngine clients come from the manager singleton, so every device object
     * shares them, while the monitor client is fetched per instance.
     */
    WearEngineDevice(Context context, Device device) {
        Log.i(TAG, "WearEngineDeviceManager construction");
        this.mDevice = device;
        mContext = context;
        WearEngineDeviceManager wearEngineDeviceManager = WearEngineDeviceManager.getInstance(context);
        mP2pClient = wearEngineDeviceManager.getP2pClient();
        mWearEngineClient = wearEngineDeviceManager.getWearEngineClient();
        mMonitorClient = HiWear.getMonitorClient(context);
    }

    /**
     * Registration is skipped for a missing or disconnected device, in which case no disconnect
     * will reach stopProcess.
     */
    private void registerMonitorListener(Device currentDevice) {
        if (currentDevice == null || !currentDevice.isConnected()) {
            Log.e(TAG, "registerMonitorListener: device state err");
            return;
        }
        mMonitorClient.register(currentDevice, MonitorItem.MONITOR_ITEM_CONNECTION, mMonitorListener);
    }

    /**
     * A null entity or callback returns an internal error without calling back; a disconnected
     * device calls back with not-connected but returns no-device; success only means the send was
     * started, and the outcome arrives through the callback.
     */
    int sendToDeviceMessage(IdentityInfo identityInfo, MessageEntity entity, SendCallback callback) {
        if (entity == null || callback == null) {
            Log.w(TAG, INVALID_INPUT);
            return CommonErrorCode.ERROR_CODE_INTERNAL_ERROR;
        }
        // Both values are stored before the connection check, so even a failed send changes the
        // identity used by log replies and the transaction id of the disconnect message.
        mIdentityInfo = identityInfo;
        mTransId = String.valueOf(entity.getTransactionId());
        if (mDevice == null || !mDevice.isConnected()) {
            Log.e(TAG, "sendToDeviceMessage fail");
            callback.onSendResult(CommonErrorCode.ERROR_CODE_DEVICE_IS_NOT_CONNECTED);
            return CommonErrorCode.ERROR_CODE_NO_DEVICE;
        }
        Message.Builder builder = new Message.Builder();
        // The payload is the rewritten command from adapterWearEngineCmd, encoded as UTF-8.
        builder.setPayload(adapterWearEngineCmd(entity).getBytes(StandardCharsets.UTF_8));
        Message message = builder.build();
        Log.i(TAG, "send msg length:" + message.getData().length);
        startSendMessage(identityInfo, message, callback);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * Starts an asynchronous handshake: the return value only says it began; the callback later
     * gets success on the start-service reply, comm-fail when a step fails, or not-connected from
     * stopProcess. The callback is used directly on the disconnected path, so it must not be null.
     */
    int ping(PingCallback callback) {
        Log.d(TAG, "ping: start");
        if (mDevice == null || !mDevice.isConnected()) {
            Log.w(TAG, DEVICE_NOT_CONNECTED);
            callback.onPingResult(CommonErrorCode.ERROR_CODE_DEVICE_IS_NOT_CONNECTED);
            return CommonErrorCode.ERROR_CODE_DEVICE_IS_NOT_CONNECTED;
        }
        mPingCallback = callback;
        // The monitor goes on before the receiver so a disconnect during the handshake still
        // reaches stopProcess.
        registerMonitorListener(mDevice);
        Log.i(TAG, "pingDeviceAndSendMessage()");
        // Receiver registration starts the chain registerCommunicationReceiver, getBundleName,
        // pingDevice, each step run from the previous one's success listener.
        registerCommunicationReceiver();
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * A device that is missing, disconnected or not of the smart watch type is pinged with the
     * client's current peer package; for a smart watch the package is chosen first by whether the
     * old peer app is installed.
     */
    private void getBundleName(Device device) {
        if (device == null || !device.isConnected() || device.getDeviceType() != SMART_WATCH) {
            pingDevice();
            return;
        }
        mP2pClient.isAppInstalled(device, OLD_PEER_PKG_NAME).addOnSuccessListener(aBoolean -> {
            LogUtil.debug(TAG, "aBoolean=" + aBoolean);
            if (!aBoolean) {
                // change peer pkg name
                mP2pClient.setPeerPkgName(NEW_PEER_PKG_NAME);
            }
            pingDevice();
        }).addOnFailureListener(e -> {
            // If the install check fails the handshake stops here: the receiver is removed and
            // comm-fail is reported without pinging.
            LogUtil.error(TAG, "getBundleName：OnFailure=" + e);
            unregisterCommunicationReceiver();
            if (mPingCallback != null) {
                mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_COMM_FAIL);
            }
        });
    }

    private void pingDevice() {
        // Only result code 202 lets the handshake continue; even then success is not reported here
        // but waits for the start-service data message.
        mP2pClient.ping(mDevice, resultCode -> {
            Log.i(TAG, "ping: result = " + resultCode);
            // watch not response
            if (resultCode != 202) {
                unregisterCommunicationReceiver();
                if (mPingCallback != null) {
                    mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_COMM_FAIL);
                }
            }
        }).addOnSuccessListener(aLong -> Log.i(TAG, "pingDeviceAndSendMessage:onSuccess"))
                .addOnFailureListener(error -> {
                    Log.e(TAG, "ping: err -> " + error);
                    unregisterCommunicationReceiver();
                    if (mPingCallback != null) {
                        mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_COMM_FAIL);
                    }
                });
    }

    private void handlePingResult() {
        if (mPingCallback != null) {
            Log.d(TAG, "handle ping msg");
            mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_SUCCESS);
            // Cleared after reporting so repeated start-service messages or a later stopProcess
            // report no second result.
            mPingCallback = null;
        } else {
            Log.w(TAG, "ping callback is null ");
        }
    }

    /**
     * The receiver must be registered before the ping, since the watch's start-service answer
     * arrives through it.
     */
    private void registerCommunicationReceiver() {
        if (mDevice == null || !mDevice.isConnected()) {
            Log.w(TAG, DEVICE_NOT_CONNECTED);
            return;
        }
        Log.i(TAG, "registerCommunicationReceiver");
        mP2pClient.registerReceiver(mDevice, mCommunicationReceiver).addOnSuccessListener(aLong -> {
            Log.i(TAG, "registerCommunicationReceiver : onSuccess");
            getBundleName(mDevice);
        }).addOnFailureListener(error -> {
            // A registration failure reports comm-fail but leaves the monitor listener registered.
            Log.e(TAG, "registerCommunicationReceiver: onFailure" + error);
            if (mPingCallback != null) {
                mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_COMM_FAIL);
            }
        });
    }

    /**
     * Asynchronous; the outcome is only logged, so callers go on without knowing whether removal
     * succeeded.
     */
    private void unregisterCommunicationReceiver() {
        Log.d(TAG, "unregisterCommunicationReceiver: start");
        mP2pClient.unregisterReceiver(mCommunicationReceiver)
                .addOnSuccessListener(aLong -> Log.i(TAG, "unregisterCommunicationReceiver :onSuccess"))
                .addOnFailureListener(error -> Log.e(TAG, "unregisterCommunicationReceiver :onFailure-->" + error));
    }

    /**
     * Adds the transaction id as a string, shifts scene by SCENE_OFFSET and turns item_extra_info
     * into an array. Example: {"scene":2,"item_extra_info":"{\"a\":\"[1]\"}"} with transaction 5
     * becomes {"scene":3,"item_extra_info":[{"a":[1]}],"transactionId":"5"}. On any JSON error the
     * original command text is returned unchanged.
     */
    private String adapterWearEngineCmd(MessageEntity entity) {
        String commandData = entity.getCommandData();
        JSONObject jsonCommand;
        try {
            jsonCommand = new JSONObject(commandData);
            Log.i(TAG, "sendToDeviceMessage: diagnosis type -->" + jsonCommand.optString(KEY_DIAGNOSIS_TYPE));
            jsonCommand.put("transactionId", String.valueOf(entity.getTransactionId()));

            jsonCommand.putOpt("scene", jsonCommand.optInt("scene", 0) + SCENE_OFFSET);
            // The result of injectExtra replaces the old value even when it is an empty array,
            // since putOpt skips only null.
            jsonCommand.putOpt("item_extra_info", injectExtra(jsonCommand));
            commandData = jsonCommand.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "generateCommand json exception");
        }

        return commandData;
    }

    /**
     * Converts the item_extra_info object into an array of single-entry objects
     *
     * @param jsonCommand The jsonObject rdc send
     * @return Injected jsonArray
     */
    private JSONArray injectExtra(JSONObject jsonCommand) {
        JSONArray array = new JSONArray();
        // A missing key gives the empty default, so the command goes out with an empty array.
        String extra = jsonCommand.optString("item_extra_info", "");
        String diagnosisType = jsonCommand.optString(KEY_DIAGNOSIS_TYPE);
        // no extra info, nothing to inject
        if (TextUtils.isEmpty(extra)) {
            return array;
        }
        try {
            JSONObject extraJson = new JSONObject(extra);
            Iterator<String> extraIterator = extraJson.keys();
            while (extraIterator.hasNext()) {
                String key = extraIterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                String value = extraJson.optString(key);
                // when open mobile log, the value can not dynamic change
                if (value.startsWith("[") && !OPEN_LOG_TYPE.equals(diagnosisType)) {
                    // Text that starts with a bracket is parsed into a real array unless the type
                    // is OPEN_LOG_TYPE, in which case the text is kept as given.
                    jsonObject.putOpt(key, new JSONArray(value));
                } else {
                    // Other values keep their parsed JSON type, such as a number, string or nested
                    // object.
                    jsonObject.putOpt(key, extraJson.opt(key));
                }
                array.put(jsonObject);
            }
        } catch (JSONException jsonException) {
            LogUtil.error(TAG, "injectExtra json exception");
        }
        return array;
    }

    /**
     * When a data message is received, it is saved as an MessageEntity object.
     *
     * @param data Transaction ID is required in data
     */
    private void onDataReceived(String data) {
        // Log messages are handled by isLogMessage and never reach the receive callback.
        if (isLogMessage(data)) {
            Log.i(TAG, " is Log Message");
            return;
        }
        if (mDeviceReceiveCallback != null) {
            // Wraps the device text as {"transactionId":<int>,"message_data":"<raw text>"}; for
            // example a transactionId of "12" becomes the number 12 and the whole original text is
            // kept as a string.
            JSONObject rdcBaseData = new JSONObject();
            try {
                JSONObject deviceData = new JSONObject(data);
                rdcBaseData.put("transactionId", Integer.valueOf(deviceData.getString("transactionId")));
                rdcBaseData.put("message_data", data);
            } catch (JSONException e) {
                LogUtil.error(TAG, "generateCommand json exception");
            }
            // The second argument is 1 here and 2 for file content in onFileReceived, matching the
            // message type numbers the receiver switches on.
            MessageEntity entity = new MessageEntity(0, 1, rdcBaseData.toString());
            mDeviceReceiveCallback.onMessageReceived(mDeviceId, entity);
        }
    }

    /**
     * Returns true only for JSON whose diagnosis type is "15", handling it as a side effect; text
     * that is not JSON is logged and returns false, so it is forwarded as ordinary data.
     */
    private boolean isLogMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String diagnosisType = jsonObject.optString(KEY_DIAGNOSIS_TYPE, "");
            if (diagnosisType.equals("15")) {
                handleLogMessage(jsonObject);
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, " parse log message JSONException");
        }
        return false;
    }

    /**
     * Successfully received log information
     *
     * @param jsonObject Information according to log information
     */
    private void handleLogMessage(JSONObject jsonObject) {
        // Needs item_list, transactionId, scene and item_extra_info; if any is missing the JSON
        // error aborts before any reply. Names in item_list without a table entry are skipped, and
        // a success status waits for the file itself in onFileReceived.
        try {
            JSONArray itemList = jsonObject.getJSONArray("item_list");
            String transId = jsonObject.getString("transactionId");
            int scene = jsonObject.getInt("scene");
            JSONArray jsonArray = jsonObject.getJSONArray("item_extra_info");
            // Replaces the previous table, so files of an earlier batch no longer find their
            // entry.
            mLogMap  = getLogInfoFromJson(jsonArray, transId, scene);
            for (int i = 0; i < itemList.length(); i++) {
                String logName = itemList.getString(i);
                if (mLogMap.containsKey(logName)) {
                    WearLogInfo wearLogInfo = mLogMap.get(logName);
                    if (wearLogInfo != null) {
                        if (!"success".equals(wearLogInfo.getStatus())) {
                            Log.i(TAG, logName + " " + wearLogInfo.getErrMsg());
                            // A failed log is reported both locally by broadcast and to the watch
                            // by a type 16 reply.
                            sendLogFailBroad(wearLogInfo);
                            String msg = makeFailCommand(transId, scene, logName, wearLogInfo);
                            sendLogMessage(msg);
                        } else {
                            Log.i(TAG, logName + " copy success");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "handle Log Message JSONException");
        }
    }

    /**
     * Builds a type 16 reply for one log, e.g.
     * {"diagnosis_type":"16","scene":3,"transactionId":"7","item_list":["a.log"],"item_extra_info":[{"status":…,"hash":…,"log_name":…,"err_msg":…}]};
     * JSON errors go to the caller.
     */
    private String makeFailCommand(String transId, int scene, String logName, WearLogInfo wearLogInfo) throws JSONException {
        JSONObject rdcBaseData = new JSONObject();
        rdcBaseData.put(KEY_DIAGNOSIS_TYPE, "16");
        rdcBaseData.put("scene", scene);
        rdcBaseData.put("transactionId", transId);
        JSONArray itemList = new JSONArray();
        itemList.put(logName);
        rdcBaseData.put("item_list", itemList);
        JSONArray itemExtraInfo = new JSONArray();
        JSONObject extraInfo = new JSONObject();
        extraInfo.put(KEY_STATUS, wearLogInfo.getStatus());
        extraInfo.put("hash", wearLogInfo.getLogHash());
        extraInfo.put("log_name", wearLogInfo.getLogName());
        extraInfo.put("err_msg", wearLogInfo.getErrMsg());
        itemExtraInfo.put(extraInfo);
        rdcBaseData.put("item_extra_info", itemExtraInfo);
        return rdcBaseData.toString();
    }

    /**
     * Broadcasts status, log name and error message without a hash.
     */
    private void sendLogFailBroad(WearLogInfo wearLogInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATUS, wearLogInfo.getStatus());
        bundle.putString("log_name", wearLogInfo.getLogName());
        bundle.putString("err_msg", wearLogInfo.getErrMsg());
        sendLogBroadcast(bundle);
    }

    /**
     * Keys the table by each entry's log_name, so a repeated name keeps the last entry. A null
     * array gives an empty table, and an entry without log_name stops parsing with the earlier
     * entries kept.
     */
    private Map<String, WearLogInfo> getLogInfoFromJson(JSONArray jsonArray, String transId, int scene) {
        Map<String, WearLogInfo> wearLogInfoMap = new HashMap<>(10);
        if (NullUtil.isNull(jsonArray)) {
            return wearLogInfoMap;
        }
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject extraObject = jsonArray.getJSONObject(i);
                if (extraObject == null) {
                    LogUtil.error(TAG, "json object is null");
                    return wearLogInfoMap;
                }
                String logKey = extraObject.getString("log_name");
                // The whole entry text is handed to WearLogInfo, and the transaction id and scene
                // of the message are added to it.
                WearLogInfo wearLogInfo = new WearLogInfo(logKey, extraObject.toString());
                wearLogInfo.setTransId(transId);
                wearLogInfo.setScene(scene);
                wearLogInfoMap.put(logKey, wearLogInfo);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse extra log info error, JSONObject");
        }
        return wearLogInfoMap;
    }

    /**
     * Files whose name Constant.LOG_FILE_NAME contains are treated as logs; any other file is read
     * as text and forwarded as a type 2 entity when a receive callback is set, otherwise dropped.
     */
    private void onFileReceived(File file) {
        if (file == null || !file.exists()) {
            Log.i(TAG, " file is not exists");
            return;
        }
        if (Constant.LOG_FILE_NAME.contains(file.getName())) {
            Log.i(TAG, file.getName() + " on receive success ");
            // A log file that arrives before its type 15 message, or after releaseConnection
            // cleared the table, is dropped.
            if (NullUtil.isNull(mLogMap)) {
               Log.e(TAG, "Message not received first ");
                return;
            }
            WearLogInfo wearLogInfo = mLogMap.get(file.getName());
            if (wearLogInfo == null) {
                Log.e(TAG, "Message not received of this file ");
                return;
            }
            // The local broadcast goes first, then a type 16 success reply with the table's hash
            // tells the watch the file arrived.
            sendSuccessBroadcast(file, wearLogInfo);
            String message = makeFileReceiveCommand(file, wearLogInfo);
            sendLogMessage(message);
        } else if (mDeviceReceiveCallback != null) {
            MessageEntity entity = new MessageEntity(0, 2, transFileContent(file));
            mDeviceReceiveCallback.onMessageReceived(mDeviceId, entity);
        }
    }

    /**
     * Same shape as makeFailCommand but with status success and no err_msg; on a JSON error the
     * fields set so far are still returned.
     */
    private String makeFileReceiveCommand(File file, WearLogInfo wearLogInfo) {
        JSONObject rdcBaseData = new JSONObject();
        try {
            rdcBaseData.put(KEY_DIAGNOSIS_TYPE, "16");
            rdcBaseData.put("scene", wearLogInfo.getScene());
            rdcBaseData.put("transactionId", wearLogInfo.getTransId());
            JSONArray itemList = new JSONArray();
            itemList.put(file.getName());
            rdcBaseData.put("item_list", itemList);
            JSONArray itemExtraInfo = new JSONArray();
            JSONObject extraInfo = new JSONObject();
            extraInfo.put(KEY_STATUS, "success");
            extraInfo.put("hash", wearLogInfo.getLogHash());
            extraInfo.put("log_name", wearLogInfo.getLogName());
            itemExtraInfo.put(extraInfo);
            rdcBaseData.put("item_extra_info", itemExtraInfo);
        } catch (JSONException e) {
            Log.i(TAG, " onFileReceived JSONException ");
        }
        return rdcBaseData.toString();
    }

    /**
     * Sends with mIdentityInfo from the last sendToDeviceMessage, and the callback only logs, so
     * failures of log replies are not reported anywhere else.
     */
    private void sendLogMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            Log.e(TAG, " message of send is empty");
            return;
        }
        Message.Builder builder = new Message.Builder();
        builder.setPayload(message.getBytes(StandardCharsets.UTF_8));
        Message message1 = builder.build();
        startSendMessage(mIdentityInfo, message1, new SendCallback() {
            @Override
            public void onSendResult(int i) {
               Log.i(TAG, "send log result " + i);
            }

            @Override
            public void onSendProgress(long l) {
               Log.i(TAG, "send log count " + l);
            }
        });
    }

    private void sendSuccessBroadcast(File file, WearLogInfo wearLogInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATUS, "success");
        bundle.putString("log_name", file.getName());
        bundle.putString("hash", wearLogInfo.getLogHash());
        sendLogBroadcast(bundle);
    }

    /**
     * The broadcast is limited to the diagnosis package, and only receivers holding the given
     * permission get it.
     */
    private void sendLogBroadcast(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setPackage(DIAGNOSIS_PACKAGE_NAME);
        intent.setAction("com.huawei.hwdiagnosis.RECEIVE_WEAR_LOG");
        mContext.sendBroadcast(intent, "com.huawei.diagnosis.DETECT_REPAIR");
    }

    /**
     * Reads the whole file as UTF-8 in 64-character chunks; on an IOException the text read so far
     * is returned, which is empty if opening fails.
     */
    private String transFileContent(File file) {
        StringBuffer stringBuffer = new StringBuffer(DEFAULT_SIZE);
        try (FileInputStream inputStream = new FileInputStream(file);
             InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            char[] buffer = new char[BUFFER_OF64];
            int length = bufferedReader.read(buffer);
            while (length != STREAM_END) {
                stringBuffer.append(buffer, 0, length);
                length = bufferedReader.read(buffer);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        }
        return stringBuffer.toString();
    }

    /**
     * Returns no-device for an empty id, a null callback or a missing or disconnected device
     * alike; it stores the callback only, relying on the receiver that ping registered.
     */
    int receiveDeviceMsgOrFiles(String deviceId, final ReceiverInnerCallback callback) {
        if (TextUtils.isEmpty(deviceId) || mDevice == null || !mDevice.isConnected() || callback == null) {
            Log.i(TAG, DEVICE_NOT_CONNECTED);
            return CommonErrorCode.ERROR_CODE_NO_DEVICE;
        }
        mDeviceId = deviceId;
        mDeviceReceiveCallback = callback;
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    void cancelReceiveMessageOrFiles() {
        Log.i(TAG, "cancelReceiveMessageOrFiles");
        if (mDevice == null || !mDevice.isConnected()) {
            Log.i(TAG, DEVICE_NOT_CONNECTED);
            return;
        }
        // unregister receiver
        synchronized (mLOCK) {
            mDeviceReceiveCallback = null;
        }
        // Removing the receiver also stops the start-service answer, so a handshake still waiting
        // cannot complete after this call.
        mP2pClient.unregisterReceiver(mCommunicationReceiver).
                addOnSuccessListener(aLong ->
                        Log.i(TAG, "unregisterReceiver mCommunicationReceiver:onSuccess")).
                addOnFailureListener(error ->
                        Log.e(TAG, "unregisterReceiver mCommunicationReceiver:onFailure " + error));
    }

    /**
     * Builds a file identification from the given path and asks the P2P client to cancel that
     * transfer; the cancel result code and task outcome are only logged.
     */
    private void cancelFileTransfer(String fileName) {
        Log.i(TAG, "cancelFileTransfer:" + fileName);
        File file = new File(fileName);
        FileIdentification.Builder builder = new FileIdentification.Builder();
        builder.setFile(file);
        FileIdentification fileIdentification = builder.build();
        CancelFileTransferCallBack callBack = errorCode ->
                Log.i(TAG, "cancel file transfer err :" + errorCode);
        if (mDevice == null || !mDevice.isConnected() || fileIdentification == null) {
            return;
        }
        mP2pClient.cancelFileTransfer(mDevice, fileIdentification, callBack).
                addOnSuccessListener(aLong -> Log.i(TAG, "cancel file transfer success")).
                addOnFailureListener(error -> Log.w(TAG, "cancel file transfer fail"));
    }

    /**
     * Synchronized on the instance, not on mLOCK. Wraps the app's SendCallback in a Wear Engine
     * callback that forwards result and progress unchanged; the task listeners only log.
     */
    private synchronized void startSendMessage(IdentityInfo identityInfo, Message message,
                                               SendCallback manager) {
        if (message == null || manager == null) {
            Log.w(TAG, "startSendMessage : invalid input");
            return;
        }
        Log.i(TAG, "startSendMessage");
        com.huawei.wearengine.p2p.SendCallback sendCallback = new com.huawei.wearengine.p2p.SendCallback() {
            @Override
            public void onSendResult(int result) {
                Log.i(TAG, "onSendResult:" + result);
                manager.onSendResult(result);
            }

            @Override
            public void onSendProgress(long progress) {
                Log.i(TAG, "onSendProgress:" + progress);
                manager.onSendProgress(progress);
            }
        };

        // Without an identity the message goes to the device with the P2P client's configured peer
        // package, which getBundleName may have switched.
        if (identityInfo == null) {
            mP2pClient.send(mDevice, message, sendCallback).
                    addOnSuccessListener(aVoid -> Log.i(TAG, "send msg :onSuccess")).
                    addOnFailureListener(error -> Log.i(TAG, "send msg :onFailure"));
        } else {
            // With an identity the target is a Peer built from that identity's package name and
            // fingerprint on the same device.
            Peer.Builder peerBuilder = new Peer.Builder();
            peerBuilder.setDevice(mDevice);
            peerBuilder.setPkgName(identityInfo.getPackageName());
            peerBuilder.setFingerPrint(identityInfo.getFingerPrint());
            mP2pClient.send(peerBuilder.build(), message, sendCallback).
                    addOnSuccessListener(aVoid -> Log.i(TAG, "send msg :onSuccess")).
                    addOnFailureListener(error -> Log.i(TAG, "send msg :onFailure"));
        }
    }

    /**
     * Returns success at once, whatever the asynchronous receiver removal later reports; it also
     * removes the connection monitor listener.
     */
    int unregisterReceiver() {
        // unregister receiver
        Log.d(TAG, "unregisterReceiver: here");
        mP2pClient.unregisterReceiver(mCommunicationReceiver).
                addOnSuccessListener(aLong -> Log.i(TAG, "unregisterReceiver:onSuccess")).
                addOnFailureListener(error -> Log.i(TAG, "unregisterReceiver:onFailure"));
        mMonitorClient.unregister(mMonitorListener);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * Processing actions that have not yet completed when the watch is disconnected
     */
    private void stopProcess() {
        // Order matters: pending ping and receive callbacks hear of the disconnect first, then
        // every known log is failed by broadcast, then the callback and receiver are dropped and
        // the connection is released, which clears the log table.
        Log.w(TAG, "stopProcess: watch disconnected");
        // the ping process not completed
        if (mPingCallback != null) {
            Log.i(TAG, "stopProcess: before ping complete, device disconnected");
            mPingCallback.onPingResult(CommonErrorCode.ERROR_CODE_DEVICE_IS_NOT_CONNECTED);
        }
        // the diagnosis process running
        if (mDeviceReceiveCallback != null) {
            Log.d(TAG, "stopProcess: handle disconnected msg");
            mDeviceReceiveCallback.onMessageReceived(mDeviceId, generateDisconnectedMessage());
        }
        sendCancelLogBroadcast();
        cancelReceiveMessageOrFiles();
        releaseConnection();
    }

    /**
     * Broadcasts fail with error text "16" for every log name in the table, whatever its earlier
     * status; a null table sends nothing.
     */
    private void sendCancelLogBroadcast() {
        if (NullUtil.isNull(mLogMap)) {
            return;
        }
        mLogMap.keySet().forEach(logName -> {
            WearLogInfo wearLogInfo = new WearLogInfo(logName);
            wearLogInfo.setStatus("fail");
            wearLogInfo.setErrMsg(String.valueOf(16));
            sendLogFailBroad(wearLogInfo);
        });
    }

    /**
     * Produces
     * {"transactionId":"<mTransId>","message_data":"{\"diagnosis_type\":\"99\",\"result\":\"\",\"status\":\"16\",\"taskId\":\"\"}"};
     * when mTransId is null, putOpt leaves transactionId out.
     */
    private MessageEntity generateDisconnectedMessage() {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("transactionId", mTransId);
            JSONObject messageData = new JSONObject();
            messageData.putOpt(KEY_DIAGNOSIS_TYPE, WATCH_DISCONNECTED_DIAGNOSIS_TYPE_VALUE);
            messageData.putOpt(KEY_RESULT, "");
            messageData.putOpt(KEY_STATUS, String.valueOf(16));
            messageData.putOpt(KEY_TASK, "");
            data.put("message_data", messageData.toString());
        } catch (JSONException jsonException) {
            Log.e(TAG, "generateDisconnectedMessage: json err");
        }
        return new MessageEntity(0, 1, data.toString());
    }

    /**
     * Release connection with watch
     */
    public void releaseConnection() {
        // Clearing the table first means later log files are dropped in onFileReceived.
        if (mLogMap != null) {
            mLogMap = null;
        }
        if (mWearEngineClient == null) {
            Log.e(TAG, "releaseConnection: empty client");
            return;
        }
        // The WearEngine client is shared through the manager, so this releases the connection
        // used by every device object.
        mWearEngineClient.releaseConnection();
    }
}
