/*
 * Sends detect, repair and generic task commands to a remote device through CommonDeviceManager
 * and turns the replies into TaskInnerCallback events. A start call builds a DiagnosisDataEntity
 * from a BaseCommand and wraps its generated command data in a MessageEntity. It then opens a
 * connection and sends the message with a ReceiverInnerCallback only after the connection callback
 * reports 0. A failure at either step closes the connection and reports onComplete with the error
 * code. Cancel calls send a one-off message built from a pid and the scene read from the
 * identity's extra JSON, then close the connection. The shown callers create a new instance for
 * each operation.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.DiagnosisDataEntity;
import com.huawei.diagnosis.bean.ResultDataEntity;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程设备跟本地设备的交互类，完成跨设备场景下，数据的传输操作，比如检测、修复等
 *
 */
public class RemoteDeviceImpl {
    private static final String TAG = "RemoteDeviceOperation";
    /**
     * Initial size of the detect-type list; the list still grows if the command holds more
     * records.
     */
    private static final int DEFAULT_CAPACITY = 6;

    /**
     * Used by every start and cancel path for connecting, sending and stopping.
     */
    private CommonDeviceManager mCommonDeviceManager;

    public RemoteDeviceImpl(CommonDeviceManager manager) {
        mCommonDeviceManager = manager;
    }

    /**
     * 触发远程设备执行检测
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo 身份信息
     * @param command 命令对象
     */
    void startRemoteDetect(DeviceInfo deviceInfo, IdentityInfo identityInfo, BaseCommand command) {
        LogUtil.info(TAG, "startRemoteDetect");
        // Shares the whole start path with repair and generic tasks; only the fixed diagnosis type
        // string differs.
        startRemoteTask(deviceInfo, identityInfo, command, "10");
    }

    /**
     * 触发远程设备取消检测
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo 身份信息
     * @param pid 进程id
     */
    void cancelRemoteDetect(DeviceInfo deviceInfo, IdentityInfo identityInfo, int pid) {
        LogUtil.info(TAG, "cancelRemoteDetect");
        // The dispatcher below maps a reply whose diagnosis type is this same "11" to onCancel.
        cancelRemoteTask(deviceInfo, identityInfo, pid, "11");
    }

    /**
     * 触发远程设备执行修复
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo 身份信息
     * @param command 命令对象
     */
    void startRemoteRepair(DeviceInfo deviceInfo, IdentityInfo identityInfo, BaseCommand command) {
        LogUtil.info(TAG, "startRemoteRepair");
        startRemoteTask(deviceInfo, identityInfo, command, "21");
    }

    /**
     * 触发远程设备取消修复
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo 身份信息
     * @param pid 进程id
     */
    void cancelRemoteRepair(DeviceInfo deviceInfo, IdentityInfo identityInfo, int pid) {
        LogUtil.info(TAG, "cancelRemoteRepair");
        cancelRemoteTask(deviceInfo, identityInfo, pid, "24");
    }

    /**
     * 触发远程设备执行任务
     *
     * @param deviceInfo deviceInfo
     * @param identityInfo 身份信息
     * @param command 命令对象
     * @param diagnosisType 诊断类型
     */
    void startRemoteTask(DeviceInfo deviceInfo, IdentityInfo identityInfo, BaseCommand command, String diagnosisType) {
        LogUtil.info(TAG, "startRemoteTask");
        // Invalid input is only logged, and no callback fires, so the caller never gets a
        // completion event in this case.
        if (command == null || deviceInfo == null || identityInfo == null) {
            LogUtil.error(TAG, "invalid arguments");
            return;
        }
        // Detect types are the keys of the command's diagnosis records; null records give an empty
        // list instead of an error.
        List<String> detectTypes = new ArrayList<>(DEFAULT_CAPACITY);
        Map<String, DiagnosisBaseEntity> diagnosisRecords = command.getDiagnosisRecords();
        if (diagnosisRecords != null) {
            detectTypes.addAll(diagnosisRecords.keySet());
        }
        // The wrapper makes sure the command's process callback sees at least one onProcess before
        // onComplete.
        DeviceDetectionCallback detectionCallback = new DeviceDetectionCallback(command.getProcessCallback());
        DiagnosisDataEntity entity = new DiagnosisDataEntity(command.getPid(), command.getScene(),
                diagnosisType, detectTypes, command.getItemExtraInfo());
        startRemoteTask(deviceInfo, identityInfo, entity.generateCommandData(), detectionCallback);
    }

