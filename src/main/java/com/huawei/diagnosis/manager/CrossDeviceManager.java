/*
 * Lets callers register and unregister cross-device sessions, list connected devices and start
 * tasks on another device by wrapping each request in an operation object and running it through
 * InnerHandler. Each public method checks its arguments. Where results are expected, it registers
 * the caller's ICommonCallback with the shared SessionManager under the hash code of a local
 * callback. It then hands the operation to sendOperationMessage, and InnerHandler unpacks it and
 * calls perform(). The constructor builds the handler thread and the CommonDeviceManager, and
 * releaseResource tears both down and sets their references to null.
 */
package com.huawei.diagnosis.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.diagnosis.api.ICommonCallback;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.operation.BaseOperation;
import com.huawei.diagnosis.operation.CrossDeviceOperation;
import com.huawei.diagnosis.operation.GetConnectedDevicesOperation;
import com.huawei.diagnosis.operation.LocalDeviceCallback;
import com.huawei.diagnosis.operation.LocalTaskCallback;
import com.huawei.diagnosis.operation.StartCrossTaskOperation;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.io.Serializable;

/**
 * 本类提供跨设备触发相关接口
 *
 */
public class CrossDeviceManager {
    private static final String TAG = "CrossDeviceManager";

    /**
     * Created on mHandlerThread's looper in initHandler and set to null by releaseResource.
     */
    private InnerHandler mHandler;

    private HandlerThread mHandlerThread;

    private CommonDeviceManager mCommonDeviceManager;

    private SessionManager mSessionManager;

    /**
     * 构造函数
     *
     * @param context context
     */
    public CrossDeviceManager(Context context) {
        // The handler is set up before anything else so that it exists for every later request.
        initHandler();
        this.mCommonDeviceManager = new CommonDeviceManager(context.getApplicationContext());
        this.mSessionManager = SessionManager.getInstance();
    }

    /**
     * registerSession
     *
     * @param sessionId sessionId
     * @param pkg       pkg
     * @return 0:success, -1:failure
     */
    public int registerSession(String sessionId, String pkg) {
        // Both values are required; when -1 is returned, no operation is created or dispatched.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pkg)) {
            LogUtil.error(TAG, "registerSession: invalid params.");
            return -1;
        }
        // The register and unregister paths build the same operation type and differ only in the
        // leading int argument (1 here, 2 in unregisterSession).
        sendOperationMessage(
                new CrossDeviceOperation(1, sessionId, mCommonDeviceManager,
                        pkg));
        return 0;
    }

    /**
     * unregisterSession
     *
     * @param sessionId sessionId
     * @param pkg       pkg
     * @return 0:success, -1:failure
     */
    public int unregisterSession(String sessionId, String pkg) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pkg)) {
            LogUtil.error(TAG, "unregisterSession: invalid params.");
            return -1;
        }

        sendOperationMessage(
                new CrossDeviceOperation(2, sessionId, mCommonDeviceManager,
                        pkg));
        return 0;
    }

    /**
     * getConnectedDevices
     *
     * @param filterType int
     * @param pkg        String
     * @param callback   ICommonCallback
     * @return int
     */
    public int getConnectedDevices(int filterType, String pkg, ICommonCallback callback) {
        if (TextUtils.isEmpty(pkg) || callback == null) {
            LogUtil.error(TAG, "getConnectedDevices: invalid params.");
            return -1;
        }
        // The caller's callback is stored under this local callback's hash code, and the local
        // callback is given mSessionManager; if registration fails, nothing is dispatched.
        LocalDeviceCallback localCallback = new LocalDeviceCallback(mSessionManager);
        if (!mSessionManager.registerCallback(localCallback.hashCode(), callback)) {
            LogUtil.error(TAG, "getConnectedDevices: register device found callback error.");
            return -1;
        }
        // A return of 0 only means the operation was dispatched; the device list is not returned
        // from this method.
        sendOperationMessage(new GetConnectedDevicesOperation(filterType, pkg, mCommonDeviceManager, localCallback));
        return 0;
    }

    /**
     * startCrossDeviceTask
     *
     * @param destDevice String
     * @param pkg        String
     * @param taskId     String
     * @param taskCallback ICommonCallback
     * @return int
     */
    public int startCrossDeviceTask(String destDevice, String pkg, String taskId,
                                    ICommonCallback taskCallback) {
        LogUtil.info(TAG, "start crossdevice task");
        // Uses the same registration pattern as getConnectedDevices, with a LocalTaskCallback's
        // hash code as the key.
        LocalTaskCallback localTaskCallback = new LocalTaskCallback();
        if (!mSessionManager.registerCallback(localTaskCallback.hashCode(), taskCallback)) {
            LogUtil.error(TAG, "startCrossDeviceTask register callback error");
            return -1;
        }
        sendOperationMessage(new StartCrossTaskOperation(destDevice, pkg, taskId,
                mCommonDeviceManager, localTaskCallback));
        return 0;
    }

    /**
     * releaseResource
     */
    public void releaseResource() {
        // Quitting the thread stops its looper, which is the same looper the handler uses; pending
        // messages are cleared afterwards, before the references are dropped.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // The device manager is released only after the handler has been cleared.
        if (mCommonDeviceManager != null) {
            mCommonDeviceManager.releaseResource();
            mCommonDeviceManager = null;
        }
    }

    private void sendOperationMessage(BaseOperation tempOp) {
        if (tempOp == null) {
            LogUtil.error(TAG, "sendOperationMessage: send operation error.");
            return;
        }

        // The operation travels in the message bundle under "op_class", which is the key
        // InnerHandler reads back.
        Bundle bundle = new Bundle();

        bundle.putSerializable("op_class", tempOp);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        // handleMessage is called directly instead of posting the message, so perform() runs on
        // the calling thread before this method returns, not on mHandlerThread.
        mHandler.handleMessage(msg);
    }

    private void initHandler() {
        // The guard stops a second call from starting another thread.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(getClass().getSimpleName());
            mHandlerThread.start();
            mHandler = new InnerHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * InnerHandler
     */
    private static class InnerHandler extends Handler {
        /**
         * The handler is static and holds no reference to the manager; it needs only the operation
         * carried in each message.
         */
        InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.info(TAG, "dispatch message in communication service");
            Bundle bundle = msg.getData();

            if (bundle == null) {
                LogUtil.error(TAG, "bundle data null error");
                return;
            } else {
                // Anything that is not a BaseOperation is ignored without a log entry.
                Serializable tempOp = bundle.getSerializable("op_class");

                if (tempOp == null) {
                    LogUtil.error(TAG, "tempOp null error");
                    return;
                } else {
                    if (tempOp instanceof BaseOperation) {
                        ((BaseOperation) tempOp).perform();
                    }
                }
            }
        }
    }
}
