/*
 * Connects the diagnosis communication layer to the AiLife device service, fetches and caches the
 * bonded device list, sends commands to cached devices, and turns profile-data change events into
 * reply messages. Connection and device listing run as tasks on LocalThreadPool, and their results
 * come back through callbacks rather than return values. Each sent MessageEntity is stored in
 * mMessageMap under its device id. That entry links the later reply, send failure or timeout to
 * the request's transaction id, and it is removed when a reply is given to a registered receiver.
 * A successful send starts a per-device timer in TimerCyclicTask, whose onTimeOut produces a
 * timeout reply. Call connect before getBondedDevices, and the target device must be cached by
 * getBondedDevices before sendCommand can find it; registerReceiver may come before or after the
 * connection, since both paths subscribe the listener.
 */
package com.huawei.hwdiagnosis.distributedcomm.hilink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.huawei.ailife.service.kit.AiLifeServiceHelper;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.callback.ProfileDataListener;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder;
import com.huawei.ailife.service.kit.model.CommandParam;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.ProfileDataChangeEntity;
import com.huawei.ailife.service.kit.model.ServiceEntity;
import com.huawei.diagnosis.oal.comm.LocalThreadPool;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonUtils;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.TimerCyclicTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiLink连接管理
 */
class HiLinkDeviceManager implements TimerCyclicTask.TimerStatusListener {
    private static final String TAG = "HiLinkDeviceManager";

    private static final String DIAGNOSIS_SERVICE_ID = "diagnosis";

    private static final String DIAGNOSIS_RESULT_NAME = "diagList";

    private static final String KEY_SERVICE_ID = "serviceId";

    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_STATUS = "status";

    private static final String KEY_RESULT = "result";

    private static final String KEY_DATA = "data";

    private static final String DEVICE_ONLINE = "online";

    private static final String DEVICE_OFFLINE = "offline";

    /**
     * 重试次数
     */
    private static final int RETRY_TIMES = 3;

    /**
     * 获取设备的重试间隔时间
     */
    private static final long RETRY_TIME_INTERVAL = 3 * 1000;

    /**
     * Initial capacity of the reply map in createRemoteMessageMap; the HashMap still grows to hold
     * its four entries.
     */
    private static final int REPORT_MAP_SIZE = 1;

    /**
     * 批量下发命令时间间隔
     */
    private static final long TIME_INTERVAL_SEND_COMMAND = 500;

    /**
     * Per-device reply timers: started after a successful send, given back through removeTimerTask
     * when a reply is dispatched, and reported through onTimeOut.
     */
    private TimerCyclicTask mTimerTask;

    /**
     * Written by the getDevices callback thread and polled by the retry loop in
     * getHiLinkDeviceList, hence volatile.
     */
    private volatile boolean mIsGetDeviceSuccess = false;

    private Context mContext;

    /**
     * Null until connectHiLinkService succeeds, and null again after releaseResource; connect and
     * getHiLinkDeviceList treat null as not connected.
     */
    private DeviceManager mDeviceManager;

    /**
     * Raw devices from the last non-empty device list, rebuilt by convertDeviceInfo;
     * sendCommandInner can only reach devices cached here.
     */
    private List<HiLinkDevice> mHiLinkDeviceInfoList = new CopyOnWriteArrayList<>();

    private ReceiverInnerCallback mReceiverInnerCallback;

    private DeviceListener mDeviceListener;

    /**
     * At most one pending request per device id. A second send to the same device before a reply
     * replaces the first, so only the newer transaction id gets answered.
     */
    private Map<String, MessageEntity> mMessageMap = new ConcurrentHashMap<>();

    /**
     * 构造函数
     *
     * @param context context
     */
    HiLinkDeviceManager(Context context) {
        mContext = context;
        // The timer reports expired devices back to this object through onTimeOut.
        mTimerTask = new TimerCyclicTask(this);
    }