    /**
     * Overload that StartCrossTaskOperation calls with prebuilt command data. Results arrive only
     * through callBack: an error code from connecting or sending, -1 for an immediate failure, or
     * the remote replies relayed by ReceiverInnerCallback.
     */
    void startRemoteTask(DeviceInfo deviceInfo, IdentityInfo identityInfo, String commandData, TaskInnerCallback callBack) {
        // Empty command data is rejected like a null argument.
        if (callBack == null || deviceInfo == null || identityInfo == null || commandData.isEmpty()) {
            LogUtil.error(TAG, "invalid arguments");
            return;
        }
        ReceiverInnerCallback receiverCallback = new ReceiverInnerCallback(deviceInfo, identityInfo, callBack);
        MessageEntity messageEntity = new MessageEntity(1, 1, commandData);
        // Connecting is asynchronous; the lambda gets the connection result, and the message is
        // sent only when that result is 0.
        int resultCode = mCommonDeviceManager.startConnection(deviceInfo, identityInfo, errorCode -> {
            if (errorCode != 0) {
                LogUtil.error(TAG, "startRemoteTask: start connection err " + errorCode);
                mCommonDeviceManager.stopConnection(deviceInfo, identityInfo);
                // The error code becomes the first onComplete argument; for example errorCode 5
                // gives onComplete("5", "").
                callBack.onComplete(String.valueOf(errorCode), "");
                return;
            }
            // Replies and the disconnect event for this send go to receiverCallback.
            int errors = mCommonDeviceManager.sendMessageToSecondary(deviceInfo, identityInfo, messageEntity, receiverCallback);
            if (errors != 0) {
                LogUtil.error(TAG, "sendMessageToSecondary: send err " + errors);
                mCommonDeviceManager.stopConnection(deviceInfo, identityInfo);
                callBack.onComplete(String.valueOf(errors), "");
            }
        });
        LogUtil.debug(TAG, "startRemoteTask: resultCode =" + resultCode);
        // A nonzero return means the request failed at once, and the caller always sees
        // onComplete("-1", "") whatever the code: for example 3 stops the connection and then
        // reports "-1".
        if (resultCode != 0) {
            // result code 2: the connection was not set up, nothing to stop
            if (resultCode != 2) {
                mCommonDeviceManager.stopConnection(deviceInfo, identityInfo);
            }
            callBack.onComplete(String.valueOf(-1), "");
        }
    }

    /**
     * Cancel passes no TaskInnerCallback, so nothing is reported to the caller; any reply or
     * disconnect only closes the connection.
     */
    private void cancelRemoteTask(DeviceInfo device, IdentityInfo destInfo, int pid, String diagnosisType) {
        LogUtil.info(TAG, "cancelRemoteTask");
        // The scene comes from the identity's extra info and is 0 when it is missing or not JSON.
        DiagnosisDataEntity dataEntity = new DiagnosisDataEntity(pid, getDetectScene(destInfo), diagnosisType);
        MessageEntity messageEntity = new MessageEntity(1, 1, dataEntity.generateCommandData());
        ReceiverCallback callback = new ReceiverCallback() {
            @Override
            public void onMsgReceived(MessageEntity entity) {
                mCommonDeviceManager.stopConnection(device, destInfo);
            }

            @Override
            public void onDisconnected() {
                mCommonDeviceManager.stopConnection(device, destInfo);
            }
        };
        int ret = mCommonDeviceManager.startConnection(device, destInfo, error -> {
            if (error != 0) {
                LogUtil.error(TAG, "queryRemoteDeviceData: start connection err");
                mCommonDeviceManager.stopConnection(device, destInfo);
                return;
            }
            mCommonDeviceManager.sendMessageToSecondary(device, destInfo, messageEntity, callback);
            // The connection is stopped as soon as the send call returns, whatever that call
            // returns.
            mCommonDeviceManager.stopConnection(device, destInfo);
        });
        // A synchronous failure only closes the connection, because there is no caller callback to
        // notify.
        if (ret != 0) {
            mCommonDeviceManager.stopConnection(device, destInfo);
        }
    }

