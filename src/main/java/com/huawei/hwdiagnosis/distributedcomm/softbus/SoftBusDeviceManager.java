/*
 * Manages SoftBus sessions for one app: creating and removing session servers, opening sessions to
 * remote devices, sending text and routing incoming text to registered receivers. State lives in
 * three maps keyed by the plain session name, filled by the listener built in
 * registerSessionServer. A ping for an unopened session runs on a pool thread in order: set up the
 * distributed environment, start the remote ability, then repeat openSession calls that poll the
 * status map until the listener reports the session open. When a session closes, its receiver is
 * told and the session server is removed, so the server must be registered again before reuse.
 * Device discovery is delegated to NetworkBuilder.
 */
package com.huawei.hwdiagnosis.distributedcomm.softbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.oal.comm.LocalThreadPool;
import com.huawei.harmonyos.interwork.RemoteException;
import com.huawei.harmonyos.interwork.abilitykit.AbilityManager;
import com.huawei.harmonyos.interwork.abilitykit.DeviceManager;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;
import com.huawei.harmonyos.interwork.base.bundle.ElementName;
import com.huawei.harmonyos.interwork.base.content.Intent;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonUtils;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 握手管理器
 * 组网，打开session功能
 */
class SoftBusDeviceManager {
    private static final String TAG = "SoftBusDeviceManager";

    private static final String EMPTY_STRING = "";

    private static final String DOT = ".";

    private static final String REMOTE_APP_ABILITY_NAME = "com.huawei.diagnosis.activity.CrossActivity";

    /**
     * Threshold counted in characters, not bytes, checked in sendMessageImpl.
     */
    private static final long LOW_LATENCY_MESSAGE_LENGTH = 4096L;

    private static final int DEFAULT_MAP_CAPACITY = 16;

    /**
     * Used by openSession as the number of open attempts, each followed by a MAX_BLOCK_TIME sleep.
     */
    private static final int MAX_TRY_COUNT = 5;

    private static final long MAX_BLOCK_TIME = 1000L;

    /**
     * Open sessions by session name; an entry here is what isSessionOpened and sendMessageImpl
     * treat as a usable connection.
     */
    private final Map<String, Session> mSessionMap = new ConcurrentHashMap<>(DEFAULT_MAP_CAPACITY);

    /**
     * Open flag per session name, set by the listener and polled by openSession, which removes the
     * entry once its loop ends.
     */
    private final Map<String, Boolean> mSessionStatusMap = new ConcurrentHashMap<>(DEFAULT_MAP_CAPACITY);

    /**
     * At most one receiver per session name; messages and disconnects for a name with no receiver
     * are only logged.
     */
    private final Map<String, ReceiverInnerCallback> mReceiveCallbackMap =
        new ConcurrentHashMap<>(DEFAULT_MAP_CAPACITY);

    private NetworkBuilder mNetworkBuilder;

    SoftBusDeviceManager(Context context) {
        mNetworkBuilder = new NetworkBuilder(context);
    }

    int registerSessionServer(String packageName, String sessionName, String deviceId) {
        // The server is named package plus dot plus session, e.g. package "p" and session "s" give
        // "p.s"; removeSessionServer and openSession build the same name.
        int result = SessionService.createSessionServer(packageName, packageName + DOT + sessionName,
            new ISessionListener() {
                @Override
                public int onSessionOpened(Session session) {
                    Log.i(TAG, "onSessionOpened: session server opened.");
                    // Both maps use the plain session name, so equal session names under different
                    // packages would share entries.
                    mSessionStatusMap.put(sessionName, true);
                    mSessionMap.put(sessionName, session);
                    return 0;
                }

                @Override
                public void onSessionClosed(Session session) {
                    mSessionStatusMap.put(sessionName, false);
                    mSessionMap.remove(sessionName);
                    // After marking the session closed and dropping it, disconnect notifies the
                    // receiver and schedules removal of the server.
                    disconnect(packageName, sessionName, deviceId);
                    Log.i(TAG, "onSessionClosed: session server closed.");
                }

                @Override
                public void onMessageReceived(Session session, byte[] bytes) {
                    // Both receive paths decode UTF-8 and dispatch alike, so receivers cannot tell
                    // whether the sender used sendMessage or sendBytes.
                    String msg = new String(bytes, StandardCharsets.UTF_8);
                    dispatchMessage(sessionName, msg, deviceId);
                }

                @Override
                public void onBytesReceived(Session session, byte[] bytes) {
                    String bytesMsg = new String(bytes, StandardCharsets.UTF_8);
                    dispatchMessage(sessionName, bytesMsg, deviceId);
                }

                @Override
                public boolean onDataAvailable(Session session, int serviceId) {
                    return false;
                }
            });
        Log.i(TAG, "createSessionServer: create session server code is " + result);
        return result;
    }

