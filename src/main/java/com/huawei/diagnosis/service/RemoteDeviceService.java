/*
 * Receives diagnosis messages from a peer device over a CommonDeviceManager session, hands them to
 * a bound RemoteDeviceDetectRepairService binder, and sends progress and results back on the same
 * session. onCreate creates the manager and starts binding the repair service. onStartCommand
 * registers a session named by the "session_name" extra, registers a receiver for it and moves to
 * the foreground. onDestroy undoes both. Incoming messages are dropped until the binder connects.
 * Every reply from a task callback passes through generateCallbackMessage, which picks a reply
 * type for the request type and stage and sends under mLock.
 */
package com.huawei.diagnosis.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BadParcelableException;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.bean.DiagnosisDataEntity;
import com.huawei.diagnosis.bean.ResultDataEntity;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.diagnosis.utils.ServiceForegroundUtil;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对端设备服务，接收本端设备发来的检修消息。
 *
 * @see com.huawei.diagnosis.service.RemoteDeviceDetectRepairService
 */
public class RemoteDeviceService extends Service {
    private static final String TAG = "RemoteDeviceService";

    /**
     * 前台服务通知渠道名称
     */
    private static final String CHANNEL_NAME = "Diagnostic Analysis";

    /**
     * 消息类型编号: 开始
     */
    private static final int START_POS = 0;

    /**
     * 消息类型编号: 中间
     */
    private static final int MIDDLE_POS = 1;

    /**
     * 消息类型编号: 结束
     */
    private static final int END_POS = 2;

    /**
     * Maps a request diagnosis type to reply types indexed by stage (START_POS, MIDDLE_POS,
     * END_POS). "10" replies "12" at start, "13" in the middle and "14" at the end. A one-element
     * list gives the same type at every stage. Its keys match the switch cases in
     * processReceivedData, so any type that gets a callback has an entry here.
     */
    private static Map<String, List<String>> sDiagnosisTypeMap = new HashMap<>();

    static {
        sDiagnosisTypeMap.put("10", Arrays.asList("12", "13", "14"));
        sDiagnosisTypeMap.put("11", Collections.singletonList("11"));
        sDiagnosisTypeMap.put("21", Arrays.asList("22", "23"));
        sDiagnosisTypeMap.put("24", Collections.singletonList("24"));
        sDiagnosisTypeMap.put("30", Collections.singletonList("30"));
        sDiagnosisTypeMap.put("31", Arrays.asList("31", "32", "33"));
        sDiagnosisTypeMap.put("34", Collections.singletonList("34"));
        sDiagnosisTypeMap.put("51", Collections.singletonList("51"));
    }

    /**
     * Makes generateCallbackMessage run one call at a time, so replies from concurrent callbacks
     * are built and sent in turn.
     */
    private final Object mLock = new Object();

    private CommonDeviceManager mCommonDeviceManager =  null;

    /**
     * Set by the service connection once binding completes, and reset to null on disconnect. While
     * it is null, processReceivedData drops messages.
     */
    private RemoteDeviceDetectRepairService.RemoteDeviceDetectRepairBinder mRemoteServiceBinder;

    /**
     * Created in initSessionServer and reused to send replies and to unregister. It stays null if
     * the session name was empty.
     */
    private IdentityInfo mIdentityInfo = null;

    private ServiceConnection mServiceConnection;