    /**
     * Reads the integer "scene" from the identity's extra JSON. optInt returns 0 for a missing or
     * non-numeric value, and a parse error is logged and also gives 0.
     */
    private int getDetectScene(IdentityInfo destInfo) {
        String extraData = destInfo.getExtraInfo();
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            return jsonObject.optInt("scene", 0);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getDetectScene: JSONException");
        }
        return 0;
    }

    /**
     * Decorator around the command's process callback. mProcessFlag records whether any onProcess
     * arrived. If none did, onComplete first forwards onProcess with the same id and suggestion.
     * For example, replies 12 then 14 produce onStart, then onProcess(status, result), then
     * onComplete(status, result).
     */
    private static class DeviceDetectionCallback implements TaskInnerCallback {
        private TaskInnerCallback mTaskInnerCallback;
        private boolean mProcessFlag = false;

        public DeviceDetectionCallback(TaskInnerCallback callback) {
            mTaskInnerCallback = callback;
        }

        @Override
        public void onStart(String pid, String status) {
            mTaskInnerCallback.onStart(pid, status);
        }

        @Override
        public void onProcess(String pid, String process) {
            mProcessFlag = true;
            mTaskInnerCallback.onProcess(pid, process);
        }

        @Override
        public void onCancel(String status) {
            mTaskInnerCallback.onCancel(status);
        }

        @Override
        public void onComplete(String id, String detectSuggest) {
            if (!mProcessFlag) {
                mTaskInnerCallback.onProcess(id, detectSuggest);
            }
            mTaskInnerCallback.onComplete(id, detectSuggest);
        }
    }

    /**
     * Receiver for one send. It maps each incoming message to a TaskInnerCallback event, and on
     * disconnect it closes the connection. mIsReceiverComplete makes onDisconnected report
     * onComplete("", "") only when no completion message arrived first.
     */
    private class ReceiverInnerCallback implements ReceiverCallback {
        private boolean mIsReceiverComplete = false;
        private DeviceInfo mDevice;
        private IdentityInfo mDestInfo;
        private TaskInnerCallback mTaskCallBack;

        ReceiverInnerCallback(DeviceInfo device, IdentityInfo destInfo, TaskInnerCallback callback) {
            mDevice = device;
            mDestInfo = destInfo;
            mTaskCallBack = callback;
        }

        @Override
        public void onMsgReceived(MessageEntity entity) {
            dispatchOperation(entity);
        }

        @Override
        public void onDisconnected() {
            LogUtil.info(TAG, "onDisconnected: remote service disconnected." +
                    "mIsReceiverComplete = " + mIsReceiverComplete);
            // The connection is closed on every disconnect before the code decides whether to
            // notify.
            mCommonDeviceManager.stopConnection(mDevice, mDestInfo);
            if (!mIsReceiverComplete) {
                mTaskCallBack.onComplete("", "");
            }
        }

        private void dispatchOperation(MessageEntity entity) {
            if (mDevice == null || mDestInfo == null || entity == null || mTaskCallBack == null) {
                LogUtil.error(TAG, "dispatchOperation: entity is null");
                return;
            }
            // message type 2 carries file content
            if (entity.getType() == 2) {
                // Marking completion keeps a later disconnect from reporting a second, empty
                // completion.
                mIsReceiverComplete = true;
                // A file message completes with the status "success" and the file content as the
                // result.
                mTaskCallBack.onComplete("success", entity.getFileContent());
                return;
            }
            // Any other message is parsed from its command data, and the switch below dispatches
            // on the diagnosis type string it contains.
            ResultDataEntity dataEntity = new ResultDataEntity(entity.getCommandData());
            String dataDiagnosisType = dataEntity.getDiagnosisType();
            LogUtil.debug(TAG, "dispatchOperation: receive data diagnosisType = " + dataDiagnosisType);
            switch (dataDiagnosisType) {
                case "11":
                    mTaskCallBack.onCancel(dataEntity.getResult());
                    // Only the cancel reply closes the connection; every other branch leaves it
                    // open for more messages.
                    mCommonDeviceManager.stopConnection(mDevice, mDestInfo);
                    break;
                case "12":
                    mTaskCallBack.onStart(dataEntity.getTaskId(), dataEntity.getStatus());
                    break;
                case "13":
                case "31":
                case "32":
                    // Three reply types are all reported as progress, using the task id and the
                    // result.
                    mTaskCallBack.onProcess(dataEntity.getTaskId(), dataEntity.getResult());
                    break;
                case "14":
                case "30":
                case "33":
                case "51":
                    // These four reply types are terminal and set the flag read by onDisconnected.
                    mIsReceiverComplete = true;
                    mTaskCallBack.onComplete(dataEntity.getStatus(), dataEntity.getResult());
                    break;
                default:
                    LogUtil.info(TAG, "dispatchOperation: default option");
                    // Unlisted types are also passed to onComplete with their status and result.
                    mTaskCallBack.onComplete(dataEntity.getStatus(), dataEntity.getResult());
            }
        }
    }
}