    int removeSessionServer(String packageName, String sessionName) {
        Log.d(TAG, "removeSessionServer: remove session start!");
        String sessionServerName = packageName + DOT + sessionName;
        // The open session is closed before the server is removed.
        closeSession(sessionName);
        return SessionService.removeSessionServer(packageName, sessionServerName);
    }

    void connectRemoteDevice(String deviceId, String packageName, String sessionName, PingCallback pingCallback) {
        if (pingCallback == null) {
            Log.e(TAG, "connectRemoteDevice: pin callback is null.");
            return;
        }
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sessionName)) {
            Log.i(TAG, "connectRemoteDevice: remote device info is null.");
            pingCallback.onPingResult(CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT);
            return;
        }
        // Openness is judged from mSessionMap only, which holds an entry from onSessionOpened
        // until the session closes.
        if (isSessionOpened(sessionName)) {
            Log.i(TAG, "createSessionServer: session is opened.");
            pingCallback.onPingResult(CommonErrorCode.ERROR_CODE_SUCCESS);
        } else {
            openRemoteDeviceService(deviceId, packageName, sessionName, pingCallback);
        }
    }

    void sendMessage(String sessionName, String msg, SendCallback callback) {
        LocalThreadPool.getInstance()
            .executeSingleTask(() -> {
                // The callback is checked inside the task, so with a null callback the message is
                // not sent at all.
                if (callback == null) {
                    Log.e(TAG, "sendMessage: send callback is null.");
                    return;
                }
                int result = sendMessageImpl(sessionName, msg);
                callback.onSendResult(result);
                Log.i(TAG, "sendMessage: result = " + result);
            });
    }

    int registerReceiver(String sessionName, ReceiverInnerCallback receiverInnerCallback) {
        // Replaces any earlier receiver for the same name.
        mReceiveCallbackMap.put(sessionName, receiverInnerCallback);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    int unregisterReceiver(String sessionName) {
        mReceiveCallbackMap.remove(sessionName);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    int getConnectedDevices(DeviceFoundCallback deviceFoundCallback) {
        mNetworkBuilder.getOnlineDeviceList(deviceFoundCallback);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    void releaseResource() {
        if (mNetworkBuilder != null) {
            mNetworkBuilder.releaseResource();
        }
    }

    private void openRemoteDeviceService(String deviceId, String packageName, String sessionName,
        PingCallback pingCallback) {
        // Success chains openRemotePage and then openSession; a nonzero code from openRemotePage
        // ends the chain. Each path here, including the exception path below, ends in one
        // pingCallback call.
        IInitCallBack callback = new IInitCallBack() {
            @Override
            public void onInitSuccess(String remoteDeviceId) {
                Log.i(TAG, "onInitSuccess: connect remote device success.");
                int result = openRemotePage(remoteDeviceId, packageName, sessionName);
                if (result != 0) {
                    pingCallback.onPingResult(result);
                    return;
                }
                result = openSession(remoteDeviceId, packageName, sessionName);
                pingCallback.onPingResult(result);
            }

            @Override
            public void onInitFailure(String remoteDeviceId, int errorCode) {
                Log.e(TAG, "onInitFailure: connect remote device error. errorCode = " + errorCode);
                pingCallback.onPingResult(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
            }
        };
        LocalThreadPool.getInstance()
            .executor(() -> {
                try {
                    DeviceManager.initDistributedEnvironment(deviceId, callback);
                } catch (IllegalArgumentException | IllegalStateException | RemoteException e) {
                    // Setup failed before any callback could run; report it as a setup failure.
                    Log.e(TAG, "connectRemoteDevice: connect remote device error.");
                    pingCallback.onPingResult(CommonErrorCode.ERROR_CODE_INTERNAL_ERROR);
                }
            });
    }

    private void dispatchMessage(String sessionName, String msg, String deviceId) {
        ReceiverInnerCallback receiverInnerCallback = mReceiveCallbackMap.get(sessionName);
        if (receiverInnerCallback == null) {
            Log.e(TAG, "dispatchMessage: no such callback of device " + CommonUtils.getMaskString(sessionName));
            return;
        }
        // Every incoming message reaches the receiver as MessageEntity(0, 1, msg), with the device
        // id that was bound at registration.
        receiverInnerCallback.onMessageReceived(deviceId, new MessageEntity(0, 1, msg));
    }

    private void disconnect(String packageName, String sessionName, String deviceId) {
        ReceiverInnerCallback receiverInnerCallback = mReceiveCallbackMap.get(sessionName);
        // With no receiver for the name, this returns before removing the server, so the server
        // stays registered.
        if (receiverInnerCallback == null) {
            Log.e(TAG, "dispatchMessage: no such callback of device " + CommonUtils.getMaskString(sessionName));
            return;
        }
        receiverInnerCallback.onDisconnected(deviceId);
        // Server removal runs on a pool thread, not inside the session-closed callback.
        LocalThreadPool.getInstance()
            .executor(() -> {
                Log.i(TAG, "disconnect: removeSessionServer start!");
                removeSessionServer(packageName, sessionName);
            });
    }

    private boolean isSessionOpened(String sessionName) {
        return mSessionMap.containsKey(sessionName);
    }

    private int sendMessageImpl(String sessionName, String message) {
        Session session = mSessionMap.get(sessionName);
        if (session == null) {
            Log.e(TAG, "sendMessageImpl: session is not exist.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        if (message.length() > LOW_LATENCY_MESSAGE_LENGTH) {
            // Example: a 5000-character message goes through sendBytes, while one of 4096
            // characters or fewer goes through sendMessage, whatever its UTF-8 byte count.
            return session.sendBytes(message.getBytes(StandardCharsets.UTF_8));
        } else {
            return session.sendMessage(message.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void closeSession(String sessionName) {
        // The session is closed through the service before its map entry is dropped.
        mSessionMap.forEach((key, session) -> {
            if (sessionName.equals(key) && session != null) {
                SessionService.closeSession(session);
            }
        });
        mSessionMap.remove(sessionName);
    }

    private int openRemotePage(String deviceId, String packageName, String sessionName) {
        if (TextUtils.isEmpty(deviceId)) {
            Log.i(TAG, "openRemotePage: device id is null.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        Intent intent = new Intent();
        // Targets the fixed CrossActivity in the same package on the remote device and passes the
        // session name as the session_name parameter.
        ElementName execElement = new ElementName(deviceId, packageName, REMOTE_APP_ABILITY_NAME);
        intent.setElement(execElement);
        intent.setParam("session_name", sessionName);
        try {
            // The ability manager's return code is passed up unchanged; openRemoteDeviceService
            // treats any nonzero value as failure.
            return AbilityManager.startAbility(intent);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException | RemoteException e) {
            Log.e(TAG, "openRemotePage: open remote page is error.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
    }

    private int openSession(String deviceId, String packageName, String sessionName) {
        String sessionServerName = packageName + DOT + sessionName;
        int times = 0;
        // Example: if onSessionOpened fires during the third sleep, the check sees true with times
        // at 2 and breaks, giving success. If it never fires, times reaches 5 and
        // ERROR_CODE_GENERIC is returned. An opening reported during the fifth sleep still counts,
        // since the break comes before the increment.
        while (times < MAX_TRY_COUNT) {
            // The return value is not checked; success is judged only from the status flag set by
            // the listener.
            SessionService.openSession(sessionServerName, sessionServerName, deviceId, EMPTY_STRING, 1);
            try {
                Thread.sleep(MAX_BLOCK_TIME);
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and the attempt goes on to the status check.
                Log.e(TAG, "openSessionInner: thread sleep error.");
            }
            boolean isSessionServerOpened = Optional.ofNullable(mSessionStatusMap.get(sessionName))
                .orElse(false);
            if (isSessionServerOpened) {
                Log.i(TAG, "openSessionInner: session server is connected.");
                break;
            }
            times++;
        }
        // Removing the flag makes the next ping poll from scratch instead of reading a stale
        // value.
        mSessionStatusMap.remove(sessionName);
        if (times == MAX_TRY_COUNT) {
            Log.e(TAG, "openSessionInner: open session max times.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }
}