    /**
     * Registered as the session's receiver. Each incoming message goes to processReceivedData, and
     * disconnects are ignored.
     */
    private ReceiverCallback mReceiverCallback = new ReceiverCallback() {
        @Override
        public void onMsgReceived(MessageEntity entity) {
            processReceivedData(entity);
        }

        @Override
        public void onDisconnected() {
            // 异常断开时无需处理
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: RemoteDeviceService onCreate!");

        // Created once per service instance, before any onStartCommand, which needs it to register
        // the session.
        mCommonDeviceManager = new CommonDeviceManager(getApplicationContext());

        // 绑定检修服务
        bindRemoteService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients that bind to this service get the repair service's binder directly, or null if
        // that binding has not connected yet.
        return mRemoteServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Teardown reverses setup: first unbind the repair service, then unregister the receiver
        // and the session with the identity used to register them.
        super.onDestroy();
        // 解绑检修服务
        unBindRemoteService();

        // 通信去注册
        mCommonDeviceManager.unregisterReceiver(mIdentityInfo);
        mCommonDeviceManager.unregisterSession(mIdentityInfo);
        mReceiverCallback = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to empty, so a null intent or unreadable extras lead initSessionServer to stop
        // the service.
        String sessionName = "";
        try {
            if (intent != null) {
                sessionName = intent.getStringExtra("session_name");
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "onStartCommand: get intent data error.");
        }

        // 启动通信服务端
        Log.d(TAG, "onStartCommand: initSessionServer.");
        initSessionServer(sessionName);

        // Runs on every start command, after the session setup attempt.
        ServiceForegroundUtil.startForegroundService(RemoteDeviceService.this, CHANNEL_NAME);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动通信服务端
     *
     * @param sessionName 通信会话名称
     */
    private void initSessionServer(String sessionName) {
        // A null or empty name stops the service and registers nothing, leaving mIdentityInfo as
        // it was.
        if (TextUtils.isEmpty(sessionName)) {
            Log.e(TAG, "initSessionServer: session name error. stop self.");
            stopSelf();
            return;
        }

        // 注册session
        mIdentityInfo = new IdentityInfo();
        mIdentityInfo.setSessionName(sessionName);
        mCommonDeviceManager.registerSession(mIdentityInfo);

        // 注册receiver
        mCommonDeviceManager.registerReceiver(mIdentityInfo, mReceiverCallback);
    }

    private void initRemoteService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only the in-process binder type is stored. Any other IBinder leaves the field
                // unchanged.
                if (service instanceof RemoteDeviceDetectRepairService.RemoteDeviceDetectRepairBinder) {
                    mRemoteServiceBinder = (RemoteDeviceDetectRepairService.RemoteDeviceDetectRepairBinder) service;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mRemoteServiceBinder = null;
            }
        };
    }