    /**
     * HiLink连接
     *
     * @param isFromLocal true 自身,false 对端
     * @return 结果
     */
    int connect(boolean isFromLocal) {
        LogUtil.info(TAG, "connect, isFromLocal = " + isFromLocal);
        // A non-null device manager means the service is already connected, so no new attempt is
        // queued.
        if (mDeviceManager != null) {
            LogUtil.info(TAG, "connect: hi link service is connected.");
            return CommonErrorCode.ERROR_CODE_SUCCESS;
        }
        // The connection runs on a pool thread, so the returned success only means the attempt was
        // queued. A failed attempt leaves mDeviceManager null, and a later call tries again.
        LocalThreadPool.getInstance().executeSingleTask(() -> connectHiLinkService(isFromLocal));
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * 获取设备列表
     *
     * @param callback  获取设备列表结果回调
     * @param isFromLocal true 自身,false 对端
     * @return 是否获取成功
     */
    int getBondedDevices(DeviceFoundCallback callback, boolean isFromLocal) {
        if (callback == null) {
            LogUtil.error(TAG, "getBondedDevice: callback is null.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // The callback is invoked later from the pool thread, possibly after several seconds of
        // retries.
        LocalThreadPool.getInstance().executeSingleTask(() -> getHiLinkDeviceList(callback, isFromLocal));
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * 下发消息
     *
     * @param deviceInfo   设备信息
     * @param messageEntity 消息数据
     * @param sendCallback 发送成功回调
     * @return 下发结果
     */
    int sendCommand(DeviceInfo deviceInfo, MessageEntity messageEntity, SendCallback sendCallback) {
        if (deviceInfo == null || messageEntity == null || sendCallback == null) {
            LogUtil.error(TAG, "sendCommand: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        LocalThreadPool.getInstance().executeSingleTask(() -> {
            sendCommandInner(deviceInfo, messageEntity, sendCallback);
            try {
                // Keeps this task busy for 500 ms after each send; this is the spacing between
                // batched commands set by TIME_INTERVAL_SEND_COMMAND.
                Thread.sleep(TIME_INTERVAL_SEND_COMMAND);
            } catch (InterruptedException exception) {
                LogUtil.error(TAG, "send command sleep error.");
            }
        });
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    private void sendCommandInner(DeviceInfo deviceInfo, MessageEntity messageEntity, SendCallback sendCallback) {
        // The target must match a device cached by the last getBondedDevices call on type, id and
        // name; otherwise the send fails at once with an invalid-argument result.
        HiLinkDevice device = getHiLinkDevice(deviceInfo).orElse(null);
        if (device == null) {
            LogUtil.error(TAG, "sendCommand: no hi link device.");
            sendCallback.onSendResult(CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT);
            return;
        }
        // The message payload is parsed as a JSON object. Its serviceId entry picks the target
        // service, and the remaining entries become command characteristics.
        Map<String, Object> map = CommonUtils.getMapFromJson(CommonUtils.getMessageData(messageEntity.getData()));
        if (map.isEmpty()) {
            LogUtil.error(TAG, "sendCommand: command data is null.");
            sendCallback.onSendResult(CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT);
            return;
        }
        // Removing serviceId keeps it out of the characteristics. Example:
        // {"serviceId":"diagnosis","level":1} sends to service diagnosis with one characteristic,
        // level=1.
        Object serviceId = map.remove(KEY_SERVICE_ID);
        if (!(serviceId instanceof String)) {
            LogUtil.error(TAG, "sendCommand: service id is null.");
            sendCallback.onSendResult(CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT);
            return;
        }
        // Stored before the send so that the reply, failure or timeout path can find the service
        // id and transaction id for this device.
        mMessageMap.put(device.getDeviceId(), messageEntity);
        device.sendCommand(getCommandParam((String) serviceId, map), new DataCallback<String>() {
            /**
             * onSuccess 成功回调
             *
             * @param data 回调数据 无
             */
            @Override
            public void onSuccess(String data) {
                LogUtil.info(TAG, "onSuccess: send command success. deviceId = "
                    + CommonUtils.getMaskString(device.getDeviceId()));
                sendCallback.onSendResult(CommonErrorCode.ERROR_CODE_SUCCESS);
                // The timer starts only after the service accepts the command.
                mTimerTask.addTimerTask(device.getDeviceId());
            }

            /**
             * onFailure 失败回调
             *
             * @param errCode 失败错误码
             * @param errMsg  错误码对应的错误信息
             */
            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtil.error(TAG, "send command error, errCode =  " + errCode
                    + " message = " + errMsg);
                sendCallback.onSendResult(errCode);
                // A rejected send is also answered to the receiver as a failure message, using the
                // entry stored above, in addition to the send callback.
                sendRemoteFailMessage(device.getDeviceId(), CommonErrorCode.ERROR_CODE_SEND_REMOTE_MESSAGE, errMsg);
            }
        });
    }

    /**
     * 注册接收消息内部回调
     *
     * @param callback   消息接收回调
     * @return 注册结果
     */
    int registerReceiver(ReceiverInnerCallback callback) {
        // The callback is replaced on every call, while the listener below is built only once and
        // then reused.
        mReceiverInnerCallback = callback;
        if (mDeviceListener != null) {
            LogUtil.debug(TAG, "device listener is already exists.");
            return CommonErrorCode.ERROR_CODE_SUCCESS;
        }
        // Single changes are handled on the thread that delivers them, and lists are handed to the
        // pool; both paths end in the synchronized receiverMessage.
        mDeviceListener = new DeviceListener.Builder()
            .addProfileDataListener(new ArrayList<>(), new ProfileDataListener() {
                /**
                 * onProfileDataChange  profile 数据改变回调
                 *
                 * @param entity profile 数据变化后的信息
                 */
                @Override
                public void onProfileDataChange(ProfileDataChangeEntity entity) {
                    Log.d(TAG, "onProfileDataChange: onProfileDataChange data.");
                    receiverMessage(entity);
                }

                /**
                 * onProfileDataChange  profile 数据改变回调
                 *
                 * @param profileDataChangeEntityList profile 数据变化后的信息列表
                 */
                @Override
                public void onProfileDataChange(List<ProfileDataChangeEntity> profileDataChangeEntityList) {
                    Log.d(TAG, "onProfileDataChange: onProfileDataChange data list.");
                    LocalThreadPool.getInstance().executor(() -> dispatchProfileData(profileDataChangeEntityList));
                }
            })
            .build();
        // Subscribes now if the device manager already exists; otherwise connectHiLinkService does.
        if (mDeviceManager != null) {
            mDeviceManager.subscribeDeviceEvent(mDeviceListener);
        }
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * Null entries are skipped, and each remaining entity goes through receiverMessage in list
     * order.
     */
    private void dispatchProfileData(List<ProfileDataChangeEntity> profileDataChangeEntityList) {
        if (profileDataChangeEntityList == null || profileDataChangeEntityList.isEmpty()) {
            Log.i(TAG, "dispatchProfileData: list is null.");
            return;
        }
        for (ProfileDataChangeEntity entity : profileDataChangeEntityList) {
            if (entity == null) {
                continue;
            }
            receiverMessage(entity);
        }
    }

    /**
     * 注销接收消息内部回调
     *
     * @return 结果
     */
    int unregisterReceiver() {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * HiLink断开连接
     *
     * @return 结果
     */
    int disconnect() {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    /**
     * 释放资源
     */
    void releaseResource() {
        // Unsubscribing needs the manager, so without one the listener is kept. The next
        // connectHiLinkService subscribes it again, and registerReceiver reuses it.
        if (mDeviceListener != null && mDeviceManager != null) {
            mDeviceManager.unsubscribeDeviceEvent(mDeviceListener);
            mDeviceListener = null;
        }
        // Clearing the manager makes the next connect start a fresh connection.
        mDeviceManager = null;
        mReceiverInnerCallback = null;
        AiLifeServiceHelper.disconnect();
    }

    private void connectHiLinkService(boolean isFromLocal) {
        int result;
        // Local connections use the overload with a true flag; peer connections use the
        // one-argument overload.
        if (isFromLocal) {
            result = AiLifeServiceHelper.connect(mContext, true);
        } else {
            result = AiLifeServiceHelper.connect(mContext);
        }
        LogUtil.info(TAG, "connectHiLinkService: connect hiLink service result = " + result);
        // A negative result leaves mDeviceManager null, so later calls report not connected and
        // connect can try again.
        if (result < 0) {
            return;
        }
        mDeviceManager = getDeviceManager().orElse(null);
        // Subscribes a listener that registerReceiver built before the connection existed.
        if (mDeviceManager != null && mDeviceListener != null) {
            mDeviceManager.subscribeDeviceEvent(mDeviceListener);
        }
    }

    /**
     * Requests the service named device_manager with two scopes. Any object that is not a
     * DeviceManager, null included, gives an empty result.
     */
    private Optional<DeviceManager> getDeviceManager() {
        AiLifeServiceParamBuilder builder = new AiLifeServiceParamBuilder();
        builder.addScope("com.huawei.ailife.RequestCloud")
            .addScope("com.huawei.ailife.CloudControl");
        Object deviceManager = AiLifeServiceHelper.getService("device_manager",
            builder.createParameters());
        if (!(deviceManager instanceof DeviceManager)) {
            LogUtil.error(TAG, "connect: get device manager error.");
            return Optional.empty();
        }
        return Optional.of((DeviceManager) deviceManager);
    }

    private void getHiLinkDeviceList(DeviceFoundCallback callback, boolean isFromLocal) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "getBondedDevice: device manager is null.");
            callback.onDeviceFound(Collections.emptyList());
            return;
        }

        // Reset before the loop so that a success from an earlier request does not end this one.
        mIsGetDeviceSuccess = false;
        int i = 0;
        // Each attempt fires an asynchronous request and then waits 3 s for its callback to set
        // the flag. Example: success during the first wait exits with i = 1; no success ends with
        // i = 3 after about 9 s.
        while (i < RETRY_TIMES && !mIsGetDeviceSuccess) {
            getDeviceInfo(callback, isFromLocal);
            // 调用成功后，直接退出
            try {
                Thread.sleep(RETRY_TIME_INTERVAL);
            } catch (InterruptedException exception) {
                LogUtil.error(TAG, "get device info sleep error.");
            }
            i++;
        }
        // All three attempts passed without success, so the caller gets an empty list.
        if (i == RETRY_TIMES && !mIsGetDeviceSuccess) {
            LogUtil.info(TAG, "get device info error, retry times " + RETRY_TIMES + ".");
            callback.onDeviceFound(Collections.emptyList());
        }
    }

    private void getDeviceInfo(DeviceFoundCallback deviceFoundCallback, boolean isFromLocal) {
        // Each success replaces the cached device list through convertDeviceInfo and passes the
        // converted list to the found callback.
        mDeviceManager.getDevices(2, new DataCallback<List<HiLinkDevice>>() {
            /**
             * onSuccess 成功回调
             *
             * @param data 回调数据列表
             */
            @Override
            public void onSuccess(List<HiLinkDevice> data) {
                // Set before converting so the retry loop stops after its current wait.
                mIsGetDeviceSuccess = true;
                LogUtil.info(TAG, "onSuccess: get device success size = "
                                + (data != null ? data.size() : 0));
                convertDeviceInfo(deviceFoundCallback, data, isFromLocal);
            }

            /**
             * onFailure 失败回调
             *
             * @param errCode 失败错误码
             * @param errMsg  错误信息
             */
            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure keeps the loop retrying until the attempts run out.
                mIsGetDeviceSuccess = false;
                LogUtil.error(TAG, "onFailure: get device error, errorCode = "
                    + errCode + " message = " + errMsg);
            }
        });
    }

    /**
     * Synchronized so that changes from the listener thread and the pool thread become replies one
     * at a time.
     */
    private synchronized void receiverMessage(ProfileDataChangeEntity entity) {
        Map<String, Object> map = getRemoteMessage(entity);
        if (!map.isEmpty()) {
            // Only a change carrying data for the pending service produces a reply; the map is
            // serialized to a JSON string.
            dispatchMessage(entity.getDeviceId(), JSON.toJSONString(map), true);
        }
    }

    /**
     * Builds the reply to the pending request for this device and gives it to the receiver under
     * the original transaction id.
     */
    private void dispatchMessage(String deviceId, String message, boolean isSuccess) {
        if (mReceiverInnerCallback == null) {
            LogUtil.error(TAG, "dispatchMessage: receiver callback is null.");
            return;
        }
        // Removing the entry means each send is answered at most once. A later change, failure or
        // timeout for the same device finds nothing and is dropped.
        MessageEntity messageEntity = mMessageMap.remove(deviceId);
        if (messageEntity == null) {
            LogUtil.error(TAG, "dispatchMessage: this device no such transaction id.");
            return;
        }
        LogUtil.info(TAG, "dispatchMessage: receive message deviceId = "
            + CommonUtils.getMaskString(deviceId));
        // The reply body comes from getCommandData, which wraps the message with a status field.
        MessageEntity entity = new MessageEntity(1, 1, getCommandData(isSuccess, message));
        entity.setTransactionId(messageEntity.getTransactionId());
        mReceiverInnerCallback.onMessageReceived(deviceId, entity);

        // 将结果从定时器中去掉
        mTimerTask.removeTimerTask(deviceId, isSuccess);
    }

    /**
     * Example: success with message m gives {"status":"Success","result":"m"}; failure gives
     * status Generic error with the same result field.
     */
    private String getCommandData(boolean isSuccess, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_STATUS, isSuccess ? "Success" : "Generic error");
            jsonObject.put(KEY_RESULT, message);
        } catch (JSONException exception) {
            LogUtil.error(TAG, "json exception");
        }
        return jsonObject.toString();
    }

    /**
     * Looks for service data that matches the service id of the pending send to this device; a
     * device with no pending send has all of its changes ignored.
     */
    private Map<String, Object> getRemoteMessage(ProfileDataChangeEntity entity) {
        if (entity == null) {
            LogUtil.error(TAG, "getRemoteMessage: receive message is null.");
            return Collections.emptyMap();
        }
        String serviceId = getServiceId(entity.getDeviceId());
        if (TextUtils.isEmpty(serviceId)) {
            LogUtil.error(TAG, "getRemoteMessage: no such service id of device. deviceId = "
                + CommonUtils.getMaskString(entity.getDeviceId()));
            return Collections.emptyMap();
        }

        // The first service with a matching id, non-empty data and a payload that isNeedSkip
        // accepts is used; later services in the same change are ignored.
        for (ServiceEntity serviceEntity : entity.getServices()) {
            if (serviceEntity == null
                || !serviceId.equals(serviceEntity.getServiceId())
                || TextUtils.isEmpty(serviceEntity.getData())) {
                continue;
            }
            LogUtil.debug(TAG, "getRemoteMessage: data = " + serviceEntity.getData());
            // Example: device d, service diagnosis and data {"diagList":[...]} give {deviceId:d,
            // serviceId:diagnosis, status:COMM_SUCCESS code, data:{diagList:[...]}}.
            Map<String, Object> map = createRemoteMessageMap(entity.getDeviceId(), serviceId, CommonErrorCode.ERROR_CODE_COMM_SUCCESS);
            Map<String, Object> jsonMap = CommonUtils.getMapFromJson(serviceEntity.getData());
            if (isNeedSkip(serviceId, jsonMap)) {
                Log.i(TAG, "getRemoteMessage: invalid data, skip.");
                continue;
            }

            map.put(KEY_DATA, jsonMap);
            return map;
        }
        LogUtil.info(TAG, "getRemoteMessage: no diagnosis message. deviceId = "
            + CommonUtils.getMaskString(entity.getDeviceId()));
        return Collections.emptyMap();
    }

    /**
     * Filters payloads before they are taken as replies: empty data is skipped, any service other
     * than diagnosis is accepted, and diagnosis data is accepted only when it carries diagList.
     */
    private boolean isNeedSkip(String serviceId, Map<String, Object> jsonMap) {
        if (jsonMap == null || jsonMap.isEmpty()) {
            Log.i(TAG, "isNeedSkip: param is empty.");
            return true;
        }

        if (!DIAGNOSIS_SERVICE_ID.equals(serviceId)) {
            Log.i(TAG, "isNeedSkip: not diagnosis service.");
            return false;
        }

        boolean isContainsResultKey = jsonMap.containsKey(DIAGNOSIS_RESULT_NAME);
        Log.i(TAG, "isNeedSkip: diagnosis is contains result Key = " + isContainsResultKey);
        return !isContainsResultKey;
    }

    private void convertDeviceInfo(DeviceFoundCallback callback, List<HiLinkDevice> data, boolean isFromLocal) {
        if (callback == null) {
            LogUtil.error(TAG, "convertDeviceInfo: device found callback is null.");
            return;
        }

        if (data == null || data.isEmpty()) {
            LogUtil.error(TAG, "convertDeviceInfo: hi link devices is null.");
            callback.onDeviceFound(Collections.emptyList());
            return;
        }
        // The cache is cleared only when a non-empty list arrives, so an empty result keeps the
        // previous devices reachable by sendCommand.
        mHiLinkDeviceInfoList.clear();
        List<DeviceInfo> hiLinkDeviceList = new ArrayList<>(data.size());
        for (HiLinkDevice entity : data) {
            if (entity == null) {
                continue;
            }
            DeviceInfo deviceInfo;
            LogUtil.info(TAG, "convertDeviceInfo: isLocal = " + isFromLocal);
            // The local and peer paths differ only in the constant passed to DeviceInfo: 4 for
            // local, 3 for peer.
            if (isFromLocal) {
                deviceInfo = new DeviceInfo(entity.getDeviceType(), entity.getDeviceId(),
                    entity.getDeviceName(), entity.getDeviceSpreadingName(), 4,
                    entity.getProductId());
            } else {
                deviceInfo = new DeviceInfo(entity.getDeviceType(), entity.getDeviceId(),
                    entity.getDeviceName(), entity.getDeviceSpreadingName(), 3,
                    entity.getProductId());
            }
            // Status text is compared ignoring case: online gives 1, offline gives 2, and any
            // other value gives 3.
            int status = DEVICE_ONLINE.equalsIgnoreCase(entity.getStatus())
                ? 1
                : (DEVICE_OFFLINE.equalsIgnoreCase(entity.getStatus()) ? 2 : 3);
            deviceInfo.setConnectState(status);
            // Among duplicates by DeviceInfo equality only the first raw device is kept, so the
            // cache and the reported list match one to one.
            if (!hiLinkDeviceList.contains(deviceInfo)) {
                mHiLinkDeviceInfoList.add(entity);
                hiLinkDeviceList.add(deviceInfo);
            }
        }
        callback.onDeviceFound(hiLinkDeviceList);
    }

    private Optional<HiLinkDevice> getHiLinkDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return Optional.empty();
        }
        for (HiLinkDevice hiLinkDevice : mHiLinkDeviceInfoList) {
            if (isSameDeviceInfo(hiLinkDevice, deviceInfo)) {
                return Optional.of(hiLinkDevice);
            }
        }
        return Optional.empty();
    }

    /**
     * Matches on type, id and name, so a device renamed since the last list no longer matches and
     * its send is rejected.
     */
    private boolean isSameDeviceInfo(HiLinkDevice hiLinkDevice, DeviceInfo deviceInfo) {
        return hiLinkDevice != null && deviceInfo != null
            && hiLinkDevice.getDeviceType().equals(deviceInfo.getDeviceType())
            && hiLinkDevice.getDeviceId().equals(deviceInfo.getDeviceId())
            && hiLinkDevice.getDeviceName().equals(deviceInfo.getName());
    }

    /**
     * Builds a command for the given service with type and mode 0; entries with an empty key or a
     * null value are dropped.
     */
    private CommandParam getCommandParam(String serviceId, Map<String, Object> data) {
        CommandParam.Builder builder = new CommandParam.Builder()
            .serviceId(serviceId)
            .type(0)
            .mode(0);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                LogUtil.info(TAG,
                    "getCommandParam: key = " + entry.getKey() + " value = " + entry.getValue());
                builder.addCharastic(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Reads without removing, so the pending entry stays for dispatchMessage. An empty string
     * means there is no pending send or no string serviceId.
     */
    private String getServiceId(String deviceId) {
        MessageEntity entity = mMessageMap.get(deviceId);
        if (entity == null) {
            LogUtil.error(TAG, "getServiceId: report message on such device.");
            return "";
        }
        Map<String, Object> map = CommonUtils
            .getMapFromJson(CommonUtils.getMessageData(entity.getData()));
        if (map.isEmpty()) {
            LogUtil.error(TAG, "getServiceId: command data is null.");
            return "";
        }
        Object serviceId = map.get(KEY_SERVICE_ID);
        if (serviceId instanceof String) {
            return (String) serviceId;
        }
        return "";
    }

    /**
     * Reports a send failure or timeout to the receiver. It does nothing if the device has no
     * pending send with a service id, for example after a reply has already removed it.
     */
    private void sendRemoteFailMessage(String deviceId, int errorCode, String result) {
        String serviceId = getServiceId(deviceId);
        if (TextUtils.isEmpty(serviceId)) {
            LogUtil.error(TAG, "sendRemoteFailMessage: no such service id of device. deviceId = "
                + CommonUtils.getMaskString(deviceId));
            return;
        }
        // The status carries the error code, and data carries the text, such as the service error
        // message or receive message time out.
        Map<String, Object> map = createRemoteMessageMap(deviceId, serviceId, errorCode);
        map.put(KEY_DATA, result);
        dispatchMessage(deviceId, JSON.toJSONString(map), false);
    }

    private Map<String, Object> createRemoteMessageMap(String deviceId, String serviceId, int errorCode) {
        Map<String, Object> remoteMessage = new HashMap<>(REPORT_MAP_SIZE);
        remoteMessage.put(KEY_DEVICE_ID, deviceId);
        remoteMessage.put(KEY_SERVICE_ID, serviceId);
        remoteMessage.put(KEY_STATUS, errorCode);
        return remoteMessage;
    }

    /**
     * Called by TimerCyclicTask when no reply arrived in time for a device; the result is a
     * failure reply with the receive-timeout code.
     */
    @Override
    public void onTimeOut(String deviceId) {
        LogUtil.info(TAG, "onTimeOut: get remote message timeout. deviceId "
            + CommonUtils.getMaskString(deviceId));
        sendRemoteFailMessage(deviceId, CommonErrorCode.ERROR_CODE_RECEIVE_TIMEOUT, "receive message time out");
    }
}
