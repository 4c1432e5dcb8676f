/*
 * Asks a detect-and-repair service in the app's own package to run a permission request task, and
 * reports the outcome to a RequestCallback as a boolean. checkSelfPermissions stores the request
 * in the singleton's fields. If a binder is already held, it starts the task at once; otherwise it
 * binds the service, and onServiceConnected starts the task. openPermissionTask sends device info
 * plus a JSON extra carrying the colon-joined permissions, task id and scene.
 * PermissionTaskCallback turns the remote cancel or completion into the boolean. Because the
 * pending request lives in shared fields, a newer call replaces one that has not yet been sent.
 */
package com.huawei.hwdiagnosis.config.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.oal.comm.PlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    private static final String DETECT_REPAIR_SERVICE = "com.huawei.diagnosis.service.DetectRepairService";
    /**
     * Status string that onComplete treats as granted; any other status reports false.
     */
    private static final String PERMISSION_GRANTED_SUCCESS = "0";
    private static final String ACTIVITY_TASK_ID = "taskId";
    private static final String SCENE = "scene";
    private static final String DIAGNOSIS_TYPE = "permission";
    private static final String TASK_PERMISSION_REQUEST = "permissionrequest";
    private static final String REQUEST_PERMISSIONS = "permissions";
    private static final String SPLIT_FLAG = ":";
    /**
     * Only the starting capacity of the joined permission string; the builder grows past it as
     * needed.
     */
    private static final int LIST_SIZE = 8;

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_OPERATE_TYPE = "operate_type";
    private static final int LOCAL_TYPE = 1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PermissionsUtil sInstance;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; isServiceConnected
     * looks at nothing else.
     */
    private IDetectRepairServiceInterface mServiceBinder = null;
    /**
     * Request state is written by checkSelfPermissions and read by openPermissionTask and
     * getExtraInfo, possibly later from the service connection callback.
     */
    private RequestCallback mRequestCallback;
    private String[] mPermissions;
    private int mActivityTaskId;
    private int detectType;

    public interface RequestCallback {
        void onResult(boolean result);
    }

    private PermissionsUtil() {

    }

    public static PermissionsUtil getInstance() {
        if (sInstance == null) {
            synchronized (PermissionsUtil.class) {
                if (sInstance == null) {
                    sInstance = new PermissionsUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null callback ends the call with no result at all, while a null context or an empty
     * permission list reports false at once. A task id that fails to parse stays 0, so "12" gives
     * 12 while "abc" or null gives 0.
     */
    synchronized void checkSelfPermissions(Context context, String[] permissions, String activityTaskId, RequestCallback callback, int type) {
        if (callback == null) {
            Log.e(TAG, "checkSelfPermissions: request callback is null.");
            return;
        }
        if (context == null || permissions == null || permissions.length == 0) {
            Log.e(TAG, "checkSelfPermissions: no permission is request.");
            callback.onResult(false);
            return;
        }
        // Reset first so an id from an earlier call never carries into this request.
        mActivityTaskId = 0;
        if (!TextUtils.isEmpty(activityTaskId)) {
            try {
                mActivityTaskId = Integer.parseInt(activityTaskId);
            } catch (NumberFormatException e) {
                Log.e(TAG, "checkSelfPermissions: parse int error.");
            }
        }
        mRequestCallback = callback;
        mPermissions = permissions;
        detectType = type;
        if (isServiceConnected()) {
            openPermissionTask();
        } else {
            // The result comes later through onServiceConnected; if bindService throws one of the
            // caught exceptions, only a log line is written and the callback hears nothing.
            bindRemoteService(context);
        }
    }

    private void openPermissionTask() {
        if (mRequestCallback == null) {
            Log.e(TAG, "openPermissionTask: request callback is null.");
            return;
        }
        // Covers a connection dropped before this point, so the caller still gets false rather
        // than silence.
        if (mServiceBinder == null || mPermissions == null || mPermissions.length == 0) {
            mRequestCallback.onResult(false);
            Log.e(TAG, "openPermissionTask: service disconnect.");
            return;
        }

        try {
            // A fresh PermissionTaskCallback captures the current callback, so a later request
            // replacing mRequestCallback does not redirect this task's result.
            mServiceBinder.startTask(
                    DIAGNOSIS_TYPE,
                    TASK_PERMISSION_REQUEST,
                    new PermissionTaskCallback(mRequestCallback),
                    getRemoteDeviceInfo(), getExtraInfo(mPermissions));
        } catch (RemoteException e) {
            Log.e(TAG, "openPermissionTask: startTask error.");
            mRequestCallback.onResult(false);
        }
    }

    /**
     * Builds JSON of the device type from PlatformInfo, the operate type LOCAL_TYPE and a device
     * id; on a JSONException, whatever keys were already put are still returned.
     */
    private String getRemoteDeviceInfo() {
        JSONObject remoteDeviceInfo = new JSONObject();
        try {
            remoteDeviceInfo.put(KEY_DEVICE_TYPE, PlatformInfo.getDeviceType());
            remoteDeviceInfo.put(KEY_OPERATE_TYPE, LOCAL_TYPE);
            remoteDeviceInfo.put(KEY_DEVICE_ID, "");
        } catch (JSONException e) {
            Log.e(TAG, "getRemoteDeviceInfo: json to remote device info error.");
        }
        return remoteDeviceInfo.toString();
    }

    private boolean isServiceConnected() {
        return mServiceBinder != null;
    }

    private void bindRemoteService(Context context) {
        if (context == null) {
            Log.e(TAG, "bindRemoteService: context is null.");
            return;
        }
        try {
            Intent intent = new Intent();
            // The service is addressed by class name inside the calling app's own package.
            intent.setClassName(context.getPackageName(), DETECT_REPAIR_SERVICE);
            // BIND_AUTO_CREATE starts the service if needed; the binder then arrives in
            // mServiceConnection.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bind service");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "service not found");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "service unregistered");
        }
    }

    /**
     * Permissions {"a","b"} with task id 12 and scene 1 give
     * {"permissionrequest":"{\"permissions\":\"a:b\",\"taskId\":12,\"scene\":1}"}; the inner
     * request is stored as a string, not as a nested object.
     */
    private String getExtraInfo(String[] permissions) {
        StringBuilder permission = new StringBuilder(LIST_SIZE);
        for (int i = 0; i < permissions.length; i++) {
            permission.append(permissions[i]);
            // The separator goes only between items, so there is no trailing colon.
            if (i != permissions.length - 1) {
                permission.append(SPLIT_FLAG);
            }
        }
        JSONObject extraInfo = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put(REQUEST_PERMISSIONS, permission.toString());
            request.put(ACTIVITY_TASK_ID, mActivityTaskId);
            request.put(SCENE, detectType);
            extraInfo.put(TASK_PERMISSION_REQUEST, request.toString());
        } catch (JSONException e) {
            Log.e(TAG, "getExtraInfo: create json object error.");
        }
        Log.i(TAG, "getExtraInfo: mExtraInfo = " + extraInfo.toString());
        return extraInfo.toString();
    }

    /**
     * Binder stub handed to the remote service; it holds the callback of the one request it was
     * made for.
     */
    private static class PermissionTaskCallback extends TaskCallback.Stub {
        private RequestCallback mCallback;

        PermissionTaskCallback(RequestCallback callback) {
            mCallback = callback;
        }

        /**
         * A cancelled task counts as not granted.
         */
        @Override
        public void onCancel(String taskId) throws RemoteException {
            Log.d(TAG, "onCancel: permission onCancel.");
            if (mCallback != null) {
                mCallback.onResult(false);
            }
        }

        @Override
        public void onProcess(String taskId, String process) throws RemoteException {

        }

        /**
         * Only a status equal to "0" yields true; the text argument is ignored.
         */
        @Override
        public void onComplete(String status, String text) throws RemoteException {
            Log.d(TAG, "onComplete: permission onComplete. code = " + status);
            if (mCallback != null) {
                mCallback.onResult(PERMISSION_GRANTED_SUCCESS.equals(status));
            }
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceBinder = IDetectRepairServiceInterface.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: service connect.");

            // Starts the request that was stored before binding began.
            openPermissionTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the binder cleared, the next checkSelfPermissions call binds again.
            mServiceBinder = null;
            Log.i(TAG, "service disconnected.");
        }
    };
}