    private void bindRemoteService() {
        initRemoteService();
        Context appContext = getApplicationContext();
        // BIND_AUTO_CREATE creates the repair service if needed. The binder arrives later through
        // onServiceConnected.
        appContext.bindService(new Intent(appContext, RemoteDeviceDetectRepairService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindRemoteService() {
        // Unbinds only if bindRemoteService created a connection.
        if (mServiceConnection != null) {
            Context appContext = getApplicationContext();
            appContext.unbindService(mServiceConnection);
        }
    }

    /**
     * Checks the message, parses its command data into a DiagnosisDataEntity, and routes it by
     * diagnosis type. Detect, repair and restore types use the return code of
     * dispatchDetectRepairOperation, while plugin-update types always count as started. Any other
     * type, or a nonzero code, gets one "fail" reply carrying the request's type and transaction
     * id.
     */
    private void processReceivedData(MessageEntity message) {
        int transId = message.getTransactionId();
        if (TextUtils.isEmpty(message.getCommandData())) {
            LogUtil.error(TAG, "receive data is empty!");
            return;
        }
        // No fail reply is sent here: the message is simply lost if the repair service is not
        // connected.
        if (mRemoteServiceBinder == null) {
            return;
        }
        // 根据diagnosisType进行业务分发
        DiagnosisDataEntity data = new DiagnosisDataEntity(message.getCommandData());
        String diagnosisType = data.getDiagnosisType();
        LogUtil.info(TAG, "processReceivedData diagnosisType = " + diagnosisType);
        // Starts at -1 so an unsupported type falls through to the failure reply.
        int code = -1;
        switch (diagnosisType) {
            case "10":
            case "11":
            case "21":
            case "24":
                // 检测、修复、恢复
                RemoteDetectRepairCallback callback = new RemoteDetectRepairCallback(diagnosisType, transId);
                code = mRemoteServiceBinder.dispatchDetectRepairOperation(data, callback);
                break;
            case "30":
            case "31":
            case "34":
            case "51":
                // 插件升级
                RemotePluginUpdateCallback pluginUpdateCallback = new RemotePluginUpdateCallback(diagnosisType, transId);
                mRemoteServiceBinder.dispatchPluginUpdateOperation(data, pluginUpdateCallback);
                code = 0;
                break;
            default:
                LogUtil.error(TAG, "unsupported diagnosisType = " + diagnosisType);
                break;
        }

        // 启动失败，需要反馈消息
        if (code != 0) {
            sendBackMessage(transId, new ResultDataEntity(diagnosisType, "",
                    "fail", "").generateResultData());
        }
    }

    /**
     * 将本端设备的检测修复结果发送出去
     *
     * @param transCode  传输序号
     * @param resultData 待发送的数据
     */
    private void sendBackMessage(int transCode, String resultData) {
        MessageEntity entity = new MessageEntity(1, 1, resultData);
        // Reuses the request's transaction id so the peer can match the reply to its request.
        entity.setTransactionId(transCode);
        mCommonDeviceManager.sendMessage(mIdentityInfo, entity, new MessageCallback());
    }

    private void generateCallbackMessage(String diagnosisType, int transId,
                                         int timing, ResultInfo result) {
        synchronized (mLock) {
            LogUtil.info(TAG, "generateCallbackMessage: send message start.");
            String type = sDiagnosisTypeMap.get(diagnosisType).get(0);
            // The stage is used only if it is within the list. For "21" (list "22","23"), END_POS
            // 2 is not below size 2, so the end reply uses "22". For "10", END_POS gives "14".
            if (timing > 0 && timing < sDiagnosisTypeMap.get(diagnosisType).size()) {
                type = sDiagnosisTypeMap.get(diagnosisType).get(timing);
            }
            LogUtil.info(TAG, "generateCallbackMessage: diagnosisType :" + type);
            sendBackMessage(transId, new ResultDataEntity(type, result.taskId,
                    result.status, result.result).generateResultData());
            LogUtil.info(TAG, "generateCallbackMessage: send message end.");
        }
    }

    /**
     * Tied to one request's type and transaction id. It turns task start, progress and completion
     * into replies at START_POS, MIDDLE_POS and END_POS. Cancellation sends nothing.
     */
    private class RemoteDetectRepairCallback implements TaskInnerCallback {
        private int mTransId;
        private String mDiagnosisType;

        RemoteDetectRepairCallback(String diagnosisType, int transId) {
            this.mTransId = transId;
            this.mDiagnosisType = diagnosisType;
        }

        @Override
        public void onCancel(String taskId) {
            // no-op
        }

        @Override
        public void onStart(String taskId, String status) {
            ResultInfo info = new ResultInfo(taskId, status, "");
            generateCallbackMessage(mDiagnosisType, mTransId, START_POS, info);
        }

        @Override
        public void onProcess(String taskId, String progress) {
            ResultInfo info = new ResultInfo(taskId, "", progress);
            generateCallbackMessage(mDiagnosisType, mTransId, MIDDLE_POS, info);
        }

        @Override
        public void onComplete(String resultCode, String resultDetail) {
            ResultInfo info = new ResultInfo("", resultCode, resultDetail);
            generateCallbackMessage(mDiagnosisType, mTransId, END_POS, info);
            // Only detect and repair completions leave foreground state. Plugin-update completions
            // do not.
            stopForeground(1);
        }
    }

    /**
     * Sends no start reply. Each download progress event becomes a MIDDLE_POS reply with status
     * "0", and completion becomes an END_POS reply.
     */
    private class RemotePluginUpdateCallback implements IPluginUpdateCallback {
        private int mTransId;
        private String mDiagnosisType;

        RemotePluginUpdateCallback(String diagnosisType, int transId) {
            this.mTransId = transId;
            this.mDiagnosisType = diagnosisType;
        }

        @Override
        public void onProcess(int taskId, int downloadPercent) {
            try {
                // For example, taskId 5 at 40% gives a result of JSON text holding
                // download_percent 40 and taskId 5.
                JSONObject object = new JSONObject();
                object.put("download_percent", downloadPercent);
                object.put("taskId", taskId);
                ResultInfo info = new ResultInfo("", "0",
                        object.toString());
                generateCallbackMessage(mDiagnosisType, mTransId, MIDDLE_POS, info);
            } catch (JSONException e) {
                // The progress update is skipped if building the JSON fails.
                LogUtil.error(TAG, "RemotePluginUpdateCallback JSONException");
            }
        }

        @Override
        public void onComplete(String resultCode, String resultDetail) {
            ResultInfo info = new ResultInfo("", resultCode, resultDetail);
            generateCallbackMessage(mDiagnosisType, mTransId, END_POS, info);
        }
    }

    /**
     * Carries the taskId, status and result fields passed to ResultDataEntity. Each callback event
     * leaves unused fields as "".
     */
    private static class ResultInfo {
        String taskId;

        String status;

        String result;

        ResultInfo(String taskId, String status, String result) {
            this.taskId = taskId;
            this.status = status;
            this.result = result;
        }
    }

    /**
     * Ignores send progress and results, so failed replies are neither retried nor logged.
     */
    private static class MessageCallback implements SendCallback {
        @Override
        public void onSendProgress(long progress) {
            // no op
        }

        @Override
        public void onSendResult(int code) {
            // no op
        }
    }
}
